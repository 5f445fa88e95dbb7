/*
 * Sends a QR-code attendance record to the server and shows the reply in a dialog. A caller sets
 * the public versi, idruang, ippublik and lokasi fields, then calls presensi_qrcode. That method
 * packs them with the device IP, a fixed type flag and the session's mock-location flag into one
 * JSON object, encrypts it and posts it with the session token. A progress dialog stays open from
 * the call until the reply or the failure has been handled.
 */
package com.ixlano.sisterfortendik.handler.Presensi;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ixlano.sisterfortendik.config.api.PresensiApi;
import com.ixlano.sisterfortendik.config.network.GetIpAddress;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.PresensiModel;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresensiHandler {

    private static final String TAG = PresensiHandler.class.getSimpleName();
    private Activity activity;

    private PresensiModel presensiModel;
    /**
     * Created once per handler and reused, so each call overwrites the same keys. A value still
     * null when put runs has its key removed rather than sent.
     */
    private JSONObject jsonObject;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Callers fill versi, idruang, ippublik and lokasi before presensi_qrcode, which overwrites
     * json and streams with the encrypted payload. The IP and token sent come from GetIpAddress
     * and the session, not from ipakses or token.
     */
    public String json, streams, ippublik, lokasi, versi, idruang, ipakses, token;
    private SessionClass sessionClass;

    public PresensiHandler(Activity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        this.sessionClass = new SessionClass(activity);
        this.jsonObject = new JSONObject();
        this.encrDencrHandler = new EncrDencrHandler();



    }

    public void presensi_qrcode(){

        String judul = "Presensi QRCode ";
        progressDialog.setTitle("Sedang Proses");
        progressDialog.setMessage("Tunggu Sebentar ...");
        progressDialog.show();


        try {
            jsonObject.put("versi",versi);
            jsonObject.put("idruang",idruang);
            jsonObject.put("ipakses",new GetIpAddress(activity).getIPAddress(true));
            jsonObject.put("ippublik", ippublik);
            jsonObject.put("lokasi", lokasi);
            // stsjenisabsensi is always "1" from this method, and stsfake is the session's
            // mock-location flag converted with String.valueOf.
            jsonObject.put("stsjenisabsensi", "1");
            jsonObject.put("stsfake", String.valueOf(new SessionClass(activity).isMock_location()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // Removes each literal backslash-n pair (two characters, not a newline) from the encrypted
        // text before it is sent.
        streams = json.replace("\\n","");

        PresensiApi presensiApi = Server.presensi().create(PresensiApi.class);
        Call<ResponseModel> responseModelCall = presensiApi.getPresensi(sessionClass.getToken(),streams);
        // enqueue returns at once, so the progress dialog is closed only inside the callbacks
        // below.
        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseModel responseModel = response.body();
                        // A null body makes this throw. The catch then closes the progress dialog
                        // and shows the generic error.
                        String result = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        // Success replies carry the text under "messages", while the error bodies
                        // below use "message".
                        String message = (new JSONObject(result).getString("messages"));
                        AlertDialogManager.showAlertDialogTitle(activity, judul, 1,message )
                                .setNegativeButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss())
                                .show();

                        // Reached only after the alert is shown. If anything above throws, the
                        // catch closes the progress dialog instead.
                        progressDialog.dismiss();
                    }else{
                        // error case
                        ResponseBody responseError = response.errorBody();
                        // The error body must be JSON holding "message", or the catch reports a
                        // system error.
                        String messages = (new JSONObject(responseError.string()).getString("message"));

                        AlertDialogManager.showAlertDialogTitle(activity, judul, 1,messages )
                                .setNegativeButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss())
                                .show();
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.")
                            .setNegativeButton("Coba Lagi", (dialogInterface, i) -> dialogInterface.dismiss())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // The stack trace is printed only when the user taps the button, not when the
                // failure arrives.
                AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.")
                        .setNegativeButton("Coba Lagi", (dialogInterface, i) -> {
                            t.printStackTrace();
                            dialogInterface.dismiss();
                        })
                        .show();
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }

}
