/*
 * Static lookups of device facts: model, Android release, first Google account, app package name,
 * memory and running packages, plus a check whether a package is installed. Most of them catch
 * every exception and fall back to a default such as an empty string or an empty list, so callers
 * get a value rather than an error.
 */
package com.welrivia.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

	private static Account getGoogleAccount(AccountManager manager) {
		Account[] accounts = manager.getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0] : null;
	}

	public static String getDeviceModel() {
		String result = "";
		try {
			result = android.os.Build.MODEL;

		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Returns the first Google account's name, or null when there is none. The preset text is
	 * returned only if the lookup throws.
	 */
	public static String getAccountName(Context context){
		String result = "no account register";
		try {
			Account account =  getGoogleAccount(AccountManager.get(context));
			result = account != null ? account.name : null;
		} catch (Exception ex) {
		}
		
		return result;
	}

	/**
	 * Any package the package manager knows counts as installed; only NameNotFoundException gives
	 * false.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getAndroidVersion() {
		String result = "";
		try {
			result = String.valueOf(android.os.Build.VERSION.RELEASE);
		} catch (Exception e) {
		}
		return result;
	}

	public static String getAppPackageName(Context context) {
		return context.getApplicationContext().getPackageName();
	}

	/**
	 * Total memory in bytes is divided by 1e9 and printed as a double, so 2,000,000,000 bytes
	 * gives "2.0". The result is empty on failure.
	 */
	public static String getTotalMemory(Context context) {
		String result = "";
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);//--*---possible null pointers
			double b = mi.totalMem;
			b = b / 1000000000;
			result = Double.toString(b);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same scale as getTotalMemory, but uses the memory currently available.
	 */
	public static String getAvailableMemory(Context context) {
		String result = "";
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);
			double b = mi.availMem;
			b = b / 1000000000;
			result = Double.toString(b);
		} catch (Exception ex) {
		}
		return result;
	}

	public static List getRunningPackages(Context context) {
		List result = new ArrayList();

		try {
			PackageManager pm = context.getPackageManager();

			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = manager
					.getRunningAppProcesses();
			// Each process name is looked up as a package name. Processes whose name is not a
			// package fail the lookup and are skipped.
			for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
				try {
					result.add(pm.getPackageInfo(procInfo.processName, 0));
				} catch (Exception ex) {

				}
			}
		} catch (Exception ex) {

		}
		return result;
	}
}
