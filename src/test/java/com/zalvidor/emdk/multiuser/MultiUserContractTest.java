package com.zalvidor.emdk.multiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalvidor.emdk.proxyframework.MultiUserServiceConstants;
import com.zalvidor.stubs.MultiUserManagerService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller's calls marshalled by the Proxy and answered by Stub.onTransact, as across processes. */
@RunWith(RobolectricTestRunner.class)
public class MultiUserContractTest {
    private final MultiUserManagerService service = new MultiUserManagerService();
    /** The service's binder as another process sees it: no local interface, only transact. */
    private final IBinder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service.onTransact(code, data, reply, flags);
        }
    };
    private final IMultiUserManager users = IMultiUserManager.Stub.asInterface(remote);

    @Test
    public void callsCrossTheBinderBothWays() throws Exception {
        // Proves the calls go through the Proxy and not straight to the service object.
        assertFalse(users instanceof MultiUserManagerService);
        assertTrue(users.addUser("ann"));
        assertTrue(users.setUserPassword("ann", "secret"));
        assertEquals(List.of("ann"), users.getUsers());
        assertTrue(users.enableMultiUser());
        assertTrue(users.enableUser("ann"));
        assertTrue(users.getUserEnabled("ann"));
        assertTrue(users.login("ann", "secret"));
        assertEquals("ann", users.getActiveUser());
        assertTrue(users.logout());
        // Multi-user mode is still on, so getActiveUser gives NO_USER here rather than the null it
        // gives while the mode is off.
        assertEquals(MultiUserServiceConstants.NO_USER, users.getActiveUser());
    }

    @Test
    public void nullsCrossTheBinderAsNull() throws Exception {
        // A fresh service has multi-user mode off, so the answer is null, and the null string must
        // survive the Parcel.
        assertNull(users.getActiveUser());
        // A null name finds no user in the map, so the answer is false and no exception is raised.
        assertFalse(users.getUserEnabled(null));
        assertNull(IMultiUserManager.Stub.asInterface(null));
    }
}
