/*
 * Binder plumbing for a one-method callback that reports a job result as a Bundle and an int. Stub
 * is the receiving side: it unpacks incoming parcels and calls onResult. Stub.Proxy is the sending
 * side: it packs the same fields in the same order and sends them over the remote binder without
 * waiting for a reply. The descriptor string must match on both sides, or enforceInterface rejects
 * the call.
 */
package com.firebase.jobdispatcher;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with a single call, onResult, sent as the first call transaction.
 */
public interface IJobCallback extends IInterface {

    public static abstract class Stub extends Binder implements IJobCallback {
        public Stub() {
            // Registers this object under the descriptor, so a queryLocalInterface lookup in the
            // same process returns it directly instead of a proxy.
            attachInterface(this, "com.firebase.jobdispatcher.IJobCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.FIRST_CALL_TRANSACTION) {
                data.enforceInterface("com.firebase.jobdispatcher.IJobCallback");
                // Reads a presence flag first: nonzero means a Bundle follows and zero gives null;
                // the trailing int is the result.
                onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt());
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Interface descriptor query
                reply.writeString("com.firebase.jobdispatcher.IJobCallback");
                return true;
            }
        }

        public static class Proxy implements IJobCallback {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(Bundle bundle, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.firebase.jobdispatcher.IJobCallback");
                    // This is the presence flag that Stub reads before the Bundle; this proxy
                    // always sends one.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    data.writeInt(result);
                    // One-way call, no reply parcel
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Parcels come from a pool, so the obtained one is handed back even if
                    // transact throws.
                    data.recycle();
                }
            }
        }
    }

    void onResult(Bundle bundle, int result) throws RemoteException;
}
