// Stand-in for the android-transcoder library (not served by Maven Central): the output format
// choice handed to MediaTranscoder. The stand-in transcodes nothing, so it asks nothing of it.
package net.ypresto.androidtranscoder.format;

/**
 * Output format strategy for a transcode.
 */
public interface MediaFormatStrategy {
}
