// Stand-in for ksoap2-android's MarshalBase64 (the library is not served here): once registered
// with an envelope, byte[] parameters are written as Base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
