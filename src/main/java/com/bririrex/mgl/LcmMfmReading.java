/*
 * Lets a user record the closing reading of an LCV MFM for an outlet through a SOAP web service.
 * onCreate takes the outlet number from the launching intent, fills the gas day with yesterday's
 * date and starts LoadLcvListTask, which fills the spinner with IDs from the service. Picking an
 * entry runs CheckReadingTask, which asks the service for a reading already stored for that gas
 * day and shows it. The save button runs SubmitReadingTask, which posts the reading with the
 * device's coordinates. Each task's SOAP method stores the raw answer in a shared response field,
 * and the task's onPostExecute reads it back on the UI thread.
 */
package com.bririrex.mgl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class  LcmMfmReading extends AppCompatActivity {

    /**
     * Formatter and calendar used only in onCreate to build the default gas day text.
     */
    SimpleDateFormat dateFormat;
    Calendar calendar;
    Button saveButton;
    String outletNo;
    String outletName;
    String gasDay;
    String closeReading;
    String selectedLcv;
    EditText gasDayInput,closeReadingInput;
    /**
     * A new tracker is created on each save that finds a network; it supplies the coordinates.
     */
    private LocationTracker locator;
    /**
     * Coordinates kept as strings because postReading sends them as string SOAP properties.
     */
    private String latitude;
    private String longitude;
    ProgressBar progressBar;
    Spinner lcvSpinner;
    /**
     * Raw text answers of the check, list and submit calls. Each is written on a background thread
     * by its SOAP method and read afterwards in onPostExecute of the matching task.
     */
    String checkResponse;
    String lcvListResponse;
    String submitResponse;
    /**
     * Set by the spinner listener; this is the ID that CheckReadingTask sends to the service.
     */
    String selectedItem=null;
    /**
     * Backing list of the spinner adapter, filled by LoadLcvListTask.
     */
    ArrayList<String> lcvItems = new ArrayList<String>();
    /**
     * The namespace is used for every SoapObject, the URL for every HttpTransportSE, and the SOAP
     * action is the prefix joined to the method name, e.g. servicePath + "SubmitLcvMfm".
     */
    private static String namespace = ApiConfig.namespace;
    private static String servicePath =ApiConfig.soapActionPrefix;
    private static String baseUrl =ApiConfig.url;
    /**
     * Returns true only when there is an active network that is connected or connecting; a null
     * active network or any exception while querying gives false.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected=false;
        try
        {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            isConnected=activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        catch(Exception e)
        {

        }
        return isConnected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcmmfm);
        gasDayInput=findViewById(R.id.txt_gasday);
        closeReadingInput=findViewById(R.id.txt_close_reading);
        progressBar=findViewById(R.id.progressBar1);
        lcvSpinner=findViewById(R.id.sp_disp_lcv);
        saveButton=findViewById(R.id.btnsave);
        // The outlet number from extra "outletno" is sent with every SOAP call, so the launching
        // screen must supply it.
        Intent intent=getIntent();
        outletNo=intent.getStringExtra("outletno");
        outletName=intent.getStringExtra("outletname");
        progressBar.setVisibility(View.INVISIBLE);
        // Gas day defaults to yesterday: the calendar is moved back one day and formatted as
        // two-digit day, two-digit month and four-digit year joined by hyphens.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        gasDayInput.setText(dateFormat.format(calendar.getTime()));
        // The list request starts before the listeners are attached; the spinner stays empty, and
        // has no selection, until the task sets its adapter.
        loadLcvList();
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is selected while the list has not loaded.
                if(lcvSpinner.getSelectedItem()==null){
                    Toast.makeText(getApplicationContext(), "Please Select LCV MFM", Toast.LENGTH_LONG).show();
                    return;
                }
                // The values are copied into fields because SubmitReadingTask sends them; its
                // onPreExecute reads them again.
                gasDay=gasDayInput.getText().toString();
                closeReading=closeReadingInput.getText().toString();
                selectedLcv=lcvSpinner.getSelectedItem().toString();
                submitReading();
            }
        });
        lcvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new selection shows save again and clears any reading shown for the previous
                // entry before the check runs.
                saveButton.setVisibility(View.VISIBLE);
                closeReadingInput.setText("");
                selectedItem = parent.getItemAtPosition(position).toString();
                // The check is skipped without a network, so the field stays empty and save stays
                // visible.
                if(isNetworkAvailable()) {
                    Log.v("selcted item", selectedItem);
                    if(lcvSpinner.getSelectedItemPosition()>=0) {
                        loadLastReading();
                    }

                } else {
                    Toast.makeText(LcmMfmReading.this.getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Starts the background list fetch, or only shows a toast when there is no network.
     */
    public void loadLcvList() {
        if(isNetworkAvailable())
            new LcmMfmReading.LoadLcvListTask().execute();
        else
            Toast.makeText(this.getApplicationContext(), "Not Connected to Internet",Toast.LENGTH_LONG).show();
    }
    /**
     * Starts the background check for the selected entry, or only shows a toast when there is no
     * network.
     */
    public void loadLastReading() {

        if(isNetworkAvailable())
            new LcmMfmReading.CheckReadingTask().execute();
        else
            Toast.makeText(this.getApplicationContext(), "Not Connected to Internet",Toast.LENGTH_LONG).show();
    }
    /**
     * Posts only after both checks pass: a network is present and the tracker reports it can get a
     * location with non-zero coordinates. In every other case the settings alert is shown and save
     * stays visible.
     */
    public void submitReading() {
        if(isNetworkAvailable()) {
            locator = new LocationTracker(this);
            if (locator.canGetLocation()) {
                double latitude = locator.getLatitude();
                double longitude = locator.getLongitude();
                this.latitude = String.valueOf(latitude);
                this.longitude = String.valueOf(longitude);
                // A coordinate of exactly 0.0 becomes the string "0.0" and is treated as no fix,
                // so for latitude 0.0 the post is not sent.
                if (!this.latitude.equals("") && !this.longitude.equals("") && !this.latitude.equals("0.0") && !this.longitude.equals("0.0")) {
                    new LcmMfmReading.SubmitReadingTask().execute();
                } else {
                    locator.showSettingsAlert();
                    saveButton.setVisibility(View.VISIBLE);
                }
            } else {
                locator.showSettingsAlert();
                saveButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            Toast.makeText(this.getApplicationContext(), "Not Connected to Internet",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This call blocks, so run it only off the UI thread. It uses the same method as postReading,
     * but with flg "CHECK", closeday "EMPTY" and empty coordinates. On any exception it logs and
     * clears checkResponse, so another LCV MFM's reading is not shown.
     */
    public void checkReading(String outletNo,String lcvMfmId,String gasDay, String methodName){
        // The property names and their order match postReading, so the check and insert calls
        // differ only in values.
        SoapObject request = new SoapObject(namespace, methodName);
        PropertyInfo outletno=new PropertyInfo();
        PropertyInfo lcvmfmNo=new PropertyInfo();
        PropertyInfo gasday=new PropertyInfo();
        PropertyInfo closeday=new PropertyInfo();
        PropertyInfo flg=new PropertyInfo();
        PropertyInfo lat=new PropertyInfo();
        PropertyInfo lng=new PropertyInfo();
        outletno.setName("outltno");
        outletno.setValue(outletNo);
        outletno.setType(String.class);
        request.addProperty(outletno);
        lcvmfmNo.setName("typelcvmfm");
        lcvmfmNo.setValue(lcvMfmId);
        lcvmfmNo.setType(String.class);
        request.addProperty(lcvmfmNo);
        gasday.setName("gasday");
        gasday.setValue(gasDay);
        gasday.setType(String.class);
        request.addProperty(gasday);
        closeday.setName("closeday");
        closeday.setValue("EMPTY");
        closeday.setType(String.class);
        request.addProperty(closeday);
        flg.setName("flg");
        flg.setValue("CHECK");
        flg.setType(String.class);
        request.addProperty(flg);
        lat.setName("lat");
        lat.setValue("");
        lat.setType(String.class);
        request.addProperty(lat);
        lng.setName("lng");
        lng.setValue("");
        lng.setType(String.class);
        request.addProperty(lng);
        // SOAP 1.1 envelope in ksoap2's dotNet mode, the same setup used by all three calls in
        // this class.
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(baseUrl);
        try {
            httpTransport.call(servicePath+methodName, soapEnvelope);
            // The answer is expected as a primitive string; any other answer type throws here, and
            // the catch clears checkResponse.
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            checkResponse=response.toString();
            Log.v("rpCheckSubmitlcvmfm",checkResponse);
        } catch (Exception e1) {
            checkResponse=null;
            e1.printStackTrace();
        }
    }
    /**
     * Fetches the LCV MFM list for an outlet and keeps the raw JSON text. The call blocks and runs
     * from LoadLcvListTask. On an exception it only logs, so lcvListResponse keeps its earlier
     * value, which is null before any successful call.
     */
    public void fetchLcvList(String outletNo, String methodName){
        SoapObject request = new SoapObject(namespace, methodName);
        PropertyInfo outletno=new PropertyInfo();
        // This method names the outlet parameter "outlet_id", while the check and insert calls use
        // "outltno".
        outletno.setName("outlet_id");
        outletno.setValue(outletNo);
        outletno.setType(String.class);
        request.addProperty(outletno);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(baseUrl);
        try {
            httpTransport.call(servicePath+methodName, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            lcvListResponse=response.toString();
            Log.v("responseLcvMfmId",lcvListResponse);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Inserts a reading with flg "INSERT". closeDay carries the typed closing reading, and lat and
     * lng come from the fields set by submitReading, so that method must run first. The call
     * blocks and must run off the UI thread; on an exception submitResponse becomes null.
     */
    public void postReading(String outletNo,String lcvMfmid,String gasDay,String closeDay,String methodName){
        SoapObject request = new SoapObject(namespace, methodName);
        PropertyInfo outletno=new PropertyInfo();
        PropertyInfo lcvmfmNo=new PropertyInfo();
        PropertyInfo gasdayno=new PropertyInfo();
        PropertyInfo closeday=new PropertyInfo();
        PropertyInfo flg=new PropertyInfo();
        PropertyInfo lat=new PropertyInfo();
        PropertyInfo lng=new PropertyInfo();
        outletno.setName("outltno");
        outletno.setValue(outletNo);
        outletno.setType(String.class);
        request.addProperty(outletno);
        lcvmfmNo.setName("typelcvmfm");
        lcvmfmNo.setValue(lcvMfmid);
        lcvmfmNo.setType(String.class);
        request.addProperty(lcvmfmNo);
        gasdayno.setName("gasday");
        gasdayno.setValue(gasDay);
        gasdayno.setType(String.class);
        request.addProperty(gasdayno);
        closeday.setName("closeday");
        closeday.setValue(closeDay);
        closeday.setType(String.class);
        request.addProperty(closeday);
        flg.setName("flg");
        flg.setValue("INSERT");
        flg.setType(String.class);
        request.addProperty(flg);
        lat.setName("lat");
        lat.setValue(latitude);
        lat.setType(String.class);
        request.addProperty(lat);
        lng.setName("lng");
        lng.setValue(longitude);
        lng.setType(String.class);
        request.addProperty(lng);
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(baseUrl);
        try {
            // Same service method as checkReading; only the flg value and the filled fields
            // differ.
            httpTransport.call(servicePath+methodName, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            submitResponse=response.toString();
            Log.v("responseSubmitLcvMfm",submitResponse);
        } catch (Exception e1) {
            submitResponse=null;
            e1.printStackTrace();
        }
    }
    /**
     * Asks the service whether a reading already exists for the selected entry and gas day, and
     * shows it if one does.
     */
    private class CheckReadingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Views are read here, on the UI thread.
            gasDay=gasDayInput.getText().toString();
            closeReading=closeReadingInput.getText().toString();
            selectedLcv=lcvSpinner.getSelectedItem().toString();
        }
        @Override
        protected Void doInBackground(String... params) {
            // The ID sent comes from selectedItem, which the spinner listener set before this task
            // started.
            checkReading(outletNo,selectedItem,gasDay,"SubmitLcvMfm");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Null means the check failed; the error is shown and the fields and save button
                // are left untouched.
                if(checkResponse ==null) {
                    // The check failed, so the error is shown.
                    Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                } else {
                    gasDay=gasDayInput.getText().toString();
                    closeReading=closeReadingInput.getText().toString();
                    try {
                        JSONArray ja = new JSONArray(checkResponse);
                        // The fields are overwritten for each element, so with several elements
                        // the last one is shown. Any non-empty array hides save; an empty array
                        // shows it.
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.getJSONObject(i);
                                gasDayInput.setText(jsonObject.getString("gasday"));
                                closeReadingInput.setText(jsonObject.getString("close_reading"));
                                saveButton.setVisibility(View.GONE);
                            }
                        } else {
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the fields and the save button keep their
                        // state.
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    /**
     * Posts the entered reading for the selected entry and shows the service's answer in a dialog.
     */
    private class SubmitReadingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Views are read here, on the UI thread.
            gasDay=gasDayInput.getText().toString();
            closeReading=closeReadingInput.getText().toString();
            selectedLcv=lcvSpinner.getSelectedItem().toString();
        }
        @Override
        protected Void doInBackground(String... params) {
            // The placeholder entry from an empty list is never posted; only a toast is shown.
            if(selectedLcv.equals("--Select--")){
                // a toast has to be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LcmMfmReading.this.getApplicationContext(), " NO LCV MFM ", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else {
                // The closing reading text is sent in the closeday property.
                postReading(outletNo, selectedLcv, gasDay, closeReading, "SubmitLcvMfm");
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Holds the "Flag" value of the last array element.
                String flags = null;
                if(submitResponse!=null) {
                    try {
                        JSONArray ja = new JSONArray(submitResponse);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            flags = jsonObject.getString("Flag");
                        }
                        AlertDialog.Builder alertDialog=null;
                        // Only the exact text "Saved Successfully" counts as success. An empty
                        // array leaves flags null, and the resulting exception reaches the outer
                        // catch, which shows the error toast.
                        if(flags.equals("Saved Successfully")){
                            // The dialog cannot be dismissed without its button; Ok closes this
                            // screen.
                            alertDialog=new AlertDialog.Builder(LcmMfmReading.this).setTitle("Thank You").setCancelable(false).setMessage("LCV MFM parameter Submitted Successfully ")
                                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveButton.setVisibility(View.VISIBLE);
                                            LcmMfmReading.this.finish();
                                        }
                                    }
                                    ) ;
                        }else{
                            // Any other flag text is shown as the message; Cancel shows save again
                            // so the user can retry.
                            alertDialog=new AlertDialog.Builder(LcmMfmReading.this).setCancelable(false).setMessage(flags)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveButton.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                        alertDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The answer was not valid JSON.
                        Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                    }
                } else if(!selectedLcv.equals("--Select--")) {
                    // the submit call failed
                    Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any other failure while reading the answer ends in the same error toast.
                Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Fetches the LCV MFM IDs for the outlet and binds them to the spinner.
     */
    private class LoadLcvListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(String... params) {
            // Uses the "DisplayLmcMfmReading" method, not the "SubmitLcvMfm" method used by the
            // check and insert calls.
            fetchLcvList(outletNo,"DisplayLmcMfmReading");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                // A literal "[]" answer gives the single "--Select--" entry, which
                // SubmitReadingTask refuses to post. Items are appended to lcvItems, and nothing
                // in this class clears it. A failed call leaves the list null.
                if ("[]".equals(lcvListResponse)) {
                    lcvItems.add("--Select--");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(LcmMfmReading.this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, lcvItems);
                    lcvSpinner.setAdapter(adapter);
                } else {
                    if(lcvListResponse !=null) {
                        try {
                            // Each element's "LCV_MFM_id" is added in order, e.g. an array of two
                            // elements with IDs A and B gives spinner entries A then B.
                            JSONArray ja = new JSONArray(lcvListResponse);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.getJSONObject(i);
                                String lcvID = jsonObject.getString("LCV_MFM_id");
                                lcvItems.add(lcvID);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LcmMfmReading.this.getApplicationContext(), android.R.layout.simple_dropdown_item_1line, lcvItems);
                            lcvSpinner.setAdapter(adapter);
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and no adapter is set, so the spinner
                            // stays empty.
                            e.printStackTrace();
                        }
                    } else {
                        // A null response means the fetch failed before any answer was stored.
                        Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }
}
