/*
 * Fetches a wallpaper's image over HTTP into the app's external pictures folder, one file per
 * wallpaper id, on a new background thread. The outcome goes to a listener on the main thread.
 * getFile and isFileExist let callers find an earlier download by id without fetching it. The
 * listener can be set once on the instance or passed with each call.
 */
package com.app.walper.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.app.walper.data.Constant;
import com.app.walper.model.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    public interface DownloadListener {
        void onFinish(ResultObj result);
    }

    /**
     * success stays false unless the whole body was written to the file.
     */
    public static class ResultObj {
        public boolean success;
    }

    /**
     * Application context, so a Downloader does not keep an activity alive.
     */
    private Context context;
    private DownloadListener listener;

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the listener given to setDownloadListener; if none was set, the download still runs but
     * nothing is told of the result.
     */
    public void startDownload(Context context, Wallpaper wallpaper) {
        download(context, wallpaper, listener);
    }

    public void startDownload(Wallpaper wallpaper, DownloadListener listener) {
        download(context, wallpaper, listener);
    }

    public static File getFolder(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static File getFile(Context context, long id) {
        // Wallpaper 42 maps to 42.jpg in that folder, so downloading the same id again overwrites
        // the earlier file.
        return new File(getFolder(context), id + ".jpg");
    }

    public static boolean isFileExist(Context context, long id) {
        return getFile(context, id).exists();
    }

    private void download(Context context, final Wallpaper wallpaper, final DownloadListener listener) {
        final File file = getFile(context, wallpaper.id);
        // Bound to the main looper, so the result can be posted back to the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultObj result = new ResultObj();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(Constant.getURLimgWallpaper(wallpaper.image)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200, such as 404, becomes an exception so that it
                    // takes the failure path.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // Creates the folder on first use; the boolean result is ignored, and a
                    // failure shows up as an exception when the file is opened.
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    } finally {
                        // Both streams are closed even when a read or write throws, before the
                        // catch below deletes the file.
                        out.close();
                        in.close();
                    }
                    // Reached only after the copy loop hits end of stream without error.
                    result.success = true;
                } catch (Exception e) {
                    file.delete(); // no partial file
                } finally {
                    if (conn != null) conn.disconnect();
                }
                // Posted on failure as well, so the listener hears back once per download.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onFinish(result);
                    }
                });
            }
        }).start();
    }

}
