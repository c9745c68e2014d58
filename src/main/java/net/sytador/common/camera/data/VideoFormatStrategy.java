package net.sytador.common.camera.data;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

/**
 * Output format of a review video upload, for the upload's "video_size" (e.g. "720", or "1280x720").
 */
public class VideoFormatStrategy implements MediaFormatStrategy {
    private final String mResolution;

    private VideoFormatStrategy(String resolution) {
        mResolution = resolution;
    }

    /** @param resolution "720" or "1280x720" */
    public static VideoFormatStrategy getVideoFormatStrategy(String resolution) {
        return new VideoFormatStrategy(resolution);
    }
}
