/*
 * Reads the device call log into CallRecord objects, newest first, and adds new entries to it as
 * missed calls. Both static methods go through the Calls content provider of the given Context, so
 * the caller needs call log read and write access.
 */
package com.braromex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.braromex.callblocker.model.CallEvent;
import com.braromex.callblocker.model.CallRecord;

import java.util.ArrayList;
import java.util.List;

public class CallLogManager {

	@SuppressWarnings("deprecation")
	public static List getCallLogs(Context context) {

		// One CallRecord per call log row, kept in the cursor's newest-first order.
		List callLogList=new ArrayList();
		
		// Query the CallLog Content Provider
		    Cursor cursor = context.getContentResolver().query(
		            CallLog.Calls.CONTENT_URI,
		            null, null, null, android.provider.CallLog.Calls.DATE + " DESC");

		    
		    // Column indices are looked up once, before the loop, and each row is then read by
		    // index.
		    int number =cursor.getColumnIndex( CallLog.Calls.NUMBER );
		    cursor.getColumnIndex( CallLog.Calls.TYPE );
		    int date =cursor.getColumnIndex( CallLog.Calls.DATE);
		    int name =cursor.getColumnIndex( CallLog.Calls.CACHED_NAME);

				   
			while (cursor.moveToNext()){
			String 	callerName = cursor.getString(name);
				 String phoneNo = cursor.getString(number);
			     // DATE holds epoch milliseconds. It is read here as text and parsed back to a
			     // long for CallRecord.
			     String callTime= cursor.getString(date);
			     		
			     		CallRecord call= new CallRecord(Long.parseLong(callTime), phoneNo, callerName);
			     		
				callLogList.add(call);
			}
			cursor.close();
			
			return callLogList;


	}
	
	public static boolean insertCallLog(Context context,
			CallEvent event) {
		boolean success = true;

		
		
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, event.getNumber());
		values.put(Calls.CACHED_NAME, event.getName());
		values.put(Calls.DATE, event.getTime());
		// Each entry is stored as MISSED_TYPE whatever the event was. The event supplies only the
		// number, the cached name and the time.
		values.put(Calls.TYPE,Calls.MISSED_TYPE);
		

		// insert the entry into the call log
		context.getContentResolver().insert(Calls.CONTENT_URI, values);
	

		return success;

	}

}
