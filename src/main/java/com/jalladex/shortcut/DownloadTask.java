/*
 * Downloads run one at a time on a shared background thread. download() queues a job that calls
 * onDownloadStart, copies the URL's body into the file and reports the running byte count through
 * onProgressUpdate, then calls onDownloadComplete with whether the copy finished. Subclasses must
 * supply onProgressUpdate and may override the two other hooks. All three hooks run on the
 * executor's thread, never the caller's. A failed or stopped download deletes what was written to
 * the file.
 */
package com.jalladex.shortcut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class DownloadTask {

    /**
     * Every DownloadTask shares this executor, so downloads queue and run in submit order. Its
     * default thread factory names the thread "pool-N-thread-1".
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    void onDownloadStart() {
    }

    /** Gets the bytes done and the total, as Longs; returns true to stop the download. **/
    abstract boolean onProgressUpdate(Object... values);

    /** Gets Boolean.TRUE when the file was downloaded, else Boolean.FALSE. **/
    void onDownloadComplete(Object... params) {
    }

    void download(final String url, final File file) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                onDownloadStart();
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status but 200 goes to the catch below, so the file is deleted and
                    // success stays false.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    // This is -1 when the server sends no length, and that -1 is what
                    // onProgressUpdate then gets as the total.
                    long total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            // done is cumulative: a 2048-byte body read in one chunk reports
                            // (2048, 2048). Throwing reuses the failure path, which deletes the
                            // partial file.
                            if (onProgressUpdate(done, total)) {
                                throw new IOException("Download stopped: " + url);
                            }
                        }
                        success = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
                // This is reached after both success and IOException, so the hook always gets a
                // Boolean.
                onDownloadComplete(success);
            }
        });
    }
}
