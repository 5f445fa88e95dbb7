/*
 * Runs a dedicated looper thread that builds a DecodeHandlerWisuda for the CameraWisuda activity
 * and then processes its messages. getHandler blocks callers on a one-shot latch until run has
 * created that handler, so the thread must be started first or the caller waits indefinitely.
 */
package com.ixlano.sisterfortendik.config.decode.wisuda;

import android.os.Handler;
import android.os.Looper;

import com.ixlano.sisterfortendik.activity.akademik.wisuda.CameraWisuda;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThreadWisuda extends Thread {

    private final CameraWisuda mActivity;
    private Handler mHandler;
    private final CountDownLatch mHandlerInitLatch;

    public DecodeThreadWisuda(CameraWisuda activity) {
        this.mActivity = activity;
        mHandlerInitLatch = new CountDownLatch(1);
    }

    public Handler getHandler() {
        try {
            // An interrupt ends the wait early, and mHandler may then still be null.
            mHandlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new DecodeHandlerWisuda(mActivity);
        // Counting down only after construction means a woken caller always sees the finished
        // handler.
        mHandlerInitLatch.countDown();
        Looper.loop();
    }


}
