/*
 * Runs a user search for the chat screen and shows the results in the activity's list. Callers set
 * the public message field and then call getUser, which wraps the term in JSON, encrypts it and
 * posts it through ChatApi with the session token. The callback, which runs later, decrypts the
 * reply, builds SearchChatModel rows and installs a new SearchChatAdapter. Otherwise it shows an
 * empty-state image or an alert. The activity must contain my_recycleView and im_no_data.
 */
package com.ixlano.sisterfortendik.main.Chat.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.ChatApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.EncrypDecryptManager;
import com.ixlano.sisterfortendik.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchChatHandler {

	private Activity activity;
	private RecyclerView recyclerView;
	private List<SearchChatModel> arrayList;
	private SearchChatModel searchchatModel;

	public String message, json, streams, nim;

	/**
	 * Reused across searches; put replaces the previous term, so each request carries only the
	 * latest one.
	 */
	private JSONObject jsonObject;

	private AlertDialog.Builder builder;

	public SearchChatHandler(Activity activity) {
		this.activity = activity;
		jsonObject = new JSONObject();
	}

	public void getUser(){

		// A null or empty term sends no request and leaves the previous results on screen.
		if (TextUtils.isEmpty(message)) {
			Log.i("Constraints", "sendMessage:2 ");
			return;
		}

		try {
			jsonObject.put("term",message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		/** for set encription **/
		String streams = new EncrypDecryptManager().encrypt_value(jsonObject.toString());

		ChatApi chatApi = Server.messenger().create(ChatApi.class);
		Call<ResponseModel> call = chatApi.getSearchUser(
				new SessionClass(activity).getToken(),streams
		);
		// enqueue returns at once; the results appear only when Retrofit delivers the callback on
		// the main thread.
		call.enqueue(new Callback<ResponseModel>() {
			@Override
			public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
				try {

					if (response.isSuccessful()) {
						ResponseModel responseModel = response.body();
						String json = new EncrypDecryptManager().decrypt_value(responseModel.getStreams());
						recyclerView = activity.findViewById(R.id.my_recycleView);
						ImageView no_data = activity.findViewById(R.id.im_no_data);
						// getJSONArray throws when data is missing, and getString below throws
						// when an entry lacks a key. In both cases the catch only logs, so the
						// list on screen stays as it was.
						JSONArray data = new JSONObject(json).getJSONArray("data");

						arrayList = new ArrayList<>();

						if (data != null && data.length() >0) {

							for (int i = 0; i < data.length(); i++) {

								JSONObject jsonObj = data.getJSONObject(i);
								String idpersonal = jsonObj.getString("idpersonal");
								String user = jsonObj.getString("users");
								String nim = jsonObj.getString("nim");

								searchchatModel = new SearchChatModel();
								searchchatModel.setIdpersonal(idpersonal);
								searchchatModel.setUsers(user);
								searchchatModel.setNim(nim);
								arrayList.add(searchchatModel);

							}

							// A fresh adapter is set on each reply rather than updating the old
							// adapter's list.
							SearchChatAdapter adapter = new SearchChatAdapter(activity,arrayList);
							LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false);
							recyclerView.setHasFixedSize(true);
							recyclerView.setLayoutManager(layoutManager);
							recyclerView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							recyclerView.setVisibility(View.VISIBLE);
							no_data.setVisibility(View.GONE);

						}else {

							// An empty array hides the list and shows the no-data image in its
							// place.
							recyclerView.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);

						}

					} else {

						ResponseBody errorBody = response.errorBody();
						// The error body is expected to be JSON with a message field; if it is
						// not, the parse throws and no alert appears.
						String errorMessage = new JSONObject(errorBody.string()).getString("message");
						builder = AlertDialogManager.showAlertDialog(activity, errorMessage);
						builder.setNegativeButton("Coba Lagi", (dialog, which) -> dialog.dismiss());
						builder.show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Call<ResponseModel> call, Throwable t) {

				builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \n" +
						"Atau perikasa sambungan internet.");
				// The stack trace is printed only when the user taps the button, not when the
				// failure arrives.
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
