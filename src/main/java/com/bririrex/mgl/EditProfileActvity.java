/*
 * Lets a user view and edit the mobile number and name stored for each type (Owner, Staff, Other)
 * of one outlet through a SOAP web service. onCreate reads the outlet number and starts
 * ProfileLoadTask, which calls EditProfile with flag "S" and fixed placeholder values. Its
 * onPostExecute parses the JSON reply into profileRecords and only then attaches the type adapter
 * to the spinner, so a selection fills the fields from the matching record. Saving validates the
 * fields, sets updateMode and reruns the same task with flag "U". The background step and
 * onPostExecute communicate through the shared fields responseText and updateMode.
 */
package com.bririrex.mgl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import location.ApiConfig;
import common.ProfileRecord;
import util.AlertHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EditProfileActvity extends AppCompatActivity{
    EditText mobileNoField,nameField;
    Button saveButton;
    Spinner typeSpinner ;
    /**
     * The three spinner entries; their text is compared with each record's type to choose which
     * record fills the form.
     */
    List<String> typeOptions;
    String mobileNo,name;
    String outletNo,type;
    /**
     * Records parsed from the latest non-null reply; null until a reply has been parsed, and
     * rebuilt on each parse.
     */
    ArrayList<ProfileRecord> profileRecords;
    ArrayAdapter<String> typeAdapter;
    /**
     * Raw reply of the last web service call, written on the background thread and read in
     * onPostExecute; null after a failed call.
     */
    String responseText;
    /**
     * Chooses what ProfileLoadTask sends: false loads the records, true sends the typed values.
     * saveProfile sets it, and onPostExecute clears it once a reply arrives.
     */
    Boolean updateMode=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        mobileNoField=findViewById(R.id.editTextmobileno);
        nameField=findViewById(R.id.editTextemail);
        saveButton=findViewById(R.id.buttoneditprofile);
        typeSpinner = findViewById(R.id.spinner);
        typeOptions = new ArrayList<String>();
        typeOptions.add("Owner");
        typeOptions.add("Staff");
        typeOptions.add("Other");
         // The adapter is built here but attached to the spinner only in onPostExecute, so the
         // spinner has no entries until the load has finished or failed.
         typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeOptions);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Intent callerIntent = getIntent();
        // Without an intent, outletNo stays null and saving is disabled; a missing "outletno"
        // extra also leaves it null but keeps the button enabled.
        if(callerIntent!=null){
            outletNo =
                    callerIntent.getStringExtra("outletno");
        }else saveButton.setEnabled(false);
        // Without a connection the load is not started, and the alert from showAlert closes the
        // screen when dismissed.
        if(isNetworkAvailable()){
            loadProfiles();
        }else{
            showAlert("PLEASE CHECK INTERNET CONNECTION");
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNetworkAvailable()){
                    saveProfile();
                }else{
                    AlertHelper.showAlert(EditProfileActvity.this, "PLEASE CHECK INTERNET CONNECTION", null);
                }
            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Both fields are cleared first, so a type with no matching record shows an empty
                // form, for example picking "Other" when the reply holds only Owner and Staff
                // records.
                mobileNoField.setText("");
                nameField.setText("");
                type=(parent.getItemAtPosition(position).toString());
                Log.v("itemCategory",type);
              try{
                        // Only indexes 0 to 2 are checked, one per spinner option; if the list is
                        // null or shorter, the exception is printed and the fields keep whatever
                        // was set before it, and if several records share the type the last one
                        // wins.
                        for(int i=0;i<3;i++){
                            if(type.equals(profileRecords.get(i).getType())){
                                mobileNoField.setText(profileRecords.get(i).getMobileNo());
                                nameField.setText(profileRecords.get(i).getName());
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }
    /**
     * Runs the task with updateMode still false from its initializer, so it fetches the records.
     */
    public void loadProfiles(){
        new ProfileLoadTask().execute();
    }
    public void saveProfile(){
        String error="";
        mobileNo=mobileNoField.getText().toString();
        name=nameField.getText().toString();
        // The mobile number is checked before the name, so only the first empty field is reported.
        // These alerts keep the screen open, so the entry can be corrected.
        if(mobileNo.equals("")||mobileNo==""|| mobileNo==null){
            error="Enter  MobNumber ";
            AlertHelper.showAlert(this, error, null);
        }else if(name.equals("")||name==""||name==null){
            error="Enter  Name";
            AlertHelper.showAlert(this, error, null);
        }else{
            // doInBackground reads the values taken above and the spinner's current type through
            // the fields, so they must be set before the task starts.
            updateMode=true;
            new ProfileLoadTask().execute();
        }

    }
    /**
     * Builds a SOAP 1.1 request carrying five string parameters, outltno, MobileNo, Name, flg and
     * TypeEmp in that order, sends it synchronously and stores the reply text in responseText. It
     * does network I/O and is called only from doInBackground, off the UI thread.
     */
    private void sendEditProfileRequest(String outlno,String mobileNo,String nname,String flag,String type,String methodName) {
        final String NAMESPACE = ApiConfig.namespace;
        final String URL = ApiConfig.url;
        // The SOAP action is soapActionPrefix followed by the method name, for example soapActionPrefix +
        // "EditProfile".
        final String SOAP_ACTION = ApiConfig.soapActionPrefix + methodName;
        final String METHOD_NAME = methodName;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo outltno = new PropertyInfo();
        PropertyInfo MobileNo = new PropertyInfo();
        PropertyInfo Name = new PropertyInfo();
        PropertyInfo flg = new PropertyInfo();
        PropertyInfo TypeEmp = new PropertyInfo();
        //Set parameter name to pass to the method
        outltno.setName("outltno");
        //Set parameter value to pass to the method
        outltno.setValue(outlno);
        //Set parameter type
        outltno.setType(String.class);
        //Add the property to request object
        request.addProperty(outltno);
        MobileNo.setName("MobileNo");
        MobileNo.setValue(mobileNo);
        MobileNo.setType(String.class);
        request.addProperty(MobileNo);
        Name.setName("Name");
        Name.setValue(nname);
        Name.setType(String.class);
        request.addProperty(Name);
        flg.setName("flg");
        flg.setValue(flag);
        flg.setType(String.class);
        request.addProperty(flg);
        TypeEmp.setName("TypeEmp");
        TypeEmp.setValue(type);
        TypeEmp.setType(String.class);
        request.addProperty(TypeEmp);
        //Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // With dotNet set, ksoap2 writes the parameters in the form a .NET web service expects.
        envelope.dotNet = true;
        //Set output SOAP object
        envelope.setOutputSoapObject(request);
        //Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            //Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the response
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            responseText=result.toString();
            Log.v("responseEditProRequest",responseText);
        } catch (Exception e) {
            // a failed call leaves no reply, so an earlier one is not shown as this one's
            responseText=null;
            e.printStackTrace();
        }
    }
    /**
     * Returns true when the active network is connected or connecting; no active network, or any
     * exception while asking, gives false.
     */
    private boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            isNetworkAvailable = networkInfo != null &&
                    networkInfo.isConnectedOrConnecting();
            return isNetworkAvailable;
        }catch(Exception e){
        }
        return isNetworkAvailable;
    }
    /**
     * Runs one EditProfile call off the UI thread, then handles the reply on the UI thread;
     * doInBackground finishes before onPostExecute starts, so responseText is complete when read.
     */
    private class ProfileLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute(){};
        @Override
        protected Void doInBackground(String... params) {
            if(updateMode){
                sendEditProfileRequest(outletNo,mobileNo,name,"U", type,"EditProfile");
            }else {
                // A load sends flag "S" with the fixed value "E" for mobile number, name and type;
                // only the outlet number comes from the caller.
                sendEditProfileRequest(outletNo,"E","E","S","E", "EditProfile");
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
        /**
         * The reply is expected as a JSON array whose objects carry either a record (SNO,
         * MobileNo, Name, OutletName, OutletNo, TypeEmp) or an MSG text. For example,
         * [{"MSG":"x"}] yields an empty record list and an alert that closes the screen.
         */
        protected void onPostExecute(Void result) {
            try {
                if(responseText!=null){
                        try {
                            // Cleared before parsing, so it is false after any non-null reply,
                            // even one that fails to parse.
                            updateMode=false;
                            JSONArray pjson=new JSONArray( responseText);
                            profileRecords = new ArrayList<ProfileRecord>();
                            for(int i=0;i<pjson.length();i++){
                                JSONObject jsonObject=pjson.getJSONObject(i);
                                // Objects with neither key are skipped. A record missing any of
                                // the other five keys makes getString throw, which abandons the
                                // rest of the array and the adapter step below.
                                if(jsonObject.has("SNO")){
                                ProfileRecord prec=new ProfileRecord();
                                prec.setSerialNo(jsonObject.getString("SNO"));
                                prec.setMobileNo(jsonObject.getString("MobileNo"));
                                prec.setName(jsonObject.getString("Name"));
                                prec.setOutletName(jsonObject.getString("OutletName"));
                                prec.setOutletNo(jsonObject.getString("OutletNo"));
                                prec.setType(jsonObject.getString("TypeEmp"));
                                profileRecords.add(prec);
                            }else if(jsonObject.has("MSG")){
                                    String errorMessage=jsonObject.getString("MSG");
                                    showAlert(errorMessage);
                                }
                        }
                            // Attaching the adapter only after the records are in place means a
                            // selection fills the fields from this reply's records.
                            typeSpinner.setAdapter(typeAdapter);
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    else{
                        // The call failed. After a failed load a type can still be picked; after a
                        // failed save the entry stays as typed.
                        if(!updateMode) typeSpinner.setAdapter(typeAdapter);
                        AlertHelper.showAlert(EditProfileActvity.this, "Error occured in invoking webservice", null);
                    }
             } catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows a modal alert that can't be dismissed by the back button or an outside tap, so its OK
     * button is the only way out.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Every alert shown here closes this screen when dismissed; validation and
                        // save failures use AlertHelper and keep it open.
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
