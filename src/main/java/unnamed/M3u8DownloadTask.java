/*
 * Runs one HLS download on its own thread. start, pause, resume and delete only move the status
 * and the running flag, while startWorker launches download(). That method fetches the playlist,
 * rewrites it to local names and saves each file through fetchFile. A generation counter ties each
 * worker to the start that made it: a new worker first waits for the old one to end, and any
 * worker stops at its next check once running is cleared or a newer generation exists. The status
 * becomes 1 on start, 0 on resume, 2 once the playlist is parsed, 4 when every segment is on disk,
 * 5 after an I/O failure, 3 on pause and -1 on delete.
 */
package unnamed;

import org.yy.cast.base.download.bean.Download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads an HLS playlist: the media playlist is saved as original.m3u8 (a master playlist is
 * followed to its first stream, kept as the redirect url), the key and the segments go into the
 * task's folder (segments under ts/, each finished one listed in over.list so a restart skips it),
 * and local.m3u8 points at the local copies. States as in DownloadTask2.
 */
public class M3u8DownloadTask extends DownloadTask {
    /**
     * Captures the quoted value of a URI attribute, e.g. key.bin in
     * #EXT-X-KEY:METHOD=AES-128,URI="key.bin". The group's bounds are used to splice in the local
     * name.
     */
    public static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]+)\"");

    /**
     * Cleared by pause and delete so the worker stops at its next check.
     */
    public volatile boolean running;

    /**
     * Raised by each startWorker; a worker whose number no longer matches has been replaced and
     * must stop.
     */
    private volatile int generation;

    private volatile Thread worker;

    public M3u8DownloadTask(Download download) {
        super(download);
    }

    @Override
    public String getKey() {
        return getId();
    }

    @Override
    public void start() {
        int s = getStatus();
        // Only statuses 0, 1 and 2 may start; a task in status 3 or 5 goes through resume instead.
        if (s != 0 && s != 1 && s != 2) return;
        setStatus(1);
        startWorker();
    }

    @Override
    public void pause() {
        int s = getStatus();
        if (s != 0 && s != 1 && s != 2) return;
        running = false;
        setStatus(3);
    }

    @Override
    public void resume() {
        int s = getStatus();
        // Accepts statuses 3 and 5 only and restarts with a fresh worker. The over.list on disk
        // lets that worker skip finished segments.
        if (s != 3 && s != 5) return;
        setStatus(0);
        startWorker();
    }

    @Override
    public void delete() {
        setStatus(-1);
        running = false;
        BackgroundTasks.execute(() -> FileUtils.deleteRecursively(getDir()));
    }

    public final File getDir() {
        return new File(StorageDirs.getAppDownloadDir(), getName());
    }

    public final void startWorker() {
        running = true;
        // Example: start gives generation 1. Pause then resume gives 2, whose thread joins worker
        // 1 before downloading. Worker 1 sees the changed generation and returns at its next
        // check, so one task's downloads run one after another.
        final int gen = ++generation;
        Thread previous = worker;
        Thread thread = new Thread(() -> {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    // An interrupted wait gives up without downloading.
                    return;
                }
            }
            // A worker that a later start replaced while it waited does not run at all.
            if (gen == generation) {
                download();
            }
        }, "m3u8-" + getId());
        worker = thread;
        thread.start();
    }

    private boolean active(int gen) {
        return running && gen == generation;
    }

    public final void download() {
        // Captured here so every later check compares against this run's own generation.
        int gen = generation;
        try {
            File dir = getDir();
            File tsDir = new File(dir, Download.NAME_TS_DIRECTORY);
            tsDir.mkdirs();
            // A stored redirect url skips the master playlist on a restart.
            String playlistUrl = download.getRedirectUrl() != null ? download.getRedirectUrl() : getUrl();
            String playlist = fetchText(playlistUrl);
            if (playlist.contains("#EXT-X-STREAM-INF")) {
                playlistUrl = new URL(new URL(playlistUrl), firstUri(playlist)).toString();
                download.setRedirectUrl(playlistUrl);
                playlist = fetchText(playlistUrl);
            }
            FileUtils.writeFile(playlist, new File(dir, Download.NAME_ORIGINAL));

            List<String> segments = new ArrayList<>();
            StringBuilder local = new StringBuilder();
            for (String line : playlist.split("\r?\n")) {
                String text = line.trim();
                if (text.startsWith("#EXT-X-KEY")) {
                    Matcher m = KEY_URI.matcher(text);
                    if (m.find()) {
                        fetchFile(new URL(new URL(playlistUrl), m.group(1)).toString(), new File(dir, Download.NAME_KEY));
                        text = text.substring(0, m.start(1)) + Download.NAME_KEY + text.substring(m.end(1));
                    }
                } else if (!text.isEmpty() && !text.startsWith("#")) {
                    segments.add(new URL(new URL(playlistUrl), text).toString());
                    // The n-th segment line, counting from 1, becomes NAME_TS_DIRECTORY/n.ts in
                    // local.m3u8, matching the file name the download loop uses.
                    text = Download.NAME_TS_DIRECTORY + "/" + segments.size() + ".ts";
                }
                local.append(text).append('\n');
            }
            download.setTsCount(segments.size());
            download.setM3u8Downloaded(true);
            // A task paused or deleted during parsing returns here without touching its status.
            if (!active(gen)) return;
            setStatus(2);

            File overList = new File(dir, Download.NAME_OVER_LIST);
            Set<String> over = new HashSet<>();
            if (overList.exists()) {
                // over.list holds one finished file name per line, loaded into a set so those
                // segments are not fetched again.
                for (String done : FileUtils.readFile(overList).split("\n")) {
                    over.add(done.trim());
                }
            }
            long bytes = 0;
            for (int i = 0; i < segments.size(); i++) {
                if (!active(gen)) return;
                String name = (i + 1) + ".ts";
                File ts = new File(tsDir, name);
                if (!over.contains(name)) {
                    fetchFile(segments.get(i), ts);
                    over.add(name);
                    // The whole list is rewritten after each segment, so a stop loses at most the
                    // segment in flight. Because fetchFile renames only a complete file, every
                    // listed name has one on disk.
                    FileUtils.writeFile(String.join("\n", over), overList);
                }
                // Bytes add up every segment on disk, skipped ones included, so a resumed task
                // shows its full progress at once.
                bytes += ts.length();
                setCurrentBytes(bytes);
                // Integer percent of segments done, e.g. segment 3 of 7 gives 300 / 7 = 42.
                setPercent((i + 1) * 100 / segments.size());
                notifyUpdated();
            }
            // local.m3u8 is written only after every segment exists.
            FileUtils.writeFile(local.toString(), new File(dir, Download.NAME_LOCAL));
            if (active(gen)) {
                setStatus(4);
            }
        } catch (IOException e) {
            LogUtil.e("m3u8 download failed " + e);
            // A failure after pause or delete leaves that status alone.
            if (active(gen)) {
                setStatus(5);
            }
        }
        // Only the newest worker clears running, so a replaced one cannot stop its successor.
        if (gen == generation) {
            running = false;
        }
    }

    /**
     * Returns the first line that is neither empty nor a tag, trimmed, or "" when the playlist has
     * none.
     */
    public static String firstUri(String playlist) {
        for (String line : playlist.split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                return line.trim();
            }
        }
        return "";
    }

    public static String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8; the connection is closed even on
            // failure.
            return new String(readAll(in), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes to a temporary file first, so a broken transfer never leaves a partial segment.
     */
    public static void fetchFile(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        // A failed rename is raised as an IOException, so the caller treats the file as not
        // fetched.
        if (!tmp.renameTo(target)) {
            throw new IOException("rename " + tmp);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
