/*
 * Inflates the image_u layout and finds its views once: the included header as a HeaderBinding,
 * vehicle and quantity text views, a list, and add and submit buttons. Because the constructor is
 * private, inflate is the only way to build one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.mgl.R;

/** View binding of layout image_u. */
public final class ImageUBinding {
    private final View rootView;
    public final HeaderBinding header;
    public final TextView vehicleField;
    public final TextView qtyField;
    public final RecyclerView recyclerView;
    public final Button addButton;
    public final Button submitButton;

    private ImageUBinding(View root) {
        rootView = root;
        header = new HeaderBinding(root.findViewById(R.id.header));
        vehicleField = root.findViewById(R.id.vehicleField);
        qtyField = root.findViewById(R.id.qtyField);
        recyclerView = root.findViewById(R.id.recyclerView);
        addButton = root.findViewById(R.id.addButton);
        submitButton = root.findViewById(R.id.submitButton);
    }

    public static ImageUBinding inflate(LayoutInflater inflater) {
        // No parent is passed and nothing is attached; the caller adds getRoot() to a window or
        // parent.
        return new ImageUBinding(inflater.inflate(R.layout.image_u, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
