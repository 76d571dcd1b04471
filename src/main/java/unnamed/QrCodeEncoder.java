/*
 * Builds a barcode Bitmap, QR by default, from a shared QrConfig.Builder. The constructor first
 * normalises that builder in place: black foreground when unset, a size of seven eighths of the
 * screen's shorter side when zero, a logo half-size clamped below half the logo's shorter side,
 * and for QR or unset formats a content string rebuilt from the content type. encode then asks
 * QrCodeWriter for a bit matrix and paints it pixel by pixel, either plainly or, when a logo is
 * set, with the logo over the centre and the result drawn centred on an optional overlay image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class QrCodeEncoder {

    /**
     * Changed by the constructor and applyContentFormat, so callers see the normalised size,
     * colour, logo size and content after construction.
     */
    public QrConfig.Builder config;
    public Context context;

    /**
     * 将 bTop 居中叠加到 bUnder 上
     */
    public static Bitmap overlayBitmap(Bitmap bTop, Bitmap bUnder) {
        // The result takes bUnder's size and bTop sits on it with integer-halved offsets, e.g. a
        // 400-pixel top on a 500-pixel base starts at 50; a top larger than the base gets negative
        // offsets and is clipped.
        int width = bUnder.getWidth();
        int height = bUnder.getHeight();

        int widthOne = bTop.getWidth();
        int heightOne = bTop.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(result);

        cv.drawBitmap(bUnder, 0, 0, null);
        int left = (width - widthOne) / 2;
        int top = (height - heightOne) / 2;
        cv.drawBitmap(bTop, left, top, null);
        cv.save();
        cv.restore();
        return result;
    }

    /**
     * One entry per key in key order, with null for absent keys, so positions stay aligned with
     * the key array.
     */
    public static List<String> extractStrings(Bundle bundle, String[] keys) {
        List<String> items = new ArrayList<>(keys.length);
        for (String key : keys) {
            Object val = bundle.get(key);
            items.add(val == null ? null : val.toString());
        }
        return items;
    }

    public static int computeQrSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        int smallerDimension = screenWidth < screenHeight ? screenWidth : screenHeight;
        // E.g. a 1080 by 1920 screen gives 1080 * 7 / 8 = 945 pixels, with integer division
        // truncating.
        return smallerDimension * 7 / 8;
    }

    /**
     * The choice depends on the logo alone; the overlay is applied only on the logo path, so an
     * overlay without a logo leaves the plain code.
     */
    public Bitmap encode() throws WriterException {
        String content = config.getContent();
        BarcodeFormat format = config.getFormat();
        int foregroundColor = config.getForegroundColor();
        int size = config.getSize();

        Bitmap logoBitmap = config.getLogo();

        if (logoBitmap != null) {
            return encodeWithLogo(content, format, foregroundColor, size, logoBitmap, config.getLogoSize());
        }
        return this.encodeBitmap(content, format, foregroundColor, size);
    }

    public final Bitmap encodeBitmap(String contentsToEncode,
                                BarcodeFormat barcodeFormat,
                                int foregroundColor,
                                int size) throws WriterException {
        // Null content gives a null Bitmap rather than an exception, and so does content the
        // writer rejects with IllegalArgumentException.
        if (contentsToEncode == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // Only the charset and margin are set here; unlike encodeWithLogo, no error correction
        // level is given.
        hints.put(EncodeHintType.CHARACTER_SET, Charset.forName("UTF-8").name());
        hints.put(EncodeHintType.MARGIN, config.getMargin());
        QrCodeWriter qrCodeWriter = new QrCodeWriter();
        BitMatrix matrix;

        try {
            matrix = qrCodeWriter.encode(contentsToEncode, barcodeFormat, size, size, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    int[] finderColors = config.getFinderColors();
                    if (finderColors != null) {
                        // Finder colours split the code into quadrants around size / 2: top-left
                        // takes index 0, bottom-left 1, bottom-right 2, and all else, including
                        // top-right and the centre row and column, index 3. For size 400, pixel
                        // (100, 300) gets colour 1 and (200, 50) gets colour 3.
                        int center = size / 2;
                        if (x < center && y < center) {
                            pixels[offset + x] = finderColors[0];
                        } else if (x < center && y > center) {
                            pixels[offset + x] = finderColors[1];
                        } else if (x > center && y > center) {
                            pixels[offset + x] = finderColors[2];
                        } else {
                            pixels[offset + x] = finderColors[3];
                        }
                    } else {
                        pixels[offset + x] = foregroundColor;
                    }
                } else {
                    // A background of 0 counts as unset and is painted white.
                    pixels[offset + x] = config.getBackgroundColor() == 0?Color.WHITE:config.getBackgroundColor();
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public final Bitmap encodeWithLogo(String contentsToEncode,
                                  BarcodeFormat barcodeFormat,
                                  int foregroundColor, int size, Bitmap logoBitmap, int logoSize) throws WriterException {
        if (contentsToEncode == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, Charset.forName("UTF-8").name());
        // The highest error correction level keeps the code readable with its centre covered by
        // the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, config.getMargin());
        QrCodeWriter qrCodeWriter = new QrCodeWriter();
        BitMatrix matrix;

        try {
            matrix = qrCodeWriter.encode(contentsToEncode, barcodeFormat, size, size, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int middleX = width / 2;
        int middleY = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Inside the open square of half-width logoSize around the matrix centre, logo
                // pixels replace the code, read unscaled from the logo's top-left corner. E.g.
                // width 400 and logoSize 40 cover x 161 to 239, read from logo x 1 to 79; with the
                // constructor's clamp these stay inside the logo.
                if (x > middleX - logoSize && x < middleX + logoSize && y > middleY - logoSize && y < middleY + logoSize) {
                    pixels[offset + x] = logoBitmap.getPixel(x - middleX + logoSize, y - middleY + logoSize);
                } else {
                    if (matrix.get(x, y)) {
                        int[] finderColors = config.getFinderColors();
                        if (finderColors != null) {
                            int center = size / 2;
                            if (x < center && y < center) {
                                pixels[offset + x] = finderColors[0];
                            } else if (x < center && y > center) {
                                pixels[offset + x] = finderColors[1];
                            } else if (x > center && y > center) {
                                pixels[offset + x] = finderColors[2];
                            } else {
                                pixels[offset + x] = finderColors[3];
                            }
                        } else {
                            pixels[offset + x] = foregroundColor;
                        }
                    } else {
                        pixels[offset + x] = config.getBackgroundColor() == 0?Color.WHITE:config.getBackgroundColor();
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // The finished code is drawn centred on the overlay, so the returned Bitmap takes the
        // overlay's size.
        if (config.getOverlay() != null) {
            bitmap = overlayBitmap(bitmap,config.getOverlay());
        }
        return bitmap;
    }

    public QrCodeEncoder(QrConfig.Builder config, Context context) {
        this.context = context;
        this.config = config;
        // A foreground of 0 is treated as unset and replaced with opaque black.
        if (config.getForegroundColor() == 0) {
            this.config.setForegroundColor(Color.BLACK);
        }
        // A zero size lets the screen decide, measured through the application context.
        if (this.config.getSize() == 0) {
            int size = computeQrSize(context.getApplicationContext());
            this.config.setSize(size);
        }
        Bitmap logo = this.config.getLogo();
        if (logo != null) {
            // The logo half-size must lie strictly between 0 and half the logo's shorter side,
            // else that limit is used: a 100 by 80 logo gives 40, so a request of 60 becomes 40
            // while 30 stays 30.
            int maxSize = Math.min(logo.getWidth(), logo.getHeight()) / 2;
            int logoSize = this.config.getLogoSize() > 0 && this.config.getLogoSize() < maxSize
                    ? this.config.getLogoSize() : maxSize;
            this.config.setLogo(logo,logoSize);
        }
        applyDefaultFormat(config);
    }

    public final void applyDefaultFormat(QrConfig.Builder config) {
        // Only QR or unset formats get their content rebuilt, and an unset format becomes QR; any
        // other format encodes the configured content as given.
        if (config.getFormat() == null || config.getFormat() == BarcodeFormat.QR_CODE) {
            config.setFormat(BarcodeFormat.QR_CODE);
            applyContentFormat(config);
        }
    }

    public final void applyContentFormat(QrConfig.Builder config) {
        switch (config.getContentType()) {
            case ADDRESSBOOK:
                Bundle bundle = null;
                Uri uri = config.getUri();
                // A contact read from the Uri comes first; the builder's bundle is used when no
                // Uri is set or the parsed bundle is null or empty.
                if (uri != null) {
                    ContactBundleParser bundleParser = new ContactBundleParser();
                    bundle = bundleParser.parse(this.context, uri);
                }
                if (bundle == null || bundle.isEmpty()) {
                    bundle = config.getBundle();
                }
                Encoder encoder = config.isVCardFormat() ? new VCardEncoder() : new MeCardEncoder();
                if (bundle != null) {
                    String name = bundle.getString("name");
                    String org = bundle.getString("company");
                    String address = bundle.getString("postal");
                    List<String> phones = extractStrings(bundle, ContactBundleParser.PHONE_KEYS);
                    List<String> emails = extractStrings(bundle, ContactBundleParser.EMAIL_KEYS);
                    List<String> extraPhones = extractStrings(bundle, ContactBundleParser.EXTRA_PHONE_KEYS);
                    String url = bundle.getString("URL_KEY");
                    List<String> urls = url == null ? null : Collections.singletonList(url);
                    String note = bundle.getString("NOTE_KEY");
                    String[] contents = encoder.encode(Collections.singletonList(name), org,
                            Collections.singletonList(address), phones, emails, extraPhones, urls, note);
                    // Content is replaced only when the second returned string is non-empty;
                    // otherwise the earlier content stays, as it does when no bundle is found.
                    if (!contents[1].isEmpty()) {
                        this.config.setContent(contents[0]);
                    }
                }
                break;
            case PRODUCT:
                this.config.setContent(config.getText());
                break;
            case URI:
                String text = config.getText();
                this.config.setContent(text);
                break;
            // Email, phone and SMS content is the text with its URI scheme prefixed, e.g. "tel:"
            // before the number.
            case EMAIL_ADDRESS:
                this.config.setContent("mailto:" + config.getText());
                break;
            case TEL:
                this.config.setContent("tel:" + config.getText());
                break;
            case SMS:
                this.config.setContent("sms:" + config.getText());
                break;
            case GEO:
                Bundle b = config.getBundle();
                if (b != null) {
                    // Float.MAX_VALUE marks a missing coordinate, so both must be present: 30.5
                    // and 114.25 give "geo:30.5,114.25".
                    float latitude = b.getFloat("LAT", Float.MAX_VALUE);
                    float longitude = b.getFloat("LONG", Float.MAX_VALUE);
                    if (latitude != Float.MAX_VALUE && longitude != Float.MAX_VALUE) {
                        this.config.setContent("geo:" + latitude + ',' + longitude);
                    }
                }
                break;
            // Like PRODUCT, URI, ISBN and VIN, these types encode the text unchanged.
            case TEXT:
            case CALENDAR:
            case WIFI:
                this.config.setContent(config.getText());
                break;
            case ISBN:
                this.config.setContent(config.getText());
                break;
            case VIN:
                this.config.setContent(config.getText());
                break;
        }
    }


}
