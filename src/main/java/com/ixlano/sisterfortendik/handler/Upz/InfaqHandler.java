/*
 * Loads the infaq payment form from the server, fills an InfaqView with the reply and wires its
 * buttons. setForm sends an empty request with the session token and decrypts the reply. It then
 * shows monthly and yearly income from the "data" entries, builds one radio button per
 * "ddlpembayaran" option and sets the history and pay listeners. The pay listener reads the
 * nominal, the chosen option and the approval checkbox at click time. It asks for confirmation and
 * hands an encrypted payment to SubmitHandler, and both the history screen and the payment use the
 * fixed code kept in kdinfaq.
 */
package com.ixlano.sisterfortendik.handler.Upz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlano.sisterfortendik.activity.Upz.RiwayatTransaksi;
import com.ixlano.sisterfortendik.config.api.UpzApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.view.upz.InfaqView;
import com.ixlano.sisterfortendik.view.upz.NumberTextWatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfaqHandler {
    private Activity activity;
    private EncrDencrHandler encrDencrHandler;
    private SessionClass sessionClass;
    private LinearLayout ll_radioButton;
    private CheckBox checkBox;
    private Button bayar;
    /**
     * Shared by every dialog this handler builds, so each new dialog replaces the stored builder.
     */
    private AlertDialog.Builder builder;
    /**
     * Filled from the last entry of "data". zakat is later sent as nominalsistem.
     */
    private String idpegawai, gaji, gajipertahun, zakat, staZakat;
    /**
     * Fixed code sent with each payment and passed to the history screen.
     */
    private String kdinfaq = "2";
    private TextView im_riwayat, tv_penghasilan_bulan, tv_penghasilan_tahun, tv_status_0;
    private EditText et_nominal;
    private InfaqView infaqView;

    public InfaqHandler(Activity activity) {
        this.activity = activity;
        this.encrDencrHandler = new EncrDencrHandler();
        this.sessionClass = new SessionClass(activity);
    }

    /**
     * Each call requests the form again and creates a new InfaqView, and all listeners below are
     * attached to that view's widgets.
     */
    public void setForm(){



        UpzApi api = Server.upz().create(UpzApi.class);
        // The form request carries only the token, with an empty string as its payload.
        Call<ResponseModel> modelClass = api.getForm_upz(sessionClass.getToken(),"");
        modelClass.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()){
                        ResponseModel responseModel = response.body();
                        String result = encrDencrHandler.getDecrypt(responseModel.getStreams());
                        Log.e("TAG",result);
                        infaqView = new InfaqView(activity);
                        im_riwayat = infaqView.getIm_riwayat();
                        tv_penghasilan_bulan = infaqView.getTv_penghasilan_bulan();
                        tv_penghasilan_tahun = infaqView.getTv_penghasilan_tahun();
                        tv_status_0 = infaqView.getTv_status_0();
                        et_nominal = infaqView.getEt_input_nominal();
                        ll_radioButton = infaqView.getLl_radiobutton();
                        checkBox = infaqView.getCheckBox();
                        bayar = infaqView.getButton_bayar();
                        // set visibility status
                        tv_status_0.setVisibility(View.GONE);

                        im_riwayat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent riwayat = new Intent(activity,RiwayatTransaksi.class);
                                // The history screen receives kdinfaq under the key kdzakat.
                                riwayat.putExtra("kdzakat",kdinfaq);
                                activity.startActivity(riwayat);
                            }
                        });
                        JSONObject  jsonObject = new JSONObject(result);
                        JSONArray dataObj = jsonObject.getJSONArray("data");
                        // Each entry overwrites the same fields, so with several entries the last
                        // one's values are shown and later paid against. An empty array leaves
                        // them null and the income lines unset.
                        for (int i = 0; i < dataObj.length(); i++) {
                            idpegawai = dataObj.getJSONObject(i).getString("idpegawai");
                            gaji = dataObj.getJSONObject(i).getString("gaji");
                            gajipertahun = dataObj.getJSONObject(i).getString("gajipertahun");
                            zakat = dataObj.getJSONObject(i).getString("zakat");
                            staZakat = dataObj.getJSONObject(i).getString("statuszakat");
                            if(staZakat.equals("0"))
                                tv_status_0.setVisibility(View.VISIBLE);

                            // Each entry adds another watcher to the same input field, built with
                            // that entry's gaji.
                            et_nominal.addTextChangedListener(new NumberTextWatcher(et_nominal, "#,###",gaji));
                            // A non-numeric gaji or gajipertahun throws here. The outer catch then
                            // ends form setup, leaving the payment choices and pay button unbuilt,
                            // and reports a system error.
                            double format_gaji = Double.parseDouble(gaji);
                            double format_gajipertahun = Double.parseDouble(gajipertahun);
                            // The parsed value is dropped, so this call only makes a non-numeric
                            // zakat fail the same way gaji does.
                            Double.parseDouble(zakat);

                            // Starts from the default locale's currency pattern, so symbol
                            // position and decimals follow that pattern, and only the symbols
                            // below change. With a symbol-first pattern and two decimals, 5000000
                            // shows as "Rp. 5.000.000,00".
                            DecimalFormat kurs = (DecimalFormat) DecimalFormat.getCurrencyInstance();
                            DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

                            formatRp.setCurrencySymbol("Rp. ");

                            formatRp.setMonetaryDecimalSeparator(',');

                            formatRp.setGroupingSeparator('.');

                            // Both income lines use this one format.
                            kurs.setDecimalFormatSymbols(formatRp);

                            tv_penghasilan_bulan.setText(kurs.format(format_gaji));
                            tv_penghasilan_tahun.setText(kurs.format(format_gajipertahun));

                        }

                        // Radio Button generate
                        JSONArray ddlPembayaranArr = jsonObject.getJSONArray("ddlpembayaran");
                        // Built in code and laid out horizontally, with one button per option in
                        // the order the server sends them.
                        RadioGroup radioGroup = new RadioGroup(activity);
                        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                        for (int j = 0; j < ddlPembayaranArr.length(); j++) {
                            // Add Radio button
                            RadioButton radioButton = new RadioButton(activity);
                            // The server code becomes the view ID, which the pay listener reads
                            // back through getCheckedRadioButtonId.
                            radioButton.setId(ddlPembayaranArr.getJSONObject(j).getInt("kdpembayaran"));
                            radioButton.setText(ddlPembayaranArr.getJSONObject(j).getString("pembayaran"));
                            radioGroup.addView(radioButton);
                        }
                        // The group is attached before tglakhir is read, so the options still show
                        // if that read fails.
                        ll_radioButton.addView(radioGroup);
                        // The array is not kept. A missing or non-array tglakhir throws here, and
                        // the catch then skips wiring the pay button below.
                        jsonObject.getJSONArray("tglakhir");


                        bayar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every ",00" sequence is removed from the entered text, and the
                                // rest is sent as typed.
                                String nominal = et_nominal.getText().toString().replace(",00","");

                                // get the selected radio button ID
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                String pembayaran ;
                                // Only code 1 gets the single-payment label. Any other chosen code
                                // gets the monthly label.
                                if (selectedId == 1) {
                                    pembayaran = "Sekali Bayar";
                                } else {
                                    pembayaran = "Per Bulan (Dalam 1 tahun)";
                                }

                                // Check approval checkBox and the chosen option (-1 when none)
                                if(checkBox.isChecked() && selectedId != -1){
                                    // Only the checkbox and a chosen option are checked, and the
                                    // nominal text itself is not validated before the payment is
                                    // built.
                                    JSONObject jsonBayar = new JSONObject();
                                    try {
                                        jsonBayar.put("kdzakat",kdinfaq);
                                        jsonBayar.put("kdpembayaran",String.valueOf(selectedId));
                                        jsonBayar.put("nominal",nominal);
                                        // zakat holds the last "data" entry's value when the click
                                        // happens. If it is null, put leaves the key out.
                                        jsonBayar.put("nominalsistem",zakat);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Encrypted once here, so the payload sent on "Ya" is fixed
                                    // when the confirm dialog opens, and literal backslash-n pairs
                                    // are stripped as elsewhere.
                                    String streams = encrDencrHandler.getEncrypt(jsonBayar.toString()).replace("\\n","");

                                    String fullMess = "Apakah Anda benar-benar bersedia dan sanggup untuk membayar Zakat Maal dengan detail sebagai berikut: \n\n" +
                                            "Nominal "+ nominal+" \n\n" +
                                            "Pilihan pembayaran: "+pembayaran;
                                    builder = AlertDialogManager.showAlertDialog(activity,fullMess );
                                    builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A new SubmitHandler per confirmation receives the
                                            // prepared payload and code before send_handler is
                                            // called.
                                            SubmitHandler submitHandler = new SubmitHandler(activity);
                                            submitHandler.streams_bayar = streams;
                                            submitHandler.kdzakat = kdinfaq;
                                            submitHandler.send_handler();
                                            // set all default
                                            et_nominal.setText("");
                                            radioGroup.clearCheck();
                                            if(checkBox.isChecked())
                                                checkBox.setChecked(false);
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
                                }else{
                                    String messages = "Anda belum mencentang pertanyaan kesanggupan membayar dan pastikan bahwa anda sudah mengentrikan nominal yang akan anda bayar beserta pilihan pembayaran untuk zakat maal";
                                    builder = AlertDialogManager.showAlertDialog(activity,messages);
                                    builder.setNegativeButton("oke", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }

                            }
                        });
                    }else{
                        // error case
                        ResponseBody responseError = response.errorBody();
                        // An error body must be JSON with a "message" key. Otherwise this throws
                        // and the catch reports a system error.
                        String messages = (new JSONObject(responseError.string()).getString("message"));
                        // Server error text goes straight into the dialog, and no form is built on
                        // this path.
                        builder = AlertDialogManager.showAlertDialog(activity,messages );
                        builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in form setup, including the parse failures above, ends here.
                    // Widgets wired before the failure stay as they are.
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                t.printStackTrace();
                // A network failure shows only a short toast with the exception message, and no
                // dialog opens.
                Toast.makeText(activity,"Failure >> "+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
