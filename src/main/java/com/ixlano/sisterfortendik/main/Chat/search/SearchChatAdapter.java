/*
 * Shows user search results as RecyclerView rows and turns a tap into a new one-to-one chat.
 * onBindViewHolder hands each SearchChatModel to its holder. The holder fills in the name and nim
 * and sets a click listener that starts Messager with that user's idpersonal as friend_id, an
 * empty conversation_id and type "1".
 */
package com.ixlano.sisterfortendik.main.Chat.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.messager.Messager;

import java.util.List;

public class SearchChatAdapter extends RecyclerView.Adapter<SearchChatAdapter.SerachChatHolder> {

	private Context context;
	/**
	 * Read on every bind and count, and the adapter never changes it, so a new search needs a new
	 * adapter, which is what SearchChatHandler builds on each reply.
	 */
	private List<SearchChatModel> list;

	public SearchChatAdapter(Context context, List<SearchChatModel> list) {
		this.context = context;
		this.list = list;
	}

	@NonNull
	@Override
	public SerachChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
		return new SerachChatHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull SerachChatHolder holder, int position) {

		holder.bindRoom(list.get(position));
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class SerachChatHolder extends RecyclerView.ViewHolder{

		private TextView tv_name_chat, tv_nim;
		private View view_background;

		public SerachChatHolder(@NonNull View itemView) {
			super(itemView);

			view_background = itemView.findViewById(R.id.view_background);
			tv_name_chat = itemView.findViewById(R.id.tv_nama_chat);
			tv_nim = itemView.findViewById(R.id.tv_nim_chat);

			// setBackground exists only from API 16, so older devices keep the layout's own
			// background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view_background.setBackground(new BackgroundManager().rounded_FillBg(ColorManager.color_white_rgba,  20f));
			}

		}

		public void bindRoom(SearchChatModel model){

			tv_name_chat.setText(model.getUsers());
			tv_nim.setText(model.getNim());

			// The listener captures this bind's model, so a recycled holder always opens the chat
			// of the row it now shows.
			itemView.setOnClickListener(v -> {

				Intent chat = new Intent(context, Messager.class);
				chat.putExtra("friend_id", model.getIdpersonal());
				chat.putExtra("nama", model.getUsers());
				chat.putExtra("nim", model.getNim());
				chat.putExtra("conversation_id", "");
				chat.putExtra("type", "1");
				context.startActivity(chat);

			});

		}
	}
}
