/*
 * Opens each activity listed in the table through the with and open helpers inherited from
 * AppTest, and asserts that a chosen view can be found in it. One test therefore sweeps every
 * screen in the table. Each row supplies the extras that its screen is started with.
 */
package com.bririrex.mgl;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.bririrex.mgl.Internal_Consumption.activity.HomeVActivity;
import com.bririrex.mgl.Internal_Consumption.activity.ImageUActivity;
import com.bririrex.mgl.Internal_Consumption.activity.SummaryActivity;
import com.bririrex.mgl.Internal_Consumption.activity.UploadImageviewActivity;
import com.bririrex.mgl.Update.CreateNotification;
import com.bririrex.mgl.Update.NotificationManage;

import java.util.ArrayList;

import org.junit.Test;

public class ScreensTest extends AppTest {

    @Test
    public void everyScreenOpensWithItsViews() {
        // Each row holds the activity class, then the id of a view that must be found once the
        // activity opens, then any strings handed on as extras, in name and value order (for
        // example outletno, 1001).
        Object[][] screens = {
                {splashActivity.class, R.id.tversion}, {CheckDNLoginActivity.class, R.id.button1},
                {cngmenu.class, R.id.btn_cng, "outletname", "Andheri CNG Station"},
                {HomeActivity.class, R.id.sp_disp, "outletno", "1001"}, {rport_hmr_menu.class, R.id.txt_electrical, "outletno", "1001"},
                {ReportHmrOption.class, R.id.txt_comressor4, "outletno", "1001"},
                {CompressorPage.class, R.id.txtDischargeMfm, "type", "Compressor 1", "outletnm", "1001"},
                {ElectricalPage.class, R.id.txt_commericialPwr, "outletno", "1001"}, {lcv.class, R.id.spinner1, "outletno", "1001"},
                {LcmMfmReading.class, R.id.sp_disp_lcv, "outletno", "1001"}, {total_sale.class, R.id.txt_total_sale, "outletno", "1001"},
                {report.class, R.id.gridView}, {report_hmr.class, R.id.txt_pf, "outletno", "1001"},
                {miscellenouscameraActivity.class, R.id.take_image_from_camera2, "outletno", "1001"},
                {miscellenouscameraActivityO.class, R.id.image_from_camera2, "outletno", "1001"},
                {EditProfileActvity.class, R.id.editTextemail, "outletno", "1001"}, {NotificationManage.class, R.id.noAlert},
                {CreateNotification.class, R.id.lvEndDate}, {HomeVActivity.class, R.id.quantityField, "outletno", "1001"},
                {ImageUActivity.class, R.id.qtyField, "vehicle", "MH01AB1234", "qty", "5", "vehicleID", "11"},
                {SummaryActivity.class, R.id.sendButton, "PlantId", "11"}, {UploadImageviewActivity.class, R.id.showButton},
        };
        for (Object[] screen : screens) {
            // Everything after the first two entries becomes an extra. ImageUActivity's row of 8
            // entries yields 6 strings, and a row of 2 yields an empty array. arraycopy checks
            // each element, so a non-String entry here would throw ArrayStoreException.
            String[] extras = new String[screen.length - 2];
            System.arraycopy(screen, 2, extras, 0, extras.length);
            // Every intent also carries an empty LIST extra, whichever screen it starts.
            Intent intent = with((Class<?>) screen[0], extras).putExtra("LIST", new ArrayList<>());
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen[0], intent);
            // The class is the assertion message, so a failure names the screen whose view was
            // missing; the id was autoboxed to Integer in the table and is unboxed here.
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
        }
    }
}
