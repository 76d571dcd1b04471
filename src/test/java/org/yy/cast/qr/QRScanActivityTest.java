/*
 * Checks the QR scanner screen by feeding it frames built from real QR codes: zxing encodes a
 * text, the matrix becomes a 240×240 greyscale image, and the scanner's frame source is set to
 * return it. After the screen starts with camera permission, the decoded text decides the outcome.
 * A URL, or text holding a link, starts the web activity and finishes the scanner, while plain
 * text shows the result panel. The frame source is static and shared by all tests, so it is
 * cleared after each one.
 */
package org.yy.cast.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.yy.cast.R;
import org.yy.cast.web.WebActivity;

/** The scanner's camera frames are QR codes made with zxing; the scan routes them as the job says. */
@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

    /**
     * Builds a luminance-only frame in which each dark module becomes 0 and each light one 255,
     * stored row by row, so 240 rows of 240 bytes give 57,600 bytes. BitMatrix.get takes the
     * column first, hence get(col, row).
     */
    private static ScannerView.Frame qrFrame(String text) throws Exception {
        // The UTF-8 hint lets the non-ASCII texts used below come back equal after encoding and
        // scanning.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] y = new byte[240 * 240];
        for (int row = 0; row < 240; row++) {
            for (int col = 0; col < 240; col++) {
                // Example: the cell at row 2, column 5 lands at index 2 * 240 + 5 = 485.
                y[row * 240 + col] = (byte) (matrix.get(col, row) ? 0 : 255);
            }
        }
        return new ScannerView.Frame(y, 240, 240);
    }

    /**
     * The frame source is set before the activity is built, so the first frame the scanner asks
     * for is already the code. The permission is granted first so the screen goes straight to
     * scanning instead of asking, and idling delivers the decode result before the caller asserts.
     */
    private ActivityController<QRScanActivity> scan(String text) throws Exception {
        ScannerView.Frame frame = qrFrame(text);
        ScannerView.setFrameSource(() -> frame);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRScanActivity> controller = Robolectric.buildActivity(QRScanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @After
    public void noFrames() {
        ScannerView.setFrameSource(null);
    }

    @Test
    public void withoutTheCameraPermissionItAsksForIt() {
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // Without the grant, the screen requests the camera permission with request code 1001.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aScannedUrlOpensThePageAndCloses() throws Exception {
        QRScanActivity activity = scan("http://news.cast.example/tech/1").get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://news.cast.example/tech/1", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textWithALinkOpensTheLink() throws Exception {
        // The link is cut out of the surrounding text, and only the URL part becomes the intent
        // data.
        QRScanActivity activity = scan("看这个 https://video.cast.example/doc 很好看").get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://video.cast.example/doc", next.getDataString());
    }

    @Test
    public void plainTextShowsTheResultPanelAndRescanReadsAgain() throws Exception {
        QRScanActivity activity = scan("只有文字").get();
        // No activity is started for text that holds no link.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals("只有文字", ((TextView) activity.findViewById(R.id.result_text)).getText().toString());

        ScannerView.Frame url = qrFrame("http://news.cast.example/xwlb");
        // The next frame is a URL, so the rescan button must both hide the panel and decode this
        // new code.
        ScannerView.setFrameSource(() -> url);
        activity.findViewById(R.id.btn_rescan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals("http://news.cast.example/xwlb", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
