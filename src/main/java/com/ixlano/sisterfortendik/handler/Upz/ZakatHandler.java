/*
 * Loads the zakat form data for the session token and fills ZakatView's labels from the gaji,
 * gajipertahun and zakat values. It also builds radio buttons from the payment options and wires
 * the history link and the pay button. getForm fires one asynchronous request, and all view setup
 * happens in its callback, so nothing is wired until a successful response arrives. Pressing pay
 * requires the checkbox and a chosen option. It then builds a JSON payload, encrypts it and asks
 * for confirmation; on yes it hands the payload to SubmitHandler and clears the inputs. Server
 * errors show their message, and parse or network errors show a generic dialog.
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

import com.ixlano.sisterfortendik.activity.Upz.RiwayatTransaksi;
import com.ixlano.sisterfortendik.config.api.UpzApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;
import com.ixlano.sisterfortendik.view.upz.NumberTextWatcher;
import com.ixlano.sisterfortendik.view.upz.ZakatView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZakatHandler {
    /**
     * A fixed code, sent in the payment payload and passed to the history screen. No code here
     * changes it.
     */
    private String kdzakat = "1";
    private Activity activity;
    private SessionClass sessionClass;
    private EncrDencrHandler encrDencrHandler;
    private AlertDialog.Builder builder;
    //Component
    private ZakatView zakatView;
    private TextView im_riwayat;
    private TextView tv_penghasilan_bulan;
    private TextView tv_penghasilan_tahun;
    private TextView tv_jumlah_bayar;
    private TextView tv_status_0;
    private EditText et_nominal;
    private LinearLayout ll_radioButton;
    private CheckBox checkBox;
    private RadioGroup radioGroup;
    private Button bayar;

    private String idpegawai;
    private String gaji;
    private String gajipertahun;
    private String zakat;
    private String staZakat;

    public ZakatHandler(Activity activity) {
        this.activity = activity;
        this.encrDencrHandler = new EncrDencrHandler();
        this.sessionClass = new SessionClass(activity);
    }

    public void getForm(){
        // INITIALIZE RETROFIT SENDER
        UpzApi mApiService = Server.upz().create(UpzApi.class);
        // MAKE CALL
        Call<ResponseModel> mService = mApiService.getForm_upz(sessionClass.getToken(), "");
        mService.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    // Only a 2xx response fills the form. Otherwise the views are never looked up
                    // and stay null.
                    if (response.isSuccessful()){
                        ResponseModel responseModel = response.body();

                        String data     = encrDencrHandler.getDecrypt(responseModel.getStreams());

                        Log.e("TAG",data);
                        // A new ZakatView is made per response, and every view reference below
                        // comes from it.
                        zakatView                 = new ZakatView(activity);
                        im_riwayat                = zakatView.getIm_riwayat();
                        tv_penghasilan_bulan      = zakatView.getTv_penghasilan_bulan();
                        tv_penghasilan_tahun      = zakatView.getTv_penghasilan_tahun();
                        tv_jumlah_bayar           = zakatView.getTv_jumlah_bayar();
                        tv_status_0               = zakatView.getTv_status_0();
                        et_nominal                = zakatView.getEt_input_nominal();
                        ll_radioButton            = zakatView.getLl_radiobutton();
                        checkBox                  = zakatView.getCheckBox();
                        bayar                     = zakatView.getButton_bayar();

                        // Hidden first, then shown below only if a data row has statuszakat "0".
                        tv_status_0.setVisibility(View.GONE);

                        // Registered before the JSON is parsed, so the history link works even if
                        // parsing fails later.
                        im_riwayat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, RiwayatTransaksi.class);
                                intent.putExtra("kdzakat", kdzakat);
                                activity.startActivity(intent);
                            }
                        });

                        JSONObject jsonObject   = new JSONObject(data);
                        JSONArray dataObj       = jsonObject.getJSONArray("data");

                        // Each row overwrites idpegawai, gaji, gajipertahun, zakat and staZakat,
                        // and adds another NumberTextWatcher. With several rows, the labels and
                        // the payload use the last row's values.
                        for (int i = 0; i<dataObj.length(); i++ ){
                            idpegawai = dataObj.getJSONObject(i).getString("idpegawai");
                            gaji = dataObj.getJSONObject(i).getString("gaji");
                            gajipertahun = dataObj.getJSONObject(i).getString("gajipertahun");
                            zakat = dataObj.getJSONObject(i).getString("zakat");
                            staZakat = dataObj.getJSONObject(i).getString("statuszakat");

                            // The watcher receives the pattern #,### and this row's gaji. What it
                            // does with them is defined in NumberTextWatcher.
                            et_nominal.addTextChangedListener(new NumberTextWatcher(et_nominal, "#,###", gaji));

                            if (staZakat.equals("0")){
                                tv_status_0.setVisibility(View.VISIBLE);
                            }

                            // These must be numeric strings. A parse failure jumps to the outer
                            // catch, which skips the radio buttons and the pay button listener and
                            // reports a system error.
                            double format_gaji = Double.parseDouble(gaji);
                            double format_gajipertahun = Double.parseDouble(gajipertahun);
                            double format_zakat = Double.parseDouble(zakat);

                            /*
                              CHANGING INT TO RUPIAH CURRENCY
                            */
                            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getCurrencyInstance();
                            //INITIALIZE DECIMAL FORMAT SYMBOLS
                            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                            //SET $ TO RP
                            decimalFormatSymbols.setCurrencySymbol("Rp. ");
                            //SET DECIMAL SEPARATOR TO ,
                            decimalFormatSymbols.setMonetaryDecimalSeparator(',');
                            //SET GROUPING SEPARATOR TO .
                            decimalFormatSymbols.setGroupingSeparator('.');
                            //SET GLOBAL CHANGE
                            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                            tv_penghasilan_bulan.setText(decimalFormat.format(format_gaji));
                            tv_penghasilan_tahun.setText(decimalFormat.format(format_gajipertahun));
                            tv_jumlah_bayar.setText(decimalFormat.format(format_zakat));
                        }
                        // A missing ddlpembayaran throws here and shows the system error dialog.
                        // Each element must supply an int kdpembayaran and a string pembayaran.
                        JSONArray ddl = jsonObject.getJSONArray("ddlpembayaran");
                        RadioGroup radioGroup = new RadioGroup(activity);
                        // Horizontal, so all payment options sit in a single row.
                        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                        Log.e("TAG", String.valueOf(ddl.length()));
                        for(int i = 0; i<ddl.length();i++){
                            RadioButton radioButton = new RadioButton(activity);
                            // The payment code doubles as the button's view id, so
                            // getCheckedRadioButtonId later returns the code itself. For example,
                            // checking the option with kdpembayaran 2 gives 2.
                            radioButton.setId(ddl.getJSONObject(i).getInt("kdpembayaran"));
                            radioButton.setText(ddl.getJSONObject(i).getString("pembayaran"));
                            RadioGroup.LayoutParams layoutParams    =
                                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                                            RadioGroup.LayoutParams.MATCH_PARENT);
                            radioGroup.addView(radioButton, layoutParams);

                        }
                        // A new group is added on each successful getForm call, so a second call
                        // would show a second set of options.
                        ll_radioButton.addView(radioGroup);

                        JSONArray tglakhir      = jsonObject.getJSONArray("tglakhir");

                        // tglakhir is read only to require it: without that key, the pay button
                        // never gets this listener and a system error is shown.
                        bayar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // RadioGroup reports -1 when no option is checked. This is read at
                                // click time, not when the form loads.
                                int selectedId          = radioGroup.getCheckedRadioButtonId();
                                // Read as it appears in the field, with any grouping the watcher
                                // applied. No numeric check is made.
                                String nominal_bayar    = et_nominal.getText().toString();
                                String radioText;
                                // This label is used only in the confirmation text. Code 1 reads
                                // as a single payment; any other chosen code reads as monthly.
                                if (selectedId == 1){
                                    radioText = "Sekali Bayar";
                                } else {
                                    radioText = "Per Bulan (Dalam 1 tahun)";
                                }
                                // The checkbox and a chosen option (not -1) gate submission. An
                                // empty amount still goes into the payload.
                                if (checkBox.isChecked() && selectedId != -1){
                                    Log.e("TAG",
                                            "Param Post Bayar >> kdzakat "+kdzakat +
                                                    "\nnominal sistem "+zakat +
                                                    "\nnominal "+nominal_bayar +
                                                    "\nkdpembayaran "+ selectedId);
                                    final JSONObject object_bayar = new JSONObject();
                                    try{
                                        object_bayar.put("kdzakat",kdzakat);
                                        // The int id is sent as a string.
                                        object_bayar.put("kdpembayaran", String.valueOf(selectedId));
                                        object_bayar.put("nominal",nominal_bayar);
                                        // The server's zakat value from the last data row, in its
                                        // raw unformatted form.
                                        object_bayar.put("nominalsistem",zakat);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // The replace removes the two-character text backslash-n from
                                    // the encrypted string. It does not remove newline characters.
                                    final String streams = encrDencrHandler.getEncrypt(object_bayar.toString())
                                            .replace("\\n","");

                                    builder = AlertDialogManager.showAlertDialog(activity,
                                            "Apakah Anda benar-benar bersedia dan sanggup untuk membayar Zakat Maal dengan detail sebagai berikut: \n\n" +
                                                    "Nominal "+nominal_bayar+" \n\n" +
                                                    "Pilihan pembayaran: "+radioText);
                                    // Yes submits and resets the form. No only dismisses and keeps
                                    // the inputs.
                                    builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
//                                            Send Form Submit to Api
                                            SubmitHandler handler = new SubmitHandler(activity);
                                            handler.streams_bayar = streams;
                                            handler.kdzakat = kdzakat;
                                            handler.send_handler();
                                            // The form is cleared as soon as the request is
                                            // queued, before any server reply, so a failed submit
                                            // leaves the fields empty.
                                            et_nominal.setText("");
                                            radioGroup.clearCheck();
                                            if (checkBox.isChecked()){
                                                checkBox.setChecked(false);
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
                                } else {
                                    String error = "Anda belum mencentang pertanyaan " +
                                            "kesanggupan membayar dan pastikan bahwa anda sudah mengentrikan " +
                                            "nominal yang akan anda bayar beserta pilihan pembayaran untuk zakat maal";
                                    builder = AlertDialogManager.showAlertDialog(activity,error);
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
                    } else {
                        //HANDLING ERROR RESPONSE
                        ResponseBody responseBody   = response.errorBody();
                        // The error body must be JSON with a message key. Anything else throws and
                        // is reported as a system error.
                        JSONObject object           = new JSONObject(responseBody.string());
                        String message              = object.getString("message");
                        builder = AlertDialogManager.showAlertDialog(activity, message);
                        builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
                    builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Reached when no HTTP response arrives at all, for example with no connection or
                // on a timeout. The throwable is printed only when the dialog is dismissed.
                builder = AlertDialogManager.showAlertDialog(activity, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.");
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
