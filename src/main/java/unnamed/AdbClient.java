/*
 * Connects to an adb daemon over TCP on a background thread and reports progress through a
 * CallbackListener. It authenticates with an RSA key pair kept in the app's files directory.
 * connect builds the socket and the AdbConnection, then starts its reader. After that, sendCommand
 * and writeShellCommand lazily open one "shell:" stream, and a background loop forwards its output
 * to the listener, while pushFile hands the connection to an ApkInstaller. The connection, shell
 * stream and listener are fields shared between the caller's thread and background tasks, and
 * disconnect clears the listener before closing, so later events are dropped.
 */
package unnamed;

import android.util.Base64;

import com.tananaev.adblib.AdbBase64;
import com.tananaev.adblib.AdbCrypto;
import com.tananaev.adblib.AdbStream;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class AdbClient {

    /**
     * Address passed to the Socket in connect, together with port 5555.
     */
    public String host;

    /**
     * Set by connect once AdbConnection.create succeeds and cleared by disconnect; openShellStream
     * and pushFile read it, so they expect connect to have finished.
     */
    public AdbConnection connection;

    /**
     * Receives all events; each use reads it into a local first because disconnect may set it to
     * null from another thread.
     */
    public CallbackListener listener;

    /**
     * When true, sendCommand closes the shell stream first; closeShellStream resets it to false.
     */
    public boolean connected = false;

    public AdbClient(String host, CallbackListener callbackListener) {
        this.listener = callbackListener;
        this.host = host;
    }

    /**
     * The one "shell:" stream, created lazily by openShellStream and reused by writeShellCommand
     * until it is closed.
     */
    public AdbStream shellStream;

    /**
     * Connects to adb on the host in the background.
     */
    public void connect() {
        // Each setup step below reports onClose and returns on failure, so onConnected fires only
        // after keys, socket, connection and reader all succeed.
        LogUtil.d("adbInstall ip = " + host);
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                AdbCrypto keyPair;
                try {
                    keyPair = loadOrCreateKeyPair("pub.key", "priv.key");
                } catch (Exception e) {
                    e.printStackTrace();

                    // Copying the field into a local keeps the null check and the call on the same
                    // object even if disconnect clears the listener meanwhile.
                    CallbackListener callback = listener;
                    if (callback != null) {
                        callback.onClose();
                    }
                    return;
                }

                LogUtil.d("Socket connecting... ");
                Socket socket;
                try {
                    socket = new Socket(host, 5555);
                } catch (Exception e) {
                    e.printStackTrace();

                    CallbackListener callback = listener;
                    if (callback != null) {
                        callback.onClose();
                    }
                    return;
                }

                LogUtil.d("Socket connected... ");
                try {
                    // The listener is attached right after creation, so auth requests and close
                    // events raised once reading starts reach the CallbackListener.
                    connection = AdbConnection.create(socket, keyPair);
                    connection.setConnectionListener(streamListener);

                    LogUtil.d("adb create. end.. ");
                } catch (Exception e) {
                    e.printStackTrace();
                    // The socket is closed here because no connection owns it after a failed
                    // create.
                    try { socket.close(); } catch (IOException ignored) { }

                    CallbackListener callback = listener;
                    if (callback != null) {
                        callback.onClose();
                    }
                    return;
                }

                try {
                    connection.startReader();
                } catch (Exception e) {
                    e.printStackTrace();
                    try { socket.close(); } catch (IOException ignored) { }

                    CallbackListener callback = listener;
                    if (callback != null) {
                        callback.onClose();
                    }
                    return;
                }

                CallbackListener callback = listener;
                if (callback != null) {
                    callback.onConnected();
                }
            }
        });
    }

    /**
     * Clearing the listener first means an onClose raised while the connection closes is not
     * delivered to the caller.
     */
    public synchronized void disconnect() {
        listener = null;
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection = null;
    }

    public interface CallbackListener {
        void onConnected();

        void onAuthRequested();

        void onShellOutput(String output);

        void onClose();
    }

    /**
     * Looks for both files in the app files directory and reuses the pair when both exist and
     * load. Otherwise it generates a fresh pair and writes it over both files. A load failure is
     * swallowed, so an unreadable pair is replaced rather than thrown.
     */
    public final AdbCrypto loadOrCreateKeyPair(String pubKey, String privKey) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {

        File pubKeyFile = new File(ToastUtil.getContext().getFilesDir(), pubKey);
        File privKeyFile = new File(ToastUtil.getContext().getFilesDir(), privKey);

        AdbCrypto pair = null;

        if (pubKeyFile.exists() && privKeyFile.exists()) {

            try {
                pair = AdbCrypto.loadAdbKeyPair(base64Encoder(), privKeyFile, pubKeyFile);
            } catch (IOException | InvalidKeySpecException | NoSuchAlgorithmException e) {
            }
        }

        if (pair == null) {
            pair = AdbCrypto.generateAdbKeyPair(base64Encoder());
            pair.saveAdbKeyPair(privKeyFile, pubKeyFile);
            System.out.println("Generated new keypair");
        } else {
            System.out.println("Loaded existing keypair");
        }

        return pair;
    }

    /**
     * shellStream is set to null only when close succeeds; connected is cleared in every case.
     */
    public synchronized void closeShellStream() {
        if (shellStream != null && !shellStream.isClosed()) {
            try {
                shellStream.close();
                shellStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        connected = false;
    }

    /**
     * Closing first when connected makes writeShellCommand open a fresh shell stream; the write
     * runs on a background thread, so this method returns before the command is sent.
     */
    public synchronized void sendCommand(final String command) {
        if (connected) {
            closeShellStream();
        }

        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                writeShellCommand(command);
            }
        });
    }

    /**
     * The connection field is read when the background task runs, and ApkInstaller does the
     * install, reporting through installListener.
     */
    public void pushFile(final String localFile, final ConnectionView installListener) {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                ApkInstaller installer = new ApkInstaller(localFile, connection, installListener);
                installer.runInstall();
            }
        });
    }

    /**
     * Returns true only when it opens a new stream; it returns false both when a stream is already
     * open and when opening fails. Each successful open starts one reader task that runs until
     * that stream closes or a read fails.
     */
    public final boolean openShellStream() {
        if (shellStream == null || shellStream.isClosed()) {
            try {
                final AdbStream stream = connection.open("shell:");
                shellStream = stream;

                BackgroundTasks.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (!stream.isClosed()) {
                            try {
                                // Each chunk returned by read is decoded as US-ASCII and passed on
                                // whole, so one onShellOutput call may hold part of a line or
                                // several lines.
                                String output = new String(stream.read(), "US-ASCII");
                                LogUtil.d("shellStream read: " + output);

                                CallbackListener callback = listener;
                                if (callback != null) {
                                    callback.onShellOutput(output);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                break;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                });
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    public final void writeShellCommand(String command) {
        try {
            // A shell stream is opened on first use or after it was closed; if opening fails, the
            // command is dropped.
            if (shellStream == null || shellStream.isClosed()) {
                // send the command "shell:" to start a new shell session
                if (!openShellStream()) {
                    LogUtil.d("openShellStream fail");
                    return;
                }
            }
            LogUtil.d("send shell cmd :" + command);

            shellStream.write("\t" + command);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts Android's Base64 to the AdbBase64 interface that adblib uses when generating, loading
     * and saving keys.
     */
    public static AdbBase64 base64Encoder() {
        return new AdbBase64() {
            public String encodeToString(byte[] data) {
                // Base64.NO_WRAP keeps the output on a single line.
                return new String(Base64.encode(data, Base64.NO_WRAP));
            }
        };
    }

    /**
     * Forwards adblib connection events to whichever CallbackListener is current, dropping them
     * after disconnect.
     */
    public AdbConnection.ConnectionListener streamListener = new AdbConnection.ConnectionListener() {
        @Override
        public void onAuthRequested() {
            LogUtil.d("adb Connect userAuth, resultListener= " + listener);
            CallbackListener callback = listener;
            if (callback != null) {
                callback.onAuthRequested();
            }
        }

        @Override
        public void close() {
            CallbackListener callback = listener;
            if (callback != null) {
                callback.onClose();
            }
        }
    };

}
