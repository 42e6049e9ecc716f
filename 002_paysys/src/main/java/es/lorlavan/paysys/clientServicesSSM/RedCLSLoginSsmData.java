/*
 * Builds a login request for a user whose ids were stored at enrollment. It hashes the password
 * with the stored userId, then signs the request with a hash that uses a fresh control digit.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;

/** Login request to the SSM for an enrolled user, signed like the password change (hash of the data, licence and device). */
public class RedCLSLoginSsmData extends RedCLSGenericLibraryData {
    private final RedCLSUserInfo userInfo;
    private final String pwd;

    public RedCLSLoginSsmData(RedCLSLoginData data) {
        setContext(data.getContext());
        // Null here when the user has no stored enrollment, which also leaves pwd null.
        userInfo = RedCLSUserInfoManager.getInfo(data.getContext(), data.getUser());
        String p;
        try {
            // pwd is SHA-256 of the plain password followed by the stored userId, so the same
            // password gives a different value for each user.
            p = userInfo != null ? CifradoUtil.sha256(data.getPass() + userInfo.getUserId()) : null;
        } catch (RedCLSCifradoException e) {
            p = null;
        }
        pwd = p;
    }

    public String getPwd() { return pwd; }

    /** False when the user was never enrolled on this device. */
    public boolean isParametersValid() { return userInfo != null && pwd != null; }

    @Override
    public String generateXML() {
        // Precondition: isParametersValid() is true. Each call increments and stores the control
        // digit, so if the stored digit is 3 the XML carries 4 and 4 is saved; calling generateXML
        // twice consumes two digits.
        int dc = userInfo.getNextDC(getContext());
        String hc;
        try {
            // The fields are concatenated in a fixed order, and any change to it changes hc; the
            // licence, bundle and activation code enter only the hash, not the XML.
            hc = CifradoUtil.sha256(userInfo.getUserId() + pwd + userInfo.getTerId() + userInfo.getAppId() + RedCLSConfigurationLibrary.getVerSdk()
                    + dc + RedCLSConfigurationLibrary.getAppLicense() + RedCLSClientServicesSSMUtils.getAppBundle(getContext()) + userInfo.getCodAct());
        } catch (RedCLSCifradoException e) {
            // On a hashing failure the control digit has already advanced.
            return null;
        }
        return "<login><userId>" + userInfo.getUserId() + "</userId><pwd>" + pwd + "</pwd><terId>" + userInfo.getTerId() + "</terId><appId>"
                + userInfo.getAppId() + "</appId><verSdk>" + RedCLSConfigurationLibrary.getVerSdk() + "</verSdk><dc>" + dc + "</dc><hc>" + hc + "</hc></login>";
    }
}
