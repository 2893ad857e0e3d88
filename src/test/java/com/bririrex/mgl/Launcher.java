/*
 * Runs the app's launch path inside a single Robolectric test and prints what the screens show
 * rather than asserting it.
 */
package com.bririrex.mgl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import location.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would here (the README's start command): the service stand-in on
 * 127.0.0.1, the app pointed at it, the launcher screen in Robolectric, until the login screen
 * shows; then prints what that screen shows.
 */
public class Launcher extends AppTest {

    @Test
    public void launch() {
        System.out.println("Service stand-in at " + ApiConfig.url);
        splashActivity splash = open(splashActivity.class, with(splashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Splash screen: " + ((TextView) splash.findViewById(R.id.tversion)).getText());
        // The splash moves on asynchronously, so peek polls without consuming the intent, which
        // getNextStartedActivity then takes.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        CheckDNLoginActivity login = open(CheckDNLoginActivity.class, shadowOf(splash).getNextStartedActivity());
        System.out.println("Login screen (" + login.getTitle() + "):");
        print(login.getWindow().getDecorView());
        // getLatestDialog can be null or a dialog already dismissed, so both are checked before
        // printing an alert.
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("Alert over it:");
            print(alert.getWindow().getDecorView());
        }
    }

    /**
     * Walks the view tree depth first. An invisible or gone view is skipped together with all of
     * its children. An EditText prints as [hint: text], and any other TextView, Buttons included,
     * prints only when its text is not empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
