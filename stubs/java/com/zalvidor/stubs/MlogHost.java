/*
 * STAND-IN for the parts of the device's system that Robolectric leaves undone for this app: it
 * answers the command runner's bindService with the runner stand-in, and creates and starts each
 * service the app starts (Robolectric only records startService and stopService), keeping one
 * instance per service until it is stopped, as the system does.
 */
package com.zalvidor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public final class MlogHost {
    private final Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public MlogHost(Application app) {
        this.app = app;
        Intent runner = new Intent(IPrivilegedCommandRunner.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(runner,
                new ComponentName(app, PrivilegedCommandRunnerService.class),
                Robolectric.setupService(PrivilegedCommandRunnerService.class).onBind(runner));
    }

    /** Runs the main looper and the services the app starts or stops until done holds (30 s at most). */
    public void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // an implicit bindService, answered by the bind setting above
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }
}
