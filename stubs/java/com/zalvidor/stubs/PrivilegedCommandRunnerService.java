/*
 * STAND-IN for the proxy framework's privileged command runner service (bound by the intent
 * com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner). Its binder runs each command on
 * this machine: a /system/bin/ tool stands for this machine's own one, found on the PATH. A
 * command that keeps running, such as the daemon, runs on until this JVM ends.
 */
package com.zalvidor.stubs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PrivilegedCommandRunnerService extends Service {
    private static final Map<Integer, Process> PROCESSES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> PROCESSES.values().forEach(Process::destroy)));
    }

    private final IPrivilegedCommandRunner.Stub binder = new IPrivilegedCommandRunner.Stub() {
        @Override
        public int execute(String command) throws RemoteException {
            String[] args = command.trim().split(" +");
            if (args[0].startsWith("/system/bin/")) {
                args[0] = args[0].substring("/system/bin/".length());
            }
            try {
                Process process = new ProcessBuilder(args)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.INHERIT)
                        .start();
                int id = NEXT_ID.getAndIncrement();
                PROCESSES.put(id, process);
                return id;
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void wait(int id, int timeout) throws RemoteException {
            Process process = PROCESSES.get(id);
            if (process == null) {
                throw new RemoteException("no command " + id);
            }
            try {
                if (process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                    PROCESSES.remove(id);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
