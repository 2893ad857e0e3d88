/*
 * Fetches meter readings for a date from a SOAP service and shows them in a grid. A date picker
 * (dialog id 1111) writes the chosen date into the date field. The report button checks the
 * network, copies the field text into readingDate and starts ReadingsTask. That task calls
 * get_cng_details in the background and stores the raw reply in the static response field. On the
 * UI thread it then parses the reply into ReadingRecord objects and binds them to the grid.
 */
package com.bririrex.mgl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import location.ApiConfig;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class report  extends androidx.appcompat.app.AppCompatActivity
{

	Button reportButton;
	
	
	/**
	 * Cleared and refilled on every task completion; the same list object is handed to each new
	 * adapter.
	 */
	private List<ReadingRecord> readings = new ArrayList<ReadingRecord>();
	ReadingGridAdapter adapter;

	/**
	 * Written on the UI thread just before the task starts, then read by doInBackground, so it
	 * must be set before execute().
	 */
	String readingDate;
	/**
	 * Static, so one value is shared by every instance of this activity; it holds the JSON text of
	 * the latest reply, or null after a failed call.
	 */
	private static String response = null;
	private static String methodName = "get_cng_details";
	private static String namespace = ApiConfig.namespace;
	private static String endpoint = ApiConfig.url;
	/**
	 * The SOAP action sent is this prefix followed by methodName.
	 */
	private static String endpointPrefix = ApiConfig.soapActionPrefix;


	// date picker
	private  int year;
	/**
	 * Zero-based month as Calendar and DatePicker use it, so the displayed text adds one.
	 */
	private  int month;
	private  int day;

	EditText dateField;

	/**
	 * Saves the picked date and rewrites the field as day-month-year with no zero padding and a
	 * trailing space; day 5 with monthOfYear 2 in year Y gives "5-3-Y ".
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth)
		{
			year=selectedYear;
			month=monthOfYear;
			day=dayOfMonth;
			dateField.setText(new StringBuilder().append(day)
					.append("-").append(month + 1).append("-").append(year)
					.append(" "));
		}
	};

	/**
	 * Returns true only when an active network exists and is connected or connecting; a missing
	 * network or any exception yields false.
	 */
	private boolean isNetworkAvailable()
	{
		boolean isNetworkAvailable = false;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) this
					.getSystemService(this.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null
					&& activeNetworkInfo.isConnectedOrConnecting())
			{
				isNetworkAvailable = true;
			}
		} catch (Exception e)
		{

		}
		return isNetworkAvailable;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);

		reportButton=findViewById(R.id.btn_report);

		dateField = findViewById(R.id.txt_cal);

		// get the current date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// Same format as the picker listener, trailing space included; this text is what gets sent
		// to the service.
		dateField.setText(new StringBuilder().append(day)
				.append("-").append(month + 1).append("-").append(year)
				.append(" "));

		dateField.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// Must match the case in onCreateDialog; the activity builds the dialog there on
				// first request and reuses it afterwards.
				showDialog(1111);

			}
		});

		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (isNetworkAvailable())
				{
					// Captured as displayed, trailing space included, with no further parsing.
					readingDate = dateField.getText().toString();

					ReadingsTask readingsTask = new ReadingsTask();
					readingsTask.execute();

				} else
				{
					Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id){

		// Any id other than 1111 gets no dialog.
		switch (id) {
			case 1111:
				return new DatePickerDialog(this, dateSetListener, year, month, day);

		}
		return null;
	}

	public class ReadingsTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected Void doInBackground(String... params) {

			// Runs off the UI thread because the SOAP call blocks on the network.
			sendRequest(readingDate);
			return null;
		}

		protected void sendRequest(String date) {

			// The request carries a single string property, reading_dt.
			SoapObject request = new SoapObject(namespace, methodName);

			// Property which holds input parameters
			PropertyInfo pi = new PropertyInfo();

			pi.setName("reading_dt");

			pi.setValue(date);

			pi.setType(String.class);

			request.addProperty(pi);

			// Create envelope

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(endpoint);

			try {
				androidHttpTransport.call(endpointPrefix + methodName, envelope);
				// The reply is expected as one primitive string holding JSON; any other shape
				// throws and falls into the catch.
				SoapPrimitive resultApijson = (SoapPrimitive)envelope.getResponse();

				response=resultApijson.toString();
			} catch (Exception e) {
				// a failed call leaves no response, so another date's readings are not shown
				response=null;
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Clearing first means a parse failure leaves no stale rows from an earlier date.
				readings.clear();
				adapter = null;

				// A null or non-array response throws here, which is why the catch also handles
				// NullPointerException.
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject object = jsonArray.getJSONObject(i);

					ReadingRecord record = new ReadingRecord();
					// Each key is required: getString throws JSONException on a missing key, so
					// one incomplete record drops the whole grid.
					record.outletId = object.getString("outlet_id");
					record.dispId = object.getString("disp_id");
					record.openingRead = object.getString("opening_read");
					record.closingRead = object.getString("closing_read");
					record.readingDate = object.getString("reading_dt");
					record.jumping = object.getString("jumping");
					record.testing = object.getString("testing");
					record.calibration = object.getString("calibration");
					record.totalizerChange = object.getString("totalizer");

					readings.add(record);
				}

				GridView gv= findViewById(R.id.gridView);
				// A new adapter is built on each run rather than notifying the old one.
				adapter = new ReadingGridAdapter(report.this, readings);
				gv.setAdapter(adapter);

			} catch (JSONException | NullPointerException e)
			{
				// no readings came back: the call failed or the reply was not a list of readings
				((GridView) findViewById(R.id.gridView)).setAdapter(null);
				Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
			}
		}

	}
}
