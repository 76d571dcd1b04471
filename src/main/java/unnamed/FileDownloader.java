/*
 * Downloads a URL over HttpURLConnection into a named file under the app's external directory and
 * reports to a DownloadListener. download() blocks the calling thread; downloadInBackground() runs
 * it on a new thread, so callbacks then arrive off the caller's thread. With no listener, nothing
 * is done. Success calls onComplete with the file's absolute path, any exception goes once to
 * onError, and both streams are closed afterwards in every case.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.yy.cast.GUApp;

public class FileDownloader {


    public String url;
    public String fileName;
    public DownloadListener listener;

    public FileDownloader(String url, String fileName, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    public void download() {
        if (listener == null) {
            return;
        }
        HttpURLConnection conn;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            String urlStr = this.url;
            LogUtil.i("urlStr = " + urlStr);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(1000 * 60);
            conn.setConnectTimeout(1000 * 30);
            conn.setRequestMethod("GET");
            // Asking for identity encoding requests an uncompressed body, so the reported content
            // length should match the bytes written.
            conn.setRequestProperty("Accept-Encoding", "identity");
            LogUtil.i("code = " + conn.getResponseCode());
            in = conn.getInputStream();
            int fileSize = conn.getContentLength();
            LogUtil.i("fileSize = " + fileSize);
            // A missing or zero length (-1 or 0) triggers onUnknownLength, but the download still
            // goes on, just without progress reports.
            if (fileSize <= 0) {
                listener.onUnknownLength();
            }
            File externalDir = CommonUtils.getExternalDir(GUApp.appContext, null);
            File file = new File(externalDir, fileName);
            // An existing file with the same name is deleted, and a new one is written in its
            // place.
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 1];
            int readLen;
            int process = 0;
            // read returns -1 at end of stream; the > 0 test also ends the loop on a zero-length
            // read.
            while ((readLen = in.read(buffer)) > 0) {
                out.write(buffer, 0, readLen);
                process += readLen;
                // Progress is the percentage of bytes received so far, e.g. 512 of 2048 bytes
                // gives (512 / 2048f) * 100 = 25.
                if (fileSize > 0) {
                    // 不断更新下载进度
                    listener.onProgress((int) ((process / (float) fileSize) * 100));
                }
            }
            listener.onComplete(file.getAbsolutePath());
            LogUtil.i("down load file complete");
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void downloadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    public interface DownloadListener {

        void onProgress(int value);

        void onError(String msg);

        void onComplete(String path);

        void onUnknownLength();
    }

}
