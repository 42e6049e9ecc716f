/*
 * Possible outcomes of a license check, passed to OnLicenseValidatorListener.
 */
package icg.tpv.business.models.validation;

public enum EValidationResult {
    OK,
    OK_WITHOUT_CONNECTION,
    NOT_VALIDATED,
    LOCKED,
    DELETED
}
