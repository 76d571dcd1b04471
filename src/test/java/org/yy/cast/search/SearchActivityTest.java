/*
 * Exercises the search screen: typed text brings suggestions, a hot search row opens its page, a
 * keyword opens the selected engine with the keyword percent-encoded, and history keeps the four
 * most recent distinct keywords across restarts. The engine repository belongs to the application,
 * so the engine chosen in a test is the one used by the next screen built. The all-web engine
 * opens a separate activity whose bundled page talks to the app through a JavaScript bridge. That
 * bridge answers HTTP requests and opens web links, but starts nothing for a file URL.
 */
package org.yy.cast.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.search.all.AllSearchActivity;
import org.yy.cast.web.WebActivity;

import unnamed.EngineRepository;
import unnamed.EventTracker;
import unnamed.TvRig;

/** The search screen against the local API server (suggestions come through the proxy setting). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void privacyAgreed() {
        // The tracker is set up on each test's new application before any screen is built.
        EventTracker.init(RuntimeEnvironment.getApplication());
    }



    /**
     * The repository comes from the application, and the wait lets its two default engines load
     * before a test picks one by index.
     */
    private static EngineRepository engines() {
        EngineRepository engines = ((GUApp) RuntimeEnvironment.getApplication()).getLoader();
        TvRig.waitFor("it", () -> engines.getDefaultEngines().size() == 2);
        return engines;
    }

    @Test
    public void typingShowsTheSuggestionsTheServerFindsForTheText() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Setting the text alone triggers the suggestion request; no key or button press is
        // needed.
        activity.searchInput.setText("电视");
        TvRig.waitFor("it", () -> !activity.suggestions.isEmpty());
        assertEquals(Arrays.asList("电视剧", "电视直播", "电视剧排行榜"), activity.suggestions);
    }

    @Test
    public void aHotSearchOpensItsPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The server gives three hot searches, and the holder for row 1 must exist before it can
        // be clicked.
        TvRig.waitFor("it", () -> activity.recommendAdapter.getItemCount() == 3);
        TvRig.waitFor("it", () -> activity.recommendRecycler.findViewHolderForAdapterPosition(1) != null);
        activity.recommendRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://news.cast.example/weather", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aKeywordOpensTheSelectedEngineWithTheKeywordEncoded() throws Exception {
        EngineRepository engines = engines();
        // Index 1 is the engine that opens the web activity with a search URL, while index 0 is
        // the all-web engine used in the last test.
        engines.setSelectedEngine(engines.getDefaultEngines().get(1));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.searchInput.setText("a b&c");
        // With text in the box, this button starts the search.
        activity.findViewById(R.id.txtCancel).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The space becomes %20 and the ampersand %26, so "a b&c" yields q=a%20b%26c, and the
        // ampersand does not start a new query parameter.
        assertEquals("http://search.cast.example/s?q=a%20b%26c", next.getDataString());
    }

    @Test
    public void historyKeepsTheLastFourKeywordsAndClears() throws Exception {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        // Six searches with b repeated: the repeat moves b to the front instead of adding a second
        // entry. Only the four newest survive, giving b, e, d, c, and a is dropped.
        for (String keyword : new String[]{"a", "b", "c", "d", "e", "b"}) {
            first.get().performSearch(keyword);
        }
        // The first screen is torn down so its history is saved before the next screen loads it.
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = reopened();
        assertEquals(Arrays.asList("b", "e", "d", "c"), second.get().historyAdapter.items);
        assertEquals(View.VISIBLE, second.get().historyContainer.getVisibility());
        second.get().findViewById(R.id.btnClear).performClick();
        assertEquals(View.GONE, second.get().historyContainer.getVisibility());
        // The second screen is only paused before the next one opens, and the next screen still
        // finds the cleared list.
        second.pause();
        // the cleared list is what the next screen finds
        assertEquals(0, reopened().get().historyAdapter.getItemCount());
    }

    private static ActivityController<SearchActivity> reopened() throws InterruptedException {
        Thread.sleep(500); // saveHistory writes on its own thread
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        // The list stays null until the history has been read, so the wait precedes any check of
        // it.
        TvRig.waitFor("the history", () -> controller.get().historyAdapter.items != null);
        return controller;
    }

    @Test
    public void theAllWebEngineOpensTheSearchPageWhoseBridgeAnswersRequests() throws Exception {
        EngineRepository engines = engines();
        engines.setSelectedEngine(engines.getDefaultEngines().get(0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.performSearch("电影");
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AllSearchActivity.class.getName(), next.getComponent().getClassName());

        AllSearchActivity page = Robolectric.buildActivity(AllSearchActivity.class, next).setup().get();
        // The keyword is passed to the bundled search page as the wd parameter, percent-encoded
        // from its UTF-8 bytes.
        assertEquals("file:////android_asset/search/index.html?wd=%E7%94%B5%E5%BD%B1", shadowOf(page.webView).getLastLoadedUrl());
        String base = System.getProperty("api.base.url");
        // The bridge takes a JSON request holding a URL and a callback id, here pointing at the
        // server's hot search endpoint.
        page.jsBridge.httpRequest("{\"url\":\"" + base + "app/api/v1/hot_search/query\",\"callbackId\":\"cb7\"}");
        TvRig.waitFor("it", () -> shadowOf(page.webView).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(page.webView).getLastEvaluatedJavascript();
        // The reply is delivered by evaluating window.onHttpResponse with the same callback id,
        // and its body holds a hot search title from the server.
        assertTrue(answer, answer.startsWith("window.onHttpResponse({\"callbackId\":\"cb7\""));
        assertTrue(answer, answer.contains("天气预报"));

        ((AllSearchActivity.JsBridge) page.jsBridge).openUrl("file:///data/data/org.yy.cast/shared_prefs/a.xml");
        // A file URL passed to openUrl starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        ((AllSearchActivity.JsBridge) page.jsBridge).openUrl("http://video.cast.example/search?q=1");
        assertEquals(WebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
