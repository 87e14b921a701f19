package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file over HTTP on the calling thread. A start above 0 resumes: the bytes
 * from start on are requested and appended when the server sends a partial answer. Codes given
 * to the AppLog: 0 done, 1 network or file error, 2 the server refused (any status but 200 and
 * 206), 3 stopped by the DownloadListener.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int CODE_DONE = 0;
    private static final int CODE_IO_ERROR = 1;
    private static final int CODE_REFUSED = 2;
    private static final int CODE_STOPPED = 3;

    private final String url;
    private final long start;
    private final File file;
    private final AppLog log;
    private final DownloadListener listener;
    private long downloadedSize;

    public FileDownloader(String url, long start, File file, AppLog log, DownloadListener listener) {
        this.url = url;
        this.start = start;
        this.file = file;
        this.log = log;
        this.listener = listener;
    }

    /**
     * True when the whole body was written to the file.
     */
    public boolean download() {
        int code = CODE_DONE;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                Logger.warn(TAG, String.format("download refused, status=[%s]", status));
                code = CODE_REFUSED;
            } else {
                boolean append = start > 0 && status == HttpURLConnection.HTTP_PARTIAL;
                downloadedSize = append ? start : 0L;
                int length = connection.getContentLength();
                if (log != null && length >= 0) {
                    log.onTotalSize(downloadedSize + length);
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                in = connection.getInputStream();
                out = new FileOutputStream(file, append);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (listener != null && !listener.shouldContinue(this)) {
                        code = CODE_STOPPED;
                        break;
                    }
                    out.write(buffer, 0, count);
                    downloadedSize += count;
                    if (log != null) {
                        log.onProgress(downloadedSize);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, String.format("download failed: %s", e));
            code = CODE_IO_ERROR;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }

        boolean success = code == CODE_DONE;
        if (log != null) {
            if (!success) {
                log.onError(code);
            }
            log.onComplete(this, success, code);
        }
        return success;
    }

    /**
     * The bytes the file holds from this download, including the resumed part.
     */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.warn(TAG, String.format("close failed: %s", e));
            }
        }
    }
}
