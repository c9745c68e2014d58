package net.sytador.common.camera.data;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

/**
 * Output format of a review video upload: H.264 whose shorter side is at most the upload's
 * "video_size" (e.g. "720", or "1280x720"), audio kept as it is.
 */
public class VideoFormatStrategy implements MediaFormatStrategy {
    private static final int DEFAULT_SHORTER_SIDE = 720;
    private static final int BITRATE_PER_PIXEL = 3;
    private static final int FRAME_RATE = 30;

    private final int mShorterSide;

    private VideoFormatStrategy(int shorterSide) {
        mShorterSide = shorterSide;
    }

    /** @param resolution "720" or "1280x720"; empty or unreadable gives 720 */
    public static VideoFormatStrategy getVideoFormatStrategy(String resolution) {
        int shorterSide = DEFAULT_SHORTER_SIDE;
        if (resolution != null) {
            try {
                String[] sides = resolution.toLowerCase().split("x");
                shorterSide = Integer.parseInt(sides[0].trim());
                if (sides.length > 1) {
                    shorterSide = Math.min(shorterSide, Integer.parseInt(sides[1].trim()));
                }
            } catch (NumberFormatException e) {
                shorterSide = DEFAULT_SHORTER_SIDE;
            }
        }
        return new VideoFormatStrategy(shorterSide > 0 ? shorterSide : DEFAULT_SHORTER_SIDE);
    }

    /** @return the output video format, or null (keep the input) when it is small enough already */
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int shorter = Math.min(width, height);
        if (shorter <= mShorterSide) {
            return null;
        }
        // even sides, as encoders want
        int outWidth = (width * mShorterSide / shorter) & ~1;
        int outHeight = (height * mShorterSide / shorter) & ~1;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, outWidth * outHeight * BITRATE_PER_PIXEL);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    /** @return null: the audio track is kept as it is */
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        return null;
    }
}
