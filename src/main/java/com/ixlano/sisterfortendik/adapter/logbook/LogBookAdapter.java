/*
 * Lists logbook entries. Each row shows the work date reformatted for display, the rating, and the
 * HTML-rendered work and extra text, and tapping it opens DetailLogBook. The tap handler sends the
 * row's displayed texts rather than the model, so the detail screen receives the reformatted date
 * and the text left after HTML rendering. The list is held by reference from the caller.
 */
package com.ixlano.sisterfortendik.adapter.logbook;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.activity.akademik.logbook.DetailLogBook;
import com.ixlano.sisterfortendik.model.logbook.LogBookModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogBookAdapter extends RecyclerView.Adapter<LogBookAdapter.ViewHolder> {
    private List<LogBookModel> list;
    private Context context;

    public LogBookAdapter(List<LogBookModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_logbook,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.init(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTanggal,textViewIdLogbook,textViewPenilaian,textViewPekerjaan,textViewTambahan;
        private ColorStateList penilaianColor;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewPenilaian=itemView.findViewById(R.id.tv_penilaian);
            // Saved before any bind changes it, so the not-rated branch can restore the layout's
            // own color on a recycled holder.
            penilaianColor = textViewPenilaian.getTextColors();
            textViewTanggal=itemView.findViewById(R.id.tv_waktu);
            textViewPekerjaan=itemView.findViewById(R.id.tv_pekerjaan);
            textViewIdLogbook=itemView.findViewById(R.id.tv_idlogbook);
            textViewTambahan=itemView.findViewById(R.id.tv_tambahan);

            // Set once per holder. It reads the text views at click time, so the extras match the
            // item shown now.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(context, DetailLogBook.class);
                // Already in dd-MM-yyyy form, so the detail screen gets the display date rather
                // than the model's timestamp.
                String tanggal = textViewTanggal.getText().toString();
                String rencana = textViewPekerjaan.getText().toString();
                String tambahan = textViewTambahan.getText().toString();
                String idlogbook = textViewIdLogbook.getText().toString();

                intent.putExtra("tanggal",tanggal);
                intent.putExtra("rencana",rencana);
                intent.putExtra("tambahan",tambahan);
                intent.putExtra("idlogbook",idlogbook);
                context.startActivity(intent);
            });
        }
        public void init(LogBookModel logBookModel){
            DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // The trailing Z is matched as a literal letter, not as a zone, so the time is read in
            // the device's default zone. The output format uses the same zone, so the day, month
            // and year digits carry over unchanged.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            String inputText = logBookModel.getTglpekerjaan();
            try {
                // A null date text makes parse throw NullPointerException, which this catch does
                // not cover.
                Date date = inputFormat.parse(inputText);
                String outputText = outputFormat.format(date);
                textViewTanggal.setText(outputText);
            } catch(ParseException e) {
                e.printStackTrace();
            }

            // Null, empty and the literal text "null" all count as not yet rated. Each branch resets
            // the other's style, because holders are reused.
            if (logBookModel.getPenilaian() != null&&!logBookModel.getPenilaian().isEmpty()&&!logBookModel.getPenilaian().equals("null")){
                textViewPenilaian.setText(logBookModel.getPenilaian());
                textViewPenilaian.setTextColor(Color.parseColor("#27ae60"));
                textViewPenilaian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }else {
                textViewPenilaian.setText("Belum di nilai");
                textViewPenilaian.setTextColor(penilaianColor);
                textViewPenilaian.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            }

            textViewPekerjaan.setText(Html.fromHtml(logBookModel.getPekerjaan()));
            textViewTambahan.setText(Html.fromHtml(logBookModel.getTambahan()));
            // Kept in the row so the click handler can send it as idlogbook.
            textViewIdLogbook.setText(logBookModel.getIdlogbook());


        }
    }
}
