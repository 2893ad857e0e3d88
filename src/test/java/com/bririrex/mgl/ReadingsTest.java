/*
 * Exercises each daily reading form against the test service: dispenser, compressor, electrical,
 * LCV trips, LCV MFM, total sale, HMR parameters and the readings report. A row seeded through
 * service(...) for yesterday makes a form show that record read-only, while a day with no record
 * lets the form validate and save. After serviceFails() each load or save shows the webservice
 * error and keeps the typed input. Shared helpers type into fields, read texts, wait for a toast
 * with a clearer failure, and read the latest alert title. noAddressThenFailingServiceThenOffline
 * replays three failure paths against any save button.
 */
package com.bririrex.mgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReadingsTest extends AppTest {
    /**
     * Yesterday in dd-MM-yyyy, the format used by the seeded rows and lookups; the forms here show
     * yesterday's records, so it is the day being recorded.
     */
    static final String YESTERDAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /**
     * Casts the found view to EditText, so an id of any other view type throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Rewraps the timeout so the failure names both the expected toast and the last one seen.
     */
    static void toast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + ", last was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Returns null when no alert has been shown yet, otherwise the title as text, which is "null"
     * for an untitled alert.
     */
    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void dispenserReadingIsShownReadOnlyOrSaved() throws Exception {
        // Seeding D2 for yesterday makes that dispenser show 5120 read-only with the totalizer box
        // checked, while D1 stays editable.
        service("Insert", "outlet_id", "1001", "disp_id", "D2", "reading_dt", YESTERDAY, "closing_read", "5120",
                "jumping", "0", "testing", "5", "calibration", "0", "totalizer", "YES", "lat", "19.1", "lng", "72.8");
        HomeActivity home = open(HomeActivity.class, with(HomeActivity.class, "outletno", "1001"));
        Spinner dispensers = home.findViewById(R.id.sp_disp);
        // The list loads asynchronously; index 2 is D2, and index 1 is D1, as the read-back for D1
        // below confirms.
        waitFor(() -> dispensers.getCount() == 3);
        select(dispensers, 2);
        waitFor(() -> text(home, R.id.txt_close).equals("5120"));
        assertFalse(home.findViewById(R.id.txt_close).isEnabled());
        assertTrue(((CheckBox) home.findViewById(R.id.chk_total)).isChecked());

        select(dispensers, 1);
        waitFor(() -> home.findViewById(R.id.txt_close).isEnabled());
        type(home, R.id.txt_close, "4870");
        type(home, R.id.txt_jump, "0");
        type(home, R.id.txt_test, "5");
        click(home, R.id.btn_save);
        // Calibration is still empty, so the first save is refused before anything is sent.
        assertEquals("Please Enter all Details ", ShadowToast.getTextOfLatestToast());
        type(home, R.id.txt_calibration, "1");
        click(home, R.id.btn_save);
        toast("Reading Saved Successfully");
        // The reading is fetched back for D1 and yesterday to confirm that closing_read 4870 was
        // stored.
        assertTrue(service("CheckDespenserReading", "reading_dt", YESTERDAY, "outlet_id", "1001", "disp_id", "D1")
                .contains("\"closing_read\":\"4870\""));

        // Moving to D2 and then, with the service failing, to D1 must clear the closing field
        // rather than leave D2's 5120 in it.
        select(dispensers, 2);
        waitFor(() -> text(home, R.id.txt_close).equals("5120"));
        serviceFails();
        select(dispensers, 1);
        toast("Error occured in invoking webservice");
        assertEquals("", text(home, R.id.txt_close));
        // Clearing the toasts means the next wait can only pass on a new error toast, not on the
        // one still showing.
        ShadowToast.reset();
        for (int field : new int[]{R.id.txt_close, R.id.txt_jump, R.id.txt_test, R.id.txt_calibration}) {
            type(home, field, "3");
        }
        click(home, R.id.btn_save);
        toast("Error occured in invoking webservice");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progressBar1).getVisibility());

        // A screen opened while the service fails gets no dispenser list, so save stops at
        // validation instead of sending.
        HomeActivity noList = open(HomeActivity.class, with(HomeActivity.class, "outletno", "1001"));
        toast("Error occured in invoking webservice");
        click(noList, R.id.btn_save);
        assertEquals("Please Enter all Details ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressorRecordOfTheDayIsShownOrSaved() throws Exception {
        service("SubmitCompressorData", "compressorgasday", YESTERDAY, "suctionpressure", "12", "dischargepressure", "250",
                "hmr", "1300", "suctionmfm", "40", "dischargemfm", "41", "compressortypeentery", "Compressor 1",
                "outltno", "1001", "lat", "19.1", "lng", "72.8", "CompressorAddress", "Andheri");
        // Compressor 1 has a seeded record for yesterday, so its page shows the HMR of 1300, hides
        // save and disables the fields.
        CompressorPage saved = open(CompressorPage.class, with(CompressorPage.class, "type", "Compressor 1", "outletnm", "1001"));
        waitFor(() -> text(saved, R.id.txthmr).equals("1300"));
        assertEquals(View.GONE, saved.findViewById(R.id.btnsave).getVisibility());
        assertFalse(saved.findViewById(R.id.txthmr).isEnabled());

        CompressorPage page = open(CompressorPage.class, with(CompressorPage.class, "type", "Compressor 2", "outletnm", "1001"));
        // Compressor 2 has no record; the test waits until the loading dialog is gone before
        // typing.
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        type(page, R.id.txtDischargePressure, "240");
        click(page, R.id.btnsave);
        // With HMR empty, the field gets an error and a "Try again" toast is shown.
        assertEquals("Enter Hmr", String.valueOf(((EditText) page.findViewById(R.id.txthmr)).getError()));
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());

        type(page, R.id.txthmr, "980");
        type(page, R.id.txtsuctionmfm, "30");
        type(page, R.id.txtDischargeMfm, "31");
        click(page, R.id.btnsave);
        waitFor(() -> "Thank You".equals(dialogTitle()));
        // The stored address is the geocoded one, which differs from the CompressorAddress seeded
        // for Compressor 1.
        assertTrue(service("SubmitCompressorDataCheck", "compressorgasday", YESTERDAY, "compressortypeentery", "Compressor 2",
                "outltno", "1001").contains("\"address\":\"Andheri East, Mumbai\""));
    }

    @Test
    public void compressorSaveThatDoesNotGoThroughCanBeRetried() {
        CompressorPage page = open(CompressorPage.class, with(CompressorPage.class, "type", "Compressor 2", "outletnm", "1001"));
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        type(page, R.id.txtDischargePressure, "240");
        type(page, R.id.txthmr, "980");
        type(page, R.id.txtsuctionmfm, "30");
        type(page, R.id.txtDischargeMfm, "31");
        noAddressThenFailingServiceThenOffline(page, R.id.btnsave);
    }

    /** Saves with no address found, then with the service failing, then offline: each time save comes back. */
    static void noAddressThenFailingServiceThenOffline(Activity page, int save) {
        // The geocoder result is swapped for an empty list so the save opens the Location settings
        // dialog, then put back so the later steps have an address again.
        List<Address> found = AddressGeocoder.addresses;
        AddressGeocoder.addresses = Collections.emptyList();
        click(page, save);
        assertEquals("Location settings", dialogTitle());
        assertEquals(View.VISIBLE, page.findViewById(save).getVisibility());
        AddressGeocoder.addresses = found;

        serviceFails();
        click(page, save);
        toast("Error occured in invoking webservice");
        assertEquals(View.VISIBLE, page.findViewById(save).getVisibility());

        // Clearing the active network info makes the connectivity check report no connection.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(page, save);
        assertEquals("Not Connected to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(save).getVisibility());
    }

    @Test
    public void electricalReadingOfTheDayIsShownOrSaved() throws Exception {
        ElectricalPage page = open(ElectricalPage.class, with(ElectricalPage.class, "outletno", "1001"));
        click(page, R.id.btnsave);
        // On an empty form the EMR kWh field is the one flagged.
        assertEquals("Enter EMRKH", String.valueOf(((EditText) page.findViewById(R.id.txt_emr_kwh)).getError()));
        int[] fields = {R.id.txt_emr_kwh, R.id.txt_imer, R.id.txt_kvarh, R.id.txt_kvarhlag, R.id.txt_kvah,
                R.id.txtpowerfacter, R.id.txt_IndustrialPwr, R.id.txt_commericialPwr};
        for (int field : fields) {
            type(page, field, "0.98");
        }
        click(page, R.id.btnsave);
        waitFor(() -> "Thank You".equals(dialogTitle()));

        ElectricalPage again = open(ElectricalPage.class, with(ElectricalPage.class, "outletno", "1001"));
        // Reopening for the same outlet finds the saved record, hides save, fills the values and
        // disables the gas day field.
        waitFor(() -> again.findViewById(R.id.btnsave).getVisibility() == View.GONE);
        assertEquals("0.98", text(again, R.id.txtpowerfacter));
        assertFalse(again.findViewById(R.id.txt_gasday).isEnabled());
    }

    @Test
    public void electricalSaveThatDoesNotGoThroughCanBeRetried() {
        ElectricalPage page = open(ElectricalPage.class, with(ElectricalPage.class, "outletno", "1001"));
        for (int field : new int[]{R.id.txt_emr_kwh, R.id.txt_imer, R.id.txt_kvarh, R.id.txt_kvarhlag, R.id.txt_kvah,
                R.id.txtpowerfacter, R.id.txt_IndustrialPwr, R.id.txt_commericialPwr}) {
            type(page, field, "0.98");
        }
        noAddressThenFailingServiceThenOffline(page, R.id.btnsave);
    }

    @Test
    public void lcvTripsNeedAVehicleAndTripOne() throws Exception {
        lcv page = open(lcv.class, with(lcv.class, "outletno", "1001"));
        Spinner vehicles = page.findViewById(R.id.spinner1);
        // Two vehicles load: index 0 shows capacity 1500 and index 1 shows 1800.
        waitFor(() -> vehicles.getCount() == 2);
        click(page, R.id.btn_save);
        assertEquals("Please Select Vehicle Number", ShadowToast.getTextOfLatestToast());
        select(vehicles, 0);
        waitFor(() -> text(page, R.id.txt_Capicity).equals("1500"));
        select(vehicles, 1);
        waitFor(() -> text(page, R.id.txt_Capicity).equals("1800"));
        click(page, R.id.btn_save);
        assertEquals("Please Enter LCV Trip 1", ShadowToast.getTextOfLatestToast());
        type(page, R.id.txt_reading1, "610");
        type(page, R.id.txt_reading2, "590");
        click(page, R.id.btn_save);
        toast("LCV reading Saved Successfully");
        // After a successful save the saved vehicle leaves the list, so MH04LCV0001 is the only
        // entry and its 1500 capacity shows.
        assertEquals(1, vehicles.getCount());
        assertEquals("MH04LCV0001", vehicles.getItemAtPosition(0));
        waitFor(() -> text(page, R.id.txt_Capicity).equals("1500"));

        serviceFails();
        type(page, R.id.txt_reading1, "480");
        click(page, R.id.btn_save);
        toast("Error occured in invoking webservice");
        // A failed save keeps the typed trip in its field so it can be sent again.
        assertEquals("480", text(page, R.id.txt_reading1));
        ShadowToast.reset();
        // A new screen opened while the service fails reports the error while loading its vehicle
        // list.
        open(lcv.class, with(lcv.class, "outletno", "1001"));
        toast("Error occured in invoking webservice");
    }

    @Test
    public void lcvMfmReadingIsListedShownAndSubmitted() throws Exception {
        // Seeding MFM-1001-B for yesterday makes it show 500 read-only with save hidden, while the
        // other MFM at index 0 stays editable.
        service("SubmitLcvMfm", "outltno", "1001", "typelcvmfm", "MFM-1001-B", "gasday", YESTERDAY, "closeday", "500",
                "flg", "INSERT", "lat", "19.1", "lng", "72.8");
        LcmMfmReading page = open(LcmMfmReading.class, with(LcmMfmReading.class, "outletno", "1001"));
        Spinner mfms = page.findViewById(R.id.sp_disp_lcv);
        waitFor(() -> mfms.getCount() == 2);
        select(mfms, 1);
        waitFor(() -> text(page, R.id.txt_close_reading).equals("500"));
        assertEquals(View.GONE, page.findViewById(R.id.btnsave).getVisibility());

        select(mfms, 0);
        waitFor(() -> page.findViewById(R.id.btnsave).getVisibility() == View.VISIBLE);
        type(page, R.id.txt_close_reading, "420");
        click(page, R.id.btnsave);
        waitFor(() -> "Thank You".equals(dialogTitle()));
        assertEquals("LCV MFM parameter Submitted Successfully ",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void lcvMfmIsNotSubmittedForAnOutletWithoutOneOrWithoutAList() {
        LcmMfmReading page = open(LcmMfmReading.class, with(LcmMfmReading.class, "outletno", "1002"));
        Spinner mfms = page.findViewById(R.id.sp_disp_lcv);
        waitFor(() -> mfms.getCount() == 1);
        // Outlet 1002 gets only the "--Select--" entry, and save answers with a toast that has
        // spaces on both sides.
        assertEquals("--Select--", mfms.getSelectedItem());
        click(page, R.id.btnsave);
        toast(" NO LCV MFM ");

        serviceFails();
        // With the service failing the list stays empty, so save stops at the selection check.
        LcmMfmReading noList = open(LcmMfmReading.class, with(LcmMfmReading.class, "outletno", "1001"));
        toast("Error occured in invoking webservice");
        click(noList, R.id.btnsave);
        assertEquals("Please Select LCV MFM", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void totalSaleIsSavedOnceADay() throws Exception {
        total_sale page = open(total_sale.class, with(total_sale.class, "outletno", "1001"));
        click(page, R.id.btn_save);
        assertEquals("Please Enter all Details ", ShadowToast.getTextOfLatestToast());
        type(page, R.id.txt_total_sale, "254300");
        click(page, R.id.btn_save);
        toast("Total sale Saved Successfully");
        type(page, R.id.txt_total_sale, "254300");
        click(page, R.id.btn_save);
        // A second save on the same day is refused with a toast naming yesterday in ISO
        // yyyy-MM-dd, from LocalDate.toString, not in YESTERDAY's format.
        toast("Total sale already saved for " + LocalDate.now().minusDays(1));

        serviceFails();
        type(page, R.id.txt_total_sale, "254300");
        click(page, R.id.btn_save);
        toast("Error occured in invoking webservice");
        assertEquals("254300", text(page, R.id.txt_total_sale));
    }

    @Test
    public void hmrParametersAreSaved() {
        report_hmr page = open(report_hmr.class, with(report_hmr.class, "outletno", "1001"));
        // All eight fields are filled but the power factor is still empty, so the first save is
        // refused.
        int[] fields = {R.id.txt_hmr1, R.id.txt_hmr2, R.id.txt_emr, R.id.txt_imer, R.id.txt_mfm1, R.id.txt_mfm2,
                R.id.txt_kvrh, R.id.txt_kvah};
        for (int field : fields) {
            type(page, field, "17");
        }
        click(page, R.id.btn_save);
        assertEquals("Please Enter all Details ", ShadowToast.getTextOfLatestToast());
        type(page, R.id.txt_pf, "0.97");
        click(page, R.id.btn_save);
        toast("Parameters Saved Successfully");

        serviceFails();
        for (int field : fields) {
            type(page, field, "18");
        }
        type(page, R.id.txt_pf, "0.95");
        click(page, R.id.btn_save);
        toast("Error occured in invoking webservice");
        // After the failed save the typed power factor is still in its field.
        assertEquals("0.95", text(page, R.id.txt_pf));
    }

    @Test
    public void reportListsTheDaysReadingsWithOpeningValues() throws Exception {
        LocalDate day = LocalDate.now().minusDays(1);
        // Two closings for D1, 1000 on the day before and 1500 on the day reported, so the report
        // row takes its opening value from the previous day's closing.
        for (String[] reading : new String[][]{{day.minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "1000"},
                {YESTERDAY, "1500"}}) {
            service("Insert", "outlet_id", "1001", "disp_id", "D1", "reading_dt", reading[0], "closing_read", reading[1],
                    "jumping", "0", "testing", "0", "calibration", "0", "totalizer", "NO", "lat", "19.1", "lng", "72.8");
        }
        report page = open(report.class, with(report.class));
        // The date is typed as day-month-year without zero padding and with a trailing space.
        type(page, R.id.txt_cal, day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear() + " ");
        click(page, R.id.btn_report);
        GridView grid = page.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        ReadingRecord row = (ReadingRecord) grid.getAdapter().getItem(0);
        assertEquals("1000", row.openingRead);
        assertEquals("1500", row.closingRead);

        serviceFails();
        click(page, R.id.btn_report);
        toast("Error occured in invoking webservice");
        // After a failed report call the grid has no adapter, so the earlier row is no longer
        // shown.
        assertNull(grid.getAdapter());
    }
}
