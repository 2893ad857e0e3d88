/*
 * Lets an operator record one dispenser's daily meter readings (closing reading, jumping, testing,
 * calibration, totalizer) and send them to a SOAP web service. On start it fills the date with
 * yesterday and loads the outlet's dispenser list in the background into a spinner headed by a
 * placeholder. Picking a dispenser fetches any reading already stored for that date; if one exists
 * the fields are filled and locked, otherwise they stay empty for entry. Save checks the form, the
 * network and a location fix before submitting the reading with the device's coordinates. The
 * three background tasks pass data only through instance fields: each SOAP method writes a
 * response field in doInBackground, and the matching onPostExecute parses it as a JSON array on
 * the UI thread.
 */
package com.bririrex.mgl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import location.ApiConfig;
import location.LocationTracker;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.serialization.SoapObject;

import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
	EditText dateInput, closingReadingInput, jumpingInput, testingInput, calibrationInput;
	CheckBox totalizerCheckBox;
	Spinner dispenserSpinner;
	/**
	 * These strings hold the form values copied on each save press and the raw replies of the
	 * three SOAP calls. The reply fields are written on a worker thread and read afterwards in
	 * onPostExecute.
	 */
	String closingReading, readingDate, jumping, testing, calibration, totalizerValue = "No",
			checkDate ,dispenserMasterResponse, previousReadingResponse, saveResponse, dispenserName;
	Button saveButton;
	String dispenserId;
	private String latitude,longitude;
	ProgressBar progressBar;
	SimpleDateFormat dateFormat;
	Calendar calendar;
	/**
	 * The date last chosen in the picker. The month is zero-based, as DatePicker supplies it, so
	 * it is shifted by one when shown.
	 */
	private int pickedYear, pickedMonth, pickedDay;
	private LocationTracker locationTracker;

	/**
	 * These are read from ApiConfig once, when the class is initialised, and are shared by all
	 * three SOAP calls.
	 */
	private static String serviceUrl = ApiConfig.url;
	private static String namespace = ApiConfig.namespace;
	private static String soapActionPrefix = ApiConfig.soapActionPrefix;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		closingReadingInput = findViewById(R.id.txt_close);
		jumpingInput = findViewById(R.id.txt_jump);
		testingInput = findViewById(R.id.txt_test);
		calibrationInput = findViewById(R.id.txt_calibration);
		totalizerCheckBox = findViewById(R.id.chk_total);
		dispenserSpinner = findViewById(R.id.sp_disp);

		progressBar = findViewById(R.id.progressBar1);
		saveButton = findViewById(R.id.btn_save);
		dateInput = findViewById(R.id.txt_cal);

		// Gives a two-digit day and month and a four-digit year. This text is what goes to the
		// service as reading_dt.
		dateFormat = new SimpleDateFormat("dd-MM-yyyy");

		// readings are entered for the previous day
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);

		// Both the lookup date (checkDate) and the saved date (readingDate) are later read back
		// from this field.
		dateInput.setText(dateFormat.format(calendar.getTime()));

		// The spinner stays empty until this task's onPostExecute sets its adapter.
		new DispenserMasterTask().execute();

		// spinner on item selection item
		dispenserSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// clear the reading fields
						closingReadingInput.setText("");
						jumpingInput.setText("");
						testingInput.setText("");
						calibrationInput.setText("");
						// The spinner text is a disp_id from the master list, so it is sent to the
						// service unchanged. The fields above are cleared first, so an earlier
						// dispenser's values never stay on screen, even when offline or when the
						// placeholder is chosen.
						String item = parent.getItemAtPosition(position)
								.toString();
						if (isOnline()) {
							Log.v("selcted item", item);
							// Position 0 is the "Select Dispenser" placeholder, so no lookup is
							// made for it.
							if (dispenserSpinner.getSelectedItemPosition() != 0)
								loadPreviousReading(item);
						} else {
							Toast.makeText(getApplicationContext(),
									"Not Connected to Internet",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closingReading = closingReadingInput.getText().toString();
				// Without a loaded list nothing is selected, and the check below stops the save.
				dispenserName = String.valueOf(dispenserSpinner.getSelectedItem());
				readingDate = dateInput.getText().toString();
				jumping = jumpingInput.getText().toString();
				testing = testingInput.getText().toString();
				calibration = calibrationInput.getText().toString();
				// "YES" is also the exact value PreviousReadingTask tests for when it ticks the
				// box.
				totalizerValue = (totalizerCheckBox.isChecked()) ? "YES" : "NO";

				// All four text fields must be non-empty, and a real dispenser must be chosen. The
				// placeholder is at 0, and an empty spinner reports a negative position.
				if (!closingReadingInput.getText().toString().equals("")
						&& dispenserSpinner.getSelectedItemPosition() > 0
						&& !jumpingInput.getText().toString().equals("")
						&& !testingInput.getText().toString().equals("")
						&& !calibrationInput.getText().toString().equals("")) {
					if (isOnline()) {
						
						// A new tracker is made on each press, so the coordinates are those at the
						// time of the click.
						locationTracker = new LocationTracker(HomeActivity.this);
						if (locationTracker.canGetLocation()) {							
							// get current position
							double latitude = locationTracker.getLatitude();
							double longitude = locationTracker.getLongitude();

							// The local doubles shadow the fields, hence the qualifier.
							// submitReading reads these fields rather than taking the coordinates
							// as parameters.
							HomeActivity.this.latitude = String.valueOf(latitude);							
							HomeActivity.this.longitude = String.valueOf(longitude);
							
							// "0.0" counts as no fix. For example, a tracker that returns 0 for
							// both yields "0.0" and leads to the settings alert instead of a save.
							if( !HomeActivity.this.latitude.equals("") && !HomeActivity.this.longitude.equals("")
						    		&& !HomeActivity.this.latitude.equals("0.0") && !HomeActivity.this.longitude.equals("0.0")
						    ) {
										if(! closingReading.equals("") || closingReading.length()!=0) {
											 if(closingReading == null || closingReading == "") {
												 Toast.makeText(getApplicationContext(), "Please Enter Closing Reading", Toast.LENGTH_LONG).show();
											} 
									         else {
												// The task reads the fields set at the top of this
												// handler from its worker thread.
												new SubmitReadingTask().execute();
									        }
								     } else {
								    	 Toast.makeText(getApplicationContext(), "Please Enter Closing Reading", Toast.LENGTH_LONG).show();
								     }
						         
						    } else {
						    	// Without a usable fix the user is sent to the location settings,
						    	// and the button stays visible so the save can be retried.
						    	locationTracker.showSettingsAlert();
								saveButton.setVisibility(View.VISIBLE);								
						    }
						} else {
							locationTracker.showSettingsAlert();
							saveButton.setVisibility(View.VISIBLE);
						}
					} else {	
							Toast.makeText(
									getApplicationContext(),
									"Not Connected to Internet",
									Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please Enter all Details ", Toast.LENGTH_LONG)
							.show();
				}

			}

		});
	}

	// calender date piker
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1111 builds a picker, opened on the picked fields. Any other id returns null, so
		// no dialog is shown.
		switch (id) {
		case 1111:
			return new DatePickerDialog(this, dateSetListener, pickedYear,
					pickedMonth, pickedDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			pickedYear = year;
			pickedMonth = month;
			pickedDay = day;
			// Unlike dateFormat, nothing is zero-padded here: day 7 with month index 2 produces
			// "7-3-" followed by the year.
			dateInput.setText(new StringBuilder().append(pickedDay).append("-")
					.append(pickedMonth + 1).append("-").append(pickedYear)
					.append(" "));
		}
	};

	// check connections
	private boolean isOnline() {
		try {
			// Any failure while asking the system service is treated as offline.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that is still connecting already counts as online.
			return (info != null && info.isConnectedOrConnecting());
		} catch (final Exception e) {
			return false;
		}
	}

	// load previous reading
	public void loadPreviousReading(String id) {
		// Both fields are read by PreviousReadingTask.doInBackground, so they must be set before
		// execute is called.
		dispenserId = id;
		checkDate = dateInput.getText().toString();
		new PreviousReadingTask().execute();
	}

	// Check Dispenser Reading
	public void checkDispenserReading(String outlet_id, String date,
			String disp_id, String methodName) {

		// the request names the web service method to call
		SoapObject request = new SoapObject(namespace, methodName);

		// parameters passed on to the service

		PropertyInfo date_ = new PropertyInfo();
		PropertyInfo outlet_ = new PropertyInfo();
		PropertyInfo disp_ = new PropertyInfo();

		// The property names and their order (reading_dt, outlet_id, disp_id) are what the service
		// method receives.
		date_.setName("reading_dt");
		date_.setValue(date);
		date_.setType(String.class);
		request.addProperty(date_);

		outlet_.setName("outlet_id");
		outlet_.setValue(outlet_id);
		outlet_.setType(String.class);
		request.addProperty(outlet_);

		disp_.setName("disp_id");
		disp_.setValue(disp_id);
		disp_.setType(String.class);
		request.addProperty(disp_);

		// SOAP 1.1 envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// Makes ksoap2 encode the request in the style expected by .NET web services.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				serviceUrl);

		try {
			// call the web service and keep its response

			androidHttpTransport.call(soapActionPrefix+methodName , soapEnvelope);

			// The service answers with one primitive string holding JSON text. Any other reply
			// type fails the cast and ends in the catch below.
			SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			String responseDispenseReading = response.toString();
			Log.v("responseDispenseReading",responseDispenseReading);
			
			// This field is read by PreviousReadingTask.onPostExecute. A failure clears it, so
			// another dispenser's reading is not shown.
			previousReadingResponse=responseDispenseReading;

		} catch (Exception e) {
			previousReadingResponse=null;
			e.printStackTrace();
		}

	}

	// fetch dispense master
	public void fetchDispenserMaster(String id, String methodName) {

		// the request names the web service method to call
		SoapObject request = new SoapObject(namespace, methodName);

		// parameters passed on to the service

		PropertyInfo outlet_ = new PropertyInfo();
		outlet_.setName("outlet_id");
		outlet_.setValue(id);
		outlet_.setType(String.class);
		request.addProperty(outlet_);

		// SOAP 1.1 envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				serviceUrl);

		try {
			// call the web service and keep its response

			androidHttpTransport.call(soapActionPrefix+methodName , soapEnvelope);

			SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			String responseDispenseReading = response.toString();
			
			// Only a successful call sets this. On failure it keeps its earlier value, which is
			// null before the first success.
			dispenserMasterResponse=responseDispenseReading;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// save dispense reading
	public void submitReading(String outlet_id, String disp_id, String date,
			String closing_read, String jump, String test, String cal,
			String tot,String methodName) {

		// the request names the web service method to call
		SoapObject request = new SoapObject(namespace, methodName);

		// parameters passed on to the service

		PropertyInfo outlet_ = new PropertyInfo();
		PropertyInfo disp_ = new PropertyInfo();
		PropertyInfo reading_ = new PropertyInfo();
		PropertyInfo closing_ = new PropertyInfo();
		PropertyInfo jumping_ = new PropertyInfo();
		PropertyInfo testing_ = new PropertyInfo();
		PropertyInfo calibration_ = new PropertyInfo();
		PropertyInfo totalizer_ = new PropertyInfo();
		// Unlike the other values, lat and lng come from fields that the save handler sets before
		// starting the task.
		PropertyInfo lat_=new PropertyInfo();
		PropertyInfo lng_=new PropertyInfo();
		
		outlet_.setName("outlet_id");
		outlet_.setValue(outlet_id);
		outlet_.setType(String.class);
		request.addProperty(outlet_);

		disp_.setName("disp_id");
		disp_.setValue(disp_id);
		disp_.setType(String.class);
		request.addProperty(disp_);

		reading_.setName("reading_dt");
		reading_.setValue(date);
		reading_.setType(String.class);
		request.addProperty(reading_);

		closing_.setName("closing_read");
		closing_.setValue(closing_read);
		closing_.setType(String.class);
		request.addProperty(closing_);

		jumping_.setName("jumping");
		jumping_.setValue(jump);
		jumping_.setType(String.class);
		request.addProperty(jumping_);

		testing_.setName("testing");
		testing_.setValue(test);
		testing_.setType(String.class);
		request.addProperty(testing_);

		calibration_.setName("calibration");
		calibration_.setValue(cal);
		calibration_.setType(String.class);
		request.addProperty(calibration_);

		totalizer_.setName("totalizer");
		totalizer_.setValue(tot);
		totalizer_.setType(String.class);
		request.addProperty(totalizer_);

		// current position of the device
		lat_.setName("lat");
		lat_.setValue(latitude);
		lat_.setType(String.class);
		request.addProperty(lat_);
		
		
		lng_.setName("lng");
		lng_.setValue(longitude);
		lng_.setType(String.class);
		request.addProperty(lng_);
		
		// SOAP 1.1 envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				serviceUrl);

		try {
			// call the web service and keep its response

			androidHttpTransport.call(soapActionPrefix+methodName , soapEnvelope);

			SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
			String responseDispenseReading = response.toString();
			
			// SubmitReadingTask.onPostExecute reads this field. A failure clears it, so an
			// earlier answer is not shown as this one's.
			saveResponse=responseDispenseReading;

		} catch (Exception e) {
			saveResponse=null;
			e.printStackTrace();
		}

	}

	private class DispenserMasterTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... searchStrings) {
			// The outlet comes from configuration, and the dispenser list is fetched through the
			// "get_disp_master" method.
			fetchDispenserMaster(ApiConfig.outletNo,"get_disp_master");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.INVISIBLE);
			try {
				// Each array element must carry disp_id. A missing key throws JSONException, which
				// is caught below along with a null reply.
				JSONArray jsonArray = new JSONArray(dispenserMasterResponse);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					list.add(jsonObject.getString("disp_id"));
				}
				// The placeholder is inserted after the loop, so the i-th dispenser in the reply
				// sits at spinner position i+1. For example, two dispensers give three entries.
				list.add(0, "Select Dispenser");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_dropdown_item_1line, list);
				dispenserSpinner.setAdapter(adapter);
			} catch (JSONException | NullPointerException e) {
				// no list came back: the call failed or the reply was not a list
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	private class PreviousReadingTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(String... searchStrings) {
			// The lookup uses the date text and dispenser captured by loadPreviousReading.
			checkDispenserReading(ApiConfig.outletNo, checkDate, dispenserId,"CheckDespenserReading");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				JSONArray jsonArray = new JSONArray(previousReadingResponse);

				String closingRead = "", jumping = "", testing = "", calibration = "", totalizer = "";

				// If several objects come back, the last one's values win. With an empty array
				// every value stays "".
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					closingRead = jsonObject.getString("closing_read");
					jumping = jsonObject.getString("jumping");
					testing = jsonObject.getString("testing");
					calibration = jsonObject.getString("calibration");
					totalizer = jsonObject.getString("totalizer");
				}
				// The date text is reset to yesterday, taken from the calendar set in onCreate.
				dateInput.setText(dateFormat.format(calendar.getTime()));
				closingReadingInput.setText(closingRead);
				jumpingInput.setText(jumping);
				testingInput.setText(testing);
				calibrationInput.setText(calibration);
				// The fields are editable only when no reading is stored for that date. An empty
				// array leaves them open, while one or more records fill them and lock them.
				closingReadingInput.setEnabled(jsonArray.length() == 0);
				jumpingInput.setEnabled(jsonArray.length() == 0);
				testingInput.setEnabled(jsonArray.length() == 0);
				calibrationInput.setEnabled(jsonArray.length() == 0);

				// Any value other than exactly "YES", including "" from an empty reply, clears the
				// box.
				if (totalizer.equals("YES"))
					totalizerCheckBox.setChecked(true);
				else
					totalizerCheckBox.setChecked(false);

			} catch (JSONException | NullPointerException e) {
				// no reading came back: the call failed or the reply was not a list
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	private class SubmitReadingTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... searchStrings) {
			// dispenserName is the spinner text and is sent as the disp_id. The service method
			// called is "Insert".
			submitReading(ApiConfig.outletNo, dispenserName, readingDate,
					closingReading, jumping, testing, calibration,
					totalizerValue,"Insert");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				JSONArray jsonArray = new JSONArray(saveResponse);

				String status = "", message = "";
				// The toast shows the MESSAGE of the last object. An empty array shows an empty
				// message.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					status = jsonObject.getString("STATUS");
					message = jsonObject.getString("MESSAGE");
				}
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				// After a reply only the checkbox and the closing reading are reset. The jumping,
				// testing and calibration values stay for the next entry.
				totalizerCheckBox.setChecked(false);
				closingReadingInput.setText("");
			} catch (Exception e) {
				e.printStackTrace();
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
