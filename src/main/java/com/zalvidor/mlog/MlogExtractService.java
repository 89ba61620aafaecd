/*
 * Started service that exports logs to the path given in the start intent and reports the outcome
 * in a broadcast carrying result, description and path, under extra names read from string
 * resources. A start while an export is running gets an immediate "Failure" reply with "Busy", and
 * a start with no path gets "Invalid path". Otherwise a background thread runs ExtractLogToPath,
 * broadcasts the outcome, stops the service and clears the busy flag.
 */
package com.zalvidor.mlog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MlogExtractService extends Service {

	/**
	 * Set in onStartCommand and cleared by the worker thread after it has broadcast and asked the
	 * service to stop.
	 */
	private boolean	fInProcess		= false;

	/** The service is starting, due to a call to startService() */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("mLog", "+MlogExtractService");

		final String LOGS_RESPONSE_INTENT = getResources().getString(R.string.LOGS_RESPONSE_INTENT);
		final String EXTRA_INTENT_RESULT = getResources().getString(R.string.EXTRA_INTENT_RESULT);
		final String EXTRA_INTENT_RESULTDESCRIPTION = getResources().getString(R.string.EXTRA_INTENT_RESULTDESCRIPTION);
		final String EXTRA_INTENT_LOGSPATH = getResources().getString(R.string.EXTRA_INTENT_LOGSPATH);

		int ret = START_NOT_STICKY;

		// A null intent, as on a sticky restart, gives a null path and so the "Invalid path"
		// reply.
		final String logsPath = intent == null ? null : intent.getStringExtra(getResources().getString(R.string.EXTRA_INTENT_LOGSPATH));

		if (fInProcess) {
			Log.w("mLog", "MlogExtractService busy!!!");

			final String result = "Failure";
			final String resultDescription = "Busy";

			final Intent i = new Intent();
			i.setAction(LOGS_RESPONSE_INTENT);
			i.putExtra(EXTRA_INTENT_RESULT, result);
			i.putExtra(EXTRA_INTENT_RESULTDESCRIPTION, resultDescription);
			// Every reply echoes the requested path, including this busy reply.
			i.putExtra(EXTRA_INTENT_LOGSPATH, logsPath);
			sendBroadcast(i);
		} else if (logsPath == null) {
			Log.e("mLog", "MlogExtractService logsPath in null!!!");

			final String result = "Failure";
			final String resultDescription = "Invalid path";

			final Intent i = new Intent();
			i.setAction(LOGS_RESPONSE_INTENT);
			i.putExtra(EXTRA_INTENT_RESULT, result);
			i.putExtra(EXTRA_INTENT_RESULTDESCRIPTION, resultDescription);
			i.putExtra(EXTRA_INTENT_LOGSPATH, logsPath);
			// The path extra here is null.
			sendBroadcast(i);
		} else {
			fInProcess = true;

			Log.d("mLog", "MlogExtractService run service");

			new Thread() {
				@Override public void run() {
					MlogInterface MlogCmnds = new MlogInterface();
					// Any error value other than "Failure" is reported as "Success".
					MlogResult Res = MlogCmnds.ExtractLogToPath(logsPath);

					final String result;
					final String resultDescription;
					if (Res.getErr().equals("Failure")) {
						result = "Failure";
						resultDescription = Res.getErrDsc();
					} else {
						result = "Success";
						resultDescription = "Success";
					}

					try {
						// 50 ms pause before the reply is broadcast.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						Log.i("mLog", "Thread.sleep failed");
					}

					final Intent i = new Intent();
					i.setAction(LOGS_RESPONSE_INTENT);
					i.putExtra(EXTRA_INTENT_RESULT, result);
					i.putExtra(EXTRA_INTENT_RESULTDESCRIPTION, resultDescription);
					i.putExtra(EXTRA_INTENT_LOGSPATH, logsPath);
					sendBroadcast(i);

					Intent ServIntent = new Intent();
					// Stops this service by explicit component name; the busy flag is cleared only
					// after this call.
					ServIntent.setClassName("com.zalvidor.mlog", "com.zalvidor.mlog.MlogExtractService");
					stopService(ServIntent);

					fInProcess = false;
				}
			}.start();

			// Sticky only when an export was started; both error replies return START_NOT_STICKY.
			ret = START_STICKY;
		}

		Log.d("mLog", "-MlogExtractService");

		return ret;
	}

	/** A client is binding to the service with bindService() */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("mLog", "MlogExtractService IBinder");
		// Binding is not supported; any bind request reaching here throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
