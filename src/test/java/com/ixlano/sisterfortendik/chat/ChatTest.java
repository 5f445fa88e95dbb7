/*
 * Robolectric tests drive the app's chat list, user search and private chat screens against a stub
 * server that is started once for the class. A second user is often played by a ChatPeer, which
 * logs in on its own connection and calls socket events directly, so a test can see what the other
 * side receives and can make the server push events to the open screen. Shared helpers open the
 * chat list, open a room from it and count the listeners on the app's socket. Another helper holds
 * the socket's event thread, so tests can check that a screen removes its listeners and can force
 * pushes to arrive before the screen's history. After every test both connections are
 * disconnected.
 */
package com.ixlano.sisterfortendik.chat;

import static com.ixlano.sisterfortendik.TestSupport.idleUntil;
import static com.ixlano.sisterfortendik.chat.ChatPeer.PASSWORD;
import static com.ixlano.sisterfortendik.chat.ChatPeer.count;
import static com.ixlano.sisterfortendik.chat.ChatPeer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.thread.EventThread;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.main.Chat.Chat;
import com.ixlano.sisterfortendik.main.Chat.messager.Messager;
import com.ixlano.sisterfortendik.main.Chat.model.FriendId;
import com.ixlano.sisterfortendik.main.Chat.model.RoomChatModel;
import com.ixlano.sisterfortendik.main.Chat.room.RoomChatAdapter;
import com.ixlano.sisterfortendik.main.Chat.search.SearchUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 39-42: the chat list, user search, a live private chat and deleting own messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Identifiers of the seeded users the tests log in as; they are package-visible because
     * GroupChatTest imports them.
     */
    static final String ANDI = "198101012006041101";
    static final String CITRA = "198303032008042103";
    static final String DEWI = "198404042009042104";
    static final String EKO = "198505052010041105";
    static final String FAJAR = "198606062011041106";
    static final String GITA = "198707072012042107";
    static final String HADI = "198808082013041108";

    /**
     * The second user's connection; only tests that need one set it, and close checks it for null
     * before disconnecting.
     */
    private ChatPeer peer;

    @BeforeClass
    public static void stub() throws Exception {
        // Runs once for the whole class because it sits in a static @BeforeClass method, so all
        // tests share one stub server.
        TestSupport.startStub();
    }

    @After
    public void close() {
        // Runs after every test, failed ones included; the app socket is null-checked because a
        // test such as recycledRoomRowOpensItsOwnChat never logs in through the app.
        if (peer != null) peer.socket.disconnect();
        if (Server.getSocket() != null) Server.getSocket().disconnect();
    }

    /**
     * Logs in with the shared password, runs the chat list screen through setup and waits up to 10
     * seconds for its room list to get an adapter, which later steps take as the sign that rooms
     * have loaded.
     */
    static Chat openChat(String nip) throws Exception {
        TestSupport.login(nip, PASSWORD);
        Chat chat = Robolectric.buildActivity(Chat.class).setup().get();
        RecyclerView rooms = chat.findViewById(R.id.rc_room_chat);
        idleUntil(() -> rooms.getAdapter() != null, 10000);
        return chat;
    }

    /** Opens the room titled {@code title} from the chat list. */
    static <T extends android.app.Activity> T openRoom(Chat chat, String title, Class<T> screen) {
        return roomScreen(chat, title, screen).get();
    }

    /**
     * Waits for a row whose title view shows the given title, clicks it, and asserts that the
     * started intent targets the expected screen. It returns a controller already set up on that
     * intent, so callers that hold socket events can act between creation and the first replies,
     * and can destroy the screen later.
     */
    static <T extends android.app.Activity> ActivityController<T> roomScreen(Chat chat, String title, Class<T> screen) {
        RecyclerView rooms = chat.findViewById(R.id.rc_room_chat);
        idleUntil(() -> row(rooms, R.id.title, title) != null, 10000);
        row(rooms, R.id.title, title).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each started
        // screen is taken only once.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The listeners the shared socket holds for the events a chat screen listens to. */
    static String listeners() {
        // Produces one "event=count " pair per event, for example "TYPING=1 ", in a fixed order;
        // equal strings before and after a screen's life show that it removed every listener it
        // added.
        StringBuilder held = new StringBuilder();
        for (String event : new String[]{"NEW_MESSAGE_NEW_CONVERSATION", "NEW_MESSAGE_IN_CONVERSATION", "reconnect",
                "TYPING", "MESSAGE_READ", "MESSAGE_DELETED"}) {
            held.append(event).append('=').append(Server.getSocket().listeners(event).size()).append(' ');
        }
        return held.toString();
    }

    /**
     * Keeps the socket's event thread busy, so no ack or push reaches the app until the latch is
     * released: events that the server sends later can then be made to arrive first.
     */
    static CountDownLatch holdSocketEvents() {
        // Queues on the socket library's event thread a task that blocks on the latch for up to 20
        // seconds; acks and pushes queued behind it wait until countDown, or until the timeout
        // frees the thread on its own.
        CountDownLatch release = new CountDownLatch(1);
        EventThread.exec(() -> {
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /** A new message and a read receipt that arrive before the screen's history has loaded. */
    static void earlyPushes() throws Exception {
        // Calls the app's listeners for a new message and an empty read receipt straight from the
        // test thread, bypassing the server; with the event thread held, these reach the screen
        // before its history reply does.
        JSONArray message = new JSONArray().put(new JSONObject().put("id", "m-early").put("message", "Lebih dulu")
                .put("created_at", "08:00").put("deleted_at", JSONObject.NULL).put("read_at", JSONObject.NULL)
                .put("nama", "Peer").put("participants_id", "p-early").put("type", "1").put("delete_all", "0").put("typecode", "1"));
        for (Emitter.Listener l : Server.getSocket().listeners("NEW_MESSAGE_IN_CONVERSATION")) {
            l.call(message);
        }
        for (Emitter.Listener l : Server.getSocket().listeners("MESSAGE_READ")) {
            l.call(new JSONArray());
        }
    }

    /**
     * Two loads of the same drawable resource share a constant state, so comparing constant states
     * tells which icon the row shows; an empty icon counts as false.
     */
    private static boolean readTick(View row, int drawable) {
        ImageView tick = row.findViewById(R.id.image_read);
        return tick.getDrawable() != null && tick.getDrawable().getConstantState()
                .equals(row.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void chatListShowsRoomsLastMessageUnreadAndFilters() throws Exception {
        Chat chat = openChat(ANDI);
        RecyclerView rooms = chat.findViewById(R.id.rc_room_chat);
        // Counts the seeded entries that have an idpersonal field in users.json under the stub.dir
        // property, or "stubs" by default; with 10 such entries the expected subtitle is "Total
        // Pengguna Chat : 9".
        JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.dir", "stubs"), "data", "users.json"))));
        int users = 0;
        for (int i = 0; i < seed.length(); i++) {
            if (seed.getJSONObject(i).has("idpersonal")) users++;
        }
        idleUntil(() -> chat.getSupportActionBar().getSubtitle() != null, 10000);
        assertEquals("Total Pengguna Chat : " + (users - 1), chat.getSupportActionBar().getSubtitle().toString());

        // This user's list holds two rooms; the group room must sit at adapter position 0.
        assertEquals(2, count(rooms));
        View group = row(rooms, R.id.title, "Tim Keuangan");
        // The last-message preview is read from the view's hint, not its text; for a group it
        // carries the sender's name before a colon.
        assertEquals("Dewi Anggraini: Siap", ((TextView) group.findViewById(R.id.message)).getHint().toString());
        assertEquals("2", ((TextView) group.findViewById(R.id.unread)).getText().toString());
        // Only the HH:mm shape is checked, so the test does not depend on the clock.
        assertTrue(((TextView) group.findViewById(R.id.createdat)).getText().toString().matches("\\d\\d:\\d\\d"));
        View citra = row(rooms, R.id.title, "Citra Lestari");
        assertEquals("Laporan sudah saya kirim", ((TextView) citra.findViewById(R.id.message)).getHint().toString());
        assertEquals(View.VISIBLE, citra.findViewById(R.id.unread).getVisibility());
        assertEquals(0, rooms.getChildAdapterPosition(group));

        ((EditText) chat.findViewById(R.id.et_search)).setText("citra");
        assertEquals(1, count(rooms));
        assertNull(row(rooms, R.id.title, "Tim Keuangan"));
        ((EditText) chat.findViewById(R.id.et_search)).setText("");
        assertEquals(2, count(rooms));
    }

    @Test
    public void searchUserStartsPrivateChatWhoseFirstMessageShows() throws Exception {
        Chat chat = openChat(GITA);
        chat.findViewById(R.id.fab_search).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        SearchUser search = Robolectric.buildActivity(SearchUser.class, intent).setup().get();
        EditText term = search.findViewById(R.id.et_search);
        RecyclerView result = search.findViewById(R.id.my_recycleView);

        // A term with no match shows the no-data image and hides the result list.
        term.setText("tidak ada orang ini");
        term.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> search.findViewById(R.id.im_no_data).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, result.getVisibility());

        term.setText("Eko");
        term.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> result.getVisibility() == View.VISIBLE && count(result) == 1, 10000);
        // Picking the single result opens a private chat screen straight from search, titled with
        // the chosen user's name.
        row(result, R.id.tv_nama_chat, "Eko Saputra").performClick();
        Intent toChat = shadowOf(search).getNextStartedActivity();
        Messager messager = Robolectric.buildActivity(Messager.class, toChat).setup().get();
        RecyclerView list = messager.findViewById(R.id.listchat);
        idleUntil(() -> list.getAdapter() != null, 10000);
        assertEquals("Eko Saputra", ((TextView) messager.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) messager.findViewById(R.id.et_message)).setText("Halo Eko");
        messager.findViewById(R.id.button_kirim).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Halo Eko") != null, 10000);
        // The sender's own message row carries a read icon; the received message in the next test
        // has none.
        assertNotNull(row(list, R.id.text_message_body, "Halo Eko").findViewById(R.id.image_read));

        // A separate login as the receiver confirms on the server that the message was stored as
        // the first in the new conversation.
        peer = new ChatPeer(TestSupport.login(EKO, PASSWORD));
        JSONObject conversation = peer.call("IN_CONVERSATION", "receiver_id", "5107", "conversation_id", "").getJSONObject(0);
        assertEquals("Halo Eko", conversation.getJSONArray("list_message").getJSONObject(0).getString("message"));
    }

    @Test
    public void privateChatSendsReceivesShowsTypingAndReadTicks() throws Exception {
        peer = new ChatPeer(TestSupport.login(FAJAR, PASSWORD));
        // The peer creates the conversation with its first message before the chat list opens, so
        // the room is already listed when it loads.
        String conversation = peer.call("ADD_CONVERSATION", "title", "", "receiver_id", "5104", "message", "Pagi Dewi")
                .getJSONObject(0).getString("conversation_id");
        Chat chat = openChat(DEWI);
        // Listener counts are taken before the screen opens, and the event thread is held while
        // the screen is built, so the early pushes land before its history; countDown then lets
        // the history through.
        String before = listeners();
        CountDownLatch held = holdSocketEvents();
        ActivityController<Messager> screen = roomScreen(chat, "Fajar Nugroho", Messager.class);
        earlyPushes();
        held.countDown();
        Messager messager = screen.get();
        RecyclerView list = messager.findViewById(R.id.listchat);
        idleUntil(() -> row(list, R.id.text_message_body, "Pagi Dewi") != null, 10000);
        // The peer's message has no read icon, since that icon belongs to the user's own messages.
        assertNull(row(list, R.id.text_message_body, "Pagi Dewi").findViewById(R.id.image_read));

        ((EditText) messager.findViewById(R.id.et_message)).setText("Halo");
        // Typing alone, without sending, makes the app emit TYPING with the user's name, which the
        // peer must receive.
        idleUntil(() -> peer.got("TYPING", "Dewi Anggraini sedang mengetik..."), 10000);
        TextView subtitle = messager.findViewById(R.id.tv_subtitle);
        peer.call("TYPED", "status", true, "conversation_id", conversation);
        // TYPED true from the peer shows its typing text in the subtitle; TYPED false restores the
        // subtitle, which here reads as the peer's identifier.
        idleUntil(() -> subtitle.getText().toString().equals("Fajar Nugroho sedang mengetik..."), 10000);
        peer.call("TYPED", "status", false, "conversation_id", conversation);
        idleUntil(() -> subtitle.getText().toString().equals(FAJAR), 10000);

        messager.findViewById(R.id.button_kirim).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Halo") != null, 10000);
        idleUntil(() -> peer.got("NEW_MESSAGE_IN_CONVERSATION", "Halo"), 10000);
        // Right after sending, the own message shows the unread tick; it turns into the read tick
        // only after the peer sends READ_MESSAGE.
        assertTrue(readTick(row(list, R.id.text_message_body, "Halo"), R.drawable.ic_check_unselect));
        peer.call("READ_MESSAGE", "conversation_id", conversation);
        idleUntil(() -> readTick(row(list, R.id.text_message_body, "Halo"), R.drawable.ic_check_read), 10000);

        // A message the peer adds reaches the open screen by push alone.
        peer.call("ADD_MESSAGE", "conversation_id", conversation, "message", "Oke, sampai nanti");
        idleUntil(() -> row(list, R.id.text_message_body, "Oke, sampai nanti") != null, 10000);

        // The destroyed screen must leave the app's socket with the same listener counts as before
        // it opened.
        screen.destroy();
        assertEquals(before, listeners());
    }

    // A reused row of a private room without friends must not open the chat of the row before.
    @Test
    public void recycledRoomRowOpensItsOwnChat() {
        // Runs without the server: the adapter is built directly over two hand-made rooms inside a
        // bare activity.
        Activity chat = Robolectric.buildActivity(Activity.class).create().get();
        RoomChatModel withFriend = room("Andi Pratama", Arrays.asList(new FriendId("198101012006041101", "5101")));
        RoomChatModel alone = room("Mantan rekan", new ArrayList<>());
        RoomChatAdapter adapter = new RoomChatAdapter(chat, new ArrayList<>(Arrays.asList(withFriend, alone)));
        RoomChatAdapter.RoomChatHolder holder = adapter.onCreateViewHolder(new LinearLayout(chat), 0);
        // One holder is bound first to the room with a friend and then to the room without, so the
        // click must use the room bound last: the second room's conversation id and no friend_id.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals("c-Mantan rekan", opened.getStringExtra("conversation_id"));
        assertNull(opened.getStringExtra("friend_id"));
    }

    private static RoomChatModel room(String title, List<FriendId> friends) {
        // A minimal private room (typecode "1") whose conversation id is "c-" plus the title, for
        // example "c-Mantan rekan", so the intent shows which room a click opened.
        RoomChatModel room = new RoomChatModel();
        room.conversation_id = "c-" + title;
        room.id = "p1";
        room.title = title;
        room.typecode = "1";
        room.unread = "0";
        room.friendId = friends;
        room.lastMessages = new ArrayList<>();
        return room;
    }

    @Test
    public void ownMessageDeletesForEveryoneAndForMe() throws Exception {
        peer = new ChatPeer(TestSupport.login(HADI, PASSWORD));
        // The peer opens the conversation with a greeting, so the screen starts with one received
        // message before the user's two own messages.
        String conversation = peer.call("ADD_CONVERSATION", "title", "", "receiver_id", "5103", "message", "Halo Citra")
                .getJSONObject(0).getString("conversation_id");
        Messager messager = openRoom(openChat(CITRA), "Hadi Kusuma", Messager.class);
        RecyclerView list = messager.findViewById(R.id.listchat);
        EditText text = messager.findViewById(R.id.et_message);
        // Each send waits for its own row before the next one starts.
        for (String message : new String[]{"Pesan satu", "Pesan dua"}) {
            idleUntil(() -> list.getAdapter() != null, 10000);
            text.setText(message);
            messager.findViewById(R.id.button_kirim).performClick();
            idleUntil(() -> row(list, R.id.text_message_body, message) != null, 10000);
        }

        row(list, R.id.text_message_body, "Pesan satu").performClick();
        // The negative button deletes for everyone: the row shows the deleted-text view and hides
        // the body view, and the peer is told through MESSAGE_DELETED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Pesan satu") == null, 10000);
        View deleted = row(list, R.id.text_message_body, "Pesan ini telah dihapus");
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.text_message_body_deleted).getVisibility());
        assertEquals(View.GONE, deleted.findViewById(R.id.text_message_body).getVisibility());
        idleUntil(() -> peer.got("MESSAGE_DELETED", "Pesan ini telah dihapus"), 10000);

        row(list, R.id.text_message_body, "Pesan dua").performClick();
        // The positive button deletes for this user only: the row goes and two rows stay, the
        // greeting and the placeholder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Pesan dua") == null && count(list) == 2, 10000);

        // The server still holds three messages: the greeting, the placeholder at index 1, and the
        // second message at index 2, removed only on this user's side.
        JSONArray seen = peer.call("IN_CONVERSATION", "conversation_id", conversation).getJSONObject(0).getJSONArray("list_message");
        assertEquals(3, seen.length());
        assertEquals("Pesan dua", seen.getJSONObject(2).getString("message"));
        assertEquals("Pesan ini telah dihapus", seen.getJSONObject(1).getString("message"));
    }
}
