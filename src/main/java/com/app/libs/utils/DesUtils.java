/*
 * DES helpers that turn strings into Base64 ciphertext and back. Each public method runs its key
 * through getKey to get exactly 8 bytes, builds a SecretKey from a DESKeySpec, and runs a Cipher;
 * encrypt Base64-encodes the cipher output, and decrypt Base64-decodes its input first. The
 * one-argument variants pass a null key to getKey, so they and the two-argument variants are
 * interchangeable only when the keys normalize to the same 8 bytes.
 */
package com.app.libs.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Des加解密工具类
 */
public class DesUtils {

    private static final String DES = "DES";
    /**
     * DES keys are 8 bytes, and DESKeySpec reads exactly the first 8 bytes of the array it is
     * given, so getKey pads or cuts to this length.
     */
    private static final int key_length = 8;

    /**
     * Demonstrates a round trip: it prints the ciphertext, then the text recovered by decrypting a
     * fresh encryption with the same key.
     */
    public static void main(String args[]) throws Exception {

        String s1 = DesUtils.encrypt("123456", "koala");
        System.err.println(s1);

        System.err.println(DesUtils.decrypt(DesUtils.encrypt("123456", "koala"), "koala"));
    }

    /**
     * 默认加密规则，使用由空密钥补齐的8位密钥
     */
    public static String encrypt(String code) throws Exception {
        String key = getKey(null);
        // The text is encoded with the platform default charset, and decrypt rebuilds it with the
        // same default, so a round trip matches only where both sides share that charset.
        byte[] data = code.getBytes();
        byte[] bt = encrypt(data, key.getBytes());
        String strs = new BASE64Encoder().encode(bt);
        return strs;

    }

    /**
     * 默认解密规则，使用由空密钥补齐的8位密钥
     */
    public static String decrypt(String codeStr) throws Exception {
        // A null input returns null before any decoding or cipher work.
        if (codeStr == null) {
            return null;
        }
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] codes;
        codes = decoder.decodeBuffer(codeStr);
        byte[] raw = getKey(null).getBytes();
        byte[] decryptedData = decrypt(codes, raw);
        return new String(decryptedData);
    }

    /**
     * 使用指定密钥加密,1-8位
     */
    public static String encrypt(String code, String key) throws Exception {
        byte[] data = code.getBytes();
        // getKey makes the key exactly 8 bytes: "koala" (5 bytes) becomes "koala000", and a
        // 10-byte key such as "abcdefghij" is cut to "abcdefgh".
        byte[] bt = encrypt(data, getKey(key).getBytes());
        String strs = new BASE64Encoder().encode(bt);
        return strs;

    }

    /**
     * 使用指定密钥解密
     */
    public static String decrypt(String codeStr, String key) throws Exception {
        // A null input returns null rather than failing in the Base64 decoder.
        if (codeStr == null) {
            return null;
        }
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] codes;
        codes = decoder.decodeBuffer(codeStr);
        byte[] raw = getKey(key).getBytes();
        byte[] decryptedData = decrypt(codes, raw);
        return new String(decryptedData);
    }

    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {

        DESKeySpec desKS = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory sKF = SecretKeyFactory.getInstance(DES);
        SecretKey sk = sKF.generateSecret(desKS);
        // Only the algorithm name is given, so mode and padding come from the provider's defaults;
        // text encrypted here decrypts only where the provider applies the same defaults.
        Cipher cp = Cipher.getInstance(DES);
        cp.init(Cipher.ENCRYPT_MODE, sk);
        return cp.doFinal(data);

    }

    private static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey key2 = keyFactory.generateSecret(dks);
        Cipher cp = Cipher.getInstance(DES);
        cp.init(Cipher.DECRYPT_MODE, key2);
        // doFinal throws if the input length or padding does not fit the cipher, which is how
        // corrupted input or a non-matching key usually shows up.
        return cp.doFinal(src);
    }

    /**
     * 将密钥补齐或截断为8位，不足时在末尾补"0"
     */
    private static String getKey(String key) {
        String result = "";
        if (key == null) {
            key = "";
        }
        // The length is counted in bytes of the default charset, because that is what later goes
        // into DESKeySpec.
        int keyCount = key.getBytes().length;

        if (keyCount == key_length) {
            result = key;
        } else if (keyCount < key_length) {
            // For example, a 5-byte key gives exp = 3, so three "0" characters are appended.
            int exp = key_length - keyCount;
            for (int i = 0; i < exp; i++) {
                result += "0";
            }
            result = key + result;
        } else {
            result = key.substring(0, key_length);
        }
        return result;
    }


}
