package org.ksoap2;

/**
 * Stands in for ksoap2's SoapEnvelope: the SOAP version constants and namespaces.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    public Object bodyIn, bodyOut;

    /**
     * Only stores the version, whereas ksoap2's constructor also sets the envelope's namespace
     * fields from it.
     */
    public SoapEnvelope(int version) { this.version = version; }

    public void setOutputSoapObject(Object soapObject) { bodyOut = soapObject; }
}
