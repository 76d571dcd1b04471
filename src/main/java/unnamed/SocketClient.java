/*
 * Wraps one TCP socket to host:port with data streams and exchanges length-prefixed UTF-8 frames
 * through send and receive. The constructor connects at once with a 10-second timeout. If that
 * fails, socket stays null and every read or write returns early. The socket field, guarded by the
 * object's lock, serves as the connection flag. An IOException in a read or write calls
 * disconnect, which closes the streams and socket and notifies the listener at most one time.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 客户端
 */
public class SocketClient {
    public Socket socket;
    public String host;
    public int port;

    public DataInputStream input;
    public DataOutputStream output;

    public DisconnectListener listener;

    public SocketClient(String host, int port, DisconnectListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        connect();
    }

    /**
     * The streams are assigned before the socket is published, so a true isConnected means input
     * and output exist.
     */
    public final void connect() {
        Socket socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(host, port);
        try {
            socket.connect(socketAddress, 10000);
            socket.setKeepAlive(true);
            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        synchronized (this) {
            this.socket = socket;
        }
    }

    /**
     * Clears socket under the lock, so only the first caller closes the streams; later calls
     * return at once.
     */
    public void disconnect() {
        Socket tempSocket;
        synchronized (this) {
            if (!isConnected()) {
                return;
            }
            tempSocket = this.socket;
            this.socket = null;
        }

        try {
            input.close();
            output.close();
            tempSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onDisconnected();
            listener = null;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null;
    }

    /**
     * 读取字节
     *
     * @param size 字节长度
     * @return 字节数组
     */
    public byte[] readBytes(int size) {
        // Loops until size bytes arrive. If the stream ends early, the full-size array is still
        // returned with its tail left as zeros; for example, size 8 with 5 bytes received ends in
        // 3 zero bytes.
        if (!isConnected()) {
            return null;
        }

        byte[] bytes = new byte[size];
        int read = 0;
        while (read < size) {
            int n = 0;
            try {
                n = input.read(bytes, read, size - read);
            } catch (IOException e) {
                disconnect();
                return null;
            }
            if (n == -1) {
                break;
            }
            read += n;
        }

        return bytes;
    }

    /**
     * Reads four big-endian bytes; returns null when not connected, or after disconnecting when
     * the read fails.
     */
    public Integer readInt() {
        if (!isConnected()) {
            return null;
        }
        Integer i = null;
        try {
            i = input.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
        }
        return i;
    }

    public void write(byte[] bytes) {
        synchronized (this) {
            if (socket == null) {
                return;
            }
        }

        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
        }
    }

    public void skipBytes(int n) {
        if (!isConnected()) {
            return;
        }

        try {
            input.skipBytes(n);
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
        }
    }

    /**
     * Sends one frame: the length of the UTF-8 bytes as a big-endian int, then the bytes.
     */
    public void send(String msg) {
        // Example: "hi" becomes the bytes 00 00 00 02 68 69.
        byte[] data = msg.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[4 + data.length];
        ByteBuffer.wrap(frame).putInt(data.length).put(data);
        write(frame);
    }

    /**
     * Reads one frame written as send writes it; null when not connected or the read fails.
     */
    public String receive() {
        // A negative length returns null. If the stream ends before len bytes arrive, the text
        // decoded from the bytes received so far is returned.
        Integer len = readInt();
        if (len == null || len < 0) {
            return null;
        }
        // The buffer grows only as bytes actually arrive, not by the announced length.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            while (buffer.size() < len) {
                int n = input.read(chunk, 0, Math.min(chunk.length, len - buffer.size()));
                if (n == -1) {
                    break;
                }
                buffer.write(chunk, 0, n);
            }
        } catch (IOException e) {
            disconnect();
            return null;
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    public interface DisconnectListener {

        void onDisconnected();
    }
}
