/*
 * Shows chat messages in a RecyclerView with a sent layout and a received layout, chosen per row
 * by comparing two participant ids on each model. Sent rows show a read mark and open a delete
 * dialog on tap, which passes the message and conversation ids to the handler of the hosting
 * Messager activity and calls one of its delete methods. Received rows show the message, or a
 * deleted placeholder with only the time. Sent rows without a read time are recorded in two
 * pending lists, and setRead later changes their icons and empties both lists.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.main.Chat.model.SingleModel;

import java.util.ArrayList;

public class SingleMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and load drawables, and cast to Messager when a sent row is tapped, so
     * it must be that activity.
     */
    private Context context;
    /**
     * The constructor keeps the caller's list object, and addItem appends to that same list.
     */
    private ArrayList<SingleModel> list;
    public static final int VIEW_TYPE_MESSAGE_SENT = 1;
    public static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;


    /**
     * Filled in pairs by bindSentMsg, so the same index in both lists refers to the same row's
     * read-mark view. A row bound again while unread is added again.
     */
    private ArrayList<ImageView> imgList_readatPending = new ArrayList<>();
    private ArrayList<ImageView> imgList_deliveredPending = new ArrayList<>();

    public SingleMessageAdapter(Context context, ArrayList<SingleModel> list) {
        this.context = context;
        this.list = list;
    }


    public void addItem(SingleModel chatModel){
        list.add(chatModel);
        // Notifies only the new last position, for example position 4 once the list holds five
        // items.
        notifyItemInserted(list.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case VIEW_TYPE_MESSAGE_SENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_singgle_sent, parent, false);
                return new SentMessageHolder(view);
            case VIEW_TYPE_MESSAGE_RECEIVED:
                view = LayoutInflater.from(context).inflate(R.layout.item_single_received, parent, false);
                return new ReceivedMessageHolder(view);
        }
        // Reached only for a view type other than 1 or 2, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SingleModel chatModel = list.get(position);

        switch (holder.getItemViewType()){
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bindSentMsg(chatModel);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bindReceivedMsg(chatModel);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        SingleModel chatModel = list.get(position);

        String key = chatModel.getParticipant_id();
        String value = chatModel.getParticipants_id();
        // A message counts as sent when getParticipant_id equals getParticipants_id. The first
        // value must be non-null because equals is called on it.
        if (key.equals(value)) {
            return VIEW_TYPE_MESSAGE_SENT;
        }
            return VIEW_TYPE_MESSAGE_RECEIVED;
    }

    public class SentMessageHolder extends RecyclerView.ViewHolder{
        private TextView tv_message,tv_time,tv_message_deleted,tv_time_deleted;
        private ImageView image_read_msg;
        private CircularImageView image_profile;
        private LinearLayout layout_bubble;
        public SentMessageHolder(@NonNull View itemView) {
            super(itemView);
            image_profile = itemView.findViewById(R.id.image_profil);
            tv_message = itemView.findViewById(R.id.text_message_body);
            tv_time = itemView.findViewById(R.id.text_message_time);
            tv_message_deleted = itemView.findViewById(R.id.text_message_body_deleted);
            tv_time_deleted = itemView.findViewById(R.id.text_message_time_deleted);
            image_read_msg = itemView.findViewById(R.id.image_read);
            layout_bubble = itemView.findViewById(R.id.layout_sent);
        }

        public void bindSentMsg(SingleModel chatModel){
            String message = chatModel.getMessage();
            String waktu = chatModel.getCreated_at();
            String read_at = chatModel.getRead_at();
            String deletedat = chatModel.getDeleted_at();
            // type is read here but not used in this method.
            String type = chatModel.getTypecode();

            tv_message.setText(message);
            tv_time.setText(waktu);
            image_profile.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
            // Sent rows show their time in tv_time_deleted in both branches below, so tv_time
            // stays hidden.
            tv_time.setVisibility(View.GONE);
            image_read_msg.setVisibility(View.VISIBLE);
            tv_message.setText(message);
            tv_time_deleted.setText(waktu);
            // An empty read_at or the text "null" means unread. In this branch the icon is set
            // three times on the same view and ends as ic_check_unselect. Otherwise it ends as
            // ic_check_read.
            if (read_at.equals("") || read_at.equals("null")){
                imgList_readatPending.add(getRead());
                imgList_deliveredPending.add(getDelivered());
                getRead();
            } else getDelivered();
            // A non-empty deleted_at other than "null" switches the row to the deleted placeholder
            // and hides the read mark.
            if (deletedat.equals("") || deletedat.equals("null")){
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

            // Each click gives the open screen's handler the message and conversation id just
            // before the delete call. Only "Delete For Me" refreshes the list here.
            itemView.setOnClickListener(v -> {
                // The cast runs at tap time, so a non-Messager context fails only when a row is
                // clicked.
                SingleMessageHandler messageHandler = ((Messager) context).messageHandler;
                AlertDialogManager.showAlertDialogWithoutTitle(context, "Delete Message?")
                    .setNeutralButton("Cancel", (dialog,which) -> dialog.dismiss())
                    .setPositiveButton("Delete For Me", (dialog,which) ->{
                        messageHandler.message_id = chatModel.getId();
                        messageHandler.conversation_id = chatModel.getConversation_id();
                        messageHandler.deleteForMe();
                        notifyDataSetChanged();
                    })
                    .setNegativeButton("Delete For Everyone", (dialog,which) -> {
                        messageHandler.message_id = chatModel.getId();
                        messageHandler.conversation_id = chatModel.getConversation_id();
                        messageHandler.delete_for_everyone();
                    })
                    .show();
            });
        }

        /**
         * getRead and getDelivered both change and return the holder's single image_read_msg view,
         * so both lists receive the same object for one bind.
         */
        public ImageView getRead(){
            image_read_msg.setImageResource(R.drawable.ic_check_unselect);
            return image_read_msg;
        }

        public ImageView getDelivered(){
            image_read_msg.setImageResource(R.drawable.ic_check_read);
            return image_read_msg;
        }
    }

    /**
     * Each pair holds one view, which is set to unselect and then to read, so it ends as
     * ic_check_read. Indexing both lists with one counter relies on them always growing together.
     */
    public void setRead(){
        for (int i=0; i<imgList_readatPending.size(); i++){
            imgList_readatPending.get(i).setImageResource(R.drawable.ic_check_unselect);
            imgList_deliveredPending.get(i).setImageResource(R.drawable.ic_check_read);
        }
        // removeAll with the list itself as its argument empties the list, so a second call to
        // setRead does nothing.
        imgList_readatPending.removeAll(imgList_readatPending);
        imgList_deliveredPending.removeAll(imgList_deliveredPending);
    }

    public class ReceivedMessageHolder extends RecyclerView.ViewHolder{
        private TextView tv_message,tv_time,tv_message_deleted,tv_time_deleted;
        private CircularImageView image_profile_member;
        private LinearLayout layout_bubble;
        public ReceivedMessageHolder(@NonNull View itemView) {
            super(itemView);
            image_profile_member = itemView.findViewById(R.id.image_profil_member);
            tv_message = itemView.findViewById(R.id.text_message_body);
            tv_time = itemView.findViewById(R.id.text_message_time);
            tv_message_deleted = itemView.findViewById(R.id.text_message_body_deleted);
            tv_time_deleted = itemView.findViewById(R.id.text_message_time_deleted);
            layout_bubble = itemView.findViewById(R.id.linearLayout3);
            // These are defaults only. bindReceivedMsg sets both text views' visibility again on
            // every bind.
            tv_message_deleted.setVisibility(View.GONE);
            image_profile_member.setVisibility(View.GONE);
        }
        /**
         * deleted_at must be non-null, since equals is called on it.
         */
        public void bindReceivedMsg(SingleModel chatModel){
            String message = chatModel.getMessage();
            String waktu = chatModel.getCreated_at();
            String deletedat = chatModel.getDeleted_at();

            tv_message.setText(message);
            tv_time.setText(waktu);

            // Not deleted: the normal text and time are shown, and both deleted views are hidden.
            if (deletedat.equals("") || deletedat.equals("null")){
                tv_message.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(waktu);
                tv_message_deleted.setVisibility(View.GONE);
                tv_time_deleted.setVisibility(View.GONE);
                layout_bubble.setBackground(context.getDrawable(R.drawable.message_received));
            } else {
                // Deleted: only the placeholder text and the time in tv_time_deleted remain, on
                // the deleted bubble background.
                tv_message.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv_time_deleted.setText(waktu);
                tv_message_deleted.setVisibility(View.VISIBLE);
                tv_time_deleted.setVisibility(View.VISIBLE);
                layout_bubble.setBackground(context.getDrawable(R.drawable.message_deleted_received));
            }
        }
    }

}
