/*
 * Stand-in for the outside library me.shaohui.advancedluban (AdvancedLuban; no registry serves it),
 * written from the app's callers: Luban.compress(context, file).setMaxSize(300).setMaxHeight(1920)
 * .setMaxWidth(1080).setCompressFormat(JPEG).putGear(4).asObservable().subscribe(Consumer<File>)
 * with RxJava 2.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Compresses one image: decodes it scaled down to fit maxWidth x maxHeight, turns it upright by
 * its EXIF orientation, and writes it in the asked format to the app's cache directory, lowering
 * the quality until the file is at most maxSize KB (when a max size is set). Only the custom gear
 * (4, the one the app uses) is implemented, so the gear is not kept.
 */
public class Luban {

    private final Context mContext;
    private final File mFile;
    private int mMaxSize;
    private int mMaxWidth;
    private int mMaxHeight;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

    private Luban(Context context, File file) {
        mContext = context.getApplicationContext();
        mFile = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban putGear(int gear) {
        return this;
    }

    /** Largest size of the result in KB; 0 means no limit. */
    public Luban setMaxSize(int size) {
        mMaxSize = size;
        return this;
    }

    public Luban setMaxWidth(int width) {
        mMaxWidth = width;
        return this;
    }

    public Luban setMaxHeight(int height) {
        mMaxHeight = height;
        return this;
    }

    public Luban setCompressFormat(Bitmap.CompressFormat format) {
        mCompressFormat = format;
        return this;
    }

    /** Compresses on the computation scheduler and delivers the file on the main thread. */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressImage();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    private File compressImage() throws IOException {
        String path = mFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode image " + path);
        }
        int maxWidth = mMaxWidth > 0 ? mMaxWidth : Integer.MAX_VALUE;
        int maxHeight = mMaxHeight > 0 ? mMaxHeight : Integer.MAX_VALUE;

        // inSampleSize: the largest power of two that still leaves the image at least the asked size.
        float fit = Math.min(1f, Math.min(maxWidth / (float) options.outWidth, maxHeight / (float) options.outHeight));
        int sample = 1;
        while (sample * 2 * fit <= 1f) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + path);
        }

        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation(path));
        if (!matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(mCompressFormat, quality, stream);
        while (mMaxSize > 0 && stream.size() > mMaxSize * 1024 && quality > 10) {
            quality -= 10;
            stream.reset();
            bitmap.compress(mCompressFormat, quality, stream);
        }
        bitmap.recycle();

        File dir = new File(mContext.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "." + extension());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            stream.writeTo(fos);
        }
        return out;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int rotation(String path) throws IOException {
        int orientation;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private String extension() {
        switch (mCompressFormat) {
            case PNG:
                return "png";
            case JPEG:
                return "jpg";
            default:
                return "webp";
        }
    }
}
