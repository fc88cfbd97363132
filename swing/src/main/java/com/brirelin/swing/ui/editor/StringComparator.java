/*
 * Orders errors by the id of their source type, descending because the arguments are swapped;
 * equal ids compare as 0.
 */
package com.brirelin.swing.ui.editor;

import java.util.Comparator;

class StringComparator implements Comparator
{

	public int compare(Object arg0, Object arg1)
	{
		com.brirelin.core.error.Error val0 = (com.brirelin.core.error.Error)arg1;
		com.brirelin.core.error.Error val1 = (com.brirelin.core.error.Error)arg0;
		String s0 = val0.getSourceType().getId();
		String s1 = val1.getSourceType().getId();
		return s0.compareTo(s1);
	}


}
