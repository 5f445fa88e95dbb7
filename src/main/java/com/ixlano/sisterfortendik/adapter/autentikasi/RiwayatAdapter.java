/*
 * Shows a zakat payment history in a RecyclerView, one item_riwayat row per RiwayatModel, with
 * each bind handed to the holder's initRiwayat. That method turns the model into display text: a
 * payment-type label, deduction month and year, a rupiah amount, transaction and validation times,
 * and a coloured paid or unpaid status. Rows whose cancellation status is "1" open a confirmation
 * dialog on click. Confirming builds a JSON payload of employee, zakat code and month, encrypts it
 * and passes it to a PembatalanHandler on the hosting Activity.
 */
package com.ixlano.sisterfortendik.adapter.autentikasi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.handler.Upz.PembatalanHandler;
import com.ixlano.sisterfortendik.model.RiwayatModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RiwayatAdapter extends RecyclerView.Adapter<RiwayatAdapter.RiwayatHolder> {
    private List<RiwayatModel> riwayatModelList;
    private Context context;
    /**
     * Reassigned on every row click, so it refers only to the builder of the most recently opened
     * dialog.
     */
    private AlertDialog.Builder builder;

    public RiwayatAdapter(List<RiwayatModel> riwayatModelList, Context context) {
        this.riwayatModelList = riwayatModelList;
        this.context = context;
    }

    @Override
    public RiwayatHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_riwayat, viewGroup, false);
        return new RiwayatHolder(view);
    }


    @Override
    public void onBindViewHolder(RiwayatHolder riwayatHolder, int i) {
        riwayatHolder.initRiwayat(riwayatModelList.get(i));
    }

    @Override
    public int getItemCount() {
        return riwayatModelList.size();
    }

    public class RiwayatHolder extends RecyclerView.ViewHolder {
        private TextView tv_jenis_upz, tv_bulan_pemotongan, tv_nominal_zakat, tv_sts_bayar, tv_tgl_transaksi, tv_tglvalidasi;
        private ImageView im_batalkan;
        /**
         * Original text colours of the validation view, kept so a bind can undo the red of an
         * unvalidated row when the holder is reused for a validated one.
         */
        private ColorStateList tglvalidasiColor;

        public RiwayatHolder(View itemView) {
            super(itemView);
            tv_jenis_upz = itemView.findViewById(R.id.tv_jenis_upz);
            tv_bulan_pemotongan = itemView.findViewById(R.id.tv_bulan_pemotongan);
            tv_nominal_zakat = itemView.findViewById(R.id.tv_nominal_zakat);
            tv_tgl_transaksi = itemView.findViewById(R.id.tv_tanggal_transaksi);
            tv_sts_bayar = itemView.findViewById(R.id.tv_status_bayar);
            tv_tglvalidasi = itemView.findViewById(R.id.tv_tglvalidasi);
            tglvalidasiColor = tv_tglvalidasi.getTextColors();
            im_batalkan = itemView.findViewById(R.id.image_dibatalkan);
            // Hidden until the first bind; initRiwayat sets the visibility again in both of its
            // branches.
            im_batalkan.setVisibility(View.GONE);

        }

        public void initRiwayat(final RiwayatModel riwayatModel) {
            final String jenisBayar;
            // Only payment code "1" counts as a one-time payment; any other code is labelled monthly.
            if (riwayatModel.getKdpembayaran().equals("1")) {
                jenisBayar = "(Sekali bayar)";
            } else {
                jenisBayar = "(Per Bulan (Dalam 1 tahun))";
            }
            // intValue drops any fraction before formatting, so 1500000.75 is shown as 1500000
            // followed by the locale's decimal places.
            double nominal = riwayatModel.getNominalzakat().intValue();

            // format currency rupiah
            DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
            // The symbols start from the default locale and only the currency sign and both
            // separators are overridden. The pattern, including how many decimals appear, still
            // comes from the default locale's currency instance. With a pattern that puts the sign
            // first and shows two decimals, 1500000 prints as Rp. 1.500.000,00.
            DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

            formatRp.setCurrencySymbol("Rp. ");
            formatRp.setMonetaryDecimalSeparator(',');
            formatRp.setGroupingSeparator('.');

            kursIndonesia.setDecimalFormatSymbols(formatRp);

            // Stays empty for a month outside 1 to 12, which leaves two spaces between Pemotongan:
            // and the year.
            String bulan = "";

            switch (riwayatModel.getBulanpemotongan()) {
                case 1:
                    bulan = "Januari";
                    break;
                case 2:
                    bulan = "Februari";
                    break;
                case 3:
                    bulan = "Maret";
                    break;
                case 4:
                    bulan = "April";
                    break;
                case 5:
                    bulan = "Mei";
                    break;
                case 6:
                    bulan = "Juni";
                    break;
                case 7:
                    bulan = "Juli";
                    break;
                case 8:
                    bulan = "Agustus";
                    break;
                case 9:
                    bulan = "September";
                    break;
                case 10:
                    bulan = "Oktober";
                    break;
                case 11:
                    bulan = "November";
                    break;
                case 12:
                    bulan = "Desember";
                    break;

                default:
                    break;
            }

            final String tahun = String.valueOf(riwayatModel.getTahun());

            DateFormat outputtgl = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            DateFormat outputtime = new SimpleDateFormat("HH:mm:ss", Locale.US);
            // The trailing Z is a quoted literal, not a zone. Parsing and both output formats
            // therefore use the device's default time zone, and the printed clock matches the
            // input: an input ending T14:05:09.000Z shows 14:05:09 WIB.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US); //diasumsikan waktu menggunakan format ini

            // A missing date arrives as the text "null" and is compared as a string; any other
            // text that does not fit the input pattern ends in the catch below.
            if (riwayatModel.getTgltransaksi().equals("null")) {
                tv_tgl_transaksi.setText("-");
            } else {
                try {
                    Date dt = inputFormat.parse(riwayatModel.getTgltransaksi());
                    String output_date = outputtgl.format(dt);
                    String output_time = outputtime.format(dt);
                    tv_tgl_transaksi.setText("Tanggal & Jam pengisian \n" + output_date + " / " + output_time + " WIB");
                } catch (ParseException e) {
                    // On a parse failure the date shows as missing, not as a recycled row's date.
                    e.printStackTrace();
                    tv_tgl_transaksi.setText("-");
                }
            }

            tv_jenis_upz.setText(riwayatModel.getJeniszakat() + " " + jenisBayar);
            tv_bulan_pemotongan.setText("Pemotongan: " + bulan + " " + tahun);
            tv_nominal_zakat.setText(kursIndonesia.format(nominal));

            // Both branches set a colour, so a recycled holder never carries the previous row's
            // red or green into this one.
            if (riwayatModel.getTglpembayaran().equals("null")) {
                tv_sts_bayar.setText("Belum Terbayar");
                tv_sts_bayar.setTextColor(itemView.getResources().getColor(R.color.colorRed));
            } else {
                tv_sts_bayar.setText("Sudah Terbayar");
                tv_sts_bayar.setTextColor(itemView.getResources().getColor(R.color.colorGreen));
            }

            try {
                // A parse failure here is caught and printed, and neither the setText nor the
                // setTextColor after it runs for that row.
                if (riwayatModel.getTglvalidasi().equals("null")) {
                    tv_tglvalidasi.setText("Belum divalidasi");
                    tv_tglvalidasi.setTextColor(context.getResources().getColor(R.color.colorRed));
                } else {
                    Date dt_v = inputFormat.parse(riwayatModel.getTglvalidasi());

                    String output_date_v = outputtgl.format(dt_v);
                    String output_time_v = outputtime.format(dt_v);

                    tv_tglvalidasi.setText(output_date_v + " / " + output_time_v + " WIB");
                    tv_tglvalidasi.setTextColor(tglvalidasiColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status "1" means the row can still be cancelled. The badge and the click are set on
            // every bind because holders are reused.
            if (riwayatModel.getStspembatalan().equals("1")) {
                im_batalkan.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // AlertDialogManager returns a builder already carrying the question; the
                        // two buttons are added here before show is called.
                        builder = AlertDialogManager.showAlertDialog(context,
                                "Apakah anda yakin ingin membatalkan");
                        builder.setPositiveButton("Ya,Lanjutkan", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
                                JSONObject jsonBayar = new JSONObject();
                                // If a put throws, the exception is printed and encryption still
                                // proceeds with whatever keys were already added.
                                try {
                                    jsonBayar.put("idpegawai", riwayatModel.getIdpegawai());
                                    jsonBayar.put("kdzakat", riwayatModel.getKdzakat());
                                    jsonBayar.put("bulan", riwayatModel.getBulan());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The replace target is the two characters backslash and n, not a
                                // newline character, and each such sequence is removed from the
                                // encrypted text.
                                String streams = encrDencrHandler.getEncrypt(jsonBayar.toString()).replace("\\n", "");

                                // The cast requires the row to have been inflated under an
                                // Activity context. The handler receives the encrypted payload and
                                // zakat code through its fields before setBatal is called, and the
                                // dialog closes right after that call.
                                PembatalanHandler pembatalanHandler = new PembatalanHandler((Activity) itemView.getContext());
                                pembatalanHandler.streams = streams;
                                pembatalanHandler.kdzakat = riwayatModel.getKdzakat();
                                pembatalanHandler.setBatal();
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
            } else {
                // Any status text other than exactly "1" lands here, showing the cancelled badge
                // and leaving the row with no click action.
                im_batalkan.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }
}
