/*
 * Looks up contact names for phone numbers and strips numbers down to digits with an optional
 * leading plus. It also loads every phone row from the contacts provider into the static cache in
 * PaddyApplication. loadContacts runs each number through normalizePhoneNumber before caching, so
 * the cached items and the semicolon-joined number string use one format.
 */
package com.braromex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.braromex.callblocker.model.ContactItem;

import java.util.ArrayList;
import java.util.Collections;

public class ContactsManager {
	/**
	 * Returns the display name of the first PhoneLookup match. It returns phNumber itself when
	 * nothing matches, when the stored name is null, or when the query throws
	 * IllegalArgumentException.
	 */
	public static String getContactDisplayName(Context mContext, String phNumber) {
		Log.d("ManagerContacts", "Adding display names");
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				phNumber);
		String projection[] = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		Cursor contactLookup = null;
		// Fallback result, returned unchanged on every path that finds no usable name.
		String name = phNumber;
		try {
			contactLookup = mContext.getContentResolver().query(uri,
					projection, null, null, null);
			contactLookup.moveToFirst();

			if (contactLookup.moveToFirst()) {
				Log.d("ManagerContacts", "name: "+contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
				name = contactLookup
						.getString(contactLookup
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if (name == null) {
					name = phNumber;

					contactLookup.close();
				} else {

					contactLookup.close();
				}
				return name;
			}
		} catch (IllegalArgumentException e) {

		}
		// Reached when the cursor had no rows or the query threw. It closes the cursor if one was
		// opened.
		if (contactLookup != null)
			contactLookup.close();
		return name;
	}
	/**
	 * Keeps the digits and only a leading plus, in two passes. The first pass drops everything
	 * except digits and '+'. The second keeps '+' only if it came first, then copies the digits.
	 * Example: "+1 (555) 12+34" becomes "+155512+34", then "+15551234". Input with no digits gives
	 * "".
	 */
	public static String normalizePhoneNumber(String number) {
		StringBuilder sb = new StringBuilder();
		char chars[] = number.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (('0' <= chars[i] && chars[i] <= '9')|| chars[i] == '+') {
				sb.append(chars[i]);
			}
		}
		chars = sb.toString().toCharArray();
		sb = new StringBuilder();
		if (chars.length > 0 && chars[0] == '+') {
			sb.append(chars[0]);
		}

		for (int i = 0; i < chars.length; i++) {
			if ('0' <= chars[i] && chars[i] <= '9') {
				sb.append(chars[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the contact cache from scratch. Each phone row becomes one ContactItem, so a
	 * contact with two numbers appears twice. Returns null because the return type is Void.
	 */
	public static Void loadContacts(Context context)
 {
		ArrayList contactList = new ArrayList();
		StringBuilder numbers = new StringBuilder();
		Cursor phones = context
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						null, null, null);
		int nameFieldColumnIndex = phones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int numberFieldColumnIndex = phones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int idFieldColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);

		while (phones.moveToNext()) {
			ContactItem pojo = new ContactItem();
			pojo.name = phones.getString(nameFieldColumnIndex);
			pojo.id = phones.getLong(idFieldColumnIndex);
			Log.d("ManagerContacts", "id: "+pojo.id);
			pojo.number = normalizePhoneNumber(phones
					.getString(numberFieldColumnIndex));
			contactList.add(pojo);
			// Each number is followed by ';'. For example, "123" and "+456" give "123;+456;".
			numbers.append(pojo.number + ";");
		}

		phones.close();
		// The list is sorted with ContactItem.nameComparator, and only after the loop is the built
		// list published to PaddyApplication.
		Collections.sort(contactList, ContactItem.nameComparator);
		PaddyApplication.contactList= contactList;
		PaddyApplication.contactNumbers= numbers.toString();
		return null;

	}

}
