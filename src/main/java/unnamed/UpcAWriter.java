package unnamed;

import java.util.Map;

/**
 * 该对象呈现UPC-A码，基于{@link Ean13Writer}。
 */
public final class UpcAWriter implements BarcodeWriter {

    public final Ean13Writer ean13Writer = new Ean13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }
        // UPC-A is written as EAN-13 with a leading zero. For example, "036000291452" becomes
        // "0036000291452".
        return ean13Writer.encode('0' + contents, BarcodeFormat.EAN_13, width, height, hints);
    }

}
