/*
 * Handles two broadcasts. A logs request is forwarded to the extract service along with its path
 * extra. Boot completion starts the daemon installation service unless mlogd reports the expected
 * version, and on one product it arms a repeating alarm for the flash wear level service. The
 * alarm period is first written to shared preferences under PREFS_MLOG_WL_TIME_NAME; a period of
 * zero cancels the alarm instead.
 */
package com.zalvidor.mlog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

public class MlogRequestsReciver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String getActionStr = intent.getAction();
			//------------------------------------
			// LOGS_REQUEST_INTENT
			//------------------------------------ 
			if (getActionStr.equals(context.getResources().getString(R.string.LOGS_REQUEST_INTENT))){
				Log.d( "mLog", "+MlogRequestToExtractReciver");
				// If the extra is absent, the null value is passed on to the service unchanged.
				final String logsPath = intent.getStringExtra(context.getResources().getString(R.string.EXTRA_INTENT_LOGSPATH)); //path in which to place file with all logs
					
				// Raise service
				Intent ServIntent = new Intent();
				// The service is addressed by explicit package and class names.
				ServIntent.setClassName("com.zalvidor.mlog","com.zalvidor.mlog.MlogExtractService");
				ServIntent.putExtra(context.getResources().getString(R.string.EXTRA_INTENT_LOGSPATH), logsPath);
				context.startService(ServIntent);
				
				Log.d( "mLog", "-MlogRequestToExtractReciver");
			} else if (getActionStr.equals(Intent.ACTION_BOOT_COMPLETED)) {
				//------------------------------------
				// BOOT_COMPLETED
				//------------------------------------ 
				Log.d( "mLog", "+MlogRequestsBootCompleteReciver");
				final MlogUtils mu = new MlogUtils();
				// Only checks and logs here; an incompatible daemon is not terminated on this
				// path.
				if (!mu.IsMlogdInstalled(false, true)){
					final Intent deamonIntent = new Intent();
					deamonIntent.setClassName("com.zalvidor.mlog","com.zalvidor.mlog.MlogDaemonInstallationService");
					context.startService(deamonIntent);
				}
				
				//
				// Start the Flash Wear service
				//
				if (MlogCommon.PRODUCT.equalsIgnoreCase("TC55")){
					//
					// Store the monitoring time
					//
					final SharedPreferences prefs = context.getSharedPreferences(MlogCommon.PREFS_MLOG_WL_NAME, Context.MODE_PRIVATE);
	                final int time = MlogCommon.PREFS_MLOG_WL_TIME_FIRST;
	                final SharedPreferences.Editor ed = prefs.edit();
	                ed.putInt(MlogCommon.PREFS_MLOG_WL_TIME_NAME, time);
				    ed.commit(); 
					
				    final Intent i = new Intent(context, MlogFlashWearLevelService.class);
				    // Request code 0 with the same intent yields a matching PendingIntent each
				    // boot, so cancel and setRepeating act on the same alarm.
				    final PendingIntent sender = PendingIntent.getService(context, 0, i, 0);
					final long firsttime = SystemClock.elapsedRealtime();
				    final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

				    // Schedule the alarm!
				    if (time == 0){
				    	am.cancel(sender); 
				    } else {
					    Log.i("mLog", "Arm timer for MlogFlashWearLevelService, AlarmTime = "+ Integer.toString(time) +" [Sec]");
					    // For example, time 3600 fires first 3,600,000 ms after boot handling and
					    // then every 3,600,000 ms; the multiplication is in int, so time must stay
					    // under 2,147,484 s. ELAPSED_REALTIME does not wake the device.
					    am.setRepeating(AlarmManager.ELAPSED_REALTIME, firsttime+(time*1000), time*1000, sender);
				    }
				}
				
				Log.d( "mLog", "-MlogRequestsBootCompleteReciver");
			}
	}

}
