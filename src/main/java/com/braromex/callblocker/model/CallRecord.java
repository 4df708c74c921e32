/*
 * Holds one call's time, number and name, plus a flag, with the time also formatted once as text.
 */
package com.braromex.callblocker.model;

import java.text.SimpleDateFormat;
import java.util.Comparator;

public class CallRecord {
	public long timestamp;
	public String number;
	public String name;
	public boolean flagged = false;  
	public String dateText;
	

	public CallRecord(long _timestamp, String _number, String _name) {
		this.timestamp = _timestamp;
		this.number = _number;
		this.name = _name;
		
		// The timestamp is read as epoch milliseconds and formatted only here, so dateText keeps
		// its value if timestamp is reassigned later.
		this.dateText = (new SimpleDateFormat("HH:mm:ss dd-MM-yyyy")).format((Long) _timestamp); 
	}
	
	@SuppressWarnings("rawtypes")
	public Comparator timeComparator=new Comparator(){

	    public int compareByTimestamp(CallRecord r1, CallRecord r2) {
	        return r1.timestamp < r2.timestamp ? -1 : (r1.timestamp == r2.timestamp ? 0 : 1);
	    }

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByTimestamp((CallRecord) lhs,(CallRecord) rhs);
		}
	};
}
