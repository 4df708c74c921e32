package com.braromex.callblocker.model;

/**
 * Every field except status is fixed by the constructor. Status stays 0 until setStatus is called.
 */
public class CallEvent {
	private int status;
	private long timestamp;
	private String name;
	private long duration;
	private String number;
	
	public CallEvent(long _timestamp, String _name, String _number, long _duration){
		timestamp = _timestamp;
		name = _name;
		duration = _duration;
		number = _number;
	}
	
	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public long getTimestamp() {
		return timestamp;
	}
	
	public String getNumber(){
		return this.number;
	}

	public String getName() {
		return name;
	}
	

	public long getDuration() {
		return duration;
	}

	
}
