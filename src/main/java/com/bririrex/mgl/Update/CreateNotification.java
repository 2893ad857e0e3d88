/*
 * One screen both creates and updates an alert, depending on whether the starting intent carries a
 * "data" extra. initViews fills the form from that extra and keeps the alert's id in alertId. Taps
 * on the two date rows open a date picker, and the save button runs validateAndSave. Once every
 * field is filled, CreateAlertTask sends the form through sendAlertRequest off the main thread. On
 * a SUCCESS reply it shows the server's message, sets result 2431 and closes; NotificationManage
 * checks for that code before it reloads its list.
 */
package com.bririrex.mgl.Update;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.bririrex.mgl.Model.GetAlert;
import com.bririrex.mgl.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateNotification extends AppCompatActivity implements View.OnClickListener {


    private TextView endDateView;

    private EditText titleInput,messageInput;
    private TextView startDateView;
    private AppCompatButton saveButton;
    private LinearLayout startDateLayout,endDateLayout;
    /**
     * Stays 0 when the screen opens without an alert, so a create request sends id 0 while an edit
     * sends the alert's own id.
     */
    private int alertId;


    private void initViews() {
        titleInput = findViewById(R.id.etTitle);
        messageInput = findViewById(R.id.etMsg);
        startDateView =findViewById(R.id.tvStartDate);
        endDateView = findViewById(R.id.tvEndDate);
        saveButton = findViewById(R.id.saveAlert);
        startDateLayout=findViewById(R.id.lvStartDate);
        endDateLayout=findViewById(R.id.lvEndDate);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // NotificationManage's add button starts this screen with no extras, while a row tap in
        // AlertAdapter passes the tapped alert as "data".
        if(getIntent().hasExtra("data")){
            // The extra is read back as a Serializable, so the sender must have stored it as one.
            GetAlert alert= (GetAlert) getIntent().getSerializableExtra("data");
            titleInput.setText(alert.getTitle());
            messageInput.setText(alert.getMsg());
            startDateView.setText(alert.getStartDate());
            endDateView.setText(alert.getEndDate());
            alertId=alert.getId();
            // If there is no action bar, requireNonNull throws and the button text change after it
            // is skipped too, so the button keeps the text from the layout.
            try {
                Objects.requireNonNull(getSupportActionBar()).setTitle("Update Alert");
                saveButton.setText(R.string.update_alert);
            }catch (Exception e){e.printStackTrace();}
        }

    }


    /**
     * Create and update both go through this one call with method "CreateAlert"; on this side they
     * differ only in the id value sent.
     */
    private String sendAlertRequest(String title,String message,String sDate,String eDate,String method) {

        String NAMESPACE = location.ApiConfig.namespace;
        String URL = location.ApiConfig.url;
        String SOAP_ACTION = location.ApiConfig.soapActionPrefix + method;



        SoapObject request = new SoapObject(NAMESPACE, method);

        PropertyInfo idPI =new PropertyInfo();
        PropertyInfo titlePI =new PropertyInfo();
        PropertyInfo msgPI =new PropertyInfo();
        PropertyInfo startDatePI =new PropertyInfo();
        PropertyInfo endDatePI =new PropertyInfo();
        PropertyInfo createByPI =new PropertyInfo();

        idPI.setName("id");
        idPI.setValue(alertId);
        idPI.setType(int.class);

        titlePI.setName("title");
        titlePI.setValue(title);
        titlePI.setType(String.class);

        msgPI.setName("msg");
        msgPI.setValue(message);
        msgPI.setType(String.class);

        startDatePI.setName("startDate");
        startDatePI.setValue(sDate);
        startDatePI.setType(String.class);

        endDatePI.setName("endDate");
        endDatePI.setValue(eDate);
        endDatePI.setType(String.class);

        createByPI.setName("createdBy");
        // createdBy comes from shared configuration, not from the form.
        createByPI.setValue(location.ApiConfig.createdBy);
        createByPI.setType(String.class);



        request.addProperty(idPI);
        request.addProperty(titlePI);
        request.addProperty(msgPI);
        request.addProperty(startDatePI);
        request.addProperty(endDatePI);
        request.addProperty(createByPI);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        String responseString = null;
        try {
            // Blocking network call; Android throws on network access from the main thread, which
            // is why it is called only from CreateAlertTask's background step.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            responseString = response.toString();
            Log.v("responsegetAlert", responseString);
        } catch (Exception e) {
            // On any failure the result stays null, and onPostExecute then leaves the screen open
            // without showing a message.
            e.printStackTrace();
        }

        return responseString;

    }

    @Override
    public void onClick(View v) {
        if(v!=null) {
            // Each case is one of the three views registered as click targets in initViews.
            switch (v.getId()){

                case R.id.saveAlert:
                    validateAndSave();
                    break;
                case R.id.lvEndDate:showDatePicker(endDateView);
                    break;
                case  R.id.lvStartDate:showDatePicker(startDateView);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notification);
        initViews();
    }

    /**
     * The picker opens on today's date and writes the chosen date into textView, which
     * validateAndSave and the request both read later.
     */
    void showDatePicker(final TextView textView){
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects, so it passes through
                // unchanged; for example monthOfYear 0 is formatted as "01".
                myCalendar.set(year,monthOfYear ,dayOfMonth );
                // This yyyy-MM-dd text is exactly what the request later sends as startDate or
                // endDate.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                textView.setText(sdf.format(myCalendar.getTime()));
            }


        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

         datePicker.show();
    }
    void validateAndSave(){
        // Errors on the date views are cleared first, because picking a date sets their text
        // without clearing an earlier error.
        if(startDateView.getText().toString().trim().length()!=0){
            startDateView.setError(null);
        }
        if(endDateView.getText().toString().trim().length()!=0){
            endDateView.setError(null);
        }

        // Checks run in form order and stop at the first empty field, so each tap shows only one
        // error; input made only of whitespace counts as empty.
        if(titleInput.getText().toString().trim().length()==0){
            titleInput.setError("Please Enter Title");
        }else if(messageInput.getText().toString().trim().length()==0){
            messageInput.setError("Please Enter Message");
        }else if(startDateView.getText().toString().trim().length()==0){
            startDateView.setError("Please Select Start Date");
        }else if(endDateView.getText().toString().trim().length()==0){
            endDateView.setError("Please Select End Date");
        }else {
            // A new task is created for each valid tap, since an AsyncTask instance can be
            // executed only once.
            new CreateAlertTask().execute();
        }
    }

    private class CreateAlertTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * The form is read when the task runs, so the values sent are the ones on screen at that
         * moment.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Call WEB SERVICE  FUNCTION
            return sendAlertRequest(titleInput.getText().toString(), messageInput.getText().toString(), startDateView.getText().toString(), endDateView.getText().toString(), "CreateAlert");
        }

        @Override
        protected void onPostExecute(String result) {
            // Any reply other than a SUCCESS status, including a missing STATUS or MESSAGE key,
            // leaves the screen open with the form as typed.
            try {

                if (result != null && result.length() != 0) {
                    Log.d("GetAlert", "onPostExecute: " + result);

                    JSONArray jsonarray = new JSONArray(result);
                    if (jsonarray.length() != 0) {
                        // Only the first object's STATUS is checked, ignoring case, and that same
                        // object's MESSAGE is what the user sees.
                        if (jsonarray.getJSONObject(0).getString("STATUS").equalsIgnoreCase("SUCCESS")) {
                            Toast.makeText(CreateNotification.this, jsonarray.getJSONObject(0).getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                            // 2431 is the result code that NotificationManage compares in
                            // onActivityResult before it reloads the list.
                            setResult(2431);
                            finish();
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
