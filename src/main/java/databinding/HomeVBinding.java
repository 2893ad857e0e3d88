/*
 * Inflates the home_v layout and looks up its views once: the included header, wrapped in its own
 * HeaderBinding, a vehicle spinner, a quantity field and a next button. Screens read these fields
 * instead of searching the view tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bririrex.mgl.R;

/** View binding of layout home_v. */
public final class HomeVBinding {
    private final View rootView;
    public final HeaderBinding header;
    public final Spinner vehicleSpinner;
    public final EditText quantityField;
    public final Button nextButton;

    private HomeVBinding(View root) {
        rootView = root;
        header = new HeaderBinding(root.findViewById(R.id.header));
        vehicleSpinner = root.findViewById(R.id.vehicleSpinner);
        quantityField = root.findViewById(R.id.quantityField);
        nextButton = root.findViewById(R.id.nextButton);
    }

    public static HomeVBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller must attach getRoot() itself.
        return new HomeVBinding(inflater.inflate(R.layout.home_v, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
