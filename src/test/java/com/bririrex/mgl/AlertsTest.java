/*
 * Robolectric tests of the alert screens and the profile screen, run against the seeded service
 * that AppTest sets up. They drive screens by clicks, typing and date picks. They then check both
 * what the screens show and what the service stores, by querying it directly.
 */
package com.bririrex.mgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.mgl.Model.GetAlert;
import com.bririrex.mgl.Update.CreateNotification;
import com.bririrex.mgl.Update.NotificationManage;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlertsTest extends AppTest {

    @Test
    public void alertsAreListedOpenedForUpdateAndDeleted() throws Exception {
        NotificationManage empty = open(NotificationManage.class, with(NotificationManage.class));
        // Waits until the latest dialog the screen opened has closed, so the empty result has
        // arrived before the check.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noAlert).getVisibility());

        // Stores an alert through the service before the second screen opens, so its load finds
        // one row.
        service("CreateAlert", "id", "0", "title", "Price revision", "msg", "New CNG price from Monday",
                "startDate", "2026-12-01", "endDate", "2026-12-31", "createdBy", "1001");
        NotificationManage screen = open(NotificationManage.class, with(NotificationManage.class));
        waitFor(() -> screen.findViewById(R.id.rv).getVisibility() == View.VISIBLE);
        // Rows exist only after layout, so the list is measured first; row 0 is then the stored
        // alert.
        RecyclerView list = laidOut(screen.findViewById(R.id.rv));
        assertEquals("Price revision", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        list.getChildAt(0).performClick();
        // The row click starts the edit screen; its intent carries the whole alert as a
        // serializable extra.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("New CNG price from Monday", ((GetAlert) edit.getSerializableExtra("data")).getMsg());

        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toastShown("Alert Deleted");
        assertEquals(0, list.getAdapter().getItemCount());
        // The service itself now lists no alerts for this type and uid, so the delete reached it
        // and not only the adapter.
        assertEquals("[]", service("getAdminAlert", "type", "ss", "uid", "1001"));
    }

    @Test
    public void completeFormCreatesTheAlertAndTheListReloads() throws Exception {
        NotificationManage screen = open(NotificationManage.class, with(NotificationManage.class));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.fb);
        Intent create = shadowOf(screen).getNextStartedActivity();
        CreateNotification form = open(CreateNotification.class, create);
        click(form, R.id.saveAlert);
        // Saving an empty form stops at the title's error; once the title and message are filled,
        // it stops at the start date's error.
        assertEquals("Please Enter Title", String.valueOf(((EditText) form.findViewById(R.id.etTitle)).getError()));
        ReadingsTest.type(form, R.id.etTitle, "Holiday");
        ReadingsTest.type(form, R.id.etMsg, "Station open all day");
        click(form, R.id.saveAlert);
        assertEquals("Please Select Start Date", String.valueOf(((TextView) form.findViewById(R.id.tvStartDate)).getError()));
        pickDate(form, R.id.lvStartDate, LocalDate.of(2026, 12, 24));
        pickDate(form, R.id.lvEndDate, LocalDate.of(2026, 12, 26));
        // The picked date shows as year, month and day, with zero padding.
        assertEquals("2026-12-24", ReadingsTest.text(form, R.id.tvStartDate));
        click(form, R.id.saveAlert);
        toastShown("Alert Created Successfully");
        // Success sets result code 2431 and closes the form.
        assertEquals(2431, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        // Hands that result to the list screen as the system would; the list reloads and shows the
        // one new alert, since each test starts from the seed with no alerts.
        shadowOf(screen).receiveResult(create, shadowOf(form).getResultCode(), null);
        waitFor(() -> screen.findViewById(R.id.rv).getVisibility() == View.VISIBLE);
        assertEquals(1, laidOut(screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void anAlertOpenedFromTheListIsUpdated() throws Exception {
        service("CreateAlert", "id", "0", "title", "Holiday", "msg", "Closed", "startDate", "2026-12-24",
                "endDate", "2026-12-24", "createdBy", "1001");
        // An alert in the data extra opens the form in update mode, titled Update Alert.
        Intent intent = with(CreateNotification.class).putExtra("data",
                new GetAlert(1, "Holiday", "Closed", "2026-12-24", "2026-12-24", "ss", "1001"));
        CreateNotification form = open(CreateNotification.class, intent);
        assertEquals("Update Alert", String.valueOf(form.getSupportActionBar().getTitle()));
        ReadingsTest.type(form, R.id.etMsg, "Open 8 am to 2 pm");
        click(form, R.id.saveAlert);
        toastShown("Alert Updated Successfully");
        assertTrue(service("getAdminAlert", "type", "ss", "uid", "1001").contains("Open 8 am to 2 pm"));
    }

    @Test
    public void profileContactsAreShownByTypeAndSaved() throws Exception {
        EditProfileActvity profile = open(EditProfileActvity.class, with(EditProfileActvity.class, "outletno", "1001"));
        // Waits until the contact of the default type has loaded into the mobile and name fields.
        waitFor(() -> ReadingsTest.text(profile, R.id.editTextmobileno).equals("9820012345"));
        assertEquals("Ramesh Patil", ReadingsTest.text(profile, R.id.editTextemail));

        select(profile.findViewById(R.id.spinner), 1);
        // Position 1 has no stored contact here, so the mobile field clears.
        waitFor(() -> ReadingsTest.text(profile, R.id.editTextmobileno).isEmpty());
        click(profile, R.id.buttoneditprofile);
        // An empty mobile number is refused with this exact message, double space included; the
        // screen stays open after OK.
        assertEquals("Enter  MobNumber ", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(profile.isFinishing());

        ReadingsTest.type(profile, R.id.editTextmobileno, "9820098765");
        ReadingsTest.type(profile, R.id.editTextemail, "Sunil More");
        click(profile, R.id.buttoneditprofile);
        waitFor(() -> {
            try {
                // Polls the service until its reply holds a contact whose TypeEmp is Staff, which
                // shows the save reached it. Checked exceptions become AssertionError because
                // BooleanSupplier cannot throw them.
                return service("EditProfile", "outltno", "1001", "MobileNo", "E", "Name", "E", "flg", "S", "TypeEmp", "E")
                        .contains("\"TypeEmp\":\"Staff\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });


        EditProfileActvity again = open(EditProfileActvity.class, with(EditProfileActvity.class, "outletno", "1001"));
        waitFor(() -> ReadingsTest.text(again, R.id.editTextmobileno).equals("9820012345"));
        // The service fails only after the profile has loaded, so just the save meets the error.
        serviceFails();
        ReadingsTest.type(again, R.id.editTextmobileno, "9820011111");
        click(again, R.id.buttoneditprofile);
        waitFor(() -> "Error occured in invoking webservice".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(again.isFinishing());
        // After the error alert, the typed number is still in the field.
        assertEquals("9820011111", ReadingsTest.text(again, R.id.editTextmobileno));
    }

    /**
     * Opens the picker by clicking the field, sets the date and confirms it; DatePicker months are
     * zero-based, so December is passed as 11.
     */
    static void pickDate(CreateNotification form, int field, LocalDate date) {
        click(form, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date listener's effects show before the caller reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toastShown(String text) {
        ReadingsTest.toast(text);
    }
}
