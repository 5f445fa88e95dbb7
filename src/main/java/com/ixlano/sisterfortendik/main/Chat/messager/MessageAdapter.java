/*
 * Binds group chat messages into a RecyclerView, choosing a sent or received row layout by
 * comparing each message's participant id with participant_id. The owner must set participant_id
 * and type before rows are created, and conversation_id before any delete action runs. Holder
 * constructors read type, and getItemViewType reads participant_id. Sent rows register their
 * read-status ImageView in two pending lists, so that setRead can later switch them to the read
 * icon and empty the lists. Delete actions from a sent row's dialog go through the hosting
 * GroupMessage screen via screenHandler and deleteForMe, so the context must be that screen.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.ConvertImage;
import com.ixlano.sisterfortendik.main.Chat.group.GroupMessage;
import com.ixlano.sisterfortendik.main.Chat.model.ListMessage;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Row kinds returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_MESSAGE_SENT = 1;
    public static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private Context context;
    private ArrayList<ListMessage> list;
    /**
     * Public fields the owner sets after construction: participant_id decides which messages count
     * as sent, type is read when holders are built, and conversation_id is passed to delete calls.
     * None has a default, so a null participant_id or type throws once rows are laid out.
     */
    public String type, participant_id, conversation_id;
    /**
     * Read-status icons of sent rows that were unread when bound. Entries are always added to both
     * lists together, so setRead can index them in step, and each pair refers to one and the same
     * ImageView.
     */
    private ArrayList<ImageView> imgList_readatPending = new ArrayList<>();
    private ArrayList<ImageView> imgList_deliveredPending = new ArrayList<>();

    public MessageAdapter(Context context, ArrayList<ListMessage> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getItemViewType(int position) {
        ListMessage chat = list.get(position);
        String participants_id = chat.getParticipantsId();

        // Calling equals on participant_id means it must be set before the list is shown. A
        // message whose participant id matches is drawn as sent; any other value, null included,
        // is drawn as received.
        if (participant_id.equals(participants_id))
            return VIEW_TYPE_MESSAGE_SENT;
        else
            return VIEW_TYPE_MESSAGE_RECEIVED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_MESSAGE_SENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_group_sent, parent, false);
                return new SentMessageHolder(view);
            case VIEW_TYPE_MESSAGE_RECEIVED:
                view = LayoutInflater.from(context).inflate(R.layout.item_group_received, parent, false);
                return new ReceivedMessageHolder(view);
        }

        // Not reached for types from getItemViewType, which only returns the two handled values.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListMessage chat = list.get(position);

        // The cast holds because onCreateViewHolder built the holder class that matches this same
        // view type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bindSentMsg(chat);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bindReceivedMsg(chat);
        }
    }

    public void setRead() {

        // Each pair is one ImageView, so the second call wins and every pending icon ends on
        // ic_check_read.
        for (int i = 0; i < imgList_readatPending.size(); i++) {
            imgList_readatPending.get(i).setImageResource(R.drawable.ic_check_unselect);
            imgList_deliveredPending.get(i).setImageResource(R.drawable.ic_check_read);

        }

        // removeAll with the list itself empties it, so a later setRead touches only rows bound as
        // unread after this call.
        imgList_readatPending.removeAll(imgList_readatPending);
        imgList_deliveredPending.removeAll(imgList_deliveredPending);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The open group screen's MessageHandler, or a fresh one for a new group (kode 1), which has
     * none; Delete For Everyone needs no list, and deleteForMe goes through the GroupHandler there.
     */
    private MessageHandler screenHandler() {
        MessageHandler handler = ((GroupMessage) context).messageHandler;
        return handler != null ? handler : new MessageHandler((AppCompatActivity) context);
    }

    /**
     * Deletes message_id for this user through the handler that holds the open screen's list.
     */
    private void deleteForMe(MessageHandler messageHandler, String message_id) {
        // Checked on the screen rather than on the passed handler, because screenHandler
        // substitutes a fresh handler when the screen has none; in that case the passed handler
        // goes unused.
        if (((GroupMessage) context).messageHandler == null) {
            ((GroupMessage) context).newGroupHandler.deleteForMe(message_id);
            return;
        }
        // The handler takes its arguments through fields, so they are set right before deleteForMe
        // reads them.
        messageHandler.message_id = message_id;
        messageHandler.conversation_id = conversation_id;
        messageHandler.deleteForMe();
    }

    public class SentMessageHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_bubble;
        private TextView tv_label_notice;
        private CircularImageView image_profile;
        private TextView tv_message, tv_time;
        private TextView tv_message_deleted, tv_time_deleted;
        private ImageView image_read_msg;

        public SentMessageHolder(@NonNull View itemView) {
            super(itemView);

            tv_label_notice = itemView.findViewById(R.id.text_message_notice);
            image_profile = itemView.findViewById(R.id.image_profil);
            tv_message = itemView.findViewById(R.id.text_message_body);
            tv_time = itemView.findViewById(R.id.text_message_time);
            tv_message_deleted = itemView.findViewById(R.id.text_message_body_deleted);
            tv_time_deleted = itemView.findViewById(R.id.text_message_time_deleted);
            image_read_msg = itemView.findViewById(R.id.image_read);
            layout_bubble = itemView.findViewById(R.id.layout_sent);

            // Both start hidden. Type "2" keeps the profile image hidden but still loads the
            // session photo into it; other type values change nothing further.
            tv_label_notice.setVisibility(View.GONE);
            image_profile.setVisibility(View.GONE);

            switch (type) {
                case "1":
                    image_profile.setVisibility(View.GONE);
                    break;
                case "2":
                    image_profile.setVisibility(View.GONE);
                    image_profile.setBorderWidth(0);
                    // An empty stored photo falls back to the bundled placeholder; otherwise the
                    // stored Base64 text goes through ConvertImage before Glide loads it. A new
                    // SessionClass is created for each read.
                    if ((new SessionClass((Activity) context).getFoto()).equals("")) {
                        Glide.with((Activity) context)
                                .load(R.drawable.ic_user_chat)
                                .into(image_profile);
                    } else {
                        Glide.with((Activity) context)
                                .load(new ConvertImage().convertBase64toImage(new SessionClass((Activity) context).getFoto()))
                                .into(image_profile);
                    }
                    break;
            }
        }

        /**
         * typecode, read_at and deletedat must be non-null, since typecode drives a switch and the
         * other two are compared with equals. A typecode other than "1" or "2" leaves the views as
         * an earlier bind left them.
         */
        public void bindSentMsg(ListMessage model) {
            String deletedat, message, waktu, read_at, typecode;
            typecode = model.getTypecode();
            model.getNama();
            message = model.getMessage();
            waktu = model.getCreatedAt();
            read_at = model.getReadAt();
            deletedat = model.getDeletedAt();

            switch (typecode) {
                case "1":

                    tv_label_notice.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    // Sent rows show their created time in tv_time_deleted whether or not the
                    // message is deleted, while tv_time stays hidden.
                    tv_time.setVisibility(View.GONE);
                    image_read_msg.setVisibility(View.VISIBLE);
                    tv_message.setText(message);
                    tv_time_deleted.setText(waktu);


                    // Both an empty value and the text "null" count as unread. Each getter also
                    // sets the icon, and the trailing getRead leaves it unread. The same check
                    // after the switch adds this view again, so an unread row of this kind enters
                    // each list twice.
                    if (read_at.equals("") || read_at.equals("null")) {
                        imgList_readatPending.add(getRead());
                        imgList_deliveredPending.add(getDelivered());
                        getRead();
                    } else {
                        getDelivered();
                    }

                    // A blank deletedat shows the normal bubble with text and icon. Otherwise the
                    // text and icon are hidden and the deleted label and bubble are shown.
                    if (deletedat.equals("") || deletedat.equals("null")) {

                        tv_message.setVisibility(View.VISIBLE);
                        tv_time_deleted.setVisibility(View.VISIBLE);
                        image_read_msg.setVisibility(View.VISIBLE);
                        tv_message_deleted.setVisibility(View.GONE);
                        layout_bubble.setBackground(context.getDrawable(R.drawable.message_sent));

                    } else {

                        tv_message.setVisibility(View.GONE);
                        tv_time_deleted.setText(waktu);
                        image_read_msg.setVisibility(View.GONE);
                        tv_message_deleted.setVisibility(View.VISIBLE);
                        tv_time_deleted.setVisibility(View.VISIBLE);
                        layout_bubble.setBackground(context.getDrawable(R.drawable.message_deleted_sent));

                    }

                    // The handler is looked up when the row is tapped, not when it is bound, so
                    // the screen's handler at that moment is the one used.
                    itemView.setOnClickListener(view -> {
                        MessageHandler messageHandler = screenHandler();
                        AlertDialogManager.showAlertDialogWithoutTitle(context, "Delete Message?")
                                .setNeutralButton(
                                        "Cancel", (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        })
                                .setPositiveButton(
                                        "Delete For Me", (dialogInterface, i) -> {
                                            // notifyDataSetChanged redraws every row after the
                                            // local delete. The Delete For Everyone branch below
                                            // does not refresh the list itself.
                                            deleteForMe(messageHandler, model.getId());
                                            notifyDataSetChanged();

                                        })
                                .setNegativeButton(
                                        "Delete For Everyone", (dialogInterface, i) -> {
                                            messageHandler.message_id = model.getId();
                                            messageHandler.conversation_id = conversation_id;
                                            messageHandler.delete_for_everyone();
                                        })
                                .show();
                    });
                    break;
                case "2":

                    // Notice rows hide every bubble view and show the message as grey hint text in
                    // the notice label.
                    tv_label_notice.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    image_read_msg.setVisibility(View.GONE);
                    tv_message_deleted.setVisibility(View.GONE);
                    tv_time_deleted.setVisibility(View.GONE);
                    tv_label_notice.setHint(message);
                    tv_label_notice.setHintTextColor(Color.parseColor("#95a5a6"));

                    // Notice rows offer only Cancel and Delete For Me.
                    itemView.setOnClickListener(view -> {
                        MessageHandler messageHandler = screenHandler();
                        AlertDialogManager.showAlertDialogWithoutTitle(context, "Delete Message?")
                                .setNeutralButton(
                                        "Cancel", (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        })
                                .setPositiveButton(
                                        "Delete For Me", (dialogInterface, i) -> {
                                            deleteForMe(messageHandler, model.getId());
                                            notifyDataSetChanged();

                                        }).show();
                    });
                    break;
            }


            // Runs for every typecode, including notice rows where the icon is hidden, so unread
            // notice rows also join the pending lists.
            if (read_at.equals("") || read_at.equals("null")) {
                imgList_readatPending.add(getRead());
                imgList_deliveredPending.add(getDelivered());
                getRead();
            } else {
                getDelivered();
            }

        }

        /**
         * Both getters set the shared icon and then return it, so calling them only for the return
         * value still changes what the icon shows; the last call made decides it.
         */
        public ImageView getRead() {
            image_read_msg.setImageResource(R.drawable.ic_check_unselect);
            return image_read_msg;
        }

        public ImageView getDelivered() {
            image_read_msg.setImageResource(R.drawable.ic_check_read);
            return image_read_msg;
        }
    }

    public class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        private TextView tv_label_notice;
        private CircularImageView image_profile_member;
        private TextView tv_name_received, tv_message, tv_time;
        private LinearLayout layout_bubble;
        private TextView tv_message_deleted, tv_time_deleted;

        public ReceivedMessageHolder(@NonNull View itemView) {
            super(itemView);

            tv_label_notice = itemView.findViewById(R.id.text_message_notice);
            image_profile_member = itemView.findViewById(R.id.image_profil_member);
            tv_name_received = itemView.findViewById(R.id.tv_nama_received);
            tv_message = itemView.findViewById(R.id.text_message_body);
            tv_time = itemView.findViewById(R.id.text_message_time);
            tv_message_deleted = itemView.findViewById(R.id.text_message_body_deleted);
            tv_time_deleted = itemView.findViewById(R.id.text_message_time_deleted);
            layout_bubble = itemView.findViewById(R.id.linearLayout3);

            tv_message_deleted.setVisibility(View.GONE);
            tv_label_notice.setVisibility(View.GONE);

            // This only sets the starting visibility; bindReceivedMsg sets the member image again
            // for each row.
            switch (type) {
                case "1":
                    image_profile_member.setVisibility(View.GONE);
                    break;
                case "2":
                    image_profile_member.setVisibility(View.VISIBLE);
                    break;
            }

        }


        /**
         * typecode and deletedat must be non-null, because they are switched on and compared with
         * equals. Any other typecode leaves the views as an earlier bind left them.
         */
        public void bindReceivedMsg(ListMessage model) {
            String message, waktu, nama, typecode, deletedat;
            nama = model.getNama();
            message = model.getMessage();
            waktu = model.getCreatedAt();
            deletedat = model.getDeletedAt();
            typecode = model.getTypecode();
            // Logs each bound typecode at error level under TAG.
            Log.e(TAG, "bindReceivedMsg: " + typecode);

            switch (typecode) {
                case "1":
                    // Every view's visibility is set again here because a recycled holder may last
                    // have shown a notice row.
                    image_profile_member.setVisibility(View.VISIBLE);
                    tv_name_received.setVisibility(View.VISIBLE);
                    tv_label_notice.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);
                    tv_message.setText(message);
                    tv_time.setText(waktu);

                    if (deletedat.equals("") || deletedat.equals("null")) {
                        tv_name_received.setText(nama);
                        tv_message.setVisibility(View.VISIBLE);
                        tv_time.setVisibility(View.VISIBLE);
                        tv_message_deleted.setVisibility(View.GONE);
                        tv_time_deleted.setVisibility(View.GONE);
                        layout_bubble.setBackground(context.getDrawable(R.drawable.message_received));
                    } else {
                        tv_name_received.setText(nama);
                        // Deleted received rows show the deletedAt field as their time, while sent
                        // rows keep the created time.
                        tv_time_deleted.setText(model.deletedAt);
                        tv_message.setVisibility(View.GONE);
                        tv_time.setVisibility(View.GONE);
                        tv_message_deleted.setVisibility(View.VISIBLE);
                        tv_time_deleted.setVisibility(View.VISIBLE);
                        layout_bubble.setBackground(context.getDrawable(R.drawable.message_deleted_received));
                    }
                    break;
                case "2":
                    // Notice rows hide the member image, name and bubble views, and show the
                    // message as grey hint text instead.
                    image_profile_member.setVisibility(View.GONE);
                    tv_name_received.setVisibility(View.GONE);
                    tv_label_notice.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_message_deleted.setVisibility(View.GONE);
                    tv_time_deleted.setVisibility(View.GONE);
                    tv_label_notice.setHint(message);
                    tv_label_notice.setHintTextColor(Color.parseColor("#95a5a6"));
                    break;
            }


        }
    }
}
