/*
 * Stand-in for ksoap2 org.ksoap2.SoapFault: the Fault element of a SOAP answer, left in
 * envelope.bodyIn by HttpTransportSE and thrown by SoapSerializationEnvelope.getResponse().
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;
    /** text of the detail element, if any */
    public String detail;

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '"
                + faultactor + "' detail: " + detail;
    }
}
