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
import o6.j_2;
import o6.k_2;
import o6.l_2;
import o6.m_2;
import p6.b_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class report  extends androidx.appcompat.app.AppCompatActivity
{

	Button reportButton;
	
	
	private List<ReadingRecord> readings = new ArrayList<ReadingRecord>();
	ReadingGridAdapter adapter;

	String readingDate;
	private static String response = null;
	private static String methodName = "get_cng_details";
	private static String namespace = ApiConfig.namespace;
	private static String endpoint = ApiConfig.endpoint;
	private static String endpointPrefix = ApiConfig.endpointPrefix;


	// date picker
	private  int year;
	private  int month;
	private  int day;

	EditText dateField;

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

		reportButton=(Button) findViewById(R.id.btn_report);

		dateField = (EditText) findViewById(R.id.txt_cal);

		// get the current date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		dateField.setText(new StringBuilder().append(day)
				.append("-").append(month + 1).append("-").append(year)
				.append(" "));

		dateField.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				showDialog(1111);

			}
		});

		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (isNetworkAvailable())
				{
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

			sendRequest(readingDate);
			return null;
		}

		protected void sendRequest(String date) {

			k_2 request = new k_2(namespace, methodName);

			// Property which holds input parameters
			j_2 pi = new j_2();

			pi.e("reading_dt");

			pi.i(date);

			pi.h(String.class);

			request.t(pi);

			// Create envelope

			m_2 envelope = new m_2(110);
			envelope.n = true;

			envelope.d(request);

			b_2 androidHttpTransport = new b_2(endpoint);

			try {
				androidHttpTransport.e(endpointPrefix + methodName, envelope);
				l_2 resultApijson = (l_2)envelope.n();

				response=resultApijson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				readings.clear();
				adapter = null;

				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject object = jsonArray.getJSONObject(i);

					ReadingRecord record = new ReadingRecord();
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

				GridView gv= (GridView) findViewById(R.id.gridView);
				adapter = new ReadingGridAdapter(report.this, readings);
				gv.setAdapter(adapter);

			} catch (JSONException e)
			{

			}
		}

	}
}
