/*
 * Decodes camera preview frames on the thread whose Looper this handler is bound to. A what 5
 * message carries the frame bytes in obj and the width and height in arg1 and arg2. decodeFrame
 * may rotate the frame, asks the camera manager for a luminance source, and tries up to three
 * binarizer setups with the shared decoder. It then posts to resultHandler either what 1 with the
 * result, plus an optional JPEG in the data bundle, or what 2 on failure. A what 6 message clears
 * running and quits the looper, and every later message is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 扫码解码器
 */
public final class BarcodeDecodeHandler extends Handler {

    /**
     * One decoder is created per handler, given the hints once, and reset after each frame.
     */
    public final QrDecoder2 decoder;

    public final CameraManager2 cameraManager;

    public final Handler resultHandler;
    // 是否返回Bitmap
    public boolean returnBitmap;

    public boolean running = true;

    public BarcodeDecodeHandler(CameraManager2 cameraManager, Handler resultHandler,
                                Map<DecodeHintType, Object> decodeHints, boolean returnBitmap) {
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        this.returnBitmap = returnBitmap;
        decoder = new QrDecoder2();
        decoder.setHints(decodeHints);
    }

    /**
     * 将Barcode的原始数据转化为Bitmap数据并存入bundle
     *
     * @param source    luminance source
     * @param bundle    保存的bundle
     */
    public static void putBarcodeBitmap(LuminanceSource source, Bundle bundle) {
        int[] pixels = source.getPixels();
        int width = source.getWidth();
        int height = source.getHeight();
        // The pixels are read with a stride equal to width. The JPEG is stored at quality 50, and
        // barcode_scaled_factor is computed with float division, so 400 / 800f gives 0.5.
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        bundle.putByteArray("barcode_bitmap", baos.toByteArray());
        float originalWidth = source.getOriginalWidth();
        //noinspection SuspiciousNameCombination
        bundle.putFloat("barcode_scaled_factor",
                width / originalWidth);
    }


    public final void decodeFrame(byte[] buffer, int width, int height) {
        if (cameraManager.isRotated()) {
            byte[] rotatedData = new byte[buffer.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates the first width*height bytes 90 degrees clockwise. With width 4 and
                    // height 2, pixel (x 3, y 1) lands at 3*2+2-1-1 = 6, which is row 3, column 0
                    // of the 2-wide result; bytes past width*height stay zero.
                    rotatedData[x * height + height - y - 1] = buffer[x + y * width];
                }
            }
            // Width and height are swapped so the luminance source is built with the rotated
            // dimensions.
            int tmp = width;
            //noinspection SuspiciousNameCombination
            width = height;
            height = tmp;
            buffer = rotatedData;
        }

        LuminanceSource source = cameraManager.buildLuminanceSource(buffer,
                width, height);

        DecodeResult rawResult = null;

        if (source != null) {
            // Attempts run in a fixed order and stop at the first non-null result: the primary
            // binarizer, then the fallback binarizer, then the fallback over the wrapped source.
            BinaryBitmap bitmap = new BinaryBitmap(new PrimaryBinarizer(source));
            rawResult = decodeBinary(bitmap);
            if (rawResult == null) {
                BinaryBitmap bitmap2 = new BinaryBitmap(new FallbackBinarizer(source));
                rawResult = decodeBinary(bitmap2);
            }
            if (rawResult == null) {
                BinaryBitmap bitmap3 = new BinaryBitmap(new FallbackBinarizer(
                        new WrappedLuminanceSource(source)));
                rawResult = decodeBinary(bitmap3);
            }
            // Reset runs after every frame that produced a source, whether or not decoding
            // succeeded.
            decoder.reset();
        }

        Handler handler = resultHandler;
        // A null source also ends up here with a null result, so the failure message is still
        // sent.
        if (rawResult != null) {
            // 结果点转换为 PointF
            Point2[] rawPoitns = rawResult.getPoints();
            PointF[] resultPoints = new PointF[rawPoitns.length];
            int index = 0;
            for (Point2 f : rawPoitns) {
                resultPoints[index++] = new PointF(f.getX(), f.getY());
            }

            if (handler != null) {
                // 1: 解码成功
                Message message = Message.obtain(handler,
                        1, rawResult);
                Bundle bundle = new Bundle();
                // The bundle is attached even when it is empty; the JPEG is added only when
                // returnBitmap is set.
                if (returnBitmap) {
                    putBarcodeBitmap(source, bundle);
                }
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                // 2: 解码失败
                Message message = Message.obtain(handler,
                        2);
                message.sendToTarget();
            }
        }
    }

    public final DecodeResult decodeBinary(BinaryBitmap bitmap) {
        DecodeResult rawResult = null;
        try {
            // Only PreallocatedCancelException is mapped to a null result; any other exception
            // propagates through decodeFrame and handleMessage.
            rawResult = decoder.decode(bitmap);
        } catch (PreallocatedCancelException e) {
            // 未能解码，返回 null
        }
        return rawResult;
    }

    @Override
    public void handleMessage(Message message) {
        // Once what 6 has cleared running, frames still queued return here unprocessed.
        if (message == null || !running) {
            return;
        }
        switch (message.what) {
            // 处理解码的消息
            case 5:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            // 处理销毁
            case 6:
                running = false;
                // handleMessage runs on this handler's thread, so myLooper is the decode thread's
                // looper and quitting it ends that thread's message loop.
                Looper.myLooper().quit();
                break;
        }
    }
}
