// Stand-in for ksoap2-android's SoapEnvelope (the library is not served here): the SOAP version
// constant and the envelope's XML namespace.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
