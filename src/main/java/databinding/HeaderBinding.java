package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bririrex.mgl.R;

/** View binding of layout header, included by the internal consumption screens. */
public final class HeaderBinding {
    public final Button backButton;
    public final TextView subtitle;
    public final TextView extraView;

    HeaderBinding(View root) {
        backButton = root.findViewById(R.id.backButton);
        subtitle = root.findViewById(R.id.subtitle);
        extraView = root.findViewById(R.id.extraView);
    }
}
