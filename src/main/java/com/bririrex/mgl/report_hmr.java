/*
 * Collects nine meter readings for one outlet and date and submits them to a SOAP service. The
 * outlet number comes from the "outletno" intent extra, and the date field starts at yesterday.
 * Save copies every field into the value strings and requires all nine readings to be non-empty.
 * It then checks the network and runs InsertReadingTask. That task calls submitReading with
 * "Insert_parameters" in the background, then parses the reply on the UI thread to show the
 * service's message and clear the reading fields.
 */
package com.bririrex.mgl;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import location.ApiConfig;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;

public class report_hmr extends androidx.appcompat.app.AppCompatActivity{
	EditText hmr1Field,hmr2Field,emrField,imerField,mfm1Field,mfm2Field,kvarhField,kvahField,pfField,dateField;
	/**
	 * Copied from the fields on the UI thread before the task starts; doInBackground reads these
	 * copies, not the views.
	 */
	String hmr1Value,hmr2Value,emrValue,imerValue,mfm1Value,mfm2Value,kvarhValue,kvahValue,pfValue;
	String readingDate,outletNo;
	Button saveButton;

	/**
	 * Per-instance here; holds the JSON text of the latest reply, or null after a failed call.
	 */
	String response;
	private static String namespace = ApiConfig.namespace;
	private static String endpoint = ApiConfig.url;
	private static String endpointPrefix = ApiConfig.soapActionPrefix;

	private boolean isNetworkAvailable()
	{
		boolean isNetworkAvailable = false;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) this
					.getSystemService(this.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
			{
				isNetworkAvailable = true;
			}
		} catch (Exception e)
		{

		}
		return isNetworkAvailable;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_hmr);

		// Null if the extra is absent; it is sent as given without a check.
		outletNo = getIntent().getStringExtra("outletno");

		hmr1Field = findViewById(R.id.txt_hmr1);
		hmr2Field = findViewById(R.id.txt_hmr2);
		emrField = findViewById(R.id.txt_emr);
		imerField = findViewById(R.id.txt_imer);
		mfm1Field = findViewById(R.id.txt_mfm1);
		mfm2Field = findViewById(R.id.txt_mfm2);
		kvarhField = findViewById(R.id.txt_kvrh);
		kvahField = findViewById(R.id.txt_kvah);
		pfField = findViewById(R.id.txt_pf);

		saveButton = findViewById(R.id.btn_save);

		dateField = findViewById(R.id.txt_cal);

		Calendar cal;
		SimpleDateFormat dateFormat; // to format date String to specifice date

		// get yesterday's date

		dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		cal = Calendar.getInstance();
		// Calendar.add rolls over month and year, so on the first day of a month this yields the
		// last day of the previous month; the format pads day and month to two digits.
		cal.add(Calendar.DATE, -1);
		dateField.setText(dateFormat.format(cal.getTime()));

		PlaceholderTask task = new PlaceholderTask();
		task.execute();

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The date is taken as typed; it is neither validated nor reformatted.
				readingDate = dateField.getText().toString();

				hmr1Value = hmr1Field.getText().toString();
				hmr2Value = hmr2Field.getText().toString();
				emrValue = emrField.getText().toString();
				imerValue = imerField.getText().toString();
				mfm1Value = mfm1Field.getText().toString();
				mfm2Value = mfm2Field.getText().toString();
				kvarhValue = kvarhField.getText().toString();
				kvahValue = kvahField.getText().toString();
				pfValue = pfField.getText().toString();

				// Only emptiness is checked, so whitespace or non-numeric text passes; length()==0
				// and isEmpty() test the same thing.
				if (hmr1Field.getText().length() == 0 || hmr2Field.getText().toString().isEmpty() || emrField.getText().toString().isEmpty() || imerField.getText().toString().isEmpty()
						|| mfm1Field.getText().toString().isEmpty() || mfm2Field.getText().toString().isEmpty() || kvarhField.getText().toString().isEmpty() || kvahField.getText().toString().isEmpty()
						|| pfField.getText().toString().isEmpty())
				{
					Toast.makeText(getApplicationContext(), "Please Enter all Details ", Toast.LENGTH_LONG).show();
				} else
				{
					if (isNetworkAvailable())
					{
						InsertReadingTask mytask = new InsertReadingTask();
						mytask.execute();

					} else
					{
						Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
					}

				}

			}
		});
	}

	/**
	 * Builds a request with eleven string properties in fixed order (outlet_id, reading_dt, then
	 * the nine readings). It uses methodname both as the request element and as the SOAP action
	 * suffix. The call blocks on the network, so it must run off the UI thread.
	 */
	public void submitReading(String outlet, String date, String hmr1, String hmr2, String emr, String imer, String mfm1, String mfm2, String kvarh, String kvah, String pf, String methodname)
	{
		SoapObject request = new SoapObject(namespace, methodname);
		// Property which holds input parameters

		PropertyInfo pi = new PropertyInfo();

		pi.setName("outlet_id");

		pi.setValue(outlet);

		pi.setType(String.class);

		request.addProperty(pi);
		// A fresh PropertyInfo per parameter, because addProperty keeps the object it is given;
		// reusing one would overwrite the earlier entry.
		pi = new PropertyInfo();

		pi.setName("reading_dt");
		pi.setValue(date);

		pi.setType(String.class);

		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("hmr1");
		pi.setValue(hmr1);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("hmr2");
		pi.setValue(hmr2);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("emr");
		pi.setValue(emr);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("imer");
		pi.setValue(imer);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("mfm1");
		pi.setValue(mfm1);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("mfm2");
		pi.setValue(mfm2);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("kvarh");
		pi.setValue(kvarh);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("kvah");
		pi.setValue(kvah);
		pi.setType(String.class);
		request.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("pf");
		pi.setValue(pf);
		pi.setType(String.class);
		request.addProperty(pi);

		// Create envelope

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(endpoint);

		try
		{
			// this is the actual part that will call the webservice
			androidHttpTransport.call(endpointPrefix + methodname, envelope);
			// Expects a primitive string reply; any other reply type throws and is caught below.
			SoapPrimitive resultApijson = (SoapPrimitive) envelope.getResponse();
			response = resultApijson.toString();
		} catch (Exception e)
		{
			// a failed call leaves no response, so an earlier one is not shown again
			response = null;
			e.printStackTrace();
		}

	}

	private class InsertReadingTask extends AsyncTask<String, Void, Void>
	{

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(String... params)
		{

			// Passes the values captured at click time, so later edits to the fields do not affect
			// this submission.
			submitReading(outletNo, readingDate, hmr1Value, hmr2Value, emrValue, imerValue, mfm1Value, mfm2Value, kvarhValue, kvahValue, pfValue, "Insert_parameters");
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			String message = "";

			try
			{
				// A null response or non-array text throws here and reaches the generic catch.
				JSONArray jArray = new JSONArray(response); // response is the
				// JSON array
				// returned from
				// webservice

				for (int i = 0; i < jArray.length(); i++)
				{
					// Each element must carry STATUS and MESSAGE; a missing key throws
					// JSONException and skips the success path.
					jArray.getJSONObject(i).getString("STATUS");
					// Only the last element's MESSAGE survives the loop; an empty array leaves ""
					// yet still toasts and clears the fields.
					message = jArray.getJSONObject(i).getString("MESSAGE");
				}
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				// Cleared only after a successful parse; the date field and outlet are kept, so
				// another entry for the same date needs no re-selection.
				hmr1Field.setText("");
				hmr2Field.setText("");
				emrField.setText("");
				imerField.setText("");
				mfm1Field.setText("");
				mfm2Field.setText("");
				kvarhField.setText("");
				kvahField.setText("");
				pfField.setText("");
			} catch (Exception e)
			{
				e.printStackTrace();
				// On any failure the typed readings stay in place, so the user can retry.
				Toast.makeText(getApplicationContext(), "Error occured in invoking webservice", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class PlaceholderTask extends AsyncTask<String, Void, Void>
	{

		@Override
		protected void onProgressUpdate(Void... values)
		{

		}

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected Void doInBackground(String... params)
		{

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
		}
	}
}
