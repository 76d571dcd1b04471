/*
 * Stand-in for the scanner library's completion listener (mylhyl zxing-scanner, not served), under the
 * name QRScanActivity uses. ScannerView calls it once per decoded frame with zxing core's result, the
 * parsed form of that result and a thumbnail of the frame.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface ScanCompletionListener {

    void onScanComplete(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
