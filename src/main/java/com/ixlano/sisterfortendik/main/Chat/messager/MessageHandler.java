/*
 * Drives one chat screen over a shared Socket.IO connection: it binds the toolbar, input and send
 * button, then exchanges conversation events with the server. getChat registers socket listeners
 * and sends IN_CONVERSATION. That acknowledgement rebuilds arrayList and puts a fresh
 * MessageAdapter on the RecyclerView. Later listeners append, mark read, replace or remove entries
 * in that list and refresh the adapter. conversation_id and participant_id are shared state:
 * callers may preset them, several replies overwrite them, and every outgoing payload reads them.
 * bindMessage must run before replies arrive because the callbacks write into tv_subtitle, and
 * getDestroy undoes the listener registration done by getChat.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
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

/**
 * Each instance holds the views and message list of a single Activity. Every acknowledgement and
 * listener callback here hands its work to activity.runOnUiThread, so the list and view updates
 * they make all happen on the main thread.
 */
public class MessageHandler {
    private static final String TAG = MessageHandler.class.getSimpleName();

    private Toolbar toolbar;
    private ImageButton button_back;
    private CircularImageView image_friend;
    private TextView tv_title,tv_subtitle;
    private Activity activity;
    private ArrayList<ListMessage> arrayList;
    private ConstraintLayout layout_componen;
    private EditText et_message;
    private ImageButton button_kirim;
    /**
     * An empty string means no conversation exists yet, which sends newMessage down the
     * ADD_CONVERSATION path. It must not be null when newMessage runs, because it is compared with
     * equals.
     */
    public String conversation_id;
    /**
     * Sent with READ_MESSAGE and ADD_MESSAGE. It is set by the caller or by the IN_CONVERSATION
     * and ADD_CONVERSATION acknowledgements.
     */
    public String participant_id;
    /**
     * Overwritten from the intent's "type" extra in bindMessage, where "1" and "2" pick the user
     * or group placeholder image.
     */
    public String type;
    public String old_title_group;
    public String new_title_group;
    private MessageAdapter chatAdapter;
    private RecyclerView rc_chat;
    public String token;
    /**
     * Sent as receiver_id in the IN_CONVERSATION, ADD_CONVERSATION and ADD_MESSAGE payloads.
     */
    public ArrayList<String> friend_id;
    /**
     * Scratch reference shared by the history loop and the listeners. Each use assigns it before
     * reading it, so no value carries over from one event to the next.
     */
    private ListMessage messageModel;
    /**
     * Must be set before deleteForMe or delete_for_everyone runs, since both send it as the target
     * of DELETE_MESSAGE.
     */
    public String message_id;

    private AlertDialog.Builder builder;

    /**
     * Reuses the socket held by Server when it exists and is connected. Otherwise it asks Server
     * to set one up with the token read from SessionClass. The message list starts empty until the
     * first IN_CONVERSATION reply replaces it.
     */
    public MessageHandler(Activity activity) {
        this.activity = activity;
        this.arrayList = new ArrayList<>();
        if (Server.getSocket() == null || !Server.getSocket().connected()) {

            Server.setSocket(new SessionClass(activity).getToken());
        }
    }

    /**
     * Looks views up by id on the activity, so it must run after the layout is set and before
     * getChat. Replies and the typing listener write into tv_subtitle. The title and subtitle
     * start from the "nama" and "nim" intent extras.
     */
    public void bindMessage() {
            toolbar = this.activity.findViewById(R.id.toolbar);
            button_back = this.activity.findViewById(R.id.im_back_arrow);
            image_friend = this.activity.findViewById(R.id.image_photo_their);
            tv_title = this.activity.findViewById(R.id.tv_title);
            tv_subtitle = this.activity.findViewById(R.id.tv_subtitle);
            layout_componen = this.activity.findViewById(R.id.layout_componen);
            et_message = this.activity.findViewById(R.id.et_message);
            button_kirim = this.activity.findViewById(R.id.button_kirim);
            // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices keep the
            // backgrounds from the layout.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                layout_componen.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba, 0f));
                et_message.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_background_rgba, 16f));
            }

            image_friend.setBorderWidth(0);
            Log.e(TAG, "bindMessage: " + friend_id);
            // A switch on a String throws NullPointerException when the value is null, so the
            // intent has to carry a "type" extra. Any value other than "1" or "2" leaves
            // image_friend as inflated.
            type = this.activity.getIntent().getStringExtra("type");
            switch (type) {
                case "1":
                    Glide.with(this.activity).load(R.drawable.ic_user_chat).into(image_friend);
                    break;
                case "2":
                    Glide.with(this.activity).load(R.drawable.ic_group_chat).into(image_friend);
                    break;
            }
            tv_title.setText(this.activity.getIntent().getStringExtra("nama"));
            tv_subtitle.setText(this.activity.getIntent().getStringExtra("nim"));

            button_back.setOnClickListener(this::click);
            button_kirim.setOnClickListener(this::click);

            // From here on, every edit of et_message decides whether the send button is enabled
            // and which typing state is emitted. Until the first edit, the button's state is
            // whatever the layout gave it.
            onTypeButtonEnable();



    }


    /**
     * Both buttons share this handler, but only a click on button_kirim leads to an action.
     */
    private void click(View view) {
        if (view.getId() == R.id.button_kirim) {
            newMessage();
        }
    }

    private void onTypeButtonEnable() {
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // trim() makes whitespace-only input count as empty: "  " disables the button and
                // emits typingOff. Each change emits one TYPED event, so typing a five-letter word
                // sends typingOn five times. newMessage clearing the field also lands here with
                // empty text.
                if (s.toString().trim().length() > 0) {
                    button_kirim.setEnabled(true);
                    typingOn();
                } else {
                    button_kirim.setEnabled(false);
                    typingOff();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reports a status code to the server under BACKGROUND. The acknowledgement does nothing, so
     * the caller gets no confirmation back.
     */
    public void onBackground(int sta) {
        JSONObject sendon = new JSONObject();
        try {
            sendon.put("status", sta);
            Server.getSocket().emit("BACKGROUND", sendon, new Ack() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(() -> {
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are registered before IN_CONVERSATION is sent. readMessage is sent right away with
     * the current conversation_id and participant_id, not with the values the IN_CONVERSATION
     * acknowledgement later assigns. So a caller opening an existing chat has to set both fields
     * first.
     */
    public void getChat() {
        Server.getSocket().on("NEW_MESSAGE_NEW_CONVERSATION", onNewMessageNewConversation);
        Server.getSocket().on("NEW_MESSAGE_IN_CONVERSATION", onNewMessageInConversation);
        Server.getSocket().on("reconnect", onReconnect);
        Server.getSocket().on("TYPING", onTyping);
        Server.getSocket().on("MESSAGE_READ", onMessageRead);
        Server.getSocket().on("MESSAGE_DELETED", onMessageDeleted);
        inConversation();
        readMessage();
    }

    /**
     * Sends the receiver list and the current conversation_id, and the acknowledgement carries the
     * conversation's history. It runs from getChat, on reconnect, after a new-conversation event
     * and after deleteForMe. Each run discards the previous list and adapter.
     */
    public void inConversation() {
        JSONObject attconversation = new JSONObject();

        try {
            attconversation.put("receiver_id", friend_id);
            attconversation.put("conversation_id", conversation_id);
            Server.getSocket().emit("IN_CONVERSATION", attconversation, new Ack() {
                @Override
                public void call(Object... args) {
                    // The reply is handled on the main thread because it replaces the RecyclerView
                    // adapter and writes tv_subtitle.
                    activity.runOnUiThread(() -> {
                        try {
                            // A fresh list per reply keeps a reload from showing messages twice.
                            // Listeners that fire afterwards add to and edit this new list.
                            arrayList = new ArrayList<>();
                            rc_chat = activity.findViewById(R.id.listchat);
                            Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                            Log.e(TAG, "incoversation >> " + args[0]);
                            JSONArray jsonarray = (JSONArray) jsonO;
                            // Each element of the reply overwrites conversation_id and
                            // participant_id and installs a new adapter, while messages collect in
                            // the one list created above. For a reply of two elements holding 3
                            // and 2 messages, the final adapter covers all 5 messages with the
                            // second element's ids.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                conversation_id = jsonobject.getString("conversation_id");
                                participant_id = jsonobject.getString("participant_id");
                                // getString, getJSONArray and getJSONObject throw JSONException on
                                // a missing key. That stops reading the rest of the reply and
                                // leaves in place whatever was already set.
                                JSONArray list_message = jsonobject.getJSONArray("list_message");
                                JSONObject groupObject = jsonobject.getJSONObject("group");
                                MessageModel listMessage = new MessageModel();
                                listMessage.setConversationId(conversation_id);
                                listMessage.setParticipantId(participant_id);

                                for (int a = 0; a < list_message.length(); a++) {
                                    JSONObject jsonlist = list_message.getJSONObject(a);
                                    String id = jsonlist.getString("id");
                                    String message = jsonlist.getString("message");
                                    String created_at = jsonlist.getString("created_at");
                                    String deleted_at = jsonlist.getString("deleted_at");
                                    // org.json returns a JSON null as the text "null" from
                                    // getString, and onMessageRead treats that text like an empty
                                    // read time.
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

                                JSONArray jsonArrayParticipants = groupObject.getJSONArray("participants_id");
                                ArrayList<ParticipantsId> participantsIdsList = new ArrayList<>();

                                for (int a = 0; a < jsonArrayParticipants.length(); a++) {
                                    JSONObject jsonObjectParticipants = jsonArrayParticipants.getJSONObject(a);
                                    String nim = jsonObjectParticipants.getString("nim");
                                    String users = jsonObjectParticipants.getString("users");
                                    String sts_admin = jsonObjectParticipants.getString("stsadmin");
                                    String idpersonal = jsonObjectParticipants.getString("idpersonal");

                                    ParticipantsId participantsId = new ParticipantsId();
                                    participantsId.setNim(nim);
                                    participantsId.setUsers(users);
                                    participantsId.setStsadmin(sts_admin);
                                    participantsId.setIdpersonal(idpersonal);
                                    participantsIdsList.add(participantsId);
                                }

                                // The count is the number of participant entries in the group
                                // object; three entries give "3 Members". It replaces the "nim"
                                // subtitle from bindMessage whatever the chat type.
                                int count_user = jsonArrayParticipants.length();
                                tv_subtitle.setText(count_user+" Members");

                                GroupModel group = new GroupModel();
                                group.setParticipantsId(participantsIdsList);
                                listMessage.setGroup(group);
                                listMessage.setListMessage(arrayList);
                                // The ids and the intent's type extra are handed to the adapter as
                                // fields after it is built.
                                chatAdapter = new MessageAdapter(activity, arrayList);

                                chatAdapter.conversation_id = conversation_id;
                                chatAdapter.participant_id = participant_id;
                                chatAdapter.type = activity.getIntent().getStringExtra("type");

                                // The override reports 0 while the first item is fully visible and
                                // otherwise returns the vertical scroll offset.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
                                    @Override
                                    public int computeHorizontalScrollOffset(RecyclerView.State state) {
                                        if (findFirstCompletelyVisibleItemPosition() == 0) {
                                            return 0;
                                        }
                                        return super.computeVerticalScrollOffset(state);
                                    }
                                };
                                // Stacking from the end keeps the last items of the list at the
                                // bottom of the view, next to the input, which is where
                                // onNewMessageInConversation appends.
                                layoutManager.setStackFromEnd(true);
                                // Fixed size tells RecyclerView that adapter changes don't change
                                // its own dimensions, so it can skip measuring itself again on
                                // each refresh.
                                rc_chat.setHasFixedSize(true);
                                rc_chat.setLayoutManager(layoutManager);
                                rc_chat.setAdapter(chatAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from getChat and again after each message that arrives while the chat is open. It
     * sends whatever ids the fields hold at that moment, and the acknowledgement is ignored.
     */
    public void readMessage() {
        JSONObject attreadmsg = new JSONObject();
        try {
            attreadmsg.put("participant_id", participant_id);
            attreadmsg.put("conversation_id", conversation_id);
            Server.getSocket().emit("READ_MESSAGE", attreadmsg, new Ack() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and clears the input. It then creates a conversation when conversation_id is empty, or
     * posts into the known one. Neither path appends the text to arrayList, so the shown list
     * changes only through the socket listeners and inConversation.
     */
    public void newMessage() {
        JSONObject attchat = new JSONObject();
        String message = et_message.getText().toString();
        // Only zero-length input stops here; the trim check that disables the button lives in the
        // text watcher.
        if (TextUtils.isEmpty(message)) {
            Log.i(TAG, "sendMessage:2 ");
        } else {
            // Clearing the field runs the text watcher with empty text, which disables the button
            // and emits typingOff before the message itself is emitted.
            et_message.setText("");
            if (conversation_id.equals("")) {
                try {
                    attchat.put("title", "");
                    attchat.put("receiver_id", friend_id);
                    attchat.put("message", message);
                    Server.getSocket().emit("ADD_CONVERSATION", attchat, new Ack() {
                        @Override
                        public void call(Object... args) {
                            activity.runOnUiThread(() -> {
                                try {
                                    Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                                    JSONArray jsonarray = (JSONArray) jsonO;
                                    // Once this acknowledgement has assigned both ids, later sends
                                    // take the ADD_MESSAGE branch. If the reply holds more than
                                    // one element, the last one wins.
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        conversation_id = jsonobject.getString("conversation_id");
                                        participant_id = jsonobject.getString("participant_id");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    attchat.put("receiver_id", friend_id);
                    attchat.put("conversation_id", conversation_id);
                    attchat.put("participant_id", participant_id);
                    attchat.put("message", message);
                    // The acknowledgement is parsed and the result dropped, so a malformed reply
                    // only prints a stack trace.
                    Server.getSocket().emit("ADD_MESSAGE", attchat, new Ack() {
                        @Override
                        public void call(Object... args) {
                            activity.runOnUiThread(() -> {
                                try {
                                    Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same payload as typingOn with status false. Both tie the typing state to the current
     * conversation_id.
     */
    public void typingOff() {
        JSONObject onTyping = new JSONObject();
        try {
            onTyping.put("status", false);
            onTyping.put("conversation_id", conversation_id);
            Server.getSocket().emit("TYPED", onTyping, new Ack() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(() -> {
                        try {
                            Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void typingOn() {
        JSONObject onTyping = new JSONObject();
        try {
            onTyping.put("status", true);
            onTyping.put("conversation_id", conversation_id);
            Server.getSocket().emit("TYPED", onTyping, new Ack() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(() -> {
                        try {
                            Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the conversation on the server and removes every listener that getChat added.
     */
    public void getDestroy() {
        // Unlike IN_CONVERSATION this carries no ids, only an acknowledgement whose reply is
        // parsed and discarded.
        Server.getSocket().emit("OUT_CONVERSATION", new Ack() {
            @Override
            public void call(Object... args) {
                activity.runOnUiThread(() -> {
                    try {
                        Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        // off matches by listener instance, so these must be the same field objects that getChat
        // passed to on.
        Server.getSocket().off("NEW_MESSAGE_NEW_CONVERSATION", onNewMessageNewConversation);
        Server.getSocket().off("NEW_MESSAGE_IN_CONVERSATION", onNewMessageInConversation);
        Server.getSocket().off("TYPING", onTyping);
        Server.getSocket().off("reconnect", onReconnect);
        Server.getSocket().off("MESSAGE_READ", onMessageRead);
        Server.getSocket().off("MESSAGE_DELETED", onMessageDeleted);
    }

    /**
     * Reads only the first element of the event array. It appends it to the end of the list,
     * scrolls to it and then sends READ_MESSAGE, because the chat is open while the message
     * arrives. It needs chatAdapter and rc_chat from an earlier inConversation acknowledgement; a
     * message that comes before it is left to the history that acknowledgement loads.
     */
    Emitter.Listener onNewMessageInConversation = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                if (chatAdapter == null) {
                    return;
                }
                try {
                    Log.e(TAG, "Congkrak >>  " + args[0].toString());
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = (JSONArray) json;
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String id = jsonObject.getString("id");
                    String participants_id = jsonObject.getString("participants_id");
                    String nama = jsonObject.getString("nama");
                    String message = jsonObject.getString("message");
                    String created_at = jsonObject.getString("created_at");
                    String read_at = jsonObject.getString("read_at");
                    String deleted_at = jsonObject.getString("deleted_at");
                    String type = jsonObject.getString("type");
                    String deleteAll = jsonObject.getString("delete_all");
                    String type_msg = jsonObject.getString("typecode");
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
                    chatAdapter.notifyDataSetChanged();
                    // The target is the index of the item just appended: with 10 items the list
                    // scrolls to position 9.
                    rc_chat.scrollToPosition(chatAdapter.getItemCount() - 1);
                    readMessage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * A message that opens a new conversation only supplies its id. The whole list is then
     * reloaded through inConversation.
     */
    Emitter.Listener onNewMessageNewConversation = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonarray = (JSONArray) json;
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    conversation_id = jsonobject.getString("conversation_id");
                    inConversation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

        }
    };

    /**
     * After the socket reconnects, inConversation announces the conversation again and replaces
     * the list with the server's current history.
     */
    Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                inConversation();
            });
        }
    };

    /**
     * Only the first element of the event array is read, and getBoolean throws when status is
     * missing. A true status shows the server's message text in the subtitle. False restores the
     * "nim" extra, which also replaces a "N Members" subtitle from inConversation.
     */
    Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    Log.e(TAG, "TYPING >> " + args[0].toString());
                    JSONArray jsonarray = (JSONArray) json;
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    Boolean status = jsonobject.getBoolean("status");
                    String messages = jsonobject.getString("message");

                    if (status) {
                        tv_subtitle.setText(messages);
                    } else {
                        tv_subtitle.setText(activity.getIntent().getStringExtra("nim"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Marks the adapter read and then sets readAt to "1" on every message whose readAt is empty or
     * the text "null". Messages that already have a value keep it. Before the first
     * inConversation acknowledgement there is no list to mark.
     */
    Emitter.Listener onMessageRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                if (chatAdapter == null) {
                    return;
                }
                chatAdapter.setRead();
                for (int i = 0; i < arrayList.size(); i++) {
                    messageModel = arrayList.get(i);
                    if (messageModel.getReadAt().equals("")||messageModel.getReadAt().equals("null")) {
                        messageModel.setReadAt("1");
                        arrayList.set(i, messageModel);
                    }

                }
            });
        }
    };

    /**
     * Acts only when status is "1" and an item with the same id is in the list; otherwise the list
     * and adapter stay as they are. The return after the first match ends the handler, so one
     * event changes at most one item.
     */
    Emitter.Listener onMessageDeleted= new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            activity.runOnUiThread(() -> {
                try {
                    Log.e(TAG, "OnMesageDeleted >> "+args[0]);
                    Object jsonO = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = (JSONArray) jsonO;
                    JSONObject jsonData = jsonArray.getJSONObject(0);
                    String messageId = jsonData.getString("message_id");
                    String status = jsonData.getString("status");
                    String message = jsonData.getString("message");
                    String type = jsonData.getString("type");
                    for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getId().equals(messageId) && status.equals("1")) {
                                // Type "0" drops the message from the list. Any other type keeps
                                // its place and swaps in a copy that shows the server's text. The
                                // copy keeps name, sender, time, read time, deleteAll, type and
                                // typecode.
                                if (type.equals("0")) {
                                    arrayList.remove(i);
                                } else {
                                    messageModel = new ListMessage();
                                    messageModel.setMessage(message);
                                    messageModel.setId(messageId);
                                    messageModel.setNama(arrayList.get(i).getNama());
                                    messageModel.setParticipantsId(arrayList.get(i).getParticipantsId());
                                    messageModel.setCreatedAt(arrayList.get(i).getCreatedAt());
                                    messageModel.setReadAt(arrayList.get(i).getReadAt());
                                    messageModel.setDeletedAt("12:01");
                                    messageModel.setDeleteAll(arrayList.get(i).getDeleteAll());
                                    messageModel.setType(arrayList.get(i).getType());
                                    messageModel.setTypecode(arrayList.get(i).getTypecode());
                                    arrayList.set(i,messageModel);
                                }
                                // Both branches refresh the whole adapter and scroll to the last
                                // item; with 8 items left, the list scrolls to position 7.
                                chatAdapter.notifyDataSetChanged();
                                rc_chat.scrollToPosition(chatAdapter.getItemCount() - 1);
                                return;
                            }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
        }
    };

    /**
     * Asks the server to delete message_id with type "0", the same value onMessageDeleted treats
     * as removal. The acknowledgement calls chatAdapter directly, so an earlier IN_CONVERSATION
     * reply must have installed one. It then reloads the history, which replaces both list and
     * adapter.
     */
    public void deleteForMe(){
        Log.e("TAG", ">> "+conversation_id);

        JSONObject attdelete = new JSONObject();
        try {
            attdelete.put("message_id", message_id);
            attdelete.put("conversation_id", conversation_id);
            attdelete.put("type", "0");

            Server.getSocket().emit("DELETE_MESSAGE", attdelete, new Ack() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(() -> {
                        chatAdapter.notifyDataSetChanged();
                        inConversation();
                    });
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends the same request with type "1". The acknowledgement only logs, so the list held here
     * changes when a MESSAGE_DELETED event arrives or the history is reloaded.
     */
    public void delete_for_everyone(){
        JSONObject attdelete = new JSONObject();
        try {
            attdelete.put("message_id", message_id);
            attdelete.put("conversation_id", conversation_id);
            attdelete.put("type", "1");

            Log.e("TAG", ">> "+attdelete.toString());
            Server.getSocket().emit("DELETE_MESSAGE", attdelete, new Ack() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(() -> {
                        Log.e(TAG, ">> "+args);
                    });
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }



}
