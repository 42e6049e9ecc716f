/*
 * Carries the extra signature parameters of a login answer.
 */
package es.lorlavan.paysys.clientServicesSSM;

public class RedCLSLoginDataResponse {
    private String signatureExtraParams;

    public String getSignatureExtraParams() { return signatureExtraParams; }
    public void setSignatureExtraParams(String signatureExtraParams) { this.signatureExtraParams = signatureExtraParams; }
}
