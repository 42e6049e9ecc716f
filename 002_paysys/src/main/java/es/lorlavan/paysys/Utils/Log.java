package es.lorlavan.paysys.Utils;

/**
 * Utilidad de logging del SDK que encapsula {@link android.util.Log} con un flag de
 * activación. Cuando {@link #debugEnabled} es {@code false} todos los métodos salvo
 * {@link #p(String, String)} no hacen nada.
 *
 * <p>El flag se cambia con {@link #setLogDebug(boolean)}. El valor por defecto es {@code false}.
 * Los mensajes largos se dividen en fragmentos de 4000 caracteres.
 */
public class Log {

    /**
     * All members are static; the private constructor prevents instances.
     */
    private Log() {
    }

    /** Activa o desactiva el modo debug globalmente. Por defecto {@code false}. */
    private static boolean debugEnabled = false;

    /**
     * Imprime un mensaje de nivel {@code Log.d} para depuración.
     * No-op cuando {@code debugEnabled == false}.
     */
    public static void d(String TAG, String message) {
        // A message of n chars is logged in n / 4000 + 1 calls, so 9000 chars go out as 0-4000,
        // 4000-8000 and 8000-9000. An exact multiple of 4000, including 0, ends with an empty
        // chunk. A null message throws NullPointerException only while debugEnabled is true.
        if (debugEnabled) {
            int maxLogSize = 4000;
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                android.util.Log.d(TAG, message.substring(start, end));
            }
        }

    }

    /**
     * Imprime un mensaje de nivel {@code Log.e} (error).
     * Sujeto a {@code debugEnabled}.
     */
    public static void e(String TAG, String message) {
        // Uses the same 4000-character chunking as d.
        if (debugEnabled) {
            int maxLogSize = 4000;
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                android.util.Log.e(TAG, message.substring(start, end));
            }
        }
    }

    /**
     * Imprime un mensaje de nivel {@code Log.e} con la excepción adjunta.
     * Sujeto a {@code debugEnabled}.
     */
    public static void e(String TAG, String message, Throwable t) {
        if (debugEnabled) {
            // Logged in a single call, without the 4000-character split used by the other methods.
            android.util.Log.e(TAG, message, t);
        }
    }

    /** Imprime un mensaje de nivel {@code Log.i} (información). */
    public static void i(String TAG, String message) {

        if (debugEnabled) {
            int maxLogSize = 4000;
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                android.util.Log.i(TAG, message.substring(start, end));
            }
        }
    }

    /**
     * Imprime el mensaje siempre, sin respetar {@code debugEnabled}: primero completo y
     * después en fragmentos de 4000 caracteres.
     */
    public static void p(String TAG, String message) {
        android.util.Log.e(TAG, message);
        int maxLogSize = 4000;
        // This runs whatever debugEnabled says, so message.length() throws for a null message even
        // when debugging is off.
        for (int i = 0; i <= message.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > message.length() ? message.length() : end;
            android.util.Log.e(TAG, message.substring(start, end));
        }
    }

    /**
     * Activa o desactiva el modo de depuración global del SDK.
     */
    public static void setLogDebug(boolean _debugEnabled) {
        // The flag is static, so one call changes logging for every caller in the process.
        debugEnabled = _debugEnabled;
    }

    /**
     * Imprime un mensaje de nivel {@code Log.w} (advertencia).
     * Sujeto a {@code debugEnabled}.
     */
    public static void w(String TAG, String message) {
        if (debugEnabled) {
            int maxLogSize = 4000;
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > message.length() ? message.length() : end;
                android.util.Log.w(TAG, message.substring(start, end));
            }
        }
    }

    /** Names some callers use for e, i, e with a throwable and p. */
    public static void error(String TAG, String message) { e(TAG, message); }

    public static void info(String TAG, String message) { i(TAG, message); }

    public static void errorWithException(String TAG, String message, Throwable t) { e(TAG, message, t); }

    public static void s(String TAG, String message) { p(TAG, message); }
}
