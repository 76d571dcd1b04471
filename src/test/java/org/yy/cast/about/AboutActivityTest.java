/*
 * Drives the about screen through four actions in sequence: it reads the version label, taps copy
 * and reads the clipboard, then taps contact and privacy and takes each started intent off the
 * shadow activity's queue. Each getNextStartedActivity call removes one intent, so the two taps
 * must be checked in the order they are made.
 */
package org.yy.cast.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;
import org.yy.cast.web.BrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionCopiesTheProtocolAndOpensQqAndThePrivacyPage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version is a literal, so this assertion must be updated whenever the shown
        // version changes.
        assertEquals("5.7", ((TextView) activity.findViewById(R.id.version)).getText().toString());

        activity.findViewById(R.id.clipBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reading item 0 of the primary clip checks the whole copied text against the protocol
        // string resource.
        assertEquals(activity.getString(R.string.fav_proto), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.contact).performClick();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // Only the scheme and the path up to url= are checked; whatever follows is not.
        assertTrue(qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        activity.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page opens in the app's own BrowserActivity, which is handed its address in
        // the web_url extra.
        assertEquals("https://www.cast-app.example/html/v2/privacy.html", privacy.getStringExtra("web_url"));
    }
}
