package com.zalnera.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native download SDK. downloadOpen copies the bytes of the play URL into the
 * file on a worker thread; getDownloadInfo tells the bytes so far and the total (-1 until the
 * server tells it); downloadClose stops the copy. A failed copy makes getDownloadInfo answer the
 * HTTP status (-2 for an I/O error), as does a closed or unknown handle (-1).
 */
public class MediaSDK {
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, Task> tasks = new ConcurrentHashMap<>();

    public static class Download_Statistic {
        public long total_size;
        public long finish_size;

        @Override
        public String toString() {
            return "Download_Statistic{total_size=" + total_size + ", finish_size=" + finish_size + '}';
        }
    }

    public static class Download_Result {
    }

    public interface Download_Callback {
        void invoke(long errorCode);
    }

    private static class Task {
        volatile long total = -1;
        volatile long finished;
        volatile long error;
        volatile boolean closed;
    }

    /**
     * The stand-in needs no more than the URL it is given to open.
     */
    public static void setPlayInfo(String playUrl, String ppType, String playInfo) {
    }

    /**
     * A handle (> 0), or -1 when the URL or the path is missing.
     */
    public static long downloadOpen(final String url, String format, final String path, final Download_Callback callback) {
        if (url == null || url.isEmpty() || path == null || path.isEmpty()) {
            return -1;
        }
        final long handle = lastHandle.incrementAndGet();
        final Task task = new Task();
        tasks.put(handle, task);
        new Thread(() -> {
            try {
                URLConnection conn = new URL(url).openConnection();
                if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() != 200) {
                    task.error = ((HttpURLConnection) conn).getResponseCode();
                } else {
                    task.total = conn.getContentLengthLong();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0 && !task.closed; ) {
                            out.write(buf, 0, n);
                            task.finished += n;
                        }
                    }
                    if (!task.closed) {
                        task.total = task.finished;
                    }
                }
            } catch (IOException e) {
                task.error = -2;
            }
            if (!task.closed && callback != null) {
                callback.invoke(task.error);
            }
        }, "download-" + handle).start();
        return handle;
    }

    public static long getDownloadInfo(long handle, Download_Statistic statistic) {
        Task task = tasks.get(handle);
        if (task == null) {
            return -1;
        }
        if (task.error != 0) {
            return task.error;
        }
        statistic.total_size = task.total;
        statistic.finish_size = task.finished;
        return 0;
    }

    /**
     * 0 once every byte is in the file, else -1.
     */
    public static long getDownloadResult(long handle, Download_Result result) {
        Task task = tasks.get(handle);
        return task != null && task.error == 0 && task.total >= 0 && task.finished == task.total ? 0 : -1;
    }

    /**
     * Stops the copy; closing twice does nothing more.
     */
    public static void downloadClose(long handle) {
        Task task = tasks.remove(handle);
        if (task != null) {
            task.closed = true;
        }
    }
}
