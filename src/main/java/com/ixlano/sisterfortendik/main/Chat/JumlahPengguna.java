/*
 * Fetches the total number of chat users from the messenger server with the session token,
 * decrypts the streams field of the reply, and passes its JSON data value to a Jumlah_Pengguna
 * callback. A non-success status shows the server's message in a dialog, and a network failure
 * shows a fixed connection error dialog. Any parsing or decryption error is only printed.
 */
package com.ixlano.sisterfortendik.main.Chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlano.sisterfortendik.config.api.ChatApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.EncrypDecryptManager;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JumlahPengguna {

    private Activity activity;
    private JSONObject jsonObject;
    /**
     * Shared by both callbacks and replaced each time a dialog is built.
     */
    private AlertDialog.Builder builder;

    public JumlahPengguna(Activity activity) {this.activity = activity;jsonObject = new JSONObject();}

    public void getJumlah_pengguna(Jumlah_Pengguna jumlahPengguna){
        ChatApi chatApi = Server.messenger().create(ChatApi.class);
        Call<ResponseModel> call = chatApi.getJumlahUser(new SessionClass(activity).getToken(), "");
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()){
                        ResponseModel responseModel = response.body();
                        // A missing body or a failed decryption throws here and is caught below,
                        // so the callback is not called.
                        String decrypt_message = new EncrypDecryptManager().decrypt_value(responseModel.getStreams());
                        JSONObject object = new JSONObject(decrypt_message);
                        String jmlUser = object.getString("data");
                        // A null callback is allowed; the request then only matters for its error
                        // dialogs.
                        if (jumlahPengguna!=null){jumlahPengguna.jumlah(jmlUser);}
                    }else {
                        ResponseBody errorBody = response.errorBody();
                        // The error body is read as JSON with a message field. If the body is
                        // absent or is not JSON, the exception is printed and no dialog appears.
                        JSONObject object = new JSONObject(errorBody.string());
                        String message = object.getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        // The button only closes the dialog; it does not send the request again.
                        builder.setNegativeButton("Coba Lagi", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The failure's stack trace is printed only when the user taps the button.
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
