package com.dradador.tools;

import java.util.HexFormat;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): hex text of bytes. */
public class GTool {
    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? "" : HexFormat.of().withUpperCase().formatHex(bytes);
    }
}
