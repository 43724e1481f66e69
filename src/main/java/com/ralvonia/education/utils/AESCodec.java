/*
 * Encrypts byte arrays with AES in CBC mode under a fixed built-in key and the iv the caller
 * passes.
 */
package com.ralvonia.education.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述: AES 加密 (AES/CBC/PKCS5Padding, 128-bit key). The server decrypts with the same key and
 * iv.
 */
public class AESCodec {

    /**
     * Public so callers can pass it to encrypt; AES needs a 16-byte iv.
     */
    public static final byte[] iv = "EduAppIvVector16".getBytes();

    private static final byte[] KEY = "EduAppAESKey2016".getBytes();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public AESCodec() {
    }

    public byte[] encrypt(byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as an iv of the wrong length, comes back as an unchecked
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
