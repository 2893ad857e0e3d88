/*
 * Checks that each menu button starts the right screen and passes the outlet number under
 * "outletno". The opens helper clicks, pops the started intent and asserts both its class and that
 * extra. The HMR submenus are checked the same way down to the compressor page. Which menu rows
 * show depends on whether the service knows the outlet.
 */
package com.bririrex.mgl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bririrex.mgl.Internal_Consumption.activity.HomeVActivity;
import com.bririrex.mgl.Update.NotificationManage;

import location.ApiConfig;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MenuTest extends AppTest {

    @Test
    public void everyButtonOpensItsScreenForTheOutlet() {
        cngmenu menu = open(cngmenu.class, with(cngmenu.class, "outletname", "Andheri CNG Station"));
        // The rows are shown only after a service reply, so the test waits for tableRow20 to
        // become visible before pressing any button.
        waitFor(() -> menu.findViewById(R.id.tableRow20).getVisibility() == View.VISIBLE);
        opens(menu, R.id.btn_entry, HomeActivity.class, "1001");
        opens(menu, R.id.btn_hmr, rport_hmr_menu.class, "1001");
        opens(menu, R.id.btn_lcv, lcv.class, "1001");
        opens(menu, R.id.btn_total_sale, total_sale.class, "1001");
        opens(menu, R.id.btncam, miscellenouscameraActivityO.class, "1001");
        opens(menu, R.id.btnLCVMFM, LcmMfmReading.class, "1001");
        // Notification management is started without an outlet extra, so null is expected.
        opens(menu, R.id.btnMSG, NotificationManage.class, null);
        opens(menu, R.id.btn_cng, HomeVActivity.class, "1001");
        // The options handler is called directly with a RoboMenuItem carrying item1, which opens
        // profile editing.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.item1));
        assertEquals(EditProfileActvity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outletsTheServiceDoesNotKnowSeeNeitherRow() {
        ApiConfig.outletNo = "1002";
        cngmenu menu = open(cngmenu.class, with(cngmenu.class, "outletname", "Borivali CNG Station"));
        // Waiting for tableRow6 to go GONE shows the reply for unknown outlet 1002 has been
        // handled before tableRow20 is checked.
        waitFor(() -> menu.findViewById(R.id.tableRow6).getVisibility() == View.GONE);
        assertEquals(View.GONE, menu.findViewById(R.id.tableRow20).getVisibility());
    }

    @Test
    public void hmrMenusOpenCompressorAndElectricalPages() {
        rport_hmr_menu hmr = open(rport_hmr_menu.class, with(rport_hmr_menu.class, "outletno", "1001"));
        opens(hmr, R.id.txt_electrical, ElectricalPage.class, "1001");
        Intent options = opens(hmr, R.id.txt_comressor, ReportHmrOption.class, "1001");
        ReportHmrOption option = open(ReportHmrOption.class, options);
        click(option, R.id.txt_comressor3);
        Intent compressor = shadowOf(option).getNextStartedActivity();
        assertEquals(CompressorPage.class.getName(), compressor.getComponent().getClassName());
        // The compressor page receives its type and takes the outlet under "outletnm", not
        // "outletno".
        assertEquals("Compressor 3", compressor.getStringExtra("type"));
        assertEquals("1001", compressor.getStringExtra("outletnm"));
    }

    private Intent opens(Activity from, int button, Class<?> screen, String outlet) {
        click(from, button);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // getStringExtra returns null when the extra is absent, so passing null asserts that no
        // outlet is sent.
        assertEquals(outlet, started.getStringExtra("outletno"));
        return started;
    }
}
