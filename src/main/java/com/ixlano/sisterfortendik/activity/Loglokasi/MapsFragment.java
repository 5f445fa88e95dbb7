/*
 * Plots the stored offline location logs for one day as map markers. onViewCreated asks the child
 * map fragment for its map and opens a readable database, and the map-ready callback uses that
 * database. The callback selects the log_offline rows whose date equals the "tanggal" argument and
 * turns each row into a model. It decrypts each stored location into two coordinates and adds a
 * marker titled with the decrypted time. With location permission, the camera moves to each marker
 * in turn. If there are no rows, a dialog offers to pick another day or close the activity.
 */
package com.ixlano.sisterfortendik.activity.Loglokasi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.local.DataHelper;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.log_local.Log_Offline_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapsFragment extends Fragment {
    private static final String TAG= MapsFragment.class.getSimpleName();
    public String lokasi;
    private DataHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;
    private String[] streams;
    private List<Log_Offline_Model> list;
    private AlertDialog.Builder builder;
    /**
     * Reused for each row while the cursor is read; each row gets its own instance, added to list.
     */
    private Log_Offline_Model model;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_maps, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(callback);
        }

        dbHelper = new DataHelper(getActivity());
        // The callback queries through this field, so it must be set before the map is ready.
        db = dbHelper.getReadableDatabase();
        MapsInitializer.initialize(getContext());
    }
    private OnMapReadyCallback callback =new OnMapReadyCallback() {

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Both places in MapsActivity that create this fragment set this argument in
            // yyyy-MM-dd form.
            String tanggal =getArguments().getString("tanggal");
            // The match is an exact text comparison, so the argument must use the same format as
            // the stored date column.
            cursor = db.rawQuery("SELECT * FROM log_offline where date = ?",new String[]{tanggal});
            streams =new String[cursor.getCount()];
            list=new ArrayList<>();
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                if (cursor.moveToFirst()) {
                    while ((!cursor.isAfterLast())) {
                        // Columns are looked up by name, so the order of columns in the table does
                        // not matter.
                        int id=cursor.getInt((cursor.getColumnIndex("id")));
                        String loc=cursor.getString(cursor.getColumnIndex("location"));
                        String date=cursor.getString(cursor.getColumnIndex("date"));
                        String time=cursor.getString(cursor.getColumnIndex("time"));
                        String fake=cursor.getString(cursor.getColumnIndex("mock"));
                        String flag=cursor.getString(cursor.getColumnIndex("flag"));
                        model=new Log_Offline_Model();
                        model.setId(id);
                        // setLokasi is called again below with the raw column value, so getLokasi
                        // returns the encrypted text, and the marker loop decrypts it itself.
                        model.setLokasi(new EncrDencrHandler().getDecrypt(loc));
                        model.setDateLog(date);
                        // The time and mock values are decrypted here, while date and flag are
                        // stored as read.
                        model.setTimelog(new EncrDencrHandler().getDecrypt(time));
                        model.setStsfake(new EncrDencrHandler().getDecrypt(fake));
                        model.setLokasi(loc);
                        model.setFlag(flag);
                        list.add(model);
                        cursor.moveToNext();
                    }
                }

                for (Log_Offline_Model model : list) {
                    Log.e(TAG, "getMapView: " +new EncrDencrHandler().getDecrypt(model.getLokasi()));
                    // Stored location is "longitude,latitude"
                    String[] lokasi_replace = new EncrDencrHandler().getDecrypt(model.getLokasi()).split(",");
                    // For a decrypted value "12.5,45.0", latitude is 45.0 (index 1) and longitude
                    // is 12.5 (index 0).
                    double lat  = Double.valueOf(lokasi_replace[1]);
                    double longi = Double.valueOf(lokasi_replace[0]);

                    LatLng user = new LatLng(lat, longi);
                    // Every row gets a marker, titled with its decrypted time followed by the WIB
                    // suffix.
                    googleMap.addMarker(new MarkerOptions().position(user).title("Posisi Terakhir Anda "+model.getTimelog()+" WIB"));
                    // Without fine or coarse location permission, each row gets its marker but the
                    // camera does not move.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    // The map needs one of these permissions before it can show the device's own
                    // location, which is why the check comes first.
                    googleMap.setMyLocationEnabled(true);
                    // This runs once per row, so the camera ends at zoom 19 on the last row in
                    // cursor order.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(user));
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(user).zoom(19).build();
                    CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    googleMap.animateCamera(cu);

                }


            }else{
                // The branch for no matching rows: tell the user that no log exists for this day.
                SimpleDateFormat dateFormat = null;
                try {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // The same formatter parses the yyyy-MM-dd argument and then, after
                    // applyPattern, prints it as dd-MM-yyyy for the message.
                    Date dateConv=dateFormat.parse(tanggal);
                    dateFormat.applyPattern("dd-MM-yyyy");

                    builder= AlertDialogManager.showAlertDialog(getActivity(),"Log lokasi pada tanggal "+dateFormat.format(dateConv)+" belum tersedia, mohon  untuk pilih tanggal lain.");
                    // "Pilih" only closes the dialog, leaving the user on the date field to choose
                    // again. "Tutup" closes the host activity.
                    builder.setPositiveButton("Pilih", (dialogInterface, which) -> {
                        dialogInterface.dismiss();
                    });
                    builder.setNegativeButton("Tutup", (dialogInterface, which) -> {
                        getActivity().finish();
                    });
                    // Because the dialog cannot be cancelled, the user must tap one of its two
                    // buttons.
                    builder.setCancelable(false);
                    builder.show();
                } catch (ParseException e) {
                    // If the argument cannot be parsed, no dialog is shown.
                    e.printStackTrace();
                }

            }
            // This runs after both branches, so the query's cursor is released whether or not rows
            // were found.
            cursor.close();
        }
    };
}
