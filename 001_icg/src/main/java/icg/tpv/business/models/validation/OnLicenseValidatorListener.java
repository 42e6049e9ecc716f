/*
 * Callback that receives the license check outcome and any server message.
 */
package icg.tpv.business.models.validation;

public interface OnLicenseValidatorListener {
    void onLicenseValidated(EValidationResult result, String message);
}
