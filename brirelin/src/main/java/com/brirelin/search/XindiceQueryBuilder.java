/*
 * Builds an XPath query string from search text that holds $(AND), $(OR), $(NOT), $(ADJ) and
 * $(NEAR) markers, together with a search filter. The text is first joined into one expression.
 * The filter's xpath, made relative to the document root, then selects the compared node, and
 * asterisks choose between contains, ends-with and equality tests. Values are quoted through
 * toXPathLiteral.
 */
package com.brirelin.search;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.SearchFilter;
import com.brirelin.core.xui.SearchResult;

import java.util.StringTokenizer;

public class XindiceQueryBuilder implements QueryBuilder {
	private SearchResult _searchResult;
	private String _root;
	
	/**
	 * Constructor for XindiceQueryBuilder
	 */
	public XindiceQueryBuilder(Document document) {
		_searchResult = document.getSearchDefinition().getSearchResult();
		_root = document.getRootType().getXPathLocation();
	}
	
	/**
	 * Process the query transformation for query string with a search filter.
	 * 
	 * @param filter
	 * @param text
	 * @return - String - the embedded query text.
	 */
	public String getQuery(SearchFilter filter, String text) {
		String queryString = "";
		String query = "";
		String categoryTag = "";

		// Each '$' or '(' is its own delimiter, so "cat$(AND)dog" yields "cat" and "AND)dog",
		// giving "cat and dog"; a '(' in plain text splits it as well.
		StringTokenizer tokenizer = new StringTokenizer(text, "$(");
		while(tokenizer.hasMoreTokens()) {
			String part = tokenizer.nextToken();
			String operator = null;
			String realWord = null;
            
			boolean closeBrackets = false;
			
			if(part.startsWith("AND)")) {
				operator = " and ";
				realWord = part.substring(4, part.length());
			} else if(part.startsWith("OR)")) {
			 	operator = " or ";
				realWord = part.substring(3, part.length());
			} else if(part.startsWith("NOT)")) {
				// NOT opens a bracket that is closed after its word, so "a$(NOT)b" becomes "a and
				// not(b)".
				operator = " and not(";
				realWord = part.substring(4, part.length());
				closeBrackets = true;
			} else if(part.startsWith("ADJ)")) {
				operator = " adj ";
				realWord = part.substring(4, part.length());
			} else if(part.startsWith("NEAR)")) {
				operator = " near ";
				realWord = part.substring(5, part.length());
			} else {
				realWord = part;	
			}

			if(operator != null) {
				// append operator
				query = query + operator;
			}   

			if(realWord != null) {
				realWord = realWord.trim();
				if(closeBrackets) {
					realWord += ")";   
				}
				// append word
				query = query + realWord;   
			}
		}
	
		// With _root replaced by an empty string, root "/lib/book" and xpath "/lib/book/title"
		// leave "/title", so text "x" gives /lib/book[./title='x'].
		categoryTag = TextTools.replace(filter.getType().getDirectChildValue("xpath"), _root, "");  
		if(query.indexOf("*") >= 0) {
			// Only "*word*" (longer than one character) gives a contains test on the inner text. A
			// query that starts but does not end with an asterisk leaves the result empty, and an
			// asterisk anywhere else gives ends-with on the whole query.
			if(query.startsWith("*")) {
				if(query.length() > 1 && query.endsWith("*")) {
					queryString = _root + "[contains(." + categoryTag + "," + toXPathLiteral(query.substring(1, query.length() - 1)) + ")]";				
				}
			} else {
				queryString = _root + "[ends-with(." + categoryTag + "," + toXPathLiteral(query) + ")]";
			}	
		} else {
			queryString = _root + "[." + categoryTag + "=" + toXPathLiteral(query) + "]";
		}
		return queryString;
	}

	/**
	 * Quotes a value as an XPath string literal so that quotes in it cannot end the literal.
	 */
	private static String toXPathLiteral(String value) {
		if(value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if(value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// both quote kinds present: join single-quoted parts with quote characters
		StringBuffer literal = new StringBuffer("concat('");
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if(c == '\'') {
				literal.append("',\"'\",'");
			} else {
				literal.append(c);
			}
		}
		literal.append("')");
		return literal.toString();
	}
}
