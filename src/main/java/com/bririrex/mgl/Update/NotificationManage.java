/*
 * Lists the server's alerts and reloads them after an alert is saved. initViews hides the list,
 * shows a progress dialog and starts LoadAlertsTask. Its background step calls fetchAlerts, which
 * stores the raw reply in the response field; onPostExecute then parses that reply into alerts and
 * attaches a new AlertAdapter. The add button opens CreateNotification, and when that screen
 * finishes with result code 2431, onActivityResult runs the load again. The adapter gets the same
 * alerts list and progress dialog, so a delete there removes the entry from this list too.
 */
package com.bririrex.mgl.Update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.mgl.Model.GetAlert;
import com.bririrex.mgl.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManage  extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    protected List<GetAlert> alerts;
    protected ProgressDialog progressDialog;
    private RecyclerView alertRecycler;
    private FloatingActionButton addButton;
    /**
     * Passed as the request code when starting CreateNotification, and compared with the result
     * code that comes back.
     */
    protected int resultCode = 2431;
    private LinearLayout emptyLayout;

    void initViews() {
        context = this;
        alertRecycler = findViewById(R.id.rv);
        addButton = findViewById(R.id.fb);
        emptyLayout = findViewById(R.id.noAlert);
        alerts = new ArrayList<>();
        alertRecycler.setLayoutManager(new LinearLayoutManager(context));
        addButton.setOnClickListener(this);
        // The empty view stays visible until a load returns at least one alert.
        showAlertList(false);

        progressDialog= new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        new LoadAlertsTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this.resultCode is needed here; it matches the 2431
        // that CreateNotification sets on success, and a screen closed any other way returns a
        // different code and causes no reload.
        if (resultCode == this.resultCode)
        {
            // The same dialog instance is reused for every load.
            progressDialog.show();
            new LoadAlertsTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fb) {
            // No extras are added, so CreateNotification opens in create mode and sends id 0.
            startActivityIfNeeded(new Intent(context, CreateNotification.class), resultCode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manage);
        initViews();
    }

    /**
     * Written on the background thread by fetchAlerts and read on the main thread in
     * onPostExecute.
     */
    private String response=null;
    /**
     * Returns nothing; the reply reaches onPostExecute only through the response field.
     */
    public void fetchAlerts(String uType, String uid, String method) {

        String NAMESPACE = location.ApiConfig.namespace;
        String URL = location.ApiConfig.url;
        String SOAP_ACTION = location.ApiConfig.soapActionPrefix + method;

        SoapObject request = new SoapObject(NAMESPACE, method);

        PropertyInfo UserTypePI =new PropertyInfo();
        UserTypePI.setName("type");
        UserTypePI.setValue(uType);
        UserTypePI.setType(String.class);
        request.addProperty(UserTypePI);

        PropertyInfo UID =new PropertyInfo();
        UID.setName("uid");
        UID.setValue(uid);
        UID.setType(String.class);
        request.addProperty(UID);



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport=new HttpTransportSE(URL);
        String responseString = null;
        try
        {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // A reply that is not a primitive string throws on this cast and goes to the catch.
            SoapPrimitive response  = (SoapPrimitive)envelope.getResponse();
            responseString=response.toString();
            // a failed call keeps the previous response
            this.response= responseString;
            Log.v("responsegetAlert",responseString);
        }
        catch(Exception exception)
        {
            this.progressDialog.dismiss();
            exception.printStackTrace();
        }

    }


    void showAlertList(boolean show){
        if(show){
            emptyLayout.setVisibility(View.GONE);
            alertRecycler.setVisibility(View.VISIBLE);
        }else {
            alertRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    private class LoadAlertsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * The type and uid sent with the request are fixed strings here, not values taken from the
         * user.
         */
        @Override
        protected Void doInBackground(String... strings) {
            // If the fetch fails, onPostExecute rebuilds the list from the earlier reply.
            fetchAlerts("ss", "1001", "getAdminAlert");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Cleared on the main thread, where the shown adapter reads the list, so a reload
                // does not append duplicates.
                alerts.clear();

                // A null or empty reply, or an empty array, falls through to showing the empty
                // view.
                if (response != null && response.length() != 0) {
                    Log.d("GetAlert", "onPostExecute: " + response);

                    JSONArray jsonarray = new JSONArray(response);
                    if (jsonarray.length() != 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            // Every key read here must be present; a missing one throws
                            // JSONException, which skips building the adapter and only dismisses
                            // the dialog.
                            int id = jsonobject.getInt("id");
                            String title = jsonobject.getString("title");
                            String msg = jsonobject.getString("msg");
                            String startdate = jsonobject.getString("startdate");
                            String enddate = jsonobject.getString("enddate");
                            String usertype = jsonobject.getString("u_type");
                            String createdBy = jsonobject.getString("createdBy");

                           alerts.add(new GetAlert(id, title, msg, startdate, enddate, usertype, createdBy));
                        }
                        // A new adapter is built on every load, and it holds the same list object
                        // that alerts refers to.
                        AlertAdapter adapter=new AlertAdapter(context,alerts,progressDialog);
                        alertRecycler.setAdapter(adapter);
                        showAlertList(true);
                        progressDialog.dismiss();
                        return;
                    }
                }
                showAlertList(false);
                progressDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
