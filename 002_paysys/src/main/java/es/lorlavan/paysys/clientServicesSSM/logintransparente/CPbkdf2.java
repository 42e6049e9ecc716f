/*
 * Derives raw key bytes from a password and salt with PBKDF2-HMAC-SHA256, and turns byte arrays
 * into lowercase hex text. Both methods are static and keep no state.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** PBKDF2 (HMAC-SHA256) key derivation. */
public class CPbkdf2 {
    public static byte[] derive(String password, String salt, int iterations, int length) {
        try {
            // length counts bytes, while PBEKeySpec wants bits. For example, length 32 asks for
            // 256 bits and returns 32 bytes. The salt is taken as its UTF-8 bytes.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterations, length * 8);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected spec is rethrown unchecked, so callers never get a
            // null key.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // The mask stops sign extension, so byte -1 prints as "ff". Each byte always gives
            // exactly two characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
