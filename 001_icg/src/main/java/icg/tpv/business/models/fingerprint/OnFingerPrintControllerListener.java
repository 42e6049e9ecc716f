/*
 * Declares a public interface in this package with no methods.
 */
package icg.tpv.business.models.fingerprint;

public interface OnFingerPrintControllerListener {
}
