/*
 * Groups ZXing barcode formats into fixed sets and maps scan-mode strings to those sets. The
 * static initialisers run in textual order. The product and 1D sets therefore exist before the
 * combined set copies them, and all sets exist before the mode map is filled. getFormatsForMode
 * looks a mode up in that map, and setOf builds a one-off EnumSet from its arguments.
 */
package unnamed;

import android.text.TextUtils;
import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class BarcodeFormats {

    public static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    public static final Set<BarcodeFormat> PRODUCT_FORMATS;
    public static final Set<BarcodeFormat> ONE_D_FORMATS;
    static {
        PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E,
                BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14,
                BarcodeFormat.RSS_EXPANDED);
        ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128,
                BarcodeFormat.ITF,
                BarcodeFormat.CODABAR);
    }

    public static final Set<BarcodeFormat> ONE_D_AND_PRODUCT_FORMATS;
    static {
        // PRODUCT_FORMATS is an EnumSet, so copyOf works even though it is a general Set; the
        // union then holds the six product and five 1D formats, eleven in all.
        ONE_D_AND_PRODUCT_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);
        ONE_D_AND_PRODUCT_FORMATS.addAll(ONE_D_FORMATS);
    }

    /**
     * A map of modes to sets of supported formats
     */
    public static final Map<String, Set<BarcodeFormat>> FORMATS_FOR_MODE;
    static {
        // A mode string that is not one of these four keys gets null from getFormatsForMode.
        FORMATS_FOR_MODE = new HashMap<>();
        FORMATS_FOR_MODE.put("ONE_D_MODE", ONE_D_AND_PRODUCT_FORMATS);
        FORMATS_FOR_MODE.put("PRODUCT_MODE", PRODUCT_FORMATS);
        FORMATS_FOR_MODE.put("QR_CODE", QR_CODE_FORMATS);
        FORMATS_FOR_MODE.put("DATA_MATRIX_MODE", DATA_MATRIX_FORMATS);
    }

    public static Set<BarcodeFormat> getFormatsForMode(String mode) {
        // A null or empty mode returns null, the same as an unknown mode.
        if (!TextUtils.isEmpty(mode)) {
            return FORMATS_FOR_MODE.get(mode);
        }
        return null;
    }

    public static Set setOf(BarcodeFormat... formats) {
        if(formats == null){
            return null;
        }

        // An empty argument list yields an empty set, while a null array yields null.
        Set set = EnumSet.noneOf(BarcodeFormat.class);
        try {
            for (BarcodeFormat format : formats) {
                set.add(format);
            }
        }catch (IllegalArgumentException e){
            return null;
        }
        return set;
    }
}
