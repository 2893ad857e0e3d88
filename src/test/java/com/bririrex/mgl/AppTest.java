package com.bririrex.mgl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.network.HttpClientProvider;
import app.network.SoapClient;
import cngservice.CngService;
import com.sun.net.httpserver.HttpServer;
import location.ApiConfig;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app against the service stand-in on 127.0.0.1, with network on and a location fix. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.AddressGeocoder.class, AppTest.DeviceActivity.class})
public abstract class AppTest {
    private static HttpServer server;
    protected Application app;

    @Before
    public void pointAppAtService() throws Exception {
        if (server == null) {
            server = CngService.start(0);
        }
        CngService.serveSeed(server);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ApiConfig.url = base + CngService.SERVICE_PATH;
        SoapClient.serviceUrl = base + CngService.LOGIN_PATH;
        HttpClientProvider.baseUrl = base + "/";
        ApiConfig.outletNo = "1001";
        // A device tells a spinner's listener of a selection once, when the spinner lays out.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = RuntimeEnvironment.getApplication();
        // A device keeps one files directory; Robolectric gives each test a new one, so the
        // FileProvider's cached roots of an earlier test are dropped.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        locationFix(19.11, 72.85);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Andheri East, Mumbai");
        AddressGeocoder.addresses = Collections.singletonList(address);
    }

    /** On a device startActivityIfNeeded starts a new screen for a result; Robolectric records only startActivityForResult. */
    @Implements(Activity.class)
    public static class DeviceActivity extends ShadowActivity {
        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
            realActivity.startActivityForResult(intent, requestCode, options);
            return true;
        }
    }

    /** The device's geocoder: every Geocoder the app makes finds the address set here. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    protected void locationFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Until the next test or pointAppAtService, every call to the service gets an HTTP 500 with no body. */
    protected static void serviceFails() {
        for (String path : new String[]{CngService.SERVICE_PATH, CngService.LOGIN_PATH, CngService.UPLOAD_PATH}) {
            server.removeContext(path);
            server.createContext(path, exchange -> {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
        }
    }

    /** Until the next test or pointAppAtService, every SOAP call gets this text as its result. */
    protected static void serviceAnswers(String result) {
        server.removeContext(CngService.SERVICE_PATH);
        server.createContext(CngService.SERVICE_PATH, exchange -> {
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><R><Result>"
                    + result + "</Result></R></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    protected static Intent with(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Lets background work and the main looper run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item as a user does; the spinner tells its listener when it next lays out. */
    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lays a list out on a screen-sized area, so that its rows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Asks the service directly, to see what the app stored. */
    protected static String service(String method, String... parameters) throws Exception {
        SoapObject request = new SoapObject(ApiConfig.namespace, method);
        for (int i = 0; i < parameters.length; i += 2) {
            request.addProperty(parameters[i], parameters[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(ApiConfig.url).call(ApiConfig.soapActionPrefix + method, envelope);
        return envelope.getResponse().toString();
    }
}
