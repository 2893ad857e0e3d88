/*
 * Builds the Retrofit instance on the first getClient call and hands back that same cached
 * instance on every later call. Its OkHttp client uses 60-second read and connect timeouts and a
 * 15-second write timeout. An interceptor logs each request URL before passing the request on, and
 * Gson converts response bodies.
 */
package app.network;

import android.util.Log;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import retrofit2.Retrofit;

/**
 * Lazily creates and caches the shared API client.
 */
public class HttpClientProvider {
    private static Retrofit client;
    /**
     * Read only when the client is first built, so changing it after the first getClient call has
     * no effect on the cached instance.
     */
    public static String baseUrl = "https://cng-service.example/";

    private static MediaType multipartType = MediaType.get("multipart/form-data");

    public static Retrofit getClient() throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        if (client == null) {

            okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();

            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                            Log.i("Request_inter",
                                    chain.request().url().toString());
                            // Proceeds with the original request, so the interceptor only observes
                            // and never alters what is sent.
                            return chain.proceed(chain.request());
                        }
                    })
                    .build();

            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }
        return client;
    }
}
