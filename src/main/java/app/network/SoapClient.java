/*
 * Calls two operations of one ASMX SOAP service synchronously through ksoap2, each sending a
 * single UserId property and returning the primitive response as text. Both methods build a SOAP
 * 1.1 envelope, relax StrictMode on the calling thread and wait up to 12 seconds. A socket timeout
 * yields a fixed message string, while other failures yield null.
 */
package app.network;

import android.os.StrictMode;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SoapClient {
    public static String serviceUrl = "https://login-service.example/TestLoginCheck/Servicenew.asmx";

    // Returns the isUserExists response text, or null when the call fails.
    public static String isUserExists(String userId){
        SoapPrimitive objApiResponse = null;
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "isUserExists");
            MarshalBase64 marshal = new MarshalBase64();

            request.addProperty("UserId", userId);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Switches ksoap2 to the .NET-compatible encoding that ASMX services expect.
            envelope.dotNet = true;

            marshal.register(envelope);

            envelope.setOutputSoapObject(request);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // Permits all operations for the current thread, which lets the blocking network call
            // run even when this is invoked on the main thread; the relaxed policy stays on that
            // thread afterwards.
            StrictMode.setThreadPolicy(policy);

            org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(serviceUrl, 12000);

            try {
                // The SOAP action joins the namespace and the operation name used to build the
                // request above.
                transport.call("http://tempuri.org/isUserExists",
                        envelope);


                // A reply that is not a primitive fails this cast and falls to the generic catch,
                // which returns null.
                objApiResponse = (SoapPrimitive) envelope.getResponse();
            }catch (SocketTimeoutException e) {
                // Callers have to compare the result with this exact text to tell a timeout apart
                // from a real reply.
                return "Socket timeout Execption";
            }catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return objApiResponse.toString();
    }

    // Returns the GetPlantmaster response text, or null when the call fails.
    public static String getPlantMaster(String userId){
        SoapPrimitive objApiResponse = null;
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "GetPlantmaster");
            MarshalBase64 marshal = new MarshalBase64();

            request.addProperty("UserId", userId);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            marshal.register(envelope);

            envelope.setOutputSoapObject(request);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            org.ksoap2.transport.HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(serviceUrl, 12000);

            try {
                transport.call("http://tempuri.org/GetPlantmaster",
                        envelope);


                objApiResponse = (SoapPrimitive) envelope.getResponse();
            }catch (SocketTimeoutException e) {
                return "Socket timeout Execption";
            }catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return objApiResponse.toString();
    }

}
