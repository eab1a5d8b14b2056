/*
 * Downloads one URL into a file on a separate thread. It writes to a sibling .tmp file and renames
 * it to the target only after the byte count checks out. start creates the thread unless one is
 * still alive. pause sets a volatile flag that the copy loop checks between reads, and leaves the
 * partial .tmp so the next start requests the rest with a Range header. The listener receives
 * progress, speed and state changes on the download thread. The Context argument is not read.
 */
package cn.evtelix.support.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单个文件下载：后台线程把 url 写入 文件名.tmp，完成后改名为目标文件；pause 后再 start 从断点续传
 */
public class DownloadJob {

    /**
     * These states go to the listener: WAIT on start, DOWNLOADING once the response is accepted,
     * then FINISHED, ERROR or PAUSE.
     */
    public static final int STATE_WAIT = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_ERROR = 5;

    private static final String TAG = "DownloadJob";

    private final String url;
    private final File file;
    private final int id;
    private int type;
    private String name;
    private DownloadJobListener listener;
    /**
     * Written by the download thread and read by getProgress on any thread, hence volatile.
     */
    private volatile int progress;
    private volatile boolean paused;
    private Thread thread;

    public DownloadJob(Context context, String url, File file, int id) {
        this.url = url;
        this.file = file;
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloadJobListener(DownloadJobListener listener) {
        this.listener = listener;
    }

    /**
     * @return 0-100
     */
    public int getProgress() {
        return progress;
    }

    public synchronized void start() {
        // start is ignored while a download thread is still alive, including a paused thread that
        // has not yet returned from its read.
        if (thread != null && thread.isAlive()) {
            return;
        }
        paused = false;
        setState(STATE_WAIT);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "download-" + id);
        thread.start();
    }

    public synchronized void pause() {
        if (thread != null && thread.isAlive()) {
            // The thread stops at its next loop check, but the PAUSE state is reported at once on
            // the caller's thread.
            paused = true;
            setState(STATE_PAUSE);
        }
    }

    private void download() {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            // Bytes already on disk from an earlier attempt set the resume offset.
            long done = tmp.exists() ? tmp.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                // For example, a 4000-byte .tmp file requests bytes=4000-.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("http " + code);
            }
            // A 200 reply carries the whole file, so the .tmp is overwritten from byte 0; only a
            // 206 reply appends.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            // For example, 4000 bytes done plus a 206 content length of 6000 gives a total of
            // 10000. An unknown length gives -1, and progress then stays 0 until the download
            // finishes.
            long total = length < 0 ? -1 : done + length;
            setState(STATE_DOWNLOADING);
            byte[] buf = new byte[16 * 1024];
            long lastTime = System.currentTimeMillis();
            long lastDone = done;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp, append)) {
                int n;
                while (!paused && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Listener updates are limited to one every 500 ms, plus one when the last
                    // byte arrives.
                    if (now - lastTime >= 500 || done == total) {
                        progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Speed is in KB/s over the interval: 512000 bytes in 500 ms gives 512000
                        // * 1000 / 1024 / 500 = 1000.
                        long speed = (done - lastDone) * 1000 / 1024 / Math.max(1, now - lastTime);
                        lastTime = now;
                        lastDone = done;
                        if (listener != null) {
                            listener.onDownloading(this, speed);
                        }
                    }
                }
            }
            // A pause skips the rename and the state change; the partial .tmp stays for the next
            // resume.
            if (paused) {
                return;
            }
            // Fails when fewer bytes than a known length arrived, or when the old target can't be
            // deleted or the rename fails. In each case the .tmp is kept.
            if ((total > 0 && done != total) || (file.exists() && !file.delete()) || !tmp.renameTo(file)) {
                throw new IllegalStateException("incomplete download " + done + "/" + total);
            }
            progress = 100;
            setState(STATE_FINISHED);
        } catch (Exception e) {
            Log.e(TAG, name + " type " + type + " download failed: " + e);
            // An exception during a pause is only logged, so the listener's last state stays
            // PAUSE.
            if (!paused) {
                setState(STATE_ERROR);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void setState(int newState) {
        if (listener != null) {
            listener.onDownloadStateChanged(this, newState);
        }
    }
}
