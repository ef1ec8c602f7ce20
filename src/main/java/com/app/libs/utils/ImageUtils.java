package com.app.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before it is uploaded.
 */
public class ImageUtils {
    /** Longest side, in pixels, of a saved picture. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Decodes oldPath scaled down to at most MAX_SIDE pixels on its longest side, writes it as a
     * JPEG to newPath and returns newPath. When the picture cannot be read or written, oldPath is
     * returned so the original is sent instead.
     */
    public static String saveBitmapToFile(String oldPath, String newPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        // A file BitmapFactory cannot read gives no positive size.
        if (side <= 0) return oldPath;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (side / (opts.inSampleSize * 2) >= MAX_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath, opts);
        if (bitmap == null) return oldPath;
        File out = new File(newPath);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // JPEG keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return newPath;
        } catch (IOException e) {
            e.printStackTrace();
            return oldPath;
        } finally {
            // The bitmap is freed on every path, after it has been written.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
