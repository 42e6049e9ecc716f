/*
 * Builds the XML body of a password-change request from a RedCLSChangePassData and the stored user
 * info. The constructor fills every field once. The old password becomes a signature of
 * oldPass+userId. The new password is encrypted with encryptTdes, using a string made of the user,
 * that signature and a formatted date. Signing uses HMAC with the stored cipher when the
 * transparent-login state is CODIGO_ACTIVADO, and SHA otherwise. generateXML checks that all
 * fields are set, signs their concatenation into the hc element, and returns null if any step
 * failed.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Operative.DTO.RedCLSChangePassData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Instances are meant to be built once and read only through generateXML; all setters are private,
 * apart from the activation code.
 */
public class RedCLSChangePassSsmData extends RedCLSGenericLibraryData {

    private String TAG = this.getClass().getName();

    //transaction data
    private String userId = null;
    /**
     * pwd holds a signature rather than the password itself, and newPwd holds the encrypted new
     * password.
     */
    private String pwd = null;
    private String newPwd = null;
    private String terId = null;
    private String appId = null;
    private String verSdk = null;
    private String verApp = null;
    private String operativeSystem= null;
    /**
     * -1 marks "not set"; isParametersValid accepts only values of 0 or more.
     */
    private int controlDigit = -1;
    private String activationCode = null;

    //original object data
    private RedCLSChangePassData passData;

    /**
     * Constructor
     *
     * @param passData it contains the necessary information to perform the transaction.
     */
    public RedCLSChangePassSsmData(RedCLSChangePassData passData) {
        // Kept because generateSignature reads the context from it.
        this.passData = passData;

        RedCLSUserInfo userInfo = RedCLSUserInfoManager.getInfo(passData.getContext(), passData.getUser());
        // With no stored user info every field keeps its default, so generateXML later returns
        // null.
        if (userInfo != null) {
            /**
             * Populate data
             */
            setContext(passData.getContext());
            setUserId(userInfo.getUserId());
            setPwd(passData.getOldPass(), userInfo.getUserId());
            setNewPwd(passData.getUser(), passData.getOldPass(), userInfo.getUserId(), passData.getNewPass());
            setTerId(userInfo.getTerId());
            setAppId(userInfo.getAppId());
            setVerSdk(RedCLSConfigurationLibrary.getVerSdk());
            setVerApp(RedCLSClientServicesSSMUtils.getVerApp(getContext()));
            setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
            setControlDigit(userInfo.getNextDC(getContext()));
            setActivationCode(userInfo.getCodAct());
        }
    }

    /**
     * Generates the signature: HMAC if the transparent login is activated, SHA otherwise.
     * On failure null is returned.
     * @param signature data to sign
     * @return SHA(data) or HMAC(data)
     */
    private String generateSignature(String signature) {
        LTPreferences preferences = LTPreferences.getInstance(passData.getContext());
        String sig = null;
        try {
            if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(passData.getContext()) == LoginTransState.CODIGO_ACTIVADO) {
                sig = CifradoUtil.firmaDatosHMAC(signature, preferences.getCipher());
            } else {
                sig = RedCLSCifradoUtil.SHA(signature);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: Imposible setNewPwd");
            sig = null;
        }
        return sig;
    }

    private String getAppId() {
        return appId;
    }

    private int getControlDigit() {
        return controlDigit;
    }

    private String getNewPwd() {
        return newPwd;
    }

    private String getOperativeSystem() {
        return operativeSystem;
    }

    private String getPwd() {
        return pwd;
    }

    private String getTerId() {
        return terId;
    }

    private String getUserId() {
        return userId;
    }

    private String getVerApp() {
        return verApp;
    }

    private String getVerSdk() {
        return verSdk;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    private void setControlDigit(int controlDigit) {
        this.controlDigit = controlDigit;
    }

    private void setNewPwd(String user, String oldPass, String userId, String newPass) {

        //Signature data
        StringBuilder signatureData = new StringBuilder();
        // This is the same string that setPwd signs, so the key material includes the signed old
        // password.
        signatureData.append(oldPass).append(userId);
        String signature = generateSignature(signatureData.toString());
        if (signature == null) {
            this.newPwd = null;
            Log.e(TAG, "Exception: Imposible setNewPwd because failed pre-processing");
            return;
        }

        //cypher pre-processing
        StringBuilder preProcessing = new StringBuilder();
        RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(0);
        String date = null;
        while ((date = timeUtil.getFormattedDate()) == null);
        // For example, user "u1", signature "S" and date "D" give the string "u1SD".
        preProcessing.append(user).append(signature).append(date);

        //cypher
        String encryptedPwd = RedCLSCifradoUtil.encryptTdes(newPass, preProcessing.toString());
        // A null result leaves newPwd null, and generateXML then returns null.
        if (encryptedPwd != null) {
            this.newPwd = encryptedPwd;
        } else {
            this.newPwd = null;
            Log.e(TAG, "Exception: Imposible setNewPwd because failed pre-processing");

        }

    }

    private void setOperativeSystem(String operativeSystem) {
        this.operativeSystem = operativeSystem;
    }

    private void setPwd(String oldPass, String userId) {
        // A null oldPass or userId is concatenated as the text "null" rather than rejected here.
        this.pwd = generateSignature(oldPass+userId);
    }

    private void setTerId(String terId) {
        this.terId = terId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setVerApp(String verApp) {
        this.verApp = verApp;
    }

    private void setVerSdk(String verSdk) {
        this.verSdk = verSdk;
    }

    /**
     * Generates an XML with the necessary request parameters.
     *
     * @return XML generated.
     */
    @Override
    public String generateXML() {
        String XML = null;
        if(isParametersValid()) {
            // The order matters for the signature: ten fields, then the licence, device id, bundle
            // and activation code, with pwd appended again at the end. For example, pwd "P" both
            // opens the pwd part and closes the whole string.
            String hashData = getUserId() + getPwd() + getNewPwd() + getTerId() + getAppId()
                    + getVerSdk() + getVerApp() + getOperativeSystem() + getControlDigit()
                    + RedCLSConfigurationLibrary.getAppLicense()
                    + RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext())
                    + RedCLSClientServicesSSMUtils.getAppBundle(getContext())
                    + getActivationCode() + getPwd();
            // The hc value is signed in the same mode as pwd and newPwd, so it depends on the
            // login state when generateXML runs.
            String HC = generateSignature(hashData);
            if(HC != null) { // Build message
                StringBuilder sb = new StringBuilder();
                // The activation code and device values are signed but not sent as elements; the
                // server must rebuild them to check hc.
                XML = sb.append("<cambiopwd>")
                        .append("<userId>"+getUserId()+"</userId>")
                        .append("<pwd>"+getPwd()+"</pwd>")
                        .append("<newPwd>"+getNewPwd()+"</newPwd>")
                        .append("<terId>"+getTerId()+"</terId>")
                        .append("<appId>"+getAppId()+"</appId>")
                        .append("<verSdk>"+getVerSdk()+"</verSdk>")
                        .append("<verApp>"+getVerApp()+"</verApp>")
                        .append("<so>"+getOperativeSystem()+"</so>")
                        .append("<dc>"+getControlDigit()+"</dc>")
                        .append("<hc>"+HC+"</hc>")
                    .append("</cambiopwd>").toString();
            }
        }
        return XML;
    }

    protected String getActivationCode() {
        return activationCode;
    }

    boolean isParametersValid() {
        // Requires every string field to be non-null and the control digit to be 0 or more.
        boolean isValid = false;

        // Check parameters
        if (getUserId() != null
                && getPwd() != null
                && getNewPwd() != null
                && getTerId() != null
                && getAppId() != null
                && getVerSdk() != null
                && getVerApp() != null
                && getOperativeSystem() != null
                && getControlDigit() >= 0
                && getActivationCode() != null
                ) {
            isValid = true;
        }
        return isValid;
    }

    protected void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    @Override
    public String toString() {
        // Lists the fields that generateXML uses, as well as passData.
        return "RedCLSChangePassSsmData{" +
                ", userId='" + userId + '\'' +
                ", pwd='" + pwd + '\'' +
                ", newPwd='" + newPwd + '\'' +
                ", terId='" + terId + '\'' +
                ", appId='" + appId + '\'' +
                ", verSdk='" + verSdk + '\'' +
                ", verApp='" + verApp + '\'' +
                ", operativeSystem='" + operativeSystem + '\'' +
                ", controlDigit=" + controlDigit +
                ", activationCode='" + activationCode + '\'' +
                ", passData=" + passData +
                '}';
    }
}
