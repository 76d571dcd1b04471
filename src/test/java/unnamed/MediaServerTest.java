/*
 * Tests the media server that serves local files. A TCastLocalMedia given a path yields a URL, and
 * HTTP requests to that URL are answered with byte ranges of the file. assertRange writes a
 * ten-byte file to external storage and checks one 206 response. A file in the app's own files
 * directory must get 404 instead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.yy.cast.localmedia.model.TCastLocalMedia;

/** The phone's media server, as the TV reads a local file from it. */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

    /**
     * Writes "0123456789" to a file of this name, asks the media server for it by its local media
     * url with this Range header, and checks the 206 answer's Content-Range and body.
     */
    private static void assertRange(String fileName, String range, String contentRange, String body) throws Exception {
        // The same name is rewritten on each call, so the content is always exactly ten bytes.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("0123456789".getBytes(StandardCharsets.US_ASCII));
        }
        TCastLocalMedia media = new TCastLocalMedia();
        media.setPath(file.getAbsolutePath());

        // Proxy.NO_PROXY keeps any system proxy setting from rerouting the request away from the
        // server.
        HttpURLConnection c = (HttpURLConnection) new URL(media.getUrl()).openConnection(Proxy.NO_PROXY);
        c.setRequestProperty("Range", range);
        assertEquals(206, c.getResponseCode());
        assertEquals(contentRange, c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            assertEquals(body, new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void servesTheRangeOfTheFileALocalMediaUrlNames() throws Exception {
        // Ranges are inclusive: offsets 2, 3, 4 and 5 of "0123456789" give "2345", reported as
        // bytes 2-5 of 10.
        assertRange("my clip.mp4", "bytes=2-5", "bytes 2-5/10", "2345");
    }

    @Test
    public void theAppsPrivateFilesAreNotServed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "private.mp4");
        // An empty file is enough, because only its location is being checked.
        new FileOutputStream(file).close();
        TCastLocalMedia media = new TCastLocalMedia();
        media.setPath(file.getAbsolutePath());
        assertEquals(404, ((HttpURLConnection) new URL(media.getUrl()).openConnection(Proxy.NO_PROXY)).getResponseCode());
    }

    @Test
    public void servesTheLastBytesForASuffixRange() throws Exception {
        // A suffix range asks for the last three bytes: of ten, offsets 7 to 9, body "789".
        assertRange("tail.mp4", "bytes=-3", "bytes 7-9/10", "789");
    }
}
