/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, producing and taking NO_WRAP Base64
 * text. The IV is the MD5 digest of the package name, so decrypt needs the same pkg and key that
 * encrypt used. generateKey supplies a random 16-byte key.
 */
package com.norvivia.tools.core.util.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，IV 由包名派生，密文为 Base64
 */
public class AesCipher {
    /**
     * @return 16 字节随机密钥
     */
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static String encrypt(String val, String pkg, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), iv(pkg));
        // Padding makes the ciphertext a multiple of 16 bytes; for example, a 5-byte string
        // becomes 16 bytes, which is 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(val.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String enc, String pkg, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv(pkg));
        return new String(cipher.doFinal(Base64.decode(enc, Base64.NO_WRAP)), "UTF-8");
    }

    private static IvParameterSpec iv(String pkg) throws Exception {
        // MD5 always gives exactly 16 bytes, which is the IV length CBC needs for AES.
        return new IvParameterSpec(MessageDigest.getInstance("MD5").digest(pkg.getBytes("UTF-8")));
    }
}
