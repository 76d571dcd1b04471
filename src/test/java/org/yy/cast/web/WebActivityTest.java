/*
 * Drives the in-app browser opened on PAGE and works through its toolbar. A sniffed video enables
 * the cast button and plays on the TV, and the more dialog lists found videos, pushes the page to
 * the TV or starts ad marking. The favourite button stores and uploads the page, and the menu
 * reports it. Video links reach the presenter through its WebViewClient's shouldInterceptRequest
 * or through its jsBridge, as a page would. More-dialog entries are picked by index, so their
 * order is part of what is tested. Tests that cast call TvRig.connect; the others call
 * EventTracker.init.
 */
package org.yy.cast.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.fav.FavManager;

import unnamed.BrowserPresenter;
import unnamed.CastJsInterface;
import unnamed.EventTracker;
import unnamed.PluginRepository2;
import unnamed.TvRig;

/** The browser: the presenter's WebViewClient sees the page's requests (a WebView loads nothing here). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecordingWebView.class)
public class WebActivityTest {
    static final String PAGE = "http://video.cast.example/play.html";
    static final String VIDEO = "http://cdn.cast.example/v/movie.m3u8";

    /**
     * Builds the activity with PAGE as the intent data and inner_open set to true, the way every
     * test here opens it.
     */
    private WebActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).putExtra("inner_open", true);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private void sniff(WebActivity activity) {
        ((BrowserPresenter) activity.presenter).browserClient.shouldInterceptRequest(activity.webView, VIDEO);
        TvRig.waitFor("the cast button", () -> activity.findViewById(R.id.castView).isEnabled());
    }

    @Test
    public void sniffedVideoIsCastToTheTv() {
        TvRig.connect();
        WebActivity activity = open();
        assertFalse(activity.findViewById(R.id.castView).isEnabled());
        sniff(activity);

        activity.findViewById(R.id.castView).performClick();
        // Only the URI is checked; the wait ends once TvRig reports VIDEO.
        TvRig.waitFor("the TV to play", () -> VIDEO.equals(TvRig.tvState("uri")));
    }

    @Test
    public void aChangedVideoOfThePageReplacesTheOneToCast() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        WebActivity activity = open();
        BrowserPresenter presenter = (BrowserPresenter) activity.presenter;
        // Two links in a row: the second must replace the first as castUrl rather than the first
        // being kept.
        presenter.jsBridge.enableCastBtn("http://cdn.cast.example/v/one.mp4");
        presenter.jsBridge.enableCastBtn(VIDEO);
        // Runs queued main-looper tasks so UI updates triggered by the bridge calls have happened
        // before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VIDEO, presenter.castUrl);
        assertTrue(activity.findViewById(R.id.castView).isEnabled());
    }

    @Test
    public void moreListsTheFoundVideos() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        WebActivity activity = open();
        sniff(activity);

        activity.findViewById(R.id.moreView).performClick();
        // Item 1 of the more dialog asks for the found-video list; the intent it starts is then
        // used to build that screen here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent list = shadowOf(activity).getNextStartedActivity();
        ResourceActivity resources = Robolectric.buildActivity(ResourceActivity.class, list).setup().get();
        RecyclerView recycler = resources.findViewById(R.id.recycler_view);
        // One link was sniffed, so exactly one row is expected, titled with VIDEO.
        TvRig.waitFor("the list", () -> recycler.getChildCount() == 1);
        assertEquals(VIDEO, ((TextView) recycler.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void morePushesThePageToTheTv() {
        TvRig.connect();
        WebActivity activity = open();
        // Remembers the log length so only entries added by the click are searched.
        int logged = TvRig.tvLog().length();

        activity.findViewById(R.id.moreView).performClick();
        // Item 0 pushes the page; the wait is for the text "web_cast" after the remembered offset,
        // and that new part must also contain PAGE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TvRig.waitForLog(logged, "\"web_cast\"");
        assertTrue(TvRig.tvLog().substring(logged).contains(PAGE));
    }

    @Test
    public void favouriteIsSavedAndUploaded() throws Exception {
        EventTracker.init(RuntimeEnvironment.getApplication());
        WebActivity activity = open();
        activity.findViewById(R.id.favView).performClick();

        TvRig.waitFor("the favourite", () -> FavManager.getInstance().isFavorite(PAGE));
        // Paths are appended straight to this property value, so it is expected to end with a
        // slash.
        String server = System.getProperty("api.server.url");
        TvRig.waitFor("the upload", () -> {
            // Each poll fetches pages 0 to 4 of the favourites query again; a failed fetch reads
            // as an empty body and so as not found.
            for (int page = 0; page < 5; page++) {
                if (get(server + "app/api/v1/fav/query?pageNo=" + page).contains(PAGE)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void markedAdBecomesAHideRuleOfTheHost() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        WebActivity activity = open();
        activity.findViewById(R.id.moreView).performClick();
        // Item 2 enters ad marking, which shows the marking bar.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_mark_group).getVisibility());

        ((CastJsInterface) shadowOf(activity.webView).getJavascriptInterface("ddcast")).markAd("div.banner");
        activity.findViewById(R.id.ad_mark_complete).performClick();
        // Confirming stores the marked selector as a rule for the page's host and hides the bar
        // once the looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_mark_group).getVisibility());
        assertTrue(GUApp.cacheManager.getUrlsForHost("video.cast.example").contains("div.banner"));
    }

    @Test
    public void aPluginThatAPageHandsInIsStoredOnlyOnceTheUserConfirms() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        WebActivity activity = open();
        // Counts plugins first, because a plugin handed in by the page must not be stored until
        // the dialog is confirmed.
        int before = PluginRepository2.getInstance().getPlugins().size();
        ((BrowserPresenter) activity.presenter).jsBridge.installPlugin("{\"name\":\"page plugin\",\"content\":\"1\",\"trigger\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, PluginRepository2.getInstance().getPlugins().size());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the new plugin is first in the repository's list.
        assertEquals("page plugin", PluginRepository2.getInstance().getPlugins().get(0).name);
    }

    @Test
    public void menuReportsThePageAsShowingAds() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        WebActivity activity = open();
        activity.findViewById(R.id.menuView).performClick();
        RecyclerView menu = activity.menuPopup.getContentView().findViewById(R.id.recyclerview_menu);
        // Measuring and laying out the list by hand creates its item views, so the rows can be
        // searched.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.text);
            // The report item is found by its text, so its position in the menu doesn't matter.
            if (text.getText().toString().equals(activity.getString(R.string.fb))) {
                menu.getChildAt(i).performClick();
            }
        }
        TvRig.waitFor("the report", () -> activity.getString(R.string.fb_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.menuPopup.isShowing());
    }

    static String get(String url) {
        // The \A delimiter makes Scanner return the whole stream as one token; an empty body or
        // any exception gives "", which callers treat as no match.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
