/*
 * A whitelist row's id, name, number and enabled flag. Constructors without an enabled argument
 * leave it false, and the no-argument one also leaves id at 0 and both strings null. The id never
 * changes after construction, while name, number and enabled have setters.
 */
package com.braromex.callblocker.model;

public class WhitelistEntry {
	private String name;
	private String number;
	private int id;
	private boolean enabled;
	public WhitelistEntry(){}
	public WhitelistEntry(int _id, String _name, String _number){
		id = _id;
		name = _name;
		number = _number;
	}
	
	public WhitelistEntry(int _id, String _name, String _number, boolean _enabled){
		id = _id;
		name = _name;
		number = _number;
		enabled = _enabled;
	}
	
	public void setName(String _name){
		this.name = _name;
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
	
	
	public void setNumber(String _number){
		this.number = _number;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getNumber(){
		return this.number;
	}
}
