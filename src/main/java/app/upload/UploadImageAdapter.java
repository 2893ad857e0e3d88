/*
 * Shows a list of upload items as rows, each with a thumbnail loaded from the item's file path, an
 * "ImageN" label and upload and delete buttons. The upload button hands the tapped row's index,
 * quantity and item to the listener given at construction. The delete button removes the item from
 * the list and tells the RecyclerView which rows changed. The list reference is stored as given,
 * so removals also change the caller's list. selectedItem and selectedName are rewritten on every
 * bind and click, so they hold whatever row was touched last.
 */
package app.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririrex.mgl.R;

import java.util.List;

import model.UploadItem;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.UploadImageViewHolder> {
   Context context;
   List<UploadItem> items;
    /**
     * Shared by every row, not kept per row: it holds the item of the latest bind or button tap.
     */
    UploadItem selectedItem;
    private final OnImageActionListener listener;
     /**
      * Set from the quantity of the item bound most recently.
      */
     String selectedName;

    
    public UploadImageAdapter(Context context, List<UploadItem> items, OnImageActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        
    }
    @NonNull
    @Override
    public UploadImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

       
        View view= LayoutInflater.from(context)
                .inflate( R.layout.parent_upload_img_linear_layout,
                        null);
        return new UploadImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadImageViewHolder holder, int position) {
        selectedItem=items.get(position);
        // Labels count from one, so position 0 shows "Image1".
        String count= Integer.toString(position+1);
        // Load image using Glide
        if(selectedItem!=null){
            if (selectedItem.getFilePath() !=null) {
                Glide.with(context).load(selectedItem.getFilePath()).skipMemoryCache(false).into(holder.imageView);
            } else {
                // a recycled row must not keep another item's image
                Glide.with(context).clear(holder.imageView);
            }
          selectedName= selectedItem.getQuantity();
            holder.countText.setText("Image"+count);

        }
        holder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The index is read when clicked; a row being removed has none, and the tap is
               // ignored.
               int pos= holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The item is looked up again at tap time because the row may have moved since it
                // was bound.
                selectedItem=items.get(pos);
                System.out.println(pos);
                // The text passed is the quantity of the tapped row's item.
                listener.onImageAction(pos,selectedItem.getQuantity(),selectedItem);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos= holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                System.out.println(pos);
                // Removing shifts every later item down by one index.
                items.remove(pos);
                UploadImageAdapter.this.notifyItemRemoved(pos);
            // Rebinding from pos to the end renumbers the shifted labels: deleting row 1 of four
            // leaves the old third and fourth items at positions 1 and 2, which rebind as "Image2"
            // and "Image3".
            notifyItemRangeChanged(pos,items.size());
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of one row so binding does not look them up again.
     */
    class UploadImageViewHolder extends RecyclerView.ViewHolder{
        ImageView deleteButton;
        EditText qtyInput;
        ImageView imageView;
       AppCompatButton uploadButton;
        TextView countText;
        public UploadImageViewHolder(View view){
            super(view);
            qtyInput = view.findViewById(R.id.et_qty);
               uploadButton=view.findViewById(R.id.btn_uploadImg);
               countText=view.findViewById(R.id.tv_imgcount);
               deleteButton=view.findViewById(R.id.img_delete);
               imageView=view.findViewById(R.id.img_view);

        }
    }

    /**
     * Callback for the upload button; position is the adapter index at the moment of the tap.
     */
    public interface OnImageActionListener {
        void onImageAction(int position,String text, UploadItem item);
    }
}
