/*
 * Encrypts and decrypts byte arrays with DES. Both directions go through doFinal and differ only
 * in the cipher mode passed in.
 */
package com.iflytek.common.util.security;

import com.iflytek.common.util.log.Logging;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB模式，PKCS5补齐），密钥为8字节
 */
public class DESEncrypter {
    private static final String TAG = "DESEncrypter";

    public static byte[] desEncrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] desDecrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) {
        // Null data or a null key returns null without building a cipher.
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of key and throws if fewer are given; that error,
            // like any other, is logged and the method returns null.
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logging.e(TAG, "", e);
            return null;
        }
    }
}
