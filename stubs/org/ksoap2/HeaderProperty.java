/*
 * Stand-in for ksoap2 org.ksoap2.HeaderProperty: an HTTP header that HttpTransportSE.call adds to
 * the request (and the answer's headers that it returns).
 */
package org.ksoap2;

public class HeaderProperty {

    private String key;
    private String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
