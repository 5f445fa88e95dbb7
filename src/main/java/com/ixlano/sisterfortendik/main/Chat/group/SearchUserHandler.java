/*
 * Runs a user search against the chat server and fills the rc_list_user list with the results.
 * getUser puts the search text from the public message field under "term", encrypts the JSON and
 * sends it with the session token through Retrofit. The reply's streams value is decrypted, and
 * its "data" array becomes UserRooms shown by a new SearchUserAdapter. The code field must be set
 * before getUser is called, because the adapter uses it to pick which screen to refresh. Server
 * error bodies are shown as their "message" text in a dialog, and any other failure shows a fixed
 * error dialog.
 */
package com.ixlano.sisterfortendik.main.Chat.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.ChatApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.EncrypDecryptManager;
import com.ixlano.sisterfortendik.main.Chat.room.UserRooms;
import com.ixlano.sisterfortendik.model.ResponseModel;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUserHandler {
    public String json;
    /**
     * Reused across calls, so each search overwrites the same "term" key instead of building a new
     * object.
     */
    private JSONObject jsonObject;
    private Activity activity;
    private RecyclerView recyclerView, rc_add_user;
    private AlertDialog.Builder builder;
    public String message;
    public String streams;
    private ArrayList<UserRooms> arrayList;
    private UserRooms searchchatModel;
    /**
     * Static, so every new handler replaces the state shared by all instances.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_add_state";
    /**
     * Passed to SearchUserAdapter: 1 refreshes BuatGroup, and any other value refreshes
     * AddMemberGroup.
     */
    public int code;
    public String nim;

    public SearchUserHandler(Activity activity) {
        this.activity = activity;
        jsonObject = new JSONObject();
        mBundleRecyclerViewState = new Bundle();
    }


    public void getUser() {
        // An empty or null message sends nothing and leaves the current list as it is.
        if (TextUtils.isEmpty(message)) {
            Log.i("Constraints", "sendMessage:2 ");
        } else {
            try {
                jsonObject.put("term", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EncrypDecryptManager encrypDecryptManager = new EncrypDecryptManager();
            // Only the encrypted JSON text is sent, and the server answers in the same encrypted
            // form under streams.
            String streams = encrypDecryptManager.encrypt_value(jsonObject.toString());
            //object to create end point
            ChatApi chatApi = Server.messenger().create(ChatApi.class);
            Call<ResponseModel> call = chatApi.getSearchUser(new SessionClass(activity).getToken(), streams);
            // enqueue returns at once. Retrofit on Android delivers the callbacks on the main
            // thread, which lets them touch views directly.
            call.enqueue(new Callback<ResponseModel>() {
                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            ResponseModel responseModel = response.body();
                            EncrypDecryptManager encrypDecryptManager = new EncrypDecryptManager();
                            // A successful reply with no body makes responseModel null, which ends
                            // in the fixed error dialog through the catch below.
                            String decrypt = encrypDecryptManager.decrypt_value(responseModel.getStreams());
                            // The list is looked up on the activity for each response, so the
                            // activity's layout must contain rc_list_user.
                            recyclerView = activity.findViewById(R.id.rc_list_user);
                            JSONObject object = new JSONObject(decrypt);
                            // A reply without "data" throws and is reported below. An empty array
                            // hides the list.
                            JSONArray jsonArray = object.getJSONArray("data");
                            arrayList = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject user = jsonArray.getJSONObject(i);
                                    String id = user.getString("idpersonal");
                                    // The display name comes from the "users" key. If any entry
                                    // lacks a key, the exception discards the whole result and the
                                    // previous list stays on screen.
                                    String nama = user.getString("users");
                                    String stambuk = user.getString("nim");
                                    searchchatModel = new UserRooms();
                                    searchchatModel.setIdpersonal(id);
                                    searchchatModel.setNama(nama);
                                    searchchatModel.setNim(stambuk);
                                    arrayList.add(searchchatModel);
                                }
                                //recycler view
                                SearchUserAdapter adapter = new SearchUserAdapter(activity, code);
                                adapter.addItem(arrayList);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            String message = "";
                            ResponseBody responseError = response.errorBody();
                            // The error body must be JSON with a "message" key; anything else
                            // throws into the fixed error dialog below.
                            JSONObject obj = new JSONObject(responseError.string());
                            message = obj.getString("message");
                            builder = AlertDialogManager.showAlertDialog(activity, message);
                            builder.setNegativeButton("Coba Lagi", (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                                "Atau perikasa sambungan internet.");
                        builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                }
                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {
                    // Network failures arrive here instead of onResponse; the stack trace is
                    // printed only when the user taps the dialog button.
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
                            "Atau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            t.printStackTrace();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
    }
}
