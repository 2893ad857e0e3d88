/*
 * Drives the two photo-and-remark screens through full capture cycles under Robolectric, with the
 * test playing the camera app. A click on a take-image button starts an ACTION_IMAGE_CAPTURE
 * intent. writePicture answers it by writing a solid-colour JPEG to the intent's EXTRA_OUTPUT uri,
 * and receiveResult returns RESULT_OK to the screen. The older screen is answered instead with a
 * thumbnail bitmap in the "data" extra. Each submit passes through a confirm dialog, and
 * confirmAndWaitForAnswer waits for the reply dialog that replaces it, so every validation message
 * and service reply can be checked in turn.
 */
package com.bririrex.mgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.OutputStream;

import location.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class CameraTest extends AppTest {

    /**
     * Builds a 64 by 48 ARGB_8888 bitmap with every pixel set to one colour; the same helper feeds
     * both the JPEG written to a uri and the thumbnail passed in a result extra.
     */
    static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The camera app: writes a picture to the EXTRA_OUTPUT uri of the last capture and answers RESULT_OK. */
    public static void takePicture(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult capture = writePicture(activity, color);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /**
     * Pops the next started-for-result intent from the activity's shadow, so each call must follow
     * exactly one click that launched the camera. It returns the capture without delivering a
     * result, so a caller can recreate the activity before answering.
     */
    public static ShadowActivity.IntentForResult writePicture(Activity activity, int color) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Try-with-resources closes the stream before any result is delivered, so the screen reads
        // a complete JPEG written at quality 90.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return capture;
    }

    /**
     * String.valueOf turns a null message into the text "null", so a dialog without a message
     * fails the equality check instead of throwing.
     */
    static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Requires the latest dialog to be the submit confirmation, presses its positive button, then
     * polls until a newer dialog appears that is not a ProgressDialog; without that second check
     * the progress text would be returned while the call still runs.
     */
    static String confirmAndWaitForAnswer() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" Do You Want Submit Image ...?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void twoPicturesWithRemarksAreSubmittedOnceADay() throws Exception {
        // Both permissions are granted up front so the first click goes straight to the camera
        // instead of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ApiConfig.outletNo = "1001";
        miscellenouscameraActivityO camera = open(miscellenouscameraActivityO.class,
                with(miscellenouscameraActivityO.class, "outletno", "1001"));
        click(camera, R.id.take_image_from_camera);
        takePicture(camera, Color.RED);
        // With only the first picture taken, submit still reports a missing image, so both slots
        // are required before anything is sent.
        click(camera, R.id.btnsubmit);
        assertEquals("Select Image", message());
        click(camera, R.id.take_image_from_camera2);
        takePicture(camera, Color.BLUE);
        assertNotNull(((ImageView) camera.findViewById(R.id.image_from_camera2)).getDrawable());
        click(camera, R.id.btnsubmit);
        // The two remark checks differ only by a trailing space: the first message ends with one
        // and the second does not, which is how the test tells which field was checked.
        assertEquals("Enter  Remark ", message());

        ReadingsTest.type(camera, R.id.edtimg, "Canopy light fixed");
        click(camera, R.id.btnsubmit);
        assertEquals("Enter  Remark", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ReadingsTest.type(camera, R.id.edtimgtwo, "Fire extinguisher refilled");
        click(camera, R.id.btnsubmit);
        assertEquals("IMAGE SUBMITTED SUCCESSFULLY", confirmAndWaitForAnswer());
        // A second submit on the same day is answered as a duplicate; after that, a busy reply and
        // a failed call both end in the same error text, which starts with a space.
        click(camera, R.id.btnsubmit);
        assertEquals("IMAGE ALREADY EXISTS", confirmAndWaitForAnswer());
        serviceAnswers("Service busy");
        click(camera, R.id.btnsubmit);
        assertEquals(" ERROR IN REPORT SUBMITTING", confirmAndWaitForAnswer());
        serviceFails();
        click(camera, R.id.btnsubmit);
        assertEquals(" ERROR IN REPORT SUBMITTING", confirmAndWaitForAnswer());
    }

    @Test
    public void aDeniedPermissionIsNotAskedInALoopAndAPictureSurvivesARecreatedScreen() throws Exception {
        // No permissions are granted here, so the first click asks for them under request code
        // 1888.
        ApiConfig.outletNo = "1001";
        ActivityController<miscellenouscameraActivityO> controller = Robolectric.buildActivity(
                miscellenouscameraActivityO.class, with(miscellenouscameraActivityO.class)).setup();
        click(controller.get(), R.id.take_image_from_camera);
        assertEquals(1888, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        // The denial arrives under request code 1 with both permissions denied, and the last
        // recorded request must still carry code 1888.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1888, shadowOf(controller.get()).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        click(controller.get(), R.id.take_image_from_camera);
        // The picture is written but no result is sent; the screen is recreated first, and the
        // result for code 1888 with no data intent must still show a BitmapDrawable, so the output
        // uri has to survive recreation.
        writePicture(controller.get(), Color.MAGENTA);
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(1888, Activity.RESULT_OK, null);
        assertTrue(((ImageView) controller.get().findViewById(R.id.image_from_camera)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void olderScreenSubmitsTheCameraThumbnails() throws Exception {
        // The older screen is checked without granting permissions and without setting
        // ApiConfig.outletNo; the outlet travels only in the intent extra.
        miscellenouscameraActivity camera = open(miscellenouscameraActivity.class,
                with(miscellenouscameraActivity.class, "outletno", "1001"));
        click(camera, R.id.btnsubmit);
        assertEquals("Select Image", message());
        // Each slot's capture is answered with a GREEN thumbnail under the "data" extra rather
        // than a file at EXTRA_OUTPUT.
        for (int button : new int[]{R.id.take_image_from_camera, R.id.take_image_from_camera2}) {
            click(camera, button);
            ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", picture(Color.GREEN)));
        }
        ReadingsTest.type(camera, R.id.edtimg, "Dispenser 1");
        ReadingsTest.type(camera, R.id.edtimgtwo, "Dispenser 2");
        click(camera, R.id.btnsubmit);
        assertEquals("IMAGE SUBMITTED SUCCESSFULLY", confirmAndWaitForAnswer());
        serviceFails();
        click(camera, R.id.btnsubmit);
        assertEquals(" ERROR IN REPORT SUBMITTING", confirmAndWaitForAnswer());
    }
}
