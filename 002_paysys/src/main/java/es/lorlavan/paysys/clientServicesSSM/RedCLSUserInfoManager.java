/*
 * Stores and loads enrollment data in a single private preferences file, with keys formed from the
 * user name, a dot and the field name.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps each enrolled user's ids, activation code and control digit in the application's preferences. */
public class RedCLSUserInfoManager {
    static SharedPreferences prefs(Context context) {
        // Every reader and writer of user data, including RedCLSUserInfo's control-digit methods,
        // shares this file.
        return context.getSharedPreferences("RedCLSUserInfo", Context.MODE_PRIVATE);
    }

    public static boolean saveInfo(Context context, String user, RedCLSInitializationLibraryResponse init, int controlDigit) {
        // commit() writes synchronously and returns whether it succeeded; it also resets the
        // user's control digit to the given value.
        return prefs(context).edit()
                .putString(user + ".userId", init.getUsuarioIdDb())
                .putString(user + ".terId", init.getTerminalIdDb())
                .putString(user + ".appId", init.getApplicationIdDb())
                .putString(user + ".codAct", init.getActivationCode())
                .putInt(user + ".dc", controlDigit)
                .commit();
    }

    /** The stored user, or null when it was never enrolled. */
    public static RedCLSUserInfo getInfo(Context context, String user) {
        SharedPreferences p = prefs(context);
        // The userId key alone marks a user as enrolled.
        if (!p.contains(user + ".userId")) {
            return null;
        }
        RedCLSUserInfo info = new RedCLSUserInfo(user);
        info.userId = p.getString(user + ".userId", null);
        info.terId = p.getString(user + ".terId", null);
        info.appId = p.getString(user + ".appId", null);
        info.codAct = p.getString(user + ".codAct", null);
        // The control digit is not loaded here; RedCLSUserInfo.getDc reads it when needed.
        return info;
    }
}
