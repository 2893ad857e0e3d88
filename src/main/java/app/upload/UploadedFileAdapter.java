/*
 * Displays upload items read-only, each row showing the image, "Qty:" and "Vehicle:" labels and an
 * "Image N" number, and opens a zoomable copy of the image in a dialog when it is tapped. A tap
 * goes through onImageClick, which reads the item at the row's current index and passes its file
 * path and label to showImageDialog. Each tap builds a new dialog, and photoView keeps its image
 * view. The context is cast to an Activity before a dialog is built, so it must be one.
 * selectedItem is shared by all rows and reflects the latest bind or tap.
 */
package app.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririrex.mgl.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

import model.UploadItem;

public class UploadedFileAdapter extends RecyclerView.Adapter<UploadedFileAdapter.UploadedFileViewHolder> {
   Context context;
   List<UploadItem>items;
   UploadItem selectedItem;
/**
 * Points to the image view of the most recently built dialog.
 */
SubsamplingScaleImageView photoView;
    public UploadedFileAdapter(Context context, List<UploadItem>items){
        this.context=context;
        this.items=items;
    }
    @NonNull
    @Override
    public UploadedFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context)
                .inflate(R.layout.uploadedfile,null);
        return new UploadedFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadedFileViewHolder holder, int position) {
        selectedItem=items.get(position);
        // One-based number shown to the user: position 0 becomes "Image 1".
        String count= Integer.toString(position+1);
        // Load image using Glide
          if(selectedItem!=null){
              if (selectedItem.getFilePath() !=null) {
                  Glide.with(context).load(selectedItem.getFilePath()).skipMemoryCache(false).into(holder.imageView);
              } else {
                  Glide.with(context).clear(holder.imageView);
              }
              // A missing value empties its label, so a recycled row keeps no other item's text.
              if (selectedItem.getQuantity() !=null) {
                  holder.qtyText.setText("Qty:"+selectedItem.getQuantity());
              } else {
                  holder.qtyText.setText("");
              }
              if (selectedItem.getVehicleName() !=null) {
                  holder.vehicleText.setText("Vehicle:"+selectedItem.getVehicleName());
              } else {
                  holder.vehicleText.setText("");
              }
              holder.imageCountText.setText("Image "+count);

          }

              // count is fixed when the row is bound, so the dialog title shows the number from
              // the last bind, while the image comes from the index read at tap time.
              holder.imageView.setOnClickListener(view -> onImageClick(holder,count,view));

    }
    private void onImageClick(UploadedFileViewHolder holder,String count,View view){
        // The index is read at tap time rather than taken from the bound position.
        int pos= holder.getAdapterPosition();
        selectedItem=items.get(pos);

        String message="Image "+count;
        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity.
        showImageDialog((Activity) context,selectedItem.getFilePath(), message,holder);

    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    class UploadedFileViewHolder extends RecyclerView.ViewHolder{

         TextView qtyText;
       ImageView imageView;
       TextView imageCountText; TextView vehicleText;
        public UploadedFileViewHolder(View itemView){
            super(itemView);
            qtyText = itemView.findViewById(R.id.tv_2);
            imageView=itemView.findViewById(R.id.imgv);
            imageCountText=itemView.findViewById(R.id.tv_1);
            vehicleText=itemView.findViewById(R.id.tv_3);
        }
    }
    /**
     * Builds a dialog with no title that spans the screen width and is as tall as its content. Its
     * window background is transparent, so only the layout's own drawing shows. The dialog closes
     * by back press, by tapping outside or through its close button.
     */
    public void showImageDialog(Activity activity, String imgurl, String msgText, UploadedFileViewHolder holder) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.imageviewlay);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        ImageView btn_close=dialog.findViewById(R.id.btn_image_close);
        TextView tv=dialog.findViewById(R.id.tv_msg_view);
        // The label passed in, such as "Image 3", is shown above the image.
        tv.setText(msgText);
        photoView=dialog.findViewById(R.id.img_photo);
        // The subsampling view loads the image from its path as a URI and lets the user pinch to
        // zoom, decoding large images in tiles.
        photoView.setImage(ImageSource.uri(imgurl));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close button only dismisses the dialog; no state in the adapter changes.
                dialog.dismiss();
            }
        });
        dialog.dismiss();
        dialog.show();
    }
}
