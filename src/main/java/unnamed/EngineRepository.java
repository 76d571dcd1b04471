/*
 * The constructor seeds the built-in list with the all-web entry and reads the user's engines and
 * the saved selection from preferences. It then resolves the selection and starts the server
 * request. A non-empty server answer replaces the built-in list and resolves the selection again
 * against the new objects. Each setter writes its change to preferences. Selection changes also
 * pass through markSelected, which is what keeps selectedEngine and the flags consistent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.search.api.SearchApi;
import org.yy.cast.search.api.bean.SearchEngine;

/**
 * The search engines of the app: the built-in ones from the server (the all-web search page until it
 * answers), the user's own ones and the selected one, which is never null. Own engines and the
 * selection are kept as JSON in the preferences file "search_engine"; the selected flags of all
 * engines follow the selection.
 */
public class EngineRepository extends BaseRepository {
    /**
     * Asset page used as the URL of the fallback built-in engine.
     */
    public static final String ALL_SEARCH_URL = "file:////android_asset/search/index.html?wd=%s";

    public SharedPreferences prefs;
    public Gson gson = new Gson();
    /**
     * Starts with the all-web entry so that markSelected's defaultEngines.get(0) has an element
     * before the server answers.
     */
    public List<SearchEngine> defaultEngines = new ArrayList<>();
    public List<SearchEngine> customEngines;
    public SearchEngine selectedEngine;

    public EngineRepository(Context context) {
        prefs = context.getSharedPreferences("search_engine", Context.MODE_PRIVATE);
        SearchEngine allSearch = new SearchEngine();
        allSearch.title = context.getString(R.string.search_engine_all);
        allSearch.url = ALL_SEARCH_URL;
        allSearch.id = "all";
        defaultEngines.add(allSearch);
        customEngines = gson.fromJson(prefs.getString("custom", "[]"), new TypeToken<List<SearchEngine>>() {
        }.getType());
        // On first run "selected" is absent and Gson returns null for a null string, so
        // markSelected falls back to the first built-in engine. A restored engine is a separate
        // object, which markSelected swaps for the listed one with the same id.
        selectedEngine = gson.fromJson(prefs.getString("selected", null), SearchEngine.class);
        markSelected();
        // Asynchronous: until it answers, only the all-web entry is listed as built-in.
        loadDefaultEngines();
    }

    public final void loadDefaultEngines() {
        addSubscription(ApiRetrofit.getInstance().getApi(SearchApi.class).getSearchEngine(57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<List<SearchEngine>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<SearchEngine>> response) {
                        // A null or empty answer keeps the current list, so the all-web fallback
                        // survives.
                        if (response.data != null && !response.data.isEmpty()) {
                            defaultEngines = response.data;
                            // The new list holds new objects, so the selection is resolved again
                            // by id and the flags on the new objects are set.
                            markSelected();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Failure is only logged; the list in use stays as it was.
                        LogUtil.e("search engines: " + msg);
                    }
                });
    }

    /**
     * Hot searches for the search screen's grid.
     */
    public void loadHotSearch(RequestCallback<List<CommonData>> callback) {
        addSubscription(ApiRetrofit.getInstance().getApi(SearchApi.class).getSearchRecommend(57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<List<CommonData>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<CommonData>> response) {
                        // response.data is passed on as is and may be null.
                        callback.onSuccess(response.data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onError(msg);
                    }
                });
    }

    public SearchEngine getSelectedEngine() {
        return selectedEngine;
    }

    public void setSelectedEngine(SearchEngine engine) {
        selectedEngine = engine;
        // The JSON stored is that of the engine passed in; markSelected may then point
        // selectedEngine at the listed object with the same id.
        prefs.edit().putString("selected", gson.toJson(engine)).apply();
        markSelected();
    }

    public List<SearchEngine> getDefaultEngines() {
        return defaultEngines;
    }

    public List<SearchEngine> getCustomEngines() {
        return customEngines;
    }

    public void addCustomEngine(SearchEngine engine) {
        customEngines.add(engine);
        saveCustomEngines();
    }

    public void updateCustomEngine(SearchEngine engine) {
        // Only the list is written, so edits are saved only when they were made on an object that
        // is in customEngines.
        saveCustomEngines();
    }

    public void removeCustomEngine(SearchEngine engine, int index) {
        // Removal goes by position, so index must be that engine's place in customEngines.
        customEngines.remove(index);
        saveCustomEngines();
    }

    public final void saveCustomEngines() {
        prefs.edit().putString("custom", gson.toJson(customEngines)).apply();
    }

    /**
     * Points the selection at the listed engine with the selected one's id (the first built-in one
     * when nothing was chosen) and sets every engine's selected flag to match.
     */
    public final void markSelected() {
        // A copy, so appending the custom engines leaves defaultEngines unchanged.
        List<SearchEngine> all = new ArrayList<>(defaultEngines);
        all.addAll(customEngines);
        if (selectedEngine == null) {
            selectedEngine = defaultEngines.get(0);
        }
        for (SearchEngine engine : all) {
            // Engines with a null id never match, and with repeated ids the last one wins. A saved
            // selection with id "all" becomes the built-in all-web object.
            if (engine.id != null && engine.id.equals(selectedEngine.id)) {
                selectedEngine = engine;
            }
        }
        for (SearchEngine engine : all) {
            engine.selected = engine == selectedEngine;
        }
        // Needed when the selection matches no listed engine, such as a removed custom one, since
        // the loop above then clears every flag.
        selectedEngine.selected = true;
    }
}
