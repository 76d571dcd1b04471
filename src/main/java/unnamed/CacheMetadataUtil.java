/*
 * Reads the cached content length and redirect target from ExoPlayer cache metadata, giving -1 or
 * null when the entry is absent.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class CacheMetadataUtil {

    public static long getContentLength(ContentMetadata contentMetadata) {
        return contentMetadata.get("exo_len", -1L);
    }

    public static Uri getRedirectUri(ContentMetadata contentMetadata) {
        String uriString = contentMetadata.get("exo_redir", (String) null);
        // A missing entry yields null, not an empty Uri.
        return uriString != null ? Uri.parse(uriString) : null;
    }
}
