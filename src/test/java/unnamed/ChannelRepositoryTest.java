/*
 * Calls ChannelRepository.loadChannels against the local ApiServer and checks the page that comes
 * back. Before each test, setUp starts the server and fills in ToastUtil, PrefsUtil and
 * GUApp.signature, which the call reads. The callback fills a list on success or adds one null on
 * error. The test pumps the main looper until that list is non-empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.yy.cast.GUApp;
import org.yy.cast.channel.api.bean.Channel;

import apiserver.ApiServer;

/** The channel tab's call: ChannelRepository through ApiRetrofit to the local API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelRepositoryTest {

    @Before
    public void setUp() {
        ApiServer.start();
        ToastUtil.init(RuntimeEnvironment.getApplication());
        PrefsUtil.initialize(RuntimeEnvironment.getApplication());
        // GUApp reads it from the signing certificate at start; every call carries it
        GUApp.signature = "5e8f16062ea3cd2c4a0d547876baa6f38cabf625";
    }

    @Test
    public void loadsOnePageOfTheGroupAsChannels() throws InterruptedException {
        final List<Channel> got = new ArrayList<>();
        // Group name, null as the second argument, page 1; pages count from 0, so with 7 channels
        // at 5 a page, page 0 holds five and page 1 the last two.
        new ChannelRepository().loadChannels("央视", null, 1, new RequestCallback<List<Channel>>() {
            @Override
            public void onSuccess(List<Channel> result) {
                got.addAll(result);
            }

            @Override
            public void onError(String message) {
                // A null entry ends the wait loop at once, and the size check then fails at 1
                // instead of timing out.
                got.add(null);
            }
        });
        // Up to 1000 rounds of 20 ms, about 20 seconds; idling the main looper delivers callbacks
        // queued on it.
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 7 channels in the group, 5 a page: page 1 holds the last two
        assertEquals(2, got.size());
        assertEquals("CCTV-6", got.get(0).name);
        assertEquals("央视", got.get(1).group);
        // Each channel carries its group and its sources; this one has exactly one source.
        assertEquals(1, got.get(1).sources.size());
    }
}
