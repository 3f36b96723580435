// Stand-in for the com.android.pc IOC helper library: small working replacement of its file downloader.
// Background download of url to savePath: threadNum Range parts when the server answers a Range request with 206 and
// a length, else one stream. Posts FileResultEntity on EventBus: 0 + progress while loading, 3 done, 2 failed.
package com.android.pc.ioc.download;

import android.util.Log;

import com.android.pc.ioc.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

public class FileLoaderManager {

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final File file;
    private final AtomicLong done = new AtomicLong();
    private long total = -1;
    private int lastProgress = -1;

    private FileLoaderManager(String url, String savePath) {
        this.url = url;
        this.file = new File(savePath);
    }

    public static void download(String url, String savePath, final int threadNum) {
        final FileLoaderManager job = new FileLoaderManager(url, savePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = job.load(Math.max(1, threadNum));
                } catch (Exception e) {
                    Log.w("FileLoaderManager", "download " + job.url + " failed: " + e);
                    ok = false;
                }
                EventBus.getDefault().post(new FileResultEntity(ok ? 3 : 2, ok ? 100 : 0));
            }
        }, "FileLoaderManager").start();
    }

    private boolean load(int parts) throws Exception {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        file.delete();
        HttpURLConnection conn = open(0, -1);
        int code = conn.getResponseCode();
        total = conn.getContentLength();
        if (code == 206 && total > 0 && parts > 1) {
            conn.disconnect();
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(total);
            raf.close();
            final boolean[] ok = new boolean[parts];
            Thread[] threads = new Thread[parts];
            long size = (total + parts - 1) / parts;
            for (int i = 0; i < parts; i++) {
                final int index = i;
                final long start = i * size;
                final long end = Math.min(total, start + size) - 1;
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ok[index] = start > end || copy(open(start, end), start, 206);
                        } catch (IOException e) {
                            Log.w("FileLoaderManager", "part " + index + " failed: " + e);
                        }
                    }
                });
                threads[i].start();
            }
            for (int i = 0; i < parts; i++) {
                threads[i].join();
                if (!ok[i]) {
                    return false;
                }
            }
            return done.get() == total;
        }
        return copy(conn, 0, code) && (total <= 0 || done.get() == total);
    }

    private HttpURLConnection open(long start, long end) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestProperty("Range", "bytes=" + start + "-" + (end < 0 ? "" : String.valueOf(end)));
        return conn;
    }

    /** Writes the body of conn at pos; false unless the response code is 2xx (206 for a part). */
    private boolean copy(HttpURLConnection conn, long pos, int code) throws IOException {
        try {
            int actual = conn.getResponseCode();
            if (actual / 100 != 2 || (code == 206 && actual != 206)) {
                return false;
            }
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.seek(pos);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    progress(done.addAndGet(n));
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private synchronized void progress(long bytes) {
        int p = total > 0 ? (int) (bytes * 100 / total) : 0;
        if (p != lastProgress) {
            lastProgress = p;
            EventBus.getDefault().post(new FileResultEntity(0, p));
        }
    }
}
