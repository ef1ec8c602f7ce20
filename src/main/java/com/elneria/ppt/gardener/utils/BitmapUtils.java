package com.elneria.ppt.gardener.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pingan.ai.paverify.utils.FileUtil;

/**
 * Bitmap conversions for the face photo screens.
 */
public class BitmapUtils {

    /**
     * Returns whatever FileUtil.bitmapToBytes returns for this bitmap, unchanged.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        return FileUtil.bitmapToBytes(bitmap);
    }

    /**
     * Returns null for missing or undecodable bytes.
     */
    public static Bitmap getBitmapFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // An empty array returns null here and never reaches the decoder.
        if (bytes == null || bytes.length == 0) return null;
        if (opts != null) return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes the bitmap as JPEG to name.jpg on external storage and returns its path, or null
     * when it cannot be written.
     */
    public static String saveMyBitmap(String name, Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The path is computed after the flush, but the finally block still closes the stream
            // before the caller receives it.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // out stays null when the FileOutputStream constructor throws, so only a stream that
            // was opened is closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
