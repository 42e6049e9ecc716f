/*
 * Collects request parameters and serialises them both for the request and again inside
 * createMerchantSignature, so the signature covers the parameters as set at that call; a parameter
 * set later needs a new signature.
 */
package es.lorlavan.paysys.Utils;

import android.util.Base64;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 signature of the virtual-terminal (REST) requests: the parameters go as Base64 JSON;
 * the signature is the HMAC-SHA256 of that text keyed with the order enciphered by 3DES-CBC (zero
 * IV, zero padding) under the merchant key (Base64), in Base64.
 */
public class ApiMacSha256 {
    /**
     * Insertion order fixes the JSON key order and so the signed text; setting a key again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public void setParameter(String key, String value) { parameters.put(key, value); }

    public String createMerchantParameters() throws UnsupportedEncodingException {
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(new JSONObject(parameters).toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public String decodeMerchantParameters(String merchantParameters) throws UnsupportedEncodingException {
        return new String(Base64.decode(merchantParameters, Base64.DEFAULT), "UTF-8");
    }

    public String createMerchantSignature(String merchantKey) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // The upper-case name wins when both are present; with neither, the order is empty.
        String order = parameters.containsKey("DS_MERCHANT_ORDER") ? parameters.get("DS_MERCHANT_ORDER") : parameters.get("Ds_Merchant_Order");
        byte[] orderBytes = (order == null ? "" : order).getBytes("UTF-8");
        // NoPadding needs whole 8-byte blocks: a 12-byte order is zero-filled to 16 bytes, and an
        // empty one becomes 8 zero bytes.
        byte[] padded = new byte[Math.max(8, (orderBytes.length + 7) / 8 * 8)];
        System.arraycopy(orderBytes, 0, padded, 0, orderBytes.length);
        Cipher des = Cipher.getInstance("DESede/CBC/NoPadding");
        // The decoded merchant key must have a valid 3DES key length, else init throws
        // InvalidKeyException.
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(merchantKey, Base64.DEFAULT), "DESede"), new IvParameterSpec(new byte[8]));
        byte[] key = des.doFinal(padded);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(createMerchantParameters().getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
