/*
 * Builds a list of photographed images, each paired with a quantity typed into its own row. The
 * add button appends a row layout and rebinds every row; a row's capture button checks
 * permissions, points the shared qtyInput and imageView fields at that row and starts the camera,
 * writing into a file under the app's files directory. onCameraResult hands that file to
 * compressImage, which shrinks it off the main thread, saves a re-encoded JPEG, deletes the camera
 * original, shows the bitmap in the row and appends an UploadItem to imageList. Because imageFile,
 * imageUri, imageView and qtyInput are single fields, they describe only the most recent capture
 * request.
 */
package com.bririrex.mgl.Internal_Consumption.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bririrex.mgl.R;

import databinding.UploadImageviewBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.UploadItem;

public class UploadImageviewActivity extends AppCompatActivity {

    private UploadImageviewBinding binding;
    AppCompatButton uploadButton;
    ImageView imageView;
    EditText qtyInput;
    /**
     * Set by launchCamera and read by onCameraResult and compressImage; starting a second capture
     * before the first returns replaces it.
     */
    File imageFile;

    private File compressedFile;
    ActivityResultLauncher<Intent> cameraLauncher;

    /**
     * Filled by compressImage in the order captures finish, and emptied whenever addImageView
     * runs.
     */
    private ArrayList<UploadItem> imageList = new ArrayList<>();
    int imageCount = 0;
    private Uri imageUri = null;
    Bitmap bitmap = null;
    UploadItem imageItem = new UploadItem();
    File cachedFile = null;

    /**
     * Any result code other than RESULT_OK, such as a cancelled camera, changes nothing: no item
     * is added and the row keeps its old image.
     */
    private void onCameraResult(ActivityResult result) {
        // Handle the camera result
        if (result.getResultCode() == RESULT_OK) {
                compressImage(imageUri,imageFile);
            System.out.println(imageUri+"=====" + imageFile);
        }
    }

    /**
     * The new row goes at the end. imageList is then cleared, so items captured before adding a
     * row are no longer in it, and every row is rebound so labels and indexes match positions.
     */
    private void addImageView() {
        View newImageView = LayoutInflater.from(this).inflate(R.layout.parent_upload_img_linear_layout, null);
        getBinding().imageContainer.addView(newImageView, getBinding().imageContainer.getChildCount());
        imageList.clear();
        bindImageViews();
    }


    /**
     * registerForActivityResult has to run before the activity reaches STARTED, so this is called
     * from onCreate; cameraLauncher is null until then.
     */
    private void registerCameraLauncher() {
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onCameraResult
        );
    }

    private UploadImageviewBinding getBinding() {
        return binding;
    }

    private void launchCamera(int num, String name,int index) {
        // Create a filename for the image
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The timestamp has one-second resolution; the row prefix, for example Img2_, keeps files
        // of different rows apart within the same second.
        String currentDateAndTime = sdf.format(new Date());
        String imageFileName = currentDateAndTime + ".jpg";

        // Create the intent to capture an image
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // Create a file to store the image
            imageFile = new File(getFilesDir(), name + imageFileName);

            // getUriForFile throws when the authority or the files-directory path is not set up
            // for the provider; the catch below then prints it and no camera starts.
            imageUri = FileProvider.getUriForFile(this,
                    "com.bririrex.mgl.provider",
                    imageFile);

            // Put the Uri as an extra in the intent
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Launch the camera activity
            cameraLauncher.launch(intent);

        } catch (Exception exception) {
            // Handle exceptions
            exception.printStackTrace();
        }
    }



    private void onAddClicked(View view) {
        addImageView();
    }

    private void onShowClicked(View view) {
        printImageList();
    }

    /**
     * Rebinds every row by its current position. Afterwards qtyInput, uploadButton and imageView
     * refer to the last row, until a row's capture button points them at that row; compressImage
     * reads and writes those.
     */
    private void bindImageViews() {

        int childCount = getBinding().imageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getBinding().imageContainer.getChildAt(i);

            // Find the views of this image row
            qtyInput = view.findViewById(R.id.et_qty);
            uploadButton = view.findViewById(R.id.btn_uploadImg);
            TextView tv_imgCount = view.findViewById(R.id.tv_imgcount);
            ImageView deleteIcon = view.findViewById(R.id.img_delete);
            imageView = view.findViewById(R.id.img_view);


            // Labels are zero-based and follow the current position, so after row 0 is deleted the
            // old Image1 becomes Image0.
            tv_imgCount.setText("Image" + i);
            imageItem.setQuantity(qtyInput.getText().toString());

          // Copied per iteration so each listener keeps its own row index, which becomes the file
          // prefix Img<index>_.
          final   int index =i;
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(UploadImageviewActivity.this, "OK" + index + "view", Toast.LENGTH_LONG).show();
                    // The capture is shown in, and takes the quantity of, this row.
                    imageView = view.findViewById(R.id.img_view);
                    qtyInput = view.findViewById(R.id.et_qty);
                    checkPermissionsAndCapture("Img" + index + "_", index);
                }
            });


            // Delete this image row
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a row leaves in imageList any item that row already added.
                    getBinding().imageContainer.removeView(view);
                    imageCount--;
                    bindImageViews(); // Rebind the remaining views
                }
            });
        }

    }
    private void resetImageList() {
        new ArrayList<>();
    }
    /**
     * The compressor runs on the io scheduler and its result is handled on the main thread, where
     * the row's view can be updated.
     */
    @SuppressLint({"CheckResult", "NewApi"})
    public Bitmap compressImage(Uri imageUri, File imageFile) {
        new id.zelory.compressor.Compressor(this)
                .compressToFileAsFlowable(imageFile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<File>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void accept(File file) throws IOException {
                        cachedFile = file;
                        String name = cachedFile.getName();
                        Bitmap bitmap = BitmapFactory.decodeFile(cachedFile.getAbsolutePath());
                        UploadImageviewActivity.this.bitmap = bitmap;
                        // The compressed file's name is cut at its first underscore, so
                        // Img2_<timestamp>.jpg gives the prefix Img2 for the re-saved file.
                        String[] result1 = name.split("_");
                       compressedFile = saveBitmapToFile(bitmap, result1[0]);

                      UploadImageviewActivity.this.bitmap = bitmap;

                       // The full-size camera file is deleted once the smaller copy exists; the
                       // compressed file in cachedFile is kept.
                       UploadImageviewActivity.this.imageFile.delete();

                      // Shows the image in whichever row last set imageView, normally the row
                      // whose capture button was pressed.
                      imageView.setImageBitmap(bitmap);
                        if (compressedFile != null) {
                            // Each capture is an item of its own.
                            imageItem = new UploadItem();
                            imageItem.setFilePath(compressedFile.toString());
                            // The quantity is read when compression finishes, so later edits to
                            // the row's field do not change this item.
                            imageItem.setQuantity(qtyInput.getText().toString());
                            imageList.add(imageItem);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // Compression errors, and exceptions thrown by the consumer above such as a
                    // failed save, end here with a toast and no item added.
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(UploadImageviewActivity.this, "Image not saved, try again", Toast.LENGTH_LONG).show();
                    }
                });
        return bitmap;
    }

    /**
     * Permission requests are asynchronous: if CAMERA is not yet granted, this tap only shows the
     * request and no camera starts, so the user taps again after granting. The media-read
     * permission is requested but not needed to launch.
     */
    public void checkPermissionsAndCapture(String name, int num) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 1);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } else {
            launchCamera(2, name,num);
        }
    }

    /**
     * Re-encodes at JPEG quality 70 in memory, then writes it to the files directory. Two saves
     * with the same prefix in the same second share a name, and the later write replaces the
     * earlier content.
     */
    public File saveBitmapToFile(Bitmap bitmap, String name) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateAndTime = sdf.format(new Date());
        String imageFileName = currentDateAndTime + ".jpg";
        final File createdFile = new File(getApplicationContext().getFilesDir(), name + imageFileName);

        createdFile.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(createdFile)) {
            fos.write(bos.toByteArray());
        }

        return createdFile;
    }

    public void printImageList() {
        // Print the images list to the console
        System.out.println(imageList);

        resetImageList();
    }


    /**
     * Any touch while a view has focus hides the soft keyboard first; the event is then passed on
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_imageview);
        binding = UploadImageviewBinding.inflate(getLayoutInflater());
        setContentView(getBinding().getRoot());
        registerCameraLauncher();

        getBinding().addButton.setOnClickListener(this::onAddClicked);

        getBinding().showButton.setOnClickListener(this::onShowClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}
