/*
 * Started service that binds to the privileged command runner service on every start command. Once
 * connected, it hands the runner to MlogUtils.InstallMlogd. START_STICKY asks the system to
 * restart it if it is killed. onDestroy unbinds only when bindService reported success, and onBind
 * returns null, so clients cannot bind to it.
 */
package com.zalvidor.mlog;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner;

public class MlogDaemonInstallationService extends Service {
	/**
	 * Set on connect and cleared on disconnect.
	 */
	private IPrivilegedCommandRunner mProxyRunner = null;
	private boolean fBound = false;

	/** Called when the service is created. */
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	/** Called when the service is being destroyed. */
	public void onDestroy() {
		super.onDestroy();
		unbindServices();

	}

	/** Called when a service is started. */

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command binds again with the same connection object.
		bindServices();
		return START_STICKY;
	}

	private boolean bindServices() {
		Log.d("mLog", "mLogeamonInstallationService: Connecting to Proxy service");

		// Implicit intent whose action is the runner interface's class name.
		Intent intent = new Intent(IPrivilegedCommandRunner.class.getName());
		// Records whether bindService accepted the request; onDestroy unbinds only when it did.
		fBound = bindService(intent, mProxyRunnerConnection, BIND_AUTO_CREATE);

		return fBound;
	}

	private void unbindServices() {
		if (fBound) {
			unbindService(mProxyRunnerConnection);
			Log.d("mLog", "mLogeamonInstallationService: Disconnecting from Proxy service");
		}
	}

	private ServiceConnection mProxyRunnerConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This callback runs on each connection the system reports, so installation is
			// attempted each time.
			mProxyRunner = IPrivilegedCommandRunner.Stub.asInterface(service);
			Log.d("mLog", "mLogeamonInstallationService: mProxyRunner connected");
			MlogUtils mu = new MlogUtils();
			try {
				// Any exception is printed and swallowed; the binding stays in place.
				mu.InstallMlogd(getBaseContext(), mProxyRunner);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is dropped; the binding itself stays registered.
			mProxyRunner = null;
			Log.d("mLog", "mLogeamonInstallationService: mProxyRunner disconnected");
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
