/*
 * Sends an unblock request for one contact to the chat server and reports the result. A caller
 * assigns the public id field and then calls set_unblock. That method wraps the id as JSON under
 * idblock, encrypts it and sends it with the session token through an asynchronous Retrofit call.
 * On success it refreshes the blocked list with a new ListBlockHandler and toasts the server's
 * message. An HTTP error shows the server's message in a dialog, and a network failure shows a
 * generic error dialog.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixlano.sisterfortendik.config.api.ChatApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.EncrypDecryptManager;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockUserHandler {

    private Activity activity;
    private ProgressDialog progressDialog;
    private JSONObject jsonObject;
    private AlertDialog.Builder builder;
    /**
     * Must be assigned before set_unblock. If it is still null, org.json's put drops the key, so
     * the payload goes out as an empty object.
     */
    public  String id;

    public BlockUserHandler(Activity activity)
    {
        this.activity = activity;
        jsonObject = new JSONObject();
    }

    public void set_unblock()
    {
        try {
            jsonObject.put("idblock", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server receives only this encrypted string, not the raw JSON.
        String streams = EncrypDecryptManager.encrypt_value(jsonObject.toString());

        ChatApi chatApi = Server.messenger().create(ChatApi.class);
        Call<ResponseModel> call = chatApi.setUnblock(new SessionClass(activity).getToken(),streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                try
                {
                    // isSuccessful means an HTTP 2xx code. Other codes carry their details in
                    // errorBody instead of body.
                    if (response.isSuccessful())
                    {
                        // A null body or null streams throws inside the try and is only logged, so
                        // neither the refresh nor the toast happens.
                        ResponseModel responseModel = response.body();
                        EncrypDecryptManager.decrypt_value(responseModel.getStreams());

                        ListBlockHandler listBlockHandler = new ListBlockHandler(activity);
                        // Reloads the blocked list from the server. It looks up its RecyclerView
                        // in activity, so activity must be the screen that holds that list.
                        listBlockHandler.list_user_block();

                        Toast.makeText(activity, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }else
                    {
                        ResponseBody responseError = response.errorBody();
                        // The error body must be JSON with a message key. Anything else throws and
                        // is only logged, and no dialog appears.
                        String message = new JSONObject(responseError.string()).getString("message");

                        final AlertDialog.Builder builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setPositiveButton("Tutup",(dialog, which) -> {
                            dialog.dismiss();

                        }).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
