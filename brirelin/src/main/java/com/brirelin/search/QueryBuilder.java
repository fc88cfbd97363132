/*
 * Contract for turning a search filter and search text into a query string.
 */
package com.brirelin.search;

import com.brirelin.core.xui.SearchFilter;

public interface QueryBuilder {	
	String getQuery(SearchFilter filter, String word);
}
