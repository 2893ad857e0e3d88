package app.network;

import android.util.Log;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.TimeUnit;

import u5.a0_2;
import u5.e0_2;
import u5.x_2;
import u5.y_2;

import u6.u_2;

/**
 * Lazily creates and caches the shared API client.
 */
public class HttpClientProvider {
    private static u_2 client;

    private static y_2 multipartType = y_2.g("multipart/form-data");

    public static u_2 getClient() throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        // Built on the first call only. Later calls return the same instance, so these settings
        // apply once per process.
        if (client == null) {

            i6.a_2 loggingInterceptor = new i6.a_2();

            loggingInterceptor.e(i6.a_2.a_3.BODY);

            a0_2 httpClient = new a0_2.a_2()
                    .J(60, TimeUnit.SECONDS)
                    .c(60, TimeUnit.SECONDS)
                    .K(15, TimeUnit.SECONDS)
                    .a(new x_2() {
                        @Override
                        public e0_2 a(x_2.a_2 chain) {
                            // Logs under the "Request_inter" tag before the chain continues.
                            Log.i("Request_inter",
                                    chain.a().a().toString());
                            return chain.b(chain.a());
                        }
                    })
                    .b();

            // Base URL for every API built from this client.
            client = new u_2.b_2()
                    .b("https://cng-service.example/")
                    .a(v6.a_2.f())
                    .f(httpClient)
                    .d();
        }
        return client;
    }
}
