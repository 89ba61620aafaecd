package com.zalvidor.mlog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public class MlogFlashWearLevelService extends Service {

	private boolean	fInProcess		= false;

	/** The service is starting, due to a call to startService() */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret = START_NOT_STICKY;
		final SharedPreferences prefs = this.getSharedPreferences(MlogCommon.PREFS_MLOG_WL_NAME, MODE_PRIVATE);
		final int curtime = prefs.getInt(MlogCommon.PREFS_MLOG_WL_TIME_NAME, MlogCommon.PREFS_MLOG_WL_TIME_FIRST);

		if (!fInProcess) {
			fInProcess = true;

			new Thread() {
				@Override public void run() {
					MlogInterface MlogCmnds = new MlogInterface();
					MlogCmnds.MonitorFWL(curtime == MlogCommon.PREFS_MLOG_WL_TIME_FIRST);

					Intent ServIntent = new Intent();
					ServIntent.setClassName("com.zalvidor.mlog", "com.zalvidor.mlog.MlogFlashWearLevelService");
					stopService(ServIntent);

					fInProcess = false;
				}
			}.start();

			ret = START_STICKY;
		}

		/* If it is the first time - change prefs and start a repeating timer with the next interval */
		if (curtime == MlogCommon.PREFS_MLOG_WL_TIME_FIRST) {
			final int time = MlogCommon.PREFS_MLOG_WL_TIME_NEXT;
			final SharedPreferences.Editor ed = prefs.edit();
			ed.putInt(MlogCommon.PREFS_MLOG_WL_TIME_NAME, time);
			ed.commit();

			Intent i = new Intent(this, MlogFlashWearLevelService.class);
			PendingIntent sender = PendingIntent.getService(this, 0, i, 0);
			long firsttime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			if (time == 0) {
				// Cancel alarm
				am.cancel(sender);
			} else {
				Log.i("mLog", "Arm timer for MlogFlashWearLevelService, AlarmTime = " + Integer.toString(time) + " [Sec]");
				// Set the alarm to start at time
				am.setRepeating(AlarmManager.ELAPSED_REALTIME, firsttime + time * 1000, time * 1000, sender);
			}
		}

		return ret;
	}

	/** A client is binding to the service with bindService() */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("mLog", "MlogFlashWearLevelService IBinder");
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
