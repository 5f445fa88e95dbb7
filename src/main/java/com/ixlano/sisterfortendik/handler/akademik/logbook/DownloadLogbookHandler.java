/*
 * Runs a download in two stages. First, previewLogBook posts the encrypted idhasil with the
 * session token through the download client; on a 2xx reply it hands the raw body to SaveFile.
 * SaveFile copies the body to disk on a background thread and then, back on the main thread,
 * launches a viewer. The progress dialog shown at the start stays open across both stages and is
 * closed either in the error callbacks or in onPostExecute. filename, idhasil and stsupload are
 * read during the download, so they must not change while one is running.
 */
package com.ixlano.sisterfortendik.handler.akademik.logbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.ixlano.sisterfortendik.config.api.LogbookApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the proof file of one work result through the download client, saves it in Downloads as
 * filename + "." + stsupload and opens it for viewing through the FileProvider.
 */
public class DownloadLogbookHandler {
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * Set by the caller before previewLogBook: the saved file's name without extension, the
     * result's id and its file type.
     */
    public String filename, idhasil, stsupload;

    public DownloadLogbookHandler(Activity activity) {
        this.activity = activity;
        sessionClass = new SessionClass(this.activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(this.activity);
    }

    public void previewLogBook() {
        progressDialog.setTitle("Mengunduh Bukti");
        progressDialog.setMessage("Tunggu Sebentar...");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idhasil", idhasil);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Removes each backslash-and-letter-n pair from the encrypted text before it is sent.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");
        LogbookApi logbookApi = Server.akademikDownload().create(LogbookApi.class);
        // The session token goes with the encrypted id. The reply is taken as a raw ResponseBody,
        // so the file is not parsed as JSON.
        Call<ResponseBody> call = logbookApi.getFile(sessionClass.getToken(), streams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is streamed, so it is written off the main thread.
                        new SaveFile(response.body()).execute();
                    } else {
                        // Only this branch closes the dialog here; on success the dialog stays up
                        // until SaveFile finishes.
                        progressDialog.dismiss();
                        // Error replies are expected as JSON with a message field. Anything else
                        // is caught and only logged, leaving no alert.
                        JSONObject jsonResponse = new JSONObject(response.errorBody().string());
                        builder = AlertDialogManager.showAlertDialog(activity, jsonResponse.getString("message"));
                        builder.setNegativeButton("coba lagi", (dialogInterface, i) -> dialogInterface.dismiss());
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                        "Atau perikasa sambungan internet.");
                // The button only closes the alert and prints the failure's stack trace; the
                // download is not repeated.
                builder.setNegativeButton("coba lagi", (dialogInterface, i) -> {
                    t.printStackTrace();
                    dialogInterface.dismiss();
                });
                builder.show();
            }
        });
    }

    /**
     * Keeps the body so that onPostExecute can still read its content type after the stream has
     * been consumed.
     */
    private class SaveFile extends AsyncTask<Void, Void, File> {
        private final ResponseBody body;

        SaveFile(ResponseBody body) {
            this.body = body;
        }

        @Override
        protected File doInBackground(Void... voids) {
            // The public Downloads folder. mkdirs returns false when the folder already exists,
            // and that result is ignored.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            // For example, filename "bukti" and stsupload "pdf" give Downloads/bukti.pdf. An
            // existing file with that name is overwritten, because FileOutputStream truncates it.
            File file = new File(dir, filename + "." + stsupload);
            // Both streams close when the block is left, which also releases the response body. A
            // read or write error returns null instead of the file.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] data = new byte[8192];
                int count;
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            progressDialog.dismiss();
            // A null file means the copy failed, so only an alert is shown.
            if (file == null) {
                builder = AlertDialogManager.showAlertDialog(activity, "File bukti gagal disimpan");
                builder.setNegativeButton("Tutup", (dialogInterface, i) -> dialogInterface.dismiss());
                builder.show();
                return;
            }
            MediaType type = body.contentType();
            // The authority must match the one the app's FileProvider is declared with, and the
            // file must lie in a path that provider exposes; otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent view = new Intent(Intent.ACTION_VIEW);
            // Only the type and subtype are kept, so "application/pdf; charset=utf-8" becomes
            // "application/pdf". When there is no Content-Type, the wildcard lets any app be
            // offered.
            view.setDataAndType(uri, type == null ? "*/*" : type.type() + "/" + type.subtype());
            // Lets the chosen viewer read the content Uri.
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(view);
            } catch (ActivityNotFoundException e) {
                // Raised when no installed app handles the Uri and MIME type.
                builder = AlertDialogManager.showAlertDialog(activity, "Tidak ada aplikasi untuk membuka file bukti");
                builder.setNegativeButton("Tutup", (dialogInterface, i) -> dialogInterface.dismiss());
                builder.show();
            }
        }
    }
}
