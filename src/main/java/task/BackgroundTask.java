/*
 * Subclasses split a job into blocking work and a follow-up that may touch views.
 */
package task;

import android.app.Activity;

/** Runs runInBackground() on a worker thread, then onFinished() on the activity's UI thread. */
public abstract class BackgroundTask {
    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void runInBackground();

    public abstract void onFinished();

    /**
     * Each call starts a new thread. If runInBackground throws, that thread ends and onFinished is
     * never posted.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runInBackground();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFinished();
                    }
                });
            }
        }).start();
    }
}
