package com.zalvidor.mlog;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

/***********************************************************************************
 * This class contains all the data common to all other classes. 				   *
 ***********************************************************************************/

public final class MlogCommon {

	public final static String	MLOG_VAR	= "06.08";
	public final static String	MLOGD_VAR	= "06.05";

	public static final String	PRODUCT			= Build.PRODUCT;
	public static final String	BOARD			= Build.BOARD;
	public static final String	HARDWARE		= Build.HARDWARE;

	public static final String	PREFS_MLOG_WL_NAME		= "MlogFWL";
	public static final String	PREFS_MLOG_WL_TIME_NAME	= "mlogFlashHealthMonitoringTime";
	public static final int		PREFS_MLOG_WL_TIME_FIRST= 10;
	public static final int		PREFS_MLOG_WL_TIME_NEXT	= 43200;

	/* Runs r on the UI thread, unless the fragment has left its activity by then. */
	public static void runOnUiThread(final Fragment fragment, final Runnable r) {
		final Activity activity = fragment.getActivity();
		if (activity != null)
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (fragment.isAdded())
						r.run();
				}
			});
	}
}
