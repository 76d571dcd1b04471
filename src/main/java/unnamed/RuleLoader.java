/*
 * start fetches the rule config and downloads the block and hide rule files it names. download
 * skips a file whose version equals the one stored in preferences; otherwise it fetches the file
 * with FileDownloader, parses it as RuleData, rewrites the matching table through
 * RuleDatabaseHelper and records the version. updateAllNet takes the same download path with a set
 * of hosts, which switches it to merging hide rules, without clearing the table or storing a
 * version. The listener is told after each table change.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.yy.cast.R;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.web.api.WebApi;
import org.yy.cast.web.api.bean.Rule;
import org.yy.cast.web.api.bean.RuleConfig;
import org.yy.cast.web.api.bean.RuleData;
import org.yy.cast.web.api.bean.UrlBody;
import org.yy.cast.web.api.bean.UrlConfig;

/**
 * Keeps rule.db's block and hiden tables in step with the server: the web config names a file
 * (and its version) for each, and a file with a new version replaces the table's rows.
 */
public class RuleLoader extends BaseRepository {
    public RuleDatabaseHelper dbHelper;
    public LoadListener listener;

    public RuleLoader(RuleDatabaseHelper dbHelper, LoadListener listener) {
        this.dbHelper = dbHelper;
        this.listener = listener;
    }

    public void start() {
        addSubscription(ApiRetrofit.getInstance().getApi(WebApi.class).ruleConfig(),
                new BaseSubscriber<BaseResponse<RuleConfig>>() {
                    @Override
                    public void onSuccess(BaseResponse<RuleConfig> resp) {
                        if (resp.data != null) {
                            // The block and hide files are checked independently, so one may
                            // download while the other is up to date.
                            download(resp.data.block, true, null);
                            download(resp.data.hiden, false, null);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e("rule config " + msg);
                    }
                });
    }

    /**
     * Adds the hide rules of the all-net list that apply to every host or to one of the given
     * hosts.
     */
    public void updateAllNet(String url, final Set<String> hosts) {
        addSubscription(ApiRetrofit.getInstance().getApi(WebApi.class).getAllNetRule(new UrlBody(url)),
                new BaseSubscriber<BaseResponse<UrlConfig>>() {
                    @Override
                    public void onSuccess(BaseResponse<UrlConfig> resp) {
                        // A null resp.data is stopped by download's own null check.
                        download(resp.data, false, hosts);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    public final void download(final UrlConfig config, final boolean block, final Set<String> hosts) {
        if (config == null || TextUtils.isEmpty(config.url)) {
            return;
        }
        final String versionKey = block ? "rule_block_version" : "rule_hiden_version";
        // The version check applies only to full-table downloads; an all-net request always
        // downloads. A stored "12" with config version "12" skips the download, while "13"
        // downloads.
        if (hosts == null && TextUtils.equals(config.version, PrefsUtil.getString(versionKey))) {
            return;
        }
        // Each kind of download gets its own file name, so a block download and a hide download
        // running together do not write the same file.
        String fileName = hosts != null ? "rule_all.json" : block ? "rule_block.json" : "rule_hiden.json";
        new FileDownloader(config.url, fileName, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int value) {
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("rule download " + msg);
                // Only all-net downloads show their errors to the user; full-table downloads only
                // log them.
                if (hosts != null) {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onComplete(String path) {
                RuleData data = new Gson().fromJson(FileUtils.readFile(new File(path)), RuleData.class);
                // An unparsable or empty file leaves the table and the stored version as they
                // were, so the next start tries again.
                if (data == null || data.list == null) {
                    return;
                }
                if (hosts != null) {
                    addAllNetRules(data, hosts);
                } else if (block) {
                    saveBlockRules(data);
                    // The version is stored only after the rows are written, so a failed download
                    // or parse is retried.
                    PrefsUtil.putString(versionKey, config.version);
                } else {
                    saveHiddenRules(data);
                    PrefsUtil.putString(versionKey, config.version);
                }
            }

            @Override
            public void onUnknownLength() {
            }
        }).downloadInBackground();
    }

    public final void saveBlockRules(RuleData data) {
        // Each block download replaces the whole table: it is cleared, then one row is written per
        // rule key with its rule list.
        dbHelper.clearBlock();
        for (Rule rule : data.list) {
            RuleEntry entry = new RuleEntry();
            entry.id = rule.key;
            entry.rules = rule.ruleList;
            dbHelper.insertBlock(entry);
        }
        listener.onBlockRulesChanged();
    }

    public final void saveHiddenRules(RuleData data) {
        dbHelper.clearHidden();
        for (Rule rule : data.list) {
            if (rule.ruleList == null) {
                continue;
            }
            // Hide rows are flattened to one row per selector, with the selector as key and the
            // rule's key as value: key "a.com" with two selectors gives two rows.
            for (String selector : rule.ruleList) {
                KeyValue keyValue = new KeyValue();
                keyValue.key = selector;
                keyValue.value = rule.key;
                dbHelper.insertHidden(keyValue);
            }
        }
        listener.onHiddenRulesChanged();
    }

    public final void addAllNetRules(RuleData data, Set<String> hosts) {
        // These rules merge into the stored hide rows without clearing them. New rows are also
        // added to this loaded list, so duplicates within the same file are skipped too.
        List<KeyValue> stored = dbHelper.getHidden();
        for (Rule rule : data.list) {
            String host = rule.key == null ? "" : rule.key;
            // A rule applies when its key is empty (a null key counts as empty) or is one of the
            // requested hosts. With hosts {"a.com"}, keys "" and "a.com" are kept and "b.com" is
            // skipped.
            if (rule.ruleList == null || !(host.isEmpty() || hosts.contains(host))) {
                continue;
            }
            for (String selector : rule.ruleList) {
                if (!isStored(stored, selector, host)) {
                    KeyValue keyValue = new KeyValue();
                    keyValue.key = selector;
                    keyValue.value = host;
                    dbHelper.insertHidden(keyValue);
                    stored.add(keyValue);
                }
            }
        }
        // The listener is told even when nothing new was added.
        listener.onHiddenRulesChanged();
        // The success toast is posted to the main looper, since this runs inside the download's
        // completion callback, whose thread is not fixed here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.rule_add_success);
            }
        });
    }

    public final boolean isStored(List<KeyValue> stored, String selector, String host) {
        for (KeyValue keyValue : stored) {
            // A stored null value matches the empty host, the same way a null rule key becomes ""
            // above.
            if (selector.equals(keyValue.key) && host.equals(keyValue.value == null ? "" : keyValue.value)) {
                return true;
            }
        }
        return false;
    }

    public interface LoadListener {
        void onHiddenRulesChanged();

        void onBlockRulesChanged();
    }
}
