package app.network;

import android.os.StrictMode;

import java.net.SocketTimeoutException;

import o6.i_2;
import o6.k_2;
import o6.l_2;
import o6.m_2;

public class SoapClient {
    public static String serviceUrl = "https://login-service.example/TestLoginCheck/Servicenew.asmx";

    // Returns the isUserExists response text, or null when the call fails.
    public static String isUserExists(String userId){
        l_2 objApiResponse = null;
        try {
            k_2 request = new k_2("http://tempuri.org/", "isUserExists");
            i_2 onj = new i_2();

            request.r("UserId", userId);

            m_2 envelope = new m_2(110);
            envelope.n = true;

            onj.c(envelope);

            envelope.d(request);

            // Permits all operations on the calling thread, so the blocking call below raises no
            // StrictMode violation there. The policy stays in force after the method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            p6.b_2 transport = new p6.b_2(serviceUrl, 12000);

            try {
                transport.e("http://tempuri.org/isUserExists",
                        envelope);


                // A response of any other type fails the cast, and the catch below turns that into
                // null.
                objApiResponse = (l_2) envelope.n();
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

    // Returns the GetPlantmaster response text, or null when the call fails.
    public static String getPlantMaster(String userId){
        l_2 objApiResponse = null;
        try {
            k_2 request = new k_2("http://tempuri.org/", "GetPlantmaster");
            i_2 onj = new i_2();

            request.r("UserId", userId);

            m_2 envelope = new m_2(110);
            envelope.n = true;

            onj.c(envelope);

            envelope.d(request);

            // As in isUserExists, StrictMode is relaxed for the calling thread and stays relaxed.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            p6.b_2 transport = new p6.b_2(serviceUrl, 12000);

            try {
                transport.e("http://tempuri.org/GetPlantmaster",
                        envelope);


                objApiResponse = (l_2) envelope.n();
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
