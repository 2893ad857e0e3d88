/*
 * Shows the receipt images handed over by the previous screen and uploads them, with plant,
 * quantity, device and user values, in one multipart request. onCreate copies the list and the
 * four strings from the launching intent into fields. The send button passes them to
 * uploadSummary, which enqueues the call behind a loading dialog that only the callbacks dismiss.
 * A result dialog then lets the user stay or go on to the home screen, while Back returns to the
 * image screen with the same identifiers.
 */
package com.bririrex.mgl.Internal_Consumption.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.network.CngReceiptApi;
import app.network.HttpClientProvider;

import dto.ReceiptResponse;

import util.LoadingDialog;

import com.bririrex.mgl.R;

import databinding.SummaryBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialog.DialogFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.upload.UploadedFileAdapter;

import model.UploadItem;

public class SummaryActivity extends AppCompatActivity {

    SummaryBinding binding;
    UploadedFileAdapter adapter;
    /**
     * These four are set once in onCreate from intent extras and read again by uploadSummary,
     * onBackPressed and the result dialog; a missing extra leaves its field null.
     */
    String plantId ;
    String quantity ;
    String deviceId ;
    String userId;

    /**
     * Created in onCreate through dialogFactory; it must exist before send is pressed, because
     * uploadSummary shows it first.
     */
    LoadingDialog loadingDialog;

    int counter=0;
    DialogFactory dialogFactory = new DialogFactory();
    private void onSendClicked(ArrayList arrayList, View view) {
        uploadSummary(plantId, quantity,deviceId,arrayList,userId);
    }
    /**
     * Returns as soon as the call is enqueued, before any answer arrives, which is why the loading
     * dialog shown here is closed only inside the callbacks.
     */
    private void uploadSummary(String plantId, String quantity , String deviceId,List <UploadItem> arrayList, String userId) {
        try {
            loadingDialog.show();
            List<MultipartBody.Part> imageParts = new ArrayList<>();
            Log.i("ImagePath+++++", arrayList.toString());
            // Every file goes under the same form field name, so three items give three parts all
            // named CNG_receipt_Path_extension; an empty list sends only the text fields.
            for (UploadItem item: arrayList) {
                String imageUri = item.getFilePath();
                File file = new File(imageUri);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("CNG_receipt_Path_extension", file.getName(), requestFile);
                imageParts.add(part);
                System.out.println(imageParts);
            }
            // The scalar values travel as plain-text parts, passed to the API method in the order
            // plant, quantity, device, user.
            RequestBody plantIdPart = RequestBody.create(MediaType.parse("text/plain"), plantId);
            RequestBody qtyPart = RequestBody.create(MediaType.parse("text/plain"), quantity);
            RequestBody deviceIdPart = RequestBody.create(MediaType.parse("text/plain"), deviceId);
            RequestBody userIdPart = RequestBody.create(MediaType.parse("text/plain"), userId);

            Log.i("Data", plantIdPart + " " + qtyPart + " " + deviceIdPart + userId);
            CngReceiptApi api = HttpClientProvider.getClient().create(CngReceiptApi.class);

           Call<List<ReceiptResponse>> call = api.uploadReceiptImage(plantIdPart, qtyPart, deviceIdPart, userIdPart, imageParts );

           // Retrofit runs the request off the main thread and on Android delivers onResponse or
           // onFailure back on the main thread, so the dialogs and toasts below can be shown
           // directly.
           call.enqueue(new Callback<List<ReceiptResponse>>() {

                @Override

                public void onResponse(Call<List<ReceiptResponse>> call, Response<List<ReceiptResponse>> response) {

                    loadingDialog.dismiss();

                    try {

                        if (response.isSuccessful()) {

                            // Only the message of the first element of the returned list is shown;
                            // any further elements are ignored.
                            ReceiptResponse receipt = response.body().get(0);
                            String message = receipt.getMessage();

                            showResponseDialog(SummaryActivity.this, message, "Response");

                            Log.e("responsecode",""+response.code());
                        }
                        if (!response.isSuccessful()) {
                            // An error answer has no body, so its HTTP status is shown.
                            String message = "Upload failed: " + response.code() + " " + response.message();

                            showResponseDialog(SummaryActivity.this, message, "Response");
                        }
                    } catch (Exception e) {
                        // A body that cannot be read, such as an empty list with no first element,
                        // ends here: the trace is printed and no result dialog appears.
                        loadingDialog.dismiss();

                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<ReceiptResponse>> call, Throwable t) {
                    // Reached when no HTTP answer came back, for example on a connection failure
                    // or timeout; the user sees a toast and stays on this screen.
                    loadingDialog.dismiss();
                    Log.e("request fail", t.toString());
                    Toast.makeText( getApplicationContext(),"Server not Responding",Toast.LENGTH_LONG).show();

                }
            });
        }
         catch (Exception e) {
        e.printStackTrace();
    }
}


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The identifiers go back under other key names: plantId as vehicleID and deviceId as uid,
        // with userId kept as userID.
        Intent intent = new Intent(this, ImageUActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("vehicleID",plantId);
        bundle.putString("uid",deviceId );
        bundle.putString("userID",userId );

        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_summary);
        binding = SummaryBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        binding.toolbar.extraView.setVisibility(View.GONE);


        binding.toolbar.backButton.setOnClickListener(this::onBackClicked);

        loadingDialog = dialogFactory.create(this);

        Intent intent = getIntent();
        // The list arrives as a Serializable extra, so its UploadItem elements must be
        // serializable; without the extra, dataList is null and both the adapter and the send
        // button get null.
        ArrayList<UploadItem> dataList = (ArrayList<UploadItem>) intent.getSerializableExtra("LIST");
        System.out.println(dataList);
        plantId = intent.getStringExtra("PlantId");
        quantity = intent.getStringExtra("Qty");
         deviceId = intent.getStringExtra("deviceId");
         userId = intent.getStringExtra("userID");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter= new UploadedFileAdapter(this, dataList);
        binding.recyclerView.setAdapter(adapter);
        // The lambda keeps this same dataList, so send always uploads exactly the list that came
        // with the intent.
        binding.sendButton.setOnClickListener(v -> onSendClicked(dataList,v));

    }
    /**
     * No only closes the dialog; Yes closes it, opens the home screen with userId under outletno
     * and finishes this activity. A null message leaves the layout's own text.
     */
    public void showResponseDialog(Context context, String message, String title) {

        Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.dialog_ui);
        TextView tvTitle = dialog.findViewById(R.id.tv_Title);

        TextView textViewMessage = dialog.findViewById(R.id.tv_msg);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);

        TextView textViewNo = dialog.findViewById(R.id.textViewNo);

        if (message != null) {

            textViewMessage.setText(message);

        }

        tvTitle.setText(title);

        textViewNo.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                dialog.dismiss();

            }

        });

        textViewYes.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                dialog.dismiss();

                Intent intent = new Intent(SummaryActivity.this, HomeVActivity.class);
                intent.putExtra("outletno", userId);
                startActivity(intent);
                finish();

            }

        });



        dialog.show();

    }

}
