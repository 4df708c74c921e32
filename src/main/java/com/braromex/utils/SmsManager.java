/*
 * Reads the SMS inbox into one ContactInfo per sender and labels it with a contact name when a
 * cached contact number matches. It also writes messages into the SMS provider. Name matching uses
 * the contact cache in PaddyApplication, which is loaded through ContactsManager first if it is
 * still null.
 */
package com.braromex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.braromex.callblocker.model.ContactInfo;
import com.braromex.callblocker.model.ContactItem;
import com.braromex.callblocker.model.SmsRecord;

import java.util.ArrayList;
import java.util.List;

public class SmsManager {

	/**
	 * Returns up to 50 entries, newest first, with one per distinct address. Any exception makes
	 * it return null.
	 */
	public static List getSmsInbox(Context context) {
		String SMS_URI_INBOX = "content://sms/inbox";
		List contacts;
		String array[] = { "_id", "thread_id", "address", "date", "body",
				"type" };
		try {
			Uri uri = Uri.parse(SMS_URI_INBOX);
			Cursor cur = context.getContentResolver().query(uri, array, null,
					null, "date desc");
			contacts = new ArrayList();
			int addrIndex = cur.getColumnIndex("address");
			int bodyIndex = cur.getColumnIndex("body");
			int dateIndex = cur.getColumnIndex("date");
			// Read the sms data and store it in the list
			int limitSms=0;
			while (cur.moveToNext() && limitSms < 50) {
				// String concatenation turns a null address into the text "null".
				String smsInfo = "" + cur.getString(addrIndex);

				if (PaddyApplication.contactList == null) {
					ContactsManager.loadContacts(context);
				}

				boolean isExists = false;
				int index = 0;
				for (int i = 0; i < PaddyApplication.contactList.size(); i++) {
					String numberG = ((ContactItem) PaddyApplication.contactList.get(i)).number
							.toString();

					// Matches on a suffix of the contact number, skipping length/10*2 leading
					// characters. Example: "+15551234567" has 12 characters, so 2 are skipped and
					// "5551234567" is searched for in the address. Numbers under 10 characters are
					// searched whole. The first contact in list order that matches wins.
					int no = smsInfo.indexOf(numberG.substring(
							(numberG.length() / 10 * 2), numberG.length()));

					if (no >= 0) {
						isExists = true;
						index = i;
						break;
					}

				}

				ContactInfo sms = new ContactInfo();
				sms.phoneNumber = "" + cur.getString(addrIndex);

				if (isExists) {
					sms.displayName = ((ContactItem) PaddyApplication.contactList.get(index)).name.toString();
				} else {
					sms.displayName = smsInfo;
				}
				sms.body = cur.getString(bodyIndex);
				sms.date = cur.getLong(dateIndex);

				boolean isExistList = false;

				// Rows come newest first, so only the latest message from each address is kept.
				// Later duplicates are dropped and do not count toward the 50.
				for (int j = 0; j < contacts.size(); j++) {
					String g = "" + cur.getString(addrIndex);

					if (g.equals(((ContactInfo) contacts.get(j)).phoneNumber))
						isExistList = true;
				}

				if (!isExistList) {
					limitSms++;
					contacts.add(sms);
				}
			}
			cur.close();
			return contacts;
		} catch (Exception e) {

			return null;

		}
	}

	/**
	 * Returns false if building or inserting the values throws, and true otherwise.
	 */
	public static boolean insertSms(Context context,
			SmsRecord event) {
		boolean success = true;
		try{

		// Prepare the values you are going to insert
		ContentValues values = new ContentValues();
		values.put("address", event.getAddress());
		values.put("body", event.getBody());
		values.put("date", event.getDate());
		values.put("type",event.getType());
		// insert the message into the sms provider
		context.getContentResolver().insert(Uri.parse("content://sms/"),
				values);
	
		}catch(Exception ex)
		{
			success=false;
			
		}
	

		return success;

	}
}
