/*
 * Collects two camera thumbnails, two remarks, the device location and an outlet number from the
 * launching intent, posts them to a SOAP web service and shows the returned status in a dialog. A
 * tap on submit checks connectivity; then validateAndSubmit reads the location and the fields,
 * encodes each image view's bitmap as Base64 JPEG, and either shows a validation message or asks
 * for confirmation. Confirming starts ReportSubmitTask, whose background step calls uploadReport.
 * uploadReport leaves its answer in serverResponse, which onPostExecute parses on the UI thread.
 * The fields are the state shared by these steps, so validateAndSubmit must fill them before the
 * task runs.
 */
package com.bririrex.mgl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import location.ApiConfig;
import location.LocationTracker;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * This activity captures two images with remarks and submits them with the location to the server
 *
 */
public class miscellenouscameraActivity extends AppCompatActivity {
    /**
     * Each view shows the thumbnail from its own camera request and is read back later as the
     * source of the uploaded image.
     */
    ImageView cameraImageOne, cameraImageTwo;
    Button cameraButtonOne, cameraButtonTwo, submitButton;

    /**
     * Base64 JPEG text of each image, or "" when its view holds no bitmap; set by
     * validateAndSubmit and read by the upload task.
     */
    String imageOneEncoded;
    String imageTwoEncoded;
    /**
     * Taken from the "outletno" extra; it stays null when the activity starts without extras, and
     * then submit is disabled.
     */
    String outletNumber;
    /**
     * Null until an upload succeeds; a failed call clears it.
     */
    String serverResponse;
    /**
     * Text from String.valueOf on the tracker's doubles, so a missing fix reads "0.0" rather than
     * "".
     */
    String latitude, longitude;
    String remarkOne, remarkTwo;
    EditText remarkOneField, remarkTwoField;
    LocationTracker locationHelper;
    Bundle intentExtras;
    /**
     * Action of the dialog built last: 1 means OK starts the upload, and any other value just
     * closes the dialog. The OK handler reads this field, not its parameter, so a newer dialog
     * decides for an older one still on screen.
     */
    int pendingAction;

    /**
     * It obtains a string with an image Base64 encoded
     */
    private static String encodeBitmap(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 80 of 100 trades size for detail; the whole JPEG is held in memory before it is
        // encoded.
        image.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // The DEFAULT flag breaks the Base64 text into lines, and the text is sent in that form.
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Log.e("LOOK", encoded);
        return encoded;
    }

    /**
     * It executes the WebService that saves the images, remarks and location of an outlet
     */
    private void uploadReport(String imageone,String imagetwo, String outletNumberOne,String imgdate,String
            remarkOne,String remarkTwo,
             String functionName) {

        // The request element is named after functionName within ApiConfig.namespace. Latitude and
        // longitude come from the fields rather than from parameters, so validateAndSubmit must
        // have run first.
        SoapObject request = new SoapObject(ApiConfig.namespace, functionName);

        // Property which holds outlet number...
        PropertyInfo propertyOutletNumber = new PropertyInfo();

        PropertyInfo propertyImgone = new PropertyInfo();
        PropertyInfo propertyImgtwo = new PropertyInfo();
        PropertyInfo propertyImgDate = new PropertyInfo();
        PropertyInfo latitudepropty = new PropertyInfo();
        PropertyInfo longitudepropty = new PropertyInfo();
        PropertyInfo imgoneremarkpropty = new PropertyInfo();
        PropertyInfo imgtworemarkpropty = new PropertyInfo();




        // Inserting property into the request
        propertyOutletNumber.setName("outletno");
        propertyOutletNumber.setValue(outletNumberOne);
        propertyOutletNumber.setType(String.class);
        request.addProperty(propertyOutletNumber);

        // Properties go into the request in this order, each typed as a string; the image
        // properties carry Base64 text, not paths.
        propertyImgone.setName("ImgPath1"); //imageone
        propertyImgone.setValue(imageone);
        propertyImgone.setType(String.class);
        request.addProperty(propertyImgone);

        propertyImgtwo.setName("ImgPath2"); //imagetwo
        propertyImgtwo.setValue(imagetwo);
        propertyImgtwo.setType(String.class);
        request.addProperty(propertyImgtwo);

        latitudepropty.setName("Latitude");
        latitudepropty.setValue(latitude);
        latitudepropty.setType(String.class);
        request.addProperty(latitudepropty);

        longitudepropty.setName("Longitude");
        longitudepropty.setValue(longitude);
        longitudepropty.setType(String.class);
        request.addProperty(longitudepropty);

        propertyImgDate.setName("ImgDate");
        propertyImgDate.setValue(imgdate);
        propertyImgDate.setType(String.class);
        request.addProperty(propertyImgDate);

        imgoneremarkpropty.setName("ImgOneRemark");
        imgoneremarkpropty.setValue(remarkOne);
        imgoneremarkpropty.setType(String.class);
        request.addProperty(imgoneremarkpropty);

        imgtworemarkpropty.setName("ImgTwoRemark");
        imgtworemarkpropty.setValue(remarkTwo);
        imgtworemarkpropty.setType(String.class);
        request.addProperty(imgtworemarkpropty);


        // Creating SOAP envelope
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Adding the built request to the SOAP envelope
        soapEnvelope.dotNet = true;
        // The dotNet flag set just above makes ksoap2 encode the body the way .NET web services
        // expect.
        soapEnvelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE( ApiConfig.url);

        // Any failure is logged and clears serverResponse, so onPostExecute shows the error
        // rather than an earlier status.
        try {
            // This call will result in a request to the server and the corresponding response
            transport.call(ApiConfig.soapActionPrefix + functionName, soapEnvelope);

            // Get the response
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            // The cast expects a simple value; a complex response throws ClassCastException, and
            // the catch below turns that into a null response.
            serverResponse = response.toString();
            Log.v("responseReportRequest", serverResponse);


        } catch (Exception e) {
            serverResponse = null;
            e.printStackTrace();
        }
    }

    /**
     * It checks if the device is connected to the network
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connection still being set up counts as available; with no active network,
            // getActiveNetworkInfo returns null and the result is false.
            connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            return connected;
        } catch (Exception e) {
        }
        // Reached only when the lookup throws, and it then reports no network.
        return connected;
    }

    // Receives the thumbnail taken by the camera app.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera app returns no data when it is cancelled
        if (data == null || data.getExtras() == null) {
            return;
        }

        // Request code 1888 with RESULT_OK fills the first view; every other result that carries
        // data, including code 2000, fills the second.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // The "data" extra holds the small thumbnail the camera app returns when no output uri
            // was given, so this thumbnail is what gets uploaded.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            cameraImageOne.setImageBitmap(photo);
        } else {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            cameraImageTwo.setImageBitmap(photo);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //It loads the correct layout resource
        setContentView(R.layout.miscellenouscamera);

        cameraImageOne = findViewById(R.id.image_from_camera);
        cameraImageTwo = findViewById(R.id.image_from_camera2);

        cameraButtonOne = findViewById(R.id.take_image_from_camera);
        cameraButtonTwo = findViewById(R.id.take_image_from_camera2);
        submitButton = findViewById(R.id.btnsubmit);

        remarkOneField = findViewById(R.id.edtimg);
        remarkTwoField = findViewById(R.id.edtimgtwo);


        //We obtain the intent with the extras
        intentExtras = getIntent().getExtras();

        // Without extras outletNumber stays null and the submit button is disabled.
        if(intentExtras != null){
            outletNumber = intentExtras.getString("outletno");
        }else{
            submitButton.setEnabled(false);

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any validation, so an offline tap shows only the
                // connection message.
                if(isNetworkAvailable()){
                    validateAndSubmit();
                }else{
                    showMessageDialog("PLEASE CHECK INTERNET CONNECTION", 0);
                }
            }

        });


    }

    /**
     * Has the View-parameter form that an onClick attribute in a layout needs; it requests a
     * picture with no output uri, so onActivityResult gets a thumbnail under code 1888.
     */
    public void takeImageFromCamera(View view){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);
    }

    /**
     * Same as takeImageFromCamera, but request code 2000 sends the result to the second image
     * view.
     */
    public void takeImageFromCameraone(View view){
        Intent cameraIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent1, 2000);
    }

    public void showMessageDialog(String message, final int action){
        pendingAction = action;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        // Back and an outside tap do not close the dialog; the question whether to submit can be
        // declined with Cancel.
        builder.setCancelable(false);
        if (action == 1) builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //Submit the report
                if(pendingAction == 1){
                    // Enables and shows the submit button before the upload, even when onCreate
                    // disabled it.
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    // A new task each time, since an AsyncTask can execute only once; each
                    // confirmation sends one request.
                    new ReportSubmitTask().execute();


                }else{
                    // For plain messages OK only closes the dialog.
                    dialog.cancel();
                }

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    public void validateAndSubmit(){
        // A new tracker on each tap. Its coordinates are read right after getLocation, so the
        // upload uses whatever fix it holds at that moment.
        locationHelper = new LocationTracker(this);
        locationHelper.getLocation();

        double lat = locationHelper.getLatitude();
        double lon = locationHelper.getLongitude();

        // A double never formats as "", so the "0.0" tests below catch a missing fix; for example,
        // a latitude of 0.0 becomes "0.0" and stops the submit.
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lon);

        remarkOne = remarkOneField.getText().toString();
        remarkTwo = remarkTwoField.getText().toString();

        // An image view shows a bitmap only once its photo is taken; until then it encodes as "".
        imageOneEncoded = cameraImageOne.getDrawable() instanceof BitmapDrawable ? encodeBitmap(((BitmapDrawable)cameraImageOne.getDrawable()).getBitmap()) : "";
        imageTwoEncoded = cameraImageTwo.getDrawable() instanceof BitmapDrawable ? encodeBitmap(((BitmapDrawable)cameraImageTwo.getDrawable()).getBitmap()) : "";


        // Checks run in order (images, location, remark one, remark two), and only the first
        // failure is reported. When all pass, the confirmation dialog opens with action 1.
        if(imageOneEncoded.equals("") || imageOneEncoded == "" || imageOneEncoded == null || imageOneEncoded.length() == 0
                ||imageTwoEncoded.equals("") || imageTwoEncoded == "" || imageTwoEncoded == null || imageTwoEncoded.length() == 0
                 ){
            showMessageDialog("Select Image", 0);

        }else if(latitude.equals("") || longitude.equals("") || latitude.equals("0.0") || longitude.equals("0.0")){
            // No location yet: ask the user to enable it
            locationHelper.showSettingsAlert();

        }else if(remarkOne.equals("")|| remarkOne.equals("")|| remarkOne.equals("0.0")||remarkOne.equals("0.0")){
            // A remark that is empty or exactly "0.0" is rejected; text made only of spaces
            // passes.
            showMessageDialog("Enter  Remark ", 0);

        }else if(remarkTwo.equals("")|| remarkTwo.equals("")|| remarkTwo.equals("0.0")||remarkTwo.equals("0.0")){
            showMessageDialog("Enter  Remark", 0);

        }else{
            // Action 1 makes OK start ReportSubmitTask.
            showMessageDialog(" Do You Want Submit Image ...?", 1);
        }
    }

    /**
    *
    * It submits the report and shows the status returned by the server
    */
    private class ReportSubmitTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {


            // Formats the device's current local date as year-month-day with zero padding.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cWeek = Calendar.getInstance();


            String imgDate = dateFormat.format(cWeek.getTime());

            // Runs off the UI thread. It reads the fields set by validateAndSubmit and leaves the
            // answer in serverResponse for onPostExecute.
            uploadReport(imageOneEncoded,imageTwoEncoded, outletNumber,imgDate,remarkOne,remarkTwo, "SAVEMiscell");

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

            // A null response means the upload failed, and the error is shown.
            if (serverResponse != null) {
                try {
                    // The response must be a JSON array; anything else shows the error.
                    JSONArray array = new JSONArray(serverResponse);

                    // Each element with a STATUS key opens its own dialog, so several statuses
                    // open several dialogs. Elements without STATUS are skipped, and an empty
                    // array shows nothing.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        if (object.has("STATUS")) {
                            String status = object.getString("STATUS");

                            // Only the exact strings SUCCESS and ALREADY EXISTS count; any other
                            // status is shown as an error.
                            if(status.equals("SUCCESS")){
                                showMessageDialog("IMAGE SUBMITTED SUCCESSFULLY", 0);


                            }else if(status.equals("ALREADY EXISTS")){
                                showMessageDialog("IMAGE ALREADY EXISTS", 0);

                            }else{
                                showMessageDialog(" ERROR IN REPORT SUBMITTING", 0);

                            }

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    showMessageDialog(" ERROR IN REPORT SUBMITTING", 0);
                }

            } else {
                showMessageDialog(" ERROR IN REPORT SUBMITTING", 0);
            }
        }

    }




}
