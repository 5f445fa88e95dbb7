/*
 * Fetches and shows the signed-in user's chat rooms over the shared socket from Server,
 * reconnecting it with the session token when it is missing or disconnected. getRoomchat runs
 * first: it wires the search field, registers the ROOM_CHAT push listener and emits ROOM_CHAT. The
 * ack reply and each later push both go through showRooms, which parses the array, rebuilds the
 * adapter on the UI thread and reapplies the search text. filter narrows the adapter's rows from
 * the full list, and getDestroy drops the push listener.
 */
package com.ixlano.sisterfortendik.main.Chat.room;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.main.Chat.model.RoomChatModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads the chat list over the shared socket: ROOM_CHAT is emitted and its ack carries the
 * user's rooms as a JSON array; the server pushes ROOM_CHAT with the same array when a room
 * changes. The search field narrows the shown rooms by title.
 */
public class RoomChatHandler {

    private Activity activity;
    private RecyclerView rc_room;
    private EditText et_search;
    private RoomChatAdapter adapter;
    /**
     * Holds the full, unfiltered rooms of the last reply or push; filter always reads from it, so
     * clearing the search brings every room back.
     */
    private ArrayList<RoomChatModel> list = new ArrayList<>();

    public RoomChatHandler(Activity activity) {
        this.activity = activity;
    }

    public void getRoomchat() {
        if (Server.getSocket() == null || !Server.getSocket().connected()) {
            Server.setSocket(new SessionClass(activity).getToken());
        }
        et_search = activity.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keystrokes before the first reply do nothing, since filter returns while no
                // adapter exists.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Server.getSocket().on("ROOM_CHAT", onRoomChat);
        Server.getSocket().emit("ROOM_CHAT", new JSONObject(), (Ack) this::showRooms);
    }

    private final Emitter.Listener onRoomChat = this::showRooms;

    private void showRooms(Object... args) {
        activity.runOnUiThread(() -> {
            // args[0] is the JSON array of rooms; it is parsed through its toString form into
            // RoomChatModel objects and replaces list.
            list = new Gson().fromJson(args[0].toString(), new TypeToken<ArrayList<RoomChatModel>>() {}.getType());
            rc_room = activity.findViewById(R.id.rc_room_chat);
            adapter = new RoomChatAdapter(activity, list);
            rc_room.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            rc_room.setAdapter(adapter);
            // Reapplies the text already in the search field, so a push that rebuilds the adapter
            // keeps the user's filter.
            filter(et_search.getText().toString());
        });
    }

    private void filter(String text) {
        if (adapter == null) return;
        ArrayList<RoomChatModel> filtered = new ArrayList<>();
        for (RoomChatModel model : list) {
            // Matching ignores case and uses the trimmed query, so "  dosen " finds "Rapat Dosen";
            // an empty query matches every room because every string contains the empty string.
            if (model.getTitle().toLowerCase().contains(text.trim().toLowerCase())) {
                filtered.add(model);
            }
        }
        adapter.filterList(filtered);
    }

    /**
     * Called on a fresh instance, so the push listener is removed by its event name.
     */
    public void getDestroy() {
        if (Server.getSocket() != null) {
            Server.getSocket().off("ROOM_CHAT");
        }
    }
}
