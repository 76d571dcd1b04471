/*
 * Keeps installed JavaScript search plugins in the SQLite table SearchJSTable and mirrors them in
 * an in-memory list, alongside a separate offline list read from a JSON collection. init must run
 * before getInstance returns non-null. The constructor starts a background task that reads the
 * collection (downloaded file first, then the bundled asset), loads the table, and asks a remote
 * config for the current version. If that version differs, it downloads the collection and reads
 * it again. Insert, update and delete write the table and post a SearchJsChangedEvent over
 * EventBus; delete posts only when the id was in the list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.GUApp;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.web.api.bean.UrlConfig;
import org.yy.cast.web.search.api.SearchJSApi;
import org.yy.cast.web.search.api.bean.SearchJS;
import org.yy.cast.web.search.api.bean.SearchJSCollection;

/**
 * 进行SearchJS管理类
 */
public class SearchJSRepository extends BaseRepository {

    /**
     * Set only by init; null until init has run.
     */
    public static SearchJSRepository instance;

    /**
     * A CopyOnWriteArrayList lets delete remove an entry inside its own for-each loop, and lets
     * readers iterate while the background load adds rows.
     */
    public List<SearchJS> searchJsList = new CopyOnWriteArrayList<>();
    // 离线搜索源
    public List<SearchJS> localSearchJsList = new ArrayList<>();

    public DatabaseHelper dbHelper;
    /**
     * Version of the collection last read. It stays null when no collection was read, which makes
     * the remote comparison fail and starts a download.
     */
    public String version;

    // 是否正在安装插件
    public boolean loading = false;

    public SearchJSRepository(Context context) {
        dbHelper = new DatabaseHelper(context);
        loadInBackground();
    }

    public static SearchJSRepository getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new SearchJSRepository(context);
    }

    public List<SearchJS> getSearchJsList() {
        return searchJsList;
    }

    public final SQLiteDatabase openReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    public final SQLiteDatabase openWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * The order is required: readCollection sets version before fetchRemoteConfig compares against
     * it.
     */
    public final void loadInBackground() {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                readCollection();
                loadSearchJsFromDb();
                fetchRemoteConfig();
            }
        });
    }

    public final void showToast(int resId) {
        ToastUtil.show(resId);
    }

    /**
     * Appends each row to searchJsList without clearing the list first, so rows add to whatever it
     * already holds.
     */
    public final synchronized void loadSearchJsFromDb() {
        SQLiteDatabase db = openReadableDatabase();
        Cursor cursor = db.query("SearchJSTable", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SearchJS searchJS = new SearchJS();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String content = cursor.getString(cursor.getColumnIndex("plugin_content"));
            String id = cursor.getString(cursor.getColumnIndex("key"));

            searchJS.name = name;
            searchJS.content = content;
            searchJS.id = id;

            searchJsList.add(searchJS);
        }
        cursor.close();
        db.close();
    }

    /**
     * Removes the row by key, then the first list entry with the same id; the toast and the event
     * fire only when such an entry exists.
     */
    public synchronized void delete(String id) {
        SQLiteDatabase db = openWritableDatabase();
        db.delete("SearchJSTable", "key=?", new String[]{id});
        db.close();

        for (SearchJS js : searchJsList) {
            if (id.equals(js.id)) {
                searchJsList.remove(js);
                showToast(R.string.search_js_delete_success);
                EventBus.getDefault().post(new SearchJsChangedEvent());
                break;
            }
        }
    }

    /**
     * A parsed downloaded file wins over the bundled asset. When neither yields a collection,
     * version and localSearchJsList keep their previous values.
     */
    public final void readCollection() {
        SearchJSCollection collection = readFileCollection();
        if (collection == null) {
            collection = readAssetCollection();
        }
        if (collection != null) {
            this.version = collection.version;
            this.localSearchJsList = collection.list;
        }
    }

    /**
     * On success, an equal version ends the flow; otherwise the file named in the config is
     * downloaded. Errors are only logged.
     */
    public final void fetchRemoteConfig() {
        addSubscription(ApiRetrofit.getInstance()
                .getApi(SearchJSApi.class)
                .getConfig(57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<UrlConfig>>() {
                    @Override
                    public void onSuccess(BaseResponse<UrlConfig> resp) {
                        LogUtil.i("onSuccess");
                        if (resp.data.version.equals(version)) {
                            // 已是最新版
                            return;
                        }
                        downloadCollection(resp.data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.i("onError");
                    }
                });
    }

    /**
     * On completion it reruns readCollection. Progress, failure and unknown length are only
     * logged.
     */
    public final void downloadCollection(UrlConfig urlConfig) {
        FileDownloader downloader = new FileDownloader(urlConfig.url, "search_js_collection.json", new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                LogUtil.e("progress " + progress);
            }

            @Override
            public void onError(String message) {
                LogUtil.e("fail " + message);
            }

            @Override
            public void onComplete(String filePath) {
                LogUtil.e("complete " + filePath);
                readCollection();
            }

            @Override
            public void onUnknownLength() {
                LogUtil.e("unknowFileSize ");
            }
        });

        downloader.downloadInBackground();
    }

    /**
     * Returns null for empty asset text. Parse exceptions are not caught here, unlike in
     * readFileCollection.
     */
    public final SearchJSCollection readAssetCollection() {
        String json = FileUtils.readAsset("search_js_collection.json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, SearchJSCollection.class);
    }

    /**
     * Deletes the file when it parses to null or throws JsonParseException, so the next read falls
     * back to the asset. Empty content returns null but keeps the file.
     */
    public final SearchJSCollection readFileCollection() {
        File file = CommonUtils.getExternalDir(GUApp.appContext, null);
        file = new File(file, "search_js_collection.json");
        if (!file.exists()) {
            return null;
        }
        String content = FileUtils.readFile(file);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson gson = new Gson();
        SearchJSCollection collection;
        try {
            collection = gson.fromJson(content, SearchJSCollection.class);
        } catch (JsonParseException e) {
            collection = null;
        }
        if (collection == null) {
            file.delete();
        }
        return collection;
    }

    /**
     * Matches the row by searchJS.id and rewrites name and content; this method does not change
     * the in-memory list.
     */
    public synchronized void update(SearchJS searchJS) {
        SQLiteDatabase db = openWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", searchJS.name);
        values.put("plugin_content", searchJS.content);
        db.update("SearchJSTable", values,
                "key=?", new String[]{searchJS.id});
        db.close();

        EventBus.getDefault().post(new SearchJsChangedEvent());
    }

    /**
     * 获取所有可用的搜索源
     *
     * @return 列表
     */
    public ArrayList<SearchJS> getAllSearchJs() {
        // Installed plugins come first, followed by offline ones unless the search_js_open_local
        // preference is false (it defaults to true). Each call builds a new list.
        ArrayList<SearchJS> allList = new ArrayList<>();
        allList.addAll(searchJsList);
        if (PrefsUtil.getBoolean("search_js_open_local", true)) {
            allList.addAll(localSearchJsList);
        }
        return allList;
    }

    /**
     * 安装javascript搜索插件
     *
     * @param name      插件名称
     * @param pluginUrl 地址
     */
    public void installPlugin(final String name, final String pluginUrl) {
        // 安装状态
        if (isLoading()) {
            // The loading flag permits one install at a time: a second call while it is set only
            // shows a toast, and both callbacks clear the flag.
            showToast(R.string.search_js_installing);
            return;
        }
        setLoading(true);

        showToast(R.string.search_js_install_start);
        PluginRepository pluginRepository = new PluginRepository();
        pluginRepository.fetchPlugin(pluginUrl, new RequestCallback<String>() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e("plugin: " + content);
                insertSearchJs(new SearchJS(name, content));
                showToast(R.string.search_js_install_success);
                EventTracker.getInstance().reportSearchJsInstall(name, pluginUrl);
                setLoading(false);
            }

            @Override
            public void onError(String message) {
                showToast(R.string.search_js_install_fail);
                setLoading(false);
            }
        });
    }

    public void addSearchJs(String name, String content) {
        insertSearchJs(new SearchJS(name, content));
        showToast(R.string.plugin_install_success);
    }

    /**
     * The id is the current time in milliseconds as text. The new entry goes to the front of the
     * in-memory list.
     */
    public final synchronized void insertSearchJs(SearchJS searchJS) {
        SQLiteDatabase db = openWritableDatabase();

        searchJS.id = System.currentTimeMillis() + "";

        ContentValues values = new ContentValues();
        values.put("name", searchJS.name);
        values.put("plugin_content", searchJS.content);
        values.put("key", searchJS.id);
        db.insert("SearchJSTable", null, values);
        db.close();

        searchJsList.add(0, searchJS);
        EventBus.getDefault().post(new SearchJsChangedEvent());
    }

    public final synchronized boolean isLoading() {
        return loading;
    }

    public final synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

}
