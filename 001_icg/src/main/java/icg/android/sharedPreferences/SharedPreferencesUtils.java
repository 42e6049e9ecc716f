/*
 * Stores, checks and reads string values by key in one private preferences file; each call reopens
 * that file through the given Context, so any Context of the app reaches the same values.
 */
package icg.android.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the program's own shared preferences (one private file). */
public class SharedPreferencesUtils {
    private static final String FILE = "icg.android.start.preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveRegister(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a read made right after already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean existRegister(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static String getRegister(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }
}
