/*
 * Defines the single one-way binder call that delivers a result code and an optional Bundle,
 * written by hand in the shape of an AIDL interface. ResultReceiverStub is the receiving side: it
 * registers its descriptor and unpacks transactions into onReceiveResult. Its Proxy is the sending
 * side and packs calls into transactions on a remote binder. ParcelUtils reads the nullable Bundle
 * using the presence flag that the proxy writes.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverCallback extends IInterface {
    /**
     * Called when a result has been received.
     *
     * @param resultCode code representing the result reported by this method.  These
     *                   codes are up to the implementer.
     * @param resultData the extended data.
     */
    void onReceiveResult(int resultCode, Bundle resultData);


    public abstract class ResultReceiverStub extends Binder implements ResultReceiverCallback {
        public ResultReceiverStub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers call it directly instead of through a proxy.
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * Cast an IBinder object into an android.support.v4.os.IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static ResultReceiverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iin instanceof ResultReceiverCallback) {
                return (ResultReceiverCallback) iin;
            }
            return new ResultReceiverCallback.ResultReceiverStub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            // Only user call codes carry the interface token; enforceInterface reads it and throws
            // if it does not match this descriptor.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
            }
            
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION : {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                
                case IBinder.FIRST_CALL_TRANSACTION :
                    // Reads the code, then the presence flag and the Bundle, in the order the
                    // proxy writes them.
                    int resultCode = data.readInt();
                    Bundle resultData = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                    this.onReceiveResult(resultCode, resultData);
                    return true;
            }
            // Other codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ResultReceiverCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            // Forwards the result to the remote binder using the layout read by onTransact().
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: transact returns without waiting for the receiver, so no reply
                    // parcel is needed.
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The remote side is gone; the result cannot be delivered.
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

        }

    }

    public static class ParcelUtils {
        private static <T> T readParcelable(
                Parcel parcel, Parcelable.Creator<T> c) {
            // A zero flag means the sender wrote no Bundle, so null is returned without reading
            // further.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }
}
