package unnamed;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void servesTheRangeOfTheFileALocalMediaUrlNames() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "my clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("0123456789".getBytes(StandardCharsets.US_ASCII));
        }
        TCastLocalMedia media = new TCastLocalMedia();
        media.setPath(file.getAbsolutePath());

        HttpURLConnection c = (HttpURLConnection) new URL(media.getUrl()).openConnection(Proxy.NO_PROXY);
        c.setRequestProperty("Range", "bytes=2-5");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 2-5/10", c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            assertEquals("2345", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void servesTheLastBytesForASuffixRange() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tail.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("0123456789".getBytes(StandardCharsets.US_ASCII));
        }
        TCastLocalMedia media = new TCastLocalMedia();
        media.setPath(file.getAbsolutePath());

        HttpURLConnection c = (HttpURLConnection) new URL(media.getUrl()).openConnection(Proxy.NO_PROXY);
        c.setRequestProperty("Range", "bytes=-3");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 7-9/10", c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            assertEquals("789", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
    }
}
