package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * Stands in for ksoap2's KvmSerializable (not served by any registry): an object that the SOAP
 * envelope writes and reads as indexed, named properties.
 */
public interface KvmSerializable {
    Object getProperty(int index);
    int getPropertyCount();
    void setProperty(int index, Object value);
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
