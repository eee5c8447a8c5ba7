/*
 * Defines a Binder IPC contract with two synchronous calls, sendParams and ping. The service side
 * extends Stub and implements both calls; Stub.onTransact reads each request in the same order the
 * Proxy writes it and then calls that implementation. A client passes its IBinder to
 * Stub.asInterface and gets the object itself when it lives in the same process, or otherwise a
 * Proxy that marshals arguments into Parcels. Both sides must agree on DESCRIPTOR and on the two
 * transaction codes.
 */
package com.evravex.manager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Any change to these methods must be made on both the Stub and the Proxy side, keeping the
 * parameter order in step.
 */
public interface IConnectServiceInterface extends IInterface {

    /**
     * Sends one value of each primitive kind plus a string; the parameter order is also the order
     * on the wire.
     */
    void sendParams(int intParam, long longParam, boolean booleanParam, float floatParam, double doubleParam,
            String stringParam) throws RemoteException;

    /**
     * Takes nothing and returns nothing; it returns once the remote side has handled the call, and
     * throws RemoteException if that fails.
     */
    void ping() throws RemoteException;

    /*
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IConnectServiceInterface {

        /**
         * Written as the interface token by the Proxy and checked by enforceInterface in
         * onTransact, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.evravex.manager.aidl.IConnectServiceInterface";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // object within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IConnectServiceInterface interface,
         * generating a proxy if needed.
         */
        public static IConnectServiceInterface asInterface(IBinder obj) {
            IConnectServiceInterface icsi;

            if (obj == null) {
                icsi = null;
            } else {
                // queryLocalInterface is non-null only for a binder living in this process. The
                // call then skips marshalling; otherwise a Proxy wraps the remote binder.
                IInterface ii = obj.queryLocalInterface(DESCRIPTOR);
                if (ii != null && ii instanceof IConnectServiceInterface) {
                    icsi = (IConnectServiceInterface) ii;
                } else {
                    icsi = new Proxy(obj);
                }
            }

            return icsi;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered without
            // reading any arguments.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_sendParams: {
                    data.enforceInterface(DESCRIPTOR);
                    int intParam = data.readInt();
                    long longParam = data.readLong();
                    // A boolean travels as an int, and any non-zero value reads as true, matching
                    // the 1 or 0 the Proxy writes.
                    boolean booleanParam = data.readInt() != 0;
                    float floatParam = data.readFloat();
                    double doubleParam = data.readDouble();
                    String stringParam = data.readString();
                    // The reads above must mirror the Proxy's writes exactly (int, long, int,
                    // float, double, string); reordering either side misreads every later field.
                    this.sendParams(intParam, longParam, booleanParam, floatParam, doubleParam, stringParam);
                    // Writes the "no exception" header that the Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_ping: {
                    data.enforceInterface(DESCRIPTOR);
                    this.ping();
                    reply.writeNoException();
                    return true;
                }
            }

            // Any code not handled above goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /*
         * Remote-side proxy; its calls are synchronous.
         */
        private static class Proxy implements IConnectServiceInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendParams(int intParam, long longParam, boolean booleanParam, float floatParam,
                    double doubleParam, String stringParam) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they go back even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(intParam);
                    data.writeLong(longParam);
                    data.writeInt(booleanParam ? 1:0);
                    data.writeFloat(floatParam);
                    data.writeDouble(doubleParam);
                    data.writeString(stringParam);
                    // Flag 0 makes the call synchronous, so the caller blocks until the remote
                    // onTransact returns.
                    remote.transact(TRANSACTION_sendParams, data, reply, 0);
                    // Throws here any exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ping() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_ping, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: sendParams is +0 and ping is +1. A new
         * method needs the next free offset on both sides.
         */
        static final int TRANSACTION_sendParams = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_ping = IBinder.FIRST_CALL_TRANSACTION + 1;

    }

}
