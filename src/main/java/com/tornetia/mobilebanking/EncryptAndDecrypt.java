/*
 * Encrypts a string with AES in CBC mode using fixed key and IV bytes and returns the ciphertext
 * as Base64, optionally URL-encoded. The static fields hold the last call's ciphertext, encode
 * flag and chosen encoder. Every call overwrites them, and the catch block reads them to retry the
 * encoding.
 */
package com.tornetia.mobilebanking;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAndDecrypt {
    public static boolean lastNeedEncode;
    public static byte[] encryptedBytes;
    public static boolean usingPrimaryEncoding;

    private static final String ALGORITHM = "AES";
    private static final String MODE = "AES/CBC/PKCS7Padding";
    private static final String KEY = "REPLACE_WITH_KEY";  // Replace with your key (16, 24 or 32 bytes for AES)
    private static final String IV = "REPLACE_WITH_IV_";  // Replace with your IV (must be 16 bytes for AES)

    /**
     * Returns null if the cipher step fails or if needEncode is null, because unboxing it throws
     * before any encoder is chosen. On API 26 and later java.util.Base64 gives one line without
     * breaks; earlier, Android's DEFAULT flag adds line breaks. With needEncode true, URLEncoder
     * turns '+', '/' and '=' into %2B, %2F and %3D.
     */
    public static String encrypt(String data, Boolean needEncode) {
        String encodedString = null;

        // getBytes uses the platform default charset for both the key and the IV.
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        usingPrimaryEncoding = false;
        try {
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes()));
            encryptedBytes = cipher.doFinal(data.getBytes());
            lastNeedEncode = needEncode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                usingPrimaryEncoding = true;
                if (needEncode)
                    encodedString = URLEncoder.encode(Base64.getEncoder().encodeToString(encryptedBytes),"UTF-8");
                else
                    encodedString = Base64.getEncoder().encodeToString(encryptedBytes);
            } else {
                if (needEncode)
                    encodedString = URLEncoder.encode(android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT),"UTF-8");

                else
                    encodedString = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);
            }

        } catch (Exception e) {
            try {
                // Retries only a failure that happened after java.util.Base64 was chosen, using
                // Android's encoder and the flag saved by this call.
                if (usingPrimaryEncoding) {
                    usingPrimaryEncoding = false;

                    if (lastNeedEncode)
                        encodedString = URLEncoder.encode(android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT),"UTF-8");

                    else
                        encodedString = android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);
                } else {
                    e.printStackTrace();
                }
            } catch (Exception poe) {
                poe.printStackTrace();
            }
        }
        return encodedString;

    }

}
