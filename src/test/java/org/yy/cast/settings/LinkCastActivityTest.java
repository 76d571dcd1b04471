/*
 * Checks the link-casting screen under Robolectric. The cast button is on only while the input
 * holds text the screen accepts as a link. A click sends the trimmed link to the TV that TvRig
 * reports on. The first test connects TvRig and waits on its state, while the second resets it and
 * only reads the button.
 */
package org.yy.cast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.yy.cast.R;

import unnamed.TvRig;

@RunWith(RobolectricTestRunner.class)
public class LinkCastActivityTest {

    @Test
    public void aTypedLinkPlaysOnTheTv() {
        TvRig.connect();
        // setup() runs the activity through its start-up lifecycle, so its views and listeners are
        // in place before the input is touched.
        LinkCastActivity activity = Robolectric.buildActivity(LinkCastActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input_url);
        Button cast = activity.findViewById(R.id.start_cast);
        assertFalse(cast.isEnabled());

        // The padding spaces test trimming: the TV is later expected to report the URI without
        // them.
        input.setText("  http://media.example/film.mp4 ");
        assertTrue(cast.isEnabled());
        cast.performClick();

        // The TV may still be playing what an earlier test cast, so the wait is for this link.
        TvRig.waitFor("the TV to play the link", () -> "PLAYING".equals(TvRig.tvState("state"))
                && "http://media.example/film.mp4".equals(TvRig.tvState("uri")));
        assertEquals("http://media.example/film.mp4", TvRig.tvState("uri"));
        // The toast is polled with waitFor rather than read once right after the click.
        TvRig.waitFor("the success toast", () -> activity.getString(R.string.cast_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notALinkKeepsTheButtonOff() {
        TvRig.reset();
        LinkCastActivity activity = Robolectric.buildActivity(LinkCastActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input_url);
        // A bare file name with no scheme must leave the button off, and clearing the text after a
        // valid link must turn it off again.
        input.setText("film.mp4");
        assertFalse(((Button) activity.findViewById(R.id.start_cast)).isEnabled());
        input.setText("http://a.b/c");
        input.setText("");
        assertFalse(((Button) activity.findViewById(R.id.start_cast)).isEnabled());
    }
}
