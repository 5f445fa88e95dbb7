/*
 * Drives a group chat screen over a socket.io connection. It wires the screen's views, joins or
 * creates a group, loads the group's history into a RecyclerView, and keeps that list in step with
 * server events for new, read and deleted messages and for typing state. The join runs as a chain
 * of acknowledgements: the ADD_GROUP ack stores conversation_id and friend_id, sets the title and
 * info button, and calls inConversation, whose ack builds arrayList, chatAdapter and rc_chat.
 * Those fields, along with conversation_id and participant_id, are state shared by the event
 * listeners and by every outgoing emit. Callers set group_name and list_idpersonal, call bindGroup
 * before getChat, and call getDestroy to leave the conversation and unregister the listeners.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.messager.InfoGroup;
import com.ixlano.sisterfortendik.main.Chat.messager.MessageAdapter;
import com.ixlano.sisterfortendik.main.Chat.model.ListMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps the activity for view lookups, finishing and posting work to the UI thread. group_name,
 * the ids and the member arrays are public fields that callers set and the acks overwrite.
 */
public class GroupHandler {
    private MessageAdapter chatAdapter;
    private ArrayList<ListMessage> arrayList;
    private static final String TAG = GroupHandler.class.getSimpleName();
    private Activity activity;
    /**
     * Sent as the title in ADD_GROUP and shown in tv_title once that ack arrives, so it must be
     * set before getChat.
     */
    public String group_name;
    /**
     * These start unset. The ADD_GROUP, IN_CONVERSATION and ADD_CONVERSATION acks overwrite them,
     * and every emit sends whatever values they hold at that moment.
     */
    public String conversation_id, participant_id, token;
    /**
     * friend_id comes from the ADD_GROUP ack as an array of member objects, each with nim and
     * idpersonal, and is sent as receiver_id. list_idpersonal is supplied by the caller and sent
     * as members in ADD_GROUP.
     */
    public JSONArray friend_id, list_idpersonal;
    public String friend_idne;
    private EditText et_message;
    private ImageButton button_kirim, button_back;
    /**
     * Scratch reference shared by the handlers. Each use first assigns a new or fetched model, so
     * nothing depends on its earlier value.
     */
    private ListMessage messageModel;
    private RecyclerView rc_chat;
    private ConstraintLayout layout_componen;
    private TextView tv_title, tv_subtitle, tv_label_notice;
    private CircularImageView image_friend;

    /**
     * Only stores the activity; no view is looked up until bindGroup runs.
     */
    public GroupHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before getChat and before any text is typed. The ADD_GROUP ack writes to tv_title
     * and tv_subtitle, and newMessage reads et_message, all of which are found here.
     */
    public void bindGroup() {
        button_back = activity.findViewById(R.id.im_back_arrow);
        image_friend = activity.findViewById(R.id.image_photo_their);
        tv_title = activity.findViewById(R.id.tv_title);
        tv_subtitle = activity.findViewById(R.id.tv_subtitle);
        layout_componen = activity.findViewById(R.id.layout_componen);

        et_message = activity.findViewById(R.id.et_message);
        button_kirim = activity.findViewById(R.id.button_kirim);
        // View.setBackground exists from API 16 (JELLY_BEAN). On older devices these two views
        // keep the backgrounds set in their layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_componen.setBackground(BackgroundManager.rounded_FillBg(ColorManager.color_white_rgba, 0));
            et_message.setBackground(BackgroundManager.rounded_FillBg(ColorManager.color_background_rgba, 16));
        }

        // The header image is always the fixed group icon, shown without a border, rather than a
        // member photo.
        image_friend.setBorderWidth(0);
        Glide.with(activity)
                .load(R.drawable.ic_group_chat)
                .into(image_friend);

        // Both buttons share one handler, which dispatches on the clicked view's id.
        button_back.setOnClickListener(this::click);
        button_kirim.setOnClickListener(this::click);
        // The send button's enabled state follows the text only after the first edit; until then
        // it keeps its layout state.
        onTypeButtonEnable();
    }

    /**
     * Finishing the activity here emits nothing to the server; OUT_CONVERSATION is sent only by
     * getDestroy.
     */
    private void click(View v) {
        switch (v.getId()) {
            case R.id.im_back_arrow:
                activity.finish();
                break;
            case R.id.button_kirim:
                newMessage();
                break;

        }
    }

    /**
     * Every text change emits a TYPED event, not only a change between empty and non-empty. Typing
     * "hi" sends TYPED true twice, and deleting both characters then sends true followed by false.
     */
    private void onTypeButtonEnable() {
        et_message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only text count as empty, so "   " disables sending
                // and reports typing off.
                if (s.toString().trim().length() > 0) {
                    button_kirim.setEnabled(true);
                    typingOn();
                } else {
                    button_kirim.setEnabled(false);
                    typingOff();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Relies on the IN_CONVERSATION ack having created arrayList, chatAdapter and rc_chat; a
     * message that comes before it is left to the history that ack loads. Only the first element
     * of the array payload is read. Any missing key throws JSONException and the message is
     * dropped.
     */
    Emitter.Listener onNewMessageInConversation = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                if (chatAdapter == null) {
                    return;
                }
                try {
                    // The argument's text form is parsed again, so a string or a JSONArray
                    // argument both work as long as the text is a JSON array.
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = ((JSONArray) json);
                    JSONObject messageObject = jsonArray.getJSONObject(0);
                    String id, message, created_at, deleted_at, read_at, nama, participants_id, type, deleteAll, type_msg;

                    id = messageObject.getString("id");
                    message = messageObject.getString("message");
                    created_at = messageObject.getString("created_at");
                    deleted_at = messageObject.getString("deleted_at");
                    read_at = messageObject.getString("read_at");
                    nama = messageObject.getString("nama");
                    participants_id = messageObject.getString("participants_id");
                    type = messageObject.getString("type");
                    deleteAll = messageObject.getString("delete_all");
                    type_msg = messageObject.getString("typecode");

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

                    // The row is appended at the end, the whole adapter is refreshed, and the view
                    // scrolls to the last index. For example, it scrolls to index 4 when the list
                    // holds 5 rows.
                    arrayList.add(messageModel);
                    chatAdapter.notifyDataSetChanged();
                    rc_chat.scrollToPosition(chatAdapter.getItemCount() - 1);
                    // The screen is open when the message arrives, so it is reported read at once
                    // using the current ids.
                    readMessage();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Emits BACKGROUND with the given status and ignores the ack. What a status value means is
     * decided by the caller and the server.
     */
    public void onBackground(int status) {
        JSONObject responstype = new JSONObject();

        try {
            responstype.put("status", status);
            Server.getSocket().emit("BACKGROUND", responstype, (Ack) args -> activity.runOnUiThread(() -> {
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are registered before ADD_GROUP is emitted so events that follow the join are not
     * missed. The join continues as ADD_GROUP ack, then inConversation, then the IN_CONVERSATION
     * ack, which builds the list.
     */
    public void getChat() {

        Server.getSocket().on("NEW_MESSAGE_NEW_CONVERSATION", onNewMessageNewConversation);
        Server.getSocket().on("NEW_MESSAGE_IN_CONVERSATION", onNewMessageInConversation);
        Server.getSocket().on("reconnect", onReconnect);
        Server.getSocket().on("TYPING", onTyping);
        Server.getSocket().on("MESSAGE_READ", onMessageRead);
        Server.getSocket().on("MESSAGE_DELETED", onMessageDeleted);
        // readMessage runs right after ADD_GROUP is emitted, before that ack arrives. On a first
        // join, conversation_id and participant_id are still null, and JSONObject.put with a null
        // value leaves those keys out of READ_MESSAGE.
        addGroup();
        readMessage();
    }

    /**
     * Only logs element 0 of the payload. Any failure, including a non-array payload or an empty
     * array, is caught and printed, so this event never changes the list.
     */
    Emitter.Listener onNewMessageNewConversation = args -> activity.runOnUiThread(() -> {
        try {
            Object json = new JSONTokener(args[0].toString()).nextValue();
            JSONArray jsonArray = ((JSONArray) json);
            JSONObject conversationObject = jsonArray.getJSONObject(0);

            Log.e(TAG, "inGroup >> " + conversationObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    });



    /**
     * Sends the group title and member list; everything the screen needs afterwards comes from the
     * ack.
     */
    private void addGroup() {
        JSONObject attconversation = new JSONObject();
        try {
            attconversation.put("title", group_name);
            attconversation.put("members", list_idpersonal);
            Server.getSocket().emit("ADD_GROUP", attconversation, (Ack) args -> activity.runOnUiThread(() -> {
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    Log.e("TAG", "GroupBaru >> " + args[0]);
                    JSONArray jsonArray = ((JSONArray) json);
                    // Every element overwrites conversation_id and friend_id and calls
                    // inConversation, so with several elements the last one wins.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must carry a conversation value. A missing key or bad JSON
                        // throws, and the broad catch ends the loop, so later elements are not
                        // processed.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Reading conversation with getString and parsing it again accepts either
                        // a nested object or a JSON-encoded string, because Android's getString
                        // returns a nested object's text.
                        JSONObject conversationObject = new JSONObject(jsonObject.getString("conversation"));

                        conversation_id = conversationObject.getString("conversation_id");
                        // The info-button lambda captures this local copy, so InfoGroup receives
                        // the id from this ack even if conversation_id is later overwritten. The
                        // log line inside the lambda reads the field instead.
                        String conver_id = conversationObject.getString("conversation_id");
                        String id = conversationObject.getString("id");


                        Log.e(TAG, "Conv >> " + conversation_id);

                        friend_id = conversationObject.getJSONArray("friend_id");


                        tv_title.setText(group_name);
                        // Shows the member count; a friend_id with 3 entries gives "3 members".
                        // onTyping later replaces this text.
                        tv_subtitle.setText(friend_id.length() + " members");

                        // Each entry is a JSON string holding only that member's nim and
                        // idpersonal, rebuilt from friend_id for InfoGroup.
                        ArrayList<String> listFriend = new ArrayList<>();
                        for (int j = 0; j < friend_id.length(); j++) {
                            JSONObject mapObj = friend_id.getJSONObject(j);
                            JSONObject friendObj = new JSONObject();
                            friendObj.put("nim", mapObj.getString("nim"));
                            friendObj.put("idpersonal", mapObj.getString("idpersonal"));

                            listFriend.add(friendObj.toString());
                        }

                        // Sets the info button listener on the static groupMessage instance of
                        // GroupMessage. Each pass of the outer loop replaces the previous
                        // listener.
                        GroupMessage.groupMessage.setInfoButtonOnclicklistener(r -> {
                            Log.e(TAG, "addGroup: " + conversation_id);
                            InfoGroup.newInstance(
                                    conver_id,
                                    listFriend,
                                    id,
                                    ((AppCompatActivity) activity).getSupportFragmentManager()
                            );
                        });


                        // Called from inside the ack so that it sends the conversation_id and
                        // friend_id just stored.
                        inConversation();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by the join, onReconnect and deleteForMe. Each ack rebuilds the list from the
     * server's history instead of patching the existing rows.
     */
    public void inConversation() {
        JSONObject attconversation = new JSONObject();
        try {
            attconversation.put("receiver_id", friend_id);
            attconversation.put("conversation_id", conversation_id);
            Log.e(TAG, "AUFWG >> " + attconversation.toString());

            Server.getSocket().emit("IN_CONVERSATION", attconversation, (Ack) args -> activity.runOnUiThread(() -> {
                try {

                    // A fresh list replaces the old one, so rows shown before this ack are
                    // dropped, and the listeners use the new list from then on.
                    arrayList = new ArrayList<>();
                    RecyclerView.LayoutManager layoutManager;
                    rc_chat = activity.findViewById(R.id.listchat);

                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    Log.e("TAG", "Baru INI >> " + args[0]);
                    JSONArray jsonArray = ((JSONArray) json);
                    // arrayList is created once outside this loop, but an adapter is made for each
                    // element over that same list. With two elements holding 3 and 2 messages, the
                    // last adapter set shows all 5 rows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        conversation_id = jsonObject.getString("conversation_id");
                        // participant_id is set only here or in the ADD_CONVERSATION ack;
                        // readMessage and ADD_MESSAGE both send it.
                        participant_id = jsonObject.getString("participant_id");

                        JSONArray listMessage = jsonObject.getJSONArray("list_message");
                        // The group key must be present. If it is missing, the JSONException ends
                        // the ack before this element's adapter is set.
                        jsonObject.getJSONObject("group");


                        for (int j = 0; j < listMessage.length(); j++) {
                            JSONObject jsonlist = listMessage.getJSONObject(j);
                            String id, message, created_at, deleted_at, read_at, nama, participants_id, type, deleteAll, type_msg;

                            id = jsonlist.getString("id");
                            message = jsonlist.getString("message");
                            created_at = jsonlist.getString("created_at");
                            deleted_at = jsonlist.getString("deleted_at");
                            read_at = jsonlist.getString("read_at");
                            nama = jsonlist.getString("nama");
                            participants_id = jsonlist.getString("participants_id");
                            type = jsonlist.getString("type");
                            deleteAll = jsonlist.getString("delete_all");
                            type_msg = jsonlist.getString("typecode");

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
                            // Rows are appended in the order the server lists them, and the list
                            // shows them in that order.
                            arrayList.add(messageModel);
                        }


                        // MessageAdapter's public fields are filled after construction, with type
                        // fixed to "2" for this handler.
                        chatAdapter = new MessageAdapter(activity, arrayList);
                        chatAdapter.conversation_id = conversation_id;
                        chatAdapter.participant_id = participant_id;
                        chatAdapter.type = "2";

                        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {

                            @Override
                            public int computeHorizontalScrollOffset(RecyclerView.State state) {
                                if (findFirstCompletelyVisibleItemPosition() == 0)
                                    return 0;
                                return super.computeVerticalScrollOffset(state);
                            }
                        };
                        ((LinearLayoutManager) layoutManager).setStackFromEnd(true);
                        // Tells RecyclerView that adapter changes never resize the list view
                        // itself, so it can skip re-measuring on each notify.
                        rc_chat.setHasFixedSize(true);
                        rc_chat.setLayoutManager(layoutManager);
                        rc_chat.setAdapter(chatAdapter);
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
     * Emits READ_MESSAGE for the current conversation and ignores the ack.
     */
    public void readMessage() {
        JSONObject attreadmsg = new JSONObject();
        try {
            attreadmsg.put("participant_id", participant_id);
            attreadmsg.put("conversation_id", conversation_id);
            Server.getSocket().emit("READ_MESSAGE", attreadmsg, (Ack) args -> activity.runOnUiThread(() -> {

            }));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * After a reconnect, the history is loaded again with the stored ids, which replaces the list
     * and the adapter.
     */
    Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {

                inConversation();

            });

        }
    };

    Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = ((JSONArray) json);

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // getBoolean also accepts the strings "true" and "false". Any other value
                    // throws, and the subtitle stays unchanged.
                    Boolean status = jsonObject.getBoolean("status");
                    if (status == true) {
                        // These texts replace the member-count subtitle set by the ADD_GROUP ack,
                        // and nothing here restores it.
                        tv_subtitle.setText("typing...");
                    } else {
                        tv_subtitle.setText("online");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
        }
    };

    Emitter.Listener onMessageRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                // Before the list is built there is nothing to mark; the history comes with its
                // read times.
                if (chatAdapter == null) {
                    return;
                }
                chatAdapter.setRead();
                // Only rows whose read_at is empty or the text "null" are changed, to "1".
                // getString returns "null" for a JSON null, so history rows that had no read time
                // also match.
                for (int i = 0; i < arrayList.size(); i++) {
                    messageModel = arrayList.get(i);
                    System.out.println("aaa" + messageModel.getReadAt());
                    if (messageModel.getReadAt().equals("") || messageModel.getReadAt().equals("null")) {
                        messageModel.setReadAt("1");
                        arrayList.set(i, messageModel);

                    }
                }
            });
        }
    };

    Emitter.Listener onMessageDeleted = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                // Before the list is built there is nothing to change; the history it loads shows
                // the deletion.
                if (chatAdapter == null) {
                    return;
                }
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = ((JSONArray) json);

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String messageId, status, message, type;
                    messageId = jsonObject.getString("message_id");
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                    type = jsonObject.getString("type");
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Only the first row with a matching id is changed, and only when status
                        // is "1"; any other status leaves the list as it is.
                        if (arrayList.get(i).getId().equals(messageId) && status.equals("1")) {
                            // Type "0" drops the row. Any other type replaces it with a new model
                            // carrying the server's message text and the old sender, name,
                            // typecode, created_at and read_at.
                            if (type.equals("0")) {
                                arrayList.remove(i);
                            } else {
                                messageModel = new ListMessage();
                                messageModel.setMessage(message);
                                messageModel.setId(messageId);
                                messageModel.setParticipantsId(arrayList.get(i).getParticipantsId());
                                messageModel.setNama(arrayList.get(i).getNama());
                                messageModel.setTypecode(arrayList.get(i).getTypecode());
                                messageModel.setCreatedAt(arrayList.get(i).getCreatedAt());
                                messageModel.setReadAt(arrayList.get(i).getReadAt());
                                messageModel.setDeletedAt("12:01");
                                arrayList.set(i, messageModel);
                            }
                            chatAdapter.notifyDataSetChanged();
                            rc_chat.scrollToPosition(chatAdapter.getItemCount() - 1);
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };

    public void newMessage() {
        JSONObject attchat = new JSONObject();
        String message = et_message.getText().toString();

        if (TextUtils.isEmpty(message)) {
            Log.i(TAG, "sendMessage:2 ");
            return;
        }

        // Clearing the field fires the TextWatcher with empty text, which disables the send button
        // and emits TYPED with status false before the message is sent. Nothing is added to the
        // list here; rows only appear through onNewMessageInConversation or a rebuild in
        // inConversation.
        et_message.setText("");
        // conversation_id must not be null here, since equals is called on it. An empty value
        // sends ADD_CONVERSATION to create a conversation; any other value sends ADD_MESSAGE to
        // the existing one.
        if (conversation_id.equals("")) {
            try {
                attchat.put("title", "");
                attchat.put("receiver_id", friend_id);
                attchat.put("message", message);
                Server.getSocket().emit("ADD_CONVERSATION", attchat, (Ack) args -> activity.runOnUiThread(() -> {
                    try {
                        Object json = new JSONTokener(args[0].toString()).nextValue();
                        JSONArray jsonArray = ((JSONArray) json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // With several elements the last one's ids are kept. Once they are
                            // set, later sends take the ADD_MESSAGE branch.
                            conversation_id = jsonObject.getString("conversation_id");
                            participant_id = jsonObject.getString("participant_id");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                attchat.put("receiver_id", friend_id);
                attchat.put("conversation_id", conversation_id);
                attchat.put("participant_id", participant_id);
                attchat.put("message", message);
                // The ack is parsed only so that a JSONException is printed; its value is not
                // kept.
                Server.getSocket().emit("ADD_MESSAGE", attchat, (Ack) args -> activity.runOnUiThread(() -> {
                    try {
                        new JSONTokener(args[0].toString()).nextValue();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same TYPED event as typingOn, differing only in status.
     */
    public void typingOff() {
        // Sends the current conversation_id. While that is still null, the key is left out of the
        // event.
        JSONObject onTyping = new JSONObject();
        try {

            onTyping.put("status", false);
            onTyping.put("conversation_id", conversation_id);

            Server.getSocket().emit("TYPED", onTyping, (Ack) args -> activity.runOnUiThread(() -> {
                try {
                    new JSONTokener(args[0].toString()).nextValue();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits TYPED with status true; the text watcher calls it on every non-empty change.
     */
    public void typingOn() {
        JSONObject onTyping = new JSONObject();
        try {

            onTyping.put("status", true);
            onTyping.put("conversation_id", conversation_id);

            Server.getSocket().emit("TYPED", onTyping, (Ack) args -> activity.runOnUiThread(() -> {
                try {
                    new JSONTokener(args[0].toString()).nextValue();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete message_id for this user only (type "0"). The acknowledgement
     * reloads the whole conversation, as MessageHandler.deleteForMe does.
     */
    public void deleteForMe(String message_id) {
        JSONObject attdelete = new JSONObject();
        try {
            attdelete.put("message_id", message_id);
            attdelete.put("conversation_id", conversation_id);
            attdelete.put("type", "0");
            Server.getSocket().emit("DELETE_MESSAGE", attdelete, (Ack) args -> activity.runOnUiThread(this::inConversation));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the conversation on the server, then unregisters every listener that getChat added.
     */
    public void getDestroy() {
        // OUT_CONVERSATION carries no payload, only an ack callback. The listeners below are
        // removed right after the emit, without waiting for that ack.
        Server.getSocket().emit("OUT_CONVERSATION", (Ack) args -> activity.runOnUiThread(() -> {
            try {
                new JSONTokener(args[0].toString()).nextValue();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));

        // off needs the same listener instances that getChat passed to on. Because these are
        // instance fields, only this handler's listeners are removed.
        Server.getSocket().off("NEW_MESSAGE_NEW_CONVERSATION", onNewMessageNewConversation);
        Server.getSocket().off("NEW_MESSAGE_IN_CONVERSATION", onNewMessageInConversation);
        Server.getSocket().off("TYPING", onTyping);
        Server.getSocket().off("reconnect", onReconnect);
        Server.getSocket().off("MESSAGE_READ", onMessageRead);
        Server.getSocket().off("MESSAGE_DELETED", onMessageDeleted);

    }

}
