/*
 * Robolectric tests of the app's group chat screens run against the stub server. They cover
 * creating a group from searched users, chatting in a group, the group info dialog as admin and as
 * plain member, and the blocked-contacts list. They reuse ChatTest's users, screen-opening
 * helpers, listener count and event holding, and use a ChatPeer logged in as another user to check
 * the server's side. Local helpers follow a started intent to its screen, run a search and wait
 * for a fresh result list, open the info dialog and accept an alert dialog. Both connections are
 * disconnected after each test.
 */
package com.ixlano.sisterfortendik.chat;

import static com.ixlano.sisterfortendik.chat.ChatTest.CITRA;
import static com.ixlano.sisterfortendik.chat.ChatTest.DEWI;
import static com.ixlano.sisterfortendik.chat.ChatTest.EKO;
import static com.ixlano.sisterfortendik.chat.ChatTest.FAJAR;
import static com.ixlano.sisterfortendik.chat.ChatTest.GITA;
import static com.ixlano.sisterfortendik.chat.ChatTest.HADI;
import static com.ixlano.sisterfortendik.chat.ChatTest.openChat;
import static com.ixlano.sisterfortendik.TestSupport.idleUntil;
import static com.ixlano.sisterfortendik.chat.ChatPeer.PASSWORD;
import static com.ixlano.sisterfortendik.chat.ChatPeer.count;
import static com.ixlano.sisterfortendik.chat.ChatPeer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.main.Chat.Chat;
import com.ixlano.sisterfortendik.main.Chat.chat_setting.LingkupChat;
import com.ixlano.sisterfortendik.main.Chat.group.AddMemberGroup;
import com.ixlano.sisterfortendik.main.Chat.group.BuatGroup;
import com.ixlano.sisterfortendik.main.Chat.group.GroupMessage;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * Jobs 43-46: creating a group, group chat, group info for admins and members, blocked contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * A seeded user used only by this class, beside the users shared from ChatTest.
     */
    static final String RINA = "198202022007042102";

    /**
     * The second user's connection; null unless a test logs one in.
     */
    private ChatPeer peer;

    @BeforeClass
    public static void stub() throws Exception {
        TestSupport.startStub();
    }

    @After
    public void close() {
        // Runs after every test, so neither connection stays open into the next.
        if (peer != null) peer.socket.disconnect();
        if (Server.getSocket() != null) Server.getSocket().disconnect();
    }

    /**
     * Requires that from has started an activity since its last started intent was taken; that
     * screen is asserted and run through setup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Searches and waits for the new result list. */
    private static void search(Activity screen, String term, RecyclerView result) {
        // The adapter present before the search is kept because the wait treats a different,
        // non-empty adapter as the sign of new results; without it, old results could be read.
        RecyclerView.Adapter<?> before = result.getAdapter();
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> result.getAdapter() != before && count(result) > 0, 10000);
    }

    /**
     * Opens the info dialog from the info icon and waits up to 5 seconds for the fragment tagged
     * "InfoGroup", then up to 10 seconds for its member list to fill; it returns the dialog's
     * view.
     */
    private static View infoGroup(GroupMessage group) {
        group.findViewById(R.id.im_info).performClick();
        idleUntil(() -> group.getSupportFragmentManager().findFragmentByTag("InfoGroup") != null, 5000);
        View info = ((DialogFragment) group.getSupportFragmentManager().findFragmentByTag("InfoGroup")).getView();
        idleUntil(() -> count(info.findViewById(R.id.rc_daftar_anggota)) > 0, 10000);
        return info;
    }

    /** Waits for a dialog, presses its positive button and returns its message. */
    private static String okDialog() {
        // The message is read before clicking, and the wait for the dialog to close keeps a
        // following okDialog from seeing this same dialog still showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing(), 5000);
        return message;
    }

    @Test
    public void groupIsCreatedFromSearchedUsers() throws Exception {
        Chat chat = openChat(RINA);
        chat.findViewById(R.id.fab_search).performClick();
        SearchUser search = next(chat, SearchUser.class);
        search.findViewById(R.id.button_create_grup).performClick();
        BuatGroup create = next(search, BuatGroup.class);
        RecyclerView result = create.findViewById(R.id.rc_list_user);
        search(create, "Gita", result);
        // Picking a result adds the user to the new-members list, which makes the save button
        // visible.
        row(result, R.id.tv_nama_chat, "Gita Permata").performClick();
        assertEquals(1, count(create.findViewById(R.id.rc_anggota_baru)));
        View save = create.findViewById(R.id.fab_simpan);
        assertEquals(View.VISIBLE, save.getVisibility());

        // Found again beside another chosen user, the chosen user shows chosen; tapped off and on,
        // it is chosen again.
        search(create, "Hadi", result);
        row(result, R.id.tv_nama_chat, "Hadi Kusuma").performClick();
        search(create, "Gita", result);
        View gita = row(result, R.id.tv_nama_chat, "Gita Permata");
        ImageButton select = gita.findViewById(R.id.im_select_user);
        Drawable.ConstantState chosen = create.getDrawable(R.drawable.ic_check_select).getConstantState();
        assertEquals(chosen, select.getDrawable().getConstantState());
        gita.performClick();
        assertEquals(1, count(create.findViewById(R.id.rc_anggota_baru)));
        gita.performClick();
        assertEquals(2, count(create.findViewById(R.id.rc_anggota_baru)));
        assertEquals(chosen, select.getDrawable().getConstantState());
        // Tapping the second user again takes them off, leaving one chosen member.
        search(create, "Hadi", result);
        row(result, R.id.tv_nama_chat, "Hadi Kusuma").performClick();
        assertEquals(1, count(create.findViewById(R.id.rc_anggota_baru)));

        save.performClick();
        // Saving with an empty name is refused with a toast; once a name is set, saving starts the
        // group screen.
        assertEquals("Nama group tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        ((TextInputLayout) create.findViewById(R.id.et_nama_group)).getEditText().setText("Kelompok Riset");
        save.performClick();
        // As in ChatTest, listener counts are taken, the event thread is held while the screen is
        // built and early pushes are fed in, and only then are events released.
        String before = ChatTest.listeners();
        Intent intent = shadowOf(create).getNextStartedActivity();
        CountDownLatch held = ChatTest.holdSocketEvents();
        ActivityController<GroupMessage> screen = Robolectric.buildActivity(GroupMessage.class, intent).setup();
        ChatTest.earlyPushes();
        held.countDown();
        GroupMessage group = screen.get();
        TextView title = group.findViewById(R.id.tv_title);
        RecyclerView list = group.findViewById(R.id.listchat);
        // The new group shows its name, the subtitle "1 members" and a single creation notice row.
        idleUntil(() -> title.getText().toString().equals("Kelompok Riset") && count(list) == 1, 10000);
        assertEquals("1 members", ((TextView) group.findViewById(R.id.tv_subtitle)).getText().toString());
        assertNotNull(row(list, R.id.text_message_notice, "Rina Marlina membuat group \"Kelompok Riset\""));
        ((EditText) group.findViewById(R.id.et_message)).setText("Salah kirim");
        group.findViewById(R.id.button_kirim).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Salah kirim") != null, 10000);
        row(list, R.id.text_message_body, "Salah kirim").performClick();
        // The negative button deletes the own message for everyone, leaving a placeholder; the
        // positive button on the placeholder and then on the notice removes each locally, down to
        // an empty list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Pesan ini telah dihapus") != null, 10000);
        assertEquals(View.VISIBLE, row(list, R.id.text_message_body, "Pesan ini telah dihapus")
                .findViewById(R.id.text_message_body_deleted).getVisibility());
        row(list, R.id.text_message_body, "Pesan ini telah dihapus").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(list) == 1, 10000);
        row(list, R.id.text_message_notice, "Rina Marlina membuat group \"Kelompok Riset\"").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(list) == 0, 10000);

        peer = new ChatPeer(TestSupport.login(GITA, PASSWORD));
        // The chosen member's room list on the server includes the group, so it was created with
        // that member.
        assertTrue(peer.call("ROOM_CHAT").toString().contains("Kelompok Riset"));
        screen.destroy();
        // The destroyed group screen must leave the same listener counts as before it opened.
        assertEquals(before, ChatTest.listeners());
    }

    @Test
    public void groupChatSendsAndReceivesWithNamesAndNotices() throws Exception {
        // The peer is a member of the seeded group, so it receives this user's messages and can
        // send into the group.
        peer = new ChatPeer(TestSupport.login(EKO, PASSWORD));
        Chat chat = openChat(FAJAR);
        String before = ChatTest.listeners();
        CountDownLatch held = ChatTest.holdSocketEvents();
        ActivityController<GroupMessage> screen = ChatTest.roomScreen(chat, "Panitia Wisuda", GroupMessage.class);
        ChatTest.earlyPushes();
        held.countDown();
        GroupMessage group = screen.get();
        RecyclerView list = group.findViewById(R.id.listchat);
        // The seeded group loads with two rows, a creation notice and a received message labelled
        // with its sender's name, and its subtitle reads "3 Members".
        idleUntil(() -> count(list) == 2, 10000);
        assertEquals("3 Members", ((TextView) group.findViewById(R.id.tv_subtitle)).getText().toString());
        assertNotNull(row(list, R.id.text_message_notice, "Eko Saputra membuat group \"Panitia Wisuda\""));
        View received = row(list, R.id.text_message_body, "Undangan sudah dicetak");
        assertEquals("Hadi Kusuma", ((TextView) received.findViewById(R.id.tv_nama_received)).getText().toString());

        // The peer looks the conversation up by the id the screen holds and uses the returned id
        // to send into it.
        String conversation = peer.call("IN_CONVERSATION", "conversation_id", group.conversation_id).getJSONObject(0).getString("conversation_id");
        ((EditText) group.findViewById(R.id.et_message)).setText("Siap, saya cek");
        group.findViewById(R.id.button_kirim).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Siap, saya cek") != null, 10000);
        assertNotNull(row(list, R.id.text_message_body, "Siap, saya cek").findViewById(R.id.image_read));
        // The peer must receive the sent message with the sender's name; the positive button then
        // deletes it for this user only, back to two rows.
        idleUntil(() -> peer.got("NEW_MESSAGE_IN_CONVERSATION", "Fajar Nugroho"), 10000);
        row(list, R.id.text_message_body, "Siap, saya cek").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> row(list, R.id.text_message_body, "Siap, saya cek") == null && count(list) == 2, 10000);

        peer.call("ADD_MESSAGE", "conversation_id", conversation, "message", "Terima kasih");
        // A message the peer adds reaches the open group by push and is labelled with the peer's
        // name.
        idleUntil(() -> row(list, R.id.text_message_body, "Terima kasih") != null, 10000);
        assertEquals("Eko Saputra", ((TextView) row(list, R.id.text_message_body, "Terima kasih")
                .findViewById(R.id.tv_nama_received)).getText().toString());
        screen.destroy();
        assertEquals(before, ChatTest.listeners());
    }

    @Test
    public void adminRenamesAddsRemovesAndDeletesGroup() throws Exception {
        peer = new ChatPeer(TestSupport.login(GITA, PASSWORD));
        Chat chat = openChat(HADI);
        GroupMessage group = ChatTest.openRoom(chat, "Tim IT", GroupMessage.class);
        // The admin's own row shows the admin marker among three members.
        View info = infoGroup(group);
        RecyclerView members = info.findViewById(R.id.rc_daftar_anggota);
        assertEquals(3, count(members));
        assertEquals(View.VISIBLE, row(members, R.id.tv_nama_chat, "Hadi Kusuma").findViewById(R.id.tv_statusadmin).getVisibility());

        // Renaming confirms through a dialog, and the info dialog then shows the new name.
        info.findViewById(R.id.edit_group_name).performClick();
        ((EditText) info.findViewById(R.id.et_nama_group)).setText("Tim IT Kampus");
        info.findViewById(R.id.simpan_group_name).performClick();
        assertEquals("Nama group berhasil diubah", okDialog());
        TextView name = info.findViewById(R.id.tv_nama_group);
        idleUntil(() -> name.getText().toString().equals("Tim IT Kampus"), 10000);

        // Each member row has its own remove button; after the confirmation the list shrinks to
        // two.
        row(members, R.id.tv_nama_chat, "Rina Marlina").findViewById(R.id.btn_remove_member).performClick();
        assertEquals("Rina Marlina telah dikeluarkan dari group", okDialog());
        idleUntil(() -> row(members, R.id.tv_nama_chat, "Rina Marlina") == null && count(members) == 2, 10000);

        // The first visit is left with the back arrow, which finishes the screen without adding
        // anyone; on the second visit save stays hidden until someone is picked, and saving
        // reports one added member and finishes.
        info.findViewById(R.id.button_add_member).performClick();
        AddMemberGroup add = next(group, AddMemberGroup.class);
        RecyclerView result = add.findViewById(R.id.rc_list_user);
        search(add, "Dewi", result);
        row(result, R.id.tv_nama_chat, "Dewi Anggraini").performClick();
        add.findViewById(R.id.im_back_arrow).performClick();
        assertTrue(add.isFinishing());
        info.findViewById(R.id.button_add_member).performClick();
        add = next(group, AddMemberGroup.class);
        assertEquals(View.GONE, add.findViewById(R.id.fab_simpan).getVisibility());
        result = add.findViewById(R.id.rc_list_user);
        search(add, "Dewi", result);
        row(result, R.id.tv_nama_chat, "Dewi Anggraini").performClick();
        add.findViewById(R.id.fab_simpan).performClick();
        assertEquals("1 anggota berhasil ditambahkan", okDialog());
        assertTrue(add.isFinishing());
        idleUntil(() -> row(members, R.id.tv_nama_chat, "Dewi Anggraini") != null && count(members) == 3, 10000);

        // For an admin this button deletes the group; confirming finishes the group screen.
        Button delete = info.findViewById(R.id.button_hapus_group);
        assertEquals("Hapus Group", delete.getText().toString());
        delete.performClick();
        okDialog();
        assertTrue(group.isFinishing());
        // Polls until the peer's room list on the server no longer holds the group; a failed call
        // ends the wait as an AssertionError carrying the cause.
        idleUntil(() -> {
            try {
                return !peer.call("ROOM_CHAT").toString().contains("Tim IT");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    @Test
    public void memberCanOnlyLeaveGroup() throws Exception {
        peer = new ChatPeer(TestSupport.login(GITA, PASSWORD));
        Chat chat = openChat(CITRA);
        GroupMessage group = ChatTest.openRoom(chat, "Arisan", GroupMessage.class);
        String conversation = group.conversation_id;
        View info = infoGroup(group);
        RecyclerView members = info.findViewById(R.id.rc_daftar_anggota);
        Button leave = info.findViewById(R.id.button_hapus_group);
        // A plain member's button reads "Leave Group" once membership has loaded; adding, renaming
        // and removing are unavailable.
        idleUntil(() -> leave.getText().toString().equals("Leave Group"), 10000);
        assertEquals(View.INVISIBLE, info.findViewById(R.id.button_add_member).getVisibility());
        assertFalse(info.findViewById(R.id.edit_group_name).isEnabled());
        assertEquals(View.INVISIBLE, row(members, R.id.tv_nama_chat, "Eko Saputra").findViewById(R.id.btn_remove_member).getVisibility());

        // Leaving is confirmed, announced by a toast and finishes the screen.
        leave.performClick();
        okDialog();
        assertEquals("Leave Group", ShadowToast.getTextOfLatestToast());
        assertTrue(group.isFinishing());
        // The server must drop the conversation to two participants, and the last history message
        // must be the leave notice.
        idleUntil(() -> {
            try {
                return peer.call("GET_CONVERSATION", "conversation_id", conversation).getJSONObject(0)
                        .getJSONArray("participants_id").length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
        JSONArray history = peer.call("IN_CONVERSATION", "conversation_id", conversation).getJSONObject(0).getJSONArray("list_message");
        assertEquals("Citra Lestari keluar dari group", history.getJSONObject(history.length() - 1).getString("message"));
    }

    @Test
    public void blockedContactsAreListedAndUnblocked() throws Exception {
        peer = new ChatPeer(TestSupport.login(HADI, PASSWORD));
        // The peer's attempt to open a conversation with this user is refused as blocked, which
        // the final step checks again.
        assertEquals("Percakapan ini diblokir", peer.call("ADD_CONVERSATION", "title", "", "receiver_id", "5104", "message", "Halo")
                .getJSONObject(0).getString("message"));
        Chat chat = openChat(DEWI);
        // Swapping the gateway makes the settings screen's load fail with a system error; finally
        // puts it back, so a failed assertion cannot leave it broken.
        Server.MESSENGER = TestSupport.brokenGateway();
        try {
            shadowOf(chat).clickMenuItem(R.id.chat_setting);
            next(chat, LingkupChat.class);
            TestSupport.assertReported("Terjadi Kesalahan Sistem");
        } finally {
            TestSupport.repair();
        }
        // Opened again with a working gateway, the screen lists two blocked contacts.
        shadowOf(chat).clickMenuItem(R.id.chat_setting);
        LingkupChat blocked = next(chat, LingkupChat.class);
        RecyclerView list = blocked.findViewById(R.id.rc_kontak_block);
        idleUntil(() -> count(list) == 2, 10000);

        // Tapping a contact and confirming unblocks it: a toast confirms, the list keeps only the
        // other contact, and the peer can now open the conversation.
        row(list, R.id.tv_nama_chat, "Hadi Kusuma").performClick();
        okDialog();
        idleUntil(() -> "Blokir Hadi Kusuma telah dibuka".equals(ShadowToast.getTextOfLatestToast()), 10000);
        idleUntil(() -> count(list) == 1 && row(list, R.id.tv_nama_chat, "Rina Marlina") != null, 10000);
        assertTrue(peer.call("ADD_CONVERSATION", "title", "", "receiver_id", "5104", "message", "Halo")
                .getJSONObject(0).has("conversation_id"));
    }
}
