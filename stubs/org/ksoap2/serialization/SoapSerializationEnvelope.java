/*
 * Stand-in for ksoap2 org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut (a
 * SoapObject, its KvmSerializable values, lists and simple values) as the body of a SOAP envelope,
 * and reads an answer into bodyIn: SoapObject for elements with children (or empty ones),
 * SoapPrimitive for text, null for xsi:nil, SoapFault for a Fault.
 * dotNet writes the request element with a default namespace and unqualified children, as .NET
 * services read them; implicitTypes leaves out the xsi:type attributes.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean implicitTypes;
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The single value of the answer (a Vector of them if there are several); throws a fault. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        KvmSerializable body = (KvmSerializable) bodyIn;
        if (body == null || body.getPropertyCount() == 0) {
            return null;
        }
        if (body.getPropertyCount() == 1) {
            return body.getProperty(0);
        }
        Vector<Object> values = new Vector<Object>();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            values.add(body.getProperty(i));
        }
        return values;
    }

    /** The whole envelope as XML text. */
    public String toXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(enc).append("\" xmlns:v=\"").append(env).append("\">");
        xml.append("<v:Header />");
        xml.append("<v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject request = (SoapObject) bodyOut;
            if (dotNet) {
                xml.append('<').append(request.getName());
                attribute(xml, "xmlns", request.getNamespace());
                xml.append('>');
                writeProperties(xml, request);
                xml.append("</").append(request.getName()).append('>');
            } else {
                xml.append("<n0:").append(request.getName());
                attribute(xml, "xmlns:n0", request.getNamespace());
                attribute(xml, "v:encodingStyle", enc);
                xml.append('>');
                writeProperties(xml, request);
                xml.append("</n0:").append(request.getName()).append('>');
            }
        } else if (bodyOut != null) {
            writeElement(xml, "value", null, bodyOut);
        }
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    private void writeProperties(StringBuilder xml, KvmSerializable object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            object.getPropertyInfo(i, null, info);
            writeElement(xml, info.name, info.namespace, object.getProperty(i));
        }
    }

    private void writeElement(StringBuilder xml, String name, String namespace, Object value) {
        xml.append('<').append(name);
        if (namespace != null && namespace.length() > 0) {
            attribute(xml, "xmlns", namespace);
        }
        if (value == null) {
            xml.append(" i:nil=\"true\" />");
            return;
        }
        if (value instanceof KvmSerializable) {
            xml.append('>');
            writeProperties(xml, (KvmSerializable) value);
        } else if (value instanceof Collection) {
            xml.append('>');
            for (Object item : (Collection<?>) value) {
                writeElement(xml, itemName(item), null, item);
            }
        } else {
            String type = xsdType(value);
            if (!implicitTypes && type != null) {
                attribute(xml, "i:type", "d:" + type);
            }
            xml.append('>');
            escape(xml, text(value));
        }
        xml.append("</").append(name).append('>');
    }

    private static String itemName(Object item) {
        String type = xsdType(item);
        if (type != null) {
            return type;
        }
        return item == null ? "anyType" : item.getClass().getSimpleName();
    }

    /**
     * This stub types and writes byte[], Date, Float and Double by itself, and writes any other
     * unknown value as its String.valueOf text with no type. ksoap2 writes the first four only
     * after MarshalBase64, MarshalDate or MarshalFloat is registered on the envelope, and it fails
     * with a "Cannot serialize" error for a type it has no mapping for.
     */
    private static String xsdType(Object value) {
        if (value instanceof String || value instanceof SoapPrimitive || value instanceof Enum) {
            return "string";
        } else if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Float) {
            return "float";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof byte[]) {
            return "base64Binary";
        } else if (value instanceof Date) {
            return "dateTime";
        }
        return null;
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        } else if (value instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format((Date) value);
        }
        return String.valueOf(value);
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        xml.append(' ').append(name).append("=\"");
        escape(xml, value == null ? "" : value);
        xml.append('"');
    }

    private static void escape(StringBuilder xml, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    xml.append("&lt;");
                    break;
                case '>':
                    xml.append("&gt;");
                    break;
                case '&':
                    xml.append("&amp;");
                    break;
                case '"':
                    xml.append("&quot;");
                    break;
                case '\r':
                    xml.append("&#13;");
                    break;
                default:
                    xml.append(c);
            }
        }
    }

    /** Reads an answer envelope (namespace-aware parser, before its first event) into bodyIn. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (!"Body".equals(parser.getName())) {
                // Header elements are skipped and nothing of them is kept, while ksoap2 reads the
                // header's children into headerIn.
                skip(parser);
                continue;
            }
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("Fault".equals(parser.getName())) {
                    bodyIn = readFault(parser);
                } else {
                    Object answer = readValue(parser);
                    bodyIn = answer instanceof SoapObject ? answer
                            : new SoapObject(parser.getNamespace(), parser.getName());
                }
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    skip(parser);
                }
            }
        }
        if (bodyIn == null) {
            throw new XmlPullParserException("SOAP answer without a body", parser, null);
        }
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Every fault, SOAP 1.1 or 1.2, becomes a plain SoapFault in this stub, whereas ksoap2
        // builds a SoapFault12 when the envelope is version 1.2.
        SoapFault fault = new SoapFault();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name) || "Code".equals(name)) {
                fault.faultcode = textContent(parser);
            } else if ("faultstring".equals(name) || "Reason".equals(name)) {
                fault.faultstring = textContent(parser);
            } else if ("faultactor".equals(name) || "Role".equals(name)) {
                fault.faultactor = textContent(parser);
            } else if ("detail".equals(name) || "Detail".equals(name)) {
                // Only the trimmed text of the detail element is kept here, while ksoap2 keeps the
                // detail element itself as a kdom Node.
                fault.detail = textContent(parser);
            } else {
                skip(parser);
            }
        }
        return fault;
    }

    /** At a start tag: reads the element up to its end tag. */
    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String nil = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("nil".equals(parser.getAttributeName(i)) && XSI.equals(parser.getAttributeNamespace(i))) {
                nil = parser.getAttributeValue(i);
            }
        }
        String namespace = parser.getNamespace();
        String name = parser.getName();
        if ("true".equals(nil) || "1".equals(nil)) {
            skip(parser);
            return null;
        }
        StringBuilder text = null;
        SoapObject object = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                PropertyInfo info = new PropertyInfo();
                info.name = parser.getName();
                info.namespace = parser.getNamespace();
                info.value = readValue(parser);
                info.type = info.value == null ? PropertyInfo.OBJECT_CLASS : info.value.getClass();
                object.addProperty(info);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the answer", parser, null);
            }
        }
        if (object != null) {
            return object;
        }
        if (text != null) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        return new SoapObject(namespace, name);
    }

    private static String textContent(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return text.toString().trim();
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        textContent(parser);
    }
}
