/*
 * Encrypts and decrypts byte arrays with DES in ECB mode without padding, and turns bytes into
 * uppercase hex text. The public encrypt and decrypt only delegate to the throwing private
 * versions and give callers null instead of an exception.
 */
package com.elreza.zmkmwy.bluetoothset.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static final String TAG = "AESUtils";

    /** 加密 */
    public static byte[] encrypt(byte[] key, byte[] clear) {
        // Stays null when the key is rejected or clear is not a multiple of 8 bytes, since
        // NoPadding needs whole DES blocks; for example 16 bytes give 16 bytes back, while 10
        // bytes give null.
        byte[] encrypted = null;
        try {
            encrypted = encrypt2(key, clear);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return encrypted;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] key, byte[] encrypted) {
        // Same null-on-failure rule as encrypt: the input must be whole 8-byte blocks, and only
        // the key that encrypted it gives the clear bytes back.
        byte[] result = null;
        try {
            result = decrypt2(key, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] getRawKey(String strKey) throws Exception {
        byte[] skey = strKey.getBytes("utf-8");
        return skey;
    }

    private static byte[] encrypt2(byte[] skey, byte[] clear)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(skey, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt2(byte[] skey, byte[] encrypted)
            throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(skey, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;

    }

    /**
     * Null gives an empty string; otherwise each byte becomes two characters, so the buffer is
     * sized 2 * length up front.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask after the shift drops sign extension: byte 0xA5 is -91, (-91 >> 4) is -6,
        // masked to 10, giving 'A', then -91 & 0x0f is 5, giving "A5".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    // 字符串 转 2进制数
    private static byte[] hexString2Byte(String hex) {
        if (hex == null)
            return null;
        hex = hex.trim();
        // 判断合法性
        int size = hex.length();
        if (size == 0 || size % 2 == 1) {
            return null;
        }
        byte[] result = new byte[size / 2];
        try {
            for (int i = 0; i < hex.length(); i = i + 2) {
                result[i / 2] = (byte) Integer.decode(
                        "0x" + hex.substring(i, i + 2)).intValue();
            }
        } catch (Exception e) {
            return null;
        }

        return result;
    }

}
