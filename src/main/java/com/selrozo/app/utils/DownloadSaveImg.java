/*
 * Downloads an image on a new thread, streams it to a file and then shows a toast on the main
 * thread saying whether it was saved. The file name is a millisecond timestamp, "_" and a cleaned
 * last segment of the url. A partly written file is deleted when any step fails.
 */
package com.selrozo.app.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a remote image into the app's pictures folder
 * (getExternalFilesDir(Environment.DIRECTORY_PICTURES)).
 */
public class DownloadSaveImg {

    public static void downloadImg(Context context, String url) {
        // The thread and the posted toast keep the application context rather than the one passed
        // in, which may be an activity that closes before the download ends.
        Context appContext = context.getApplicationContext();
        // The toast must be shown from the main thread, so the result is posted through this
        // handler.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = null;
            boolean saved = false;
            try {
                File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The directory is null when external storage is not available. When it cannot be
                // created either, nothing is written, saved stays false and the failure toast is
                // shown.
                if (dir != null && (dir.exists() || dir.mkdirs())) {
                    // The timestamp prefix keeps repeated saves of the same url from overwriting
                    // each other, as in "12345_b.jpg" for ".../a/b.jpg?x=1".
                    file = new File(dir, System.currentTimeMillis() + "_" + fileName(url));
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        // Set only after the whole stream is copied, so an exception in the middle
                        // of the copy leaves it false.
                        saved = true;
                    } finally {
                        connection.disconnect();
                    }
                }
            } catch (Exception e) {
                Log.d("mfDebug", "downloadImg " + url + ": " + e);
            }
            // Removes the partial file left behind by a failed copy.
            if (!saved && file != null) file.delete();
            boolean result = saved;
            handler.post(() -> Utils.toastShow(appContext, result ? "图片已保存" : "图片保存失败"));
        }).start();
    }

    //文件名取url最后一段,没有扩展名时补.png
    private static String fileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".")) name = name + ".png";
        return name;
    }
}
