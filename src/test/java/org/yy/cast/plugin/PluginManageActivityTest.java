/*
 * Goes end to end from the plugin screen to the browser. A plugin added through the add dialogs
 * appears as a list row, and when a web page finishes loading, the plugin's code is among the
 * scripts the web view evaluated. The plugin store is shared between the two activities, so the
 * browser needs no setup of its own.
 */
package org.yy.cast.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.R;
import org.yy.cast.web.ScriptRecordingWebView;
import org.yy.cast.web.WebActivity;

import unnamed.BrowserPresenter;
import unnamed.EventTracker;
import unnamed.TvRig;

/** An automatic plugin added on the plugin screen runs in every page the browser finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecordingWebView.class)
public class PluginManageActivityTest {

    @Test
    public void addedAutomaticPluginIsListedAndInjectedWhenAPageFinishes() {
        // The tracker is set up on the test application before any activity is built, as in the
        // other screen tests.
        EventTracker.init(RuntimeEnvironment.getApplication());
        PluginManageActivity manage = Robolectric.buildActivity(PluginManageActivity.class).setup().get();
        manage.findViewById(R.id.btn_add).performClick();
        // The add button opens a list dialog, and item 0 leads to the dialog with the name and
        // code fields, which then becomes the latest dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_plugin_name)).setText("no-ads");
        ((EditText) dialog.findViewById(R.id.et_plugin_url)).setText("window.noAds=1;");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running pending main-thread work lets the saved plugin reach the list before its rows
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = manage.findViewById(R.id.rv_plugin);
        TvRig.waitFor("the plugin row", () -> list.getChildCount() == 1);
        assertEquals("no-ads", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        String page = "http://video.cast.example/play.html";
        // The browser is opened on the page URL through a view intent, and its client's finish
        // callback is then called directly with the same URL.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(page))).setup().get();
        ((BrowserPresenter) web.presenter).browserClient.onPageFinished(web.webView, page);
        // The shadow collects every script the web view was asked to run, and the plugin's code
        // must be one of them.
        ScriptRecordingWebView shadow = Shadow.extract(web.webView);
        assertTrue(shadow.scripts.contains("window.noAds=1;"));
    }
}
