/*
 * Carries the registration answer; it adds only a text dump.
 */
package es.lorlavan.paysys.clientServicesSSM;

/** Answer of the library registration. */
public class RedCLSRegisterLibraryResponse extends RedCLSGenericLibraryResponse {
    /**
     * Uses the code, desc and operation read by the superclass.
     */
    String inString() {
        return "\nCode: " + getCode() + "\nDesc: " + getDesc() + "\nOperation: " + getOperation();
    }
}
