/*
 * Wraps a non-cancelable Dialog whose only content is a ProgressBar, with guarded show and
 * dismiss.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A spinner that blocks the screen while a request runs. */
public class LoadingDialog {
    private final Activity activity;
    private final Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
    }

    public void show() {
        // Skipped for a finishing activity, so no window is added to a screen that is closing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Calling dismiss while hidden does nothing, so repeated calls are harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
