/*
 * Binds each ParticipantsId in list to a member row showing nim, user name, an admin label and a
 * remove button. Each row's state depends on the public stsAdmin set by the caller together with
 * the row's own stsadmin value. A click on a visible remove button packs that member's nim, users
 * and idpersonal into a JSON object. It hands that object to a new UpdateGroupHandler along with
 * the conversation id, participant id, friend list and the current text of tv_nama_group, then
 * calls removeMember.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.main.Chat.model.ParticipantsId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists group participants with an admin label and, for some rows, a remove button. stsAdmin must
 * be non-null before the first bind.
 */
public class ListMemberAdapter extends RecyclerView.Adapter<ListMemberAdapter.ListMemberHolder> {
    private static final String TAG = ListMemberAdapter.class.getSimpleName();
    private Context context;
    /**
     * The list is held by reference, so rows reflect later changes to it only after the adapter is
     * notified.
     */
    private ArrayList<ParticipantsId> list;
    private String participantId, conversation_id;
    private ArrayList<String> friend_id;
    /**
     * Read only when a remove button is clicked, so the group name sent is whatever this view
     * shows at that moment.
     */
    private TextView tv_nama_group;
    public String stsAdmin;


    /**
     * context must be an Activity, because the remove click casts it to Activity to build an
     * UpdateGroupHandler.
     */
    public ListMemberAdapter(Context context, ArrayList<ParticipantsId> list, String participantId, String conversation_id, ArrayList<String> friend_id, TextView tv_nama_group) {
        this.context = context;
        this.list = list;
        this.participantId = participantId;
        this.conversation_id = conversation_id;
        this.friend_id = friend_id;
        this.tv_nama_group = tv_nama_group;
    }

    @Override
    public ListMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_membergroup, parent, false );
        return new ListMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(ListMemberHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ListMemberHolder extends RecyclerView.ViewHolder{
        private TextView tv_name_chat, tv_nim, tv_statusadmin;
        private View view_background;
        private ImageButton btn_remove_member;


        public ListMemberHolder(View itemView) {
            super(itemView);

            view_background = itemView.findViewById(R.id.view_background);

            tv_name_chat = itemView.findViewById(R.id.tv_nama_chat);
            tv_nim = itemView.findViewById(R.id.tv_nim_chat);

            tv_statusadmin = itemView.findViewById(R.id.tv_statusadmin);
            btn_remove_member = itemView.findViewById(R.id.btn_remove_member);

            // Both start GONE, so a fresh row reserves no space for them until bind runs; bind
            // uses INVISIBLE instead, which keeps the space.
            tv_statusadmin.setVisibility(View.GONE);
            btn_remove_member.setVisibility(View.GONE);
        }

        public void bind(ParticipantsId model) {
            tv_nim.setText(model.nim);

            // stsAdmin "0" never shows the remove button. Any other value shows it on non-admin
            // rows.
            if (stsAdmin.equals("0")){
                // In this branch a row counts as admin only when its stsadmin is exactly "1".
                if (model.getStsadmin().equals("1")) {
                    Log.e(TAG, "bind: admin other " + model.getStsadmin() + " - " + model.getUsers());
                    String user= model.getUsers();
                    tv_name_chat.setText(user);
                    tv_statusadmin.setText("ADMIN");
                    tv_statusadmin.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the button's space in the row, and an invisible button takes
                    // no clicks.
                    btn_remove_member.setVisibility(View.INVISIBLE);
                } else {
                    tv_name_chat.setText(model.users);
                    tv_statusadmin.setVisibility(View.GONE);
                    btn_remove_member.setVisibility(View.INVISIBLE);
                }
            }else {
                // This branch uses contains, so an stsadmin such as "10" also counts as admin
                // here, while the other branch needs exactly "1".
                if (model.getStsadmin().contains("1")) {
                    Log.e(TAG, "bind: admin me " + model.getStsadmin() + " - " + model.getUsers());
                    String user= model.getUsers();
                    tv_name_chat.setText(user);
                    tv_statusadmin.setText("ADMIN");
                    tv_statusadmin.setVisibility(View.VISIBLE);
                    // A listener left from an earlier bind of this recycled holder stays attached,
                    // but it cannot fire while the button is invisible.
                    btn_remove_member.setVisibility(View.INVISIBLE);
                } else {
                    tv_name_chat.setText(model.users);
                    tv_statusadmin.setVisibility(View.GONE);
                    btn_remove_member.setVisibility(View.VISIBLE);

                    // The listener is set on every bind because holders are recycled; the lambda
                    // captures this bind's model, so a click removes the member currently shown in
                    // the row.
                    btn_remove_member.setOnClickListener( _v -> {
                        try {
                            JSONArray participantArr = new JSONArray();
                            JSONObject object = new JSONObject();

                            JSONObject objectParticipant = new JSONObject();
                            // stsadmin is not sent; the member is identified to the handler by
                            // nim, users and idpersonal only.
                            objectParticipant.put("nim", model.nim);
                            objectParticipant.put("users", model.users);
                            objectParticipant.put("idpersonal", model.idpersonal);

                            participantArr.put(objectParticipant);

                            // A fresh handler is created per click and filled with the adapter's
                            // ids and the single participant before removeMember is called.
                            UpdateGroupHandler updateGroupHandler = new UpdateGroupHandler((Activity)context);
                            updateGroupHandler.participant_id = participantId;
                            updateGroupHandler.friend_id = friend_id;
                            updateGroupHandler.conversation_id = conversation_id;
                            updateGroupHandler.single_participant = objectParticipant;
                            updateGroupHandler.current_title = tv_nama_group.getText().toString();
                            updateGroupHandler.removeMember();

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        }
    }
}
