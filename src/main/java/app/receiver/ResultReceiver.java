/*
 * Wraps a binder callback in a Parcelable so a result sink can be sent to another component.
 * Writing the object lazily creates a local CallbackStub and writes its binder. Reading one back
 * turns that binder into a callback through asInterface, which gives either the local stub or a
 * proxy. Incoming results reach onResult, an empty hook for subclasses.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR
            = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final Handler handler;
    final boolean isLocal;
    ResultReceiverCallback callback;

    
    ResultReceiver(Parcel in) {
        isLocal = false;
        handler = null;
        callback = ResultReceiverCallback.ResultReceiverStub.asInterface(in.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    
    protected void onResult(int resultCode, Bundle resultData) {
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Synchronized so two concurrent writes share one stub instead of each creating their own.
        synchronized (this) {
            if (callback == null) {
                callback = new CallbackStub();
            }
            // For an instance read from a parcel, callback is the proxy, whose binder is the
            // original remote one, so re-parceling passes along the same receiver.
            dest.writeStrongBinder(callback.asBinder());
        }
    }

    // If handler is null, onResult() is called on the binder thread;
    // otherwise it runs on the thread of the handler.
    class CallbackStub extends ResultReceiverCallback.ResultReceiverStub {


        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            onResult(resultCode, resultData);
        }
    }

}
