package es.lorlavan.paysys.PUP;

import java.nio.charset.StandardCharsets;

/**
 * PUP frame helpers. A frame is DLE STX, the body, DLE ETX (DLE ETB for a block that a further one
 * continues) and two checksum bytes, high byte first, computed over the body and its end delimiter.
 */
public class RedCLSPupUtils {
    static final char DLE = 0x10;

    public static String DlSx() { return "" + DLE + (char) 0x02; }

    public static String DlEx() { return "" + DLE + (char) 0x03; }

    public static String DlEb() { return "" + DLE + (char) 0x17; }

    /** Bytes a frame adds to its body: both delimiters and the checksum. */
    public static int longitudCabecerasYCrc() { return 6; }

    /** Frame checksum: CRC-16/CCITT (polynomial 0x1021, initial value 0) over the characters' low bytes. */
    public static int a(char[] data) {
        int crc = 0;
        for (char c : data) {
            crc ^= (c & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** Checksum of the download (telecarga) blocks: CRC-16/ARC (reflected polynomial 0xA001, initial 0). */
    public static int CRC16Telecarga(char[] data) {
        int crc = 0;
        for (char c : data) {
            crc ^= c & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** True when the two bytes at pos hold the checksum of the bytes between DLE STX and pos. */
    public static boolean checkCrc(byte[] frame, int pos) {
        if (pos < 2 || pos + 1 >= frame.length) {
            return false;
        }
        char[] covered = new char[pos - 2];
        for (int i = 2; i < pos; i++) {
            covered[i - 2] = (char) (frame[i] & 0xFF);
        }
        int crc = a(covered);
        return (frame[pos] & 0xFF) == (crc >> 8) && (frame[pos + 1] & 0xFF) == (crc & 0xFF);
    }

    public static String completarCerosIzquierda(String value, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = value.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }

    /** Body of a frame: what lies between DLE STX and the first DLE ETX or DLE ETB. */
    public static String recuperaMsgSinCabeceras(byte[] frame) {
        int start = (frame.length > 1 && frame[0] == DLE && frame[1] == 0x02) ? 2 : 0;
        int end = start;
        while (end < frame.length - 1 && !(frame[end] == DLE && (frame[end + 1] == 0x03 || frame[end + 1] == 0x17))) {
            end++;
        }
        if (end >= frame.length - 1) {
            end = frame.length;
        }
        return new String(frame, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
    }

    /** The 4-digit message id of a frame, "" for a confirmation frame. */
    public static String recuperaStringIdMsg(byte[] frame) {
        String body = recuperaMsgSinCabeceras(frame);
        return body.length() >= 4 ? body.substring(0, 4) : "";
    }

    /** Characters start..end (both included) of the bytes. */
    public static String recuperaStringPosiciones(byte[] data, int start, int end) {
        int to = Math.min(end + 1, data.length);
        return start >= to ? "" : new String(data, start, to - start, StandardCharsets.ISO_8859_1);
    }
}
