package com.braromex.callblocker.model;

/**
 * Title is not set by the constructor and stays null until setTitle is called.
 */
public class ScheduleEntry {
	private long startTime;
	private long endTime;
	private int state;
	private int repeatDays;
	private String title;
	private String description;
	/**
	 * The argument order differs from the field order: repeatDays comes before description, and
	 * state comes last.
	 */
	public ScheduleEntry(long startTime, long endTime, int repeatDays, String description, int state){
		this.startTime = startTime;
		this.endTime = endTime;
		this.repeatDays = repeatDays;
		this.description = description;
		this.state = state;
	}
	
	public int getState(){
		return state;	
	}
	
	public void setState(int s){
		state = s;
	}
	
	public void setTitle(String t){
		this.title = t;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getRepeatDays() {
		return repeatDays;
	}

	public String getDescription() {
		return description;
	}
}
