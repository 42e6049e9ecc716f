/*
 * Holds the answer to a card PIN request: response code and description, merchant, terminal, PIN
 * block, key zone index and PIN length. Gson reads and writes the fields under the Spanish JSON
 * keys given by @SerializedName, not under the field names. The package-private constructor fills
 * all seven fields through the setters. Outside this package only the response code can be changed
 * afterwards.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RedCLSPinTarjetaResponse {
    /**
     * The JSON key, not the field name, is what Gson matches, so changing these strings changes
     * which keys are read and written.
     */
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("responseDescription")
    private String responseDescription;
    @SerializedName("comercio")
    private String merchant;
    @SerializedName("terminal")
    private String terminal;
    @SerializedName("bloquePIN")
    private String pinBlock;
    @SerializedName("indiceZonaClave")
    private String keyZoneIndex;
    /**
     * An int, so when Gson fills the object from JSON without a "longitudPIN" key the length stays
     * 0 rather than null.
     */
    @SerializedName("longitudPIN")
    private int pinLength;

    RedCLSPinTarjetaResponse(String responseCode, String responseDescription, String merchant, String terminal, String pinBlock, String keyZoneIndex, int pinLength) {
        setResponseCode(responseCode);
        setResponseDescription(responseDescription);
        setMerchant(merchant);
        setTerminal(terminal);
        setPinBlock(pinBlock);
        setKeyZoneIndex(keyZoneIndex);
        setPinLength(pinLength);
    }

    /**
     * The only public setter; the description setter is package-private and the others are
     * private.
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    private void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    private void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    private void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }

    private void setKeyZoneIndex(String keyZoneIndex) {
        this.keyZoneIndex = keyZoneIndex;
    }

    private void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    /**
     * Get the encrypted pin if operation is complete, empty if not
     *
     * @return String encripted pin inf operation is complete
     */
    public String getBloquePIN() {
        return pinBlock;
    }

    /**
     * The getters keep the Spanish JSON names, so getComercio returns the merchant field and
     * getIndiceZonaClave returns keyZoneIndex.
     */
    public String getComercio() {
        return merchant;
    }

    public String getIndiceZonaClave() {
        return keyZoneIndex;
    }

    public int getLongitudPIN() {
        return pinLength;
    }

    /**
     * Code of the operation, 0 if not errors
     *
     * @return String with the code
     */
    public String getResponseCode() {
        return responseCode;
    }

    // Answer to the user about the operative

    /**
     * Description of the operation.
     *
     * @return String with the message
     */
    public String getResponseDescription() {
        return responseDescription;
    }

    public String getTerminal() {
        return terminal;
    }

    @Override
    public @NonNull
    String toString() {
        // The PIN length is quoted like the string fields, so a length of 4 prints as
        // longitudPIN='4'.
        return "RedCLSPinTarjetaResponse{"
                + ", responseCode='" + getResponseCode() + '\''
                + ", responseDescription='" + getResponseDescription() + '\''
                + ", comercio='" + getComercio() + '\''
                + ", terminal='" + getTerminal() + '\''
                + ", bloquePin='" + getBloquePIN() + '\''
                + ", indiceZonaClave='" + getIndiceZonaClave() + '\''
                + ", longitudPIN='" + getLongitudPIN() + '\''
                + '}';
    }
}
