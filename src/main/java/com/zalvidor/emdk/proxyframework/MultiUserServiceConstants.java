package com.zalvidor.emdk.proxyframework;

/**
 * This class contains the constants for Android's MultiUserManager proxy service
 */
public final class MultiUserServiceConstants {

	/**
	 * Private Constructor to hide the implicit public one.
	 */
	private MultiUserServiceConstants() {
	}

	/**
	 * Value for no user logged into the device.
	 */
	public final static String NO_USER = "";

	/**
	 * Intent name for Android's MultiUserManager proxy service.
	 */
	public static final String MULTIUSER_PROXY_INTENT_NAME = "com.zalvidor.emdk.proxyframework.IMultiUserManager";

	/**
	 * The secure permission required for caller to be able to bind to proxy service.
	 */
	public static final String MULTIUSER_PROXY_PERMISSION = "com.zalvidor.emdk.proxyframework.permission.MULTIUSER_CHANGE";

	/**
	 * The intent action for when a user logs in or out.
	 */
	public static final String ACTION_MODE_CHANGE = "com.zalvidor.emdk.MultiUserManagerService.MODE_CHANGE";

	/**
	 * The name of the extra encoded as an integer that represents the mode of the change
	 */
	public static final String EXTRA_MODE = "com.zalvidor.emdk.MultiUserManagerService.MODE";

	/**
	 * The name of the extra encoded as an integer that represents the status of the change
	 */
	public static final String EXTRA_STATUS = "com.zalvidor.emdk.MultiUserManagerService.STATUS";

	/**
	 * The name of the extra encoded as a string that represents the user involved
	 */
	public static final String EXTRA_USERNAME = "com.zalvidor.emdk.MultiUserManagerService.USERNAME";

	/**
	 * Intent to broadcast when user has logged in.
	 */
	public static final String ACTION_LOGIN = "com.zalvidor.emdk.MultiUserManagerService.LOGIN";

	/**
	 * Intent to broadcast when user has logged out.
	 */
	public static final String ACTION_LOGOUT = "com.zalvidor.emdk.MultiUserManagerService.LOGOUT";

	/**
	 * Name of the Android system's MultiUserManager service.
	 */
	public static final String MULTIUSER_SYSTEM_SERVICE_NAME = "multiuser";

}
