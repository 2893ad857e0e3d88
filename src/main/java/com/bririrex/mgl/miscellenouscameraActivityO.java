/*
 * Captures two full-size photos with remarks and sends them, with the device location and an
 * outlet number, to a SOAP web service, then shows the returned status. Each camera button checks
 * permissions; launchCamera then gives the camera app a FileProvider uri for a file in the app's
 * private images directory and stores that uri by request code. onActivityResult decodes the
 * written file into a BitmapDrawable, which validateAndSubmit reads back and Base64-encodes. The
 * camera uris survive recreation through the saved instance state. Confirming the submit shows a
 * progress dialog and runs ReportSubmitOTask; its background upload fills serverResponse, and
 * onPostExecute dismisses the spinner and shows the status.
 */
package com.bririrex.mgl;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
public class miscellenouscameraActivityO extends AppCompatActivity {
    /**
     * Each view shows the decoded photo for its request code, and validateAndSubmit later reads
     * that photo back as the upload source.
     */
    ImageView cameraImageOne, cameraImageTwo;
    Button cameraButtonOne, cameraButtonTwo, submitButton;



    /**
     * Full-size bitmaps decoded from the camera files; validateAndSubmit reaches them again
     * through the image views, not through these fields.
     */
    Bitmap imageOneBitmap = null;
    Bitmap imageTwoBitmap = null;
    /**
     * Base64 JPEG text of each photo, or "" when its view holds no bitmap; written by
     * validateAndSubmit and read by the upload task.
     */
    String imageOneEncoded;
    String imageTwoEncoded;
    /**
     * Copied from ApiConfig.outletNo in onCreate; while it is null, submit stays disabled.
     */
    String outletNumber;
    /**
     * Null until an upload answers; a failed call resets it to null.
     */
    String serverResponse;
    /**
     * Formatted from the tracker's doubles, so a missing fix reads "0.0".
     */
    String latitude, longitude;
    String remarkOne, remarkTwo;




    EditText remarkOneField, remarkTwoField;
    LocationTracker locationHelper;
    Bundle intentExtras;
    /**
     * Action of the dialog built last; the OK handler reads this field, so 1 starts the upload and
     * any other value only closes the dialog.
     */
    int pendingAction;
    /**
     * Where the camera app was told to write each photo; onActivityResult loads the file through
     * these, which is why they are saved in onSaveInstanceState.
     */
    Uri cameraUriOne, cameraUriTwo;
    /**
     * Shown when the user confirms submitting, and dismissed when the answer, or the error, is
     * shown.
     */
    private ProgressDialog progressDialog;
    //-------------------------------------------------------------------------
    File imagesDirectory;



    /**
     * Asks for write storage under request code 1, which onRequestPermissionsResult handles. The
     * rationale branch is empty, so the request is made either way.
     */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            //If the user has denied the permission previously your code will come to this block
        }
        //And finally ask for the permission
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);

    }

    private boolean hasStoragePermission()
    {

       // True only when write storage is granted; the other permissions are checked separately.
       return  (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }



    /**
     * Needs imagesDirectory, which onCreate creates. Both request codes use the same file name, so
     * a second capture replaces the first file on disk. The first view keeps its already decoded
     * bitmap.
     */
    private void launchCamera(final  int intentId) {
        final String filename = "Image_request.jpg";



        File imageFile = new File(imagesDirectory, filename);
        // Removes the previous photo so the camera app writes a fresh file under the same name.
        if (imageFile.exists()) imageFile.delete();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.d("dsdsddsdsdsdsdsd", "fileeee: " + imageFile.toString());

        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app, whose paths must cover the images directory; otherwise
        // getUriForFile throws IllegalArgumentException.
        final Uri fileUri = FileProvider.getUriForFile(this,getPackageName() + ".provider", imageFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Only 1888 is stored as the first uri; any other code, such as 2000, becomes the second.
        if(intentId==1888)
            cameraUriOne = fileUri;
        else
            cameraUriTwo = fileUri;
        startActivityForResult(intent, intentId);





    }

    /**
     * It obtains a string with an image Base64 encoded
     */
    private static String encodeBitmap(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 80 of 100, built fully in memory before it is encoded.
        image.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // The DEFAULT flag inserts line breaks into the Base64 text, and the request carries it
        // that way.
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

        // The element is named after functionName in ApiConfig.namespace. Latitude and longitude
        // are read from the fields set by validateAndSubmit, not from parameters.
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

        // Every property is sent as a string in this order; the image properties carry Base64
        // text, not file paths.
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
        // With the dotNet flag set above, ksoap2 encodes the body in the form .NET web services
        // expect.
        soapEnvelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE( ApiConfig.url);

        try {
            // This call will result in a request to the server and the corresponding response
            transport.call(ApiConfig.soapActionPrefix + functionName, soapEnvelope);

            // Get the response
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            // A complex response makes the cast throw ClassCastException, which the catch turns
            // into a null response.
            serverResponse = response.toString();
            Log.v("responseReportRequest", serverResponse);


        } catch (Exception e) {
            // a failed call leaves no response, so an earlier status is not shown again
            serverResponse = null;
            e.printStackTrace();
        }
    }

    /**
     * It checks if the device is connected to the network
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connection that is still being set up counts as available; with no active network
            // the result is false.
            connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            return connected;
        } catch (Exception e) {
        }
        // Reached only when the lookup throws, and it then reports no network.
        return connected;
    }



    /**
     * The storage request here uses code 1, so its answer is only logged. The camera opens right
     * away when CAMERA is already granted, or later from onRequestPermissionsResult under
     * INTENT_ID. From API 33, READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE.
     */
    public void  checkPermissionsAndCapture(int INTENT_ID)
    {
        if (Build.VERSION.SDK_INT >= 33) {
             // For Android 13 (API level 33) and above
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request the permission if it hasn't been granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                        1);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request the permission if it hasn't been granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1);
            }
        }

        // Runs whatever the storage check above decided, so one tap can issue two permission
        // requests when both are missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    INTENT_ID);
        }
        else
        {
            // Permission is already granted
            launchCamera(INTENT_ID);
        }
    }


    public void showMessageDialog(String message, final int action){
        // Set before the dialog is built; the OK handler reads the field, not the parameter, when
        // it is pressed.
        pendingAction = action;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setCancelable(false);
        // The question whether to submit can be declined.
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
                    // The spinner stays until onPostExecute dismisses it; it is cancelable, so
                    // back can hide it sooner.
                    progressDialog.show();
                    // A new task per confirmation, since an AsyncTask can execute only once.
                    new ReportSubmitOTask().execute();

                }else{
                    // Plain messages just close on OK.
                    dialog.cancel();
                }

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    public void validateAndSubmit(){
        // A new tracker on each tap; whatever fix it holds right after getLocation is used.
        locationHelper = new LocationTracker(this);
        locationHelper.getLocation();

        double lat = locationHelper.getLatitude();
        double lon = locationHelper.getLongitude();

        // A double never formats as "", so the "0.0" tests below catch a missing fix; for example,
        // a longitude of 0.0 becomes "0.0" and blocks the submit.
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lon);

        remarkOne = remarkOneField.getText().toString();
        remarkTwo = remarkTwoField.getText().toString();

        // An image view shows a bitmap only once its photo is taken; until then it encodes as "".
        imageOneEncoded = cameraImageOne.getDrawable() instanceof BitmapDrawable ? encodeBitmap(((BitmapDrawable)cameraImageOne.getDrawable()).getBitmap()) : "";
        imageTwoEncoded = cameraImageTwo.getDrawable() instanceof BitmapDrawable ? encodeBitmap(((BitmapDrawable)cameraImageTwo.getDrawable()).getBitmap()) : "";


        // Checks run in order (images, location, remark one, remark two), and only the first
        // failure is shown; when all pass, the confirmation with action 1 follows.
        if(imageOneEncoded.equals("") || imageOneEncoded == "" || imageOneEncoded == null || imageOneEncoded.length() == 0
                ||imageTwoEncoded.equals("") || imageTwoEncoded == "" || imageTwoEncoded == null || imageTwoEncoded.length() == 0
        ){
            showMessageDialog("Select Image", 0);

        }else if(latitude.equals("") || longitude.equals("") || latitude.equals("0.0") || longitude.equals("0.0")){
            // No location yet: ask the user to enable it
            locationHelper.showSettingsAlert();

        }else if(remarkOne.equals("")|| remarkOne.equals("")|| remarkOne.equals("0.0")||remarkOne.equals("0.0")){
            // A remark that is empty or exactly "0.0" is rejected; spaces alone pass.
            showMessageDialog("Enter  Remark ", 0);

        }else if(remarkTwo.equals("")|| remarkTwo.equals("")|| remarkTwo.equals("0.0")||remarkTwo.equals("0.0")){
            showMessageDialog("Enter  Remark", 0);

        }else{
            // Action 1 makes OK show the spinner and start ReportSubmitOTask.
            showMessageDialog(" Do You Want Submit Image ...?", 1);
        }
    }

    // Receives the picture written by the camera app to the output uri.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture changes nothing, so the view keeps its earlier photo.
        if (resultCode != RESULT_CANCELED) {
            // Code 1888 with RESULT_OK loads the first uri; any other result that is not cancelled
            // loads the second.
            if (requestCode == 1888 && resultCode == RESULT_OK) {
                Log.e("uri-:",cameraUriOne.toString());

                try {
                    // Decodes the whole file at full size. A missing or unreadable file throws
                    // IOException, which is only logged and leaves the view unchanged.
                    imageOneBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cameraUriOne);
                    // Holding the photo as a BitmapDrawable is what lets the instanceof check in
                    // validateAndSubmit find it later.
                    BitmapDrawable ob = new BitmapDrawable(getResources(), imageOneBitmap);

                    cameraImageOne.setImageDrawable(ob);


                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else {
                Log.e("uri-:",cameraUriTwo.toString());
                try {
                    imageTwoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cameraUriTwo);
                    BitmapDrawable ob = new BitmapDrawable(getResources(), imageTwoBitmap);

                    cameraImageTwo.setImageDrawable(ob);



                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //It loads the correct layout resource
        setContentView(R.layout.miscellenouscamera);

        // Recreated while the camera app was in front: onActivityResult still needs the uris.
        if (savedInstanceState != null) {
            // Restored before any result arrives, because onActivityResult runs after onCreate
            // when the activity is recreated.
            cameraUriOne = savedInstanceState.getParcelable("cameraUriOne");
            cameraUriTwo = savedInstanceState.getParcelable("cameraUriTwo");
        }


        cameraImageOne = findViewById(R.id.image_from_camera);
        cameraImageTwo = findViewById(R.id.image_from_camera2);

        cameraButtonOne = findViewById(R.id.take_image_from_camera);
        cameraButtonTwo = findViewById(R.id.take_image_from_camera2);
        submitButton = findViewById(R.id.btnsubmit);

        remarkOneField = findViewById(R.id.edtimg);
        remarkTwoField = findViewById(R.id.edtimgtwo);

        // Built once here and reused for every upload; the back key may dismiss it, but an outside
        // tap may not.
        progressDialog = new ProgressDialog(miscellenouscameraActivityO.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait  ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);


        //We obtain the intent with the extras
        intentExtras = getIntent().getExtras();
        // The outlet number comes from ApiConfig.outletNo, not from the intent extras read just
        // above; when it is null, submit is disabled.
        String outlet = ApiConfig.outletNo;
        if(outlet != null){
            outletNumber = outlet;
        }else{
            submitButton.setEnabled(false);

        }

        // Empty VM policy so file uris can be handed to the camera app
        android.os.StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline tap shows only the connection
                // message.
                if(isNetworkAvailable()){
                    validateAndSubmit();
                }else{
                    showMessageDialog("PLEASE CHECK INTERNET CONNECTION", 0);
                }
            }

        });
        // Each camera button passes the request code that routes its photo: 1888 to view one, 2000
        // to view two.
        cameraButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndCapture(1888);
            }
        });

        cameraButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndCapture(2000);
            }
        });
        // Private files directory, which launchCamera needs before any capture; mkdirs does
        // nothing when the directory already exists.
        imagesDirectory = new File(this.getFilesDir().getPath() + "/images/");
        imagesDirectory.mkdirs();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A uri that is still null is saved as null and restored as null.
        outState.putParcelable("cameraUriOne", cameraUriOne);
        outState.putParcelable("cameraUriTwo", cameraUriTwo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the storage request; 1888 and 2000 are the camera requests of
            // checkPermissionsAndCapture, which open the camera once it is granted.
            case 1:
                // Grant or denial of the storage request is only logged; no camera launch follows
                // from code 1.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                    // Asks again with code 1 only while the system still offers the request, so a
                    // final denial, or a permission this Android no longer grants, ends here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        requestStoragePermission();
                }
                break;
            case 1888:
            case 2000:
                // Checks CAMERA itself rather than grantResults, because the request also asked
                // for a storage permission; the camera opens once CAMERA alone is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    launchCamera(requestCode);
                break;
        }
    }

    /**
     * Has the View-parameter form an onClick attribute in a layout needs. On API 23 and up it
     * stops after asking for write storage when that is missing, so another tap is needed. It
     * points the camera at a file uri in the files directory and records it as the first uri.
     */
    public void takeImageFromCamera(View view){

        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasStoragePermission())
            {
                requestStoragePermission();
                return;
            }


            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(this.getFilesDir().getAbsolutePath(), "MyPhoto.jpg");


            // Stored before launching, so onActivityResult under code 1888 decodes this file.
            cameraUriOne = Uri.fromFile(file);

            Uri outputFileUri = Uri.fromFile(file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);


            startActivityForResult(cameraIntent, 1888);

        }
        else
        {

            // Below API 23, permissions are granted at install, so the camera starts directly.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(this.getFilesDir().getAbsolutePath(), "MyPhoto.jpg");


            cameraUriOne = Uri.fromFile(file);

            Uri outputFileUri = Uri.fromFile(file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);


            startActivityForResult(cameraIntent, 1888);



        }



    }

    /**
     * Same as takeImageFromCamera, but with its own file name, the second uri and request code
     * 2000.
     */
    public void takeImageFromCameraone(View view){

        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasStoragePermission())
            {
                requestStoragePermission();
                return;
            }


            Intent cameraIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(this.getFilesDir().getAbsolutePath(), "MyPho.jpg");


            cameraUriTwo =  Uri.fromFile(file);

            Uri outputFileUri = Uri.fromFile(file);
            cameraIntent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);


            startActivityForResult(cameraIntent1, 2000);

        }
        else
        {

            Intent cameraIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(this.getFilesDir().getAbsolutePath(), "MyPho.jpg");


            cameraUriTwo =  Uri.fromFile(file);

            Uri outputFileUri = Uri.fromFile(file);
            cameraIntent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);


            startActivityForResult(cameraIntent1, 2000);

        }



    }



    /**
     * It submits the report and shows the status returned by the server
     */
    private class ReportSubmitOTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {


            // Formats the device's current local date as year-month-day with zero padding.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cWeek = Calendar.getInstance();


            String imgDate = dateFormat.format(cWeek.getTime());

            // Runs off the UI thread on the fields set by validateAndSubmit and leaves the answer
            // in serverResponse for onPostExecute.
            uploadReport(imageOneEncoded,imageTwoEncoded, outletNumber,imgDate,remarkOne,remarkTwo, "SAVEMiscell");

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

            // The outer catch only logs anything thrown while dismissing the spinner or showing a
            // dialog.
            try {
                if (serverResponse != null) {
                    try {
                        // The response must be a JSON array; anything else shows the error.
                        JSONArray array = new JSONArray(serverResponse);

                        // Each element with STATUS dismisses the spinner and opens its own dialog.
                        // An empty array, or one with no STATUS key, opens no dialog and leaves
                        // the spinner up until the user presses back.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            if (object.has("STATUS")) {
                                String status = object.getString("STATUS");

                                // Only the exact strings SUCCESS and ALREADY EXISTS count; any
                                // other status is shown as an error.
                                if(status.equals("SUCCESS")){
                                    progressDialog.dismiss();
                                    showMessageDialog("IMAGE SUBMITTED SUCCESSFULLY", 0);


                                }else if(status.equals("ALREADY EXISTS")){
                                    progressDialog.dismiss();
                                    showMessageDialog("IMAGE ALREADY EXISTS", 0);

                                }else{
                                    progressDialog.dismiss();
                                    showMessageDialog(" ERROR IN REPORT SUBMITTING", 0);

                                }

                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        showMessageDialog(" ERROR IN REPORT SUBMITTING", 0);
                    }

                } else {
                    // the upload call failed
                    progressDialog.dismiss();
                    showMessageDialog(" ERROR IN REPORT SUBMITTING", 0);
                }
            }catch (Exception e){e.printStackTrace();}
        }

    }

}
