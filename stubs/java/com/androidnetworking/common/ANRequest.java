// A stand-in for the Fast Android Networking library (com.androidnetworking), which Maven Central
// does not serve. It holds only the members this app calls: a download runs on its own thread and
// its callbacks arrive on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download starts a new thread of its own instead of going through the library's shared
 * executor, so downloads here are neither queued nor limited in number.
 */
public class ANRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(String.valueOf(e.getMessage()), e));
                        }
                    });
                }
            }
        }, "download " + fileName).start();
    }

    // Writes to a temporary file beside the target and renames it at the end, so a failed download
    // leaves no partial file.
    private void download() throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, fileName);
        File temp = new File(dir, fileName + ".part");
        // As the real library sends it: a space in the path goes percent-encoded.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long sofar = done;
                    if (progressListener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(sofar, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            connection.disconnect();
            temp.delete();
        }
    }

    public static class DownloadBuilder {

        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * The tag is dropped, unlike the library, where the tag lets requests be cancelled as a
         * group.
         */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored as well, whereas the library uses it to order its request queue.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }
}
