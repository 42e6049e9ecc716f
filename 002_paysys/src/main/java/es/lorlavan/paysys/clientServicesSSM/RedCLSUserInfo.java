/*
 * Holds one user's enrollment ids. Its control digit and activation code are read from the shared
 * preferences, not from the fields.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

/** A library user: the ids the enrollment gave it and its control digit, kept by RedCLSUserInfoManager. */
public class RedCLSUserInfo {
    private final String user;
    /**
     * Package-private so that RedCLSUserInfoManager.getInfo can fill them directly.
     */
    String userId;
    String terId;
    String appId;
    String codAct;
    /**
     * Empty by default and never persisted; it lives only in this object.
     */
    private String jsession = "";

    public RedCLSUserInfo(String user) { this.user = user; }

    public String getUser() { return user; }
    public String getUserId() { return userId; }
    public String getTerId() { return terId; }
    public String getAppId() { return appId; }
    public String getCodAct() { return codAct; }
    public String getJsession() { return jsession; }
    public void setJsession(String jsession) { this.jsession = jsession; }

    /**
     * Returns 0 when no digit was ever stored for the user.
     */
    public int getDc(Context context) { return RedCLSUserInfoManager.prefs(context).getInt(user + ".dc", 0); }

    /** Next control digit of the user, stored as its current one. */
    public int getNextDC(Context context) {
        // Reads, adds one and writes back, so from a stored 0 it returns 1 and stores 1; apply()
        // writes asynchronously.
        int dc = getDc(context) + 1;
        RedCLSUserInfoManager.prefs(context).edit().putInt(user + ".dc", dc).apply();
        return dc;
    }

    public String getActivationCode(Context context) {
        // Reads the activation code afresh from preferences rather than using this object's field,
        // and returns "" when the user or the code is absent.
        RedCLSUserInfo stored = RedCLSUserInfoManager.getInfo(context, user);
        return stored != null && stored.codAct != null ? stored.codAct : "";
    }

    public String getAppBundle(Context context) { return RedCLSClientServicesSSMUtils.getAppBundle(context); }

    public String getUniqueDispositiveIdentifier(Context context) { return RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context); }
}
