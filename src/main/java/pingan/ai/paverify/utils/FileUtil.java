/*
 * File helpers: copying the detector's model and license assets into app storage, existence
 * checks, whole-file reads and writes, JPEG encoding of a bitmap and joining byte arrays.
 * copyAllModel, called during controller initialization, runs copy for the three asset names in
 * AceFaceConfig.
 */
package pingan.ai.paverify.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pingan.ai.paverify.config.AceFaceConfig;

/**
 * 文件操作类
 */

public class FileUtil {

    /**
     * 文件是否存在
     */
    public static boolean fileIsExists(String strFile) {
        // Any exception from the check, not just absence, yields false.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 将model文件从 asscts 拷贝到files目录
     */
    public static void copyAllModel(Context context, String path) {
        // copy itself checks path/name again and leaves an existing file untouched, so repeated
        // initialization does not rewrite the assets.
        if (fileIsExists(path + AceFaceConfig.PATH_AUTH_MODEL_FACE) == false) {
            copy(context, AceFaceConfig.PATH_AUTH_MODEL_FACE, path, AceFaceConfig.PATH_AUTH_MODEL_FACE);
        }
        if (fileIsExists(path + AceFaceConfig.PATH_LOCK_LANDMARK) == false) {
            copy(context, AceFaceConfig.PATH_LOCK_LANDMARK, path, AceFaceConfig.PATH_LOCK_LANDMARK);
        }
        if (fileIsExists(path + AceFaceConfig.PATH_LICENSE) == false) {
            copy(context, AceFaceConfig.PATH_LICENSE, path, AceFaceConfig.PATH_LICENSE);
        }
    }

    /**
     * 将指定文件从 asscts 拷贝到指定目录
     */
    private static void copy(Context mContext, String fileName, String path, String saveDirName) {
        String filePathAndName = path + "/" + saveDirName;
        File f = new File(path);
        // mkdir creates only the last directory level, and its result is not checked.
        if (!f.exists()) {
            f.mkdir();
        }

        try {
            f = new File(filePathAndName);
            if (!f.exists()) {
                InputStream is = mContext.getResources().getAssets().open(fileName);
                FileOutputStream fos = new FileOutputStream(f);
                byte[] buffer = new byte[7168];
                int count = 0;
                // Copies in 7168-byte chunks until read returns zero or less, which includes -1 at
                // end of stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将bitMap转化为字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bitMap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Always JPEG at quality 100, the least lossy setting.
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        return bao.toByteArray();
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Result is bt1 then bt2; e.g. lengths 3 and 2 give 5 bytes, with bt2 starting at index 3.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static byte[] read2ByteArray(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The buffer is presized to the file length; an IOException mid-read returns the bytes
        // read so far instead of throwing.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 2048;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            //读取出错时返回已读到的数据
            return bos.toByteArray();
        } finally {
            try {
                // If the FileInputStream failed to open, in is null and there is nothing to close.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }


    public static String readFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file reads as an empty string rather than an error; the content comes from
            // one read call sized to the file length and is decoded as UTF-8.
            return "";
        }
        InputStream is = new FileInputStream(file);
        byte[] bt = new byte[(int) file.length()];
        is.read(bt);
        is.close();
        return new String(bt, "UTF-8");
    }

    public static void saveFile(String text, String path) throws IOException {
        File file = new File(path);
        // An existing file is deleted and rewritten; otherwise missing parent directories are
        // created first. The text is encoded with the platform default charset.
        if (file.exists()) {
            file.delete();
        } else {
            String dir = file.getParent();
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        OutputStream os = new FileOutputStream(file);
        os.write(text.getBytes());
        os.flush();
        os.close();
    }

}
