/*
 * Drives the change-password screen: it binds the three password fields, lets each be toggled
 * between masked and visible text, and checks the new password against a set of rules whose labels
 * turn red or green. init must run first, since it finds every view and reads the device's Wi-Fi
 * IP. refresh then reruns cek every second to recolour the labels. A tap on the change button
 * hands the three texts and the IP to GantiPasswordHandler. The rule results are kept in Boolean
 * fields and combined into buttonAktif at the end of each check.
 */
package com.ixlano.sisterfortendik.view.autentikasi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.handler.Auth.GantiPasswordHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class GantiPasswordView implements View.OnClickListener{

    private Activity activity;
    private EditText et_password_lama, et_password_baru, et_password_baru_konf;
    private TextView tv_Password_Lama, tv_Password_Baru, tv_spasi ;
    private TextView tv_konfirmasi;
    private TextView tv_8_karakter;
    private Button button_ganti_password;
    private TextView tv_huruf_kecil, tv_huruf_besar, tv_angka, tv_symbol, tv_konfirmasi_kosong;
    private TextView tv_togle_show_hide, tv_togle_show_hide_2, tv_togle_show_hide_3;


    /**
     * Holds one flag per rule, each rewritten on every cek pass before the final combination;
     * buttonAktif holds that combination.
     */
    private Boolean passLama, passBaru, spasi, konfirm, karakter, hurufKecil,
            hurufBesar, angka, simbol, konfirmKosong, buttonAktif, sama;

    /**
     * Each pattern is used with find(), so one matching character anywhere in the new password
     * passes its rule. Only ASCII letters and digits count, so a letter such as é satisfies
     * neither letter rule.
     */
    private static final Pattern HURUF_KECIL = Pattern.compile("[a-z]");
    private static final Pattern HURUF_BESAR = Pattern.compile("[A-Z]");
    private static final Pattern ANGKA = Pattern.compile("[0-9]");
    /**
     * Characters outside this class, such as the hyphen, double quote, square brackets and
     * backslash, do not count as a symbol: Abcdefg1- fails the symbol rule while Abcdefg1! passes
     * it.
     */
    private static final Pattern SIMBOL = Pattern.compile("[~`!@#$%^&*()_=+|{};:'/?.>,<]");

    /**
     * Created in the constructor; onClick builds its own instance per tap instead of using this
     * one.
     */
    private GantiPasswordHandler gantiPasswordHandler;

    private String ipakses;

    /**
     * Wi-Fi address state: ip is the raw int from WifiInfo and ip_address its dotted-quad form,
     * both filled once in init.
     */
    private WifiInfo wifiInfo;
    private WifiManager wifiMgr;
    private int ip;
    private String ip_address;
    /**
     * Held so that refresh can cancel the previous timer and the task can cancel itself.
     */
    private Timer timer;


    public GantiPasswordView(Activity activity) {

        // Every flag starts false, so anything that reads them before the first cek sees all rules
        // as failed rather than null.
        passLama = false;
        passBaru = false;
        spasi = false;
        konfirm = false;
        karakter = false;
        hurufKecil = false;
        hurufBesar = false;
        angka = false;
        simbol = false;
        konfirmKosong = false;
        buttonAktif = false;
        sama = false;

        this.activity = activity;

        gantiPasswordHandler = new GantiPasswordHandler(activity);
        // WIFI_SERVICE is fetched from the application context so that the manager does not hold
        // on to the activity.
        wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    }

    /**
     * Must run once after the layout is set and before refresh or any click, since cek and onClick
     * read the views found here. The three show/hide labels start as Show and hidden, and each
     * appears only while its field has text.
     */
    public void init() {

        et_password_lama = activity.findViewById(R.id.editTextPwdLama);
        et_password_baru = activity.findViewById(R.id.editTextPwdBaru);
        et_password_baru_konf = activity.findViewById(R.id.editTextPwdBaruKonf);

        tv_Password_Lama = activity.findViewById(R.id.textViewPassLama);
        tv_Password_Baru = activity.findViewById(R.id.textViewPassBaru);
        tv_spasi = activity.findViewById(R.id.textViewPassBaruSpasi);
        tv_konfirmasi = activity.findViewById(R.id.textViewPassBaruKonfirmasi);
        tv_8_karakter = activity.findViewById(R.id.textViewPassBaru8Karakter);
        tv_huruf_kecil = activity.findViewById(R.id.textViewPassBaruHurufKecil);
        tv_huruf_besar = activity.findViewById(R.id.textViewPassBaruHurufBesar);
        tv_angka = activity.findViewById(R.id.textViewPassBaruAngka);
        tv_symbol = activity.findViewById(R.id.textViewPassBaruSimbol);
        tv_konfirmasi_kosong = activity.findViewById(R.id.textViewPassBaruKonfirmasikosong);
        button_ganti_password = activity.findViewById(R.id.buttonGanti);

        tv_togle_show_hide = activity.findViewById(R.id.tv_show_hide);
        tv_togle_show_hide.setText("Show");
        tv_togle_show_hide.setVisibility(View.GONE);

        tv_togle_show_hide_2 = activity.findViewById(R.id.tv_show_hide2);
        tv_togle_show_hide_2.setText("Show");
        tv_togle_show_hide_2.setVisibility(View.GONE);

        tv_togle_show_hide_3 = activity.findViewById(R.id.tv_show_hide3);
        tv_togle_show_hide_3.setText("Show");
        tv_togle_show_hide_3.setVisibility(View.GONE);

        // Each of the three toggles controls only its own field. The label text itself is the
        // toggle state, so the label and the field's input type always change together.
        tv_togle_show_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between visible and masked text and then puts the cursor back at the
                // end of the text.
                if (tv_togle_show_hide.getText() == "Show") {
                    tv_togle_show_hide.setText("Hide");
                    et_password_lama.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password_lama.setSelection(et_password_lama.length());
                } else {
                    tv_togle_show_hide.setText("Show");
                    et_password_lama.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password_lama.setSelection(et_password_lama.length());
                }
            }
        });

        tv_togle_show_hide_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_togle_show_hide_2.getText() == "Show") {
                    tv_togle_show_hide_2.setText("Hide");
                    et_password_baru.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password_baru.setSelection(et_password_baru.length());
                } else {
                    tv_togle_show_hide_2.setText("Show");
                    et_password_baru.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password_baru.setSelection(et_password_baru.length());
                }
            }
        });

        tv_togle_show_hide_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_togle_show_hide_3.getText() == "Show") {
                    tv_togle_show_hide_3.setText("Hide");
                    et_password_baru_konf.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password_baru_konf.setSelection(et_password_baru_konf.length());
                } else {
                    tv_togle_show_hide_3.setText("Show");
                    et_password_baru_konf.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password_baru_konf.setSelection(et_password_baru_konf.length());
                }
            }
        });

        // Each field's text watcher only governs the visibility of its own show/hide label and
        // does not trigger cek.
        et_password_lama = activity.findViewById(R.id.editTextPwdLama);
        et_password_lama.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field directly rather than charSequence; both hold the new text at
                // this point. The toggle shows from the first typed character and hides again when
                // the field is emptied.
                if (et_password_lama.getText().length()>0){
                    tv_togle_show_hide.setVisibility(View.VISIBLE);
                } else {
                    tv_togle_show_hide.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_password_baru = activity.findViewById(R.id.editTextPwdBaru);
        et_password_baru.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_password_baru.getText().length()>0){
                    tv_togle_show_hide_2.setVisibility(View.VISIBLE);
                } else {
                    tv_togle_show_hide_2.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_password_baru_konf = activity.findViewById(R.id.editTextPwdBaruKonf);
        et_password_baru_konf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_password_baru_konf.getText().length()>0){
                    tv_togle_show_hide_3.setVisibility(View.VISIBLE);
                } else {
                    tv_togle_show_hide_3.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The IP is read once here, so a later change of network leaves ip_address unchanged until
        // init runs again. With no Wi-Fi address the int is 0 and the string is 0.0.0.0.
        // Formatter.formatIpAddress reads the int lowest byte first, which matches how WifiInfo
        // stores it.
        wifiInfo = wifiMgr.getConnectionInfo();
        ip = wifiInfo.getIpAddress();
        ip_address = Formatter.formatIpAddress(ip);

        // Only the change button routes to this class's onClick; the toggles use their own
        // anonymous listeners.
        button_ganti_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Builds a fresh handler per tap, copies the three field texts as typed (without trimming)
        // and the captured IP into its public fields, then starts the request.
        GantiPasswordHandler gantiPasswordHandler = new GantiPasswordHandler(activity);
        gantiPasswordHandler.pswd_lama = et_password_lama.getText().toString();
        gantiPasswordHandler.pswd_baru = et_password_baru.getText().toString();
        gantiPasswordHandler.pswd_baru_konf = et_password_baru_konf.getText().toString();
        gantiPasswordHandler.ipakses = ip_address;
        gantiPasswordHandler.getGantiPassword();
    }

    /**
     * Reruns cek every 1000 ms, starting at once. Timer runs on its own thread, so the check is
     * posted to the UI thread because it touches views. A new call replaces the running timer, and
     * the timer ends itself once the activity is destroyed.
     */
    public void refresh() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The destroyed check runs on the timer thread before anything is posted, so no
                // cek reaches the views of a destroyed activity. A cancelled Timer runs no further
                // tasks.
                if (activity.isDestroyed()) {
                    timer.cancel();
                    return;
                }
                // Because the timer drives cek rather than text changes, the labels can lag typing
                // by up to the one-second period.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cek();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Recomputes every rule from the current texts and recolours its label: green text with the
     * success background when the rule passes, red text with the plain background when it fails.
     * Example: old x, new Abcdefg1!, confirmation Abcdefg1! passes all ten rules.
     */
    private void cek() {

        String pswd_lama = et_password_lama.getText().toString();
        String pswd_baru = et_password_baru.getText().toString();
        String pswd_baru_konf = et_password_baru_konf.getText().toString();

        // sama is true when the old password and the confirmation are equal; it drives no label.
        if (pswd_lama.equals(pswd_baru_konf)) {
            sama = true;
        } else {
            sama = false;
        }

        // For the old password only emptiness is judged.
        if(TextUtils.isEmpty(pswd_lama)){
            tv_Password_Lama.setTextColor(activity.getResources().getColor(R.color.colorRed));
            // The version guard wraps each setBackground call because View.setBackground exists
            // only from API 16; the same pattern repeats for every rule below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_Password_Lama.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            passLama = false;
        } else {
            tv_Password_Lama.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_Password_Lama.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            passLama = true;
        }

        if(TextUtils.isEmpty(pswd_baru)){
            tv_Password_Baru.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_Password_Baru.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            passBaru = false;
        } else {
            tv_Password_Baru.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_Password_Baru.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            passBaru = true;
        }

        // Any space anywhere in the new password fails this rule. An empty new password passes it,
        // so spasi alone never means that a password was entered.
        if (pswd_baru.contains(" ")) {
            tv_spasi.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_spasi.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            spasi = false;
        } else {
            tv_spasi.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_spasi.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            spasi = true;
        }

        // Length is counted after trim, so 8 to 10 characters inclusive pass: Abcdef1! (8) passes
        // and Abcdef1!xyz (11) fails. Leading or trailing spaces are not counted here, but they
        // already fail the space rule.
        if (pswd_baru.trim().length() >= 8 && pswd_baru.trim().length() <= 10 ) {
            tv_8_karakter.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_8_karakter.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            karakter = true;
        } else {
            tv_8_karakter.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_8_karakter.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            karakter = false;
        }

        // Two empty fields count as matching, which is why the separate non-empty check on the
        // confirmation follows.
        if (pswd_baru_konf.equals(pswd_baru)) {
            tv_konfirmasi.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_konfirmasi.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            konfirm = true;
        } else {
            tv_konfirmasi.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_konfirmasi.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            konfirm = false;
        }

        // Fails only when the confirmation is completely empty; a confirmation made of spaces
        // counts as filled.
        if(TextUtils.isEmpty(pswd_baru_konf)){
            tv_konfirmasi_kosong.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_konfirmasi_kosong.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            konfirmKosong = false;
        } else {
            tv_konfirmasi_kosong.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_konfirmasi_kosong.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            konfirmKosong = true;
        }

        if (HURUF_KECIL.matcher(pswd_baru).find()) {
            tv_huruf_kecil.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_huruf_kecil.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            hurufKecil = true;
        } else {
            tv_huruf_kecil.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_huruf_kecil.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            hurufKecil = false;
        }

        // abcdefg1! has no capital letter, so it fails here and passes the other character-class
        // rules.
        if (HURUF_BESAR.matcher(pswd_baru).find()) {
            tv_huruf_besar.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_huruf_besar.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            hurufBesar = true;
        } else {
            tv_huruf_besar.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_huruf_besar.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            hurufBesar = false;
        }

        if (ANGKA.matcher(pswd_baru).find()) {
            tv_angka.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_angka.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            angka = true;
        } else {
            tv_angka.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_angka.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            angka = false;
        }

        // A password whose only special character is a hyphen fails here, since the hyphen is
        // outside SIMBOL.
        if (SIMBOL.matcher(pswd_baru).find()) {
            tv_symbol.setTextColor(activity.getResources().getColor(R.color.colorGreen));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_symbol.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text_succes));
            }
            simbol = true;
        } else {
            tv_symbol.setTextColor(activity.getResources().getColor(R.color.colorRed));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv_symbol.setBackground(activity.getResources().getDrawable(R.drawable.ganti_password_text));
            }
            simbol = false;
        }

        // A single failing rule, for example a new password of 11 characters, turns buttonAktif
        // false; sama is not consulted.
        if(passLama && passBaru && spasi && karakter && konfirm && konfirmKosong && hurufKecil && hurufBesar && angka && simbol) {
            buttonAktif = true;
        } else {
            buttonAktif = false;
        }
    }
}
