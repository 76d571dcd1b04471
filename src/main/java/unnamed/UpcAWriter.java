/*
 * Encodes UPC-A by prefixing the digits with '0' and delegating to ZXing's EAN13Writer, since an
 * EAN-13 code with a leading zero has the same bars as the UPC-A code.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import java.util.Map;

/**
 * 该对象呈现UPC-A码，基于{@link EAN13Writer}。
 */
public final class UpcAWriter implements Writer {

    public final EAN13Writer ean13Writer = new EAN13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any format other than UPC_A throws IllegalArgumentException; the contents are checked
        // only by EAN13Writer. Example: "03600029145" becomes "003600029145".
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        return ean13Writer.encode('0' + contents, BarcodeFormat.EAN_13, width, height, hints);
    }

}
