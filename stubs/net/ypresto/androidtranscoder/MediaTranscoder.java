// Stand-in for the android-transcoder library (not served by Maven Central): no video encoder is
// available, so every transcode reports onTranscodeFailed and the caller uploads the original file.
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

/**
 * Transcodes a video file to another file.
 */
public class MediaTranscoder {
    private static volatile MediaTranscoder sInstance;

    private MediaTranscoder() {
    }

    public static MediaTranscoder getInstance() {
        if (sInstance == null) {
            synchronized (MediaTranscoder.class) {
                if (sInstance == null)
                    sInstance = new MediaTranscoder();
            }
        }
        return sInstance;
    }

    /**
     * @throws FileNotFoundException when the input file is missing
     * @return a finished Future; the listener hears onTranscodeFailed on the main thread
     */
    public Future<Void> transcodeVideo(String inPath, String outPath, MediaFormatStrategy outFormatStrategy, final Listener listener) throws IOException {
        if (!new File(inPath).exists()) {
            throw new FileNotFoundException(inPath);
        }
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        task.run();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTranscodeFailed(new IOException("No video encoder available"));
            }
        });
        return task;
    }

    /**
     * Transcode progress and outcome.
     */
    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }
}
