/*
 * Shows an outlet's main menu and decides, from a background server check, which of two table rows
 * to show. onCreate sets the title from the intent, binds the buttons, and then starts that check.
 * Most buttons first test the network through hasInternet and then open a screen with the outlet
 * number as the "outletno" extra. The message and CNG buttons skip the test, and the CNG button
 * also closes this menu. The check writes loadStatus and successValue, which onFinished reads to
 * set row visibility, so bindViews must run before loadRowVisibility.
 */
package com.bririrex.mgl;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.SoapClient;
import location.ApiConfig;
import dialog.DialogFactory;
import task.BackgroundTask;
import util.AlertHelper;
import util.ContextHolder;
import util.LoadingDialog;

import com.bririrex.mgl.Internal_Consumption.activity.HomeVActivity;
import com.bririrex.mgl.Update.NotificationManage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cngmenu extends AppCompatActivity {
    /**
     * This is tableRow6. At bind time it is visible only for outlet 9001, and onFinished hides it
     * again whenever the check does not answer true.
     */
    private TableRow fallbackRow;
    /**
     * This is tableRow20. bindViews never sets its visibility; only onFinished makes it visible,
     * after a true answer.
     */
    private TableRow successRow;

    String outletNo, outletName;
    Button entryButton, hmrButton, lcvButton;
    Button cameraButton, lcvMfmButton, totalSaleButton, cngButton;
    Button messageButton;
    /**
     * Set to 1 after a reply parses, and -1 when the reply is the timeout string. It stays 0 when
     * offline, on a null reply, or on unparsable JSON.
     */
    int loadStatus = 0;
    LoadingDialog progressDialog;
    DialogFactory dialogFactory = new DialogFactory();
    /**
     * Holds the "Success" field of the first object in the server's JSON array, and is null until
     * the background task parses a reply.
     */
    String successValue = null;

    /**
     * Reports whether the active network is connected or connecting. Any exception while asking
     * yields false instead of propagating.
     */
    private boolean hasInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnectedOrConnecting();
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        // Registers the application context before any helper that may read it from ContextHolder
        // runs.
        ContextHolder.init(getApplicationContext());
        TextView title = findViewById(R.id.txt_name);
        // The dialog is created here because loadRowVisibility shows it as soon as it starts.
        progressDialog = dialogFactory.create(this);

        Intent i = getIntent();
        // The outlet number comes from the shared ApiConfig value, not from the intent; only the
        // name is read from the extras.
        outletNo = ApiConfig.outletNo;
        outletName = i.getStringExtra("outletname");
        title.setText(outletName);
        // bindViews must come first, because it assigns fallbackRow and successRow, which the
        // background task's onFinished writes to.
        bindViews();
        loadRowVisibility(outletNo);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The first menu item opens profile editing for this outlet; every other item falls
        // through to the superclass.
        if (id == R.id.item1) {
            Intent i = new Intent(getApplicationContext(), EditProfileActvity.class);
            i.putExtra("outletno", outletNo);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up each button and both rows, sets fallbackRow's starting visibility, and attaches one
     * click listener per button.
     */
    public void bindViews() {
        entryButton = findViewById(R.id.btn_entry);
        hmrButton = findViewById(R.id.btn_hmr);
        lcvButton = findViewById(R.id.btn_lcv);
        totalSaleButton = findViewById(R.id.btn_total_sale);

        cameraButton = findViewById(R.id.btncam);
        lcvMfmButton = findViewById(R.id.btnLCVMFM);
        messageButton = findViewById(R.id.btnMSG);
        fallbackRow = findViewById(R.id.tableRow6);
        successRow = findViewById(R.id.tableRow20);
        // Only outlet "9001" starts with tableRow6 visible; any other outlet starts with it gone.
        if (outletNo.equals("9001")) {
            fallbackRow.setVisibility(View.VISIBLE);
        } else {
            fallbackRow.setVisibility(View.GONE);
        }
        // Kept as a final local so the anonymous listeners can pass the activity as the Intent's
        // context.
        final cngmenu activity = this;

        cngButton = findViewById(R.id.btn_cng);

        lcvMfmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, each network-dependent button shows a long toast instead of
                // opening its screen.
                if (hasInternet()) {
                    Intent i = new Intent(activity, LcmMfmReading.class);
                    i.putExtra("outletno", outletNo);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                }

            }
        });
        entryButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                if (hasInternet()) {
                    Intent i = new Intent(activity, HomeActivity.class);
                    i.putExtra("outletno", outletNo);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                }

            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hasInternet()) {
                    Intent i = new Intent(activity, miscellenouscameraActivityO.class);
                    i.putExtra("outletno", outletNo);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();

                }
            }
        });

        hmrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hasInternet()) {
                    Intent i = new Intent(activity, rport_hmr_menu.class);
                    i.putExtra("outletno", outletNo);
                    startActivity(i);

                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                }
            }
        });

        lcvButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hasInternet()) {
                    Intent i = new Intent(activity, lcv.class);
                    i.putExtra("outletno", outletNo);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                }
            }
        });

        totalSaleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hasInternet()) {
                    Intent i = new Intent(activity, total_sale.class);
                    i.putExtra("outletno", outletNo);
                    startActivity(i);

                } else {
                    Toast.makeText(getApplicationContext(), "Not Connected to Internet", Toast.LENGTH_LONG).show();
                }
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens notifications with no network check and no outlet extra.
                Intent i = new Intent(activity, NotificationManage.class);
                startActivity(i);

            }
        });

        cngButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(activity, HomeVActivity.class);
                i.putExtra("outletno", outletNo);
                startActivity(i);
                // finish removes this menu from the back stack, so leaving HomeVActivity does not
                // return here.
                finish();
            }
        });
    }


    // Asks the server about this outlet and shows tableRow20 when it answers "Success": "true"
    public int loadRowVisibility(final String outletNo) {
        try {
            progressDialog.show();
            // The dialog shown above is dismissed in onFinished, and also inside runInBackground
            // when the reply is not valid JSON.
            new BackgroundTask(this) {
                @Override
                public void runInBackground() {
                    // When offline, nothing is written, so successValue stays as it was and
                    // onFinished normally just hides fallbackRow.
                    if (AlertHelper.isConnected(cngmenu.this)) {
                        String soapResponse = SoapClient.isUserExists(outletNo);
                        if (soapResponse != null) {
                            if (soapResponse.equals("Socket timeout Execption")) {
                                loadStatus = -1;
                            } else {
                                try {
                                    // Only the first array element is read. For example,
                                    // [{"Success":"true"}] gives successValue "true" and
                                    // loadStatus 1.
                                    JSONObject obj = new JSONArray(soapResponse).getJSONObject(0);
                                    successValue = obj.getString("Success");
                                    loadStatus = 1;
                                } catch (JSONException je) {
                                    progressDialog.dismiss();

                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                    // The comparison ignores case, so "TRUE" also shows the row. Null, "false" or
                    // any other value only hides fallbackRow and leaves successRow as laid out.
                    if (successValue != null && successValue.equalsIgnoreCase("true")) {
                        successRow.setVisibility(View.VISIBLE);
                    } else {
                        fallbackRow.setVisibility(View.GONE);
                    }
                }
            }.execute();

            // onCreate discards this return value; loadStatus itself is written from the
            // background task.
            return loadStatus;
        } catch (Exception e) {
            // Any exception from showing the dialog or starting the task is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
