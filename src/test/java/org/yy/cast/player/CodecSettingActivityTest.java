/*
 * Checks that choosing a player engine in CodecSettingActivity both stores it under the "codec"
 * preference and swaps the player factory in VideoViewManager's global config. Exo must be
 * preselected; choosing Ijk must store 1 and choosing the system player must store 2.
 */
package org.yy.cast.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.yy.cast.R;

import unnamed.PrefsUtil;

/** Choosing the player engine stores it and every later player uses it. */
@RunWith(RobolectricTestRunner.class)
public class CodecSettingActivityTest {

    @Test
    public void chosenEngineIsStoredAndApplied() {
        CodecSettingActivity activity = Robolectric.buildActivity(CodecSettingActivity.class).setup().get();
        assertTrue("Exo is the default", activity.findViewById(R.id.exo_player).isSelected());

        activity.findViewById(R.id.ijk_layout).performClick();
        // The 0 passed to getInt is only the fallback for a missing key; after the click the
        // stored value must be 1.
        assertEquals(1, PrefsUtil.getInt("codec", 0));
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof IjkPlayerFactory);

        activity.findViewById(R.id.system_layout).performClick();
        assertEquals(2, PrefsUtil.getInt("codec", 0));
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof AndroidMediaPlayerFactory);
        assertTrue(activity.findViewById(R.id.system_player).isSelected());
        // Choosing the system player must deselect Ijk, so only one engine is shown as chosen.
        assertTrue(!activity.findViewById(R.id.ijk_player).isSelected());
    }
}
