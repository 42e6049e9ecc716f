/*
 * Holds device activation fields and turns them into a signed request. getPetition serialises the
 * object to JSON with Gson. It then computes an HMAC-SHA256 of that JSON, keyed with the hex
 * SHA-256 of the merchant activation code. The JSON and the signature are wrapped in a
 * PetitionData and serialised again. Any failure while signing becomes an IllegalStateException.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.data.PetitionData;

import java.io.Serializable;

/**
 * Clase que representa los datos de activación de dispositivo para login transparente y su peticion
 */

public class RedCLSLoginTransDeviceActivationData implements Serializable {

    /**
     * Fixed so that serialised instances stay compatible with this class definition.
     */
    private static final long serialVersionUID = -5372127782678748747L;

    private String fuc;
    private int terminal;
    private int tipo;
    private String idDisp;
    private String so;
    private String bundle;
    private String versionLib;
    private String versionApp;
    private long idSolicitud;
    private long timestamp;


    public String getBundle() {
        return bundle;
    }

    public String getFuc() {
        return fuc;
    }

    /**
     * All instance fields, including those with setters only, go into the JSON through Gson
     * reflection. The exact JSON string that is signed is the one stored in the mensaje field, so
     * the signature must be verified against that same string.
     */
    public String getPetition() {
        Gson gson = new Gson();
        String dataJSON = gson.toJson(this);
        String firma = "";
        String codActivacion = null;
        try {
            // The HMAC key is the lowercase hex text of the SHA-256 digest, not the raw digest
            // bytes. firmaDatosHMAC returns uppercase hex.
            codActivacion = CifradoUtil.sha256(RedCLSMerchantConfigurationManager.getActivationCode());
            firma = CifradoUtil.firmaDatosHMAC(dataJSON, codActivacion);
        } catch (Exception e) {
            Log.e("RedCLSLoginTransDeviceActivationData", "error generando firma");
            // The cause is kept so the underlying digest or key error is still visible.
            throw new IllegalStateException("error generando firma", e);
        }
        PetitionData mensajePeticion = new PetitionData();
        mensajePeticion.setMensaje(dataJSON);
        mensajePeticion.setFirma(firma);
        String mensajeDef = gson.toJson(mensajePeticion);
        return mensajeDef;
    }

    public int getTerminal() {
        return terminal;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTipo() {
        return tipo;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setIdDisp(String idDisp) {
        this.idDisp = idDisp;
    }

    public void setIdSolicitud(long idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public void setSo(String so) {
        this.so = so;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public void setVersionLib(String versionLib) {
        this.versionLib = versionLib;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field for logging, including the ones that have no getter.
        return "RedCLSLoginTransDeviceActivationData{" +
                "fuc='" + fuc + '\'' +
                ", terminal=" + terminal +
                ", tipo=" + tipo +
                ", idDisp='" + idDisp + '\'' +
                ", so='" + so + '\'' +
                ", bundle='" + bundle + '\'' +
                ", versionLib='" + versionLib + '\'' +
                ", versionApp='" + versionApp + '\'' +
                ", idSolicitud=" + idSolicitud +
                ", timestamp=" + timestamp +
                '}';
    }
}
