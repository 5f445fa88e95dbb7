/*
 * RecyclerView adapter that shows each SearchChatModel in the given list as an item_chat row with
 * the user name and the NIM text.
 */
package com.ixlano.sisterfortendik.main.Chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.main.Chat.search.SearchChatModel;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder>  {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so when the caller changes it the adapter must
     * be told through notify calls before the rows update.
     */
    private List<SearchChatModel> list;

    public ChatAdapter(Context context, List<SearchChatModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ChatHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
        holder.bindChat(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ChatHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_nim;


        public ChatHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_nama_chat);
            tv_nim = itemView.findViewById(R.id.tv_nim_chat);
        }

        /**
         * Holders are reused across rows, so both text views are set on every bind to overwrite
         * the previous row's values.
         */
        public void bindChat(SearchChatModel chat){
            tv_name.setText(chat.getUsers());
            tv_nim.setText(chat.getNim());
        }
    }
}
