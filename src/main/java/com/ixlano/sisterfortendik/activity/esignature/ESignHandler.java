/*
 * Sends a document URL to the e-signature endpoint and opens the verification result in a
 * ViewESignature dialog. A caller sets the public url field, then calls send_url, which shows a
 * progress dialog, encrypts a JSON body holding the URL, and enqueues a Retrofit call that carries
 * the session token. The callback decrypts the response streams, reads the file link, message and
 * signer details into fields, and passes them to ViewESignature.newInstance. Error bodies, parse
 * failures and network failures each end in an alert, and the progress dialog is dismissed on
 * every path.
 */
package com.ixlano.sisterfortendik.activity.esignature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.config.api.SlimApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ESignHandler {

    private static final String TAG = ESignature.class.getSimpleName();
    public String url;
    private Activity activity;
    /**
     * One object is reused across calls; each send_url overwrites its url key.
     */
    private JSONObject jsonObject;
    private String json;
    /**
     * These hold values parsed from the latest response and keep them until the next successful
     * parse.
     */
    private String streams, msg, url_pdf, nomor, tanggal, penandatangan, unit_kerja;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private boolean status;

    /**
     * The activity must be an AppCompatActivity, because the success path casts it to get a
     * fragment manager.
     */
    public ESignHandler(Activity activity) {
        this.activity = activity;
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
    }

    public void send_url() {

        progressDialog.setTitle("Sedang Proses");
        progressDialog.setMessage("Tunggu Sebentar ...");
        progressDialog.show();

        try {
            // A failure here is only logged, and the request is still sent.
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "URLnya: " + jsonObject.toString());
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // The Java literal "\\n" is a backslash followed by n, so this strips that two-character
        // sequence, not real line breaks.
        streams = json.replace("\\n", "");
        SlimApi slimApi = Server.slims().create(SlimApi.class);
        // The raw session token and the encrypted string are the two request arguments.
        Call<ResponseModel> call = slimApi.getESign(new SessionClass(activity).getToken(), streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseModel responseModel = response.body();
                        // A null body or a failed decryption throws here and lands in the catch
                        // below, which shows the generic alert.
                        String dekrip = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        JSONObject object = new JSONObject(dekrip);

                        url_pdf = object.getString("file");
                        msg = object.getString("message");
                        JSONArray jsonArray = object.getJSONArray("signer");
                        // Each signer overwrites the same fields, so with two signers only the
                        // second one's values reach the dialog; with an empty array the fields
                        // keep their earlier values (null strings and false on a first call).
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject signer = jsonArray.getJSONObject(i);
                            status = signer.getBoolean("verified");
                            nomor = signer.getString("nomor");
                            tanggal = signer.getString("tanggal");
                            penandatangan = signer.getString("penandatangan");
                            unit_kerja = signer.getString("unit_kerja");
                        }

                        // A ClassCastException from this cast is caught below and shown as the
                        // generic alert.
                        ViewESignature.newInstance(url_pdf, status, msg, nomor, tanggal, penandatangan, unit_kerja, ((AppCompatActivity) activity).getSupportFragmentManager());
                        progressDialog.dismiss();
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        // The error body is expected to be JSON with a message key; anything else
                        // throws and falls through to the generic alert.
                        JSONObject jsonObject = new JSONObject(errorBody.string());
                        String pesan = jsonObject.getString("message");
                        AlertDialogManager.showAlertDialogTitle(
                                activity,
                                "Presensi QRCode ",
                                1,
                                pesan)
                                .setNegativeButton("Ok", (dialog, which) -> {
                                    dialog.dismiss();
                                }).show();
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.")
                            .setNegativeButton("Coba Lagi", (dialog, which) -> dialog.dismiss()).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.")
                        .setNegativeButton("Coba Lagi", (dialog, which) -> {
                            // The stack trace is printed only when the user taps the button.
                            t.printStackTrace();
                            dialog.dismiss();
                        }).show();
                // Checked before dismissing because the call may fail before or after the dialog
                // was shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
