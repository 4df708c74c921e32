/*
 * A selectable contact with a name, a number and an id; checked starts false.
 */
package com.braromex.callblocker.model;

import java.util.Comparator;

public class ContactItem {
	public String name;
	public String number;
	public long id;
	public boolean checked = false;
	public ContactItem(){}
	
	@SuppressWarnings("rawtypes")
	public static Comparator nameComparator=new Comparator(){
	    public int compareByFirstLetter(ContactItem r1, ContactItem r2) {
	        // A contact without a name sorts first.
	        char first1 = r1.name == null || r1.name.isEmpty() ? 0 : r1.name.charAt(0);
	        char first2 = r2.name == null || r2.name.isEmpty() ? 0 : r2.name.charAt(0);
	        return first1 - first2;
	    }
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByFirstLetter((ContactItem) lhs,(ContactItem) rhs);
		}
	};
}
