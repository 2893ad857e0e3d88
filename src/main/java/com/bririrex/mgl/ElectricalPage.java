/*
 * Collects one day's set of electrical meter readings for one outlet and sends them to a SOAP web
 * service, after first asking the same service whether a record already exists. On start, LoadTask
 * sends the outlet number from the launching intent and a gas day that defaults to yesterday
 * through checkElectricalData; an existing record fills the form, locks it and hides save. On
 * save, validateInputs copies the nine fields into members, the click handler adds a location fix
 * and a geocoded address, and SubmitTask passes all of these to sendElectricalData. Both tasks
 * hand the service's JSON text back through member fields, which their onPostExecute then parses
 * on the main thread.
 */
package com.bririrex.mgl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import location.ApiConfig;
import location.LocationTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Network calls run in each task's doInBackground and the widgets are updated in onPostExecute,
 * except that LoadTask also reads gasDayInput off the main thread.
 */
public class ElectricalPage extends AppCompatActivity {

    /**
     * Endpoint settings copied from ApiConfig when the class is loaded; both SOAP calls share the
     * same namespace, URL and action prefix.
     */
    private static String namespace = ApiConfig.namespace;
    private static String url = ApiConfig.url;
    private static String soapAction = ApiConfig.soapActionPrefix;
    /**
     * Each EditText is paired with a String that validateInputs fills from it; SubmitTask sends
     * the Strings, not the live widget text, so they hold what was on screen when save was last
     * pressed.
     */
    EditText emrKwhInput;
    String emrKwh;

    EditText industrialPowerInput;
    String industrialPower;

    EditText imerInput;
    String imer;

    EditText kvarhInput;
    String kvarh;

    EditText commercialPowerInput;
    String commercialPower;


    EditText kvahInput;
    String kvah;

    EditText powerFactorInput;
    String powerFactor;

    EditText gasDayInput;
    String gasDay;

    EditText kvarhLagInput;
    String kvarhLag;

    Button saveButton;
    /**
     * Boxed and null until validateInputs first runs; every path through validateInputs sets it,
     * so the click handler can unbox it right after the call.
     */
    Boolean hasError;

    /**
     * Read from the launching intent's "outletno" extra, once on start and again on each save.
     */
    String outletNo;

    /**
     * Written on the background thread by sendElectricalData and checkElectricalData and read in
     * the matching onPostExecute; null means the submit failed, or that the check has not
     * succeeded.
     */
    String submitResponse;
    String checkResponse;

    /**
     * Configured in onCreate and dismissed by LoadTask on the outcomes it recognises.
     */
    private ProgressDialog progressDialog;
    private LocationTracker locationTracker;
    /**
     * Set in the save handler just before submitting and read by sendElectricalData, which sends
     * them as lat, lng and ElectricalAddress.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String addressLine;
    /**
     * Null when the activity was started without extras; then no check runs and save stops right
     * after validation.
     */
    private Bundle intentExtras;

    /**
     * Wires the form, sets the default gas day, and runs the existence check only when online and
     * extras were passed; when offline it just shows a toast and the check is not retried later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.electrical);

        emrKwhInput = findViewById(R.id.txt_emr_kwh);
        imerInput = findViewById(R.id.txt_imer);
        kvarhInput = findViewById(R.id.txt_kvarh);

        kvarhLagInput = findViewById(R.id.txt_kvarhlag);
        kvahInput = findViewById(R.id.txt_kvah);
        powerFactorInput = findViewById(R.id.txtpowerfacter);
        industrialPowerInput = findViewById(R.id.txt_IndustrialPwr);
        commercialPowerInput = findViewById(R.id.txt_commericialPwr);
        saveButton = findViewById(R.id.btnsave);
        intentExtras = getIntent().getExtras();
        gasDayInput = findViewById(R.id.txt_gasday);
        saveButton.setVisibility(View.VISIBLE);

        SimpleDateFormat mSDF;
        Calendar mCal = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on the first of a month the field
        // shows the previous month's last day.
        mSDF = new SimpleDateFormat("dd-MM-yyyy");
        mCal.add(Calendar.DATE, -1);
        gasDayInput.setText(mSDF.format(mCal.getTime()));

        progressDialog = new ProgressDialog(ElectricalPage.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait  ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        // The check needs both a network and an outlet number; without extras nothing is loaded
        // and the form stays empty and editable.
        if (this.isNetworkAvailable()) {
            if (intentExtras != null) {
                outletNo = intentExtras.getString("outletno");
                loadExistingData();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
        }

        // Save path: validate, require extras, hide the button so it can't be pressed again while
        // working, take a location fix and address, then submit; the button comes back when there
        // is no usable location or once SubmitTask reports.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (isNetworkAvailable()) {
                    validateInputs();
                    if (hasError) {
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
                    } else {

                        // Without extras there is no outlet number, so save stops here before the
                        // button is hidden.
                        if (intentExtras == null) {
                            return;
                        }
                        saveButton.setVisibility(View.GONE);
                        outletNo = intentExtras.getString("outletno");
                        if (isNetworkAvailable()) {
                            // A new tracker is made on every save, and canGetLocation decides
                            // whether a fix is used at all.
                            locationTracker = new LocationTracker(ElectricalPage.this);
                            if (locationTracker.canGetLocation()) {
                                double latitude = locationTracker.getLatitude();
                                double longitude = locationTracker.getLongitude();
                                ElectricalPage.this.latitude = String.valueOf(latitude);
                                ElectricalPage.this.longitude = String.valueOf(longitude);
                                Geocoder geocoder = new Geocoder(ElectricalPage.this, Locale.getDefault());
                                try {
                                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                    // get(0) throws IndexOutOfBoundsException when the lookup
                                    // finds no match; that and an IOException from the lookup are
                                    // caught below, which shows the message and falls through to
                                    // the checks.
                                    Address adress = addresses.get(0);
                                    addressLine = adress.getAddressLine(0);
                                    Log.v("IGA", "Address" + addressLine);
                                } catch (IOException | IndexOutOfBoundsException ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // addressLine is a member, so a failed or empty lookup leaves the
                                // value from the last successful one, null before any.
                                address = addressLine;
                                // Both coordinates must be non-empty and differ from "0.0", which
                                // is what String.valueOf gives for a 0.0 fix. A fix that is
                                // exactly zero, or no address, is treated as no location, so
                                // nothing is submitted.
                                if (!ElectricalPage.this.latitude.equals("") && !ElectricalPage.this.longitude.equals("")
                                        && !ElectricalPage.this.latitude.equals("0.0")
                                        && !ElectricalPage.this.longitude.equals("0.0")
                                        && address != null && !address.equals("0.0")) {
                                    // Returning keeps the button hidden; SubmitTask's outcome
                                    // makes it visible again.
                                    submitData();
                                    return;
                                }
                            }
                            // Reached when the tracker has no fix or the checks above reject it;
                            // the same settings prompt is shown in both cases and save is offered
                            // again.
                            locationTracker.showSettingsAlert();
                            saveButton.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Starts the existence check; LoadTask takes the gas day from the field and the outlet number
     * from the member.
     */
    public void loadExistingData() {
        new LoadTask().execute();
    }

    /**
     * Starts submission of the values validateInputs last captured, together with the location
     * members.
     */
    public void submitData() {
        new SubmitTask().execute();
    }

    /**
     * Copies all nine fields into members first, then checks for emptiness in a fixed order and
     * flags only the first empty field, so a form with several blanks shows one error per press.
     * Only empty text fails; spaces or non-numeric text pass unchanged to the service.
     */
    public void validateInputs() {
        gasDay = gasDayInput.getText().toString();
        emrKwh = emrKwhInput.getText().toString();
        imer = imerInput.getText().toString();
        kvarh = kvarhInput.getText().toString();
        kvarhLag = kvarhLagInput.getText().toString();
        kvah = kvahInput.getText().toString();
        powerFactor = powerFactorInput.getText().toString();
        industrialPower = industrialPowerInput.getText().toString();
        commercialPower = commercialPowerInput.getText().toString();

        if (emrKwh.equals("")) {
            hasError = true;
            emrKwhInput.setError("Enter EMRKH");
            return;
        }

        if (imer.equals("")) {
            hasError = true;
            imerInput.setError("Enter IMER");
            return;
        }
        if (kvarh.equals("")) {
            hasError = true;
            kvarhInput.setError("Enter KVAH");
            return;
        }
        if (kvah.equals("")) {
            hasError = true;
            kvahInput.setError("Enter KVAH");
            return;
        }
        if (powerFactor.equals("")) {
            hasError = true;
            powerFactorInput.setError("Enter Power Facter");
            return;
        }
        if (gasDay.equals("")) {
            hasError = true;
            gasDayInput.setError("Enter Gas Day");
            return;
        }
        if (kvarhLag.equals("")) {
            hasError = true;
            kvarhLagInput.setError("Enter Gas Day");
            return;
        }
        if (industrialPower.equals("")) {
            hasError = true;
            industrialPowerInput.setError("Enter Individual Power");
            return;
        }
        if (commercialPower.equals("")) {
            hasError = true;
            commercialPowerInput.setError("Enter Commercial Power");
            return;
        }


        // Reached only when all nine values are non-empty.
        hasError = false;

    }

    /**
     * Runs the submit call off the main thread and turns the service's reply into a success or
     * error dialog.
     */
    private class SubmitTask extends AsyncTask<String, Void, Void> {

        protected void onPreExecute() {

        }

        protected Void doInBackground(String... strings) {

            // The method name selects both the service operation and the SOAPAction suffix.
            sendElectricalData(gasDay, emrKwh, imer, kvarh, kvah, powerFactor, outletNo, kvarhLag, industrialPower, commercialPower, "SubmitElectricalData");
            return null;
        }

        protected void onProgressUpdate(Void... values) {

        }


        protected void onPostExecute(Void theResult) {
            try {
                // Null when the SOAP call threw; then the error is shown and save comes back.
                if (submitResponse != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(submitResponse);
                        String flag = null;
                        // The reply is a JSON array of objects carrying a Flag, and the loop keeps
                        // the Flag of the last element. An empty array leaves flag null, so
                        // flag.equals throws and the outer catch shows the webservice toast.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            flag = jsonObject.getString("Flag");
                        }

                        // Only this exact text counts as success; any other Flag is shown verbatim
                        // in the error dialog.
                        if (flag.equals("Saved Successfully")) {
                            AlertDialog dialog = new AlertDialog.Builder(ElectricalPage.this)
                                    .setTitle("Thank You")
                                    .setCancelable(false)
                                    .setMessage("Electrical parameter Submitted Successfully ")
                                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                        // The dialog can't be cancelled, so this button is the
                                        // only way on; it clears the inputs and closes the
                                        // activity.
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveButton.setVisibility(View.VISIBLE);
                                            emrKwhInput.setText("");
                                            imerInput.setText("");
                                            kvarhInput.setText("");
                                            kvahInput.setText("");
                                            powerFactorInput.setText("");
                                            commercialPowerInput.setText("");
                                            industrialPowerInput.setText("");
                                            ElectricalPage.this.finish();
                                        }
                                    }).show();
                        } else {
                            AlertDialog Error = new AlertDialog.Builder(ElectricalPage.this)
                                    .setTitle("Error")
                                    .setCancelable(false)
                                    .setMessage(flag)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                        // Only restores the save button; the entered values stay
                                        // so the user can correct them and resend.
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveButton.setVisibility(View.VISIBLE);
                                        }
                                    }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        saveButton.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                    }

                } else {
                    saveButton.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                saveButton.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * True when the active network is connected or connecting; any exception, such as a
     * SecurityException without network-state permission, yields false. Connecting counts as
     * available, so a later call can still fail and end in the webservice error toast.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                isConnected = true;
            }

        } catch (Exception e) {
        }
        return isConnected;
    }

    /**
     * Builds one SOAP request and stores the service's text reply in submitResponse. The readings
     * arrive as parameters, but lat, lng and ElectricalAddress come from member fields, so the
     * save handler must set those before SubmitTask runs.
     */
    private void sendElectricalData(String gasDay, String Emrkh, String Imer, String Kvarh, String Kvah, String facter, String outlet, String laKvarh, String industrialPower, String commercialPower, String methodName) {

        final SoapObject request = new SoapObject(namespace, methodName);

        final PropertyInfo outletNo = new PropertyInfo();
        final PropertyInfo gasdate = new PropertyInfo();
        final PropertyInfo emrKwh = new PropertyInfo();
        final PropertyInfo imer = new PropertyInfo();
        final PropertyInfo kvarh = new PropertyInfo();
        final PropertyInfo kvarhLag = new PropertyInfo();
        final PropertyInfo kvah = new PropertyInfo();
        final PropertyInfo powerFactorInfo = new PropertyInfo();
        final PropertyInfo longitude = new PropertyInfo();
        final PropertyInfo lattitue = new PropertyInfo();
        final PropertyInfo address = new PropertyInfo();
        final PropertyInfo industrialPowerInfo = new PropertyInfo();
        final PropertyInfo commercialPowerInfo = new PropertyInfo();


        gasdate.setName("electricalgasday");
        gasdate.setValue(gasDay);
        gasdate.setType(String.class);
        request.addProperty(gasdate);

        emrKwh.setName("kvm_emr");
        emrKwh.setValue(Emrkh);
        emrKwh.setType(String.class);
        request.addProperty(emrKwh);

        imer.setName("imer");
        imer.setValue(Imer);
        imer.setType(String.class);
        request.addProperty(imer);

        kvarh.setName("kvarh");
        kvarh.setValue(Kvarh);
        kvarh.setType(String.class);
        request.addProperty(kvarh);

        kvarhLag.setName("kvarhlag");
        kvarhLag.setValue(laKvarh);
        kvarhLag.setType(String.class);
        request.addProperty(kvarhLag);


        kvah.setName("kvah");
        kvah.setValue(Kvah);
        kvah.setType(String.class);
        request.addProperty(kvah);


        powerFactorInfo.setName("p");
        powerFactorInfo.setValue(facter);
        powerFactorInfo.setType(String.class);
        request.addProperty(powerFactorInfo);


        outletNo.setName("outltno");
        outletNo.setValue(outlet);
        outletNo.setType(String.class);
        request.addProperty(outletNo);

        // The latitude read here is the member, since the local is spelled lattitue; the locals
        // named longitude and address shadow their members, hence this.longitude and this.address
        // below.
        lattitue.setName("lat");
        lattitue.setValue(latitude);
        lattitue.setType(String.class);
        request.addProperty(lattitue);

        longitude.setName("lng");
        longitude.setValue(this.longitude);
        longitude.setType(String.class);
        request.addProperty(longitude);

        address.setName("ElectricalAddress");
        address.setValue(this.address);
        address.setType(String.class);
        request.addProperty(address);

        industrialPowerInfo.setName("IndustrialPower");
        industrialPowerInfo.setValue(industrialPower);
        industrialPowerInfo.setType(String.class);
        request.addProperty(industrialPowerInfo);

        commercialPowerInfo.setName("CommercialPower");
        commercialPowerInfo.setValue(commercialPower);
        commercialPowerInfo.setType(String.class);
        request.addProperty(commercialPowerInfo);


        // SOAP 1.1 envelope; dotNet = true makes ksoap2 serialize the request in the form .NET web
        // services expect.
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        // A new transport per call, pointed at ApiConfig.url.
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {

            // The SOAPAction header is ApiConfig.soapActionPrefix followed directly by the method name.
            // soapActionPrefix must therefore already end with whatever separator the service puts
            // before the method name.
            androidHttpTransport.call(soapAction + methodName, envelope);
            // The service is expected to answer with one primitive holding a JSON array as text.
            // Any other answer throws here and is caught below, which clears submitResponse.
            final SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            submitResponse = response.toString();
            Log.i("rspelectrical JSON", submitResponse);


        } catch (Exception ex) {
            // Clearing on failure keeps an earlier reply from being taken as this one.
            submitResponse = null;
            ex.printStackTrace();
        }

    }

    /**
     * Runs the existence check off the main thread and either unlocks save or shows the stored
     * reading read-only.
     */
    private class LoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {


        }

        /**
         * Reads gasDayInput on the background thread, hence the lint suppression; since the task
         * starts from onCreate, the value is the date set there.
         */
        @SuppressLint("WrongThread")
        protected Void doInBackground(String... strings) {
            gasDay = gasDayInput.getText().toString();
            checkElectricalData(gasDay, outletNo, "SubmitElectricalDataCheck");
            return null;
        }


        protected void onPostExecute(Void theResult) {
            try {

                // checkResponse stays null if the call threw, and then nothing changes: the
                // spinner is left alone and save stays visible.
                if (checkResponse != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(checkResponse);

                        // Only the first element is read; an empty array throws JSONException,
                        // which is just printed.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // A Flag key means there is no stored record to show; an object without it
                        // is taken as the saved reading.
                        if (jsonObject.has("Flag")) {
                            String flag = jsonObject.getString("Flag");
                            // Two Flag texts are handled; any other Flag value leaves the form as
                            // it is.
                            if (flag.equals("No Record Saved")) {
                                progressDialog.dismiss();
                                saveButton.setVisibility(View.VISIBLE);
                            } else if (flag.equals("Outletno Number does not Exist")) {
                                progressDialog.dismiss();
                                AlertDialog Error = new AlertDialog.Builder(ElectricalPage.this)
                                        .setTitle("Error")
                                        .setCancelable(false)
                                        .setMessage(flag)
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                saveButton.setVisibility(View.VISIBLE);
                                            }
                                        }).show();

                            }

                        } else {
                            // Existing record: the form becomes a read-only display with save
                            // hidden, so no second reading for the same gas day and outlet can be
                            // sent from here.
                            saveButton.setVisibility(View.GONE);
                            String dt = jsonArray.getJSONObject(0).getString("reading_dt");
                            // Keeps the part of reading_dt before the first T, so "abcTdef" gives
                            // "abc"; with no T the whole string is kept.
                            String[] parts = dt.split("T");
                            String getDateString = parts[0];

                            String[] parts2 = dt.split("");
                            String getDaytString = parts2[1];

                            // Each getString throws JSONException if its key is missing, which
                            // skips the remaining fills, the disabling and the dismiss.
                            emrKwhInput.setText(jsonArray.getJSONObject(0).getString("kvm_emr"));
                            imerInput.setText(jsonArray.getJSONObject(0).getString("imer"));
                            kvarhInput.setText(jsonArray.getJSONObject(0).getString("kvarh"));
                            kvarhLagInput.setText(jsonArray.getJSONObject(0).getString("kvarhlag"));
                            kvahInput.setText(jsonArray.getJSONObject(0).getString("kvah"));
                            powerFactorInput.setText(jsonArray.getJSONObject(0).getString("pf"));
                            commercialPowerInput.setText(jsonArray.getJSONObject(0).getString("CommercialPower"));
                            industrialPowerInput.setText(jsonArray.getJSONObject(0).getString("IndustrialPower"));
                            // The stored date replaces the yesterday default.
                            gasDayInput.setText(getDateString);

                            emrKwhInput.setEnabled(false);
                            imerInput.setEnabled(false);
                            kvarhInput.setEnabled(false);
                            kvarhLagInput.setEnabled(false);
                            kvahInput.setEnabled(false);
                            powerFactorInput.setEnabled(false);
                            gasDayInput.setEnabled(false);
                            commercialPowerInput.setEnabled(false);
                            industrialPowerInput.setEnabled(false);
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        protected void onProgressUpdate(Void... values) {

        }
    }


    /**
     * Asks the service whether a record exists for this gas day and outlet and stores the text
     * reply in checkResponse; LoadTask reads it as either a Flag object or the saved reading.
     */
    private void checkElectricalData(String gasday, String outletNo, String methodName) {

        final SoapObject request = new SoapObject(namespace, methodName);

        final PropertyInfo gasDay = new PropertyInfo();
        final PropertyInfo outletno = new PropertyInfo();
        final PropertyInfo industrialPower = new PropertyInfo();
        final PropertyInfo commercialPower = new PropertyInfo();


        gasDay.setName("electricalgasday");
        gasDay.setValue(gasday);
        gasDay.setType(String.class);
        request.addProperty(gasDay);

        outletno.setName("outltno");
        outletno.setValue(outletNo);
        outletno.setType(String.class);
        request.addProperty(outletno);

        // Both power properties are sent as the literal E rather than user values, because the
        // check runs before anything has been entered.
        industrialPower.setName("IndustrialPower");
        industrialPower.setValue("E");
        industrialPower.setType(String.class);
        request.addProperty(industrialPower);

        commercialPower.setName("CommercialPower");
        commercialPower.setValue("E");
        commercialPower.setType(String.class);
        request.addProperty(commercialPower);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(soapAction + methodName, envelope);
            final SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            checkResponse = response.toString();
            Log.i("rspelectricalcheck JSON", checkResponse);


        } catch (Exception ex) {
            // Unlike the submit path, a failure leaves checkResponse unchanged, which is null
            // because only this method sets it.
            ex.printStackTrace();
        }

    }

}
