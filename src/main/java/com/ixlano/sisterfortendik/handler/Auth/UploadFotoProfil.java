/*
 * Uploads a new profile photo to the authentication server and, once the user acknowledges the
 * result, stores and displays the photo the server returns. A caller sets the public foto field
 * and then calls uploadFoto, which encrypts a JSON payload and sends it with the session token.
 * The reply is decrypted and parsed, and its data string is written to SessionClass and decoded
 * from Base64 into the activity's image_profile view. Error bodies, exceptions and network
 * failures each end in an alert dialog, and every path dismisses the progress dialog.
 */
package com.ixlano.sisterfortendik.handler.Auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.EncrypDecryptManager;
import com.ixlano.sisterfortendik.config.util.ProgressDialogManager;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFotoProfil {
    private Activity activity;
    private ProgressDialog progressDialog;
    private SessionClass sessionManager;
    private JSONObject jsonObject;
    private EncrypDecryptManager encrypDecryptManager;
    private AlertDialog.Builder builder;
    private JSONObject data;
    /**
     * foto is the photo text to upload and must be set before uploadFoto; streams keeps the latest
     * encrypted payload.
     */
    public String streams,foto;


    public UploadFotoProfil(Activity activity){
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        this.sessionManager = new SessionClass(activity);
        this.jsonObject = new JSONObject();
        this.encrypDecryptManager = new EncrypDecryptManager();
    }

    public void uploadFoto(){
        // This replaces the progress dialog made in the constructor, and every later dismiss call
        // acts on this new one.
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Tunggu Sebentar", "Sedang Mengunggah Foto ...");
        try {
            jsonObject.put("photo", foto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        streams = EncrypDecryptManager.encrypt_value(jsonObject.toString());

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        // The session token is read when the call is built and sent alongside the encrypted body.
        Call<ResponseModel> call = loginApi.uploadPhoto(sessionManager.getToken(), streams);

        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                try {
                    // Retrofit gives a null body for non-2xx replies, so the body is only used
                    // inside the success branch.
                    ResponseModel responseModel = response.body();
                    if (response.isSuccessful()) {

                        // success / connect backend
                        String decrypt = EncrypDecryptManager.decrypt_value(responseModel.getStreams());
                        // The decrypted text must be a JSON object. It is kept in the data field
                        // because the OK listener reads it later.
                        data = new JSONObject(decrypt);
                        builder = AlertDialogManager.showAlertDialog(activity, responseModel.getMessage());
                        // The session and the profile image are updated only from this OK
                        // listener, not when the reply arrives.
                        builder.setPositiveButton("OK", (dialog, id) -> {

                            try {
                                // If the data key is missing, getString throws before any
                                // assignment, and the exception is only logged, so the session and
                                // image stay unchanged.
                                sessionManager.foto = data.getString("data");
                                sessionManager.updateFoto();
                                setFoto(data.getString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        builder.show();
                        progressDialog.dismiss();

                    }else {

                        // error response from backend
                        ResponseBody responseError = response.errorBody();
                        // The error body must be JSON with a "message" key; anything else falls to
                        // the outer catch, which reports a system error.
                        String message = new JSONObject(responseError.string()).getString("message");
                        builder = AlertDialogManager.showAlertDialogWithoutTitle(activity, message);
                        builder.setNegativeButton("Tutup", (dialog, which) -> dialog.dismiss());
                        builder.show();
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                    builder.setNegativeButton("Tutup", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                // This button only prints the failure's stack trace and closes the dialog; no new
                // request is made.
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Decodes the Base64 photo text to a bitmap and loads it into image_profile with Glide, or
     * loads the ic_user_chat drawable when the text is empty. The parameter hides the foto field,
     * so the value shown is the one from the reply, not the one uploaded.
     */
    private void setFoto(String foto) {

        CircularImageView image_profile = activity.findViewById(R.id.image_profile);
        // Decoding runs before the empty check, so a bitmap is built even when the drawable is
        // loaded instead.
        byte[] decodedString = Base64.decode(foto, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        image_profile.setBorderWidth(0);

        if (foto.equals("")) {
            Glide.with(activity).load(R.drawable.ic_user_chat).into(image_profile);
        } else {
            Glide.with(activity).load(decodedBitmap).into(image_profile);
        }
    }
}
