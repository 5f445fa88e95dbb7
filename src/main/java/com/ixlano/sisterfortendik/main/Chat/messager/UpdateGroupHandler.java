/*
 * Runs a group-chat settings screen over a Socket.IO connection. It binds the views, loads the
 * group's title, members and messages, and sends rename, remove-member, delete, leave and
 * add-member requests. bind_view_group must run before getChatUp or getDataInConversation, because
 * the acknowledgement handlers write straight into the bound views. Callers set the public fields
 * first, such as conversation_id and friend_id, plus single_participant and current_title before a
 * removal. Every acknowledgement is handled through runOnUiThread, and server replies overwrite
 * the shared conversation_id, participant_id and old_title_group that later requests send back.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.model.GroupModel;
import com.ixlano.sisterfortendik.main.Chat.model.ListMessage;
import com.ixlano.sisterfortendik.main.Chat.model.MessageModel;
import com.ixlano.sisterfortendik.main.Chat.model.ParticipantsId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateGroupHandler {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = UpdateGroupHandler.class.getSimpleName();

    /**
     * Supplies the UI thread, the launching intent, dialog context and finish() for all socket
     * callbacks.
     */
    private Activity activity;

    public String title_message, message_id, data_friend_id;
    public String new_participants, token;
    /**
     * Both are sent with each request and overwritten by every IN_CONVERSATION and
     * GET_CONVERSATION reply, so requests made after a reply use the server's values.
     */
    public String conversation_id, participant_id;
    public String new_title_group;
    /**
     * Filled from the group title in server replies; it prefills the edit field and is sent as
     * "old_title" when renaming.
     */
    public String old_title_group;
    /**
     * Read only by removeMember, which sends it as "title", and by a debug log.
     */
    public String current_title;

    /**
     * Replaced with a new list at the start of each IN_CONVERSATION reply, then filled with the
     * messages of every conversation object in that reply.
     */
    private ArrayList<ListMessage> arrayList;
    /**
     * Holds the most recently parsed message; it is reassigned for each entry of list_message.
     */
    private ListMessage messageModel;

    /**
     * Receiver ids for the group. It is put as-is into the IN_CONVERSATION payload, wrapped in a
     * JSONArray for rename, remove and delete, and passed to the adapter and the callback.
     */
    public ArrayList<String> friend_id;

    /**
     * The view references stay null until bind_view_group runs; the ack handlers dereference them
     * without checks.
     */
    private LinearLayout ll_edit, ll_view;
    private TextView tv_nama_group;
    private TextView tv_user_count;
    private Button button_add_member, button_hapus_group;
    /**
     * Bound to the same R.id.edit_group_name view as btn_edit_group_name, so both fields refer to
     * one button.
     */
    private ImageButton edit_group_name;
    private EditText et_nama_group;
    private TextView et_user_count;
    private ImageButton btn_edit_group_name;
    private ImageButton btn_simpan_group_name;
    private RecyclerView rc_list_members;

    /**
     * Rebuilt, together with the layout manager, on every conversation reply, so the list always
     * shows the latest member set.
     */
    private ListMemberAdapter adapter;
    /**
     * getChatUp passes this field along; when it is null, getDataInConversation skips the
     * addMemberOnClick notification.
     */
    private AddMemberCallback callback;
    private LinearLayoutManager manager;

    /**
     * Sent unchanged as "selected_participants" by removeMember.
     */
    public JSONObject single_participant;

    /**
     * Opens a socket with the session token if none exists or the current one is disconnected, so
     * the later emit calls find a socket object in Server.
     */
    public UpdateGroupHandler(Activity activity) {
        this.activity = activity;
        this.arrayList = new ArrayList<>();

        if (Server.getSocket() == null || !Server.getSocket().connected())
            Server.setSocket(new SessionClass(activity).getToken());
    }

    /**
     * Sends the given status under "status" with the BACKGROUND event; the acknowledgement is
     * received but its UI-thread block does nothing.
     */
    public void onBackground(int status) {
        JSONObject wrap = new JSONObject();
        try {
            wrap.put("status", status);
            Server.getSocket().emit("BACKGROUND", wrap, (Ack) args -> {
                activity.runOnUiThread(() -> {

                });
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

   /**
    * Looks up every view the handler uses from the inflated layout and starts the screen in view
    * mode, with the title and count visible and the edit row hidden.
    */
   public  void bind_view_group(View view)
   {
       ll_view= view.findViewById(R.id.linearLayout_view);
       tv_nama_group=view.findViewById(R.id.tv_nama_group);
       tv_user_count= view.findViewById(R.id.tv_count_user);
       btn_edit_group_name =view.findViewById(R.id.edit_group_name);
       button_add_member= view.findViewById(R.id.button_add_member);
       button_hapus_group= view.findViewById(R.id.button_hapus_group);
       edit_group_name= view.findViewById(R.id.edit_group_name);
       ll_edit = view.findViewById(R.id.linearLayout_edit);
       et_nama_group = view.findViewById(R.id.et_nama_group);
       et_user_count = view.findViewById(R.id.et_count_user);
       et_user_count.setEnabled(false);
       btn_simpan_group_name = view.findViewById(R.id.simpan_group_name);
       rc_list_members = view.findViewById(R.id.rc_daftar_anggota);
       // The group screen's intent carries the own participant id under "id". Later server
       // replies overwrite this value.
       participant_id = activity.getIntent().getStringExtra("id");

       // View.setBackground exists only from API 16, so older devices keep the layout's default
       // background on the name field.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
           et_nama_group.setBackground(new BackgroundManager().rounded_StrokeBg(ColorManager.color_black_rgba, 20.0F, 1.0F));
       }

       // View mode shown; simpanGroupName later swaps these two groups of views.
       ll_view.setVisibility(View.VISIBLE);
       tv_nama_group.setVisibility(View.VISIBLE);
       tv_user_count.setVisibility(View.VISIBLE);
       btn_edit_group_name.setVisibility(View.VISIBLE);

       ll_edit.setVisibility(View.GONE);
       et_nama_group.setVisibility(View.GONE);
       et_user_count.setVisibility(View.GONE);
       btn_simpan_group_name.setVisibility(View.GONE);
   }



    /**
     * Socket listener for UPDATE_CONVERSATION. It switches to the UI thread, only logs the pushed
     * payload, and re-fetches the group with GET_CONVERSATION using the current conversation_id.
     */
    Emitter.Listener onUpdateConversation = args -> activity.runOnUiThread(() -> {
        Log.e(TAG, "On Update  >> " + args[0]);
        JSONObject conver_id = new JSONObject();
        try {
            conver_id.put("conversation_id", conversation_id);
            Server.getSocket().emit("GET_CONVERSATION", conver_id, (Ack) args1 -> activity.runOnUiThread(() -> {
                try {
                    // The reply is parsed as an array, and each element overwrites the ids, title
                    // and adapter. If two elements arrive, the views end up showing the second
                    // one.
                    JSONArray array = new JSONArray(args1[0].toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject new_object = array.getJSONObject(i);
                        conversation_id = new_object.getString("conversation_id");
                        participant_id = new_object.getString("id");
                        String new_title = new_object.getString("title");

                        JSONArray participantsArr = new_object.getJSONArray("participants_id");
                        ArrayList<ParticipantsId> participantsIdList = new ArrayList<>();
                        for (int j = 0; j < participantsArr.length(); j++) {
                            JSONObject participant = participantsArr.getJSONObject(j);
                            String nim = participant.getString("nim");
                            String users = participant.getString("users");
                            String sts_admin = participant.getString("stsadmin");
                            String idpersonal = participant.getString("idpersonal");

                            ParticipantsId participantsId = new ParticipantsId();
                            participantsId.setNim(nim);
                            participantsId.setUsers(users);
                            participantsId.setStsadmin(sts_admin);
                            participantsId.setIdpersonal(idpersonal);
                            participantsIdList.add(participantsId);
                        }
                        // The member count is the size of participants_id; for example, three
                        // entries give the label "3 Members" in both the view and edit rows.
                        int count_user = participantsArr.length();

                        tv_nama_group.setText(new_title);
                        // Kept for the edit field and the rename's "old_title".
                        old_title_group = new_title;
                        tv_user_count.setText(count_user + " Members");
                        et_user_count.setText(count_user + " Members");

                        adapter = new ListMemberAdapter(activity, participantsIdList, participant_id, conversation_id, friend_id, tv_nama_group);
                        // Here admin status comes from the conversation object itself, whereas
                        // getDataInConversation reads it from the nested "group" object.
                        adapter.stsAdmin = new_object.getString("stsadmin");
                        manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        rc_list_members.setLayoutManager(manager);
                        rc_list_members.setHasFixedSize(true);
                        rc_list_members.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Any exception leaves whatever views were already updated before the failure
                    // point unchanged.
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    });


    /**
     * Subscribes to server-pushed conversation updates and then does the first load using the
     * stored callback; the views must already be bound.
     */
    public void getChatUp(){
        Server.getSocket().on("UPDATE_CONVERSATION", onUpdateConversation);
        getDataInConversation(callback);
    }

    /**
     * Emits IN_CONVERSATION with receiver_id and conversation_id, and expects an array of
     * conversation objects, each holding ids, list_message and a "group" with the title, admin
     * flag and participants.
     */
    public void getDataInConversation(AddMemberCallback callback) {
        try {
            JSONArray friendArr = new JSONArray();
            JSONObject attconversation = new JSONObject();
            attconversation.put("receiver_id", friend_id);
            attconversation.put("conversation_id", conversation_id);
            friendArr.put(attconversation);

            Log.e(TAG, "getFriendidConversation: " + conversation_id + "");

            Server.getSocket().emit("IN_CONVERSATION", attconversation, (Ack) args -> activity.runOnUiThread(() -> {

                try {
                    arrayList = new ArrayList<>();

                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    Log.e(TAG, "data > " + args[0].toString() + "");

                    JSONArray jsonArray = (JSONArray) json;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // These overwrite the shared ids that renameGroup, removeMember,
                        // deleteGroup and leaveGroup send later.
                        conversation_id = jsonObject.getString("conversation_id");
                        participant_id = jsonObject.getString("participant_id");
                        JSONArray list_message = jsonObject.getJSONArray("list_message");
                        JSONObject groupObject = jsonObject.getJSONObject("group");
                        MessageModel model = new MessageModel();
                        model.setConversationId(conversation_id);
                        model.setParticipantId(participant_id);

                        // Messages are appended to the shared arrayList, so with several
                        // conversation objects every model gets the same combined list.
                        for (int j = 0; j < list_message.length(); j++) {
                            JSONObject jsonlist = list_message.getJSONObject(j);
                            String id = jsonlist.getString("id");
                            String message = jsonlist.getString("message");
                            String created_at = jsonlist.getString("created_at");
                            String deleted_at = jsonlist.getString("deleted_at");
                            String read_at = jsonlist.getString("read_at");
                            String nama = jsonlist.getString("nama");
                            String participants_id = jsonlist.getString("participants_id");
                            String type = jsonlist.getString("type");
                            String deleteAll = jsonlist.getString("delete_all");
                            String type_msg = jsonlist.getString("typecode");

                            messageModel = new ListMessage();
                            messageModel.setId(id);
                            messageModel.setMessage(message);
                            messageModel.setCreatedAt(created_at);
                            messageModel.setDeletedAt(deleted_at);
                            messageModel.setReadAt(read_at);
                            messageModel.setNama(nama);
                            messageModel.setParticipantsId(participants_id);
                            messageModel.setType(type);
                            messageModel.setDeleteAll(deleteAll);
                            messageModel.setTypecode(type_msg);
                            arrayList.add(messageModel);
                        }

                        JSONArray participantsArr = groupObject.getJSONArray("participants_id");

                        ArrayList<ParticipantsId> participantsIdList = new ArrayList<>();
                        // Each participant keeps nim, users, stsadmin and idpersonal as strings,
                        // and getString throws if any key is missing, which ends parsing of the
                        // whole reply.
                        for (int j = 0; j < participantsArr.length(); j++) {
                            JSONObject object = participantsArr.getJSONObject(j);
                            String nim = object.getString("nim");
                            String users = object.getString("users");
                            String sts_admin = object.getString("stsadmin");
                            String idpersonal = object.getString("idpersonal");

                            ParticipantsId participantsId = new ParticipantsId();
                            participantsId.setNim(nim);
                            participantsId.setUsers(users);
                            participantsId.setStsadmin(sts_admin);
                            participantsId.setIdpersonal(idpersonal);
                            participantsIdList.add(participantsId);

                        }
                        String stsAdmin = groupObject.getString("stsadmin");

                        // Non-admin members can only leave the group
                        if (stsAdmin.equals("0")) {
                            // Any stsAdmin other than "0" leaves these controls as they were
                            // before this reply.
                            btn_edit_group_name.setVisibility(View.INVISIBLE);
                            btn_simpan_group_name.setVisibility(View.INVISIBLE);
                            button_add_member.setVisibility(View.INVISIBLE);
                            edit_group_name.setEnabled(false);
                            button_hapus_group.setText("Leave Group");
                            button_hapus_group.setOnClickListener(view -> {
                                AlertDialogManager.showAlertDialog(activity, "Apakah anda yakin ingin leave group")
                                        .setPositiveButton("Ya", (dialogInterface, i1) -> {
                                            Toast.makeText(activity, "Leave Group", Toast.LENGTH_SHORT).show();
                                            // The leave request is sent and the screen closes
                                            // right away, without waiting for the server's
                                            // acknowledgement.
                                            leaveGroup();
                                            activity.finish();
                                        }).setNegativeButton("Tidak", (dialogInterface, i1) -> dialogInterface.dismiss()).show();
                            }); 
                        }

                        // The title overwrites old_title_group, so the next edit starts from the
                        // server's current name.
                        old_title_group = groupObject.getString("title");

                        int count_user = participantsArr.length();

                        tv_nama_group.setText(old_title_group);
                        tv_user_count.setText(count_user + " Members");
                        et_user_count.setText(count_user + " Members");

                        GroupModel groupModel = new GroupModel();
                        groupModel.setParticipantsId(participantsIdList);
                        model.setGroup(groupModel);
                        model.setListMessage(arrayList);
                        adapter = new ListMemberAdapter(activity, participantsIdList, participant_id, conversation_id, friend_id, tv_nama_group);
                        adapter.stsAdmin = stsAdmin;
                        manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        rc_list_members.setLayoutManager(manager);
                        rc_list_members.setHasFixedSize(true);
                        rc_list_members.setAdapter(adapter);
                        Log.e(TAG, "getDataInConversation: " + current_title + " " + new_title_group + " " + old_title_group);
                        // Both buttons go to simpanGroupName, which picks the action from the
                        // clicked view's id. The listeners are attached again on each reply.
                        btn_edit_group_name.setOnClickListener(view -> simpanGroupName(view));
                        btn_simpan_group_name.setOnClickListener(view -> simpanGroupName(view));
                        // Passes the callback the title and ids as they stand after this reply.
                        if (callback != null) {
                            callback.addMemberOnClick(old_title_group, conversation_id, participant_id, friend_id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between view mode and edit mode according to the clicked view's id. Saving goes
     * back to view mode and sends the rename, but tv_nama_group is not updated here; the label
     * changes only when a later server reply sets it. Any other id does nothing.
     */
    private void simpanGroupName(View v) {
        switch (v.getId()) {
            case R.id.edit_group_name:
                ll_view.setVisibility(View.GONE);
                tv_nama_group.setVisibility(View.GONE);
                tv_user_count.setVisibility(View.GONE);
                btn_edit_group_name.setVisibility(View.GONE);
                ll_edit.setVisibility(View.VISIBLE);
                et_nama_group.setVisibility(View.VISIBLE);
                et_user_count.setVisibility(View.VISIBLE);
                btn_simpan_group_name.setVisibility(View.VISIBLE);
                // The edit field starts from the last title the server reported, not from any
                // unsaved earlier input.
                et_nama_group.setText(old_title_group);
                break;
            case R.id.simpan_group_name:
                ll_edit.setVisibility(View.GONE);
                et_nama_group.setVisibility(View.GONE);
                et_user_count.setVisibility(View.GONE);
                btn_simpan_group_name.setVisibility(View.GONE);
                ll_view.setVisibility(View.VISIBLE);
                tv_nama_group.setVisibility(View.VISIBLE);
                tv_user_count.setVisibility(View.VISIBLE);
                btn_edit_group_name.setVisibility(View.VISIBLE);
                // The field is only hidden, not cleared, so renameGroup still reads the typed
                // name.
                renameGroup();
                break;
        }
    }

    /**
     * Sends RENAME_GROUP with the typed name as new_title and shows the first reply element's
     * "message" in an OK dialog. An empty reply array makes getJSONObject(0) throw, and then no
     * dialog appears.
     */
    public void renameGroup() {
        JSONObject rn = new JSONObject();
        try {
            rn.put("participant_id", participant_id);
            rn.put("conversation_id", conversation_id);
            rn.put("receiver_id", new JSONArray(friend_id));
            rn.put("new_title", et_nama_group.getText().toString());
            // "old_title" comes from the last server reply rather than from anything the user
            // typed.
            rn.put("old_title", old_title_group);
            Server.getSocket().emit("RENAME_GROUP", rn, (Ack) args -> activity.runOnUiThread(() -> {
                try {
                    JSONArray array = new JSONArray(args[0].toString());
                    String message = array.getJSONObject(0).getString("message");
                    AlertDialogManager.showAlertDialog(activity, message).setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller must set single_participant and current_title beforehand. Both are sent as they
     * are, even if null.
     */
    public void removeMember() {
        JSONObject rm = new JSONObject();
        // As in renameGroup(), the receiver list is sent as a JSONArray built from friend_id.
        JSONArray friendIdArr = new JSONArray(friend_id);
        try {
            rm.put("participant_id", participant_id);
            rm.put("conversation_id", conversation_id);
            rm.put("receiver_id", friendIdArr);
            rm.put("selected_participants", single_participant);
            rm.put("title", current_title);
            // On acknowledgement, the first element's "message" is shown in a dialog; the member
            // list itself is not refreshed here.
            Server.getSocket().emit("DELETE_PARTICIPANTS", rm, (Ack) args -> activity.runOnUiThread(() -> {
                try {
                    JSONArray array = new JSONArray(args[0].toString());
                    String message = array.getJSONObject(0).getString("message");
                    AlertDialogManager.showAlertDialog(activity, message).setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (Exception e) {
          e.printStackTrace();
        }
    }


    /**
     * Sends only conversation_id and the receivers with DELETE_CONVERSATION. The acknowledgement
     * is ignored and no view is changed.
     */
    public void deleteGroup() {
        try {
            JSONObject del = new JSONObject();
            JSONArray friendIdArr = new JSONArray(friend_id);
            del.put("conversation_id", conversation_id);
            del.put("receiver_id", friendIdArr);
            Log.e(TAG, "DELETE GROUP >> " + del);
            Server.getSocket().emit("DELETE_CONVERSATION", del, (Ack) args -> activity.runOnUiThread(() -> {}));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends only conversation_id with LEAVE_GROUP; the acknowledgement is ignored.
     */
    public void leaveGroup() {
        JSONObject lg = new JSONObject();
        try {
            lg.put("conversation_id", conversation_id);
            Log.e(TAG, "LEAVE GROUP >> " + lg.toString());
            Server.getSocket().emit("LEAVE_GROUP", lg, (Ack) args -> activity.runOnUiThread(() -> {}));

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Emits the caller-built payload unchanged with ADD_PARTICIPANTS. The reply's first "message"
     * is shown, and pressing OK closes the activity. Any parsing failure is only printed, so no
     * dialog appears.
     */
    public void addParticipants(JSONObject param_add_member) {
        Server.getSocket().emit("ADD_PARTICIPANTS", param_add_member, (Ack) args -> activity.runOnUiThread(() -> {
            Log.e(TAG, "addParticipants: > " + param_add_member);
            try {
                Object json = new JSONTokener(args[0].toString()).nextValue();
                Log.e("TAG", "Add MEMBER >> " + String.valueOf(args[0]));
                JSONArray jsonArray = (JSONArray) json;
                Log.e(TAG, "addParticipants: " + jsonArray);
                String message = jsonArray.getJSONObject(0).getString("message");
                AlertDialogManager.showAlertDialog(activity, message).setPositiveButton("OK", (dialog, which) -> {
                    activity.finish();
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }
}
