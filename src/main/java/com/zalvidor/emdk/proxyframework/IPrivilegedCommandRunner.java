/*
 * Binder IPC contract of the proxy framework's privileged command runner: a client hands it a
 * command line to run with the framework's privileges and gets back an id, then may wait on that
 * id for up to a timeout. Same transport as IMultiUserManager: Stub.asInterface gives the local
 * object or a Proxy that marshals each call, and Stub.onTransact unpacks it on the service side.
 * The descriptor is the intent name clients bind with, IPrivilegedCommandRunner.class.getName().
 */
package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPrivilegedCommandRunner extends IInterface {
    /** Starts the command and returns the id to wait on. */
    public abstract int execute(String command) throws RemoteException;

    /** Waits up to timeout milliseconds for the command started under id. */
    public abstract void wait(int id, int timeout) throws RemoteException;

    public static abstract class Stub extends Binder implements IPrivilegedCommandRunner {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner";
        static final int TRANSACTION_execute = 1;
        static final int TRANSACTION_wait = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrivilegedCommandRunner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPrivilegedCommandRunner) {
                return (IPrivilegedCommandRunner) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    String command = data.readString();
                    int result = this.execute(command);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_wait: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    int timeout = data.readInt();
                    this.wait(id, timeout);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPrivilegedCommandRunner {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int execute(String command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(command);
                    mRemote.transact(Stub.TRANSACTION_execute, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void wait(int id, int timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(timeout);
                    mRemote.transact(Stub.TRANSACTION_wait, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
