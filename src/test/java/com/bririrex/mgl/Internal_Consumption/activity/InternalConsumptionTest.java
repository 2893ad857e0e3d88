/*
 * Walks the internal-consumption flow under Robolectric. A vehicle screen takes a plant and a
 * quantity, a list screen collects one photo per row, and a summary screen uploads them and shows
 * the reply in a custom dialog. Photos come from CameraTest's capture helpers, and the tests read
 * each screen's image list to wait for the background file write. Screens are chained by popping
 * the intent the last click started and opening the next activity with it, so every call to next
 * must name the screen that click launched. A list saved in preferences lets a recreated list
 * screen be checked for the rows and quantities it keeps.
 */
package com.bririrex.mgl.Internal_Consumption.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.mgl.AppTest;
import com.bririrex.mgl.CameraTest;
import com.bririrex.mgl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.UploadItem;
import prefs.ImageListHolder;
import prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InternalConsumptionTest extends AppTest {

    @Before
    public void deviceRetrofitAndCamera() {
        // On a device Retrofit calls back on the main thread; it tells a device by the VM's name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Retrofit settles its platform when the class is first used, so this one builder fixes
        // the Android choice before the real VM name is put back for the rest of the JVM.
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // Granting both permissions keeps capture clicks from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * laidOut runs first because findViewHolderForAdapterPosition only finds holders that are
     * bound; a position with no holder makes the itemView access throw.
     */
    static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Pops the next started intent and asserts its target class, so two calls in a row return two
     * different intents.
     */
    static Intent next(android.app.Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void receiptPhotosOfAPlantAreUploadedAndKeptForASecondSubmit() throws Exception {
        HomeVActivity home = open(HomeVActivity.class, with(HomeVActivity.class, "outletno", "1001"));
        Spinner plants = home.findViewById(R.id.vehicleSpinner);
        // The plant list arrives from the service asynchronously, so the count is polled; with
        // three entries, index 2 is the last one, and it later yields PlantId "12".
        waitFor(() -> plants.getCount() == 3);
        click(home, R.id.nextButton);
        assertEquals("Please select vehicle ", ShadowToast.getTextOfLatestToast());
        select(plants, 2);
        click(home, R.id.nextButton);
        assertEquals("Please enter total qty", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.quantityField)).setText("25");
        click(home, R.id.nextButton);

        ImageUActivity images = open(ImageUActivity.class, next(home, ImageUActivity.class));
        RecyclerView list = images.findViewById(R.id.recyclerView);
        // Two clicks on the first row's delete view leave the list empty, which makes submit stop
        // with a toast.
        View delete = row(list, 0).findViewById(R.id.img_delete);
        delete.performClick();
        delete.performClick();
        click(images, R.id.submitButton);
        assertEquals("List is empty", ShadowToast.getTextOfLatestToast());
        // Two new rows are added but only the first gets a photo, so the incomplete second row
        // blocks submit until it is deleted.
        click(images, R.id.addButton);
        click(images, R.id.addButton);
        row(list, 0).findViewById(R.id.btn_uploadImg).performClick();
        CameraTest.takePicture(images, Color.YELLOW);
        // The photo file is written off the main thread, so the test polls until the row's path is
        // filled and then checks that the file is not empty.
        waitFor(() -> !images.imageList.get(0).getFilePath().isEmpty());
        assertTrue(new File(images.imageList.get(0).getFilePath()).length() > 0);
        click(images, R.id.submitButton);
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.img_delete).performClick();
        click(images, R.id.submitButton);

        Intent summaryIntent = next(images, SummaryActivity.class);
        String device = summaryIntent.getStringExtra("deviceId");
        assertEquals("12", summaryIntent.getStringExtra("PlantId"));
        SummaryActivity summary = open(SummaryActivity.class, summaryIntent);
        click(summary, R.id.sendButton);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("1 image(s) saved successfully", ((TextView) reply.findViewById(R.id.tv_msg)).getText().toString());
        reply.findViewById(R.id.textViewYes).performClick();
        // Confirming the reply returns to the vehicle screen with the same outlet number.
        assertEquals("1001", next(summary, HomeVActivity.class).getStringExtra("outletno"));

        // Going back from the summary reopens the list screen, which still holds the one uploaded
        // row, so a second submit carries the same plant and device id.
        summary.onBackPressed();
        ImageUActivity again = open(ImageUActivity.class, next(summary, ImageUActivity.class));
        assertEquals(1, again.imageList.size());
        click(again, R.id.submitButton);
        Intent second = next(again, SummaryActivity.class);
        assertEquals("12", second.getStringExtra("PlantId"));
        assertEquals(device, second.getStringExtra("deviceId"));
        serviceFails();
        SummaryActivity failing = open(SummaryActivity.class, second);
        click(failing, R.id.sendButton);
        // The wait ignores the earlier reply dialog, so it cannot read the old success text before
        // the failure arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != reply && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        assertEquals("Upload failed: 500 Internal Server Error",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());

        // The list starts this loop with one row, so nine adds reach the limit of 10 and the tenth
        // click is refused with the maximum-images alert.
        for (int i = 0; i < 10; i++) {
            click(again, R.id.addButton);
        }
        assertEquals(10, again.imageList.size());
        assertEquals("Maximum 10 Images you can upload",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void eachRowsCompressedPhotoJoinsTheListWithItsQuantity() throws Exception {
        // The rows of this screen live in a LinearLayout rather than a RecyclerView, and a photo
        // joins the list only once its capture has been handled.
        UploadImageviewActivity screen = open(UploadImageviewActivity.class, with(UploadImageviewActivity.class));
        click(screen, R.id.addButton);
        click(screen, R.id.addButton);
        LinearLayout rows = screen.findViewById(R.id.imageContainer);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_qty)).setText("7");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_qty)).setText("9");
        rows.getChildAt(0).findViewById(R.id.btn_uploadImg).performClick();
        CameraTest.takePicture(screen, Color.CYAN);
        // imageList is read by reflection because the screen does not expose it; the same list
        // object is then polled for additions.
        List<UploadItem> list = org.robolectric.util.ReflectionHelpers.getField(screen, "imageList");
        waitFor(() -> list.size() == 1);
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.img_view)).getDrawable());
        // Only the row whose button was pressed shows a picture; the second row stays empty until
        // its own capture.
        assertNull(((ImageView) rows.getChildAt(1).findViewById(R.id.img_view)).getDrawable());
        rows.getChildAt(1).findViewById(R.id.btn_uploadImg).performClick();
        CameraTest.takePicture(screen, Color.BLUE);
        waitFor(() -> list.size() == 2);
        assertEquals("7", list.get(0).getQuantity());
        assertEquals("9", list.get(1).getQuantity());
        assertTrue(new File(list.get(0).getFilePath()).length() > 0);
        // Each row's quantity stays paired with its own photo, and the two captures must land in
        // different files.
        assertNotEquals(list.get(0).getFilePath(), list.get(1).getFilePath());
    }

    @Test
    public void aRowsPhotoTakesThatRowsQuantityAndSurvivesARecreatedScreen() throws Exception {
        ArrayList<UploadItem> saved = new ArrayList<>();
        for (String qty : new String[]{"5", "8"}) {
            UploadItem item = new UploadItem();
            item.setFilePath("");
            item.setQuantity(qty);
            item.setVehicleName("MH01AB5678");
            saved.add(item);
        }
        // Two saved rows with empty paths and quantities 5 and 8 under "image_paths" give the list
        // screen rows to capture into.
        Prefs.save(app, "image_paths", new ImageListHolder(saved));
        ActivityController<ImageUActivity> controller = Robolectric.buildActivity(ImageUActivity.class,
                with(ImageUActivity.class, "vehicle", "MH01AB5678", "qty", "5", "vehicleID", "12", "uid", "u1", "userID", "1001")).setup();
        row(controller.get().findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_uploadImg).performClick();
        CameraTest.takePicture(controller.get(), Color.YELLOW);
        waitFor(() -> !controller.get().imageList.get(0).getFilePath().isEmpty());
        assertEquals("5", controller.get().imageList.get(0).getQuantity());

        row(controller.get().findViewById(R.id.recyclerView), 1).findViewById(R.id.btn_uploadImg).performClick();
        ShadowActivity.IntentForResult capture = CameraTest.writePicture(controller.get(), Color.GREEN);
        // The second capture is written, and the activity is recreated before the result with the
        // original request code arrives; the photo must still land in row 1 with quantity "8", so
        // the pending row must survive recreation.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> !controller.get().imageList.get(1).getFilePath().isEmpty());
        assertEquals("8", controller.get().imageList.get(1).getQuantity());
    }
}
