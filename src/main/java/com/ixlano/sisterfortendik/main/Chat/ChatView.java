/*
 * Sets up the chat search field and the create-group button on a given activity. The keyboard send
 * action passes the typed text to SearchChatHandler and asks it for matching users, and the group
 * button closes the activity and opens BuatGroup. bindChat must run after the activity's layout is
 * set, because it looks up both views by id.
 */
package com.ixlano.sisterfortendik.main.Chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.group.BuatGroup;
import com.ixlano.sisterfortendik.main.Chat.search.SearchChatHandler;

public class ChatView {

    private Activity activity;
    private SearchChatHandler searchChatHandler;
    private EditText et_search;
    private Button button_group;

    public ChatView(Activity activity) {
        this.activity = activity;
        searchChatHandler = new SearchChatHandler(activity);
    }

    public void bindChat(){
        et_search = activity.findViewById(R.id.et_search);
        button_group = activity.findViewById(R.id.button_create_grup);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            et_search.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba, 16f));
        }
        onTypeButtonEnable();
        button_group.setOnClickListener(this::createGroup);
    }

    private void onTypeButtonEnable(){
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_search.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Only the send action is handled; returning false for any other action leaves it to the
        // default behaviour.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                et_search.clearFocus();
                // The query goes to the handler through its message field, so it must be set
                // before getUser runs. Empty text is passed on as is.
                searchChatHandler.message = et_search.getText().toString();
                searchChatHandler.getUser();
                handled = true;
            }
            return handled;
        });
    }

    private void createGroup(View view){
        // The current screen is finished, so going back from BuatGroup does not return to it.
        activity.finish();
        activity.startActivity(new Intent(activity, BuatGroup.class));
    }
}
