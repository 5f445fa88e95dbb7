/*
 * Shows a logbook entry's saved work results read-only. Each row has the HTML-rendered result, an
 * icon for the uploaded proof's file type, a preview action and a delete action. Binding writes
 * the result id and file type into the row's text views, and both click handlers read them back
 * from there, so they act on whatever item the holder currently shows. Preview passes them to
 * DownloadLogbookHandler once storage write permission is granted; otherwise a dialog asks the
 * user first and then requests it. Delete passes the id to DeleteHasilHandler and leaves this
 * adapter's list unchanged.
 */
package com.ixlano.sisterfortendik.adapter.logbook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.akademik.logbook.DeleteHasilHandler;
import com.ixlano.sisterfortendik.handler.akademik.logbook.DownloadLogbookHandler;
import com.ixlano.sisterfortendik.model.logbook.HasilKerjaModel;

import java.util.List;

public class HasilDetailAdapter extends RecyclerView.Adapter<HasilDetailAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so the caller's later changes appear once it notifies the
     * adapter.
     */
    private List<HasilKerjaModel> list;
    /**
     * Request code given to requestPermissions; the Activity receives it back in
     * onRequestPermissionsResult.
     */
    private int REQUEST_STORAGE_PERMISSION = 102;

    public HasilDetailAdapter(List<HasilKerjaModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public HasilDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hasil_detail,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HasilDetailAdapter.ViewHolder holder, int position) {

        holder.init(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewHasil,textViewIdHasil,textViewBukti,textViewPreview,textViewStsUpload,textViewNoFile,textViewHapus;
        private ImageView im_label;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewHasil=itemView.findViewById(R.id.textViewHasil);
            textViewIdHasil=itemView.findViewById(R.id.textViewIdHasil);
            textViewBukti=itemView.findViewById(R.id.textViewBukti);
            textViewPreview=itemView.findViewById(R.id.textViewPreview);
            textViewStsUpload=itemView.findViewById(R.id.textViewStsUpload);
            textViewNoFile=itemView.findViewById(R.id.textViewNoFile);
            textViewHapus = itemView.findViewById(R.id.textViewHapus);
            im_label = itemView.findViewById(R.id.im_label);

            // Set once per holder in the constructor. It reads the id at click time, so it follows
            // recycling without being set again.
            textViewHapus.setOnClickListener(view -> {
                DeleteHasilHandler deleteHasilHandler = new DeleteHasilHandler((Activity) context);
                // idhasil must be set before deleteHasil runs.
                deleteHasilHandler.idhasil = textViewIdHasil.getText().toString();
                deleteHasilHandler.deleteHasil();

            });
        }
        public void init(HasilKerjaModel hasilKerjaModel){
            textViewHasil.setText(Html.fromHtml(hasilKerjaModel.getHasil()));
            textViewIdHasil.setText(hasilKerjaModel.getIdhasil());
            textViewStsUpload.setText(hasilKerjaModel.getStsupload());
            textViewPreview.setVisibility(View.VISIBLE);
            // Replaced on each bind, so only the handler for the latest bound item stays attached.
            textViewPreview.setOnClickListener(view -> {
                if (hasReadPermission()){
                    DownloadLogbookHandler downloadLogbookHandler = new DownloadLogbookHandler((Activity)context);
                    // Built from the current position and the activity's tanggal extra. Position 2
                    // gives "Bukti_2_" followed by that extra, or "Bukti_2_null" when the extra is
                    // absent.
                    downloadLogbookHandler.filename = "Bukti_"+getAdapterPosition()+"_"+((Activity)context).getIntent().getStringExtra("tanggal");
                    downloadLogbookHandler.idhasil = textViewIdHasil.getText().toString();
                    // The handler receives the file type exactly as stored, such as "pdf" or
                    // "docx".
                    downloadLogbookHandler.stsupload = textViewStsUpload.getText().toString();
                    downloadLogbookHandler.previewLogBook();

                }else {
                    // Only the positive button of this dialog requests the permission.
                    AlertDialogManager.showAlertDialog(context,"Meminta izin untuk mengakses penyimpanan")
                            .setPositiveButton("Iya", (dialogInterface, i) -> {
                                // Asks for the same permission that hasReadPermission checks, so
                                // granting it lets the next preview tap go through.
                                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                                dialogInterface.dismiss();
                            }).show();
                }
            });
         // stsupload must not be null. It is compared as an exact lowercase extension, so "PDF"
         // falls through to the no-file branch. A reused holder first gets back what that branch
         // hides.
         String stsupload = hasilKerjaModel.getStsupload();
            im_label.setVisibility(View.VISIBLE);
            textViewNoFile.setVisibility(View.GONE);
            textViewPreview.setEnabled(true);
            if (stsupload.equals("png")){
                im_label.setImageResource(R.drawable.ic_png);
            }else if (stsupload.equals("pdf")){
                im_label.setImageResource(R.drawable.ic_pdf);
            }else if (stsupload.equals("jpg")||stsupload.equals("jpeg")){
                im_label.setImageResource(R.drawable.ic_jpg);
            }else if (stsupload.equals("doc")||stsupload.equals("docx")){
                im_label.setImageResource(R.drawable.ic_doc);
            }else if (stsupload.equals("xls")||stsupload.equals("xlsx")){
                im_label.setImageResource(R.drawable.ic_xls);
            }else if (stsupload.equals("ppt")||stsupload.equals("pptx")){
                im_label.setImageResource(R.drawable.ic_ppt);
            }else {
                // unknown or missing file type: nothing to preview
                im_label.setVisibility(View.INVISIBLE);
                textViewNoFile.setVisibility(View.VISIBLE);
                textViewPreview.setVisibility(View.INVISIBLE);
                textViewPreview.setEnabled(false);
            }
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted. This is the one check that guards preview.
     */
    private boolean hasReadPermission() {
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}
