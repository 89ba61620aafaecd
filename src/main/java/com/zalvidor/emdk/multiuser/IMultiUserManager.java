/*
 * Defines a Binder IPC contract for managing device users (adding, deleting, enabling and
 * disabling users, setting passwords, logging in and out, and granting or checking admin rights)
 * and both ends of its transport. A client calls Stub.asInterface on an IBinder and gets either
 * the service object itself, when it lives in the same process, or a Proxy that packs each call's
 * arguments into a Parcel and sends them with a numbered transaction code. On the service side,
 * Stub.onTransact matches that code, unpacks the arguments in the same order, calls the abstract
 * method a subclass implements, and writes a status header followed by the result. Both sides must
 * agree on the descriptor string, every transaction number, and the exact order and type of each
 * value written, or calls fail or read the wrong data.
 */
package com.zalvidor.emdk.multiuser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method is a blocking call that may cross a process boundary, which is why each one
 * declares RemoteException; booleans travel over the wire as an int that is 1 for true and 0 for
 * false.
 */
public abstract interface IMultiUserManager extends IInterface {
    public abstract boolean addUser(String userName) throws RemoteException;

    public abstract boolean deleteUser(String userName) throws RemoteException;

    /**
     * The list travels through Parcel.writeStringList and createStringArrayList, so a null list
     * returned by the service arrives as null at the caller rather than as an empty list.
     */
    public abstract List<String> getUsers() throws RemoteException;

    public abstract boolean getUserEnabled(String userName) throws RemoteException;

    public abstract boolean enableUser(String userName) throws RemoteException;

    public abstract boolean disableUser(String userName) throws RemoteException;

    public abstract boolean setUserPassword(String userName, String pwd) throws RemoteException;

    public abstract boolean setEncryptedPassword(String userName, String pwd) throws RemoteException;

    public abstract boolean enableAdminPermission(String userName) throws RemoteException;

    public abstract boolean disableAdminPermission(String userName) throws RemoteException;

    public abstract boolean enableMultiUser() throws RemoteException;

    public abstract boolean disableMultiUser() throws RemoteException;

    /**
     * A null returned by the service is carried through writeString and readString and reaches the
     * caller as null.
     */
    public abstract String getActiveUser() throws RemoteException;

    public abstract boolean isMultiUserEnabled() throws RemoteException;

    /**
     * Unlike setUserPassword, this takes no user name; the old password is always written before
     * the new one, and the Stub reads them back in that same order.
     */
    public abstract boolean setPassword(String oldPassword, String newPassword) throws RemoteException;

    public abstract boolean login(String userName, String pwd) throws RemoteException;

    public abstract boolean logout() throws RemoteException;

    public abstract boolean cachedLogin(String userName, String pwd) throws RemoteException;

    public abstract boolean hasAdminPermission() throws RemoteException;

    public abstract boolean userHasAdminPermission(String userName) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it, implements the interface methods,
     * and hands the instance out as an IBinder; the nested Proxy is the matching client side.
     */
    public static abstract class Stub extends Binder implements IMultiUserManager {
        /**
         * Written as the first item of every request and checked by enforceInterface on arrival,
         * so a Parcel built for a different interface is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.zalvidor.emdk.multiuser.IMultiUserManager";
        /**
         * The codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and Stub and Proxy
         * share them; renumbering any of them breaks callers built against the old numbers, since
         * a stale code would run a different method or fall through to the superclass.
         */
        static final int TRANSACTION_addUser = 1;
        static final int TRANSACTION_deleteUser = 2;
        static final int TRANSACTION_getUsers = 3;
        static final int TRANSACTION_getUserEnabled = 4;
        static final int TRANSACTION_enableUser = 5;
        static final int TRANSACTION_disableUser = 6;
        static final int TRANSACTION_setUserPassword = 7;
        static final int TRANSACTION_setEncryptedPassword = 8;
        static final int TRANSACTION_enableAdminPermission = 9;
        static final int TRANSACTION_disableAdminPermission = 10;
        static final int TRANSACTION_enableMultiUser = 11;
        static final int TRANSACTION_disableMultiUser = 12;
        static final int TRANSACTION_getActiveUser = 13;
        static final int TRANSACTION_isMultiUserEnabled = 14;
        static final int TRANSACTION_setPassword = 15;
        static final int TRANSACTION_login = 16;
        static final int TRANSACTION_logout = 17;
        static final int TRANSACTION_cachedLogin = 18;
        static final int TRANSACTION_hasAdminPermission = 19;
        static final int TRANSACTION_userHasAdminPermission = 20;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zalvidor.emdk.multiuser.IMultiUserManager interface,
         * generating a proxy if needed.
         */
        public static IMultiUserManager asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder, for example before a service connection completes, yields null
                // rather than a Proxy, so callers must check the result.
                return null;
            }
            // A non-null answer means the binder is a local Stub, so calls go straight to the Java
            // object with no Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMultiUserManager) {
                return (IMultiUserManager) iin;
            }
            // The binder belongs to another process, so every call is wrapped in a Proxy that
            // marshals it through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the Binder, so the object handed to clients is this instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads arguments in the order the matching Proxy method wrote them, calls
            // the local implementation, then writes a no-exception header and the result;
            // returning true tells the Binder framework the code was handled.
            switch (code) {
                // Answers the framework's interface query with the descriptor; this case reads no
                // interface token because the query does not send one.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addUser: {
                    // Consumes and checks the interface token that Proxy wrote first; a mismatch
                    // throws SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.addUser(userName);
                    // The header must come before the result, because Proxy calls readException
                    // first and only then reads the int.
                    reply.writeNoException();
                    // Booleans are encoded as 1 or 0; Proxy treats any non-zero int as true.
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.deleteUser(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    // This transaction carries no arguments after the interface token.
                    List<String> result = this.getUsers();
                    reply.writeNoException();
                    // Writes a count followed by each string, or -1 for a null list, which
                    // Proxy.getUsers decodes with createStringArrayList.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getUserEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.getUserEnabled(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_enableUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.enableUser(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disableUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.disableUser(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setUserPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    // userName is read before pwd; swapping either these reads or the Proxy writes
                    // would silently pass the password as the user name.
                    String userName = data.readString();
                    String pwd = data.readString();
                    boolean result = this.setUserPassword(userName, pwd);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEncryptedPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    String pwd = data.readString();
                    // Gets the same two-string layout as setUserPassword, but dispatches to a
                    // separate method, so the service side decides how the two differ.
                    boolean result = this.setEncryptedPassword(userName, pwd);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_enableAdminPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.enableAdminPermission(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disableAdminPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.disableAdminPermission(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_enableMultiUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // The multi-user switches take no arguments and reply with only the boolean.
                    boolean result = this.enableMultiUser();
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disableMultiUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.disableMultiUser();
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getActiveUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getActiveUser();
                    reply.writeNoException();
                    // The active user name goes back as a possibly null string, matching
                    // readString in Proxy.getActiveUser.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isMultiUserEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isMultiUserEnabled();
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    // The old password is read first, matching the write order in
                    // Proxy.setPassword.
                    String oldPassword = data.readString();
                    String newPassword = data.readString();
                    boolean result = this.setPassword(oldPassword, newPassword);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    String pwd = data.readString();
                    // login and cachedLogin share the same layout of user name then password and
                    // differ only in which implementation method they call.
                    boolean result = this.login(userName, pwd);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.logout();
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cachedLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    String pwd = data.readString();
                    boolean result = this.cachedLogin(userName, pwd);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasAdminPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no user name, unlike userHasAdminPermission, so the check applies to
                    // whatever the service considers the current context.
                    boolean result = this.hasAdminPermission();
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_userHasAdminPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    String userName = data.readString();
                    boolean result = this.userHasAdminPermission(userName);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
            // returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process; each method
         * builds a request Parcel, performs a synchronous transact, and decodes the reply.
         */
        private static class Proxy implements IMultiUserManager {
            /**
             * The remote service binder; every call is sent through it and it is never reassigned
             * after construction.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this, so passing the result back to
                // asInterface yields an equivalent Proxy.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                // The same descriptor that each request writes as its interface token.
                return DESCRIPTOR;
            }

            @Override
            public boolean addUser(String userName) throws RemoteException {
                // Both Parcels are taken from the platform pool and must be returned with recycle,
                // which the finally block does even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // This starting value is never returned: either readInt replaces it or an
                // exception leaves the method.
                boolean result = true;
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    // Flags of 0 make this a two-way call that blocks until the service replies;
                    // if the service process has died, transact throws a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_addUser, data, reply, 0);
                    // Reads the status header the Stub wrote; if the service recorded an
                    // exception, it is rethrown here and the result is never read.
                    reply.readException();
                    // Any non-zero int counts as true, which covers the Stub's 1 or 0 encoding.
                    result = (reply.readInt() != 0);
                } finally {
                    // After recycle neither Parcel may be touched, so the result has to be pulled
                    // out before the finally block runs.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean deleteUser(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_deleteUser, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getUsers() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // No initial value is needed, because the return is reached only after
                // createStringArrayList has assigned it.
                List<String> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUsers, data, reply, 0);
                    reply.readException();
                    // Rebuilds a new ArrayList from the count and strings, or returns null when
                    // the service wrote a null list.
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean getUserEnabled(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Every single-user query and toggle sends exactly one string after the token,
                    // the user name, which may be null.
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_getUserEnabled, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean enableUser(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_enableUser, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean disableUser(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_disableUser, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean setUserPassword(String userName, String pwd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    // The password follows the user name, mirroring the two reads in the Stub's
                    // setUserPassword case.
                    data.writeString(pwd);
                    mRemote.transact(Stub.TRANSACTION_setUserPassword, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean setEncryptedPassword(String userName, String pwd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    // Sends the password string as given, with no processing on this side, in the
                    // same slot as setUserPassword.
                    data.writeString(pwd);
                    mRemote.transact(Stub.TRANSACTION_setEncryptedPassword, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean enableAdminPermission(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_enableAdminPermission, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean disableAdminPermission(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_disableAdminPermission, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean enableMultiUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the reply holds the status header and one
                    // int.
                    mRemote.transact(Stub.TRANSACTION_enableMultiUser, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean disableMultiUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disableMultiUser, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getActiveUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getActiveUser, data, reply, 0);
                    reply.readException();
                    // Reads back the string the service wrote, which may be null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isMultiUserEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMultiUserEnabled, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean setPassword(String oldPassword, String newPassword) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // oldPassword goes first and newPassword second; the Stub reads them in that
                    // order.
                    data.writeString(oldPassword);
                    data.writeString(newPassword);
                    mRemote.transact(Stub.TRANSACTION_setPassword, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean login(String userName, String pwd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The user name and password are written as plain strings in this order,
                    // matching the Stub's login case.
                    data.writeString(userName);
                    data.writeString(pwd);
                    mRemote.transact(Stub.TRANSACTION_login, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean logout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A no-argument call like enableMultiUser; the boolean comes entirely from the
                    // service's reply.
                    mRemote.transact(Stub.TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean cachedLogin(String userName, String pwd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    data.writeString(pwd);
                    // Uses its own transaction code, 18, though its layout matches login, so the
                    // service can handle the two calls differently.
                    mRemote.transact(Stub.TRANSACTION_cachedLogin, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean hasAdminPermission() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends no user name, so the answer depends only on the service's own state at
                    // the time of the call.
                    mRemote.transact(Stub.TRANSACTION_hasAdminPermission, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean userHasAdminPermission(String userName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the user whose admin right is being asked about; the reply is the same
                    // 1 or 0 int as every other boolean call.
                    data.writeString(userName);
                    mRemote.transact(Stub.TRANSACTION_userHasAdminPermission, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
