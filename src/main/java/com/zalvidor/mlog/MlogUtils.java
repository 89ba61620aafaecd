/*
 * Installs and checks the mlogd daemon, and converts ints to and from little-endian bytes.
 * InstallMlogd asks IsMlogdInstalled, with termination on, whether the running daemon reports
 * MlogCommon.MLOGD_VAR. If it does not, CopyMlogd writes the bundled "mlogd" asset into the app
 * data directory. RunMlogd then runs chmod 755 on it and launches it with the MLOG argument,
 * through the given privileged runner or, when that is null, through /system/bin/super. A reported
 * version of "Unknown" or empty counts as no daemon running.
 */
package com.zalvidor.mlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class MlogUtils {

	// --------------------------------------------------------- //
	// Utils //
	// --------------------------------------------------------- //

	public void copyFile(final InputStream in, final OutputStream out)
	throws IOException {
		// Copies in 1 KiB chunks until read returns -1; neither stream is closed here, so the
		// caller owns both.
		final byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	//Checks whether the running Mlog service has the expected version; optionally terminates an incompatible one
	public boolean IsMlogdInstalled(final boolean TerminateIt, final boolean fPrintMsgs) {
		boolean MlogdInstalled = false;		
		if (fPrintMsgs) Log.i("mLog", "+IsMlogdInstalled");
		final MlogInterface MlogCmnds = new MlogInterface();		
		final MlogResult mRes = MlogCmnds.GetSrvVersion();
		// An empty or "Unknown" version returns false without trying to terminate anything.
		if (!mRes.getsResult().equals("Unknown") && !mRes.getsResult().equals("")) {			
			if (mRes.getsResult().equalsIgnoreCase(MlogCommon.MLOGD_VAR)) {
				if (fPrintMsgs) Log.i("mLog", "Mlog service already installed - v"+mRes.getsResult());
				MlogdInstalled= true;
			} else if (TerminateIt) {
				Log.i("mLog", "Mlog service version incompatible - v"+mRes.getsResult());
				Log.i("mLog", "+TerminateMlogd");
				int retries=0;
				final int max_retries=2; 
				// At most two terminate attempts, each followed by 500 ms and a version check; the
				// loop breaks as soon as no version is reported.
				while (retries < max_retries) {
					MlogCmnds.TerminateMlogd();
					//wait for the service to stop reporting a version
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					final MlogResult mRes2 = MlogCmnds.GetSrvVersion();
					if (mRes2.getsResult().equals("Unknown") || mRes2.getsResult().equals("")) break;
					
					retries++;
				}
				if (retries >= max_retries) Log.e("mLog", "Can not terminate Mlog service!!!");
				Log.i("mLog", "-TerminateMlogd");
				// Returns false even when termination did not succeed, so InstallMlogd still
				// copies and launches a new daemon.
				MlogdInstalled=false; //Terminated
			}
		}

		if (fPrintMsgs) Log.i("mLog", "-IsMlogdInstalled");
		return MlogdInstalled;
	}

	private boolean CopyMlogd(final Context context, final String mlogdpath) {
		Log.i("mLog", "+CopyMlogd");
		final AssetManager assets = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open("mlogd");

			// delete old mlog service, if exists
			try {
				File fi;
				// Any old binary is deleted and an empty file is created first; an IOException
				// there returns false before anything is copied.
				fi = new File(mlogdpath);					// deleting old mlogd
				if (fi.exists()) {
					fi.delete();
				}
				fi.createNewFile();
			}
			catch (final IOException e) {
				Log.e("mLog","Exception: delete old mlogd or create new mlogd failed");
				return false;
			}
			out = new FileOutputStream(mlogdpath);
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (final Exception e) {
			Log.i("mLog", "Exception: " + e.getMessage());
			return false;
		}

		Log.i("mLog", "-CopyMlogd");
		return true;
	}

	private void RunMlogd(final Context context, final IPrivilegedCommandRunner mProxyRunner, final String mlogdpath) {
		Log.i("mLog", "+RunMlogd");
		if (mProxyRunner == null) {
			try {
				// chmod is waited for before the launch so the file is executable; the launch
				// itself is not waited on.
				Runtime.getRuntime().exec("/system/bin/super 0 /system/bin/chmod 755 "+ mlogdpath).waitFor();
			} catch (final Exception e1) {
				Log.e("mLog", "getRuntime() exception1!", e1);
			}
			try {
				Runtime.getRuntime().exec("/system/bin/super 0 " + mlogdpath + " MLOG");
			} catch (final Exception e1) {
				Log.e("mLog", "getRuntime() exception2!", e1);
			}

		} else {

			try {
				String command;
				int m;

				// The same order is kept on this path: chmod first, then the launch with the MLOG
				// argument.
				command = String.format("/system/bin/chmod 755 " + mlogdpath);
				m = mProxyRunner.execute(command);
				mProxyRunner.wait(m, 100);

				// running
				command = String.format(mlogdpath + " MLOG");
				m = mProxyRunner.execute(command);
				mProxyRunner.wait(m, 100);

			} catch (final Exception e2) {
				Log.e("mLog", "ProxyRunner() exception!", e2);
			}

		}
		Log.i("mLog", "-RunMlogd");
	}

	public void InstallMlogd(final Context context, final IPrivilegedCommandRunner mProxyRunner) {		
		//To avoid periodical reinstallation, install only if version is missing or outdated
		if (!IsMlogdInstalled(true, false)) {
			Log.i("mLog", "+InstallMlogd");			
			final String DataDir = getDataDir(context);
			final String mlogdpath = DataDir + "/mlogd";
			if (CopyMlogd(context, mlogdpath))
				RunMlogd(context, mProxyRunner, mlogdpath);
			
			Log.i("mLog", "-InstallMlogd");	
		}
		
	}

	// to switch the MSB and LSB between Java and MlogInterface format
	static int fromByteArray(final byte[] bytes) { 
		// Little-endian decode, with bytes[0] as the lowest byte. For example,
		// {0x01,0x00,0x00,0x00} gives 1. bytes[3] is not masked, so its sign sets the top bits;
		// the array needs at least 4 bytes.
		return bytes[3] << 24 | (bytes[2] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF);
	}

	// to switch the MSB and LSB between Java and MlogInterface format  
	static byte[] toByteArray(final int value) {
		// ByteBuffer writes big-endian, and swapping 0 with 3 and 1 with 2 makes it little-endian.
		// For example, 1 gives {1,0,0,0}, the inverse of fromByteArray.
		byte[] chars = ByteBuffer.allocate(4).putInt(value).array();
		// translate into Little endians format
		byte t = chars[0];
		chars[0] = chars[3];
		chars[3] = t;
		t = chars[1];
		chars[1] = chars[2];
		chars[2] = t;
		return chars;
	}  

	static String getDataDir(final Context context)
	{
		// Stays null, and is returned as null, if the package lookup throws NameNotFoundException.
		String datadir = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			datadir = packageInfo.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return datadir;
	}
	
}
