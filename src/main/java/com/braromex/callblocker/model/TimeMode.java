/*
 * A named time window, kept as start and end minute counts plus an enabled switch. Only enabled
 * can change after construction, and the class can be written with Java serialization.
 */
package com.braromex.callblocker.model;

import java.io.Serializable;

public class TimeMode implements Serializable {
	
	private int id;
	private String label;
	/**
	 * TimeModeAdapter shows these counts as hours and minutes, so 545 appears as 09:05.
	 */
	private int startMinutes;
	private int endMinutes;
	private boolean enabled;
	public TimeMode(int _id, String _label, int _startMinutes, int _endMinutes, boolean _enabled){
		this.id = _id;
		this.label = _label;
		this.startMinutes = _startMinutes;
		this.endMinutes = _endMinutes;
		this.enabled = _enabled;
	}
	
	public void setEnabled(boolean _enabled){
		this.enabled = _enabled;
	}
	
	public boolean isEnabled(){
		return this.enabled;
	}
	
	public int getId(){
		return this.id;
	}
	
	public String getLabel(){
		return this.label;
	}
	
	public int getStartMinutes(){
		return this.startMinutes;
	}
	
	public int getEndMinutes(){
		return this.endMinutes;
	}
}
