package com.dradador.tools;

import android.util.Log;

/** Stand-in for the UHF RFID reader SDK (not served by any registry): its log, on Android's. */
public class GLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void v(String tag, String message, byte[] bytes) {
        Log.v(tag, message + GTool.bytesToHexString(bytes));
    }
}
