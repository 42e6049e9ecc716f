/*
 * Declares a public class in this package with no fields or methods.
 */
package icg.tpv.business.models.fingerprint;

public class FingerPrintController {
}
