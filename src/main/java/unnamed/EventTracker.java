/*
 * Sends named analytics events through the Umeng SDK, each with a small map of string attributes.
 * init creates one shared instance and initializes the SDK with the context it keeps. preInit is a
 * separate static step that only runs the SDK's pre-initialization. Each report method builds a
 * new map, fills it from its arguments under fixed keys and passes it to MobclickAgent with a
 * fixed event id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Public and mutable; init assigns it only while it is still null.
     */
    public static EventTracker instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls keep the
     * first context and do not initialize the SDK again.
     */
    public static synchronized void init(Context context) {
        if (instance == null) instance = new EventTracker(context);
    }

    /**
     * Returns null until init has run, so init must come before any report made through this
     * accessor.
     */
    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * Static and independent of any instance, so it can run before init; it passes only the app
     * key and channel to the SDK.
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APPKEY",
                "xiaomi");
    }

    /**
     * Kept from construction and passed to every onEvent call.
     */
    public Context context;

    /**
     * Each construction initializes the SDK with this context.
     */
    public EventTracker(Context context) {
        this.context = context;

        UMConfigure.init(context, "YOUR_UMENG_APPKEY",
                "xiaomi",
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void reportSearchEngine(String name, String status, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        value.put("status", status);
        value.put("url", url);
        MobclickAgent.onEvent(context, "search_engine", value);
    }

    /**
     * The engineHrl argument is sent under the key engineUrl.
     */
    public void reportSearch(String keyword, String engine, String engineHrl) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("keyword", keyword);
        value.put("engine", engine);
        value.put("engineUrl", engineHrl);
        MobclickAgent.onEvent(context, "search", value);
    }

    public void reportSearchJsInstall(String name, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        value.put("url", url);
        MobclickAgent.onEvent(context, "search_js_install", value);
    }

    /**
     * The event id is passed exactly as written, spelling included, so changing it reports under a
     * different event.
     */
    public void reportSearchRecommend(String name) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        MobclickAgent.onEvent(context, "search_recommond", value);
    }

    /**
     * Title and URL are left out when null or empty, while type is always put, so an event may
     * carry only the type.
     */
    public void reportShare(String title, String type, String url) {
        Map<String, String> value = new HashMap<String, String>();
        if (!TextUtils.isEmpty(title)) value.put("title", title);
        value.put("type", type);
        if (!TextUtils.isEmpty(url)) value.put("url", url);
        MobclickAgent.onEvent(context, "share", value);
    }

    public void reportUrlDecodeError(String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("url", url);
        MobclickAgent.onEvent(context, "url_decode_error", value);
    }

    /**
     * 投放视频列表
     */
    public void reportVideoCastInfo(String title, String url, String extral) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", title);
        value.put("url", url);
        // The extral key is added only for a non-empty value, so events without extra data carry
        // only title and url.
        if (!TextUtils.isEmpty(extral)) value.put("extral", extral);
        MobclickAgent.onEvent(context, "video_cast_info", value);
    }

    /**
     * The from argument is sent under the key action, and type is fixed to video on every resource
     * click.
     */
    public void reportResourceClick(String resource, String from, String title) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("resource", resource);
        value.put("title", title);
        value.put("type", "video");
        value.put("action", from);
        MobclickAgent.onEvent(context, "resource_click", value);
    }

    /**
     * The type argument is sent under the key url.
     */
    public void reportVideoWatch(String title, String type) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", title);
        value.put("url", type);
        MobclickAgent.onEvent(context, "video_watch", value);
    }

    /**
     * icoType is sent under the key colorIndex.
     */
    public void reportWebAdd(String name, String url, String from, String icoType) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        value.put("url", url);
        value.put("from", from);
        value.put("colorIndex", icoType);
        MobclickAgent.onEvent(context, "web_add", value);
    }

    public void reportWebDelete(String name, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        value.put("url", url);
        MobclickAgent.onEvent(context, "web_delete", value);
    }

    public void reportWebEntry(String name, String url, String from) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        value.put("url", url);
        value.put("from", from);
        MobclickAgent.onEvent(context, "web_entry", value);
    }

    /**
     * The action argument is sent under the key name.
     */
    public void reportWebMenuClick(String action) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", action);
        MobclickAgent.onEvent(context, "web_menu_click", value);
    }

    public void reportAdMark(String host, String rule) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("host", host);
        value.put("rule", rule);
        MobclickAgent.onEvent(context, "ad_mark", value);
    }

    public void reportAdSwitch(String status) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("status", status);
        MobclickAgent.onEvent(context, "ad_switch", value);
    }

    /**
     * The url argument goes under the key name, and what goes under status.
     */
    public void reportAppInstall(String url, String what) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", url);
        value.put("status", what);
        MobclickAgent.onEvent(context, "app_install", value);
    }

    public void reportAvatarChange(String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("url", url);
        MobclickAgent.onEvent(context, "avatar_change", value);
    }

    /**
     * sourceUrl is sent as webUrl, and url is sent as host.
     */
    public void reportBlobReport(String sourceUrl, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("webUrl", sourceUrl);
        value.put("host", url);
        MobclickAgent.onEvent(context, "blob_report", value);
    }

    public void reportCommentClick(String title, String authorName, String resourceType) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", title);
        value.put("resourceType", resourceType);
        value.put("authorName", authorName);
        MobclickAgent.onEvent(context, "comment_click", value);
    }

    /**
     * As in reportResourceClick, from is sent under action and type is fixed to video.
     */
    public void reportDownloadCast(String url, String from, String title) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("url", url);
        value.put("title", title);
        value.put("type", "video");
        value.put("action", from);
        MobclickAgent.onEvent(context, "download_cast", value);
    }

    /**
     * name goes under title, and collections goes under from.
     */
    public void reportFavRecommendEnter(String name, String url, String collections) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", name);
        value.put("url", url);
        value.put("from", collections);
        MobclickAgent.onEvent(context, "fav_recommend_enter", value);
    }

    public void reportFavorite(String name, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        value.put("url", url);
        MobclickAgent.onEvent(context, "favorite", value);
    }

    /**
     * name is sent under the key title.
     */
    public void reportHistoryEnter(String name, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", name);
        value.put("url", url);
        MobclickAgent.onEvent(context, "history_enter", value);
    }

    public void reportInputUrl(String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("url", url);
        MobclickAgent.onEvent(context, "input_url", value);
    }

    public void reportCastLocal(String from, String status) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("status", status);
        value.put("from", from);
        MobclickAgent.onEvent(context, "cast_local", value);
    }

    public void reportMirrorEvent(String status) {
        Map<String, String> value = new HashMap<String, String>();
        // status is sent under the key state.
        value.put("state", status);
        MobclickAgent.onEvent(context, "mirror_event", value);
    }

    public void reportMusicPlay(String title, String extral) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", title);
        // extral is sent under type and is always put, unlike the optional extral in
        // reportCastOnline.
        value.put("type", extral);
        MobclickAgent.onEvent(context, "music_play", value);
    }

    public void reportNativePlay(String sourceUrl, String name, String url) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("webUrl", sourceUrl);
        value.put("title", name);
        value.put("url", url);
        MobclickAgent.onEvent(context, "native_play", value);
    }

    public void reportCastOnline(String from, String status, String extral) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("status", status);
        value.put("from", from);
        // extral is included only when it is non-empty; status and from are always sent.
        if (!TextUtils.isEmpty(extral)) value.put("extral", extral);
        MobclickAgent.onEvent(context, "cast_online", value);
    }

    public void reportPluginInstall(String name, String status) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", name);
        // status is sent under the key url.
        value.put("url", status);
        MobclickAgent.onEvent(context, "plugin_install", value);
    }

    public void reportPluginSelfAdd(String collections, int num) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("name", collections);
        // Turned into a string by concatenation, so num 3 becomes "3", because the map holds only
        // strings.
        value.put("trigger", num + "");
        MobclickAgent.onEvent(context, "plugin_self_add", value);
    }

    public void reportPluginUse(String name, String url) {
        Map<String, String> value = new HashMap<String, String>();
        // The keys here use underscores, web_url and plugin_name, unlike the camel-case keys of
        // the other events.
        value.put("web_url", url);
        value.put("plugin_name", name);
        MobclickAgent.onEvent(context, "plugin_use", value);
    }

    public void reportRemoteControl(String action) {
        Map<String, String> value = new HashMap<String, String>();
        // The action argument is sent under the key keycode.
        value.put("keycode", action);
        MobclickAgent.onEvent(context, "remote_control", value);
    }

    public void reportRssAdd(String name, String url, String action) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", name);
        value.put("url", url);
        value.put("from", action);
        // The URL is also sent under user_build only when action equals this exact label.
        if ("自定义".equals(action)) {
            value.put("user_build", url);
        }
        value.put("from", action);
        MobclickAgent.onEvent(context, "rss_add", value);
    }

    public void reportRssItemClick(String name, String collections) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", name);
        // collections is sent under the key channel.
        value.put("channel", collections);
        MobclickAgent.onEvent(context, "rss_item_click", value);
    }

    public void reportSearchChannel(String keyword) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("keyword", keyword);
        MobclickAgent.onEvent(context, "search_channel", value);
    }

}
