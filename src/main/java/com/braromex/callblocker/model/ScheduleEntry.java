package com.braromex.callblocker.model;

/**
 * A thread of blocked messages as stored in threadslogsms; state is 0 while it is unread. Title is
 * not set by the constructor and stays null until setTitle is called.
 */
public class ScheduleEntry {
	private long threadId;
	private long date;
	private int state;
	private int messageCount;
	private String title;
	private String snippet;
	/**
	 * The argument order differs from the field order: messageCount comes before snippet, and
	 * state comes last.
	 */
	public ScheduleEntry(long threadId, long date, int messageCount, String snippet, int state){
		this.threadId = threadId;
		this.date = date;
		this.messageCount = messageCount;
		this.snippet = snippet;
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
	
	public long getThreadId() {
		return threadId;
	}

	public long getDate() {
		return date;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getSnippet() {
		return snippet;
	}
}
