/*
 * Records one day's compressor readings for an outlet and compressor type. On start it puts
 * yesterday's date in the gas day field and, when extras are present, runs CheckRecordTask. That
 * task asks the SOAP service whether a record exists for the day, then either leaves the form
 * editable or fills it with the saved values and locks it. Save runs validateInputs, then needs
 * network, a non-zero GPS fix and a geocoded address before SubmitTask sends the readings,
 * position and address through submitCompressorData. Results pass from the background calls to the
 * UI through the checkResponse and submitResponse fields, and dialogs report the service's Flag
 * string.
 */
package com.bririrex.mgl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompressorPage extends AppCompatActivity {

	TextView compressorTypeView;
	EditText suctionPressureInput,dischargePressureInput,hmrInput,suctionMfmInput,dischargeMfmInput,gasDayInput;
	/**
	 * validateInputs takes these snapshots of the inputs. SubmitTask sends the snapshots, not the
	 * live field text, so validation must run before a submit.
	 */
	String typeText,suctionPressure,dischargePressure,hmr,suctionMfm,dischargeMfm;
	Button saveButton;
	private ProgressDialog progressDialog;
	/**
	 * compressorType and outletName come from the launching intent's "type" and "outletnm" extras
	 * and go with both the check and the submit.
	 */
	String compressorType,outletName,gasDay,submitResponse,checkResponse;
	private static String namespace =location.ApiConfig.namespace;
	private static String endpointUrl =location.ApiConfig.url;
	private static String soapActionBase = location.ApiConfig.soapActionPrefix;
	private location.LocationTracker gpsTracker;
	private String latitude,longitude;
	/**
	 * address holds the last geocoding result and survives failed lookups; compressorAddress is
	 * the copy sent to the service.
	 */
	String address,compressorAddress;
	/**
	 * Boxed, and null until validateInputs first runs. Every branch of validateInputs assigns it,
	 * so the comparison in the save handler never meets null.
	 */
	Boolean inputInvalid;

	private boolean isNetworkAvailable() {
		boolean networkAvailable = false;
		try
		{
			ConnectivityManager connectivityManager 
			= (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// Counts a connecting network as available; any exception leaves false.
			networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
		catch(Exception e)
		{

		}
		return networkAvailable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compressorpage);

		compressorTypeView = findViewById(R.id.txt_compressor_type);
		suctionPressureInput = findViewById(R.id.txtSuctionPressure);
		dischargePressureInput = findViewById(R.id.txtDischargePressure);
		hmrInput = findViewById(R.id.txthmr);
		suctionMfmInput = findViewById(R.id.txtsuctionmfm);
		dischargeMfmInput = findViewById(R.id.txtDischargeMfm);
		saveButton = findViewById(R.id.btnsave);
		gasDayInput = findViewById(R.id.gasday);
		saveButton.setVisibility(View.VISIBLE);

		// getting yesterday's date
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		// Calendar arithmetic steps back one day across month and year boundaries. The date is
		// written as day-month-year with dashes, the same text later sent as the gas day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		gasDayInput.setText(dateFormat.format(c.getTime()));


		// Null when the activity was started without extras, which skips the record check below.
		Bundle bundle = getIntent().getExtras();

		// A cancelable spinner shown while the record check runs; CheckRecordTask's result paths
		// dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Please wait  ...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(100);


		// All inputs start editable; CheckRecordTask disables them when a record already exists.
		suctionPressureInput.setEnabled(true);
		dischargePressureInput.setEnabled(true);
		hmrInput.setEnabled(true);
		suctionMfmInput.setEnabled(true);
		dischargeMfmInput.setEnabled(true);
		gasDayInput.setEnabled(true);

		if(isNetworkAvailable()){
			// Without extras no check runs, compressorType stays null, and the type label is given
			// that value.
			if(bundle != null){
				compressorType = bundle.getString("type");
				outletName = bundle.getString("outletnm");

				// progress bar
				progressDialog.show();

				loadExistingRecord();	
			}
			// When offline the check is skipped and the spinner is never shown.
			compressorTypeView.setText(compressorType);

		}else{
			Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
		}



		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Sets inputInvalid and copies the fields into the snapshot strings that
				// SubmitTask uses.
				validateInputs();

				if(inputInvalid == false){
					// Hiding the button blocks a second tap while location, geocoding and the
					// request run. Each failure path below shows it again.
					saveButton.setVisibility(View.GONE);

					if(isNetworkAvailable()){  // checking Internet Connection
						// create class object
						gpsTracker = new location.LocationTracker(CompressorPage.this);

						// check if location can be obtained
						if(gpsTracker.canGetLocation()){

							double latitudeTemp = gpsTracker.getLatitude(); 
							double longitudeTemp = gpsTracker.getLongitude();

							// Asks the Geocoder on the UI thread for one result. The first address
							// line of that result becomes the address sent with the readings.
							Geocoder geocode = new Geocoder(CompressorPage.this, Locale.getDefault());
							List<Address> list;
							try {
								list = geocode.getFromLocation(latitudeTemp, longitudeTemp, 1);  
								Address loc = list.get(0);
								address = loc.getAddressLine(0);
								Log.v("IGA","Address"+address);
							} 
							catch (IOException | IndexOutOfBoundsException e) 
							{
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
							}
							// If geocoding throws or finds no address, address keeps its earlier
							// value, which is null on the first attempt. A null address blocks the
							// submit below.
							compressorAddress = address;

							latitude = String.valueOf(latitudeTemp); 
							longitude = String.valueOf(longitudeTemp);
							// Submits only with a non-zero fix and a non-empty address. For
							// example, a latitude of 0.0 fails this test even with a valid
							// longitude and opens the settings alert.
							if(!latitude.equals("") && !longitude.equals("") && !latitude.equals("0.0") && !longitude.equals("0.0") && compressorAddress != null && !compressorAddress.equals("")){
								submitData();
							}else{
								// can't get location  
								gpsTracker.showSettingsAlert();
								saveButton.setVisibility(View.VISIBLE);
							}
						}else{
							// can't get location 
							gpsTracker.showSettingsAlert();
							saveButton.setVisibility(View.VISIBLE);
						}



					}else{
						saveButton.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
					}

				}else{
					saveButton.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_LONG).show();
				}



			}
		});
	}

	/**
	 * Starts SubmitTask, which reads the snapshot fields, so validateInputs must have run first.
	 */
	public void submitData(){
		new SubmitTask().execute();	
	}
	
	
	/**
	 * Copies every input into the snapshot fields, then checks them in order and marks only the
	 * first empty one with an error. The required fields are the type label, discharge pressure,
	 * HMR, suction MFM, discharge MFM and gas day.
	 */
	public void validateInputs(){
		
			// get values from inputs
			{
				gasDay = gasDayInput.getText().toString();
				suctionPressure = suctionPressureInput.getText().toString();
				dischargePressure = dischargePressureInput.getText().toString();
				hmr = hmrInput.getText().toString();
				suctionMfm = suctionMfmInput.getText().toString();
				dischargeMfm = dischargeMfmInput.getText().toString();
				typeText = compressorTypeView.getText().toString();
			} 
			
			// validate empty fields

			if(typeText.equals("")){
				// An empty type sets no field error; the caller's "Try again" toast is the only
				// feedback.
				inputInvalid = true;
			}else if(dischargePressure.equals("")){
				inputInvalid = true;
				dischargePressureInput.setError("Enter Discharge Pressure");
			}else if(hmr.equals("")){
				inputInvalid = true;
				hmrInput.setError("Enter Hmr");
			}else if(suctionMfm.equals("")){
				inputInvalid = true;
				suctionMfmInput.setError("Enter Suction FM"); 
			}else if(dischargeMfm.equals("")){
				inputInvalid = true;
				dischargeMfmInput.setError("Enter Discharge  MFM");
			}else if(gasDay.equals("")){ // if gas day missing
				inputInvalid = true;
				gasDayInput.setError("Enter Gas Day");
			}else{	
				inputInvalid = false;
			}
		
	}


	/**
	 * Starts CheckRecordTask; onCreate calls this right after showing the spinner.
	 */
	public void loadExistingRecord(){

		new CheckRecordTask().execute();

	}


	/**
	 * Looks up an existing record for the gas day shown, using the compressor type and outlet from
	 * the intent, and sets up the form from the reply.
	 */
	private class CheckRecordTask extends AsyncTask<String, Void, Void> {

		@Override 
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... params) {
			// Sends the gas day text in the field, which onCreate set to yesterday just before
			// starting this task.
			String gasDay_temp = gasDayInput.getText().toString();
			Log.v("compressor_checkDay", gasDay_temp);
			requestRecordCheck(gasDay_temp, compressorType, outletName, "SubmitCompressorDataCheck");
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {


		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				if(checkResponse!=null)
				{
					try {


						JSONArray jsonArray = new JSONArray(checkResponse);
						// Only the first row is read. An empty array throws JSONException, which
						// is only logged, and the spinner stays up.
						JSONObject newJsonObject = jsonArray.getJSONObject(0);

						// Response saving error

						if(newJsonObject.has("Flag")){  
							String errorFlag =  newJsonObject.getString("Flag");
							if(errorFlag.equals("No Record Saved")){
								progressDialog.dismiss();
								saveButton.setVisibility(View.VISIBLE);
							}else if(errorFlag.equals("Outletno Number does not Exist")){
								progressDialog.dismiss();

								AlertDialog.Builder alert = new AlertDialog.Builder(CompressorPage.this)
								.setTitle("Error")
								.setCancelable(false)
								.setMessage(errorFlag)
								.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										saveButton.setVisibility(View.VISIBLE);
									}
								});
								AlertDialog dialog = alert.create();
								dialog.show();
							}

						} else{

							// remove submit button if there is already record saved
							saveButton.setVisibility(View.GONE);

							// A row without a Flag is a saved record. Its values fill the form and
							// the fields are locked, so the day's readings show read-only and the
							// hidden button cannot resubmit them.
							String entry_gas_day = jsonArray.getJSONObject(0) 
									.getString("reading_dt");
							// Keeps the text before the first "T", so a timestamp written as date,
							// "T", time puts only the date part in the gas day field.
							String entry_gas_day_tem[] = entry_gas_day.split("T");	
							String entry_gas_day2 = entry_gas_day_tem[0]; 
							String entry_gas_day3 = entry_gas_day.split("")[1]; 
							suctionPressureInput.setText(jsonArray.getJSONObject(0) 
									.getString("suction_pressure"));



							dischargePressureInput.setText(jsonArray.getJSONObject(0) 
									.getString("discharge_pressure"));
							hmrInput.setText(jsonArray.getJSONObject(0) 
									.getString("hmr"));
							suctionMfmInput.setText(jsonArray.getJSONObject(0) 
									.getString("suction_mfm")); 
							dischargeMfmInput.setText(jsonArray.getJSONObject(0) 
									.getString("discharge_mfm"));
							gasDayInput.setText(entry_gas_day2);

							// Display entries in non-editable field if there is an entry
							suctionPressureInput.setEnabled(false);
							dischargePressureInput.setEnabled(false);
							hmrInput.setEnabled(false);
							suctionMfmInput.setEnabled(false);
							dischargeMfmInput.setEnabled(false);
							gasDayInput.setEnabled(false);
							progressDialog.dismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					progressDialog.dismiss();
					// A null checkResponse means the check call failed. The spinner is closed and
					// a toast reports the error, while the button stays visible for entry.
					Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 


		}
	}

	/**
	 * Sends the check request and stores the reply in checkResponse. A failure leaves it null, and
	 * CheckRecordTask then says so.
	 */
	private void requestRecordCheck(String gasDay,String type,String outlentNum,String webMethName){

		Log.e("compressor_gasday", gasDay);
		Log.e("_type", type);
		Log.e("outltnm", outlentNum);
		Log.e("webMethName", webMethName);

		// Builds the request with three string properties: "compressorgasday",
		// "compressortypeentery" and "outltno". The outlet name from the intent is sent under the
		// outltno key.
		SoapObject request = new SoapObject(namespace, webMethName);

		PropertyInfo gasDayProp = new PropertyInfo();
		PropertyInfo typeProp = new PropertyInfo();
		PropertyInfo outltnmProp = new PropertyInfo();

		gasDayProp.setName("compressorgasday");
		gasDayProp.setValue(gasDay);
		gasDayProp.setType(String.class);
		request.addProperty(gasDayProp);

		typeProp.setName("compressortypeentery");
		typeProp.setValue(type);
		typeProp.setType(String.class);
		request.addProperty(typeProp);

		outltnmProp.setName("outltno");
		outltnmProp.setValue(outlentNum);
		outltnmProp.setType(String.class);
		request.addProperty(outltnmProp);



		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		Log.v("requestcheck entery",request.toString());
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(endpointUrl);
		try {
			httpTransport.call(soapActionBase +webMethName, envelope);
			// A reply that is not a primitive fails the cast and lands in the catch, leaving
			// checkResponse as it was.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			checkResponse = response.toString();	
			Log.i("responseCheckentry JSON",checkResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Submit Compressor data when user press submit button

	private class SubmitTask extends AsyncTask<String, Void, Void> {

		@Override 
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... params) {

			// Sends the snapshot values from validateInputs. submitCompressorData also reads the
			// latitude, longitude and compressorAddress fields set in the save handler.
			submitCompressorData(gasDay, typeText, suctionPressure, dischargePressure, hmr, suctionMfm, dischargeMfm, outletName, "SubmitCompressorData");
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {


		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {

			try {

				if(submitResponse!=null)
				{
					try {
						String error_code = null;

						JSONArray jsonArray = new JSONArray(submitResponse);
						// The Flag of the last row decides the outcome. An empty array leaves
						// error_code null, and the outer catch then shows the generic error.
						for (int resultNo = 0 ; resultNo < jsonArray.length() ; resultNo++){
							error_code = jsonArray.getJSONObject(resultNo) 
									.getString("Flag");
						}

						// Response saving success 

						if(error_code.equals("Saved Successfully")){
							AlertDialog.Builder alert = new AlertDialog.Builder(CompressorPage.this)
							.setTitle("Thank You")
							.setCancelable(false)
							.setMessage("Compressor parameter Submitted Successfully ")
							.setNegativeButton("Ok",new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){

									saveButton.setVisibility(View.VISIBLE);
									suctionPressureInput.setText("");
									dischargePressureInput.setText("");
									hmrInput.setText("");
									suctionMfmInput.setText("");
									dischargeMfmInput.setText("");

									finish();
								}
							});
							AlertDialog dialog = alert.create();
							dialog.show();

						} else {

							AlertDialog.Builder alert = new AlertDialog.Builder(CompressorPage.this)
							.setTitle("Error")
							.setCancelable(false)
							.setMessage(error_code)
							.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									saveButton.setVisibility(View.VISIBLE);
								}
							});
							AlertDialog dialog = alert.create();
							dialog.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// The save button comes back so the user can retry after a reply that is
						// not a JSON array or lacks "Flag".
						saveButton.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
					}
				}else{
					saveButton.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				// Catches anything else raised while handling the reply, restores the button and
				// shows the generic error.
				saveButton.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
			}


		}
	}	

	/**
	 * Builds a request of eleven string properties: the gas day, the five readings, the type, the
	 * outlet value under "outltno", the latitude and longitude strings, and "CompressorAddress".
	 */
	private void submitCompressorData(String gasDay,String type,String suctionPressure,String dischargePressure,
			String hmr,String suctionMfm,String dischargeMfm,String outlentName,String webMethName){

		Log.e("compressor_gasday", gasDay);
		Log.e("_type", type);
		Log.e("_suctionPressure", suctionPressure);
		Log.e("_dischargePressure", dischargePressure);
		Log.e("_hmr", hmr);
		Log.e("_suctionmfm", suctionMfm);
		Log.e("_dischargeMfm", dischargeMfm);
		Log.e("outltnm", outlentName);
		Log.e("webMethName", webMethName);

		SoapObject request = new SoapObject(namespace, webMethName);

		PropertyInfo gasDayProp = new PropertyInfo();
		PropertyInfo typeProp = new PropertyInfo();
		PropertyInfo suctionPressureProp = new PropertyInfo();
		PropertyInfo dischargePressureProp = new PropertyInfo();
		PropertyInfo hmrProp = new PropertyInfo();
		PropertyInfo suctionmfmProp = new PropertyInfo();
		PropertyInfo dischargeMfmProp = new PropertyInfo();
		PropertyInfo outltnoProp = new PropertyInfo();
		PropertyInfo latProp = new PropertyInfo();
		PropertyInfo lngProp = new PropertyInfo();
		PropertyInfo compressorAddressProp = new PropertyInfo();

		gasDayProp.setName("compressorgasday");
		gasDayProp.setValue(gasDay);
		gasDayProp.setType(String.class);
		request.addProperty(gasDayProp);

		suctionPressureProp.setName("suctionpressure");
		suctionPressureProp.setValue(suctionPressure);
		suctionPressureProp.setType(String.class);
		request.addProperty(suctionPressureProp);

		dischargePressureProp.setName("dischargepressure");
		dischargePressureProp.setValue(dischargePressure);
		dischargePressureProp.setType(String.class);
		request.addProperty(dischargePressureProp);

		hmrProp.setName("hmr");
		hmrProp.setValue(hmr);
		hmrProp.setType(String.class);
		request.addProperty(hmrProp);

		suctionmfmProp.setName("suctionmfm");
		suctionmfmProp.setValue(suctionMfm);
		suctionmfmProp.setType(String.class);
		request.addProperty(suctionmfmProp);

		dischargeMfmProp.setName("dischargemfm");
		dischargeMfmProp.setValue(dischargeMfm);
		dischargeMfmProp.setType(String.class);
		request.addProperty(dischargeMfmProp);

		typeProp.setName("compressortypeentery");
		typeProp.setValue(type);
		typeProp.setType(String.class);
		request.addProperty(typeProp);

		outltnoProp.setName("outltno");
		outltnoProp.setValue(outlentName);
		outltnoProp.setType(String.class);
		request.addProperty(outltnoProp);

		latProp.setName("lat");
		// latitude, longitude and compressorAddress are read from fields, not parameters; the save
		// handler sets them just before SubmitTask starts.
		latProp.setValue(latitude);
		latProp.setType(String.class);
		request.addProperty(latProp);

		lngProp.setName("lng");
		lngProp.setValue(longitude);
		lngProp.setType(String.class);
		request.addProperty(lngProp);

		compressorAddressProp.setName("CompressorAddress");
		compressorAddressProp.setValue(compressorAddress);
		compressorAddressProp.setType(String.class);
		request.addProperty(compressorAddressProp);



		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet set to true serialises the properties in the form .NET ASMX services expect.
		envelope.dotNet = true;
		Log.v("requestWorkprgressActty",request.toString());
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(endpointUrl);
		try {
			httpTransport.call(soapActionBase +webMethName, envelope);
			// A non-primitive reply fails the cast and goes to the catch below.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			submitResponse = response.toString();	
			Log.i("responseworkbyId JSON",submitResponse);
		} catch (Exception e) {
			// a failed call leaves no response, so no earlier one is shown
			submitResponse = null;
			e.printStackTrace();
		}

	}
}
