/*
 * Orders types by name: compare returns true when the first name sorts after the second.
 */
package com.brirelin.core.type;

import com.brirelin.core.util.Sortable;

public class TypeNameSorter implements Sortable
{


   public boolean compare(Object o1, Object o2)
   {
     Type t1 = (Type)o1;
     Type t2 = (Type)o2;

	 return t1.getName().compareTo(t2.getName())>0;

   }

}
