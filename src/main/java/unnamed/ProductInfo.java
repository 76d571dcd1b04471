/*
 * A ZXing parsed result of type PRODUCT that carries app and distribution details as immutable
 * fields plus a map of extras. getDisplayResult shows the name, and equals and hashCode are built
 * from the other fields through the two null-tolerant helpers.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import java.util.Map;

public final class ProductInfo extends ParsedResult {
    public final String appId, appKey, channel, version, packageName, signature, iconUrl;
    public final String description, name, downloadUrl;
    public final String extra1, extra2, extra3;
    /**
     * Kept as the same map object the caller passed, so changes made through that reference show
     * here.
     */
    public final Map<String, String> extras;

    // the sixth value is accepted but not kept
    public ProductInfo(String name, String appId, String appKey, String channel,
                       String version, String ignored, String packageName, String sig, String iconUrl,
                       String description, String url, String extra1, String extra2,
                       String extra3,
                       Map<String,String> extras) {
        super(ParsedResultType.PRODUCT);
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
        this.packageName = packageName;
        this.signature = sig;
        this.iconUrl = iconUrl;
        this.description = description;
        this.downloadUrl = url;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extras = extras;
    }

    @Override
    public String getDisplayResult() {
        // String.valueOf turns a null name into the text "null" rather than throwing.
        return String.valueOf(name);
    }

    /**
     * Null maps to 0, so null fields take part in hashCode without throwing.
     */
    public static int hashCodeNullable(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    /**
     * Two nulls count as equal; a null and a non-null never do.
     */
    public static boolean equalsNullable(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets a null argument fall through to false.
        if (!(obj instanceof ProductInfo)) {
            return false;
        }
        ProductInfo other = (ProductInfo) obj;
        // name is not compared, so two results that differ only in name are equal; the same holds
        // in hashCode, which keeps the two in step.
        return equalsNullable(appId, other.appId) &&
                equalsNullable(appKey, other.appKey) &&
                equalsNullable(channel, other.channel) &&
                equalsNullable(version, other.version) &&
                equalsNullable(packageName, other.packageName) &&
                equalsNullable(signature, other.signature) &&
                equalsNullable(iconUrl, other.iconUrl) &&
                equalsNullable(description, other.description) &&
                equalsNullable(downloadUrl, other.downloadUrl) &&
                equalsNullable(extra1, other.extra1) &&
                equalsNullable(extra2, other.extra2) &&
                equalsNullable(extra3, other.extra3) &&
                equalsNullable(extras, other.extras);
    }

    @Override
    public int hashCode() {
        // Field hashes are joined with XOR, which ignores order; two fields holding the same
        // non-null string cancel, so appId and appKey both "x" contribute 0 together.
        return hashCodeNullable(appId) ^
                hashCodeNullable(appKey) ^
                hashCodeNullable(channel) ^
                hashCodeNullable(version) ^
                hashCodeNullable(packageName) ^
                hashCodeNullable(signature) ^
                hashCodeNullable(iconUrl) ^
                hashCodeNullable(description) ^
                hashCodeNullable(downloadUrl) ^
                hashCodeNullable(extra1) ^
                hashCodeNullable(extra2) ^
                hashCodeNullable(extra3) ^
                hashCodeNullable(extras) ;
    }
}
