/*
 * Copies a local APK onto a device over an ADB sync stream, then installs it through a shell
 * stream, reporting progress and the outcome to a listener on the main thread. runInstall opens
 * "sync:" and calls pushApk. pushApk sends a SEND request carrying the remote path and mode, then
 * the file in DATA chunks of up to 4088 bytes, then DONE, and waits for OKAY. runInstall then
 * opens "shell:", starts a reader thread and writes the install commands. The reader watches the
 * shell output for "Success" or "Failure", and either outcome closes both streams, which also ends
 * the reader's loop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.tananaev.adblib.AdbStream;

public class ApkInstaller {
	/**
	 * Four-byte sync request ids; buildHeader and buildCommand copy exactly the first four bytes
	 * of whichever marker they are given.
	 */
	public static final byte[] SEND_MARKER = new byte[]{'S', 'E', 'N', 'D'};
	public static final byte[] DATA_MARKER = new byte[]{'D', 'A', 'T', 'A'};
	public static final byte[] DONE_MARKER = new byte[]{'D', 'O', 'N', 'E'};

	public AdbConnection adb;
	/**
	 * Volatile because the reader thread polls it; once closeStreams sets it to null, that loop
	 * stops.
	 */
	public volatile AdbStream shellStream;
	public AdbStream syncStream;
	public byte[] buffer;
	public String apkPath;
	public ConnectionView listener;

	public ApkInstaller(String apkPath, AdbConnection adbConnection, ConnectionView listener) {
		this.apkPath = apkPath;
		this.adb = adbConnection;
		this.listener = listener;
	}

	/**
	 * 内建一个Header : 符合Header定义的byte[]
	 */
	public static byte[] buildHeader(byte[] MARKER, int param) {
		// Eight bytes: the four-byte id, then the parameter as a 32-bit little-endian value, e.g.
		// DONE with 1000 gives 'D','O','N','E',0xE8,0x03,0,0.
		byte[] buffer = new byte[8];

		// 指令，4个字节
		System.arraycopy(MARKER, 0, buffer, 0, 4);
		// 参数，4个字节
		writeLittleEndian(param, buffer, 4);

		return buffer;
	}

	public static byte[] buildCommand(byte[] DATA_MARKER, byte[] path, int p) {
		// Only the low nine permission bits are kept, appended as ",<decimal>" after the path;
		// 0644 is 420, giving ",420".
		String mode = "," + (p & 0x01ff);
		byte[] modeContent;
		try {
			modeContent = mode.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			// On an unsupported charset the method yields null instead of a command.
			return null;
		}
		byte[] command = new byte[8 + path.length + modeContent.length];
		System.arraycopy(DATA_MARKER, 0, command, 0, 4);
		// The length field counts path plus mode suffix but not the 8-byte header: a 29-byte path
		// plus ",420" gives 33.
		writeLittleEndian(path.length + modeContent.length, command, 4);
		System.arraycopy(path, 0, command, 8, path.length);
		System.arraycopy(modeContent, 0, command, 8 + path.length, modeContent.length);

		return command;
	}

	/**
	 * 以小端序将 val 写入 buffer 的 offset 处，共4个字节
	 */
	public static void writeLittleEndian(int val, byte[] buffer, int offset) {
		// Byte i holds bits 8i to 8i+7, so 4088 (0x0FF8) becomes F8 0F 00 00.
		buffer[offset] = (byte) (val & 0xff);
		buffer[offset + 1] = (byte) ((val & 0xff00) >> 8);
		buffer[offset + 2] = (byte) ((val & 0xff0000) >> 16);
		buffer[offset + 3] = (byte) ((val & 0xff000000) >> 24);
	}

	/**
	 * Each field is nulled only after its close succeeds; nulling shellStream is what lets the
	 * reader thread exit.
	 */
	public void closeStreams() {
		if (syncStream != null) {
			try {
				syncStream.close();
				syncStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (shellStream != null) {
			try {
				shellStream.close();
				shellStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One lazily created 4096-byte buffer is reused for every chunk: 8 header bytes plus up to
	 * 4088 payload bytes.
	 */
	public final byte[] getBuffer() {
		if (buffer == null) {
			buffer = new byte[4096];
		}
		return buffer;
	}

	/**
	 * The push must complete before the shell is opened; pushApk signals failure with a
	 * RuntimeException, which is caught here and turned into notifyFailure. The reader starts
	 * before the commands are written, so it is already polling when output arrives.
	 */
	public void runInstall() {
		try {
			notifyState(AppState.APP_STATE_DOWNLOADING);
			syncStream = adb.open("sync:");
			pushApk();

			notifyState(AppState.APP_STATE_INSTALLING);
			shellStream = adb.open("shell:");
			startSyncReader();
			shellStream.write("\tsetprop persist.tcl.debug.installapk 1\n");
			// The path must match remotePath in pushApk; -r lets pm replace an app that is already
			// installed.
			shellStream.write("\tpm install -r /data/local/tmp/app-debug.apk\n");
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailure();
		}
	}

	/**
	 * The callback is posted to the main looper, but the streams are closed at once on the calling
	 * thread.
	 */
	public final void notifyFailure() {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onApkInstallFail(apkPath);
				}
			});
		}
		closeStreams();
	}

	/**
	 * Progress is reported as the downloading state, with a percentage from 0 to 100.
	 */
	public final void notifyProgress(final int progress) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onStateChanged(apkPath, AppState.APP_STATE_DOWNLOADING, progress);
				}
			});
		}
	}

	public final void notifyState(final AppState state) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onStateChanged(apkPath, state, 0);
				}
			});
		}
	}

	public final void notifySuccess() {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onApkInstallSuccess(apkPath);
				}
			});
		}
		closeStreams();
	}

	/**
	 * 将文件下载至adb真机内
	 */
	public final void pushApk() {
		String remotePath = "/data/local/tmp/app-debug.apk";
		// Octal literal: 0644 is 420 in decimal.
		int mode = 0644;

		InputStream in = null;
		try {
			byte[] path = remotePath.getBytes("ISO-8859-1");
			byte[] command = buildCommand(SEND_MARKER, path, mode);
			syncStream.write(command);

			File file = new File(apkPath);
			long count = file.length();
			long progress = 0;
			in = new FileInputStream(file);

			// 把 data 标识放在最前
			System.arraycopy(DATA_MARKER, 0, getBuffer(), 0, DATA_MARKER.length);

			int readCount;
			// Reading at offset 8 with at most 4088 bytes keeps header plus payload within the
			// 4096-byte buffer.
			while ((readCount = in.read(getBuffer(), 8, 4088)) != -1) {
				writeLittleEndian(readCount, getBuffer(), 4);// 此处数据长度需要 readCount 而不是整个包的长度
				// A short read is sent as an exact-sized copy, so leftover bytes from an earlier
				// chunk are not transmitted: 1000 bytes read gives a 1008-byte packet.
				if (readCount < 4088) {
					byte[] temp = new byte[readCount + 8];
					System.arraycopy(getBuffer(), 0, temp, 0, temp.length);
					syncStream.write(temp);
				} else {
					syncStream.write(getBuffer());
				}
				progress += readCount;
				// Progress uses cumulative bytes, e.g. 8176 of 16352 gives 50.
				notifyProgress((int) ((float) progress / count * 100.0F));
			}

			in.close();

			// The DONE parameter is the current time in seconds, which the sync protocol takes as
			// the file's modification time.
			long writeCount = System.currentTimeMillis() / 1000;
			byte[] finishHeader = buildHeader(DONE_MARKER, (int) writeCount);

			syncStream.write(finishHeader);
			// Only a reply beginning with OKAY is accepted; anything else becomes an IOException,
			// which is rethrown wrapped.
			byte[] reply = syncStream.read();
			if (reply == null || reply.length < 4 || !"OKAY".equals(new String(reply, 0, 4, "US-ASCII"))) {
				throw new IOException("sync push was not acknowledged");
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 开启一个线程循环读取shellStream返回的输出信息
	 */
	public final void startSyncReader() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdbStream stream;
				// The volatile field is re-read on every pass, so the loop ends once closeStreams
				// nulls it or the stream reports itself closed.
				while ((stream = shellStream) != null && !stream.isClosed()) {
					try {
						String s = new String(stream.read(), "US-ASCII");
						if (!TextUtils.isEmpty(s)) {
							if (s.contains("Success")) {
								notifySuccess();
							} else if (s.contains("Failure")) {
								notifyFailure();
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						break;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					} catch (IOException e) {
						e.printStackTrace();
						// A read error is reported only if this stream is still current; errors
						// that follow an earlier success or failure, after closeStreams has run,
						// are not reported twice.
						if (stream == shellStream) {
							notifyFailure();
						}
						break;
					}
				}
			}
		}).start();
	}
}
