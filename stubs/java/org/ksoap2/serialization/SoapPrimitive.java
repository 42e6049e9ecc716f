package org.ksoap2.serialization;

/**
 * Stands in for ksoap2's SoapPrimitive: a leaf element of a SOAP message, kept as its text.
 */
public class SoapPrimitive {
    private final String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public Object getValue() { return value; }
    @Override public String toString() { return value; }
}
