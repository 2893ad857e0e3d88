/*
 * Each create call returns a new LoadingDialog tied to the given activity.
 */
package dialog;

import android.app.Activity;

import util.LoadingDialog;

public class DialogFactory {
    public LoadingDialog create(Activity activity) {
        return new LoadingDialog(activity);
    }
}
