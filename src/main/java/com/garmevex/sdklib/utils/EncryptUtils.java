/*
 * Provides MD5 hex digests and a symmetric string cipher. encrypt and decrypt share one layout:
 * the key text is hashed into a 16-byte AES key, a 16-byte IV is put in front of the CBC
 * ciphertext, and the whole is Base64-encoded without line breaks. So decrypt reads only what
 * encrypt produced with the same key text.
 */
package com.garmevex.sdklib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 摘要与按 key 加解密
 */
public class EncryptUtils {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes, the AES block size; encrypt writes the IV at the front and decrypt reads it from
     * the same place.
     */
    private static final int IV_LEN = 16;

    /**
     * 小写十六进制 MD5；null 或空串返回空串
     */
    public static String md5Encryption(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        return getMD5(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 小写十六进制 MD5
     */
    public static String getMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first. Masking with 0xf keeps the
                // sign of negative bytes out, so byte -1 (0xff) gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * AES 加密，密钥取自 key 的 SHA-256，随机 IV 放在密文前，结果为 Base64 文本
     */
    public static String encrypt(String key, String value) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LEN];
        // A fresh random IV on every call makes equal plaintexts encrypt to different text.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // copyOf keeps the IV in the first 16 bytes and grows the array so arraycopy can put the
        // ciphertext after it. For example, 5 plaintext bytes pad to 16, giving 32 bytes before
        // Base64.
        byte[] out = Arrays.copyOf(iv, IV_LEN + enc.length);
        System.arraycopy(enc, 0, out, IV_LEN, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * encrypt 的逆运算；key 不对或文本不是密文时抛出异常
     */
    public static String decrypt(String key, String value) throws GeneralSecurityException {
        // After decoding, the first IV_LEN bytes become the IV and only the rest is decrypted.
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LEN));
        byte[] dec = cipher.doFinal(in, IV_LEN, in.length - IV_LEN);
        return new String(dec, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws NoSuchAlgorithmException {
        // Only the first 16 bytes of the SHA-256 digest are kept, giving a 128-bit key; the same
        // key text always gives the same key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
