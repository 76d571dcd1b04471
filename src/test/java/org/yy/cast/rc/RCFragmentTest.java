/*
 * Hosts the remote fragment in a plain activity and checks what reaches the TV from each pager
 * page: keys on page 0, the touch pad on page 1 and text input on page 2. Each test records the TV
 * log length before acting, then waits for a line after that mark, so lines from connecting or
 * from earlier steps are not matched. One test turns adb off on the TV side to check that keys
 * fall back to the HTTP remote.
 */
package org.yy.cast.rc;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;

import unnamed.TvRig;

/** The Remote tab (RCFragment): key pad, touch pad and text input against the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
public class RCFragmentTest {

    /** RCFragment in an activity, showing the page whose view holds the given id. */
    private View page(int index, int id) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RCFragment fragment = new RCFragment();
        // commitNow attaches the fragment synchronously, so its view and pager exist on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        // Passing false skips the scroll animation; the page's views may still be created later,
        // hence the wait for the given id.
        pager.setCurrentItem(index, false);
        TvRig.waitFor("page " + index, () -> pager.findViewById(id) != null);
        return fragment.getView();
    }

    @Test
    public void keysGoOverAdb() {
        TvRig.connect();
        View view = page(0, R.id.imgHome);
        // Only log text after this offset counts for the wait below.
        int mark = TvRig.tvLog().length();
        view.findViewById(R.id.imgHome).performClick();
        TvRig.waitForLog(mark, "adb shell: input keyevent 3");
    }

    @Test
    public void withoutAdbKeysGoToTheHttpRemote() {
        TvRig.reset();
        // adb is switched off before connecting, so the session that connects is of the http type,
        // which the next assert checks.
        standintv.StandInTv.get("/standin/config?adb=off");
        unnamed.DeviceSession tv = TvRig.connectTv();
        assertTrue("http".equals(tv.getType()));
        View view = page(0, R.id.imgHome);
        int mark = TvRig.tvLog().length();
        // On this session the up key is sent as a control_op with op=up rather than as a shell key
        // event.
        view.findViewById(R.id.imgUp).performClick();
        TvRig.waitForLog(mark, "remote control_op op=up");
    }

    @Test
    public void aDragOnTheTouchPadMovesTheTvPointer() {
        TvRig.connect();
        View pad = page(1, R.id.touch_pad).findViewById(R.id.touch_pad);
        int mark = TvRig.tvLog().length();
        long t = SystemClock.uptimeMillis();
        // The touch goes down at (10,10), moves to (60,40) 20 ms later and lifts there after
        // another 20 ms. The asserted motion content is the difference: 60 - 10 = 50 and 40 - 10 =
        // 30.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 40, 0));
        TvRig.waitForLog(mark, "\"cmd\":\"motion_down\"");
        TvRig.waitForLog(mark, "\"cmd\":\"motion\"");
        assertTrue(TvRig.tvLog().substring(mark).contains("\"content\":{\"x\":50,\"y\":30}"));
        TvRig.waitForLog(mark, "\"cmd\":\"motion_up\"");
    }

    @Test
    public void typedTextAndDigitsReachTheTv() {
        TvRig.connect();
        View view = page(2, R.id.etInput);
        int mark = TvRig.tvLog().length();
        ((EditText) view.findViewById(R.id.etInput)).setText("hello tv");
        // OK sends the whole text as one quoted input command, and the digit and delete buttons
        // then each send a single key event.
        view.findViewById(R.id.tvOK).performClick();
        TvRig.waitForLog(mark, "adb shell: input text 'hello tv'");
        view.findViewById(R.id.tv7).performClick();
        TvRig.waitForLog(mark, "adb shell: input keyevent 14");
        view.findViewById(R.id.imgDelete).performClick();
        TvRig.waitForLog(mark, "adb shell: input keyevent 67");
    }
}
