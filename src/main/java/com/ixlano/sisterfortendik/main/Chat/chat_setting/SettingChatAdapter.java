/*
 * Renders chat setting entries from SettingModel in a RecyclerView with the item_setting_chat
 * layout. Each row shows the title, the keterangan text and the icon whose drawable resource id
 * comes from getGambar. Each holder keeps the model's position value from bind time, and its click
 * handler branches on that value.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.menu.SettingModel;

import java.util.List;

public class SettingChatAdapter extends RecyclerView.Adapter<SettingChatAdapter.SettingHolder> {

    /**
     * Kept as the caller's reference; the adapter neither copies nor changes it.
     */
    private List<SettingModel> list;
    private Context context;

    public SettingChatAdapter(List<SettingModel> list, Context context)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_chat, parent,false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.bindSetting(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SettingHolder extends RecyclerView.ViewHolder {

        private TextView label_menu, label_keterangan;
        private ImageView icon_menu, image_arrow;
        private View view_menu_more;
        /**
         * Taken from the model, not from the adapter position, so it stays tied to the setting
         * item wherever that item sits in the list.
         */
        private int pos;
        public SettingHolder(View itemView) {
            super(itemView);

            view_menu_more = itemView.findViewById(R.id.view_menu_more);
            label_menu = itemView.findViewById(R.id.label_menu);
            label_keterangan = itemView.findViewById(R.id.tv_ket);
            icon_menu = itemView.findViewById(R.id.image_menu);
            image_arrow = itemView.findViewById(R.id.image_arrow);

            // setBackground needs API 16, so older devices keep the background defined in the
            // layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                BackgroundManager bp = new BackgroundManager();
                view_menu_more.setBackground(bp.rounded_FillBg(ColorManager.color_white_rgba,0));
            }
        }

        public void bindSetting(SettingModel model)
        {
            label_menu.setText(model.getTitle());
            label_keterangan.setText(model.getKeterangan());
            // getGambar must return a drawable resource id, because it goes straight to
            // setImageResource.
            icon_menu.setImageResource(model.getGambar());
            pos = model.getPosition();

            // Set again on every bind, so a reused holder's click handler reads the pos of its
            // current model.
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(View view) {

            if (pos == 1)
            {

            }
        }
    }
}
