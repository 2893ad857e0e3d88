/*
 * Records an outlet's total sale for a date, yesterday by default, through the Insert_total SOAP
 * method. The save button needs a non-empty amount, a network connection and a non-zero location
 * fix; only then does InsertTotalTask run postSaleRequest in the background. postSaleRequest sends
 * the outlet, date, amount and the coordinates held in the latitude and longitude fields and
 * stores the reply in responseJson, which onPostExecute parses to show the server's message and
 * clear the amount.
 */
package com.bririrex.mgl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import location.ApiConfig;
import location.LocationTracker;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;

public class total_sale extends  AppCompatActivity {

    /**
     * Endpoint settings copied from ApiConfig when the class loads; every request uses them.
     */
    private static String NAMESPACE = ApiConfig.namespace;
    private static String URL = ApiConfig.url;
    private static String SOAP_ACTION_PREFIX = ApiConfig.soapActionPrefix ;

    EditText totalSaleField ;
    Button saveButton ;
    EditText dateField;
    String saleDate;
    String totalSaleValue;
    String outletNo;
    /**
     * Written by postSaleRequest and read in InsertTotalTask.onPostExecute; null after a failed
     * call.
     */
    String responseJson;

    private LocationTracker locationHelper;
    private String latitude, longitude;

    /**
     * Connected or connecting counts as available; no active network or any exception gives false.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return isConnected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_sale);
        Intent intent = getIntent();
        outletNo = intent.getStringExtra("outletno");
        totalSaleField = findViewById(R.id.txt_total_sale);
        saveButton = findViewById(R.id.btn_save);
        dateField = findViewById(R.id.txt_cal);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Calendar cal = Calendar.getInstance();
        // One day back; Calendar rolls over months and years, so on the first of a month it shows
        // the previous month's last day.
        cal.add(Calendar.DATE, -1);


        String formattedDate = sdf.format(cal.getTime());
        dateField.setText(formattedDate);

        new PreloadTask().execute();

        saveButton.setOnClickListener
                (new android.view.View.OnClickListener(){

                    @Override
                    public void onClick(android.view.View v)
                    {
                        // Copied into fields here because the background task reads these fields,
                        // not the views.
                        saleDate        = dateField.getText().toString();
                        totalSaleValue  = totalSaleField.getText().toString();

                        // Only an empty amount is refused; the date field is taken as typed,
                        // whatever its format.
                        if (totalSaleField.getText().length()==0)
                        {
                            Toast.makeText(getApplicationContext(), "Please Enter all Details ", Toast.LENGTH_LONG).show();

                        }
                        else{

                            if(isNetworkAvailable()) {
                                locationHelper = new LocationTracker(total_sale.this);

                                // check if location is available
                                if (locationHelper.canGetLocation()) {
                                    double latitude = locationHelper.getLatitude();
                                    double longitude = locationHelper.getLongitude();
                                    // The locals above shadow the fields, so the fields are set
                                    // through total_sale.this; postSaleRequest reads the fields.
                                    total_sale.this.latitude = String.valueOf(latitude);
                                    total_sale.this.longitude = String.valueOf(longitude);
                                    // A coordinate of exactly zero on either axis is refused.
                                    if (!total_sale.this.latitude.equals("")
                                            && !total_sale.this.longitude.equals("")
                                            && !total_sale.this.latitude.equals("0.0")
                                            && !total_sale.this.longitude.equals("0.0")
                                    ) {
                                        // return skips the settings alert below, which is only for
                                        // a missing or zero fix.
                                        new InsertTotalTask().execute();
                                        return;
                                    }
                                }
                                // Reached when no location source is available or the fix was
                                // zero. The request is then dropped, and the user is asked to turn
                                // location on.
                                locationHelper.showSettingsAlert();
                                locationHelper.stopUsingGps();
                                saveButton.setVisibility(View.VISIBLE);
                            }
                            else{

                                Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });


    }

    private class PreloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    public void postSaleRequest(String outletNo, String saleDate, String saleValue ,String methodName) {
        // Parameters go in this order, all as strings: outlet_id, reading_dt, total_sale, lat,
        // lng.
        SoapObject request = new SoapObject(NAMESPACE,methodName);
        PropertyInfo info;


        info = new PropertyInfo();
        info.setName("outlet_id");
        info.setValue(outletNo);
        info.setType(String.class);
        request.addProperty(info);

        info = new PropertyInfo();
        info.setName("reading_dt");
        info.setValue(saleDate);
        info.setType(String.class);
        request.addProperty(info);


        info = new PropertyInfo();
        info.setName("total_sale");
        info.setValue(saleValue);
        info.setType(String.class);
        request.addProperty(info);

        info = new PropertyInfo();
        info.setName("lat");
        info.setValue(latitude);
        info.setType(String.class);
        request.addProperty(info);

        info = new PropertyInfo();
        info.setName("lng");
        info.setValue(longitude);
        info.setType(String.class);
        request.addProperty(info);

        // A SOAP 1.1 envelope; dotNet makes ksoap2 encode the body the way .NET services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE mHttpTransport = new HttpTransportSE(URL);


        try {
            // The SOAP action is ApiConfig.soapActionPrefix followed by the method name, e.g. prefix +
            // "Insert_total".
            mHttpTransport.call(SOAP_ACTION_PREFIX + methodName, envelope);
            // The response must be one primitive holding JSON text. Any other shape throws and is
            // logged, and the field is cleared so an earlier answer is not shown as this one's.
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

            // Stored in a field and not returned, so the task's onPostExecute picks it up.
            responseJson = result.toString();

        } catch (Exception e) {
            this.responseJson = null;
            e.printStackTrace();
        }
    }

    private class InsertTotalTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... voids) {
            // Runs on AsyncTask's background thread; AsyncTask makes the fields it sets visible to
            // onPostExecute, which runs afterwards on the main thread.
            postSaleRequest(outletNo,saleDate,totalSaleValue,"Insert_total");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            String status;

            try {

                // Expects an array of objects with STATUS and MESSAGE. Only the last element's
                // MESSAGE is shown, and an empty array shows an empty toast. On a null or
                // malformed response the error is shown and the amount field keeps its text.
                JSONArray jarray = new JSONArray(responseJson);
                String message = "";

                for (int i = 0; i < jarray.length(); i++)
                {


                    status =jarray.getJSONObject(i).getString("STATUS");

                    message =jarray.getJSONObject(i).getString("MESSAGE");

                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // Cleared after any parsed reply, whatever STATUS says.
                totalSaleField.setText("");
            } catch (Exception e) {
                e.printStackTrace();
                // Also shown when responseJson is null after a failed call, since parsing null
                // throws.
                Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
            }


        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
