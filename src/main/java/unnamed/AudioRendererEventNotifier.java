/*
 * Offers one static entry point for each ExoPlayer audio renderer event: decoder initialisation,
 * enable and disable, input format change, audio session id and underrun. Each takes the listener
 * to notify, but every body is empty, so a call has no effect.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class AudioRendererEventNotifier {
    /**
     * Takes the decoder name and two millisecond times, and forwards nothing.
     */
    public static void notifyDecoderInitialized(AudioRendererEventListener eventListener, String decoderName, long timestampMs, long durationMs) {
    }

    public static void notifyDecoderEnabled(AudioRendererEventListener eventListener, DecoderCounters decoderCounters) {
    }

    public static void notifyDecoderDisabled(AudioRendererEventListener eventListener, DecoderCounters decoderCounters) {
    }

    public static void notifyInputFormatChanged(AudioRendererEventListener eventListener, Format format) {
    }

    public static void notifyAudioSessionId(AudioRendererEventListener eventListener, int audioSessionId) {
    }

    public static void notifyAudioUnderrun(AudioRendererEventListener eventListener, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }
}
