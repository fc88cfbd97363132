/*
 * Static string helpers: short class names, colors to and from text, substring replacement, XML
 * escaping and $(name) substitution from a Document and then from BrireLinProperties. Others
 * tokenize, search and count chars, compare char arrays, quote, name a season from today's date,
 * read a URL into a string, write exponent numbers in plain form and parse key=value pairs after
 * PI_START_TAG. The only shared state is textToolsClass, which createColor fills through loadClass
 * the first time it logs a warning.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * TextTools is a collection of static methods for {@link String} manipulation
 */
public class TextTools {
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private TextTools() {
		super();
	}

	/**
	 * Cuts the name after its last '.', so java.util.Map$Entry gives "Map$Entry". With no '.',
	 * lastIndexOf gives -1, the cut starts at 0 and the name is kept whole.
	 */
	public static String getClassName(Class c) {
	    int len = c.getName().lastIndexOf(".")+1;
	    return c.getName().substring(len, c.getName().length());
	}

	public static String colorToHex(Color color){
	    String colorstr = new String("#");
	    // Each channel from 0 to 255 gives one or two lowercase hex digits, and a single digit is
	    // padded with '0', so Color(255, 8, 0) gives "#ff0800".
	    String str=Integer.toHexString(color.getRed());
	    if(str.length()>2){
	        new String(str.substring(0,2));
	    }
	    else if(str.length()<2)
	       colorstr+="0"+str;
	    else
	       colorstr+=str;
	    str = Integer.toHexString(color.getGreen());
	    if(str.length()>2){
	        new String(str.substring(0,2));
	    }
	    else if(str.length()<2)
	        colorstr+="0"+str;
	    else
	        colorstr+=str;
	    str=Integer.toHexString(color.getBlue());
	    if(str.length()>2){
	        new String(str.substring(0,2));
	    }
	    else if(str.length()<2)
	           colorstr+="0"+str;
	    else
	           colorstr+=str;
	    return colorstr;
	}

	/**
	 * The replace method replaces all occurrences of a substring in the input string.
	 * @return the modified string.
	 * @param input java.lang.String
	 * @param from java.lang.String
	 * @param to java.lang.String
	 */
	public static String replace(String input, String from, String to) {
		// Get the length of the substring to be replaced
		int len = from.length();
		// An empty from returns input unchanged.
		if (len == 0) {
			return input;
		}
	
		int pos = 0;
	
		StringBuffer result = new StringBuffer();
	
		while (true) {
			// Find the position of the next occurrence of the substring
			pos = input.indexOf(from);
	
			// Store the rest of the input string in the result if all occurrences 
			// of the substring are replaced
			if (pos < 0) {
				break;
			}
			
			// Else append the current substring to the result
			result.append(input.substring(0, pos));
	
			// Store the substring to replace in the result
			result.append(to);
			
			// The processed part is cut away, so the next search starts after the replacement and
			// inserted text is never searched again: replace("a.b.c", ".", "/") gives "a/b/c".
			input = input.substring(pos + len);
		}
		
		result.append(input);
		return result.toString();
	}

	/**
	 * Returns the text after the last occurrence of searchString, so substringAfter("a/b/c", "/")
	 * gives "c". If searchString is absent, input is returned. An empty searchString is found at
	 * input.length(), fails the check below, and also returns input.
	 */
	public static String substringAfter(String input,String searchString){
		int lastOccurence = input.lastIndexOf(searchString);
		int end = input.length();
		if(lastOccurence>-1&&lastOccurence<end)
			input = input.substring(lastOccurence+searchString.length(),end);
		
		return input;
	}
	
	/**
	 * The replace method replaces all occurences of a substring in a string.
	 * @param input java.lang.String
	 * @param from java.lang.String
	 * @param to java.lang.String
	 * @param identifier java.lang.String
	 * @return String
	 */
	public static String replace(String input, String from, String to, String identifier) {
		// Input is returned as is only when both are empty; if either is set, the joined search
		// text is not empty.
		if (from.length() == 0 && identifier.length() == 0) 
			return input;
		int pos = 0;
		StringBuffer result = new StringBuffer();
		// concat to add the identifier
		from = from + identifier;
		// Appending identifier to both sides replaces only occurrences of from that are followed
		// by identifier and keeps identifier in place: replace("x=1;x2", "x", "y", "=") gives
		// "y=1;x2".
		to = to + identifier;
		while (true) {
			pos = input.indexOf(from);
			if (pos < 0)
				break;
			result.append(input.substring(0, pos));
			result.append(to); // add the identifier
			input = input.substring(pos + from.length());
		}
		result.append(input);
		return result.toString();
	}

	/**
	 * These are parallel arrays: the char at index i is escaped to the entity at the same index.
	 * '&' must stay first, since escaping it after '<' would turn "&lt;" into "&amp;lt;".
	 */
	private static final String[] _globalEntityCharacters = {"&", "<", ">", "'", "\""};
	private static final String[] _globalEntityEscapeCharacters = {"&amp;", "&lt;", "&gt;","&apos;", "&quot;" };

	/**
	 * Replaces the XML special characters with their predefined entities.
	 */
	public static String replaceGlobalEntities(String inputStr) {
		if (inputStr == null) {
			return ""; 
		}		

		// Delimiters are returned as their own tokens, so each special char is escaped alone and
		// other text passes through. Null gives "", and "a<b" gives "a&lt;b".
		StringTokenizer token = new StringTokenizer(inputStr, "<>&\"'", true);
		String resultToken = "";
		while ( token.hasMoreElements() ) {
			String parsed = (String) token.nextElement(); 
			for (int i = 0; i < _globalEntityCharacters.length; i++) {
				if (parsed.indexOf(_globalEntityCharacters[i]) != -1) {
					parsed = replace(parsed, _globalEntityCharacters[i], _globalEntityEscapeCharacters[i]);
				}
			}
			resultToken = resultToken+parsed;
		}
		return resultToken;
	}
	
	/**
	 * Replaces each $(name) with the name's value from document, or from BrireLinProperties when
	 * document is null or lacks it. Names found in neither stay as $(name). Input without "$("
	 * comes back unchanged, and null gives null.
	 */
	public static String replaceGlobalUserProperties(String input, Document document) {
		String result="";
		if (input == null) {
			return null; 
		}		
		if (input.indexOf("$(") > -1) {
		// '$', '(' and ')' are delimiters that are not returned, so the result is rebuilt from the
		// text between them. "Hi $(user)!" gives the tokens "Hi ", "user" and "!", and with user
		// set to admin the result is "Hi admin!".
		StringTokenizer token = new StringTokenizer(input, "$()");	
		if (token.countTokens() > 0) {
			while (token.hasMoreTokens() ) {
				String tok = token.nextToken();
				String value= null;
				// A token counts as a placeholder when its first occurrence in input comes right
				// after "$(".
				int fDollar = input.indexOf(tok);
				if(fDollar>1 && input.substring(fDollar-2,fDollar).equals("$(")) {
					if(document!=null) 
						value = document.getUserProperty(tok);
					if(value==null)
						value = BrireLinProperties.getInstance().getUserProperty(tok);
					if(value!=null)
						result=result+value;
					else
						result=result+"$("+tok+")";
				}
				else result = result+tok;	
			}
		} else {
			result = input;
		}
		}
		// An empty result, as from "$(a)" where a resolves to an empty value, falls back to the
		// original input.
		if(result.length()==0)
			result = input;
		return result;
	}
	/**
	 * StringTokenizer skips empty tokens, so "a,,b" split on "," gives two entries. The array is
	 * sized by countTokens before reading.
	 */
	public static String[] tokenize(String value,String delim){
		StringTokenizer token = new StringTokenizer(value, delim);
		String[] tok = new String[token.countTokens()];
		int i = 0;
		while (token.hasMoreTokens() ) {
			tok[i++] = token.nextToken();
		}
		return tok;		
	}
	//search the char starting at startValue-1: towards the end if direction is 'U', otherwise towards the beginning
	public static int hasChar(String inp, int startValue, char search, char direction){
		// The search begins at index startValue-1, so hasChar("a,b,c", 3, ',', 'U') starts at 'b'
		// and returns 3. For 'U', startValue must be at least 1.
		int result = -1;
		if(direction == 'U'){
			for(int i = startValue-1; i<inp.length(); i++){
				if(inp.charAt(i)==search){
					result = i;
					break;
				}
			}
		}
		else  
			for(int i = startValue-1; i>=0; i--){
				if(inp.charAt(i)==search){
					result = i;
					break;
				}
			}
		return result;
	}
	public static String reverseText(String toReverse){
		if(toReverse == null)
			return toReverse;		
		char[] res = new char[toReverse.length()];
		for(int i = toReverse.length()-1,j=0; i>=0; i--,j++) {
			res[j] = toReverse.charAt(i);
		}
		return new String(res);
		
	}
	/**
	 * Counts search between the two positions, both ends inclusive, with negatives clamped to 0.
	 * For 'U' it runs from startValue-1 (at least 0) up to endValue, so countCharBetween("a,b,c",
	 * 1, 4, ',', 'U') gives 2; otherwise it runs down from startValue-1 to endValue. endValue must
	 * be below input length.
	 */
	public static int countCharBetween(String input, int startValue, int endValue, char search, char direction){
		int result = 0;
		if(startValue<0)
			startValue = 0;
		if(endValue<0)
			endValue = 0;
		if(direction == 'U'){
			for(int i = Math.max(startValue-1, 0); i<=endValue; i++){
				if(input.charAt(i)==search){
					result = result+1;
				}
			}
		}
		else
			for(int i = startValue-1; i>=endValue; i--){
			if(input.charAt(i)==search){
				result = result+1;
			}
		}
		return result;
	}
	/**
	 * Compares value from offset with str from str_offset; the first differing chars decide by
	 * their difference, so "abc" against "abd" gives -1. A null array sorts first, and two nulls
	 * give -1.
	 */
	public static int compareTo(char[] value, int offset, char[] str, int str_offset){
		if(value == null || str == null) {
			return value == null ? -1 : 1;
		}
		int lenCompare = value.length;
		int lenToCompare = str.length;
		int min = Math.min(lenCompare - offset, lenToCompare - str_offset);
	    int i = offset;
	    int j = str_offset;
	    
	    // Only min(remaining lengths) chars are compared. A tie is decided by the full array lengths.
	    if (i == j) {
	        // With equal offsets one index k serves both arrays.
	        for(int k = i, lim=min+i; k < lim; k++) {
	            char c1 = value[k];
	            char c2 = str[k];
	            if (c1 != c2) {
	                return c1 - c2;
	            }
	        }
	    } else {
	    	while ( min-- != 0 ) {
	            char c1 = value[i++];
	            char c2 = str[j++];
	            if (c1 != c2) {
	                return c1 - c2;
	            }
	    	}
	    }
	    return lenCompare - lenToCompare;
	}
	
	public static int compareTo(char[] value, char[] str){
		return compareTo(value, 0, str, 0);
	}
	/**
	 * Joins each element's toString with commas inside brackets: two elements give "[a,b]" and an
	 * empty array gives "[]". A null element throws.
	 */
	public static String toString(Object[] objs){
		StringBuffer result = new StringBuffer();
		result.append("[");
		for(int i = 0; i<objs.length;i++){
			result.append(objs[i].toString());
			if(i!=objs.length-1)
				result.append(",");
		}
		result.append("]");
		return result.toString();
	}
	/**
	 * Null gives two quote chars with nothing between them.
	 */
	public static String quote(String in){
		StringBuffer quoted = new StringBuffer();
		quoted.append("\"");
		if(in==null)
			quoted.append("");
		else
			quoted.append(in);
		quoted.append("\"");
		return quoted.toString();		
	}
	/**
	 * Strips the quotes only when the string starts and ends with '"'; otherwise returns it
	 * unchanged, including null.
	 */
	public static String unquote(String in){
		if(in!=null&&in.length()>0&&in.charAt(0)=='"'&&in.charAt(in.length()-1)=='"')
			return in.substring(1,in.length()-1);
		else return in;
	}
	/**
	 * Uses the current date in the default time zone. Seasons change on the 21st of March, June
	 * and September. December, and September from the 21st, fall through to the autumn name.
	 */
	public static String getSeasonSplashName() {
		final String winter = "winter", summer = "sommer", spring = "spring",
		 autumn = "automn";
		String name = null;
		GregorianCalendar now = new GregorianCalendar();
		int month = now.get(GregorianCalendar.MONTH);
		int day = now.get(GregorianCalendar.DATE);
		if (month == Calendar.JANUARY || month == Calendar.FEBRUARY)
			name = winter;
		else if (month == Calendar.APRIL || month == Calendar.MAY)
			name = spring;
		else if (month == Calendar.JULY || month == Calendar.AUGUST)
			name = summer;
		else if (month == Calendar.OCTOBER || month == Calendar.NOVEMBER)
			name = autumn;
		else if (month == Calendar.MARCH) {
			if (day < 21)
				name = winter;
			else
				name = spring;
		} else
			if (month == Calendar.JUNE) {
				if (day < 21)
					name = spring;
				else
					name = summer;
			} else
				if (month == Calendar.SEPTEMBER && day < 21)
					name = summer;
				else
					name = autumn;
		return name;
	}
	/**
	 * Caches the class passed to the logger; it stays null until createColor first warns.
	 */
	static Class textToolsClass;
	/**
	 * Parses "r,g,b". Null gives null, "" gives black, and text without a comma logs a warning and
	 * gives black. Missing parts stay 0, so "255, 128" gives (255, 128, 0). A part that is not an
	 * int throws NumberFormatException, and one outside 0 to 255 makes the Color constructor throw
	 * IllegalArgumentException.
	 */
	public static Color createColor(String rgbdeclaration) {
		int r=0;
		int g=0;
		int b=0;
		
		if(rgbdeclaration==null) {
			return null;
		} else if(rgbdeclaration.equals(""))
			return Color.BLACK;
		
		if (rgbdeclaration.indexOf(",")==-1) {
			LogRegistry.getInstance().warn(textToolsClass == null ? textToolsClass = loadClass("com.brirelin.core.util.TextTools") : textToolsClass, "wrong Color Definition for: " + rgbdeclaration);
		} else {
			StringTokenizer st = new java.util.StringTokenizer(rgbdeclaration, ",");
			if(st.hasMoreTokens()) r = new Integer(st.nextToken().trim()).intValue();
			if(st.hasMoreTokens()) g = new Integer(st.nextToken().trim()).intValue();
			if(st.hasMoreTokens()) b = new Integer(st.nextToken().trim()).intValue();
		}
		return new Color(r, g, b);
	}
	public static String getContentFromURL(URL url)throws IOException{
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
		String ret = null;
		StringBuffer result = new StringBuffer();
		try {
		// Every line gets "\n" after it, so line endings become "\n" and the result ends with one
		// even when the source did not.
		while( (ret = reader.readLine()) != null){
			result.append(ret+"\n");
		}
		} finally {
			reader.close();
		}
		return result.toString();
	}

	/**
	 * Only text containing 'e' or 'E' is changed; other text and null come back as given. The
	 * value passes through float and keeps only float precision: "1.5E3" becomes 1500.0f, then
	 * "1500.0" through BigDecimal.toPlainString. Text that is not a number throws
	 * NumberFormatException.
	 */
	public static String convertExponentialValue(String exp)throws NumberFormatException{
		if(exp!=null&&(exp.indexOf("e")>-1||exp.indexOf("E")>-1)){
			boolean negative=exp.startsWith("-");
			float tempresult=Math.abs(Float.parseFloat(exp));
			if(negative)
				tempresult=-1*tempresult;
			exp=new BigDecimal(Float.toString(tempresult)).toPlainString();
		}
		return exp;
	}
	
	public static final String PI_START_TAG="<?brirelin";
	public static final String PI_END_TAG = "?>";
	/**
	 * The text after the tag up to PI_END_TAG, or to the end when that is missing, is split on
	 * ';'. Each part is split at its first '=' and trimmed. Parts without '=' are skipped, a
	 * repeated key keeps its last value, and a null in throws.
	 */
	public static HashMap getProcessingInstruction(String in){
		HashMap result = new HashMap();
		// With no tag, indexOf gives -1 and pi_start is one below the tag length, which the next
		// check rejects. "<?brirelin a=1; b = 2?>" gives {a=1, b=2}. Only the first instruction is
		// read.
		int pi_start = in.indexOf(PI_START_TAG)+PI_START_TAG.length();
		if(pi_start>=PI_START_TAG.length()){
			String string = in.substring(pi_start, in.length());			
			int end = string.indexOf(PI_END_TAG);
			if(end>-1)
				string=string.substring(0,end);	
			StringTokenizer st = new StringTokenizer(string,";");
			String substr = null;
			String key = null;
			String value = null;
			while(st.hasMoreElements()){
				substr = st.nextToken();
				pi_start = substr.indexOf("=");
				if(pi_start<0)
					continue;
				key = substr.substring(0, pi_start).trim();
				value = substr.substring(pi_start+1,substr.length()).trim();
				result.put(key,value);
			}			
		}
	return result;
	}

	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers need no
	 * checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
}
