/*
 * Fetches the current user's blocked contacts and fills the rc_kontak_block RecyclerView of the
 * given activity. list_user_block shows a progress dialog, then sends an asynchronous Retrofit
 * call with the session token and an empty payload. It decrypts the reply's streams into JSON, and
 * each entry of the data array becomes a SearchChatModel with id, nama and nim. A fresh
 * BlockUserAdapter is then attached, while an empty array hides the list. HTTP errors, parse
 * errors and network failures each end with the progress dialog dismissed and an alert shown.
 * LingkupChat and BlockUserHandler both call it, so the activity must contain rc_kontak_block.
 */
package com.ixlano.sisterfortendik.main.Chat.chat_setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.ChatApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.EncrypDecryptManager;
import com.ixlano.sisterfortendik.config.util.ProgressDialogManager;
import com.ixlano.sisterfortendik.main.Chat.search.SearchChatModel;
import com.ixlano.sisterfortendik.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListBlockHandler {

    private Activity activity;
    /**
     * Looked up only inside a successful response, so it is null until the first reply arrives.
     */
    private RecyclerView rc_block_user;
    private JSONObject jsonObject;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;

    public ListBlockHandler(Activity activity)
    {
        this.activity = activity;
         jsonObject = new JSONObject();
    }

    public void list_user_block()
    {
        // Shown before the request. It is dismissed after the response, whatever it holds, or in
        // onFailure.
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "List kontak", "Memuat data ...");
        progressDialog.show();

        ChatApi chatApi = Server.messenger().create(ChatApi.class);
        // No filter is sent, only an empty string, so the session token is the only thing that
        // identifies whose list is requested.
        Call<ResponseModel> call = chatApi.getBlockUser(new SessionClass(activity).getToken(),"");
        // With Retrofit's Android default, callbacks run on the main thread, which is why views
        // are changed directly inside them.
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                try
                {
                    if (response.isSuccessful())
                    {
                        ResponseModel responseModel = response.body();
                        // A null body or null streams throws here and lands in the catch, which
                        // shows the generic error alert.
                        String data = EncrypDecryptManager.decrypt_value(responseModel.getStreams());

                        JSONObject jsonObject = new JSONObject(data);
                        // A missing or non-array "data" throws here and ends in the catch below,
                        // which reports a system error.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Looked up on each response. If activity has no rc_kontak_block this is
                        // null, and the calls below throw into the catch.
                        rc_block_user = activity.findViewById(R.id.rc_kontak_block);

                        List<SearchChatModel> list = new ArrayList<>();
                        // Only the length decides the branch. For example, zero entries hide the
                        // list and leave any earlier adapter attached, while three entries build
                        // three rows.
                        if (jsonArray != null && jsonArray.length() > 0)
                        {
                            for (int  i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject userInfo = jsonArray.getJSONObject(i);
                                // getString throws if a key is missing, so one incomplete entry
                                // aborts the whole list and shows the error alert.
                                String id = userInfo.getString("id");
                                String nama = userInfo.getString("nama");
                                String nim = userInfo.getString("nim");

                                SearchChatModel searchchatModel = new SearchChatModel();
                                searchchatModel.setIdpersonal(id);
                                searchchatModel.setUsers(nama);
                                searchchatModel.setNim(nim);
                                list.add(searchchatModel);
                            }

                            BlockUserAdapter adapter = new BlockUserAdapter(activity, list);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                            rc_block_user.setLayoutManager(layoutManager);
                            // Tells the RecyclerView that item changes never change its own size,
                            // so it can skip a relayout on updates.
                            rc_block_user.setHasFixedSize(true);
                            rc_block_user.setAdapter(adapter);
                            rc_block_user.setVisibility(View.VISIBLE);
                        }else
                        {
                            rc_block_user.setVisibility(View.GONE);
                        }
                        // Reached after either branch of the success path, so the progress dialog
                        // closes whether or not rows were shown.
                        progressDialog.dismiss();

                    }else
                    {
                        ResponseBody responseError = response.errorBody();
                        // The error body must be JSON with a message key. Otherwise the catch
                        // below shows the generic alert instead.
                        String message = new JSONObject(responseError.string()).getString("message");

                        final AlertDialog.Builder builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setPositiveButton("Ok",(dialog, which) -> {
                            dialog.dismiss();

                        }).show();

                        progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Dismissed before the alert is built, so the two dialogs never show together.
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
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
                // isShowing prevents dismissing a dialog that is already closed.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
