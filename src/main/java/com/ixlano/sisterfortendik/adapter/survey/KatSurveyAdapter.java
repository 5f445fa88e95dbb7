/*
 * Lists survey categories in a RecyclerView, one row per KategoriModel, and opens DetailSurvey
 * when a row is tapped. onCreateViewHolder inflates the row layout with the adapter's context.
 * onBindViewHolder passes the item at that position to ViewHolder.initView, which builds the
 * colored labels and sets the click listener. The constructor keeps the list and context by
 * reference, so getItemCount reflects later changes to that list. The adapter itself never raises
 * change notifications.
 */
package com.ixlano.sisterfortendik.adapter.survey;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.akademik.survey.DetailSurvey;
import com.ixlano.sisterfortendik.model.survey.KategoriModel;

import java.util.List;

public class KatSurveyAdapter extends RecyclerView.Adapter<KatSurveyAdapter.ViewHolder>{
    private List<KategoriModel> list;
    private Context context;
    public String message;
    /**
     * Looks up its five TextViews once per inflated row, so rebinding a recycled row only sets
     * text and the listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_deskripsi, tv_kategori, tv_jumlah_pertanyaan, tv_sudah_isi,tv_pengisian;
        public ViewHolder(View itemView){
            super(itemView);
            tv_deskripsi = itemView.findViewById(R.id.tv_desc);
            tv_kategori = itemView.findViewById(R.id.tv_kategori);
            tv_jumlah_pertanyaan = itemView.findViewById(R.id.tv_jumlah_pertanyaan);
            tv_sudah_isi = itemView.findViewById(R.id.tv_sudah_isi);
            tv_pengisian = itemView.findViewById(R.id.tv_pengisian);
        }

        /**
         * Each label is a fixed prefix followed by the model value. A ForegroundColorSpan runs
         * from the prefix length to the end, so only the value is colored.
         */
        public void initView(final KategoriModel kategoriModel){
            final String kdkategori = kategoriModel.getKdkategori();
            String deskripsi = kategoriModel.getDeskripsi();
            String kategori = "Kategori "+kategoriModel.getKategori();
            String jumlah_pertanyaan ="Pertanyaan "+ kategoriModel.getJmlpertanyaan();
            String status_diisi = "Sudah Diisi "+ kategoriModel.getJmlsdhisi();
            final String status_selesai = kategoriModel.getStsselesai();

            SpannableStringBuilder span = new SpannableStringBuilder(kategori);
            // Start index 9 is the length of "Kategori ". For category "A", the text "Kategori A"
            // turns blue on just "A".
            span.setSpan(new ForegroundColorSpan(Color.rgb(0, 135, 255)), 9, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder spanPertanyaan = new SpannableStringBuilder(jumlah_pertanyaan);
            // 11 is the length of "Pertanyaan ", so with 20 questions only "20" turns blue.
            spanPertanyaan.setSpan(new ForegroundColorSpan(Color.rgb(0, 135, 255)), 11, spanPertanyaan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder span_isi = new SpannableStringBuilder(status_diisi);
            // 12 matches the length of "Sudah Diisi ", so only the filled count is green.
            span_isi.setSpan(new ForegroundColorSpan(Color.rgb(25, 198, 80)), 12, span_isi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String status_pengisian;
            // Only the exact string "0" counts as unfinished. Any other value, such as "1", shows
            // the finished text. A null status throws NullPointerException here, before any label
            // is set.
            if (kategoriModel.getStsselesai().equals("0")){
                status_pengisian = "Status Pengisian \nBelum Selesai";

                SpannableStringBuilder pengisian = new SpannableStringBuilder(status_pengisian);
                // Index 17 is the newline after "Status Pengisian ". The span covers that newline
                // and the second line and leaves the heading uncolored.
                pengisian.setSpan(new ForegroundColorSpan(Color.rgb(251, 37, 63)), 17, pengisian.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_pengisian.setText(pengisian);
            }else {
                status_pengisian = "Status Pengisian \nSelesai";

                SpannableStringBuilder pengisian = new SpannableStringBuilder(status_pengisian);
                pengisian.setSpan(new ForegroundColorSpan(Color.rgb(25, 198, 80)), 17, pengisian.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_pengisian.setText(pengisian);
            }
            tv_deskripsi.setText(deskripsi);
            tv_kategori.setText(span);
            tv_jumlah_pertanyaan.setText(spanPertanyaan);
            tv_sudah_isi.setText(span_isi);

            // The listener is replaced on every bind and captures this item's final code and
            // status. A recycled row therefore opens the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the category code and the raw completion status as extras under the
                    // keys "kdkategori" and "status_selesai".
                    Intent detailSurvey = new Intent(context, DetailSurvey.class);
                    detailSurvey.putExtra("kdkategori", kdkategori);
                    detailSurvey.putExtra("status_selesai", status_selesai);
                    context.startActivity(detailSurvey);
                }
            });
        }
    }

    public KatSurveyAdapter(List<KategoriModel> list, Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public KatSurveyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout params from the row XML apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_kategori_survey, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KatSurveyAdapter.ViewHolder holder, int position) {
        holder.initView(list.get(position));
    }

    @Override
    public int getItemCount() {
        // Reads the current size of the held list on every call, so the list must be non-null.
        return list.size();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
