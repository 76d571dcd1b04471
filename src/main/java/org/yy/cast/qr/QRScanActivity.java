/*
 * Scans QR codes through a camera ScannerView and routes each result. URI codes open in
 * WebActivity and close the scanner. Text is passed to ClipTextProcessor and opens a web page if
 * that yields a URL. Anything else is shown in a result panel with a rescan button. Camera
 * permission is requested when the activity is created, and the scanner is paused and resumed
 * along with the activity.
 */
package org.yy.cast.qr;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.mylhyl.zxing.scanner.ScannerView;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.web.WebActivity;

import unnamed.ClipTextProcessor;
import unnamed.ScanCompletionListener;
import unnamed.ToastUtil;

public class QRScanActivity extends BaseActivity {
    
    public View resultView;
    public TextView resultText;
    public ScannerView scanner;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoShowLoading = false;
        setContentView(R.layout.activity_qr);
        
        findViewById(R.id.tv_close).setOnClickListener((v) -> onCloseClick(v));
        scanner = findViewById(R.id.scanner);
        // Runs once per decoded code; the code's type decides whether the scan leaves the activity
        // or stays on screen as text.
        scanner.setOnScannerCompletionListener(new ScanCompletionListener() {

            @Override
            public void onScanComplete(Result decodeResult, ParsedResult code, Bitmap bitmap) {
                switch (code.getType()) {
                case URI:
                    URIParsedResult uriCode = (URIParsedResult) code;
                    routeToWeb(QRScanActivity.this, uriCode.getURI());
                    break;
                case TEXT:
                    // ClipTextProcessor may pull a URL out of plain text; an empty or null result
                    // falls back to showing the raw text.
                    String itemUrl = ClipTextProcessor.process(decodeResult.getText());
                    if (!TextUtils.isEmpty(itemUrl)) {
                        routeToWeb(QRScanActivity.this, itemUrl);
                    } else {
                        showText(decodeResult.getText());
                    }
                    break;
                default:
                    showText(decodeResult.getText());
                }
            }
        });
        resultView = findViewById(R.id.result_view);
        resultText = findViewById(R.id.result_text);
        findViewById(R.id.btn_rescan).setOnClickListener((v) -> onRescanClick(v));
        // Requested after the views are wired, so a denial only shows a toast and leaves the
        // screen usable.
        requestCameraPermission();
    }

    @Override
    public void onPause() {
        // The camera preview is paused before the activity pauses and resumed in onResume, so the
        // camera is held only while the screen is in front.
        scanner.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code sent by requestCameraPermission; other codes are ignored here.
        if (requestCode == 1001) {
            // Only the first result is checked because only the camera is requested; an empty
            // array, as from a cancelled request, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(R.string.need_camera_permission);
            }
        }
    }
    
    @Override
    public void onResume() {
        scanner.onResume();
        super.onResume();
    }
    
    /**
     * Static entry used by the scan listener; the page opens and this activity finishes, so Back
     * skips the scanner.
     */
    public static void routeToWeb(QRScanActivity qrScanActivity, String url) {
        qrScanActivity.startWebPage(url);
    }

    public static void routeToText(QRScanActivity qrScanActivity, String sanText) {
        qrScanActivity.showText(sanText);
    }

    public final void requestCameraPermission() {
        //检查权限
        if (Build.VERSION.SDK_INT >= 23) {
            // The request dialog appears only when the camera is not yet granted; the answer
            // arrives in onRequestPermissionsResult.
            int permission = checkSelfPermission(Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
            }
        }
    }
    public final void startWebPage(String url) {
        WebActivity.startActivity(this, url);
        finish();
    }
    public final void showText(String text) {
        // The panel stays visible until rescan hides it; the scanner itself is not paused here.
        resultText.setText(text);
        resultView.setVisibility(View.VISIBLE);
    }
    private void onCloseClick(View v) {
        finish();
    }
    private void onRescanClick(View v) {
        resultView.setVisibility(View.GONE);
        // Hides the result panel first, then restarts the preview with zero delay so scanning
        // resumes at once.
        scanner.restartPreviewAfterDelay(0L);
    }
}
