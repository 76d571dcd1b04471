/*
 * A NanoHTTPD server with one static instance. startServer collects the shared storage roots,
 * binds port 0 so the system picks a free one, and publishes the address in urlPrefix and
 * Constants.PREFIX for building media links. Every request goes through serve: download paths go
 * to serveDownload, and any other path is taken as an absolute file name and checked by isShared
 * against the roots. Pictures go out compressed when ImageCompressor returns bytes. Everything
 * else, and pictures it declines, goes through serveFile with the request's Range header.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

import org.yy.mediaserver.ImageCompressor;

/**
 * The phone's HTTP server that lets the TV fetch local pictures, videos and music:
 * GET urlPrefix + encoded absolute path, or a download as Constants.PREFIX + encoded url. Large
 * pictures are sent shrunk; other files honour a Range request (206). Only files on the phone's
 * shared storage volumes are served, not the app's private data. It listens on a free port of the
 * Wi-Fi address (127.0.0.1 without Wi-Fi).
 */
public class MediaServer extends NanoHTTPD {
    public static String urlPrefix;
    /**
     * Non-null only while a started server runs; startServer and stopServer change it under the
     * class lock.
     */
    public static MediaServer server;
    /** Canonical roots of the shared storage volumes, e.g. "/storage/emulated/0/". */
    public static final List<String> roots = new ArrayList<>();

    public MediaServer() {
        super(0);
    }

    public static synchronized void startServer(Context context) {
        if (server != null) {
            return;
        }
        try {
            // The roots are rebuilt on each start, so a volume mounted since the last start is
            // included.
            roots.clear();
            roots.add(Environment.getExternalStorageDirectory().getCanonicalPath() + "/");
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir != null) {
                    // Each app files dir looks like "<volume>/Android/data/<package>/files", and
                    // the part before "/Android/data/" is that volume's root, e.g.
                    // "/storage/ABCD-1234/". The trailing slash keeps a root from matching a
                    // sibling such as "/storage/emulated/01".
                    roots.add(dir.getCanonicalPath().split("/Android/data/")[0] + "/");
                }
            }
            MediaServer mediaServer = new MediaServer();
            mediaServer.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
            // Stored only after start succeeds; on IOException it stays null and a later call
            // tries again.
            server = mediaServer;
            urlPrefix = "http://" + getHost(context) + ":" + mediaServer.getListeningPort();
            Constants.PREFIX = urlPrefix + Constants.DOWNLOAD_PATH;
            LogUtil.d("MediaServer at " + urlPrefix);
        } catch (IOException e) {
            LogUtil.e("MediaServer start failed " + e);
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static String getHost(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "127.0.0.1";
        }
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getUri().startsWith(Constants.DOWNLOAD_PATH)) {
            // What follows DOWNLOAD_PATH is the task url that serveDownload looks up.
            return serveDownload(session.getUri().substring(Constants.DOWNLOAD_PATH.length()));
        }
        File file = new File(session.getUri());
        // A missing file, a directory or anything outside the shared roots gets the same 404.
        if (!file.isFile() || !isShared(file)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        String name = file.getName();
        // Everything after the last dot, lower-cased; a name without a dot uses the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = "application/octet-stream";
        }
        try {
            if (mime.startsWith("image/")) {
                byte[] data = ImageCompressor.compressFileAuto(file);
                // A null result falls through to the plain file response.
                if (data != null) {
                    return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
                }
            }
            return serveFile(file, mime, session.getHeaders().get("range"));
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    public static boolean isShared(File file) {
        try {
            // The canonical path resolves ".." and symbolic links before the prefix check, so
            // "/storage/emulated/0/../../x" is judged as "/storage/x".
            String path = file.getCanonicalPath();
            for (String root : roots) {
                if (path.startsWith(root)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtil.e("MediaServer path " + e);
        }
        return false;
    }

    /**
     * A download by its original url: redirects to its file (for a playlist its local.m3u8, whose
     * segment paths are relative to it).
     */
    public final Response serveDownload(String url) {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        if (manager != null) {
            for (DownloadTask task : manager.getAllTasks()) {
                // The first task whose url matches exactly wins. The redirect target is then
                // served by serve as a local file.
                if (task.getUrl().equals(url)) {
                    Response response = newFixedLengthResponse(Response.Status.REDIRECT, MIME_PLAINTEXT, "");
                    response.addHeader("Location", urlPrefix + PathEncoder.encode(task.download.getFilePath()));
                    return response;
                }
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    /**
     * The whole file, or with "bytes=start-[end]" that part of it.
     */
    public final Response serveFile(File file, String mime, String range) throws IOException {
        long length = file.length();
        InputStream in = new FileInputStream(file);
        if (range != null && range.startsWith("bytes=")) {
            // The -1 limit keeps the empty part after a trailing dash, so "500-" splits into "500"
            // and "".
            String[] bounds = range.substring(6).split("-", -1);
            try {
                long start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
                // An open end means the last byte, e.g. "bytes=500-" on a 1000-byte file gives 500
                // to 999.
                long end = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Long.parseLong(bounds[1].trim()) : length - 1;
                // Example: "bytes=-100" on 1000 bytes gives start 900 and end 999.
                if (bounds[0].isEmpty() && bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    // "bytes=-N" asks for the last N bytes.
                    start = Math.max(0, length - end);
                    end = length - 1;
                }
                // An end past the file is cut to its last byte. A start beyond it, e.g.
                // "bytes=2000-" on 1000 bytes, then fails the next check and gets 416 with the
                // full length.
                end = Math.min(end, length - 1);
                if (start > end) {
                    in.close();
                    Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    response.addHeader("Content-Range", "bytes */" + length);
                    return response;
                }
                long skipped = 0;
                // skip may move fewer bytes than asked, so it repeats until the stream reaches
                // start.
                while (skipped < start) {
                    skipped += in.skip(start - skipped);
                }
                // The stream, now at start, is sent with exactly end - start + 1 bytes, e.g. 900
                // to 999 sends 100.
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                return response;
            } catch (NumberFormatException e) {
                // A malformed range gets the whole file.
            }
        }
        // Also reached after a malformed range, reusing the stream opened above, still at position
        // 0.
        Response response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }
}
