/*
 * Feeds a RecyclerView with notification rows: each holder inflates item_notifikasi, and each bind
 * fills title, message and a date line from the list item at that position. The date line is
 * rebuilt from the transaction timestamp by splitting on the space into date and time and
 * splitting the date on hyphens. The month number is then swapped for its Indonesian name and the
 * time is cut to eight characters.
 */
package com.ixlano.sisterfortendik.adapter.autentikasi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.model.ListNotifikasi;

import java.util.List;

public class NotifikasiAdapter extends RecyclerView.Adapter<NotifikasiAdapter.ViewHolder>{
    /**
     * Holds only the item from the latest bind; it is overwritten at the start of every
     * onBindViewHolder and read back inside the same call.
     */
    ListNotifikasi listNotif;
    private List<ListNotifikasi> listNotifikasi;
    private Context context;

    public NotifikasiAdapter(List<ListNotifikasi> list, Context context) {
        listNotifikasi = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notifikasi, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        listNotif = listNotifikasi.get(position);
        try {
            String datetime = listNotif.getTgltransaksi();

            // A timestamp without a space, or a time shorter than eight characters, throws here or
            // at the substring below and lands in the catch. Since all three setText calls come
            // after the split, none of them runs for that row.
            String[] splitTglAll = datetime.split(" ");
            String datetrx = splitTglAll[0];

            String time = splitTglAll[1];

            String[] splitTgl = datetrx.split("-");

            // Only "01" to "12" become month names; any other middle part is printed as it stands.
            // A value shaped yyyy-MM-dd HH:mm:ss with month 05 yields Tanggal : dd Mei yyyy pukul
            // HH:mm:ss WIB.
            switch (splitTgl[1]) {
                case "01":
                    splitTgl[1] = "Januari";
                    break;
                case "02":
                    splitTgl[1] = "Februari";
                    break;
                case "03":
                    splitTgl[1] = "Maret";
                    break;
                case "04":
                    splitTgl[1] = "April";
                    break;
                case "05":
                    splitTgl[1] = "Mei";
                    break;
                case "06":
                    splitTgl[1] = "Juni";
                    break;
                case "07":
                    splitTgl[1] = "Juli";
                    break;
                case "08":
                    splitTgl[1] = "Agustus";
                    break;
                case "09":
                    splitTgl[1] = "September";
                    break;
                case "10":
                    splitTgl[1] = "Oktober";
                    break;
                case "11":
                    splitTgl[1] = "November";
                    break;
                case "12":
                    splitTgl[1] = "Desember";
                    break;
                default:
                    break;
            }

            holder.title_tv.setText(this.listNotif.getTitle());
            holder.message_tv.setText(this.listNotif.getPesan());
            // Parts are printed day, month, year, the reverse of the input order, and
            // substring(0,8) keeps hours, minutes and seconds while dropping anything after them.
            holder.datetrx_tv.setText("Tanggal : " + splitTgl[2] + " " + splitTgl[1] + " " + splitTgl[0] + " pukul " +time.substring(0,8) + " WIB");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listNotifikasi.size();    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_tv;
        TextView message_tv;
        TextView datetrx_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            title_tv = itemView.findViewById(R.id.tv_title);
            message_tv = itemView.findViewById(R.id.tv_pesan);
            datetrx_tv = itemView.findViewById(R.id.tv_tgl);

        }
    }

}
