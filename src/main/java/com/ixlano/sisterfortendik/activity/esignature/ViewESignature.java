/*
 * Full-screen dialog that shows the result of an e-signature check alongside the signed PDF.
 * newInstance packs the fields into arguments and shows the dialog; onViewCreated fills the
 * labels, hides the signer details when the status is false, and starts DownloadFromURL. That task
 * writes the file to a fixed name in the public Downloads folder on a background thread, then,
 * back on the main thread, opens it through a FileProvider URI in the PDFView, whose listeners
 * toggle the progress bar and the not-found label. Closing through the toolbar or the close button
 * deletes that file before dismissing.
 */
package com.ixlano.sisterfortendik.activity.esignature;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.ixlano.sisterfortendik.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ViewESignature extends DialogFragment {
    private static final String TAG = ViewESignature.class.getSimpleName();
    private ViewESignature viewESignature;
    private TextView tv_nomor, tv_status, tv_tanggal, tv_penandatangan, tv_unit_kerja, tv_msg, tv_not_file;
    private ImageView im_status_verifikasi;
    private LinearLayout layout_data;
    private Button btn_tutup;
    private PDFView pdfView;
    private ProgressBar progressBar;
    private Toolbar toolbar;

    public ViewESignature() {
        viewESignature = this;
    }

    /**
     * The dialog is shown right away, so callers need not call show; the argument keys written
     * here must match the ones read in onViewCreated.
     */
    public static ViewESignature newInstance(String url_pdf, boolean status_verifikasi, String msg, String nomor, String tgl, String ttd, String uker, FragmentManager manager) {
        ViewESignature fragment = new ViewESignature();
        Bundle args = new Bundle();
        args.putString("url", url_pdf);
        args.putBoolean("status", status_verifikasi);
        args.putString("nomor", nomor);
        args.putString("tanggal", tgl);
        args.putString("penandatangan", ttd);
        args.putString("unit_kerja", uker);
        args.putString("message", msg);
        fragment.setArguments(args);
        fragment.show(manager, TAG);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the app theme to apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_view_e_signature, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("E-Signature");
        toolbar.setNavigationOnClickListener(v -> {
            // The temporary file is removed before dismissing, so it does not remain in Downloads.
            deletePdfFromSdcard();
            dismiss();
        });
        tv_status = view.findViewById(R.id.tv_status_verifikasi);
        tv_msg = view.findViewById(R.id.tv_msg);
        tv_nomor = view.findViewById(R.id.label_nomor);
        tv_tanggal = view.findViewById(R.id.label_tanggal);
        tv_penandatangan = view.findViewById(R.id.label_penandatangan);
        tv_unit_kerja = view.findViewById(R.id.label_unit_kerja);
        im_status_verifikasi = view.findViewById(R.id.im_status_verifikasi);
        layout_data = view.findViewById(R.id.layout_data);
        btn_tutup = view.findViewById(R.id.btn_tutup);
        pdfView = view.findViewById(R.id.pdfView);
        progressBar = view.findViewById(R.id.progress_load_pdf);
        tv_not_file = view.findViewById(R.id.tv_not_file);
        // The not-found label stays hidden unless the PDF viewer reports an error.
        tv_not_file.setVisibility(View.GONE);

        tv_msg.setText(getArguments().getString("message"));
        tv_nomor.setText(getArguments().getString("nomor"));
        tv_tanggal.setText(getArguments().getString("tanggal"));
        tv_penandatangan.setText(getArguments().getString("penandatangan"));
        tv_unit_kerja.setText(getArguments().getString("unit_kerja"));
        // A missing status key reads as false, which takes the NOT VERIFIED branch and hides the
        // signer details.
        if (getArguments().getBoolean("status")) {
            tv_status.setText("VERIFIED");
            tv_status.setTextColor(Color.parseColor("#00a28a"));
            im_status_verifikasi.setBackgroundResource(R.drawable.ic_baseline_check_circle);
        } else {
            tv_status.setText("NOT VERIFIED");
            tv_status.setTextColor(Color.parseColor("#FB253F"));
            im_status_verifikasi.setBackgroundResource(R.drawable.ic_close_search);
            layout_data.setVisibility(View.GONE);
        }

        String fileUrl = getArguments().getString("url");
        // Runs off the main thread; a null or bad URL makes new URL throw, which is only logged,
        // and onPostExecute then loads whatever file is at the fixed path.
        new DownloadFromURL().execute(fileUrl);
        btn_tutup.setOnClickListener(v -> onClose(v));
    }

    private class DownloadFromURL extends AsyncTask<String, String, String> implements OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {
        /**
         * Holds the byte count from the most recent read, or -1 once the stream ends.
         */
        int count;

        @Override
        protected String doInBackground(String... url) {
            try {
                URL urls = new URL(url[0]);
                URLConnection urlConnection = urls.openConnection();
                urlConnection.connect();

                // The fixed name means each download overwrites the previous one, and
                // deletePdfFromSdcard and onPostExecute use the same path.
                File pdf_files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temporary_pdf_file.pdf");

                //Get length of the file
                int lenghtOfFile = urlConnection.getContentLength();
                // The data is read from a fresh stream opened on the URL; the connection above
                // only supplies the content length.
                InputStream inputStream = new BufferedInputStream(urls.openStream(), 8192);
                OutputStream outputStream = new FileOutputStream(pdf_files);

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    // Percentage so far: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                    publishProgress(String.valueOf((int) (total * 100 / lenghtOfFile)));

                    outputStream.write(data, 0, count);
                }

                // Flush output
                outputStream.flush();
                // Close streams
                outputStream.close();
                inputStream.close();
                // Views belong to the UI thread, so the change is posted there.
                progressBar.post(() -> {
                    progressBar.setVisibility(View.VISIBLE);
                    tv_not_file.setVisibility(View.GONE);
                });

            } catch (Exception e) {
                // Every failure is only logged, and the task returns null in all cases, so
                // onPostExecute runs either way.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog may have been closed while the file was downloading.
            if (!isAdded()) {
                return;
            }
            // Rebuilds the same path the download wrote to; the authority is the package name plus
            // .fileprovider, and getUriForFile throws if no provider with that authority covers
            // this path.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temporary_pdf_file.pdf");
            Uri URI = FileProvider
                    .getUriForFile(
                            getActivity(),
                            getActivity().getPackageName() + ".fileprovider", file);
            Log.e(TAG, "onPostExecute: " + URI);

            // The task itself receives the load, page-error and error callbacks.
            pdfView.fromUri(URI)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(getContext()))
                    .spacing(10) // in dp
                    .onPageError(this)
                    .onError(this)
                    .load();
        }

        @Override
        public void loadComplete(int nbPages) {
            // Title and bookmarks are only logged; they are not shown to the user.
            PdfDocument.Meta meta = pdfView.getDocumentMeta();
            Log.d(TAG, "loadComplete: " + meta.getTitle());
            printBookmarksTree(pdfView.getTableOfContents(), "-");
            progressBar.setVisibility(View.GONE);
            tv_not_file.setVisibility(View.GONE);
        }

        /**
         * Recurses into child bookmarks, adding one dash per level: a top-level entry logs as "-
         * Intro, p 0", and its child as "-- Part, p 1".
         */
        public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
            for (PdfDocument.Bookmark b : tree) {
                Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
                if (b.hasChildren()) {
                    printBookmarksTree(b.getChildren(), sep + "-");
                }
            }
        }

        @Override
        public void onPageError(int page, Throwable t) {
            // A bad page is only logged; the rest of the document still loads.
            Log.e(TAG, "Tidak dapat memuat halaman " + page);
        }

        @Override
        public void onError(Throwable t) {
            Log.e(TAG, "onError: Sapi");
            // On a failed load the spinner is swapped for the not-found label.
            progressBar.setVisibility(View.GONE);
            tv_not_file.setVisibility(View.VISIBLE);
        }
    }

    private void onClose(View v) {
        deletePdfFromSdcard();
        dismiss();
    }

    /**
     * Static, so it needs no dialog instance; File.delete just returns false when the file is
     * absent, and that result is ignored here.
     */
    public static void deletePdfFromSdcard() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temporary_pdf_file.pdf");
        file.delete();
    }
}
