package com.ixlano.sisterfortendik.main.Chat.room;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.group.GroupMessage;
import com.ixlano.sisterfortendik.main.Chat.messager.Messager;
import com.ixlano.sisterfortendik.main.Chat.model.FriendId;
import com.ixlano.sisterfortendik.main.Chat.model.RoomChatModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists chat rooms. A typecode of "1" opens Messager for a one-to-one chat, and "2" opens
 * GroupMessage.
 */
public class RoomChatAdapter extends RecyclerView.Adapter<RoomChatAdapter.RoomChatHolder> {

	private static final String TAG = RoomChatAdapter.class.getSimpleName();
	private Context context;
	private ArrayList<RoomChatModel> list;

	public RoomChatAdapter(Context context, ArrayList<RoomChatModel> list) {
		this.context = context;
		this.list = list;
	}

	@NonNull
	@Override
	public RoomChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_roomchat,parent,false);
		return new RoomChatHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RoomChatHolder holder, int position) {
		holder.bindRoom(list.get(position));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * member and single_friendId are set in bindRoom and read when the row is tapped. Each bind
	 * clears them first, so a room without friends never opens the chat of the row bound before.
	 */
	public class RoomChatHolder extends RecyclerView.ViewHolder {

		private View view_background, view_notif;
		private TextView tv_name_chat, tv_message, tv_unread, tv_createdat;
		private ImageView image_user;

		private FriendId friendId = null;

		private String member;
		private String single_friendId;


		public RoomChatHolder(@NonNull View itemView) {
			super(itemView);

			view_background = itemView.findViewById(R.id.view_background);
			view_notif  = itemView.findViewById(R.id.v_layout);
			image_user = itemView.findViewById(R.id.ic_user_chat);
			tv_name_chat = itemView.findViewById(R.id.title);
			tv_message = itemView.findViewById(R.id.message);
			tv_unread = itemView.findViewById(R.id.unread);
			tv_createdat = itemView.findViewById(R.id.createdat);

			// setBackground needs API 16; older devices keep the layout's own background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view_background.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba,  20f));
			}

		}

		public void bindRoom(RoomChatModel model){

			tv_name_chat.setText(model.getTitle());
			member = null;
			single_friendId = null;
			tv_message.setHint("");
			tv_createdat.setText("");
			JSONArray array = new JSONArray();
			ArrayList<String> friendList = new ArrayList<>();
			try {
				// A typecode other than "1" or "2" sets no icon, preview text or member, so this
				// reused holder keeps the icon it showed before.
				if (model.getTypecode().equals("1")) {

					Glide.with(context)
							.load(R.drawable.ic_user_chat)
							.into(image_user);

					// Each pass overwrites the previous one, so only the last entry of
					// getLastMessages() stays on screen. An empty list leaves both cleared.
					for (int i = 0; i < model.getLastMessages().size(); i++){
						tv_message.setHint(model.getLastMessages().get(i).getMessage());
						tv_createdat.setText(model.getLastMessages().get(i).getCreatedAt());
					}

					// Only the first friend entry is used. With an empty list, get(0) throws
					// before member is set, and the catch below absorbs it; both stay null.
					member = model.getFriendId().get(0).getNim();
					single_friendId = model.getFriendId().get(0).getIdpersonal();

				} else if (model.getTypecode().equals("2")) {

					Glide.with(context)
							.load(R.drawable.ic_group_chat)
							.into(image_user);

					for (int i = 0; i < model.getLastMessages().size(); i++){
						tv_message.setHint(model.getLastMessages().get(i).getNama()+": "+ model.getLastMessages().get(i).getMessage());
						tv_createdat.setText(model.getLastMessages().get(i).getCreatedAt());
					}

					// For groups, member is a count label such as "3 members", not a nim, yet it
					// is still sent as the "nim" extra.
					member = model.getFriendId().size()+" members";

					// each group member is passed on as a JSON string
					for (int i = 0; i < model.getFriendId().size(); i++){
						JSONObject object = new JSONObject();
						object.put("nim", model.getFriendId().get(i).getNim());
						object.put("idpersonal", model.getFriendId().get(i).getIdpersonal());
						friendList.add(object.toString());
					}

				}
			} catch (Exception e) {
				// Any exception only ends the type-specific part; the unread badge and click
				// listener below are still set.
				e.printStackTrace();
			}



			tv_unread.setText(model.getUnread());
			// Only the exact string "0" hides the badge and dot; "" or "00" show them.
			if (model.getUnread().equals("0")){
				tv_unread.setVisibility(View.INVISIBLE);
				view_notif.setVisibility(View.INVISIBLE);
			} else {
				tv_unread.setVisibility(View.VISIBLE);
				view_notif.setVisibility(View.VISIBLE);
			}

			// The listener is replaced on every bind and captures this model and this bind's
			// friendList.
			itemView.setOnClickListener(v -> {

				switch (model.getTypecode()) {
					case "1":

						Intent toMessage = new Intent(context, Messager.class);
						toMessage.putExtra("conversation_id", model.getConversation_id());
						toMessage.putExtra("nama", model.getTitle());
						toMessage.putExtra("id", model.getId());
						toMessage.putExtra("friend_id", single_friendId);
						toMessage.putExtra("nim", member);
						toMessage.putExtra("kode", 0);
						toMessage.putExtra("type", model.getTypecode());
						context.startActivity(toMessage);

						break;
					case "2":
						Log.e(TAG, ">> : "+friendList );
						Intent toGroup = new Intent(context, GroupMessage.class);
						toGroup.putExtra("conversation_id", model.getConversation_id());
						toGroup.putExtra("nama", model.getTitle());
						toGroup.putExtra("id", model.getId());
						// Groups get a list of JSON strings such as {"nim":"…","idpersonal":"…"},
						// one per member. Messager gets a single idpersonal string under the same
						// "friend_id" key.
						toGroup.putStringArrayListExtra("friend_id", friendList);
						toGroup.putExtra("nim", member);
						toGroup.putExtra("kode", 0);
						toGroup.putExtra("type", model.getTypecode());
						context.startActivity(toGroup);
						break;
				}

			});

		}
	}

	/**
	 * The adapter keeps the given list itself, so later changes to it appear on the next refresh.
	 */
	public void filterList(ArrayList<RoomChatModel> filterlist) {
		// replace the shown list with the filtered one
		list = filterlist;
		// refresh the recycler view
		notifyDataSetChanged();
	}
}
