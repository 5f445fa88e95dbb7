/*
 * Full-screen dialog that shows a group chat's details and lets the user delete the group or add
 * members. newInstance packs the conversation id, friend id list and the caller's id into the
 * arguments and shows the dialog at once. onViewCreated reads those arguments back and hands them
 * to an UpdateGroupHandler, which binds the group views. It also passes addMemberOnClick to
 * getDataInConversation as the callback, so the add-member button gets a listener only once that
 * callback runs. The handler's onBackground is called with 0 on view creation and resume, and with
 * 1 on destroy.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.main.Chat.group.AddMemberGroup;

import java.util.ArrayList;

public class InfoGroup extends DialogFragment implements AddMemberCallback{

    private static final String TAG = InfoGroup.class.getSimpleName();
    private EditText et_nama_group;
    private Button button_hapus_group, button_add_member;
    private ImageButton edit_group_name, simpan_group_name;
    /**
     * Arguments are set before show so they exist when the fragment's views are created; the
     * returned dialog is already showing.
     */
    public static InfoGroup newInstance(String conversation_id, ArrayList<String> friend_ids, String id, FragmentManager fragmentManager) {
        InfoGroup group = new InfoGroup();
        Bundle bundle = new Bundle();
        bundle.putString("conversation_id", conversation_id);
        bundle.putStringArrayList("friend_id", friend_ids);
        bundle.putString("id", id);
        group.setArguments(bundle);
        group.show(fragmentManager, TAG);
        return group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app theme replaces the default dialog theme for this fragment.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_info_group, container, false);
    }

    private Toolbar toolbar;
    private UpdateGroupHandler messageHandler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> dismiss());
        toolbar.setTitle("Info Group");

        et_nama_group = view.findViewById(R.id.et_nama_group);
        button_hapus_group = view.findViewById(R.id.button_hapus_group);
        button_add_member = view.findViewById(R.id.button_add_member);
        simpan_group_name = view.findViewById(R.id.simpan_group_name);
        edit_group_name = view.findViewById(R.id.edit_group_name);
        // Any exception thrown while reading arguments or wiring the handlers is only printed, and
        // every setup step after the failing one is skipped.
        try {
            Log.e(TAG, "INFO FRD: " + getArguments().getStringArrayList("friend_id"));
            Log.e(TAG, "INFO: CONV" + getArguments().getString("conversation_id"));
            button_hapus_group.setOnClickListener( _v -> {
                // The group is deleted only from the positive button; the negative button just
                // dismisses the alert.
                AlertDialogManager.showAlertDialog(getContext(), "Apakah anda yakin ingin menghapus group").setPositiveButton("Ya", (dialogInterface, i) -> {
                    // Deletion uses its own handler instance, separate from messageHandler, filled
                    // with the same conversation id and friend list.
                    UpdateGroupHandler updateGroupHandler = new UpdateGroupHandler(getActivity());
                    updateGroupHandler.conversation_id = getArguments().getString("conversation_id");
                    updateGroupHandler.friend_id = getArguments().getStringArrayList("friend_id");
                    updateGroupHandler.deleteGroup();

                    // Finishing the host activity also tears down this dialog along with the
                    // screen it was opened from.
                    getActivity().finish();
                }).setNegativeButton("Tidak", (dialogInterface, i ) -> { dialogInterface.dismiss();}).show();
            });
            messageHandler = new UpdateGroupHandler(getActivity());
            messageHandler.conversation_id = getArguments().getString("conversation_id");
            messageHandler.friend_id = getArguments().getStringArrayList("friend_id");
            messageHandler.participant_id = getArguments().getString("id");
            messageHandler.getChatUp();
            messageHandler.bind_view_group(view);
            messageHandler.onBackground(0);
            // getDataInConversation receives addMemberOnClick as an AddMemberCallback; until it
            // calls back, the add-member button has no click listener.
            messageHandler.getDataInConversation(this::addMemberOnClick);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the onBackground(0) calls in onViewCreated and onResume; all of them use the
        // messageHandler assigned in onViewCreated.
        messageHandler.onBackground(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        messageHandler.onBackground(0);
    }

    @Override
    public void addMemberOnClick(String title, String conversation_id, String participant_id, ArrayList<String> friend_ids) {
        // Each call replaces the previous listener, so the next click sends the title, ids and
        // friend list from the most recent callback.
        button_add_member.setOnClickListener( _v -> {
            Intent intent = new Intent(getActivity(), AddMemberGroup.class);
            intent.putExtra("namagrup", title);
            intent.putExtra("conversation_id", conversation_id);
            intent.putExtra("participant_id", participant_id);
            // The extras use the keys namagrup and receiver_id, which differ from the bundle keys
            // used by newInstance.
            intent.putExtra("receiver_id", friend_ids);
            startActivity(intent);
        });
    }
}
