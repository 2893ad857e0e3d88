/*
 * Records one day's trip readings for LCV vehicles. onCreate prefills the previous day's date and
 * starts LoadMasterTask, which fetches the vehicle list through callService and fills vehicles and
 * vehicleNumbers in the same order. Picking a vehicle shows its capacity and records
 * selectedIndex. Saving checks the selection, the first reading, the network and a location fix,
 * then runs InsertReadingTask. That task sends the form through postReading and, once the reply
 * parses, shows the server's message, removes the saved vehicle from both lists at selectedIndex,
 * and clears the readings. The two tasks share state through fields, not parameters.
 */
package com.bririrex.mgl;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import location.ApiConfig;
import location.LocationTracker;

import model.LcvVehicle;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.serialization.SoapObject;

import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class lcv extends AppCompatActivity {
    String outletNo;
    /**
     * Parallel to vehicleNumbers: index i in each list refers to the same vehicle, and the spinner
     * position and selectedIndex both rely on that.
     */
    List<LcvVehicle> vehicles;
    EditText reading1Field, reading2Field, reading3Field, reading4Field, reading5Field, reading6Field, dateField;

    /**
     * Shows the selected vehicle's capacity; it is filled on selection and cleared after a save.
     */
    EditText capacityField;

    Button saveButton;
    private String latitude;
    private String longitude;
    /**
     * A new tracker is created on each save attempt.
     */
    private LocationTracker locationHelper;

    /**
     * Reports whether the active network is connected or connecting, and returns false if the
     * check itself throws.
     */
    private boolean hasInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnectedOrConnecting();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * These are the spinner's items. The list is created in LoadMasterTask.onPostExecute, so it
     * stays null if the vehicle list failed to load.
     */
    List<String> vehicleNumbers;

    private SmartMaterialSpinner<String> vehicleSpinner;

    /**
     * A snapshot of the form taken when Save is tapped, read later by InsertReadingTask on its
     * worker thread.
     */
    String vehicleNo, reading1Value, reading2Value, reading3Value, reading4Value, reading5Value, reading6Value, readingDate;
    /**
     * masterResponse holds the raw vehicle-list reply and insertResponse the raw save reply; both
     * are written on worker threads and read in onPostExecute.
     */
    String masterResponse, insertResponse;
    /**
     * Endpoint settings are copied from ApiConfig once, when the class is first loaded.
     */
    private static String soapNamespace = ApiConfig.namespace;
    private static String serviceUrl = ApiConfig.url;
    private static String endpointPrefix = ApiConfig.soapActionPrefix;
    /**
     * The spinner position of the current vehicle, 0 until a selection is made; it is used to
     * remove the saved vehicle afterwards.
     */
    int selectedIndex = 0;

    // Calls a SOAP method without parameters and returns the response text
    public String callService(String method) {
        // Builds a SOAP 1.1 request with dotNet set. The SOAP action is the prefix followed by the
        // method name, and the reply is read as a primitive's text.
        SoapObject request = new SoapObject(soapNamespace, method);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl);

        try {
            httpTransport.call(endpointPrefix + method, envelope);
            masterResponse = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return masterResponse;
    }

    /**
     * Sends every value as a string property under the names the service expects. The answer goes
     * into insertResponse. A failure clears it, so an earlier answer is not shown as this one's.
     * latitude and longitude must already be set by the save handler.
     */
    public void postReading(String outletId, String readingDt, String vehicleno, String reading1, String reading2, String reading3, String reading4, String reading5, String reading6, String method) {
        SoapObject request = new SoapObject(soapNamespace, method);
        PropertyInfo outletProp = new PropertyInfo();
        outletProp.setName("outlet_id");
        outletProp.setValue(outletId);
        outletProp.setType(String.class);
        request.addProperty(outletProp);

        PropertyInfo dateProp = new PropertyInfo();
        dateProp.setName("reading_dt");
        dateProp.setValue(readingDt);
        dateProp.setType(String.class);
        request.addProperty(dateProp);

        PropertyInfo vehicleProp = new PropertyInfo();
        vehicleProp.setName("vehicle");
        vehicleProp.setValue(vehicleno);
        vehicleProp.setType(String.class);
        request.addProperty(vehicleProp);


        PropertyInfo rd1Prop = new PropertyInfo();
        rd1Prop.setName("reading1");
        rd1Prop.setValue(reading1);
        rd1Prop.setType(String.class);
        request.addProperty(rd1Prop);

        PropertyInfo rd2Prop = new PropertyInfo();
        rd2Prop.setName("reading2");
        rd2Prop.setValue(reading2);
        rd2Prop.setType(String.class);
        request.addProperty(rd2Prop);

        PropertyInfo rd3Prop = new PropertyInfo();
        rd3Prop.setName("reading3");
        rd3Prop.setValue(reading3);
        rd3Prop.setType(String.class);
        request.addProperty(rd3Prop);

        PropertyInfo rd4Prop = new PropertyInfo();
        rd4Prop.setName("reading4");
        rd4Prop.setValue(reading4);
        rd4Prop.setType(String.class);
        request.addProperty(rd4Prop);

        PropertyInfo rd5Prop = new PropertyInfo();
        rd5Prop.setName("reading5");
        rd5Prop.setValue(reading5);
        rd5Prop.setType(String.class);
        request.addProperty(rd5Prop);

        PropertyInfo rd6Prop = new PropertyInfo();
        rd6Prop.setName("reading6");
        rd6Prop.setValue(reading6);
        rd6Prop.setType(String.class);
        request.addProperty(rd6Prop);

        PropertyInfo latval = new PropertyInfo();
        latval.setName("lat");
        latval.setValue(latitude);
        latval.setType(String.class);
        request.addProperty(latval);

        PropertyInfo lng = new PropertyInfo();
        lng.setName("lng");
        lng.setValue(longitude);
        lng.setType(String.class);
        request.addProperty(lng);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl);

        try {
            httpTransport.call(endpointPrefix + method, envelope);
            insertResponse = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (Exception e) {
            insertResponse = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.lcv_new);

        Intent i = getIntent();
        outletNo = i.getStringExtra("outletno");

        reading1Field = findViewById(R.id.txt_reading1);
        reading2Field = findViewById(R.id.txt_reading2);
        reading3Field = findViewById(R.id.txt_reading3);
        reading4Field = findViewById(R.id.txt_reading4);
        reading5Field = findViewById(R.id.txt_reading5);
        reading6Field = findViewById(R.id.txt_reading6);


        // Read-only display of capacity, filled from the selected LcvVehicle.
        capacityField = findViewById(R.id.txt_Capicity);

        vehicles = new ArrayList<>();

        vehicleSpinner = findViewById(R.id.spinner1);
        vehicleSpinner.setSearchHeaderText("Select Vehicle No");
        vehicleSpinner.setSearchable(true);
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes vehicles directly. This holds because the spinner's items come
                // from vehicleNumbers, which is filled in the same loop and order.
                capacityField.setText(vehicles.get(position).getCapacity());
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveButton = findViewById(R.id.btn_save);
        dateField = findViewById(R.id.txt_cal);

        // The date is sent as text in this day-month-year pattern.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        Calendar c = Calendar.getInstance();

        // Readings are entered for the previous day
        c.add(Calendar.DATE, -1);

        dateField.setText(df.format(c.getTime()));

        // Loading starts before the save listener is attached. Tapping Save before it finishes
        // meets an empty spinner and stops at the selection check.
        LoadMasterTask task = new LoadMasterTask();
        task.execute();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readingDate = dateField.getText().toString();
                // The checks run in this order: vehicle selected, first reading present, network
                // available, location fix.
                if (vehicleSpinner.getSelectedItem() == null) {
                    Toast.makeText(lcv.this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
                } else if (!reading1Field.getText().toString().isEmpty()) {
                    reading1Value = reading1Field.getText().toString();
                    reading2Value = reading2Field.getText().toString();
                    reading3Value = reading3Field.getText().toString();
                    reading4Value = reading4Field.getText().toString();
                    reading5Value = reading5Field.getText().toString();
                    reading6Value = reading6Field.getText().toString();
                    vehicleNo = ((String) vehicleSpinner.getSelectedItem()).trim();

                    if (!hasInternet()) {
                        Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Sets the latitude and longitude fields that postReading sends; they must
                        // be set before the insert task starts.
                        locationHelper = new LocationTracker(lcv.this);

                        if (locationHelper.canGetLocation()) {
                            double latitude = locationHelper.getLatitude();
                            double longitude = locationHelper.getLongitude();
                            lcv.this.latitude = String.valueOf(latitude);
                            lcv.this.longitude = String.valueOf(longitude);
                            // String.valueOf of a double is never empty, so the deciding test is
                            // "0.0": a coordinate that is exactly zero counts as no fix.
                            if (!lcv.this.latitude.equals("") && !lcv.this.longitude.equals("") && !lcv.this.latitude.equals("0.0") && !lcv.this.longitude.equals("0.0")) {
                                InsertReadingTask insertTask = new InsertReadingTask();
                                insertTask.execute();
                                // Returning here skips the settings alert below.
                                return;
                            }
                        }
                        // Reached when location cannot be read or a coordinate is zero, so the
                        // user is sent toward location settings.
                        locationHelper.showSettingsAlert();
                        saveButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    Toast.makeText(lcv.this, "Please Enter LCV Trip 1", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Fetches the vehicle list off the main thread, then parses it and fills the spinner on the
     * main thread.
     */
    private class LoadMasterTask extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {


        }


        @Override
        protected String doInBackground(String... arg0) {
            // Runs on a worker thread; the method name selects the master-list operation.
            return callService("get_lcv_master");
        }


        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            JSONArray json = null;
            try {
                json = new JSONArray(result);
            } catch (JSONException | NullPointerException e) {
                // no list came back: the call failed or the reply was not a list
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                return;
            }
            vehicleNumbers = new ArrayList<>();
            // json is a parsed list here, so requireNonNull passes.
            for (int i = 0; i < Objects.requireNonNull(json).length(); i++) {
                // An entry missing any field throws before either add, so it is skipped in both
                // lists and they stay aligned.
                try {
                    JSONObject object = json.getJSONObject(i);
                    vehicles.add(new LcvVehicle(object.getInt("Id"), object.getString("CtvCotractor"), object.getString("CtvNumber"), object.getString("CapacityWL")));
                    vehicleNumbers.add(object.getString("CtvNumber"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Replaces the spinner's items with the parsed vehicle numbers, in the same order as
            // vehicles.
            vehicleSpinner.setItem(vehicleNumbers);

        }
    }

    /**
     * Posts the snapshot fields taken by the save handler, then updates the form from the reply.
     */
    private class InsertReadingTask extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {


        }


        @Override
        protected Void doInBackground(String... arg0) {
            // The vehicle number is trimmed again here; the other values go as entered.
            postReading(outletNo, readingDate, vehicleNo.trim(), reading1Value, reading2Value, reading3Value, reading4Value, reading5Value, reading6Value, "Insert_lcv");
            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            JSONArray json;
            String status = "", message = "";
            try {
                // A null insertResponse after a failed call makes this throw, which lands in the
                // catch below and shows the error toast.
                json = new JSONArray(insertResponse);
                // When the reply holds several objects, the last one's STATUS and MESSAGE win; an
                // empty array leaves message as an empty string.
                for (int i = 0; i < json.length(); i++) {
                    status = json.getJSONObject(i).getString("STATUS");
                    message = json.getJSONObject(i).getString("MESSAGE");
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                capacityField.setText("");
                // Drops the saved vehicle from vehicles and from the spinner's items, using the
                // index recorded at selection, so both stay aligned.
                vehicles.remove(selectedIndex);
                vehicleNumbers.remove(selectedIndex);
                vehicleSpinner.setItem(vehicleNumbers);
                // Moves the spinner back to its first remaining vehicle after the removal.
                vehicleSpinner.setSelection(0);

                // Clears the vehicle and readings so the next save starts from an empty form; the
                // date field keeps its value.
                vehicleNo = "";
                reading1Field.setText("");
                reading2Field.setText("");
                reading3Field.setText("");
                reading4Field.setText("");
                reading5Field.setText("");
                reading6Field.setText("");


            } catch (Exception e) {
                // On any failure the lists and fields stay unchanged, so the user can correct the
                // form and save again.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
            }


        }
    }

}
