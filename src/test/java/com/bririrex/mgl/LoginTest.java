/*
 * Checks the path from splash to login and each outcome of the login form against the test
 * service. Right credentials reach the menu and set ApiConfig.outletNo. Missing input, a missing
 * location fix, no connection or a failing call each stop on the login screen with their own
 * message. The private login helper opens a fresh login screen for every attempt, fills both
 * fields and presses the button, so several attempts in one test never share a screen.
 */
package com.bririrex.mgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;

import location.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void splashShowsVersionAndTodaysAlertOnTheLogin() throws Exception {
        String today = LocalDate.now().toString();
        // The alert is registered for today only, with start and end both today's ISO date, so the
        // login screen shows it as soon as it opens.
        service("CreateAlert", "id", "0", "title", "Maintenance", "msg", "Dispensers closed at 2 pm",
                "startDate", today, "endDate", today, "createdBy", "1001");
        splashActivity splash = open(splashActivity.class, with(splashActivity.class));
        assertEquals("V 1.0", ((TextView) splash.findViewById(R.id.tversion)).getText().toString());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CheckDNLoginActivity.class.getName(), next.getComponent().getClassName());

        open(CheckDNLoginActivity.class, next);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance", ((TextView) alert.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("Dispensers closed at 2 pm", ((TextView) alert.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void rightPasswordOpensTheMenuOfTheOutlet() {
        // Outlet 1001 with its password is the account the service accepts, and it is reported as
        // "Andheri CNG Station".
        CheckDNLoginActivity login = login("1001", "andheri@1001");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent menu = shadowOf(login).getNextStartedActivity();
        assertEquals(cngmenu.class.getName(), menu.getComponent().getClassName());
        assertEquals("Andheri CNG Station", menu.getStringExtra("outletname"));
        assertEquals("1001", ApiConfig.outletNo);
    }

    @Test
    public void wrongPasswordIsRefused() {
        CheckDNLoginActivity login = login("1001", "guess");
        waitFor(() -> "Login Failed, try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void missingInputOfflineAndNoFixStopTheLogin() {
        login("", "x");
        assertEquals("Please enter Outlet ID", ShadowToast.getTextOfLatestToast());
        login("1001", "");
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());

        // A latitude of 0.0 is treated as no fix: the login raises an alert and starts no screen.
        locationFix(0.0, 72.85);
        CheckDNLoginActivity noFix = login("1001", "andheri@1001");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(noFix).getNextStartedActivity());

        offline();
        login("1001", "andheri@1001");
        assertEquals("Not Connected to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoginCallSaysSoAndALaterLoginGoesIn() throws Exception {
        serviceFails();
        CheckDNLoginActivity failed = login("1001", "andheri@1001");
        ReadingsTest.toast("Error occured in invoking webservice");
        // After the failed call the progress bar is hidden again, so the form is usable for the
        // next try.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.progressBar1).getVisibility());

        // Pointing the app back at the working service lets the second attempt go through to the
        // menu.
        pointAppAtService();
        CheckDNLoginActivity login = login("1001", "andheri@1001");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(cngmenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills outlet and password as given, including empty strings, so the same helper covers the
     * validation cases.
     */
    private CheckDNLoginActivity login(String outlet, String password) {
        CheckDNLoginActivity login = open(CheckDNLoginActivity.class, with(CheckDNLoginActivity.class));
        ((EditText) login.findViewById(R.id.editText1)).setText(outlet);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        click(login, R.id.button1);
        return login;
    }
}
