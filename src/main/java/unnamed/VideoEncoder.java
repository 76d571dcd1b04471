/*
 * Streams the screen as JPEG frames over one TCP connection, on a thread of its own. start runs
 * stream on that thread. stream connects, stores the socket under this object's lock so stop can
 * close it, and sets up a virtual display feeding an ImageReader when a projection is given. It
 * then loops: nextFrame encodes the newest image, and the loop sleeps between frames. stop clears
 * running, interrupts the thread and closes the socket, which ends the loop by an exception. The
 * thread releases the display, the reader and the socket itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Streams the screen to the TV's mirror port 6778: the projection is drawn into a half-size
 * virtual display, and its images go out as JPEG frames (a big-endian int length, then the
 * bytes), at most min(fps, max frame rate) per second, with the JPEG quality set.
 */
public class VideoEncoder {
    public static final int FRAME_PORT = 6778;

    public MediaProjection projection;
    public String host;
    public int fps;
    public int quality = 50;
    public int maxFrameRate = 5;
    /**
     * Written by the caller of start/stop and read by the streaming thread, so it must be volatile
     * for the loop to see stop.
     */
    public volatile boolean running;
    public Thread thread;
    public Socket socket;
    public VirtualDisplay display;
    public ImageReader reader;

    public VideoEncoder(MediaProjection projection, String host, int fps) {
        this.projection = projection;
        this.host = host;
        this.fps = fps;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                stream();
            }
        }, "mirror-encoder");
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        closeSocket();
    }

    /**
     * Shares the lock with the block in stream, so a socket is never stored after stop has already
     * closed the previous value.
     */
    public final synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }

    public final void stream() {
        Socket s = new Socket();
        try {
            // The connect can block up to 10 seconds, and stop cannot close this socket until it
            // is stored below.
            s.connect(new InetSocketAddress(host, FRAME_PORT), 10000);
            synchronized (this) {
                // If stop ran during the connect, closeSocket found nothing to close, so the new
                // connection is closed here instead of being kept.
                if (!running) {
                    s.close();
                    return;
                }
                socket = s;
            }
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            if (projection != null) {
                openDisplay();
            }
            // The rate is read once, so setMaxFrameRate after start does not change a running
            // stream. For example, fps 30 with the default 5 gives 5 frames a second, and fps 0
            // gives 1.
            int rate = Math.max(1, Math.min(fps, maxFrameRate));
            while (running) {
                byte[] frame = nextFrame();
                if (frame != null) {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                }
                // The integer division means rate 5 sleeps 200 ms and rate 3 sleeps 333 ms.
                // Encoding and sending time come on top of the sleep.
                Thread.sleep(1000 / rate);
            }
        } catch (IOException | InterruptedException e) {
            LogUtil.d("mirror stream ended: " + e);
        } finally {
            if (display != null) {
                display.release();
                display = null;
            }
            if (reader != null) {
                reader.close();
                reader = null;
            }
            closeSocket();
        }
    }

    public final void openDisplay() {
        DisplayMetrics dm = ToastUtil.getContext().getResources().getDisplayMetrics();
        // The capture is half the screen in each direction, at least 1 pixel. For example,
        // 1080x2340 gives 540x1170, with the density halved to match.
        int width = Math.max(1, dm.widthPixels / 2);
        int height = Math.max(1, dm.heightPixels / 2);
        // Up to 2 images are buffered, so acquireLatestImage can skip older ones when encoding is
        // slower than the screen updates.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        display = projection.createVirtualDisplay("mirror", width, height, dm.densityDpi / 2,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
    }

    /**
     * The latest screen image as JPEG, or null when none is new.
     */
    public final byte[] nextFrame() {
        // The reader is null when no projection was given, so the loop only sleeps and sends
        // nothing.
        if (reader == null) {
            return null;
        }
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            // A row in the buffer may be longer than width × pixelStride. For example, width 540,
            // pixelStride 4 and rowStride 2176 give padding 16, so the bitmap is 544 wide and
            // copyPixelsFromBuffer reads the rows in step. The padding columns become part of the
            // frame.
            int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride,
                    image.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The quality is read for each frame, so setQuality takes effect on the next frame.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bitmap.recycle();
            return bos.toByteArray();
        } finally {
            // Closing the image returns its buffer to the reader, whose 2 slots would otherwise
            // fill and block new images.
            image.close();
        }
    }
}
