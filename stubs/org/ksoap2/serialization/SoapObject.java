/*
 * Stand-in for ksoap2 org.ksoap2.serialization.SoapObject: an element with named properties, the
 * request a SOAP call sends and the complex values of its answer.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Unlike ksoap2's SoapObject, this stub keeps no XML attributes and has no getPropertyAsString or
 * getPrimitiveProperty helpers.
 */
public class SoapObject implements KvmSerializable {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        info.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        return addProperty(info);
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    /** The value of the first property of that name; throws if there is none. */
    public Object getProperty(String name) {
        int index = indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(index).value;
    }

    @Override
    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    @Override
    public int getPropertyCount() {
        return properties.size();
    }

    @Override
    public void setProperty(int index, Object value) {
        properties.get(index).value = value;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
        PropertyInfo p = properties.get(index);
        info.name = p.name;
        info.namespace = p.namespace;
        info.type = p.type;
        info.value = p.value;
    }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).name != null && properties.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
