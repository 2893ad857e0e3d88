/*
 * Collects photos, one per row, for the vehicle and quantity chosen on HomeVActivity and passes
 * them to SummaryActivity. A row action from the adapter records the row and type, checks
 * permissions and starts the camera writing into a file under cngR. On a successful capture the
 * photo is compressed off the main thread, re-encoded to a new file, the original deleted and the
 * row given the new path. The rows are saved to Prefs under image_paths on submit and when state
 * is saved, and reloaded on creation, so they survive recreation while the camera is open.
 */
package com.bririrex.mgl.Internal_Consumption.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.upload.UploadImageAdapter;
import util.AlertHelper;
import databinding.ImageUBinding;
import prefs.ImageListHolder;
import prefs.Prefs;
import model.UploadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageUActivity extends AppCompatActivity implements UploadImageAdapter.OnImageActionListener {
    private ImageUBinding binding;
    /**
     * Backing list shared with the adapter; rows are replaced in place and the adapter notified.
     */
    List<UploadItem> imageList = new ArrayList<>();
    int uploadCount = 0;
    String imagePrefix;
    ActivityResultLauncher<Intent> cameraLauncher;

    int imageIndex;//currently selected adapter index
    String imageType;
    UploadImageAdapter imageAdapter;
    /**
     * Row being filled; set by onImageAction or addImageItem and updated when a compression
     * completes.
     */
    UploadItem currentImage;
    String vehicleName, quantity, plantId;
    String deviceId, userId;
    private Uri cameraUri = null;
    int imageCount;

    /**
     * The file the camera writes to; kept in saved state so a result arriving after recreation can
     * still find it.
     */
    File capturedFile ;
    private File compressedFile ;

    /**
     * Last decoded compressed bitmap; compressImage returns this field.
     */
    Bitmap currentBitmap = null;
    File currentFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ImageUBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.subtitle.setVisibility(View.GONE);

        // Get data from intent
        Intent intent = getIntent();
        vehicleName = intent.getStringExtra("vehicle");
        quantity = intent.getStringExtra("qty");
        plantId = intent.getStringExtra("vehicleID");
        deviceId = intent.getStringExtra("uid");
        userId = intent.getStringExtra("userID");



        binding.vehicleField.setText(vehicleName);
        binding.qtyField.setText(quantity);

        binding.header.backButton.setOnClickListener(this::onBackClick);

        // registerForActivityResult must be called before the activity is started, so it is done
        // here and not when the camera is needed.
        registerCameraLauncher();
        // Runs before the saved state is read, so currentImage below is looked up in the list
        // reloaded from Prefs.
        loadSavedImages();
        // Recreated while the camera app was in front: onSaveInstanceState kept the list and the
        // capture that is still to come back.
        if (savedInstanceState != null) {
            capturedFile = (File) savedInstanceState.getSerializable("capturedFile");
            imageIndex = savedInstanceState.getInt("imageIndex");
            imageType = savedInstanceState.getString("imageType");
            // The bound check covers a restored index that lies beyond the reloaded list.
            if (imageIndex < imageList.size()) currentImage = imageList.get(imageIndex);
        }

        // Add new image item
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageAdapter!=null)
                {
                    // The limit counts adapter rows: at ten or more a warning is shown and nothing
                    // is added. With no adapter the row is added without this check.
                    imageCount=imageAdapter.getItemCount();

                    if(imageCount>=10)  {
                        AlertHelper.showAlert(ImageUActivity.this, "Maximum 10 Images you can upload", "Warning");
                    }
                    else {
                        addImageItem();
                    }
                }
                else {
                    addImageItem();
                }
            }
        });

        // Submit button
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageList.isEmpty())
                    Toast.makeText(ImageUActivity.this, "List is empty", Toast.LENGTH_SHORT).show();
                else {
                    // Every row needs a non-empty path and quantity; rows still waiting for a
                    // photo have an empty path.
                    if (allImagesFilled(imageList))
                        openSummary();
                    else
                        Toast.makeText(ImageUActivity.this, "Please fill all details", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int count = imageList.size();
        System.out.println(count);
    }

    /**
     * A new row starts with an empty path, which marks it as not yet captured, and takes the
     * current vehicle and quantity. If the adapter does not exist yet, the adapter built
     * afterwards still shows the row, since it gets the same list.
     */
    public void addImageItem() {

        try {
            currentImage = new UploadItem();
            currentImage.setFilePath("");
            currentImage.setQuantity(quantity);
            currentImage.setVehicleName(vehicleName);
            imageList.add(currentImage);
            if(imageAdapter!=null)
            {
                imageAdapter.notifyDataSetChanged();
                imageCount=imageAdapter.getItemCount();
                System.out.println(String.valueOf(imageCount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Load previously saved image items
    public void loadSavedImages() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Three cases: saved rows are appended and shown; a holder with no rows returns before any
        // adapter is set; no holder creates one empty row.
        ImageListHolder holder = Prefs.load(ImageUActivity.this, "image_paths");

        if (holder != null) {
            ArrayList<UploadItem> savedItems = holder.getItems();
            imageList.addAll(savedItems);
            if (savedItems.size() == 0)
                return;
            else {

                // After this loop the fields hold the last row's vehicle and quantity, replacing
                // the intent values. A row that has been through a capture holds the adapter's
                // type string as its quantity, so that is what is shown.
                for (int i = 0; i < imageList.size(); i++) {
                    UploadItem item = imageList.get(i);
                    vehicleName = item.getVehicleName();
                    quantity = item.getQuantity();
                    binding.vehicleField.setText(vehicleName);
                    binding.qtyField.setText(quantity);
                }
                imageAdapter = new UploadImageAdapter(this, imageList, this);
                binding.recyclerView.setAdapter(imageAdapter);
            }
        } else {
            addImageItem();
            imageAdapter = new UploadImageAdapter(this, imageList, this);
            binding.recyclerView.setAdapter(imageAdapter);
        }
    }

    /**
     * On API 33+ the read permission is READ_MEDIA_IMAGES, below that READ_EXTERNAL_STORAGE. The
     * camera starts only if CAMERA is already granted when this is called; a request made here
     * does not launch it.
     */
    public void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= 33) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // CAMERA is asked for in the same request; the CAMERA check that follows can issue
                // a second request in the same call.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 1);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }

        // first check if permission is not given
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // request for permission
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } else {
            // start the camera activity if permission is already given
            launchCamera(2);
        }
    }



    /**
     * The name joins imagePrefix and the current time, e.g. row 2 gives IMG2_<yyyyMMdd_HHmmss>.jpg
     * in cngR under getFilesDir(). capturedFile is set before launching so the result handler and
     * saved state refer to it.
     */
    private void launchCamera(int i) {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filename = timestamp + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile = getImageFile(this, "cngR", imagePrefix + filename);
            capturedFile = imageFile;
            // The authority must match a FileProvider declared for the app; getUriForFile throws
            // for a file outside its configured paths, and then the exception is printed and no
            // camera starts.
            cameraUri = FileProvider.getUriForFile(
                    this,
                    "com.bririrex.mgl.provider",
                    imageFile
            );

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            cameraLauncher.launch(intent);
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    // Call this method where you initialize your activity
    private void registerCameraLauncher() {
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onCameraResult(result)
        );
    }

    // This is your camera result handler (similar to onActivityResult)
    private void onCameraResult(ActivityResult result) {
        // A cancelled capture leaves the row unchanged. compressImage works from capturedFile,
        // which saved state restores, not from cameraUri.
        if (result.getResultCode() == Activity.RESULT_OK) {
            compressImage(cameraUri, capturedFile);

            System.out.println(cameraUri + "=====" + capturedFile);
        }
    }

    // Called when an image action is triggered from the adapter
    @Override
    public void onImageAction(int position, String type, UploadItem uploadItem) {
        // Records which row and type the next capture fills; the prefix puts the row position in
        // the file name, e.g. position 3 gives IMG3_.
        this.currentImage = uploadItem;
        this.imageType = type;

        System.out.println(position);
        imageIndex = position;

        imagePrefix = "IMG" + position + "_";

        // Open camera only when action triggered by user
        requestCameraPermission();
    }

    /**
     * Creates the folder under getFilesDir() when missing, but not the file, so the returned File
     * may not exist yet.
     */
    public static File getImageFile(Context context, String folderName, String fileName) {
        File applicationFolder = new File(context.getFilesDir(), folderName);
        if (!applicationFolder.exists()) {
            applicationFolder.mkdirs();
        }
        File imageFile = new File(applicationFolder, fileName);
        return imageFile;
    }

    @SuppressLint({"CheckResult", "NewApi"})
    public Bitmap compressImage(Uri imageUri, File imageFile) {

        final Bitmap[] compressedBitmap = new Bitmap[1];
        // Compression runs on the io scheduler and the result is handled on the main thread, so
        // the row update in accept happens after this method has already returned the
        // currentBitmap held at call time.
        new id.zelory.compressor.Compressor(ImageUActivity.this)
                .compressToFileAsFlowable(imageFile)// Pass File directly from camera
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<File>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void accept(File compressedFile1) throws IOException {
                        // Compression complete
                        currentFile = compressedFile1; // Save for later use
                        String fileName = currentFile.getName();

                        compressedBitmap[0] = BitmapFactory.decodeFile(currentFile.getAbsolutePath());
                        currentBitmap = compressedBitmap[0];

                        // Keeps the name up to the first underscore; for a compressed file named
                        // like IMG2_<timestamp>.jpg that is IMG2, so the new file becomes
                        // IMG2<timestamp>.jpg.
                        String fname = fileName.split("_")[0];
                        compressedFile = saveCompressedImage(currentBitmap, fname);
                        currentBitmap = compressedBitmap[0];

                        //delete captured file
                        capturedFile.delete();


                        currentImage.setFilePath(compressedFile.toString());
                        // The row's quantity is overwritten with the action type from the adapter.
                        currentImage.setQuantity(imageType);

                        // Removing then adding at the same index replaces the row in place;
                        // imageIndex must still lie within the list.
                        imageList.remove(imageIndex);
                        imageList.add(imageIndex, currentImage);

                        Log.i("StoreDataList====", imageList.toString());

                        if(imageAdapter!=null)
                        imageAdapter.notifyItemChanged(imageIndex);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        return currentBitmap;
    }


    /**
     * Persists the rows first, then passes them with the ids under the keys LIST, PlantId, Qty,
     * deviceId and userID, and finishes this screen.
     */
    private void openSummary() {
        saveImagePaths();
        Intent intent = new Intent(ImageUActivity.this, SummaryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST", (Serializable) imageList);
        bundle.putString("PlantId", plantId);
        bundle.putString("Qty", quantity);
        bundle.putString("deviceId", deviceId);
        bundle.putString("userID", userId);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Returns the outlet number as outletno; HomeVActivity clears the cngR folder on creation,
        // so the photos of this pass are deleted there.
        Intent intent = new Intent(ImageUActivity.this, HomeVActivity.class);
        intent.putExtra("outletno", userId);
        startActivity(intent);
        finish();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 70 in memory, then writes it to cngR as the given
     * name plus a seconds timestamp. Two saves with the same name within one second go to the same
     * file; createNewFile simply returns false when the file already exists.
     */
    public File saveCompressedImage(Bitmap compressedBitmap, String filename) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = filename + timestamp + ".jpg";


        File file = getImageFile(this, "cngR", fname);

        file.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(baos.toByteArray());
        }

        return file;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Rows go to Prefs because the camera app may cause this activity to be recreated; the
        // three values below let onCreate resume the pending capture.
        saveImagePaths();
        outState.putSerializable("capturedFile", capturedFile);
        outState.putInt("imageIndex", imageIndex);
        outState.putString("imageType", imageType);
    }

    // Save image items to preferences
    private void saveImagePaths() {
        ArrayList<UploadItem> itemList = new ArrayList<>();
        itemList.addAll(imageList);
        ImageListHolder holder = new ImageListHolder(itemList);
        Prefs.save(this, "image_paths", holder);
    }

    // check if all items have an image path and quantity
    private boolean allImagesFilled(List<UploadItem> imageList) {
        // Stops at the first row with an empty path or quantity; an empty list gives true, which
        // is why the submit handler checks isEmpty first.
        boolean result = true;
        for (int i = 0; i < imageList.size(); i++) {
            UploadItem item = imageList.get(i);
            String path = item.getFilePath();
            String itemQuantity = item.getQuantity();
            if (path.equalsIgnoreCase("") || itemQuantity.equalsIgnoreCase("")) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard on any touch while a view has focus, then dispatches as usual.
        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }
}
