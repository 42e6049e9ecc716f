/*
 * Holds a login request as immutable values: the Android Context, the user name and the password.
 */
package es.lorlavan.paysys.Operative.DTO;

import android.content.Context;

/** A merchant user's credentials for the login. */
public class RedCLSLoginData {
    private final Context context;
    private final String user;
    private final String pass;

    /**
     * Arguments are stored without checks, nulls included.
     */
    public RedCLSLoginData(Context context, String user, String pass) {
        this.context = context;
        this.user = user;
        this.pass = pass;
    }

    public Context getContext() { return context; }
    public String getUser() { return user; }
    public String getPass() { return pass; }
}
