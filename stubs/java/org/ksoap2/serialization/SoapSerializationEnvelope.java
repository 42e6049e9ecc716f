package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for ksoap2's SoapSerializationEnvelope: writes bodyOut (a SoapObject whose properties
 * may be KvmSerializables, vectors, arrays or plain values) as a SOAP 1.1 envelope, and reads a
 * reply's element into bodyIn as SoapObjects and SoapPrimitives (or a SoapFault).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When true, properties without their own namespace take their parent's, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) { super(version); }

    /** The first value inside the reply's element (its return value); throws the fault when the server answered one. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return bodyIn;
        SoapObject reply = (SoapObject) bodyIn;
        return reply.getPropertyCount() == 0 ? null : reply.getProperty(0);
    }

    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
          .append("\" xmlns:d=\"").append(XSD).append("\"><v:Body>");
        SoapObject out = (SoapObject) bodyOut;
        writeElement(sb, out.getName(), out.getNamespace(), null, out);
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    /**
     * No xsi:type attribute is ever written here, unlike ksoap2, which by default (implicitTypes
     * false) puts an i:type on each property it writes.
     */
    private void writeElement(StringBuilder sb, String name, String ns, String parentNs, Object value) {
        sb.append('<').append(name);
        if (ns != null && !ns.equals(parentNs)) sb.append(" xmlns=\"").append(escape(ns)).append('"');
        else if (ns == null && parentNs != null) sb.append(" xmlns=\"\"");
        if (value == null) { sb.append(" i:nil=\"true\"/>"); return; }
        sb.append('>');
        String childNs = dotNet ? ns : null;
        if (value instanceof SoapObject) {
            SoapObject so = (SoapObject) value;
            for (int i = 0; i < so.getPropertyCount(); i++) {
                PropertyInfo p = new PropertyInfo();
                so.getPropertyInfo(i, p);
                writeElement(sb, p.name, p.namespace != null ? p.namespace : childNs, ns, p.value);
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable k = (KvmSerializable) value;
            for (int i = 0; i < k.getPropertyCount(); i++) {
                PropertyInfo p = new PropertyInfo();
                k.getPropertyInfo(i, new Hashtable(), p);
                writeElement(sb, p.name, p.namespace != null ? p.namespace : childNs, ns, k.getProperty(i));
            }
        } else if (value instanceof Vector) {
            for (Object item : (Vector<?>) value) writeElement(sb, "item", childNs, ns, item);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) writeElement(sb, "item", childNs, ns, Array.get(value, i));
        } else {
            sb.append(escape(String.valueOf(value)));
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("not a SOAP message: " + e.getMessage(), e);
        }
        Element body = firstChild(doc.getDocumentElement());
        if (body == null || !"Body".equals(body.getLocalName())) throw new IOException("SOAP Body missing");
        Element first = firstChild(body);
        if (first != null && "Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI())) {
            SoapObject fault = (SoapObject) read(first);
            bodyIn = new SoapFault(String.valueOf(fault.hasProperty("faultcode") ? fault.getProperty("faultcode") : ""),
                    String.valueOf(fault.hasProperty("faultstring") ? fault.getProperty("faultstring") : ""));
        } else {
            bodyIn = first == null ? null : read(first);
        }
    }

    private static Element firstChild(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return (Element) c;
        return null;
    }

    /** An element with child elements becomes a SoapObject, a leaf a SoapPrimitive, xsi:nil null. */
    private static Object read(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil"))) return null;
        if (firstChild(e) == null) return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
        SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) so.addProperty(c.getLocalName(), read((Element) c));
        return so;
    }
}
