/*
 * Extends the generic answer with the four values the SSM assigns at initialisation, which
 * RedCLSUserInfoManager.saveInfo persists.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/** Answer of the library initialisation: the ids the SSM gives the user, terminal and application, and the activation code. */
public class RedCLSInitializationLibraryResponse extends RedCLSGenericLibraryResponse {
    private String usuarioIdDb;
    private String terminalIdDb;
    private String applicationIdDb;
    private String activationCode;

    @Override
    public void getDataFromJson(JSONObject json) {
        // The superclass reads code, desc and operation first.
        super.getDataFromJson(json);
        // The JSON keys differ from the field names: userId, terminalId, appId and codAct.
        usuarioIdDb = RedCLSJSONParser.getJsonString(json, "userId");
        terminalIdDb = RedCLSJSONParser.getJsonString(json, "terminalId");
        applicationIdDb = RedCLSJSONParser.getJsonString(json, "appId");
        activationCode = RedCLSJSONParser.getJsonString(json, "codAct");
    }

    public String getUsuarioIdDb() { return usuarioIdDb; }
    public String getTerminalIdDb() { return terminalIdDb; }
    public String getApplicationIdDb() { return applicationIdDb; }
    public String getActivationCode() { return activationCode; }
}
