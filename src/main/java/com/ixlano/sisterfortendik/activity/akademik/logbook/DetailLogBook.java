/*
 * Shows one logbook day, with its plan (rencana) and extra work (tambahan) text filled from the
 * launching intent, and lets each text be unlocked, edited and saved. Each Edit link enables its
 * field and swaps itself for a Save link. Save locks the field again, swaps back, and sends both
 * texts with the day to UpdateBookHandler. Every onResume builds new handlers and calls
 * detailLogBook again. The edit-result link is forwarded to a listener set from outside.
 */
package com.ixlano.sisterfortendik.activity.akademik.logbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.akademik.logbook.DetailLogbookHandler;
import com.ixlano.sisterfortendik.handler.akademik.logbook.UpdateBookHandler;

public class DetailLogBook extends AppCompatActivity implements View.OnClickListener {

    private TextView textViewSimpanPekerjaan;
    private TextView textViewSimpanTambahan;
    private TextView textViewTambahHasil;
    private TextView textViewRencanaEdit, textViewEditTambahan, textViewEditHasil;
    EditText editTextRencana;
    EditText edittTextTambahan;
    /**
     * This holds the most recently created instance so other code can reach it. It is set in
     * onCreate and not cleared by this class.
     */
    public static DetailLogBook detail;
    private EditOnItemClickListener editOnItemClickListener;
    private String tgl, rcn, tbh, idlogbook;
    /**
     * The handler is created in onResume rather than onCreate, so the save cases depend on the
     * activity having resumed, which is the case once the screen can receive taps.
     */
    private UpdateBookHandler handler;
    private DetailLogbookHandler detailLogbookHandler;
    /*Upload*/
    private int PICK_FILE_REQUEST = 1, LATIHAN_PICK = 110;
    private int REQUEST_STORAGE_PERMISSION = 102;
    private TextView textViewUpload;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewSimpanPekerjaan:
                editTextRencana.setEnabled(false);
                textViewRencanaEdit.setVisibility(View.VISIBLE);
                textViewSimpanPekerjaan.setVisibility(View.GONE);
                // Each save sends both texts as they stand on the screen.
                handler.tanggal = tgl;
                handler.rencana = editTextRencana.getText().toString();
                handler.tambahan = edittTextTambahan.getText().toString();
                handler.updateLogbook();
                break;
            // Saving the extra work mirrors saving the plan. Both texts go out together, so an
            // unsaved edit in the other field is sent too.
            case R.id.textViewSimpanTambahan:
                edittTextTambahan.setEnabled(false);
                textViewEditTambahan.setVisibility(View.VISIBLE);
                textViewSimpanTambahan.setVisibility(View.GONE);
                handler.tanggal = tgl;
                handler.rencana = editTextRencana.getText().toString();
                handler.tambahan = edittTextTambahan.getText().toString();
                handler.updateLogbook();
                break;
            case R.id.textViewRencanaEdit:
                editTextRencana.setEnabled(true);
                textViewRencanaEdit.setVisibility(View.GONE);
                textViewSimpanPekerjaan.setVisibility(View.VISIBLE);
                break;
            case R.id.textViewTambahHasil:
                // The result screen is opened with the day and statusedit set to 0.
                Intent intent = new Intent(this, HasilActivity.class);
                intent.putExtra("tanggal", tgl);
                intent.putExtra("statusedit", 0);
                startActivity(intent);
                break;

            case R.id.textViewEditTambahan:
                edittTextTambahan.setEnabled(true);
                textViewEditTambahan.setVisibility(View.GONE);
                textViewSimpanTambahan.setVisibility(View.VISIBLE);
                break;
            case R.id.textViewEditHasil:

                // Editing a result is delegated to whatever listener was registered, and nothing
                // happens if none was set.
                if (editOnItemClickListener != null) {
                    editOnItemClickListener.editOnClick(view);
                }
                break;
            default:
                break;
        }

    }

    public EditOnItemClickListener getEditOnItemClickListener() {
        return editOnItemClickListener;
    }

    /**
     * Only one listener is kept. Setting a new one replaces the previous one, and null turns the
     * edit-result link into a no-op.
     */
    public void setEditOnItemClickListener(EditOnItemClickListener editOnItemClickListener) {
        this.editOnItemClickListener = editOnItemClickListener;
    }

    public interface EditOnItemClickListener {
        public void editOnClick(View view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_log_book);
        detail = this;

        // Missing extras come back null, and tgl then reaches the subtitle and every update
        // request as null.
        tgl = getIntent().getStringExtra("tanggal");
        rcn = getIntent().getStringExtra("rencana");
        tbh = getIntent().getStringExtra("tambahan");
        idlogbook = getIntent().getStringExtra("idlogbook");
        getSupportActionBar().setSubtitle(tgl);

        textViewSimpanPekerjaan = findViewById(R.id.textViewSimpanPekerjaan);
        textViewSimpanTambahan = findViewById(R.id.textViewSimpanTambahan);
        editTextRencana = findViewById(R.id.editTextRencana);
        edittTextTambahan = findViewById(R.id.edittTextTambahan);

        textViewTambahHasil = findViewById(R.id.textViewTambahHasil);
        textViewRencanaEdit = findViewById(R.id.textViewRencanaEdit);
        textViewEditTambahan = findViewById(R.id.textViewEditTambahan);
        textViewEditHasil = findViewById(R.id.textViewEditHasil);

        editTextRencana.setText(rcn);
        edittTextTambahan.setText(tbh);

        textViewSimpanPekerjaan.setOnClickListener(this);
        textViewSimpanTambahan.setOnClickListener(this);
        textViewRencanaEdit.setOnClickListener(this);
        textViewEditTambahan.setOnClickListener(this);
        textViewTambahHasil.setOnClickListener(this);
        textViewEditHasil.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recreating both handlers on each resume binds them to this instance again, and the
        // detail call repeats every time the screen returns to the front.
        handler = new UpdateBookHandler(DetailLogBook.this);
        detailLogbookHandler = new DetailLogbookHandler(DetailLogBook.this);
        detailLogbookHandler.detailLogBook();
    }
}
