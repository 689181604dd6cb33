/*
 * Stand-in for ksoap2 org.ksoap2.SoapEnvelope (the library is served by no registry): the SOAP
 * version and namespaces of an envelope, the object sent (bodyOut) and the answer read (bodyIn).
 * SoapSerializationEnvelope writes and reads the body.
 */
package org.ksoap2;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public final int version;
    public final String env;
    public final String enc;

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV2003 : ENV;
        this.enc = version == VER12 ? ENC2003 : ENC;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
