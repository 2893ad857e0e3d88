/*
 * Inflates activity_upload_imageview and finds, once, a linear container for images plus add and
 * show buttons, so screens use the fields directly. Unlike the other bindings here, it has no
 * header.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bririrex.mgl.R;

/** View binding of layout activity_upload_imageview. */
public final class UploadImageviewBinding {
    private final View rootView;
    public final LinearLayout imageContainer;
    public final Button addButton;
    public final Button showButton;

    private UploadImageviewBinding(View root) {
        rootView = root;
        imageContainer = root.findViewById(R.id.imageContainer);
        addButton = root.findViewById(R.id.addButton);
        showButton = root.findViewById(R.id.showButton);
    }

    public static UploadImageviewBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the caller attaches getRoot().
        return new UploadImageviewBinding(inflater.inflate(R.layout.activity_upload_imageview, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
