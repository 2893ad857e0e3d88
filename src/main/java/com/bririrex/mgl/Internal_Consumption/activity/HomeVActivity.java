/*
 * Lets the user pick a vehicle for an outlet and enter a quantity before going on to image
 * capture. On creation it deletes the cngR folder, then loadPlants fetches the outlet's plants
 * through SoapClient and fills plants and plantNames side by side, with a placeholder first in
 * plantNames. The spinner listener maps the chosen name back to a plant id, and validateInput
 * gates the Next button, which hands vehicle, quantity, id, a new uid and the outlet number to
 * ImageUActivity and closes this screen. Back always opens cngmenu.
 */
package com.bririrex.mgl.Internal_Consumption.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bririrex.mgl.R;
import com.bririrex.mgl.cngmenu;

import app.network.SoapClient;
import util.AlertHelper;
import util.LoadingDialog;
import databinding.HomeVBinding;
import dialog.DialogFactory;
import prefs.Prefs;
import model.PlantMaster;
import task.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVActivity extends AppCompatActivity {
        HomeVBinding binding;
        LoadingDialog progressDialog;
        DialogFactory dialogFactory = new DialogFactory();
        /**
         * Filled by loadPlants; plant i here is entry i+1 in plantNames, because plantNames starts
         * with the placeholder.
         */
        List<PlantMaster> plants = new ArrayList<>();
        List<String> plantNames = new ArrayList<>();

        String outletNo, vehicleId, selectedVehicle;
        /**
         * Stays 0 unless the fetch result is the timeout text, which sets it to -1.
         */
        int fetchStatus = 0;

        /**
         * Deletes depth-first because File.delete fails on a non-empty folder. A missing path does
         * nothing, and listFiles gives null for a plain file, so a file passed in is simply
         * deleted. Delete results are ignored, so one child that cannot be removed leaves its
         * parent folder in place.
         */
        public static void deleteRecursively(File file) {
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            deleteRecursively(f); // Recursively delete
                        } else {
                            f.delete();           // Delete file
                        }
                    }
                }
                file.delete(); // Delete folder
            }
        }

        private void clearAppCache() {
            Prefs.clearCache(this);
            // The last folder, cngR, is the same name ImageUActivity stores its captured and
            // compressed images under in getFilesDir().
            File folder = new File("/data/data/com.bririrex.mgl/files/cngR");
            deleteRecursively(folder);
        }



        private void onBackButtonClick(View view) {
            onBackPressed();
        }

        /**
         * Extras are read by ImageUActivity under the same keys, where uid becomes deviceId and
         * userID becomes userId; a new UUID is made on every successful press.
         */
        private void onNextClick(View view) {
            try {
                if (validateInput()) {

                    String uid = UUID.randomUUID().toString();
                    Intent intent = new Intent(this, ImageUActivity.class);
                    intent.putExtra("vehicle", selectedVehicle);
                    intent.putExtra("qty", binding.quantityField.getText().toString());
                    intent.putExtra("vehicleID", vehicleId);
                    intent.putExtra("uid", uid);
                    intent.putExtra("userID", outletNo);

                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (getCurrentFocus() != null) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            return super.dispatchTouchEvent(event);
        }

        @SuppressLint("MissingSuperCall")
        @Override
        public void onBackPressed() {
            startActivity(new Intent(this, cngmenu.class));
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            binding = HomeVBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            progressDialog = dialogFactory.create(this);
            Intent intent = getIntent();
            outletNo = intent.getStringExtra("outletno");

            // Added before loadPlants so the placeholder is the spinner's first entry and its
            // default selection.
            plantNames.add("Select vehicle");

            clearAppCache();



            binding.header.backButton.setOnClickListener(this::onBackButtonClick);
            loadPlants(outletNo);

            binding.vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    System.out.println(view);
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    System.out.println(selectedItem);
                    selectedVehicle =   selectedItem;
                    // Find the id of the selected vehicle
                    if (selectedItem != null) {
                        for (int i = 0; i < plants.size(); i++) {
                            PlantMaster pm = plants.get(i);
                            if (pm.getPlantName().equalsIgnoreCase(selectedVehicle)) {
                                vehicleId = pm.getPlantId();
                                System.out.println(vehicleId);
                            }
                        }
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            binding.nextButton.setOnClickListener(this::onNextClick);
        }

        /**
         * With no connection or a null result nothing is added and the spinner shows only the
         * placeholder. The returned value is fetchStatus as read right after execute; onCreate
         * does not use it.
         */
        public int loadPlants(String outletId) {
            progressDialog.show();
            new BackgroundTask(HomeVActivity.this) {
                @Override
                public void runInBackground() {
                    if (AlertHelper.isConnected(HomeVActivity.this)) {
                        String result = SoapClient.getPlantMaster(outletId);


                        if (result != null) {
                            if (result.equals("Socket timeout Execption")) {
                                fetchStatus = -1;
                            } else {
                                JSONArray array = null;
                                try {
                                    // Each element needs Id and PlantName;
                                    // [{"Id":"7","PlantName":"A"}] adds one plant with id 7 and
                                    // makes plantNames [Select vehicle, A]. A missing key or bad
                                    // JSON ends the loop, keeping elements already added.
                                    array = new JSONArray(result);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject currentObject = array.getJSONObject(i);
                                        String id = currentObject.getString("Id");
                                        String plantName = currentObject.getString("PlantName");

                                        PlantMaster pm = new PlantMaster();
                                        pm.setPlantId(id);
                                        pm.setPlantName(plantName);

                                        plantNames.add(plantName);
                                        plants.add(pm);
                                    }
                                } catch (JSONException e) {
                                    progressDialog.dismiss();
                                    runOnUiThread(() -> Toast.makeText(HomeVActivity.this, "Error occured in invoking webservice", Toast.LENGTH_LONG).show());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(HomeVActivity.this, R.layout.layoutspinner, plantNames);
                    adapter.setDropDownViewResource(R.layout.layoutspinner);
                    binding.vehicleSpinner.setAdapter(adapter);

                }
            }.execute();

            return fetchStatus;
        }


        /**
         * Checks the vehicle first, then the quantity, and shows only the first problem.
         */
        public boolean validateInput() {
            boolean result = false;
            String err = "";

            // Ignoring case lets this catch the placeholder "Select vehicle"; null means nothing
            // has been selected yet.
            if (selectedVehicle == null || selectedVehicle.equalsIgnoreCase("Select Vehicle")) {
                err = "Please select vehicle ";
            } else if (binding.quantityField.getText().toString().equalsIgnoreCase("")) {
                err = "Please enter total qty";
            } else {
                result = true;
                return result;
            }
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
            return result;
        }


    }
