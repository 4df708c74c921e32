/*
 * Holds one blocked message as a fixed value: id, sender address, body, date and type are set once
 * by the constructor and read through getters, in the form the thread queries return them.
 */
package com.braromex.callblocker.model;

/**
 * One blocked message, as stored in logsmsblock; the thread it belongs to is known to the caller.
 */
public class SmsRecord {
	private long id;
	private String address;
	private String body;
	private long date;
	private int type;

	public SmsRecord(long _id, int _threadId, String _address, String _body, long _date, int _type) {
		id = _id;
		address = _address;
		body = _body;
		date = _date;
		type = _type;
	}

	public long getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getBody() {
		return body;
	}

	public long getDate() {
		return date;
	}

	public int getType() {
		return type;
	}
}
