/*
 * Tests run the comment detail, plugin detail, own-comments and liked-comments screens under
 * Robolectric against ApiServer. Shared helpers log in, build a Comment, fetch the server's
 * current Detail for it, and wrap the Comment in an Intent. The like tests seed the Comment's
 * rateCount five above the server's count. They then check that the screen counts on from the
 * server's value, not from the stale list value. setUp initialises EventTracker before each test,
 * so every screen opens with the tracker ready.
 */
package org.yy.cast.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.comment.api.bean.Detail;
import org.yy.cast.main.me.LoginActivity;
import org.yy.cast.plugin.api.bean.Plugin;

import apiserver.ApiServer;
import unnamed.CommentDetailRepository;
import unnamed.EventTracker;
import unnamed.LoginManager;
import unnamed.PluginRepository2;
import unnamed.RequestCallback;
import unnamed.TvRig;

/** The comment details (like, install) and the user's own and liked comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {

    @Before
    public void setUp() {
        // as after the user accepted the privacy terms
        EventTracker.init(RuntimeEnvironment.getApplication());
    }

    /** Logs in by phone through the app's LoginManager, as the login screen does. */
    static void login(String phone) {
        // The order matters: requestCode makes ApiServer issue a code, the first wait holds until
        // that code can be read back for this phone, and only then can login send it. The second
        // wait ends once GUApp.userToken is non-empty.
        LoginManager manager = new LoginManager();
        // Successes are dropped, but any error becomes an AssertionError, so a failed request
        // fails the test at once instead of leaving the following wait to time out.
        RequestCallback<Object> ignore = new RequestCallback<Object>() {
            public void onSuccess(Object result) { }
            public void onError(String message) { throw new AssertionError(message); }
        };
        manager.requestCode(phone, (RequestCallback) ignore);
        TvRig.waitFor("the code", () -> ApiServer.smsCode(phone) != null);
        manager.login(phone, ApiServer.smsCode(phone), (RequestCallback) ignore);
        TvRig.waitFor("the login", () -> !TextUtils.isEmpty(GUApp.userToken));
    }

    /**
     * resourceName is always "name", and the install test finds the added plugin by that same
     * name; resourceUrl points at a script file served by ApiServer.
     */
    static Comment comment(String id, String resourceId, String type) {
        Comment c = new Comment();
        c.commentId = id;
        c.resourceId = resourceId;
        c.resourceType = type;
        c.resourceName = "name";
        c.resourceUrl = ApiServer.start() + "files/plugins/fullscreen.js";
        return c;
    }

    /**
     * The one-element array lets the anonymous callback hand back its result, since a local
     * captured by it must be effectively final. The call returns only after the wait sees the slot
     * filled, and an error fails the test.
     */
    static Detail detail(Comment c) {
        Detail[] out = new Detail[1];
        new CommentDetailRepository().loadDetail(c.resourceId, c.commentId, c.resourceType, new RequestCallback<Detail>() {
            public void onSuccess(Detail result) { out[0] = result; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        TvRig.waitFor("the detail", () -> out[0] != null);
        return out[0];
    }

    /**
     * The Comment travels under "key_comment", the extra through which every test here hands it to
     * a detail screen.
     */
    static Intent open(Class<?> activity, Comment c) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("key_comment", c);
    }

    /**
     * Example: if the server holds 10 likes, c2 claims 15. A logged-out tap only starts
     * LoginActivity. After login, a tap must show 11, not 16. The like reaches the server only
     * after the screen has been paused, stopped and destroyed. After that, the server's count is
     * 11 and rate is true.
     */
    @Test
    public void aLikeWhileLoggedInIsSentOnLeavingAndLoggedOutOpensTheLogin() {
        Comment c2 = comment("c2", "r1", "comment");
        int before = detail(c2).rateCount;
        c2.rateCount = before + 5; // as counted when the list was loaded; the server's count is newer
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, open(VideoDetailActivity.class, c2)).setup();
        VideoDetailActivity activity = controller.get();
        activity.findViewById(R.id.like_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        // The second tap waits until the recycler has its adapter, so it lands after the screen's
        // load has come back.
        TvRig.waitFor("the other comments", () -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);
        activity.findViewById(R.id.like_layout).performClick();
        assertEquals("" + (before + 1), ((TextView) activity.findViewById(R.id.rate_count)).getText().toString());
        // The server is checked only after teardown; the wait below depends on the screen sending
        // the like as it closes.
        controller.pause().stop().destroy();
        // detail() fetches afresh on each poll, so the wait sees the server's count change.
        TvRig.waitFor("the like on the server", () -> detail(c2).rateCount == before + 1);
        assertTrue(detail(c2).rate);
    }

    /**
     * Tapping download adds a plugin to PluginRepository2; it is matched by the resourceName
     * "name" set in comment().
     */
    @Test
    public void installingFromAPluginCommentAddsThePlugin() {
        PluginDetailActivity activity = Robolectric.buildActivity(PluginDetailActivity.class, open(PluginDetailActivity.class, comment("c3", "r2", "plugin"))).setup().get();
        activity.findViewById(R.id.download).performClick();
        TvRig.waitFor("the plugin", () -> {
            for (Plugin p : PluginRepository2.getInstance().getPlugins()) {
                if ("name".equals(p.name)) return true;
            }
            return false;
        });
    }

    /**
     * Here the login comes before the screen opens. The test first waits until rate_count shows
     * the server's count, before, rather than the seeded before + 5. A single tap must then show
     * before + 1.
     */
    @Test
    public void aLikeOnAPluginCommentCountsOnFromTheServersCount() {
        login("13800000001");
        Comment c3 = comment("c3", "r2", "plugin");
        int before = detail(c3).rateCount;
        c3.rateCount = before + 5; // as counted when the list was loaded; the server's count is newer
        PluginDetailActivity activity = Robolectric.buildActivity(PluginDetailActivity.class, open(PluginDetailActivity.class, c3)).setup().get();
        TextView rateCount = activity.findViewById(R.id.rate_count);
        TvRig.waitFor("the detail", () -> rateCount.getText().toString().equals("" + before));
        activity.findViewById(R.id.like_layout).performClick();
        assertEquals("" + (before + 1), rateCount.getText().toString());
    }

    @Test
    public void myCommentsShowTheirReviewStateAndMyLikesAreListed() {
        login("13800000001");
        CreatedActivity created = Robolectric.setupActivity(CreatedActivity.class);
        // comments stays null until the load returns, so the wait marks the end of that request.
        TvRig.waitFor("my comments", () -> created.comments != null);
        assertEquals(3, created.comments.size());
        RecyclerView list = created.findViewById(R.id.recycler);
        // The size check only covers the data. Waiting for three child views makes sure the rows
        // are bound before row 1's label text is read.
        TvRig.waitFor("the rows", () -> list.getChildCount() == 3);
        // newest first: the web link c5, then the plugin c3 with its review label
        assertEquals("c3", created.comments.get(1).commentId);
        assertEquals(created.getString(R.string.disclaim1), ((TextView) list.getChildAt(1).findViewById(R.id.label_text)).getText().toString());

        // The liked list is only checked for containing c6, not for its size or order.
        StarHistoryActivity liked = Robolectric.setupActivity(StarHistoryActivity.class);
        TvRig.waitFor("my likes", () -> liked.comments != null);
        assertTrue(liked.comments.stream().anyMatch(c -> "c6".equals(c.commentId)));
    }
}
