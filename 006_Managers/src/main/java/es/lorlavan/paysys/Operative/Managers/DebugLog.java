/*
 * Forwards error and info messages to Log.e and Log.i, but only while the static enabled flag,
 * initially true, is set.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.Log;

class DebugLog {
    private static boolean enabled = true;

    protected static void logError(String tag, String msg) {
        if (DebugLog.enabled)
            Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (DebugLog.enabled)
            Log.i(tag, msg);
    }
}
