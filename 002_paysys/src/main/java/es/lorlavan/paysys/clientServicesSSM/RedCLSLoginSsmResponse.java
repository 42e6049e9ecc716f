/*
 * Holds a merchant login result, built in three ways. One constructor takes terminal data and a
 * merchant key and sets code 0. One copies an exception's code and message. One stores the
 * password, context and user before getDataFromJson fills code, desc, user type and days to
 * expiry.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

import java.util.ArrayList;

/** Answer of a merchant login: the user's type, days until the password expires, merchants and session, or the error. */
public class RedCLSLoginSsmResponse extends RedCLSGenericLibraryResponse {
    private RedCLSTerminalData terminalData;
    private String merchantKey;
    private String pwd;
    private Context context;
    private String user;
    private int userType;
    private int daysExpire;
    /**
     * Starts empty so getStringRepresentation can call size() on a fresh answer.
     */
    private ArrayList<RedCLSMerchantData> merchantList = new ArrayList<>();
    /**
     * Set only through its setter; getDataFromJson does not read it.
     */
    private String jsession;

    public RedCLSLoginSsmResponse(RedCLSTerminalData terminalData, String merchantKey) {
        this.terminalData = terminalData;
        this.merchantKey = merchantKey;
        // Marks the answer as a success without any JSON.
        setCode(0);
    }

    public RedCLSLoginSsmResponse(RedCLSProcesoErroneoException ex) {
        setCode(ex.getErrorCode());
        setDesc(ex.getMsgReturn());
    }

    /**
     * The code stays at the default -1 until getDataFromJson reads it.
     */
    public RedCLSLoginSsmResponse(String pwd, Context context, String user) {
        this.pwd = pwd;
        this.context = context;
        this.user = user;
    }

    @Override
    public void getDataFromJson(JSONObject json) {
        // The superclass reads code, desc and operation before the login-specific integers.
        super.getDataFromJson(json);
        userType = RedCLSJSONParser.getJsonInt(json, "userType");
        daysExpire = RedCLSJSONParser.getJsonInt(json, "daysExpire");
    }

    public RedCLSTerminalData getTerminalData() { return terminalData; }
    public String getMerchantKey() { return merchantKey; }
    public String getUser() { return user; }
    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public int getDaysExpire() { return daysExpire; }
    public void setDaysExpire(int daysExpire) { this.daysExpire = daysExpire; }
    public ArrayList<RedCLSMerchantData> getMerchantList() { return merchantList; }
    public void setMerchantList(ArrayList<RedCLSMerchantData> merchantList) { this.merchantList = merchantList; }
    public String getJsession() { return jsession; }
    public void setJsession(String jsession) { this.jsession = jsession; }

    /**
     * The merchant count is the size of merchantList.
     */
    public String getStringRepresentation() {
        return "Code: " + getCode() + " Desc: " + getDesc() + " User: " + user + " Type: " + userType + " Merchants: " + merchantList.size();
    }
}
