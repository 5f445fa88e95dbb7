/*
 * Fetches the user's notifications once, when the screen is created, using the stored session
 * token, and shows them in a vertical list. The encrypted streams of the reply are decrypted, the
 * "data" array is pulled out, and Gson maps it into ListNotifikasi items for NotifikasiAdapter. A
 * server error shows its "message" as a toast; a network failure shows the exception text.
 */
package com.ixlano.sisterfortendik.activity.authentikasi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.adapter.autentikasi.NotifikasiAdapter;
import com.ixlano.sisterfortendik.config.api.LoginApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ListNotifikasi;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.view.autentikasi.NotifikasiView;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's notifications from login/notifikasi (decrypted "data" array).
 */
public class Notifikasi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi);
        setTitle("Notifikasi");

        // The RecyclerView comes from NotifikasiView. It needs a layout manager before it can lay
        // out any rows.
        final RecyclerView recyclerView = new NotifikasiView(Notifikasi.this).getRecyclerViewNotifikasi();
        recyclerView.setLayoutManager(new LinearLayoutManager(Notifikasi.this));

        LoginApi loginApi = Server.authentikasi().create(LoginApi.class);
        loginApi.getNotif(new SessionClass(Notifikasi.this).getToken()).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        String dec = new EncrDencrHandler().getDecrypt(response.body().getStreams());
                        String data = new JSONObject(dec).getJSONArray("data").toString();
                        // The TypeToken keeps the element type of the List, which erasure would
                        // otherwise hide, so Gson builds ListNotifikasi objects rather than
                        // generic maps.
                        List<ListNotifikasi> list = new Gson().fromJson(data, new TypeToken<List<ListNotifikasi>>() {}.getType());
                        recyclerView.setAdapter(new NotifikasiAdapter(list, Notifikasi.this));
                    } else {
                        // Error bodies are read as plain JSON, unlike success bodies. A missing
                        // "message" key throws and is only logged.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        Toast.makeText(Notifikasi.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                Toast.makeText(Notifikasi.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
