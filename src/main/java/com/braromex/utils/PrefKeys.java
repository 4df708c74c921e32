/*
 * Shared constants held as non-final statics: three key strings and a retry delay in milliseconds.
 */
package com.braromex.utils;

public class PrefKeys {

	public static int retryDelayMs=1000;
	public static String KEY_REGISTERED = "registered";
	public static String KEY_USER_EMAIL = "user_email";
	public static String KEY_USER_NAME = "user_name";
	
}
