package com.obbelix.safepass.security;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 of the person pictures a device sends: the reply's message is the Base64 of
 * AES/CBC/PKCS5Padding ciphertext, with the 32-byte key shared with the device and the key's first
 * 16 bytes as IV. The decrypted text is itself the Base64 of the image.
 */
public class AES256Cipher {
    /**
     * Decrypts the Base64 ciphertext and returns the plain text (UTF-8).
     */
    public static String AES_DecodeByte(String encoded) throws UnsupportedEncodingException, GeneralSecurityException {
        // Key shared with the devices (32 characters, read as UTF-8 bytes), given by the run's
        // setting; the app holds none of its own.
        String key = System.getProperty("safepass.aes.key");
        if (key == null) throw new GeneralSecurityException("safepass.aes.key is not set");
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes, 0, 16);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        byte[] plain = cipher.doFinal(Base64.decodeBase64(encoded.getBytes("UTF-8")));
        return new String(plain, "UTF-8");
    }
}
