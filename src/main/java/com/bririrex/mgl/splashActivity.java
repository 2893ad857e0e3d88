/*
 * Splash screen that shows the app version and fetches an optional alert before moving on.
 * AlertCheckTask calls getAlert with type "ss" in the background, and the reply is kept in
 * alertResponse. On completion it starts CheckDNLoginActivity and finishes the splash in every
 * branch. Only when the reply is a non-empty JSON array does it add the first element's title and
 * msg as extras.
 */
package com.bririrex.mgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import location.ApiConfig;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;

public class splashActivity extends androidx.appcompat.app.AppCompatActivity {

	private static String namespace = ApiConfig.namespace;
	private static String endpoint = ApiConfig.url;
	private static String endpointPrefix = ApiConfig.soapActionPrefix;
	String alertResponse;
	/**
	 * Set to the activity itself in onCreate; the task later casts it back to Activity in order to
	 * finish it.
	 */
	private Context context;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only logged; no request code is acted on.
		Log.d("saaaaaaaa", "onActivityResult: " + requestCode + "---->" + resultCode + "---->" + data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		this.context = this;

		TextView tv = findViewById(R.id.tversion);

		try {
			// Shows "V " plus versionName; if the package lookup fails the label keeps its layout
			// text.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = pInfo.versionName;
			tv.setText("V "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}



		new AlertCheckTask().execute();
	}

	/**
	 * Sends one string property, type, and stores the reply text in alertResponse. On failure the
	 * field keeps its previous value, which is null for a fresh activity, so the task then goes
	 * straight to login.
	 */
	public void requestAlert(String type, String methodName)
	{

		SoapObject request = new SoapObject(namespace, methodName);

		// Property which holds input parameters
		PropertyInfo pi = new PropertyInfo();

		pi.setName("type");

		pi.setValue(type);

		pi.setType(String.class);

		request.addProperty(pi);

		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(endpoint);

		try
		{
			androidHttpTransport.call(endpointPrefix + methodName, envelope);
			// Expects a primitive string reply; any other type throws and leaves alertResponse
			// unchanged.
			SoapPrimitive resultApijson = (SoapPrimitive)envelope.getResponse();

			alertResponse=resultApijson.toString();
			Log.v("responsegetAlert", alertResponse);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private class AlertCheckTask extends AsyncTask<String, Void, Void>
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

			requestAlert("ss", "getAlert");
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{

			try
			{

				// One intent is shared by every branch; extras are added only when an alert is
				// found.
				Intent i = new Intent(context, CheckDNLoginActivity.class);

				// No reply or an empty reply means no alert, so login opens without extras.
				if (alertResponse == null || alertResponse.length() == 0)
				{
					context.startActivity(i);
					((Activity) context).finish();
				} else
				{
					Log.d("GetAlert", "onPostExecute: "+alertResponse);
					JSONArray jArray = new JSONArray(alertResponse); // response is the JSON array returned from webservice

					// Only the first element is read; an empty array also leads to a plain start.
					if (jArray.length() != 0)
					{
						// getString throws if title or msg is missing, which sends control to the
						// catch and a start without extras.
						String title = jArray.getJSONObject(0).getString("title");
						String alertMsg = jArray.getJSONObject(0).getString("msg");

						i.putExtra("title", title);
						i.putExtra("msg", alertMsg);
						context.startActivity(i);
						((Activity) context).finish();
					} else
					{
						context.startActivity(i);
						((Activity) context).finish();
					}
				}

			} catch (JSONException e)
			{

				// Malformed alert JSON still leads to the login screen, so the splash does not
				// stay open.
				Intent i = new Intent(context, CheckDNLoginActivity.class);
				context.startActivity(i);
				((Activity) context).finish();

				e.printStackTrace();

			}

		}
	}
}
