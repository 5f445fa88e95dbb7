/*
 * Runs one chat screen over a shared Socket.IO connection. It binds the screen's views, sends
 * requests such as IN_CONVERSATION, ADD_MESSAGE, TYPED and DELETE_MESSAGE, and keeps a list of
 * SingleModel rows up to date from the acks and from events the server pushes. The public
 * friend_id, conversation_id and participant_id fields are read by those requests, so they should
 * hold the chat's ids before getChat runs; bindMessage must run before any code that touches the
 * views. Every ack and listener moves to the UI thread through runOnUiThread before it changes
 * fields, the list or views. getDestroy ends the session by sending OUT_CONVERSATION and detaching
 * the listeners that getChat attached.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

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
import com.ixlano.sisterfortendik.main.Chat.model.SingleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SingleMessageHandler {

    /**
     * Host screen, used for view lookups, the "nama" and "nim" intent extras, and runOnUiThread.
     */
    private Activity activity;
    private RecyclerView rc_chat;
    private ImageButton button_back,button_kirim;
    private SingleMessageAdapter chatAdapter;
    /**
     * Backing list handed to chatAdapter. inConversation replaces it with a new instance on every
     * history ack, and the push listeners then append to or edit that newest instance.
     */
    private ArrayList<SingleModel> arrayList;
    private CircularImageView image_friend;
    private TextView tv_title,tv_subtitle;
    /**
     * friend_id is sent as receiver_id. conversation_id and participant_id are filled in from acks
     * and pushes. message_id selects the target of deleteForMe and delete_for_everyone.
     */
    public String friend_id,conversation_id,participant_id,message_id,token;
    private ConstraintLayout layout_componen;
    private EditText et_message;
    public String type;
    /**
     * Scratch reference reused by the loops and listeners. Each row added to the list is a fresh
     * instance, so pointing this at a new model leaves earlier rows unchanged.
     */
    private SingleModel singleModel;

    /**
     * Starts with an empty list. When the shared socket is missing or not connected, it has Server
     * set a socket from the session token.
     */
    public SingleMessageHandler(Activity activity) {
        this.activity = activity;
        this.arrayList = new ArrayList<>();
        // Short-circuit evaluation means connected() is only called on a non-null socket.
        if (Server.getSocket() == null || !Server.getSocket().connected()){
            Server.setSocket(new SessionClass(activity).getToken());
        }
    }

    /**
     * Looks views up in the activity, so its content view must already be set. The title comes
     * from the "nama" extra and the subtitle from "nim", and onTyping restores "nim" when typing
     * stops. The method ends by attaching the text watcher.
     */
    public void bindMessage(){
        button_back = activity.findViewById(R.id.im_back_arrow);
        image_friend = activity.findViewById(R.id.image_photo_their);

        tv_title = activity.findViewById(R.id.tv_title);
        tv_subtitle = activity.findViewById(R.id.tv_subtitle);
        layout_componen = activity.findViewById(R.id.layout_componen);
        et_message = activity.findViewById(R.id.et_message);

        button_kirim = activity.findViewById(R.id.button_kirim);
        // setBackground exists only from API 16, so older devices keep the layout's own
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_componen.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba,0));
            et_message.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_background_rgba,16));
        }

        image_friend.setBorderWidth(0);
        Glide.with(activity).load(R.drawable.ic_user_chat).into(image_friend);

        tv_title.setText(activity.getIntent().getStringExtra("nama"));
        tv_subtitle.setText(activity.getIntent().getStringExtra("nim"));

        button_back.setOnClickListener(v -> click(v));
        button_kirim.setOnClickListener(v -> click(v));

        onTypeButtonEnable();
    }
    /**
     * Dispatches by view id: back finishes the activity and send calls newMessage. Any other id
     * does nothing.
     */
    private void click(View view) {
        switch (view.getId()) {
            case R.id.im_back_arrow:
                activity.finish();
                break;
            case R.id.button_kirim:
                newMessage();
                break;
        }
    }

    /**
     * Fires on every change, not only when the text goes from empty to non-empty. Typing "abc"
     * therefore emits TYPED true three times, and clearing it back to spaces disables send and
     * emits TYPED false.
     */
    private void onTypeButtonEnable() {
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * Sends BACKGROUND with the given status number, and the ack is ignored. A JSONException while
     * building the payload is only logged.
     */
    public void onBackground (int tipe){
        JSONObject attback = new JSONObject();
        try {
            attback.put("status", tipe);
            Server.getSocket().emit("BACKGROUND", attback,(Ack) args -> activity.runOnUiThread(() -> {

            }));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are attached before IN_CONVERSATION is emitted, so pushes that arrive while the
     * history loads are handled. readMessage is sent without waiting for that ack, so it carries
     * the participant_id already held, not the one the reply sets.
     */
    public void getChat(){
        // The listeners are stored as fields so that getDestroy can pass the same instances to
        // off.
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
     * Sends IN_CONVERSATION with the receiver and conversation ids. The ack holds a JSON array of
     * conversations, each with its own list_message. Each ack builds a new list, adapter and
     * layout manager, attaches them, and then fills the list. This method also runs after a
     * reconnect, after a NEW_MESSAGE_NEW_CONVERSATION push and after deleteForMe, so the whole
     * history is reloaded each time.
     */
    public void inConversation() {
        JSONObject attconversation = new JSONObject();
        try {
            attconversation.put("receiver_id",friend_id);
            attconversation.put("conversation_id",conversation_id);
            Server.getSocket().emit("IN_CONVERSATION",attconversation,(Ack) args -> activity.runOnUiThread(() -> {
                try {
                    arrayList = new ArrayList<>();
                    rc_chat = activity.findViewById(R.id.listchat);
                    chatAdapter = new SingleMessageAdapter(activity,arrayList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                        @Override
                        public int computeHorizontalScrollOffset(RecyclerView.State state) {
                            if (findFirstCompletelyVisibleItemPosition() != 0)
                                return super.computeVerticalScrollOffset(state);
                            else
                                return 0;
                        }
                    };
                    // Stacking from the end makes the list open at the last rows, which are the
                    // newest.
                    layoutManager.setStackFromEnd(true);
                    rc_chat.setHasFixedSize(true);
                    rc_chat.setLayoutManager(layoutManager);
                    rc_chat.setAdapter(chatAdapter);
                    // The first ack argument is read as a JSON array. A JSONException from parsing
                    // or from a missing key is only logged, which leaves in the list any rows
                    // parsed before the failure.
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    Log.e("TAG","incoversation >> "+args[0]);
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // These ids are overwritten for each array element, so the last element
                        // wins. For example, elements for conversations A then B leave
                        // conversation_id as B, and every row takes the ids of its own element.
                        conversation_id = object.getString("conversation_id");
                        participant_id = object.getString("participant_id");
                        JSONArray list_message = object.getJSONArray("list_message");
                        for (int j  = 0; j < list_message.length(); j++) {
                            JSONObject jsonlist = list_message.getJSONObject(j);
                            String id = jsonlist.getString("id");
                            String message = jsonlist.getString("message");
                            String created_at = jsonlist.getString("created_at");
                            // With org.json, getString on a JSON null returns the text "null".
                            // That is why onMessageRead treats "null" as unread.
                            String deleted_at = jsonlist.getString("deleted_at");
                            String read_at = jsonlist.getString("read_at");
                            String nama= jsonlist.getString("nama");
                            String participants_id = jsonlist.getString("participants_id");
                            // This local shadows the public type field, so the field is not
                            // changed here.
                            String type = jsonlist.getString("type");
                            String deleteAll = jsonlist.getString("delete_all");
                            String type_msg = jsonlist.getString("typecode");

                            singleModel = new SingleModel();
                            singleModel.setConversation_id(conversation_id);
                            singleModel.setParticipant_id(participant_id);
                            singleModel.setId(id);
                            singleModel.setMessage(message);
                            singleModel.setCreated_at(created_at);
                            singleModel.setDeleted_at(deleted_at);
                            singleModel.setRead_at(read_at);
                            singleModel.setNama(nama);
                            singleModel.setParticipants_id(participants_id);
                            singleModel.setType(type);
                            singleModel.setDeleteAll(deleteAll);
                            singleModel.setTypecode(type_msg);
                            arrayList.add(singleModel);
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
     * Sends READ_MESSAGE with the participant and conversation ids currently held, and ignores the
     * ack. It runs from getChat and after each pushed message.
     */
    public void readMessage() {
        JSONObject attreadmsg = new JSONObject();
        try {
            attreadmsg.put("participant_id",participant_id);
            attreadmsg.put("conversation_id",conversation_id);
            Server.getSocket().emit("READ_MESSAGE",attreadmsg,(Ack) args -> activity.runOnUiThread(() -> {
            }));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A sent message is never added to the list here. It shows up only when the server pushes
     * NEW_MESSAGE_IN_CONVERSATION, or through inConversation after NEW_MESSAGE_NEW_CONVERSATION.
     */
    public void newMessage() {
        JSONObject attchat = new JSONObject();
        String message = et_message.getText().toString();
        // TextUtils.isEmpty only rejects "", so text made only of spaces gets past this check. The
        // text watcher keeps the send button disabled for such text.
        if (TextUtils.isEmpty(message)) {
            Log.i("Constraints", "sendMessage:2 ");
            return;
        }
        // Clearing the field fires the text watcher with empty text, which disables send and emits
        // TYPED false.
        et_message.setText("");

            // An empty conversation_id means there is no conversation yet. ADD_CONVERSATION then
            // creates one with this first message, and its ack supplies the ids that later sends
            // put into ADD_MESSAGE.
            if (conversation_id.equals("")) {
                try {
                    attchat.put("title","");
                    attchat.put("receiver_id",friend_id);
                    attchat.put("message", message);
                    Server.getSocket().emit("ADD_CONVERSATION",attchat,(Ack) args -> activity.runOnUiThread(() -> {
                        try {
                            Object json = new JSONTokener(args[0].toString()).nextValue();
                            JSONArray jsonArray = (JSONArray) json;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // If the ack array has several elements, the ids of the last one
                                // are kept.
                                conversation_id = object.getString("conversation_id");
                                participant_id = object.getString("participant_id");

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
                    attchat.put("receiver_id",friend_id);
                    attchat.put("conversation_id",conversation_id);
                    attchat.put("participant_id",participant_id);
                    attchat.put("message", message);
                    Server.getSocket().emit("ADD_MESSAGE",attchat,(Ack) args -> activity.runOnUiThread(() -> {
                        try {
                            // The ack is parsed and the result discarded. A parse failure is only
                            // logged.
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
     * Takes the conversation id from the first element of the pushed array and reloads the history
     * through inConversation. That rebuilds the adapter for the new conversation and sets
     * participant_id from its ack.
     */
    Emitter.Listener onNewMessageNewConversation = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            activity.runOnUiThread(() -> {
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = (JSONArray) json;
                    // On an empty array, getJSONObject(0) throws a JSONException, which is caught
                    // and logged.
                    JSONObject object = jsonArray.getJSONObject(0);
                    conversation_id = object.getString("conversation_id");
                    inConversation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };
    /**
     * Appends one pushed message built from the first array element. The conversation and
     * participant ids come from the handler, not from the push, and nama, type, delete_all and
     * typecode stay unset on the row. It then refreshes, scrolls and sends READ_MESSAGE.
     */
    Emitter.Listener onNewMessageInConversation = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            activity.runOnUiThread(() -> {
                // Until the history ack has built the adapter, the history it loads holds this
                // message.
                if (chatAdapter == null) {
                    return;
                }

                try {
                    Log.e("Constraints", "newMessage: "+args[0].toString());
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = (JSONArray) json;
                    JSONObject object = jsonArray.getJSONObject(0);
                    String id = object.getString("id");
                    String message = object.getString("message");
                    String participants_id = object.getString("participants_id");
                    String created_at = object.getString("created_at");
                    String read_at = object.getString("read_at");
                    String deleted_at = object.getString("deleted_at");

                    singleModel = new SingleModel();
                    singleModel.setConversation_id(conversation_id);
                    singleModel.setParticipant_id(participant_id);
                    singleModel.setMessage(message);
                    singleModel.setId(id);
                    singleModel.setParticipants_id(participants_id);
                    singleModel.setCreated_at(created_at);
                    singleModel.setRead_at(read_at);
                    singleModel.setDeleted_at(deleted_at);
                    arrayList.add(singleModel);

                    chatAdapter.notifyDataSetChanged();
                    // getItemCount() - 1 is the index of the newest row. For example, with four
                    // rows it scrolls to index 3.
                    rc_chat.scrollToPosition(chatAdapter.getItemCount() - 1);
                    readMessage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };
    /**
     * Rebuilds the whole list from the server after the socket reconnects.
     */
    Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            activity.runOnUiThread(() -> {
                inConversation();
            });
        }
    };
    /**
     * Reads the first array element. A true status shows the pushed text in the subtitle, and
     * false puts back the "nim" extra. A missing or non-boolean status throws a JSONException,
     * which is only logged.
     */
    Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            activity.runOnUiThread(() -> {

                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = (JSONArray) json;
                    JSONObject object = jsonArray.getJSONObject(0);

                    Boolean status_type = object.getBoolean("status");
                    String typing = object.getString("message");

                    if (status_type) {
                        tv_subtitle.setText(typing);
                    } else {
                        tv_subtitle.setText(activity.getIntent().getStringExtra("nim"));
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
            // The payload is ignored, and every local message still unread is marked. Unread means
            // read_at is "" or "null", and "1" is the marker written. Before the history ack there
            // is nothing to mark.
            activity.runOnUiThread(() -> {
                if (chatAdapter == null) {
                    return;
                }
                // The adapter's setRead runs first and the models are updated after it. This
                // listener makes no notify call of its own.
                chatAdapter.setRead();
                for (int i= 0; i<arrayList.size(); i++){
                    singleModel = arrayList.get(i);
                    System.out.println("aaa"+singleModel.getRead_at());
                    if (singleModel.getRead_at().equals("") || singleModel.getRead_at().equals("null")){
                        singleModel.setRead_at("1");
                        arrayList.set(i,singleModel);
                    }
                }
            });
        }
    };
    /**
     * Finds the row whose id equals message_id, and acts only when status is "1". Type "0" removes
     * the row. Any other type replaces the row with a copy that holds the pushed text and a fixed
     * non-empty deleted_at, and keeps name, ids, created_at and read_at but not type, delete_all
     * or typecode.
     */
    Emitter.Listener onMessageDeleted = new Emitter.Listener() {
        @Override
            public void call(Object... args) {
            activity.runOnUiThread(() -> {
                try {
                    Object json = new JSONTokener(args[0].toString()).nextValue();
                    JSONArray jsonArray = (JSONArray) json;
                    JSONObject object = jsonArray.getJSONObject(0);

                    String messageId = object.getString("message_id");
                    String status = object.getString("status");
                    String message = object.getString("message");
                    String type = object.getString("type");
                    // The loop returns after the first match, so removing inside it never skips an
                    // element. For example, ids [5,7,9] with message_id 7 and type "0" leave
                    // [5,9]. With no match, or a status other than "1", nothing changes and no
                    // refresh happens.
                    for (int i=0; i< arrayList.size(); i++){
                        if (arrayList.get(i).getId().equals(messageId) && status.equals("1")) {
                            if (type.equals("0")){
                                arrayList.remove(i);
                            } else {
                                singleModel = new SingleModel();
                                singleModel.setNama(arrayList.get(i).getNama());
                                singleModel.setConversation_id(arrayList.get(i).getConversation_id());
                                singleModel.setParticipant_id(arrayList.get(i).getParticipant_id());
                                singleModel.setMessage(message);
                                singleModel.setId(messageId);
                                singleModel.setParticipants_id(arrayList.get(i).getParticipants_id());
                                singleModel.setCreated_at(arrayList.get(i).getCreated_at());
                                singleModel.setRead_at(arrayList.get(i).getRead_at());
                                singleModel.setDeleted_at("12:01");
                                arrayList.set(i,singleModel);
                            }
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
     * Sends TYPED with status false and the current conversation id. Before ADD_CONVERSATION
     * returns, that id is still "". The ack is parsed and dropped.
     */
    public void typingOff() {
        JSONObject onTyping = new JSONObject();
        try {
            onTyping.put("status", false);
            onTyping.put("conversation_id", conversation_id);
            Server.getSocket().emit("TYPED",onTyping,(Ack) args -> activity.runOnUiThread(() -> {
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
     * The same as typingOff but with status true. Because the text watcher calls it, it is sent on
     * every edit that leaves non-blank text.
     */
    public void typingOn (){
        JSONObject onTyping = new JSONObject();
        try {
            onTyping.put("status", true);
            onTyping.put("conversation_id", conversation_id);
            Server.getSocket().emit("TYPED",onTyping,(Ack) args -> activity.runOnUiThread(() -> {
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
     * Sends OUT_CONVERSATION with no payload, then removes each of the six listeners by the
     * instance getChat registered. Later pushes on the shared socket then no longer reach this
     * handler. The listeners are removed straight away, without waiting for the ack.
     */
    public void getDestroy(){
        Server.getSocket().emit("OUT_CONVERSATION",(Ack) args -> activity.runOnUiThread(() -> {
            try {
                new JSONTokener(args[0].toString()).nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
        Server.getSocket().off("NEW_MESSAGE_NEW_CONVERSATION",onNewMessageNewConversation);
        Server.getSocket().off("NEW_MESSAGE_IN_CONVERSATION",onNewMessageInConversation);
        Server.getSocket().off("TYPING",onTyping);
        Server.getSocket().off("reconnect",onReconnect);
        Server.getSocket().off("MESSAGE_READ",onMessageRead);
        Server.getSocket().off("MESSAGE_DELETED",onMessageDeleted);
    }
    /**
     * Sends DELETE_MESSAGE with type "0" for message_id. On the ack, it refreshes the current
     * adapter and then reloads the history through inConversation, which replaces the list and the
     * adapter.
     */
    public void deleteForMe (){
        Log.e("TAG",">> "+conversation_id);
        JSONObject attdelete = new JSONObject();
        try {
            attdelete.put("message_id", message_id);
            attdelete.put("conversation_id", conversation_id);
            attdelete.put("type", "0");
            Server.getSocket().emit("DELETE_MESSAGE",attdelete,
                    (Ack) args -> activity.runOnUiThread(() -> {
                        chatAdapter.notifyDataSetChanged();
                        inConversation();
                    }));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends DELETE_MESSAGE with type "1", and the ack is only logged. The local row changes only
     * when a MESSAGE_DELETED push arrives, which then takes the replace branch of
     * onMessageDeleted.
     */
    public void delete_for_everyone (){
        JSONObject attdelete =  new JSONObject();
        try {
            attdelete.put("message_id",message_id);
            attdelete.put("conversation_id",conversation_id);
            attdelete.put("type","1");
            Log.e("TAG",">> "+ attdelete.toString());
            Server.getSocket().emit("DELETE_MESSAGE",attdelete, (Ack) args -> activity.runOnUiThread(() -> {
                Log.e("Constraints",">> "+ args);
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
