/*
 * Configures the activity's search field so that the keyboard's send action runs a user search
 * through SearchUserHandler, tagged with the caller's code (1 from the new-group screen, 2 from
 * the add-member screen).
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;

public class CreateView {
    private EditText et_search;
    private SearchUserHandler searchUserHandler;
    private Activity activity;

    public CreateView(Activity activity) {
        this.activity = activity;
        this.searchUserHandler = new SearchUserHandler(activity);
    }

    /**
     * The field must exist in the activity's current layout, so this has to run after
     * setContentView; the rounded background is applied only on API 16 and above.
     */
    public void bindCreate(int code){

        et_search = activity.findViewById(R.id.et_search);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            et_search.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba,16));
        }

        onTypeButtonEnable(code);

    }

    private void onTypeButtonEnable(int code) {
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_search.setRawInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                et_search.clearFocus();
                searchUserHandler.message = et_search.getText().toString();
                // The text and code are copied into the handler's fields just before getUser is
                // called; any other editor action returns false, so the system still handles it.
                searchUserHandler.code = code;
                searchUserHandler.getUser();
                handled = true;
            }
            return handled;
        });
    }

}
