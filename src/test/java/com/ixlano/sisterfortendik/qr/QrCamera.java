package com.ixlano.sisterfortendik.qr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.TestSupport;
import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Shows CameraWisuda a QR code: the system creates the preview surface, then the camera delivers
 * NV21 preview frames holding the QR image (made with zxing) through ShadowCamera.
 */
public final class QrCamera {

    /** ShadowCamera that remembers the camera the app opened, so frames can be fed to it. */
    @Implements(Camera.class)
    public static class Opened extends ShadowCamera {
        static Camera last;

        @Implementation
        protected static Camera open() {
            return last = ShadowCamera.open(0);
        }
    }

    private QrCamera() {
    }

    /** Starts the scanner the caller asked for (with its result wanted), scans text, and hands the result back. */
    public static CameraWisuda scanFor(Activity caller, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<CameraWisuda> controller = Robolectric.buildActivity(CameraWisuda.class, started.intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        CameraWisuda camera = start(controller);
        scan(camera, text);
        shadowOf(caller).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return camera;
    }

    /** Starts the scanner with the camera permission granted. */
    public static CameraWisuda start(ActivityController<CameraWisuda> controller) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return controller.setup().get();
    }

    /** The system creates the preview surface; the camera then shows the QR until the scanner takes it. */
    public static void scan(CameraWisuda camera, String text) throws Exception {
        Opened.last = null;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surface_camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        Camera.Size size = Opened.last.getParameters().getPreviewSize();
        byte[] frame = frame(text, size.width, size.height);
        ShadowCamera shadowCamera = shadowOf(Opened.last);
        TestSupport.idleUntil(() -> {
            if (shadowCamera.isReleased()) {
                return true;
            }
            shadowCamera.invokePreviewCallback(frame);
            return false;
        }, 10000);
    }

    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && qr.get(x - left, y - top);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }
}
