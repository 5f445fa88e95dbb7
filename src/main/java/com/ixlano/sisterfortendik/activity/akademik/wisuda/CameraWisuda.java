/*
 * Scans a QR code from the back camera preview. Frames go one at a time to a background decode
 * thread, and the first text decoded is acted on. A caller that started this screen for a result
 * gets the text back as an extra. Otherwise the text is encrypted and posted to the graduation
 * attendance endpoint, and the reply is shown in a dialog. The decoding and done flags keep at
 * most one frame in flight and stop frames after a success.
 */
package com.ixlano.sisterfortendik.activity.akademik.wisuda;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.zxing.Result;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.api.WisudaApi;
import com.ixlano.sisterfortendik.config.decode.DecodeImageCallback;
import com.ixlano.sisterfortendik.config.decode.wisuda.DecodeHandlerWisuda;
import com.ixlano.sisterfortendik.config.decode.wisuda.DecodeThreadWisuda;
import com.ixlano.sisterfortendik.config.network.Server;
import com.ixlano.sisterfortendik.config.session.SessionClass;
import com.ixlano.sisterfortendik.config.util.AlertDialogManager;
import com.ixlano.sisterfortendik.handler.EncrDencrHandler;
import com.ixlano.sisterfortendik.model.ResponseModel;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * QR scanner. Preview frames of the back camera go to DecodeThreadWisuda; the first QR decoded is
 * returned as extra SCAN_RESULT when the screen was started for a result (e-signature, room QR),
 * otherwise it is posted to /akademik/wisuda/scan and the backend's answer is shown.
 */
public class CameraWisuda extends AppCompatActivity implements DecodeImageCallback, SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CameraWisuda.class.getSimpleName();
    /**
     * Extra key for the decoded text returned with RESULT_OK; ESignature reads it through this
     * constant.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_CAMERA = 2;

    private SurfaceView surfaceView;
    private Camera camera;
    private Camera.Size previewSize;
    private Handler decodeHandler;
    /**
     * hasSurface follows the SurfaceHolder callbacks. decoding is true while a frame is at the
     * decode thread. done is set by the first success and blocks further frames and any camera
     * reopen until the retry button clears it.
     */
    private boolean hasSurface, decoding, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_wisuda);
        surfaceView = findViewById(R.id.surface_camera);
        findViewById(R.id.btn_batal).setOnClickListener(v -> finish());
        surfaceView.getHolder().addCallback(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh decode thread is started on every resume, since onPause quits the looper of the
        // previous one.
        DecodeThreadWisuda thread = new DecodeThreadWisuda(this);
        thread.start();
        decodeHandler = thread.getHandler();
        // If the surface already exists, surfaceCreated will not fire again, so the camera opens
        // here; otherwise surfaceCreated does it.
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the decode thread is told to quit, so no new frame is sent
        // to a looper that is ending.
        closeCamera();
        decodeHandler.sendEmptyMessage(DecodeHandlerWisuda.QUIT);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens only if the surface is ready; otherwise surfaceCreated opens the camera now that
        // permission is granted.
        if (requestCode == REQUEST_CAMERA && hasSurface && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns quietly when a camera is already held, a result is already taken, or permission
        // is missing. This way the repeated calls from onResume, surfaceCreated and the permission
        // callback open the camera only once.
        if (camera != null || done || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() without an id takes the first back-facing camera. A failure here lands
            // in the catch, which leaves camera null again.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // This preview size is sent along with every frame as its width and height, so the
            // decoder reads the byte buffer with matching dimensions.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "openCamera: " + e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed first so no frame arrives while the camera is being stopped
            // and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding || done) {
            return;
        }
        decoding = true;
        // Frames that arrive while one is being decoded are dropped by the check above, not
        // queued. Width goes in arg1, height in arg2 and the raw bytes in obj, the layout
        // DecodeHandlerWisuda reads.
        decodeHandler.obtainMessage(DecodeHandlerWisuda.DECODE, previewSize.width, previewSize.height, data).sendToTarget();
    }

    @Override
    public void decodeSucceed(Result result) {
        decoding = false;
        if (done) {
            return;
        }
        done = true;
        closeCamera();
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, as ESignature does.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result.getText()));
            finish();
        } else {
            sendScan(result.getText());
        }
    }

    @Override
    public void decodeFail(int type, String reason) {
        // Clearing the flag lets the next preview frame be decoded, so scanning keeps retrying
        // frame after frame until a QR is found.
        decoding = false;
    }

    private void sendScan(String qrcode) {
        String judul = "Presensi Wisuda";
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Sedang Proses");
        progressDialog.setMessage("Tunggu Sebentar ...");
        progressDialog.show();
        EncrDencrHandler encrDencrHandler = new EncrDencrHandler();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qrcode", qrcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON {"qrcode": text} is sent encrypted as the streams parameter.
        String streams = encrDencrHandler.getEncrypt(jsonObject.toString()).replace("\\n", "");
        WisudaApi wisudaApi = Server.akademik().create(WisudaApi.class);
        wisudaApi.getPresensi(new SessionClass(this).getToken(), streams).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                progressDialog.dismiss();
                try {
                    String pesan;
                    if (response.isSuccessful()) {
                        // A success body carries encrypted streams whose JSON holds "messages"; an
                        // error body is plain JSON with "message".
                        pesan = new JSONObject(encrDencrHandler.getDecrypt(response.body().getStreams())).getString("messages");
                    } else {
                        ResponseBody errorBody = response.errorBody();
                        pesan = new JSONObject(errorBody.string()).getString("message");
                    }
                    AlertDialogManager.showAlertDialogTitle(CameraWisuda.this, judul, 1, pesan)
                            .setNegativeButton("Ok", (dialog, which) -> finish())
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                progressDialog.dismiss();
                AlertDialogManager.showAlertDialog(CameraWisuda.this, "Terjadi Kesalahan Sistem \natau perikasa sambungan internet.")
                        .setNegativeButton("Coba Lagi", (dialog, which) -> {
                            // Retry clears done and reopens the camera, so scanning restarts on
                            // this same screen.
                            done = false;
                            openCamera(surfaceView.getHolder());
                        })
                        .show();
            }
        });
    }
}
