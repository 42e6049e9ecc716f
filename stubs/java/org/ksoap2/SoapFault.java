package org.ksoap2;

import java.io.IOException;

/**
 * Stands in for ksoap2's SoapFault: a SOAP 1.1 Fault returned by the server.
 */
public class SoapFault extends IOException {
    public String faultcode, faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
