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
import o6.j_2;
import o6.k_2;
import o6.l_2;
import o6.m_2;
import p6.b_2;

import org.json.JSONArray;

public class report_hmr extends androidx.appcompat.app.AppCompatActivity{
	EditText hmr1Field,hmr2Field,emrField,imerField,mfm1Field,mfm2Field,kvarhField,kvahField,pfField,dateField;
	String hmr1Value,hmr2Value,emrValue,imerValue,mfm1Value,mfm2Value,kvarhValue,kvahValue,pfValue;
	String readingDate,outletNo;
	Button saveButton;

	String response;
	private static String namespace = ApiConfig.namespace;
	private static String endpoint = ApiConfig.endpoint;
	private static String endpointPrefix = ApiConfig.endpointPrefix;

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

		outletNo = getIntent().getStringExtra("outletno");

		hmr1Field = (EditText) findViewById(R.id.txt_hmr1);
		hmr2Field = (EditText) findViewById(R.id.txt_hmr2);
		emrField = (EditText) findViewById(R.id.txt_emr);
		imerField = (EditText) findViewById(R.id.txt_imer);
		mfm1Field = (EditText) findViewById(R.id.txt_mfm1);
		mfm2Field = (EditText) findViewById(R.id.txt_mfm2);
		kvarhField = (EditText) findViewById(R.id.txt_kvrh);
		kvahField = (EditText) findViewById(R.id.txt_kvah);
		pfField = (EditText) findViewById(R.id.txt_pf);

		saveButton = (Button) findViewById(R.id.btn_save);

		dateField = (EditText) findViewById(R.id.txt_cal);

		Calendar cal;
		SimpleDateFormat dateFormat; // to format date String to specifice date

		// get yesterday's date

		dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		dateFormat.format(cal.getTime());
		dateField.setText(dateFormat.format(cal.getTime()));

		PlaceholderTask task = new PlaceholderTask();
		task.execute();

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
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

				if (hmr1Field.getText().length() == 0 || hmr2Field.getText().toString().isEmpty() || emrField.getText().toString().isEmpty() || imerField.getText().toString().isEmpty()
						|| mfm1Field.getText().toString().isEmpty() || mfm2Field.getText().toString().isEmpty() || kvarhField.getText().toString().isEmpty() || kvahField.getText().toString().isEmpty()
						|| pfField.getText().toString().isEmpty())
				{
					Toast.makeText(getApplicationContext(), "Please Enter all Details ", 1).show();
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

	public void submitReading(String outlet, String date, String hmr1, String hmr2, String emr, String imer, String mfm1, String mfm2, String kvarh, String kvah, String pf, String methodname)
	{
		k_2 request = new k_2(namespace, methodname);
		// Property which holds input parameters

		j_2 pi = new j_2();

		pi.e("outlet_id");

		pi.i(outlet);

		pi.h(String.class);

		request.t(pi);
		pi = new j_2();

		pi.e("reading_dt");
		pi.i(date);

		pi.h(String.class);

		request.t(pi);

		pi = new j_2();
		pi.e("hmr1");
		pi.i(hmr1);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("hmr2");
		pi.i(hmr2);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("emr");
		pi.i(emr);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("imer");
		pi.i(imer);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("mfm1");
		pi.i(mfm1);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("mfm2");
		pi.i(mfm2);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("kvarh");
		pi.i(kvarh);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("kvah");
		pi.i(kvah);
		pi.h(String.class);
		request.t(pi);

		pi = new j_2();
		pi.e("pf");
		pi.i(pf);
		pi.h(String.class);
		request.t(pi);

		// Create envelope

		m_2 envelope = new m_2(110);
		envelope.n = true;

		envelope.d(request);

		b_2 androidHttpTransport = new b_2(endpoint);

		try
		{
			// this is the actual part that will call the webservice
			androidHttpTransport.e(endpointPrefix + methodname, envelope);
			l_2 resultApijson = (l_2) envelope.n();
			response = resultApijson.toString();
		} catch (Exception e)
		{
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

			submitReading(outletNo, readingDate, hmr1Value, hmr2Value, emrValue, imerValue, mfm1Value, mfm2Value, kvarhValue, kvahValue, pfValue, "Insert_parameters");
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			String message = "";

			try
			{
				JSONArray jArray = new JSONArray(response); // response is the
				// JSON array
				// returned from
				// webservice

				for (int i = 0; i < jArray.length(); i++)
				{
					jArray.getJSONObject(i).getString("STATUS");
					message = jArray.getJSONObject(i).getString("MESSAGE");
				}
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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
