/*
 * Orders AppInfo objects by descending priority for sorting. compare casts both arguments, so only
 * AppInfo elements may be sorted with it.
 */
package com.welrivia.util;

import com.welrivia.model.AppInfo;

import java.util.Comparator;

class AppInfoComparator implements Comparator {

	public int compareAppInfo(AppInfo info1, AppInfo info2){
		return info1.getPriority()>info2.getPriority() ? -1 : info1.getPriority()==info2.getPriority() ? 0 : 1;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareAppInfo((AppInfo)arg0, (AppInfo)arg1);
	}
	
}
