/*
 * Inflates activity_summary and finds its views once: a header reached through the toolbar id and
 * wrapped as a HeaderBinding, a list and a send button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.mgl.R;

/** View binding of layout activity_summary. */
public final class SummaryBinding {
    private final View rootView;
    public final HeaderBinding toolbar;
    public final RecyclerView recyclerView;
    public final Button sendButton;

    private SummaryBinding(View root) {
        rootView = root;
        toolbar = new HeaderBinding(root.findViewById(R.id.toolbar));
        recyclerView = root.findViewById(R.id.recyclerView);
        sendButton = root.findViewById(R.id.sendButton);
    }

    public static SummaryBinding inflate(LayoutInflater inflater) {
        // The root stays unattached; the caller adds getRoot() where it belongs.
        return new SummaryBinding(inflater.inflate(R.layout.activity_summary, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
