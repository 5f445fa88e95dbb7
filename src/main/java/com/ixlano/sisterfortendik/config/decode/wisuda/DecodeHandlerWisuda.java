/*
 * Decodes camera preview frames for CameraWisuda on a background looper, reading QR codes only,
 * and posts each frame's outcome back to the main thread. DECODE messages are handled one at a
 * time in arrival order; QUIT ends the looper so its thread can finish.
 */
package com.ixlano.sisterfortendik.config.decode.wisuda;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs on DecodeThreadWisuda. Each message carries one preview frame (obj = YUV bytes, arg1 =
 * width, arg2 = height); the outcome goes back to CameraWisuda on the main thread.
 */
public final class DecodeHandlerWisuda extends Handler {

    public static final int DECODE = 1;
    public static final int QUIT = 2;

    private final CameraWisuda mActivity;
    private final MultiFormatReader mReader;
    private final Handler mMainHandler;

    /**
     * The implicit Handler() super call binds to the looper of the calling thread, so this must be
     * constructed on the decode thread.
     */
    DecodeHandlerWisuda(CameraWisuda activity) {
        this.mActivity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting formats to QR keeps the reader from trying other barcode types on every frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        mReader = new MultiFormatReader();
        mReader.setHints(hints);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        String reason = null;
        try {
            // The crop is the full frame, and only the first width*height luminance bytes of the
            // YUV buffer are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            reason = e.toString();
        } finally {
            // Clears the reader's state after every attempt, successful or not, because
            // decodeWithState keeps state between calls.
            mReader.reset();
        }
        final Result decoded = result;
        final String failure = reason;
        // Outcomes are posted to the main looper, where CameraWisuda keeps its flags and camera.
        // The final copies exist so the lambda can capture them.
        mMainHandler.post(() -> {
            if (decoded != null) {
                mActivity.decodeSucceed(decoded);
            } else {
                mActivity.decodeFail(0, failure);
            }
        });
    }
}
