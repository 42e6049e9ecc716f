/*
 * Builds the registration XML from the ids the initialisation returned. Its signature is a SHA-256
 * over the same field order as the login hash, with pass in place of the hashed pwd and a fixed
 * control digit.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;

/** Registration of the library with the ids the initialisation gave: signed with the password and the activation code, control digit 0. */
public class RedCLSRegisterLibraryData extends RedCLSGenericLibraryData {
    /**
     * Sent in the XML along with terId and appId; pass and activationCode go only into the hash.
     */
    private final String userId;
    private final String pass;
    private final String terId;
    private final String appId;
    private final String activationCode;

    public RedCLSRegisterLibraryData(Context context, String userId, String pass, String terId, String appId, String activationCode) {
        setContext(context);
        this.userId = userId;
        this.pass = pass;
        this.terId = terId;
        this.appId = appId;
        this.activationCode = activationCode;
    }

    /**
     * Always 0, in both the hash and the dc element; the stored digit starts from the value given
     * to saveInfo.
     */
    public int getControlDigit() { return 0; }

    @Override
    public String generateXML() {
        String hc;
        try {
            hc = CifradoUtil.sha256(userId + pass + terId + appId + RedCLSConfigurationLibrary.getVerSdk() + getControlDigit()
                    + RedCLSConfigurationLibrary.getAppLicense() + RedCLSClientServicesSSMUtils.getAppBundle(getContext()) + activationCode);
        } catch (RedCLSCifradoException e) {
            // Returns null when hashing fails, and no XML is produced.
            return null;
        }
        return "<registro><userId>" + userId + "</userId><terId>" + terId + "</terId><appId>" + appId + "</appId><verSdk>"
                + RedCLSConfigurationLibrary.getVerSdk() + "</verSdk><dc>" + getControlDigit() + "</dc><hc>" + hc + "</hc></registro>";
    }
}
