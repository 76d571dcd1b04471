/*
 * Decides whether a resource URL is blocked, using rules kept in a local database and read through
 * three LruCaches: page whitelist, block rules and per-host hidden rules. A whitelisted page turns
 * blocking off. Otherwise the URL's host, last path segment, last two host labels and
 * second-to-last label are each tried as block keys. A RuleLoader started by the constructor
 * reports rule changes through loadListener, which reloads the global hidden rules or empties the
 * block cache.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UrlFilter implements AdFilter {

    public RuleDatabaseHelper dbHelper;

    public final LruCache<String, String> whiteListCache;

    public LruCache<String, RuleEntry> blockRuleCache;

    public LruCache<String, RuleEntry> selfHiddenRuleCache;

    public List<KeyValue> hideRules;

    public RuleLoader ruleLoader;

    public UrlFilter(Context context) {
        dbHelper = new RuleDatabaseHelper(context);
        // Each cache fills a miss from the database; a null result is not stored, so a missing key
        // queries the database again on every lookup.
        whiteListCache = new LruCache<String, String>(128) {

            @Override
            public String create(String host) {
                return dbHelper.findWhite(host);
            }
        };
        blockRuleCache = new LruCache<String, RuleEntry>(2048) {

            @Override
            public RuleEntry create(String key) {
                return dbHelper.findBlock(key);
            }
        };

        selfHiddenRuleCache = new LruCache<String, RuleEntry>(128) {

            @Override
            public RuleEntry create(String key) {
                return dbHelper.findSelfHidden(key);
            }
        };
        // The global hidden rules are read in full here and again on each change notice, not
        // cached per host.
        hideRules = dbHelper.getHidden();
        startLoader();
    }

    public RuleLoader.LoadListener loadListener = new RuleLoader.LoadListener() {

        @Override
        public void onHiddenRulesChanged() {
            hideRules = dbHelper.getHidden();
        }

        @Override
        public void onBlockRulesChanged() {
            // Emptying the cache makes later lookups read the updated block rules.
            blockRuleCache.evictAll();
        }
    };

    public final void startLoader() {
        ruleLoader = new RuleLoader(dbHelper, loadListener);
        ruleLoader.start();
    }

    public void clearEntry(String url) {
        // Only the database changes; because misses are not cached, the next lookup of this entry
        // finds it.
        dbHelper.insertWhite(url);
    }

    public void clearAll() {
        dbHelper.clearWhiteList();
        whiteListCache.evictAll();
    }

    public void removeHostRule(String host) {
        dbHelper.removeSelfHidden(host);
        selfHiddenRuleCache.remove(host);
    }

    public void removeEntry(String host) {
        dbHelper.removeWhite(host);
        // Dropping the cached entry stops a removed whitelist item from still matching.
        whiteListCache.remove(host);
    }

    public List<RuleEntry> getEntries() {
        return dbHelper.getSelfHidden();
    }

    public List<String> getHosts() {
        return dbHelper.getWhiteList();
    }

    /**
     * The host's own rules come first, followed by each global rule whose value is empty, which
     * applies to every host, or equals the host.
     */
    public List<String> getUrlsForHost(String host) {
        List<String> rules = new ArrayList<>();
        RuleEntry selfRuleEntry = selfHiddenRuleCache.get(host);
        if (null != selfRuleEntry) {
            rules.addAll(selfRuleEntry.rules);
        }
        for (KeyValue hideRule : this.hideRules) {
            if (TextUtils.isEmpty(hideRule.value) || hideRule.value.equals(host)) {
                rules.add(hideRule.key);
            }
        }
        return rules;
    }

    @Override
    public boolean shouldBlock(String url, String pageUrl) {
        // pageUrl is used as the whitelist key exactly as given.
        if (hasResult(pageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (matchesDomain(url, uri.getHost())) {
            return true;
        } else if (matchesDomain(url, uri.getLastPathSegment())) {
            return true;
        } else {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            } else {
                String[] domains = host.split("\\.");
                int length = domains.length;
                if (length >= 2) {
                    String domain = domains[length - 2] + "." + domains[length - 1];
                    if (matchesDomain(url, domain)) {
                        return true;
                    } else if (matchesDomain(url, domains[length - 2])) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public boolean hasResult(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else {
            String domain = whiteListCache.get(host);
            return domain != null;
        }
    }

    // An entry without patterns matches every URL for its key.
    public final boolean matchesDomain(String url, String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else {
            RuleEntry ruleEntry = blockRuleCache.get(host);
            if (null == ruleEntry) {
                return false;
            } else {
                if (null == ruleEntry.rules || ruleEntry.rules.isEmpty()) {
                    return true;
                } else {
                    // String.matches needs the whole URL to fit the pattern, not just a part of
                    // it.
                    for (String regex : ruleEntry.rules) {
                        if (url.matches(regex)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
    }

    public void cacheUrls(String host, Set<String> urls) {
        if (TextUtils.isEmpty(host) || urls == null || urls.isEmpty()) {
            return;
        }
        // The cached entry is dropped so the next lookup reads the saved rules back from the
        // database.
        selfHiddenRuleCache.remove(host);
        List<String> rules = new ArrayList<>();
        rules.addAll(urls);
        RuleEntry ruleEntry = new RuleEntry();
        ruleEntry.id = host;
        ruleEntry.rules = rules;
        dbHelper.saveSelfHidden(ruleEntry);
    }
}
