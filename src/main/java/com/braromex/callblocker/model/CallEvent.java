package com.braromex.callblocker.model;

/**
 * A blocked call as stored in logcallblock: its row id, name, number and time. Every field except
 * callCount is fixed by the constructor. callCount stays 0 until setCallCount is called.
 */
public class CallEvent {
	private int callCount;
	private long id;
	private String name;
	private long time;
	private String number;
	
	public CallEvent(long _id, String _name, String _number, long _time){
		id = _id;
		name = _name;
		time = _time;
		number = _number;
	}
	
	public int getCallCount() {
		return callCount;
	}


	public void setCallCount(int callCount) {
		this.callCount = callCount;
	}


	public long getId() {
		return id;
	}
	
	public String getNumber(){
		return this.number;
	}

	public String getName() {
		return name;
	}
	

	public long getTime() {
		return time;
	}

	
}
