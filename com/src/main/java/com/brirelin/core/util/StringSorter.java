/*
 * Reports whether the first string sorts strictly before the second.
 */
package com.brirelin.core.util;

public class StringSorter implements Sortable {
   public boolean compare( Object left, Object right ) {
      return ((String) left).compareTo( (String) right) < 0;
   }
	
   
   
}
