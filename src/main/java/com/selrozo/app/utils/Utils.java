/*
 * Static helpers for screens: toasts, image loading, keyboard control, permission checks, money
 * parsing, dp conversion, mime types and current-date strings. Plain ImageViews are filled by a
 * three-thread pool. The result goes back through a main-thread handler and is applied only if the
 * view still wants that url. Each date getter formats the current time with its own pattern.
 */
package com.selrozo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

    /**
     * Posts downloaded bitmaps back to the main thread, where views may be touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService imgExecutor = Executors.newFixedThreadPool(3);

    /**
     * Holds the url each plain ImageView asked for last. The keys are weak, so an entry goes away
     * once its view is no longer referenced elsewhere.
     */
    private static final Map<ImageView, String> imgUrls = new WeakHashMap<>();

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the image at url. A SimpleDraweeView goes through Fresco; a plain ImageView is filled
     * from a background download. The url is kept per view (not as its tag, which callers use for
     * row positions) so a recycled row does not get an older image.
     */
    public static void loadImg(Context context, String url, ImageView imageView) {
        if (imageView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) imageView).setImageURI(url);
            return;
        }
        // Recorded before the empty check, so clearing a view also makes any download still
        // pending for it fail the url check below.
        imgUrls.put(imageView, url);
        if (url == null || url.length() == 0) {
            // An empty url clears the old image at once, with no download.
            imageView.setImageBitmap(null);
            return;
        }
        imgExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream gives null for data that is not an image; then nothing is set
                    // and the view keeps its current image.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.d("mfDebug", "loadImg " + url + ": " + e);
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                // Example: a recycled view asks for A and then for B, and A finishes last. The map
                // now holds B, so A's bitmap is dropped.
                if (result != null && url.equals(imgUrls.get(imageView))) {
                    imageView.setImageBitmap(result);
                }
            });
        });
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window will do, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when every permission is granted. Otherwise asks for them (the answer goes to the
     * activity's onRequestPermissionsResult) and returns false.
     */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        // Stops at the first permission that is missing and requests the whole array, including
        // the ones already granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * The amount typed in a money field; 0 while the text is no number yet (empty, a lone ".").
     */
    public static double parseMoney(String text) {
        try {
            // Example: "12.5" gives 12.5, while "" or "." throw NumberFormatException and give 0.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Mime type from the file extension, "application/octet-stream" when unknown.
     */
    public static String getMimeType(String path) {
        String type = null;
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            // The extension is lower-cased so "photo.JPG" finds the same type as "photo.jpg".
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (type == null) {
            // Used when there is no dot or MimeTypeMap does not know the extension.
            type = URLConnection.guessContentTypeFromName(path);
        }
        return type == null ? "application/octet-stream" : type;
    }

    private static String now(String pattern) {
        // A new SimpleDateFormat on every call, because one instance must not be shared between
        // threads. Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    //yyyy-MM-dd
    public static String getNowDate() {
        return now("yyyy-MM-dd");
    }

    public static String getNowDateYear() {
        return now("yyyy");
    }

    //1-12
    public static String getNowDateMonth() {
        // "MM" is zero-padded, so March gives "03".
        return now("MM");
    }

    public static String getNowDateDay() {
        // "dd" is zero-padded too, from "01" to "31".
        return now("dd");
    }

    //yyyy-MM-dd HH:mm:ss
    public static String getNowDateTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }
}
