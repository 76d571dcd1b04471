/*
 * Reads an installed package's signing signatures from the PackageManager and turns one into a
 * lowercase hex digest. hasSha1Signature chains the two steps: getSignatures fetches the array,
 * and computeDigest hashes a signature with the named MessageDigest algorithm.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具类
 *
 */
public class SignatureUtils {

    public static String computeDigest(Signature sig, String algorithm) {
        // Returned unchanged when the algorithm is not available.
        String algorithmResult = "error!";
        byte[] signBy = sig.toByteArray();
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {

                byte[] digest = messageDigest.digest(signBy);
                StringBuilder builderForSHA = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing 0x100 gives every byte three hex digits, and substring(1, 3) keeps
                    // the last two, so leading zeros survive: 0x0A becomes 10a, then 0a.
                    builderForSHA.append(Integer.toHexString(0x100 | (b & 0xFF)).substring(1, 3));
                }
                algorithmResult = builderForSHA.toString();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return algorithmResult;
    }
    /**
     * 获取签名
     *
     * @param pkgName 包名
     */
    public static Signature[] getSignatures(Context context, String pkgName) {
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES fills the signatures field; an unknown package logs the exception and
            // returns null.
            return packageinfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取到app签名文件的SHA1算法签名
     *
     * @param packageName 包名
     */
    public static String hasSha1Signature(Context context, String packageName, String algorithm) {
        String text = null;
        Signature[] sig = getSignatures(context, packageName);
        if (sig == null) {
            return null;
        }
        // Only an exact, case-sensitive SHA1 match computes anything, and the loop stops after the
        // first signature; any other algorithm, or an empty array, yields null.
        for (Signature signature : sig) {
            if ("SHA1".equals(algorithm)) {
                text = computeDigest(signature, "SHA1");
                break;
            }
        }
        return text;
    }
}
