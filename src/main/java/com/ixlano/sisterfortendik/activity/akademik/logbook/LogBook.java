/*
 * Shows the logbook screen, reloads it through LogBookHandler each time the screen resumes, and
 * offers a rich-text editor for writing a new work plan. The floating button reveals the editor
 * panel and wires its toolbar. Saving hands the editor's HTML, the session location and empty date
 * and extra-task fields to CreateLogbookHandler, while closing finishes this screen and starts a
 * fresh one. The info menu item shows the fill-in schedule rules.
 */
package com.ixlano.sisterfortendik.activity.akademik.logbook;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.irshulx.Editor;
import com.github.irshulx.models.EditorTextStyle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.akademik.logbook.CreateLogbookHandler;
import com.ixlano.sisterfortendik.handler.akademik.logbook.LogBookHandler;

import java.util.HashMap;
import java.util.Map;

public class LogBook extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference that the save listener uses as the Context for SessionClass. It is cleared
     * when this screen is destroyed, unless a newer one has taken its place.
     */
    public static LogBook logBook;
    private static final String TAG = LogBook.class.getSimpleName();
    private Editor editor;
    private FloatingActionButton floatingAdd;
    private AlertDialog.Builder builder;
    private CoordinatorLayout linearLayout;
    /**
     * Created once per screen and reused; its public fields are overwritten on each save before
     * createLogbook is called.
     */
    private CreateLogbookHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_book);
        logBook = this;
        handler = new CreateLogbookHandler(this);

        linearLayout = findViewById(R.id.linearLayout);
        floatingAdd = findViewById(R.id.floatingAdd);

        editor = findViewById(R.id.editor);
        floatingAdd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to the screen
        // fetches the logbook again.
        LogBookHandler logBookHandler = new LogBookHandler(this);
        logBookHandler.getLogbook();
    }

    @Override
    protected void onDestroy() {
        if (logBook == this) {
            logBook = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logbook, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled here; every item still goes on to the superclass.
        if (item.getItemId() == R.id.nav_info) {
            builder = AlertDialogManager.showAlertDialog(this, "Syarat Pengisian Logbook :\n" +
                    "\n" +
                    "1. Buat Log book dan mengisi rencana kerja dimulai pada pukul 07.00 - 08.00 WIB\n" +
                    "Mengisi Rencana Kerja Pada Pukul 08.01 - 10.00 WIB dihitung terlambat.\n" +
                    "Pengisian Rencana Kerja Ditutup Pukul 10.00 WIB\n" +
                    "\n" +
                    "2. Apabila Terdapat Tugas Tambahan Di luar Rencana Kerja Dapat Diisi pada isian Tugas Tambahan dimulai pukul 10.01 - 16.30 WIB\n" +
                    "3. Pengisian Hasil Kerja Pada Pukul 16.30 - 17.30 WIB\n" +
                    "Mengisi Hasil Kerja Pada Pukul 17.31-19.30 WIB dihitung terlambat\n" +
                    "Pengisian Hasil Kerja Ditutup Pada Pukul 19.30\n" +
                    "\n" +
                    "4. Upload Bukti Hasil Kerja pada pukul 16.30 - 23.59 WIB\n" +
                    "Log Book Ditutup pada pukul 00.00\n" +
                    "\n" +
                    "5. Apabila terdapat kendala atau permasalahan dalam uploading bukti pada hari yang bersangkutan, Saudara dapat menghubungi atasan langsung agar tanda bukti bisa diuploadkan melalui akun atasan langsung");
            builder.setNegativeButton("Tutup", (dialog1, which) -> dialog1.dismiss());
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the floating button has this listener, so any click opens the editor panel and hides
     * the button until save or close.
     */
    @Override
    public void onClick(View view) {
        linearLayout.setVisibility(View.VISIBLE);
        floatingAdd.setVisibility(View.GONE);

        setUpEditor();
    }


    private void setUpEditor() {
        // The action bar is hidden while editing. setUpEditor runs on each opening and rebinds the
        // same listeners.
        getSupportActionBar().hide();

        findViewById(R.id.action_h2).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.H2));
        findViewById(R.id.action_h3).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.H3));
        findViewById(R.id.action_bold).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.BOLD));
        findViewById(R.id.action_Italic).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.ITALIC));
        findViewById(R.id.action_indent).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.INDENT));
        findViewById(R.id.action_outdent).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.OUTDENT));
        findViewById(R.id.action_bulleted).setOnClickListener(view -> editor.insertList(false));
        // Color, horizontal rule, image and link actions are hidden, leaving text styles, lists,
        // erase and blockquote.
        findViewById(R.id.action_color).setVisibility(View.GONE);
        findViewById(R.id.action_unordered_numbered).setOnClickListener(view -> editor.insertList(true));
        findViewById(R.id.action_hr).setVisibility(View.GONE);

        findViewById(R.id.action_insert_image).setVisibility(View.GONE);

        findViewById(R.id.action_insert_link).setVisibility(View.GONE);

        findViewById(R.id.action_erase).setOnClickListener(view -> editor.clearAllContents());

        findViewById(R.id.action_blockquote).setOnClickListener(view -> editor.updateTextStyle(EditorTextStyle.BLOCKQUOTE));

        // Closing discards the draft by finishing this screen and starting a new LogBook without
        // animation, which reloads the logbook through its onResume.
        findViewById(R.id.image_close).setOnClickListener(view -> {
            finish();
            Intent reload = new Intent(this, LogBook.class);
            reload.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(reload);

            getSupportActionBar().show();
            linearLayout.setVisibility(View.GONE);
            floatingAdd.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.button_simpan).setOnClickListener(view -> {

            // Uses the static logBook reference as the Context. Longitude comes first; for
            // example, 110.4 and -7.8 give "110.4,-7.8".
            String lokasiPresensi = new SessionClass(logBook).getLokasi_long()+","+
                    new SessionClass(logBook).getLokasi_lat();

            handler.tanggal = "";
            // The plan is sent as the editor's HTML, while the date and extra-task fields are sent
            // empty.
            handler.rencana = editor.getContentAsHTML();
            handler.tambahan = "";
            handler.lokasi = lokasiPresensi;
            // The hidden action bar is handed to the handler. The panel is hidden and the button
            // restored as soon as this call returns.
            handler.createLogbook(getSupportActionBar());

            linearLayout.setVisibility(View.GONE);
            floatingAdd.setVisibility(View.VISIBLE);
        });

        // render draws the editor, and the heading and content fonts from the two maps below are
        // applied afterwards.
        editor.render();

        editor.setHeadingTypeface(getHeadingTypeface());
        editor.setContentTypeface(getContentTypeface());
    }

    /**
     * Maps each Typeface style constant to a font asset path. Headings use heavier weights; for
     * example, a BOLD or ITALIC heading uses the Heavy file.
     */
    public Map<Integer, String> getHeadingTypeface() {
        Map<Integer, String> typefaceMap = new HashMap<>();
        typefaceMap.put(Typeface.NORMAL, "fonts/GreycliffCF-Bold.ttf");
        typefaceMap.put(Typeface.BOLD, "fonts/GreycliffCF-Heavy.ttf");
        typefaceMap.put(Typeface.ITALIC, "fonts/GreycliffCF-Heavy.ttf");
        typefaceMap.put(Typeface.BOLD_ITALIC, "fonts/GreycliffCF-Bold.ttf");
        return typefaceMap;
    }

    /**
     * Each content style gets its matching Lato file; for example, BOLD_ITALIC maps to
     * Lato-BoldItalic.
     */
    public Map<Integer, String> getContentTypeface() {
        Map<Integer, String> typefaceMap = new HashMap<>();
        typefaceMap.put(Typeface.NORMAL, "fonts/Lato-Medium.ttf");
        typefaceMap.put(Typeface.BOLD, "fonts/Lato-Bold.ttf");
        typefaceMap.put(Typeface.ITALIC, "fonts/Lato-MediumItalic.ttf");
        typefaceMap.put(Typeface.BOLD_ITALIC, "fonts/Lato-BoldItalic.ttf");
        return typefaceMap;
    }
}
