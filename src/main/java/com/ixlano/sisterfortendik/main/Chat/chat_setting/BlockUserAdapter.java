/*
 * Renders blocked chat contacts in a RecyclerView with the item_chat layout, one row per
 * SearchChatModel showing its users and nim values. Tapping a row opens a confirmation dialog.
 * Confirming builds a BlockUserHandler with that row's idpersonal and calls set_unblock, which on
 * success reloads the list through ListBlockHandler. The context must be an AppCompatActivity,
 * because the confirm handler casts it.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.search.SearchChatModel;

import java.util.List;

public class BlockUserAdapter extends RecyclerView.Adapter<BlockUserAdapter.BlockHolder> {

    /**
     * Kept as the caller's reference and not copied, so later changes to that list show only after
     * a notify call or a new adapter.
     */
    private List<SearchChatModel> list;
    private Context context;
    public BlockUserAdapter(Context context, List<SearchChatModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public BlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_chat,parent,false);
        return new BlockHolder(view);
    }

    @Override
    public void onBindViewHolder(BlockHolder holder, int position) {
        holder.bindBlock((list.get(position)));
    }

    @Override
    public int getItemCount() {
        return  list.size();
    }

    /**
     * id and nama are captured at bind time, so the click handler acts on the row currently bound
     * even though holders are reused across positions.
     */
    public class BlockHolder extends RecyclerView.ViewHolder {

        private View view_background;
        private TextView tv_nim, tv_name_chat;
        private String id, nama;

        public BlockHolder(View itemView) {
            super(itemView);
            view_background = itemView.findViewById(R.id.view_background);
            tv_name_chat = itemView.findViewById(R.id.tv_nama_chat);
            tv_nim = itemView.findViewById(R.id.tv_nim_chat);

            // setBackground exists only from API 16, so older devices keep the background defined
            // in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                BackgroundManager bp = new BackgroundManager();
                view_background.setBackground(bp.rounded_FillBg(ColorManager.color_white_rgba,16));
            }
        }

        public void bindBlock(SearchChatModel model)
        {
            tv_name_chat.setText(model.getUsers());
            tv_nim.setText(model.getNim());

            id = model.getIdpersonal();
            nama = model.getUsers();
            
            // The listener is set again on every bind, so a recycled holder reads the id and nama
            // of its new row.
            itemView.setOnClickListener(this::unBlock);
        }

        private void unBlock(View view) {

            final AlertDialog.Builder builder = AlertDialogManager.showAlertDialog(context, "Apa Anda Yakin Membuka Blokir Obrolan dengan "+nama+"?");
            builder.setPositiveButton("Unblock",(dialog, which) -> {

                // A context that is not an AppCompatActivity throws ClassCastException here, after
                // the user has already confirmed.
                BlockUserHandler blockuserhandler = new BlockUserHandler((AppCompatActivity) context);
                blockuserhandler.id = id;
                blockuserhandler.set_unblock();

            }).setNegativeButton("Batal",(dialog, which) -> {

                dialog.dismiss();
            }).show();

        }
    }
}
