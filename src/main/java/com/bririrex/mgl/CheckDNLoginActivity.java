/*
 * Logs an outlet user in. onCreate wires the form, and a login click checks both fields, the
 * network and a non-zero GPS fix before LoginTask runs. LoginTask calls callSoapMethod off the UI
 * thread, which stores the raw reply in loginResponse and flags failures in webServiceError.
 * onPostExecute reads both back and parses the reply as a JSON array; when it yields an outlet
 * name, it opens cngmenu with the outlet ID and name and finishes this screen. An intent carrying
 * "title" makes showAlertDialog show a message on arrival.
 */
package com.bririrex.mgl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckDNLoginActivity extends AppCompatActivity {

	EditText outletIdInput,passwordInput;
	String outletId,password,loginResponse,latitude,longitude;
	/**
	 * These three values are read from the shared config class once, when the class loads. Every
	 * SOAP call here builds its request with namespace, posts to endpointUrl and uses
	 * soapActionBase plus the method name as its action.
	 */
	private static String namespace =location.ApiConfig.namespace;
	private static String endpointUrl =location.ApiConfig.url;
	private static String soapActionBase = location.ApiConfig.soapActionPrefix;
	/**
	 * Static, so every instance of this activity shares it; callSoapMethod clears it at the start
	 * of each call.
	 */
	static boolean webServiceError;
	Button loginButton;
	Context context;
	ProgressBar progressBar;
	location.LocationTracker gpsTracker;	
	/**
	 * outletName starts as "", so a reply with no rows leaves it empty and the login is refused.
	 * outletNo is filled from the reply but not read in this class.
	 */
	String outletName = "",outletNo;

	private boolean isNetworkAvailable() {
		boolean networkAvailable = false;
		try
		{
			ConnectivityManager connectivityManager 
			= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A network that is still connecting counts as available; any exception, such as a
			// missing service, yields false.
			networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return networkAvailable;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context=this;
		outletIdInput = findViewById(R.id.editText1);
		passwordInput = findViewById(R.id.editText2);
		loginButton = findViewById(R.id.button1);
		progressBar = findViewById(R.id.progressBar1);
		Intent i = getIntent();
		// When the launching intent carries "title", its "title" and "msg" extras are shown in the
		// custom dialog before the form is used.
		if(i.hasExtra("title"))
		{
		showAlertDialog((Activity) context, i.getStringExtra("title"),i.getStringExtra("msg"));
		}
		loginButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	            	// An empty Outlet ID or password stops here with a toast, so no network or
	            	// location work happens until both are filled.
	            	if(outletIdInput.getText().toString().length()==0 || outletIdInput.getText().toString().isEmpty()){
	            		Toast.makeText(getApplicationContext(), "Please enter Outlet ID", Toast.LENGTH_LONG).show();
	            	}else if(passwordInput.getText().length()==0 || passwordInput.getText().toString().isEmpty()){
	            		Toast.makeText(getApplicationContext(), "Please enter Password", Toast.LENGTH_LONG).show();
	            	}else{
		               
	            		outletId = outletIdInput.getText().toString();
	            		password = passwordInput.getText().toString();
		                   
	            		if(isNetworkAvailable()){  // checking Internet Connection
	            			// create class object
	            			gpsTracker = new location.LocationTracker(CheckDNLoginActivity.this);

	            			// check if location can be obtained
	            			if(gpsTracker.canGetLocation()){

	            				double latitudeTemp = gpsTracker.getLatitude(); 
	            				double longitudeTemp = gpsTracker.getLongitude();

	            				latitude = String.valueOf(latitudeTemp); 
	            				longitude = String.valueOf(longitudeTemp);
	            				// String.valueOf of a double is never empty, so the working test
	            				// is that neither coordinate is exactly 0.0, which is treated as
	            				// no fix. For example, a latitude of 0 with any longitude opens
	            				// the settings alert instead of logging in.
	            				if(!latitude.equals("") && !longitude.equals("") && !latitude.equals("0.0") && !longitude.equals("0.0")){
	            					new LoginTask().execute();	
	            				}else{
	            					// can't get location  
	            					gpsTracker.showSettingsAlert();
	            					loginButton.setVisibility(View.VISIBLE);
	            				}
	            			}else{
	            				// can't get location 
	            				gpsTracker.showSettingsAlert();
	            				loginButton.setVisibility(View.VISIBLE);
	            			}
	            		}else{
	            			Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
	            		} 
	            	}
	            }
	        });

	}

	/**
	 * Runs the SOAP login on a background thread and handles the reply on the UI thread. It shares
	 * state with the activity through the outletId, password, loginResponse and webServiceError
	 * fields.
	 */
	private class LoginTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);  
		}

		@Override
		protected Void doInBackground(String... params) {

			// Passes the credentials captured at click time; the method name picks both the SOAP
			// operation and the action header.
			callSoapMethod(outletId,password,"AuthenticateUser");
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {


		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Only a stored response is parsed. Without one the call failed, and the error is
				// shown.
				if(loginResponse!=null)
				{
					JSONArray jsonArray = new JSONArray(loginResponse);
					// Each row overwrites the name and number, so with several rows the last one
					// wins; rows A then B leave outletName from B.
					for (int resultNo = 0 ; resultNo < jsonArray.length() ; resultNo++){
						outletName = jsonArray.getJSONObject(resultNo) 
								.getString("outletname");
						outletNo = jsonArray.getJSONObject(resultNo).getString("outletno");
					}
					progressBar.setVisibility(View.INVISIBLE);  
					
					Intent go = new Intent(CheckDNLoginActivity.this, cngmenu.class);
					// Stores the typed outlet ID in the shared static config, not the outletno
					// from the reply.
					location.ApiConfig.outletNo = outletId;
					go.putExtra("outletno", outletId);
					go.putExtra("outletname", outletName);
					
					// A loginResponse from an earlier successful call survives a failed retry.
					// This flag, not the null check above, is what tells a failed call apart.
					if(!webServiceError){
						
						// Opening the menu needs a non-empty name; finishing this activity takes
						// the login screen off the back stack.
						if (!(outletName.length() <= 0)) {
							startActivity(go);
							CheckDNLoginActivity.this.finish();
						} else {
							Toast.makeText(getApplicationContext(), "Login Failed, try again",Toast.LENGTH_LONG).show();
						}
					}else{
						// error in calling the login service
						
						Toast.makeText(getApplicationContext(),"Error occured in invoking webservice",Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// the call failed before any response was stored
					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(),"Error occured in invoking webservice",Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// This path is taken when the reply is not a JSON array or a row lacks
				// "outletname" or "outletno"; it hides the spinner and shows the same error toast.
				e.printStackTrace();
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(),"Error occured in invoking webservice",Toast.LENGTH_LONG).show();
			}
		}
	}		

	/**
	 * Blocks on the network, so call it off the UI thread. On success it sets loginResponse. It
	 * clears webServiceError first; on any exception it sets it and leaves loginResponse as it was.
	 */
	public void callSoapMethod(String userId,String password,String Method_name)
	{
		webServiceError = false;
		// The request is named by Method_name and carries two string properties, "username" and
		// "password". dotNet set to true serialises them in the form .NET ASMX services expect.
		SoapObject request = new SoapObject(namespace, Method_name);
		PropertyInfo unameProp = new PropertyInfo();
		PropertyInfo passProp = new PropertyInfo();

		unameProp.setName("username");
		unameProp.setValue(userId);
		unameProp.setType(String.class);
		request.addProperty(unameProp);

		passProp.setName("password");
		passProp.setValue(password);
		passProp.setType(String.class);
		request.addProperty(passProp);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(endpointUrl);
		try {
			httpTransport.call(soapActionBase +Method_name, envelope);
			// Expects a simple primitive result. A complex reply fails the cast, lands in the
			// catch and sets webServiceError.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			loginResponse = response.toString();	
			Log.v("responselogin",loginResponse);
		} catch (Exception e) {
			webServiceError = true;
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows a non-cancelable custom_alert dialog with no title bar and a transparent window
	 * background. btnTxt fills the title view and message fills the body, and only tapping tvCan
	 * closes it.
	 */
	public void showAlertDialog(Activity ctx, String btnTxt, String message) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.custom_alert);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvTitle = dialog.findViewById(R.id.tvtitle);
		tvTitle.setText(btnTxt);
		TextView tvMsg = dialog.findViewById(R.id.tvMsg);	
		tvMsg.setText(message);
		TextView tvCancel = dialog.findViewById(R.id.tvCan);	
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


}
