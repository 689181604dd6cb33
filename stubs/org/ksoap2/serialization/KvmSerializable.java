/*
 * Stand-in for ksoap2 org.ksoap2.serialization.KvmSerializable: an object that
 * SoapSerializationEnvelope writes property by property (getPropertyInfo gives each name and type).
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
