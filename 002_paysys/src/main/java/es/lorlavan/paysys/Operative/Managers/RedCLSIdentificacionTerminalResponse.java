/*
 * Holds a terminal identification answer of three strings: a response code, its description and a
 * desafio value. Gson fills the fields from the JSON keys named in the annotations, and the
 * package-private constructor sets them directly.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RedCLSIdentificacionTerminalResponse {

    /**
     * Gson matches these JSON keys to the fields by reflection, without calling the constructor or
     * the setters.
     */
    @SerializedName("responseCode")
    private String responseCode;

    @SerializedName("responseDescription")
    private String responseDescription;

    @SerializedName("desafio")
    private String desafio;

    /**
     * Constructor de la clase
     * @param responseCode
     * @param responseDescription
     * @param desafio
     */
    RedCLSIdentificacionTerminalResponse(final String responseCode,
                                         final String responseDescription,
                                         final String desafio) {
        // Only setResponseCode is public, so once built, the response code is the one field
        // outside code can change.
        this.setResponseCode(responseCode);
        this.setResponseDescription(responseDescription);
        this.setDesafio(desafio);
    }

    private void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    private void setDesafio(String desafio) {
        this.desafio = desafio;
    }
    /**
     * @return the desafio
     */
    public String getDesafio() {
        return desafio;
    }

    /**
     * @return the responseCode
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * @return the responseDescription
     */
    public String getResponseDescription() {
        return responseDescription;
    }

    /**
     * @param responseCode the responseCode to set
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    @NonNull
    @Override
    public String toString() {
        // Fields are appended through their getters, so a null field prints as "null".
        final StringBuffer buffer = new StringBuffer(
                "RedCLSIdentificacionTerminalResponse{");
        buffer.append(", responseCode='").append(this.getResponseCode()).append('\'');
        buffer.append(", responseDescription='").append(this.getResponseDescription()).append('\'');
        buffer.append(", desafio='").append(this.getDesafio()).append('\'');
        buffer.append('}');
        return buffer.toString();
    }
}
