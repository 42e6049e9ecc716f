package es.lorlavan.paysys.iTPVPC;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers of the TPV-PC exchange: hex text, signatures, EMV tags, storage and network state. */
public class RedCLSiTPVPCUtils {

    public static String bytetoHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String convertToHex(byte[] data) { return bytetoHex(data); }

    public static String asciiToHex(String text) { return bytetoHex(text.getBytes(StandardCharsets.ISO_8859_1)); }

    public static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /** Doubles each DLE byte (hex "10") of a hex text, as PUP does inside a block. */
    public static String duplicateDLEChar(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            String b = hex.substring(i, i + 2);
            sb.append(b.equals("10") ? "1010" : b);
        }
        return sb.toString();
    }

    public static boolean isNumeric(String s) { return s != null && !s.isEmpty() && s.matches("\\d+"); }

    /** Operation date and time, yyyyMMddHHmmss. */
    public static String generacionFecha() { return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()); }

    /** Signature of a message: SHA-256 of its fields joined in order, in upper-case hex. */
    public static String generacionFirmaHexSHA(String[] campos) {
        StringBuilder sb = new StringBuilder();
        for (String c : campos) {
            sb.append(c == null ? "" : c);
        }
        try {
            return bytetoHex(MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Authorisation code of an offline approval: six digits taken from the message, as hex text. */
    public static String generateCodAut(String msg) {
        return asciiToHex(RedCLSPupUtils.completarCerosIzquierda(Integer.toString(Math.abs(msg.hashCode() % 1000000)), 6));
    }

    /** ARC (EMV tag 8A) in a hex PIN-pad message, as text; null when absent. */
    public static String analizarTagEmv8AARC(String hexMsg) {
        int i = hexMsg == null ? -1 : hexMsg.indexOf("8A02");
        return i < 0 || i + 8 > hexMsg.length() ? null : hexToString(hexMsg.substring(i + 4, i + 8));
    }

    /** Cryptogram information (EMV tag 9F27) of a frame: true for an approval (TC), false otherwise; null when absent. */
    public static Boolean analizarTagEmv9F27(byte[] frame) {
        String body = RedCLSPupUtils.recuperaMsgSinCabeceras(frame);
        int i = body.indexOf("9F2701");
        if (i < 0 || i + 8 > body.length()) {
            return null;
        }
        return (Integer.parseInt(body.substring(i + 6, i + 8), 16) & 0xC0) == 0x40;
    }

    /** Adds an element before the closing tag of the XML's root; an XML without one is refused (1008). */
    public static String addValueToXMLiTPVPCResponse(String xml, String tag, String value) throws RedCLSProcesoErroneoException {
        int end = xml == null ? -1 : xml.lastIndexOf("</");
        if (end < 0) {
            throw new RedCLSProcesoErroneoException("addValueToXMLiTPVPCResponse: XML sin elemento raiz", 1008);
        }
        return xml.substring(0, end) + "<" + tag + ">" + value + "</" + tag + ">" + xml.substring(end);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasConnection(Context context) { return isConnected(context); }

    public static boolean hasReadPerms(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWritePerms(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static File[] getListFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files != null ? files : new File[0];
    }

    /** Content of the file; empty when it cannot be read. */
    public static byte[] getFileBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** Signed text of an iTPVPC answer: the whole answer (the caller takes the Firma value out). */
    public static String dameCadenaFirmaXmlResultado(String xml) { return xml == null ? "" : xml.trim(); }

    /** Signed text of a TPV-PC answer: the answer without its Firma element. */
    public static String dameCadenaFirmaXmlResultadoTPVPC(String xml) {
        return xml == null ? "" : xml.trim().replaceAll("<Firma>[^<]*</Firma>", "");
    }
}
