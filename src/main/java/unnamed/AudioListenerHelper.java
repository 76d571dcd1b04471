/*
 * Static hooks for audio volume, audio session id and audio attribute changes; each takes an
 * AudioListener and a value and has an empty body.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;

public final class AudioListenerHelper {

    public static void onVolumeChanged(AudioListener listener, float volume) {
    }

    public static void onAudioSessionId(AudioListener listener, int audioSessionId) {
    }

    public static void onAudioAttributesChanged(AudioListener listener, AudioAttributes audioAttributes) {
    }


}
