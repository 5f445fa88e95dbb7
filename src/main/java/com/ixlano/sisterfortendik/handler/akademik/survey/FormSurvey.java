/*
 * Builds a survey form at runtime from the server's question list and sends each answer as soon as
 * it is given. check_selesai_isi gates the screen on the intent's status_selesai flag and, for an
 * unfinished survey, calls getForm_survey. getForm_survey posts the encrypted category code,
 * decrypts the returned question list and adds radio-button, checkbox or essay views for each
 * question to the layout's linear container. Every answer control and the final Simpan button
 * write the fields they need into one shared PostJawaban instance just before calling it.
 * Finishing the survey also needs a location permission and a stored GPS fix.
 */
package com.ixlano.sisterfortendik.handler.akademik.survey;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.SurveyApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.SetUpAttributComponent;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormSurvey {
    private AlertDialog.Builder builder;
    private Activity activity;
    private ProgressDialog progressDialog;
    public String idPilihanJawaban;
    /**
     * idPilihanJawaban and jawabanList are overwritten for every option while the form is built
     * and end up holding the last option's values; listeners get their own copies as arguments
     * rather than reading these fields.
     */
    public String jawabanList = "";
    public String pilihanJawaban;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private String json, streams;
    /**
     * jsonObject is created once and reused, so each getForm_survey call overwrites the same
     * kdkategori key instead of adding another.
     */
    private JSONObject jsonObject;
    private LinearLayout linearLayout;
    private EditText et_essay;
    /**
     * These view fields are reassigned for every question, so once the form is built they refer
     * only to the last question's views.
     */
    private TextView tv_pertanyaan, tv_pili_jawaban, tv_pertanyaan_essay, tv_keterangan, tv_submit_jawaban_essay;
    private CheckBox cb_pertanyaan;
    private SetUpAttributComponent component;

    /**
     * The shared PostJawaban and the location service are set up here so that both exist before
     * any listener built in getForm_survey can fire.
     */
    public FormSurvey(Activity activity) {
        this.activity = activity;
        jsonObject = new JSONObject();
        sessionClass = new SessionClass(activity);
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(activity);
        component = new SetUpAttributComponent(activity);
        postJawaban = new PostJawaban(activity);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void check_selesai_isi() { /** cek sudah isi atau belum */
        // The launching intent must carry status_selesai. Any value other than "0" counts as
        // already submitted, and OK closes the screen instead of loading the form.
        if (!activity.getIntent().getStringExtra("status_selesai").equals("0")) { // jika survei sudah pernah diisi (stsselesai bukan "0")
            builder = AlertDialogManager.showAlertDialog(activity, "ANDA SUDAH MENGISI SURVEI INI SEBELUMNYA");
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                    dialog.dismiss();
                }
            });
            builder.show();
            progressDialog.dismiss();
        } else {
            getForm_survey();
        }
    }

    public void getForm_survey() {
        progressDialog.setTitle("Sedang memuat list survey");
        progressDialog.setMessage("Tunggu Sebentar ...");
        // Every reply path below dismisses this progress dialog once it is done.
        progressDialog.show();
        try {
            jsonObject.put("kdkategori", activity.getIntent().getStringExtra("kdkategori"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        streams = json.replace("\\n", "");
        SurveyApi surveyApi = Server.akademik().create(SurveyApi.class);
        Call<ResponseModel> call = surveyApi.listSurvey(sessionClass.getToken(), streams);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseModel responseModel = response.body();
                        // A successful reply carries its data only in the encrypted streams field.
                        // The decrypted JSON must have kdkategori, thnakademik, periode and
                        // detail, or getString throws into the catch below.
                        String decrypt = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        JSONObject objekJson = new JSONObject(decrypt);
                        String kdkategori = objekJson.getString("kdkategori");
                        String thakademik = objekJson.getString("thnakademik");
                        String periode = objekJson.getString("periode");
                        JSONArray array_detail = objekJson.getJSONArray("detail");
                        /** propares  view*/
                        List<String> idPertanyaanList = new ArrayList<>();
                        // These lists are declared once, outside the question loop, so
                        // idArray_for_rb and jawaban_rb_List collect the options of every radio
                        // question on the form.
                        List<String> idJawaban_rb_List = new ArrayList<>();
                        List<String> jawaban_rb_List = new ArrayList<>();
                        ArrayList<String> idArray_for_rb = new ArrayList<String>();
                        ArrayList<String> jawabane_rb_Array = new ArrayList<String>();


                        // Each question adds three containers here whatever its type, and the type
                        // switch below hides the ones that do not apply.
                        LinearLayout linear_dinamis = activity.findViewById(R.id.linear);
                        /** mulai proses get data*/

                        for(int x=0; x<array_detail.length(); x++) {

                            JSONObject  object_detail = array_detail.getJSONObject(x);
                            String idpertanyaan         = object_detail.getString("idpertanyaan");
                            String pertanyaan           = object_detail.getString("pertanyaan");
                            String nourutpertanyaan     = object_detail.getString("nourutpertanyaan");
                            String kdtypejawaban        = object_detail.getString("kdtypejawaban");
                            String typejawaban          = object_detail.getString("typejawaban");
                            JSONArray pilihanjawaban    = object_detail.getJSONArray("pilihanjawaban"); //pilihan jawaban berbentuk array
                            JSONArray jawabanpegawai    = object_detail.getJSONArray("jawabanpegawai"); //jawaban pegawai berbentuk array, tidak dipakai
                            JSONArray jawabanpegawai_essay    = object_detail.getJSONArray("jawaban"); //jawaban pegawai berbentuk array

                            List<String> array_jawaban_essay = new ArrayList<>();

                            /** linear layout */
                            LinearLayout layout_pertanyaan = new LinearLayout(activity);
                            layout_pertanyaan.setOrientation(LinearLayout.VERTICAL);
                            layout_pertanyaan.setBackgroundColor(Color.WHITE);

                            RadioGroup rb_group_layout = new RadioGroup(activity);
                            rb_group_layout.setOrientation(LinearLayout.VERTICAL);

                            LinearLayout cb_layout      = new LinearLayout(activity);
                            cb_layout.setOrientation(LinearLayout.VERTICAL);
                            cb_layout.setBackgroundColor(Color.WHITE);
                            component.setLinearLayoutAttributes(cb_layout);

                            LinearLayout essay_layout      = new LinearLayout(activity);
                            essay_layout.setOrientation(LinearLayout.VERTICAL);
                            essay_layout.setBackgroundColor(Color.WHITE);
                            component.setLinearLayoutAttributes(essay_layout);

                            /** text view */
                                tv_pertanyaan = new TextView(activity);
                                tv_pertanyaan_essay = new TextView(activity);
                                tv_pili_jawaban = new TextView(activity);
                                tv_keterangan   = new TextView(activity);
                            /** edit text */
                                et_essay = new EditText(activity);
                            /** button */
                                tv_submit_jawaban_essay      = new TextView(activity);
                            /****** ASSIGN ATTRIBUT ******/
                            component.setTextViewAttributes(tv_pertanyaan);
                            component.setTextViewPilihAttributes(tv_pili_jawaban);
                            component.setTextViewAttributes(tv_pertanyaan_essay);
                            component.setEditTextAttributes(et_essay);
                            component.setTextViewButtonAttributes(tv_keterangan);
                            component.setTextViewButtonAttributes(tv_submit_jawaban_essay);
                            /********** ADD VIEW **********/
                            linear_dinamis.addView(layout_pertanyaan);
                            linear_dinamis.addView(cb_layout);
                            linear_dinamis.addView(essay_layout);
                            layout_pertanyaan.addView(tv_pertanyaan);
                            layout_pertanyaan.addView(rb_group_layout);
                            essay_layout.addView(tv_pertanyaan_essay);
                            essay_layout.addView(et_essay);
                            essay_layout.addView(tv_keterangan);
                            essay_layout.addView(tv_submit_jawaban_essay);

                            /** =====================
                             * untuk menampilkan pertanyaan
                             * =====================*/
                            tv_pertanyaan.setText(nourutpertanyaan + ". " + pertanyaan);

                            //get jawaban pegawai
                            List<String> list_jawaban = new ArrayList<>();
                            // Saved answers arrive as plain strings and are later matched against
                            // option text, not option ids.
                            for(int js=0; js<jawabanpegawai_essay.length(); js++){
                                String jwb = jawabanpegawai_essay.getString(js);
                                list_jawaban.add(jwb);
                            }


                            /** =====================
                             * tampilkan radio button pertanyaan
                             * atau 1 jawaban
                             * =====================*/
                            switch (kdtypejawaban){
                                // kdtypejawaban picks the control: "1" gives single choice with
                                // radio buttons, "2" gives several choices with checkboxes, and
                                // "3" gives free text. Any other code hides nothing and adds no
                                // choices, so the essay field and its save link stay visible
                                // without essay question text.
                                case "1":
                                    essay_layout.setVisibility(View.GONE); /** untuk form essay*/
                                    et_essay.setVisibility(View.GONE);
                                    tv_submit_jawaban_essay.setVisibility(View.GONE);
                                    for(int rb=0; rb<pilihanjawaban.length(); rb++){
                                        JSONObject pilihan_jawaban_for_rb = pilihanjawaban.getJSONObject(rb);
                                        idPilihanJawaban = pilihan_jawaban_for_rb.getString("idpilihanjawaban");
                                        jawabanList = pilihan_jawaban_for_rb.getString("pilihanjawaban");
                                        idArray_for_rb.add(idPilihanJawaban);
                                        jawaban_rb_List.add(jawabanList);
                                        /** buat radio button */
                                        RadioButton rb_button_layout = new RadioButton(activity);
                                        rb_button_layout.setText(jawabanList);

                                        // daftar berisi pilihan dari semua pertanyaan, ambil yang baru ditambahkan
                                        String idJwb_rb      = idArray_for_rb.get(idArray_for_rb.size() - 1);
                                        String jawabane_rb   = jawaban_rb_List.get(jawaban_rb_List.size() - 1);

                                        // Each radio button gets its own listener bound to its
                                        // option id, so tapping it sends that choice immediately.
                                        rb_button_layout.setOnClickListener(radioChoice(idPilihanJawaban, idpertanyaan, thakademik));

                                        rb_group_layout.addView(rb_button_layout);
                                        component.setRadioButtonAttributes(rb_button_layout);

                                        /** tandai pilihan jawaban */
                                        for(int a=0; a<list_jawaban.size(); a++){
                                            String jwb = list_jawaban.get(a);
                                            if(jwb.equals(jawabane_rb)){
                                                rb_button_layout.setChecked(true);
                                            }
                                        }
                                    }
                                    break;

                                /** =====================
                                 * tampilkan CHECK BOX pada pertanyaan
                                 * atau lebih dari 1 jawaban
                                 * =====================*/
                                case "2":
                                    essay_layout.setVisibility(View.GONE);
                                    et_essay.setVisibility(View.GONE);
                                    tv_submit_jawaban_essay.setVisibility(View.GONE);
                                    for(int cb=0; cb<pilihanjawaban.length(); cb++){
                                        JSONObject pilihan_jawaban_for_cb = pilihanjawaban.getJSONObject(cb);
                                        idPilihanJawaban = pilihan_jawaban_for_cb.getString("idpilihanjawaban");
                                        jawabanList = pilihan_jawaban_for_cb.getString("pilihanjawaban");

                                        /** buat check box */
                                        cb_pertanyaan = new CheckBox(activity);
                                        cb_pertanyaan.setText(jawabanList);

                                        component.setCheckBoxAttributes(cb_pertanyaan);
                                        cb_layout.addView(cb_pertanyaan);

                                        // This listener runs on every click, whether the box is
                                        // being checked or unchecked, and it posts the same option
                                        // id both ways because the box state is not read.
                                        cb_pertanyaan.setOnClickListener(choiceCB(idPilihanJawaban, idpertanyaan, thakademik));

                                        /** tandai pilihan jawaban */
                                        for(int a=0; a<list_jawaban.size(); a++){
                                            String jwb = list_jawaban.get(a);
                                            if(jwb.equals(jawabanList)){
                                                cb_pertanyaan.setChecked(true);
                                            }
                                        }
                                    }
                                    break;
                                case "3":
                                    // Essay questions hide the radio container, so the numbered
                                    // question text is shown in bold inside essay_layout instead.
                                    layout_pertanyaan.setVisibility(View.GONE);
                                    tv_pertanyaan.setVisibility(View.GONE);

                                    tv_pertanyaan_essay.setText(nourutpertanyaan + ". " + pertanyaan);
                                    tv_pertanyaan_essay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    break;
                            }

                            et_essay.setHint("jawaban anda");
                            tv_submit_jawaban_essay.setText("Simpan Jawaban");

                            // allEds holds only this question's EditText, so value has one slot
                            // and the submit loop below runs once. The local list, not the
                            // et_essay field, ties each listener to its own question's field.
                            final List<EditText> allEds = new ArrayList<EditText>();
                            allEds.add(et_essay);
                            final String[] value = new String[allEds.size()];

                                // For an essay question each saved answer is written in turn, so
                                // the last one stays: saved answers ["a", "b"] leave the field
                                // showing "b".
                                for(int e=0; e<list_jawaban.size(); e++){
                                    if(kdtypejawaban.equals("3")){
                                        String jwb = list_jawaban.get(e);
                                        et_essay.setText(jwb);
                                    }
                                }
                            // Saving an essay posts the field's current text with an empty option
                            // id. Radio and checkbox questions get this listener too, but their
                            // save link is hidden.
                            tv_submit_jawaban_essay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int b = 0; b < value.length; b++) {
                                        value[b] = allEds.get(b).getText().toString();
                                        postJawaban.idPertanyaan = idpertanyaan;
                                        postJawaban.idPilihanJawaban = "";
                                        postJawaban.jawabanEssay = value[b];
                                        postJawaban.thnAkademik = thakademik;
                                        postJawaban.post_jawaban();
                                    }
                                }
                            });
                        }
                        /** =====================
                         * create node selesai
                         * ====================== */
                        LinearLayout linear_selesai = new LinearLayout(activity);
                        linear_selesai.setOrientation(LinearLayout.VERTICAL);

                        TextView tv_label_ket     = new TextView(activity);
                        tv_label_ket.setText("Pastikan Icon Lokasi Berwarna Hijau Sebelum Tap Simpan.");
                        tv_label_ket.setGravity(Gravity.CENTER_HORIZONTAL);
                        /** button */
                        Button btn_submit_survey = new Button(activity);
                        btn_submit_survey.setText("Simpan");

                        /****** ASSIGN ATTRIBUT ******/
                        component.setTextViewAttributes(tv_label_ket);
                        component.setButtonAttribute(btn_submit_survey);
                        /********** ADD VIEW **********/
                        linear_dinamis.addView(tv_label_ket);
                        linear_dinamis.addView(btn_submit_survey);

                        btn_submit_survey.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder = AlertDialogManager.showAlertDialog(activity, "Apakah anda yakin menyelesaikan Survey ini?");
                                builder.setPositiveButton("ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            // If neither location permission has been granted, the
                                            // handler returns before any request is made and shows
                                            // the user no message.
                                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }

                                            // Only the GPS provider's last known fix is read and
                                            // no fresh update is requested, so a device with no
                                            // stored GPS fix gets the toast instead.
                                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                            if(location!=null) {
                                                latitude = location.getLatitude();
                                                longitude = location.getLongitude();
                                                // Longitude comes first: longitude 106.8 and
                                                // latitude -6.2 give "106.8,-6.2".
                                                String lokasi = longitude + "," + latitude;
                                                // Category, period and year come from this reply's
                                                // decrypted data, which was captured when the button
                                                // was built.
                                                postJawaban.kdkategori = kdkategori;
                                                postJawaban.periode = periode;
                                                postJawaban.thnAkademik = thakademik;
                                                postJawaban.longLat = lokasi;
                                                postJawaban.selesai_Survey();
                                            } else {
                                                Toast.makeText(activity, "Mohon Aktifkan Lokasi / GPS", Toast.LENGTH_SHORT).show();
                                            }



                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });

                        // The progress dialog is closed only after the whole form is built, so it
                        // stays up through parsing and view creation.
                        progressDialog.dismiss();

                    } else {

                        // An error reply's body must be JSON with a message key. OK then closes
                        // the screen, because no form was built.
                        JSONObject jsonObjError = new JSONObject(response.errorBody().string());
                        String message          = jsonObjError.getString("message");

                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                        progressDialog.dismiss();

                    }

                }catch (Exception e){
                    // A reply that is not the expected JSON leaves no usable form: the error is
                    // shown and OK closes the screen, as for an error reply.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("OK", (dialog, which) -> {
                        activity.finish();
                        dialog.dismiss();
                    });
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Coba Lagi only logs the failure and closes the dialog. No new request is made,
                // and the screen stays open without a form.
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                builder.setNegativeButton("Coba Lagi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        t.printStackTrace();
                        dialog.dismiss();
                    }
                });
                builder.show();
                progressDialog.dismiss();
            }
        });
    }


    /************************* FUNGSI TAMBAH JAWABAN ****************************/
    PostJawaban postJawaban;
    /**
     * These hold the coordinates from the most recent finish attempt that had a GPS fix.
     */
    public double latitude, longitude;
    Location location;
    private LocationManager locationManager;
    /**
     * Returns a listener that copies the bound question id, option id and year into the shared
     * PostJawaban, clears the essay text and posts. The values are bound when the button is built,
     * so later changes to the idPilihanJawaban field do not reach it.
     */
    private View.OnClickListener radioChoice(final String idPilihanJawaban, final String idpertanyaan, final String thakademik){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v){
                postJawaban.idPertanyaan    = idpertanyaan;
                postJawaban.idPilihanJawaban= idPilihanJawaban;
                postJawaban.jawabanEssay    = "";
                postJawaban.thnAkademik     = thakademik;
                postJawaban.post_jawaban();
            }
        };
    }
    /**
     * Sends the same payload as radioChoice, so a checkbox question posts each clicked option on
     * its own rather than the set of checked boxes.
     */
    private View.OnClickListener choiceCB(final String idPilihanJawaban, final String idpertanyaan, final String thakademik){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v){
                postJawaban.idPertanyaan    = idpertanyaan;
                postJawaban.idPilihanJawaban= idPilihanJawaban;
                postJawaban.jawabanEssay    = "";
                postJawaban.thnAkademik     = thakademik;
                postJawaban.post_jawaban();
            }
        };
    }
}
