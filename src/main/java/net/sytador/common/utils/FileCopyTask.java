/*
 * Copies one file to another on the worker thread that start() runs, then hands the outcome to the
 * main thread, where a subclass's onFinished or onFailed runs. Any IOException while opening,
 * reading or writing counts as failure.
 */
package net.sytador.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file on its own thread, then calls onFinished or onFailed on the main thread.
 */
public abstract class FileCopyTask extends Thread {

    private final File mSource;
    private final File mTarget;

    public FileCopyTask(File source, File target) {
        mSource = source;
        mTarget = target;
    }

    @Override
    public void run() {
        boolean copied;
        try (InputStream in = new FileInputStream(mSource); OutputStream out = new FileOutputStream(mTarget)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Drops the partly written target before the failure is reported.
            mTarget.delete();
            copied = false;
        }
        // The lambda needs an effectively final copy of the outcome, and posting to the main
        // looper runs the callback on the UI thread.
        final boolean result = copied;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result) {
                onFinished();
            } else {
                onFailed();
            }
        });
    }

    public abstract void onFinished();

    public abstract void onFailed();
}
