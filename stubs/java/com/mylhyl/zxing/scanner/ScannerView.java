/*
 * Stand-in for com.mylhyl.zxing.scanner.ScannerView (mylhyl zxing-scanner, not served).
 * The camera is a device that isn't here, so preview frames come from a FrameSource: the one set with
 * setFrameSource, else the image file named by the system property "scanner.image". While the view is
 * resumed it takes a frame every FRAME_INTERVAL ms and decodes it with zxing core (PlanarYUVLuminanceSource,
 * HybridBinarizer, MultiFormatReader), as the library does with camera preview frames. The first decoded
 * frame stops the preview and goes to the listener; restartPreviewAfterDelay starts it again.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import unnamed.ScanCompletionListener;

public class ScannerView extends FrameLayout {

    public static final long FRAME_INTERVAL = 200L;

    /** One preview frame: luminance bytes, row by row, as the Y plane of a camera's NV21 frame. */
    public static class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        public Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /** Where preview frames come from; null means no frame yet. */
    public interface FrameSource {
        Frame nextFrame();
    }

    private static FrameSource frameSource;

    public static void setFrameSource(FrameSource source) {
        frameSource = source;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private ScanCompletionListener listener;
    private boolean previewing;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            FrameSource source = currentSource();
            if (!previewing || source == null) {
                return;
            }
            Frame frame = source.nextFrame();
            if (frame != null) {
                PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(frame.data, frame.width,
                        frame.height, 0, 0, frame.width, frame.height, false);
                Result result = decode(luminance);
                if (result != null) {
                    previewing = false;
                    if (listener != null) {
                        listener.onScanComplete(result, ResultParser.parseResult(result), thumbnail(luminance));
                    }
                    return;
                }
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(ScanCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        restartPreviewAfterDelay(0L);
    }

    public void onPause() {
        previewing = false;
        handler.removeCallbacks(frameTask);
    }

    public void restartPreviewAfterDelay(long delayMs) {
        handler.removeCallbacks(frameTask);
        previewing = true;
        handler.postDelayed(frameTask, delayMs);
    }

    private Result decode(PlanarYUVLuminanceSource luminance) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Bitmap thumbnail(PlanarYUVLuminanceSource luminance) {
        int width = luminance.getThumbnailWidth();
        int height = luminance.getThumbnailHeight();
        return Bitmap.createBitmap(luminance.renderThumbnail(), 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    private static FrameSource currentSource() {
        if (frameSource == null) {
            String path = System.getProperty("scanner.image");
            if (path != null && !path.isEmpty()) {
                frameSource = imageFile(path);
            }
        }
        return frameSource;
    }

    /** A source that shows the camera one still picture, read from an image file. */
    public static FrameSource imageFile(String path) {
        return new FrameSource() {
            @Override
            public Frame nextFrame() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return null;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                byte[] y = new byte[width * height];
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    y[i] = (byte) ((((p >> 16) & 0xff) * 306 + ((p >> 8) & 0xff) * 601 + (p & 0xff) * 117) >> 10);
                }
                return new Frame(y, width, height);
            }
        };
    }
}
