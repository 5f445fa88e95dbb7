/*
 * A lookup wrapper that gives out the Zakat screen's widgets from the given activity, calling
 * findViewById each time a getter runs instead of caching views up front. It mirrors InfaqView but
 * uses ids without the _infaq suffix and adds a getter for the payment-total text view.
 */
package com.ixlano.sisterfortendik.view.upz;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;

public class ZakatView {

    /**
     * The activity whose layout must contain these ids, or the getters return null.
     */
    private Activity activity;
    private EditText et_input_nominal;
    private CheckBox checkBox;
    /**
     * Each field is reassigned on every call to its getter and only holds the most recent lookup.
     */
    private TextView tv_penghasilan_bulan, tv_penghasilan_tahun, tv_jumlah_bayar, im_riwayat, tv_status_0;
    private LinearLayout ll_radiobutton;
    private Button button_bayar;

    /**
     * Nothing is looked up yet, so getters must wait until the activity's content view is set.
     */
    public ZakatView(Activity activity) {
        this.activity = activity;
    }

    public TextView getIm_riwayat() {
        im_riwayat = activity.findViewById(R.id.im_riwayat);
        return im_riwayat;
    }

    public TextView getTv_penghasilan_bulan() {
        tv_penghasilan_bulan = activity.findViewById(R.id.tv_penghasilan_kotor_bln);
        return tv_penghasilan_bulan;
    }
    public TextView getTv_penghasilan_tahun() {
        tv_penghasilan_tahun = activity.findViewById(R.id.tv_penghasilan_kotor_th);
        return tv_penghasilan_tahun;
    }

    public TextView getTv_jumlah_bayar() {
        // This is the one view ZakatView exposes that InfaqView does not.
        tv_jumlah_bayar = activity.findViewById(R.id.tv_jumlah_bayar);
        return tv_jumlah_bayar;
    }

    public TextView getTv_status_0() {
        tv_status_0 = activity.findViewById(R.id.tv_status_0);
        return tv_status_0;
    }

    public EditText getEt_input_nominal() {
        et_input_nominal = activity.findViewById(R.id.et_input_nominal);
        return et_input_nominal;
    }

    public LinearLayout getLl_radiobutton() {
        ll_radiobutton = activity.findViewById(R.id.ll_radiobutton);
        return ll_radiobutton;
    }

    public CheckBox getCheckBox() {
        checkBox = activity.findViewById(R.id.cb_pertanyaan);
        return checkBox;
    }

    public Button getButton_bayar() {
        button_bayar = activity.findViewById(R.id.button_bayar);
        return button_bayar;
    }
}
