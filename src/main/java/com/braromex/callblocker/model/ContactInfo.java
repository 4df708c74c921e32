package com.braromex.callblocker.model;

/**
 * One sender's latest inbox message, with the sender's contact name, and whether the user checked
 * it. The strings start null and the numbers start at zero until assigned.
 */
public class ContactInfo {
	public String displayName;
	public String phoneNumber;
	public String body;
	public long date;
	public boolean checked;
}
