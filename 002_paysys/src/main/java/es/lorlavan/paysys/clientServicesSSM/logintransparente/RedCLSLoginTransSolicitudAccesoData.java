/*
 * Builds a device's access request. The constructor reads the device id, operating system, app
 * bundle, and library and app versions once from the given Context. The caller sets fuc, terminal
 * and tipo through the setters before calling getPetition. That call serialises the private fields
 * themselves, not the getters, and signs the JSON through LTRequest.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

/** Access request of a device to the login-transparent mode: merchant, terminal, type and the device's data. */
public class RedCLSLoginTransSolicitudAccesoData {
    /**
     * Null until setFuc is called. Gson leaves null fields out by default, so an unset fuc is
     * absent from the request rather than sent as null. terminal and tipo default to 0.
     */
    private String fuc;
    private int terminal;
    private int tipo;
    /**
     * These fields are final and filled once in the constructor, so later changes to the device or
     * app are not reflected in this object.
     */
    private final String idDisp;
    private final String so;
    private final String bundle;
    private final String versionLib;
    private final String versionApp;
    /**
     * Fixed when the object is created. There is no setter, so reusing the object for a later
     * request sends the older time.
     */
    private final long timestamp = System.currentTimeMillis();

    public RedCLSLoginTransSolicitudAccesoData(Context context) {
        idDisp = RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context);
        so = RedCLSClientServicesSSMUtils.getOperativeSystem();
        bundle = RedCLSClientServicesSSMUtils.getAppBundle(context);
        versionLib = RedCLSConfigurationLibrary.getVerSdk();
        versionApp = RedCLSClientServicesSSMUtils.getVerApp(context);
    }

    /**
     * A new JSON string and signature are built on every call, from the field values at that
     * moment.
     */
    public String getPetition() { return LTRequest.petition(this); }

    public String getFuc() { return fuc; }
    public void setFuc(String fuc) { this.fuc = fuc; }
    public int getTerminal() { return terminal; }
    public void setTerminal(int terminal) { this.terminal = terminal; }
    public int getTipo() { return tipo; }
    public void setTipo(int tipo) { this.tipo = tipo; }
    public String getIdDisp() { return idDisp; }
    public String getSO() { return so; }
    public String getBundle() { return bundle; }
    public String getVersionLib() { return versionLib; }
    public String getVersionApp() { return versionApp; }
}
