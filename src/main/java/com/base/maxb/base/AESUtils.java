package com.base.maxb.base;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the payment endpoints: AES/ECB/PKCS5Padding over the UTF-8 bytes with
 * the 16-byte KEY, returned as Base64 without line breaks. The server decrypts with the same KEY.
 */
public class AESUtils {

    /**
     * Shared AES-128 key; exactly 16 ASCII characters.
     */
    public static final String KEY = "Cz7#mQ2$vL9pX4tR";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESUtils() {
    }

    public static String encrypt(String content) {
        if (content == null) {
            content = "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // AES with PKCS5 padding is present on every platform, so this means a broken runtime.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
