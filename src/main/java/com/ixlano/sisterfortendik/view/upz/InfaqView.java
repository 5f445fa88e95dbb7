/*
 * A thin lookup wrapper that hands out the Infaq screen's widgets from the given activity, with
 * each getter calling findViewById when it is invoked rather than caching up front. Each resource
 * id ends in _infaq, which keeps these views apart from the similarly named ZakatView ids if both
 * layouts are in the same hierarchy.
 */
package com.ixlano.sisterfortendik.view.upz;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;

public class InfaqView {
    /**
     * The activity whose inflated layout must contain the _infaq ids; otherwise findViewById
     * returns null and so does the getter.
     */
    private Activity activity;
    private EditText et_input_nominal;
    private CheckBox checkBox;
    /**
     * Each field is overwritten by its getter on every call, so it only holds the latest lookup.
     */
    private TextView tv_penghasilan_bulan, tv_penghasilan_tahun, im_riwayat, tv_status_0;
    private LinearLayout ll_radiobutton;
    private Button button_bayar;

    /**
     * No view is looked up here, so the wrapper can be built before setContentView, but the
     * getters should only be called after it.
     */
    public InfaqView(Activity activity) {
        this.activity = activity;
    }

    public TextView getIm_riwayat() {
        im_riwayat = activity.findViewById(R.id.im_riwayat_infaq);
        return im_riwayat;
    }

    public TextView getTv_penghasilan_bulan() {
        tv_penghasilan_bulan = activity.findViewById(R.id.tv_penghasilan_kotor_bln_infaq);
        return tv_penghasilan_bulan;
    }

    public TextView getTv_penghasilan_tahun() {
        tv_penghasilan_tahun = activity.findViewById(R.id.tv_penghasilan_kotor_th_infaq);
        return tv_penghasilan_tahun;
    }

    public TextView getTv_status_0() {
        tv_status_0 = activity.findViewById(R.id.tv_status_0_infaq);
        return tv_status_0;
    }

    public EditText getEt_input_nominal() {
        et_input_nominal = activity.findViewById(R.id.et_input_nominal_infaq);
        return et_input_nominal;
    }

    public LinearLayout getLl_radiobutton() {
        ll_radiobutton = activity.findViewById(R.id.ll_radiobutton_infaq);
        return ll_radiobutton;
    }

    public CheckBox getCheckBox() {
        checkBox = activity.findViewById(R.id.cb_pertanyaan_infaq);
        return checkBox;
    }

    public Button getButton_bayar() {
        button_bayar = activity.findViewById(R.id.button_bayar_infaq);
        return button_bayar;
    }
}
