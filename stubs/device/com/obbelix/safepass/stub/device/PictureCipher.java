// A stand-in for the gate device, for runs and tests on this machine: encrypts the person pictures
// it sends, in the scheme the app's security/AES256Cipher decrypts.
package com.obbelix.safepass.stub.device;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The picture reply: Base64 of AES/CBC/PKCS5Padding encryption of the picture's Base64 text. The key
 * is the 32-character setting read as UTF-8 bytes, the IV its first 16 bytes.
 */
class PictureCipher {
    static String encrypt(byte[] picture, String key) throws GeneralSecurityException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        String pictureText = Base64.getEncoder().encodeToString(picture);
        return Base64.getEncoder().encodeToString(cipher.doFinal(pictureText.getBytes(StandardCharsets.UTF_8)));
    }
}
