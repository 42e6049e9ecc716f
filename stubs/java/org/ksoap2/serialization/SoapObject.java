package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ksoap2's SoapObject: an element of a SOAP message with ordered named properties
 * (nested SoapObjects, SoapPrimitives, KvmSerializables or plain values).
 */
public class SoapObject {
    protected final String namespace, name;
    protected final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        if (value != null) info.type = value.getClass();
        properties.add(info);
        return this;
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    public int getPropertyCount() { return properties.size(); }
    public Object getProperty(int index) { return properties.get(index).value; }
    public void getPropertyInfo(int index, PropertyInfo info) {
        PropertyInfo p = properties.get(index);
        info.name = p.name;
        info.namespace = p.namespace;
        info.type = p.type;
        info.value = p.value;
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo p : properties)
            if (p.name.equals(name)) return true;
        return false;
    }

    /** Like ksoap2, asking for a property that is not there is an error. */
    public Object getProperty(String name) {
        for (PropertyInfo p : properties)
            if (p.name.equals(name)) return p.value;
        throw new RuntimeException("illegal property: " + name);
    }
}
