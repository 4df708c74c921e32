package com.braromex.callblocker.model;

/**
 * A plain holder with public fields. The strings start null and the numbers start at zero until
 * assigned.
 */
public class ContactInfo {
	public String displayName;
	public String phoneNumber;
	public String lookupKey;
	public long timesContacted;
	public boolean favorite;
}
