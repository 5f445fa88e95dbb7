/*
 * Collects the results of a day's logbook work as a list of entries, lets each entry get one
 * attached proof file, and uploads them all in a single multipart request. A new screen starts
 * empty, and entries are added from the text box. When the intent carries statusedit 1, the
 * entries come from the "data" JSON array, and the text box and add button are hidden. The list
 * field and the HasilAdapter are kept in step by each add, delete and file pick, and pos carries
 * the row index from onAddFileClick to onActivityResult. Sending needs location permission and a
 * GPS last fix, then encrypts a JSON description and posts it with one file part per entry.
 */
package com.ixlano.sisterfortendik.activity.akademik.logbook;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.adapter.logbook.HasilAdapter;
import com.ixlano.sisterfortendik.config.api.LogbookApi;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.config.util.FileUtils;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HasilActivity  extends AppCompatActivity implements View.OnClickListener, HasilAdapter.HapusItemClickListener, HasilAdapter.AddItemClickListener {
    /**
     * Set to the current instance in onCreate and used as the Context for the progress dialog,
     * toasts and SessionClass lookups.
     */
    private static HasilActivity hasilActivity;
    private static final String TAG = HasilActivity.class.getSimpleName();
    private TextView textViewLabel,textViewSimpan,textViewKirim,tv_nodata;
    private EditText editTextTextKeterangan;
    private ImageView imageViewBack;
    private EncrDencrHandler encrDencrHandler;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * Request codes that tie startActivityForResult and requestPermissions calls back to their
     * results; only PICK_FILE_REQUEST is checked in this class.
     */
    private int PICK_FILE_REQUEST = 1;
    private int REQUEST_STORAGE_PERMISSION = 102;
    private int REQUEST_LOCATION_PERMISSION = 103;
    private ArrayList<Hasil> hasilList = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * The entries in display order; index i here must match row i of the adapter, because
     * positions from adapter callbacks are used to index this list.
     */
    private List<Hasil> list;
    private HasilAdapter adapter;
    private String id,tanggal,streams;
    private String hasil;
    private AlertDialog.Builder builder;
    private String path;
    private Uri uri;
    /**
     * statusedit is 1 in edit mode and 0 otherwise, including when the extra is missing. pos is
     * the row whose file is being picked: it is set before the picker opens and read when the
     * picker returns.
     */
    private int statusedit,pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hasil);
        hasilActivity = this;
        getSupportActionBar().hide();

        // The date travels unchanged into the upload as tglpekerjaan.
        tanggal = getIntent().getStringExtra("tanggal");
        statusedit = getIntent().getIntExtra("statusedit",0);
        list = new ArrayList<>();
        encrDencrHandler = new EncrDencrHandler();
        progressDialog = new ProgressDialog(hasilActivity);
        imageViewBack = findViewById(R.id.imageViewBack);
        editTextTextKeterangan = findViewById(R.id.editTextTextKeterangan);
        textViewSimpan = findViewById(R.id.textViewSimpan);
        tv_nodata = findViewById(R.id.tv_nodata);
        textViewKirim = findViewById(R.id.textViewKirim);
        textViewLabel = findViewById(R.id.textViewLabel);

        recyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(hasilActivity,RecyclerView.VERTICAL,false);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        adapter = new HasilAdapter(this);
        adapter.setAddItemClickListener(this);
        adapter.setHapusItemClickListener(this);

        recyclerView.setAdapter(adapter);

        imageViewBack.setOnClickListener(this);
        textViewSimpan.setOnClickListener(this);
        textViewKirim.setOnClickListener(this);
        // The send button stays hidden until the list has at least one entry.
        textViewKirim.setVisibility(View.GONE);

        // Edit mode: each array element must have idhasil and hasil strings. The first element
        // lacking either ends the loop through the JSONException catch, and entries already added
        // are kept. Files are not loaded, so every entry starts with an empty bukti and a null
        // Uri.
        if (statusedit == 1){
            Log.e(TAG, "onCreate: "+getIntent().getStringExtra("data") );
            try {
                textViewLabel.setText("Edit LogBook");
                editTextTextKeterangan.setVisibility(View.GONE);
                textViewSimpan.setVisibility(View.GONE);
                JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data"));
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    Hasil hasil = new Hasil();
                    hasil.setIdHasil(object.getString("idhasil"));
                    hasil.setHasil(object.getString("hasil"));
                    hasil.setBukti("");
                    hasil.setSelect_uri(null);
                    list.add(hasil);

                    // Checked per element, so the send button shows from the first element on;
                    // list is never null here.
                    if (list != null && list.size() >0){
                        textViewKirim.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.INVISIBLE);
                        adapter.addList(list.size(),hasil);
                    }else {
                        textViewKirim.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageViewBack:
                checkBack();
                break;
            case R.id.textViewKirim:
                ambilParam();
                break;
            case R.id.textViewSimpan:
                // An empty text box still adds an entry; only the toast wording changes. New
                // entries get an empty id, which is also what the upload sends for them.
                hasil = editTextTextKeterangan.getText().toString();
                id  = "";

                Hasil model = new Hasil();
                model.setIdHasil(id);
                model.setHasil(hasil);
                model.setBukti("");
                model.setSelect_uri(null);
                list.add(model);
                adapter.addList(list.size(), model);

                if (hasil.equals("")){
                    Toast.makeText(hasilActivity,"Hasil pengerjaan baru <tanpa keterangan hasil> telah ditambahkan",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(hasilActivity,"Hasil pengerjaan baru "+hasil+" telah ditambahkan",Toast.LENGTH_LONG).show();
                }


                // Clears the box for the next entry, then refreshes the send button and
                // empty-state text from the list size.
                editTextTextKeterangan.setText("");

                if (list != null && list.size() >0){
                    textViewKirim.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.INVISIBLE);
                }else {
                    textViewKirim.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                // Hides the keyboard that was used to type the entry.
                sembunyikan();
                break;

        }
    }

    @Override
    public void onAddFileClick(HasilAdapter.ViewHolder item, int position) {
        // Remembered so onActivityResult knows which entry gets the file. Without the permission,
        // a dialog asks for it, and the picker does not open from this call, so the user taps the
        // add control again.
        pos = position;
        if (hasReadPermission()) {
            pick_file();
        } else {
            AlertDialogManager.showAlertDialog(this, "Meminta izin untuk mengakses penyimpanan")
                    .setPositiveButton("Iya", (dialogInterface, i) -> {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_PERMISSION);

                dialogInterface.dismiss();

            }).show();
        }
    }

    @Override
    public void onHapusClick(HasilAdapter.ViewHolder item, int position) {
        Log.e(TAG, "onItemClick: Hapus");
        // The bounds check guards only the list. The adapter is told to remove the row in either
        // case, and the send button and empty-state text then follow the adapter's count.
        if (position >= 0 && position < list.size()) list.remove(position);
        adapter.hapusItem(position);
        if (adapter.getItemCount() == 0){
            textViewKirim.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }else {
            textViewKirim.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        checkBack();
    }

    private void checkBack() {
        // Any unsent entry triggers a confirmation, since leaving drops the whole list; with no
        // entries the screen closes at once.
        if (list != null && list.size() > 0) {
            builder = AlertDialogManager.showAlertDialog(this, "Jika anda keluar dari halaman ini data yang belum di kirim akan terhapus");
            builder.setPositiveButton("Keluar", (dialogInterface, i) -> finish());
            builder.setNegativeButton("Batal", (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        } else {
            finish();
        }
    }

    private void pick_file() {
        Intent intent = new Intent();
        intent.setType("*/*");
        String[] mimeTypes = {"application/msword",
                "application/pdf", "image/png", "image/x-png", "image/x-citrix-png", "image/jpeg", "image/x-citrix-jpeg", "image/pjpeg"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Select a file"), PICK_FILE_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the entries unchanged.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK) {
            uri = data.getData();

            FileUtils fileUtils = new FileUtils();
            // The shown name is the last path segment of what FileUtils returns; for example, a
            // path ending in /docs/bukti.pdf gives bukti.pdf.
            path = fileUtils.getFileName(this,uri);
            File file = new File(path);
            // A fresh Hasil replaces the entry at pos, copying its id and text and adding the Uri
            // and file name. Picking again for the same row overwrites the earlier file.
            Hasil hasil = new Hasil();
            if (statusedit ==1){
                hasil.setIdHasil(list.get(pos).getIdHasil());
                hasil.setHasil(list.get(pos).getHasil());
                hasil.setSelect_uri(uri);
                hasil.setBukti(file.getName());

                list.set(pos,hasil);
                adapter.updateBukti(pos,hasil);
            } else {
                hasil.setIdHasil(list.get(pos).getIdHasil());
                hasil.setHasil(list.get(pos).getHasil());
                hasil.setSelect_uri(uri);
                hasil.setBukti(file.getName());

                list.set(pos,hasil);
                adapter.updateBukti(pos,hasil);
            }
        }
    }

    /**
     * Checks the write-storage permission, the same one onAddFileClick requests.
     */
    private boolean hasReadPermission() {
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void sembunyikan() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The progress dialog shown here is dismissed on the permission and no-GPS paths and once the
     * server answers. After a network failure it is dismissed only when the retry button is
     * tapped.
     */
    private void ambilParam() {
        progressDialog.setTitle("Mengirim  Hasil dan Bukti pekerjaan");
        progressDialog.setMessage("Tunggu Sebentar...");
        progressDialog.show();
        try {
            // Continues if either fine or coarse location is granted; otherwise it asks for them
            // and the user taps send again.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat
                    .checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                progressDialog.dismiss();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                return;
            }
            // Only the GPS provider's last fix is checked, and when it is null nothing is sent and
            // the user is asked to turn on location. Its coordinates are not used; "lokasi" is
            // built from the session values.
            Location locationGPS = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (locationGPS != null) {
                // One JSON object per entry, in list order. In edit mode each object carries its
                // stored idhasil and the list scrolls to that row; otherwise idhasil is always
                // sent empty.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = new JSONObject();

                    if (statusedit ==1){
                        manager.scrollToPosition(i);
                        jsonObject.put("idhasil", list.get(i).getIdHasil());
                        jsonObject.put("hasil", list.get(i).getHasil());
                    }else {
                        jsonObject.put("idhasil", "");
                        jsonObject.put("hasil",     list.get(i).getHasil());
                    }

                    jsonArray.put(jsonObject);
                }

                // Longitude comes first: a session with longitude 110.4 and latitude -7.8 gives
                // "110.4,-7.8".
                String lokasiPresensi = new SessionClass(hasilActivity).getLokasi_long()+","+
                        new SessionClass(hasilActivity).getLokasi_lat();

                JSONObject objectStream = new JSONObject();
                objectStream.put("tglpekerjaan", tanggal);
                objectStream.put("lokasi", lokasiPresensi);
                objectStream.put("hasil", jsonArray);

                Log.e(TAG, "Upload Hasil Logbook >> "+objectStream);

                // One Uri per entry, null where no file was picked, so the file parts line up with
                // the hasil array by index.
                List<Uri> paths = new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    Log.e(TAG, "Hasil >>  "+list.get(i).getHasil() +" - Bukti >> "+list.get(i).getBukti() +" - Uri >> "+list.get(i).getSelect_uri());
                    paths.add(list.get(i).getSelect_uri());
                }

                // The JSON is encrypted and sent as a plain-text part. The replace strips each
                // two-character backslash-n sequence, not newline characters.
                String streams = encrDencrHandler.getEncrypt(objectStream.toString()).replace("\\n", "");
                List<MultipartBody.Part> listpart = new ArrayList<>();
                for (Uri uri : paths) {

                    // Every part uses the same field name, upload, so only their order tells them
                    // apart.
                    MultipartBody.Part imageRequest = prepareFilePart("upload", uri);
                    listpart.add(imageRequest);
                }
                RequestBody streamsBody = RequestBody.create(MediaType.parse("text/plain"), streams);
                LogbookApi logbookApi = Server.akademik().create(LogbookApi.class);
                // The session token is passed as the first argument of uploadLogbook, alongside
                // the encrypted text and the file parts.
                Call<ResponseModel> call = logbookApi.uploadLogbook(new SessionClass(hasilActivity).getToken(),
                        streamsBody,listpart);

                call.enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try {
                            ResponseModel responseBody = response.body();
                            if (response.isSuccessful()) {
                                // On success the server's message is shown, and tapping Ok closes
                                // the screen. A missing body throws here and lands in the catch
                                // below.
                                builder = AlertDialogManager.showAlertDialog(HasilActivity.this, responseBody.getMessage());
                                builder.setNegativeButton("Ok", (dialog, which) -> finish());
                                builder.show();
                                progressDialog.dismiss();

                            } else {
                                // The error body has to be JSON with a "message" field for the
                                // retry dialog to show; anything else is reported as a system
                                // error.
                                ResponseBody responseError = response.errorBody();
                                JSONObject jsonObject = new JSONObject(responseError.string());
                                String message = jsonObject.getString("message");
                                builder =  AlertDialogManager.showAlertDialog(HasilActivity.this, message);
                                builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                                builder.show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            builder = AlertDialogManager.showAlertDialog(HasilActivity.this, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                            builder.setNegativeButton("coba lagi", (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                        // The progress dialog stays up until the retry button in this dialog is
                        // tapped.
                        builder = AlertDialogManager.showAlertDialog(HasilActivity.this, "Terjadi Kesalahan Sistem \nAtau perikasa sambungan internet.");
                            builder.setNegativeButton("coba lagi", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    t.printStackTrace();
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                });

            } else {
                progressDialog.dismiss();
                Toast.makeText(hasilActivity, "Mohon Aktifkan Lokasi / GPS", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one multipart part named partName. With a null Uri, the part has an empty file name
     * and an empty form body, which keeps the entry's slot. Otherwise the file from FileUtils is
     * sent with the content resolver's MIME type and its own name.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = FileUtils.getFile(this, fileUri);
        String fileName = "";
        RequestBody requestFile;
        if (fileUri == null) {
            requestFile = RequestBody.create(MultipartBody.FORM, fileName);
        } else {
            requestFile = RequestBody.create(
                    MediaType.parse(getContentResolver().getType(fileUri)),
                    file
            );
            fileName = file.getName();
        }
        return MultipartBody.Part.createFormData(partName, fileName, requestFile);
    }
}
