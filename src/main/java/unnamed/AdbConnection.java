package unnamed;

import com.tananaev.adblib.AdbAuthenticationFailedException;
import com.tananaev.adblib.AdbCrypto;
import com.tananaev.adblib.AdbStream;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * An adb connection (com.tananaev.adblib) that tells a listener when the TV asks its user to allow
 * this phone's key and when the connection is closed.
 */
public class AdbConnection {
    public com.tananaev.adblib.AdbConnection connection;
    public ConnectionListener listener;

    public AdbConnection(com.tananaev.adblib.AdbConnection connection) {
        this.connection = connection;
    }

    public static AdbConnection create(Socket socket, AdbCrypto crypto) throws IOException {
        return new AdbConnection(com.tananaev.adblib.AdbConnection.create(socket, crypto));
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends CNXN and waits up to 10 s for the TV's answer. A key the TV does not know yet makes it
     * ask its user; that is reported as onAuthRequested and this attempt fails.
     */
    public void startReader() throws IOException, InterruptedException {
        try {
            if (!connection.connect(10, TimeUnit.SECONDS, true)) {
                throw new IOException("adb: no answer from the device");
            }
        } catch (AdbAuthenticationFailedException e) {
            if (listener != null) {
                listener.onAuthRequested();
            }
            throw new IOException("adb: key not accepted yet", e);
        }
    }

    public AdbStream open(String destination) throws IOException, InterruptedException {
        return connection.open(destination);
    }

    public void close() throws IOException {
        connection.close();
        if (listener != null) {
            listener.close();
        }
    }

    public interface ConnectionListener {
        void onAuthRequested();

        void close();
    }
}
