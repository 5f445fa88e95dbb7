/*
 * A test helper that acts as the second user in chat tests. It has its own socket.io connection,
 * records every push on five events, and sends requests that wait for acknowledgements. The
 * constructor connects with the token as a query parameter. call builds a JSON object from
 * alternating keys and values, emits it, and blocks until the first acknowledgement argument
 * arrives, then parses it as a JSON array. got searches the recorded pushes, and the static row
 * and count helpers read the app's RecyclerViews.
 */
package com.ixlano.sisterfortendik.chat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The other person of a chat test: a second user on its own socket.io connection to the stub,
 * plus lookups of rows in the app's lists.
 */
final class ChatPeer {
    static final String PASSWORD = "Chat#2026";
    final Socket socket;
    /**
     * Filled from socket threads and read by the test thread; the copy-on-write list lets got
     * iterate while new pushes arrive.
     */
    final List<String> pushes = new CopyOnWriteArrayList<>();

    ChatPeer(String token) {
        try {
            IO.Options opts = new IO.Options();
            // forceNew gives this peer its own connection instead of sharing one with other
            // sockets to the same server.
            opts.forceNew = true;
            opts.secure = true;
            opts.path = "/messenger/chat";
            opts.query = "Authorization=" + token;
            socket = IO.socket("https://staging-api.campus.example/", opts);
        } catch (Exception e) {
            // A failure to create the socket becomes an AssertionError, so the test stops at once.
            throw new AssertionError(e);
        }
        // Each push is stored as the event name, a space and its first argument, so got can match
        // the event and the text in one string.
        for (String event : new String[]{"NEW_MESSAGE_IN_CONVERSATION", "TYPING", "MESSAGE_READ", "MESSAGE_DELETED", "ROOM_CHAT"}) {
            socket.on(event, args -> pushes.add(event + " " + args[0]));
        }
        socket.connect();
    }

    JSONArray call(String event, Object... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        // Arguments alternate key and value: call("X", "a", 1, "b", "t") sends {"a":1,"b":"t"}; an
        // odd count throws on the last key, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        CompletableFuture<Object> reply = new CompletableFuture<>();
        // The acknowledgement completes the future with its first argument.
        socket.emit(event, data, (Ack) args -> reply.complete(args[0]));
        // Waits at most 10 seconds, throwing TimeoutException otherwise; the reply's text must
        // parse as a JSON array.
        return new JSONArray(reply.get(10, TimeUnit.SECONDS).toString());
    }

    /**
     * True when any recorded push starts with the event name and contains the text anywhere.
     */
    boolean got(String event, String text) {
        for (String push : pushes) {
            if (push.startsWith(event) && push.contains(text)) return true;
        }
        return false;
    }

    /** Lays the list out and returns the row whose TextView {@code id} shows {@code text}, or null. */
    static View row(RecyclerView list, int id, String text) {
        // A 4000 px tall layout makes more rows bind; rows that are still not laid out have no
        // view holder and are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : holder.itemView.findViewById(id);
            // An empty TextView is compared by its hint instead; String.valueOf turns a missing
            // hint into "null".
            if (view != null && text.contentEquals(view.getText().length() > 0 ? view.getText() : String.valueOf(view.getHint()))) {
                return holder.itemView;
            }
        }
        return null;
    }

    static int count(RecyclerView list) {
        // -1 means no adapter is set yet, which is distinct from an empty list's 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
