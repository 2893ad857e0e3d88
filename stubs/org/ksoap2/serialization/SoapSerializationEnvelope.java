// Stand-in for ksoap2-android's SoapSerializationEnvelope (the library is not served here): writes
// a SOAP 1.1 request envelope and reads the result out of the reply.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a SOAP 1.1 request from the SoapObject set by setOutputSoapObject as UTF-8 bytes, and
 * parseResponse stores the reply's result for getResponse; with dotNet set, the method element
 * takes a default namespace instead of the n0 prefix.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    boolean base64;
    private SoapObject request;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    public Object getResponse() {
        return response;
    }

    public byte[] createRequest() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                .append("xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String prefix = dotNet ? "" : "n0:";
        xml.append('<').append(prefix).append(request.name)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            Object value = property.value;
            if (value == null) {
                xml.append('<').append(property.name).append(" xsi:nil=\"true\"/>");
                continue;
            }
            String text = base64 && value instanceof byte[]
                    ? Base64.getEncoder().encodeToString((byte[]) value) : String.valueOf(value);
            xml.append('<').append(property.name).append('>').append(escape(text))
                    .append("</").append(property.name).append('>');
        }
        xml.append("</").append(prefix).append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Reads a reply: a fault throws, otherwise the first element of the method's response is the result. */
    public void parseResponse(byte[] reply) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
            body = firstElement(root);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
        Element methodResponse = body == null ? null : firstElement(body);
        if (methodResponse == null) {
            throw new IOException("SOAP reply without a body");
        }
        if ("Fault".equals(methodResponse.getLocalName())) {
            throw new IOException("SOAP fault: " + methodResponse.getTextContent().trim());
        }
        Element result = firstElement(methodResponse);
        // This stub keeps only the text of the result element, so a structured result is flattened
        // into one string, unlike ksoap2, which returns a SoapObject for it.
        response = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
