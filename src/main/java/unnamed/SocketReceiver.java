/*
 * Runs a background thread that reads length-prefixed messages from a SocketClient and passes each
 * decoded UTF-8 string to a MessageConsumer. run() loops while the running flag is set and the
 * client reports a connection, reading one message and then sleeping 100 ms. start() sets the flag
 * before the thread begins, and interrupt() clears it, so the loop ends after its current pass.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class SocketReceiver extends Thread {
    public SocketClient reader;
    public MessageConsumer listener;
    public boolean running;

    public SocketReceiver(SocketClient reader, MessageConsumer listener) {
        this.listener = listener;
        this.reader = reader;
    }

    public void readMessage() {
        Integer len = reader.readInt();
        // A missing or non-positive length means there is nothing to read on this pass.
        if (len == null || len <= 0) return;
        // Frames over 1 MiB (1048576 bytes) are skipped by their length, which keeps the stream
        // aligned on the next length prefix without buffering the payload.
        if (len > 1024 * 1024) {
            LogUtil.d("received data length: " + len + ",skiped");
            reader.skipBytes(len);
            return;
        }

        byte[] rst = reader.readBytes(len);
        String str = null;
        try {
            if (rst != null) {
                str = new String(rst, "utf-8");
                LogUtil.d("received: " + str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null or empty strings, including those from failed reads, are not passed on.
        if (!TextUtils.isEmpty(str) && listener != null) {
            listener.accept(str);
        }

    }

    @Override
    public void interrupt() {
        running = false;
        super.interrupt();
    }

    @Override
    public void start() {
        running = true;
        super.start();
    }

    @Override
    public void run() {
        while (running && reader.isConnected()) {
            readMessage();
            try {
                // An interrupt during the sleep is caught here; the loop still ends because
                // interrupt() cleared running first.
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
