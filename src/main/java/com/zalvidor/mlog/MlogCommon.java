package com.zalvidor.mlog;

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
}
