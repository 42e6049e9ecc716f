/*
 * Carries a password change as immutable values: the Android Context plus the user name and the
 * old and new passwords.
 */
package es.lorlavan.paysys.Operative.DTO;

import android.content.Context;

/** A password change of a merchant user. */
public class RedCLSChangePassData {
    private final Context context;
    private final String user;
    private final String oldPass;
    private final String newPass;

    /**
     * Stores every argument as given; nothing is checked, so null values pass through to whoever
     * reads them.
     */
    public RedCLSChangePassData(Context context, String user, String oldPass, String newPass) {
        this.context = context;
        this.user = user;
        this.oldPass = oldPass;
        this.newPass = newPass;
    }

    public Context getContext() { return context; }
    public String getUser() { return user; }
    public String getOldPass() { return oldPass; }
    public String getNewPass() { return newPass; }
}
