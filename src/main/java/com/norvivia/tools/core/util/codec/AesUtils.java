/*
 * Decrypts AES/CBC/PKCS5Padding data laid out as a 16-byte IV followed by the ciphertext.
 */
package com.norvivia.tools.core.util.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 解密，数据的前 16 字节为 IV
 */
public class AesUtils {
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        // The ciphertext starts at offset 16, so 48 input bytes give a 32-byte ciphertext span.
        return cipher.doFinal(data, 16, data.length - 16);
    }
}
