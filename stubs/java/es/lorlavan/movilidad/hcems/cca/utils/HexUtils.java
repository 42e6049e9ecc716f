package es.lorlavan.movilidad.hcems.cca.utils;

/** Stand-in for the vendor's hex helper: bytes to upper-case hex text. */
public class HexUtils {
    public static String byteArrayToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
