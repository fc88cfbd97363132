/*
 * Pads or cuts strings to a fixed width, replaces substrings, counts digits, finds text without
 * regard to case, and turns control characters into spaces or NULs. The String form of format
 * handles the cut case itself and hands padding to the StringBuffer form. That form appends to the
 * caller's buffer, so several fields can be laid out in one buffer. Every method is static and
 * keeps no state.
 */
package com.brirelin.core.util;

public class StringUtils {
	
    /**
     * A null value counts as "". When the value is at least length long it is cut: left alignment
     * keeps the first length chars and right alignment keeps the last, so format(false, ' ', 3,
     * "abcdef") gives "def". A negative length makes substring throw.
     */
    public static String format(boolean leftAlign, char fillChar, int length, String value) {
    	if (value == null) {
    		value = "";
    	}
        int valueLength = value.length();
        if (valueLength >= length) {
            return leftAlign 
            			? value.substring(0, length)
            			: value.substring(valueLength - length);
        } else {
        	StringBuffer buf = new StringBuffer(length);
            format(leftAlign, fillChar, length, value, buf);
            return buf.toString();
        }
    }
	
    /**
     * Appends to buf the value cut as in the String form, or the value plus fill on the side given
     * by leftAlign. For example, format(false, '0', 5, "42", buf) appends "00042".
     */
    public static void format(boolean leftAlign, char fillChar, int length, String value, StringBuffer buf) {
    	if (value == null) {
    		value = "";
    	}
        int valueLength = value.length();
        if (valueLength >= length) {
            buf.append(leftAlign 
    				? value.substring(0, length)
    				: value.substring(valueLength - length));
        } else {
            if (leftAlign) {
                buf.append(value);
            }
            // Spaces and zeros are appended in chunks of 32, 16 and 8 and then a tail of 0 to 7. A
            // fillLength of 45 takes 32, skips 16, takes 8 and ends in case 5, and a tail of 0
            // matches no case.
            int fillLength = length - valueLength;
            if (fillChar == ' ') {
                // for ' ' char use static String to optimize 
                while (fillLength > 31) {
                    buf.append("                                ");  
                    fillLength -= 32; 
                } 
                if (fillLength > 15) {
                    buf.append("                ");  
                    fillLength -= 16; 
                }
                if (fillLength > 7) {
                    buf.append("        "); 
                    fillLength -= 8;
                }  
                switch (fillLength) {
	                case 1: buf.append(' '); break;
	                case 2: buf.append("  "); break;
	                case 3: buf.append("   "); break;
	                case 4: buf.append("    "); break;
	                case 5: buf.append("     "); break;
	                case 6: buf.append("      "); break;
	                case 7: buf.append("       "); break;
	            }
            } else 
                if (fillChar == '0') {
                   // for '0' char use static String to optimize 
                   while (fillLength > 31) {
                       buf.append("00000000000000000000000000000000");  
                       fillLength -= 32; 
                   } 
                   if (fillLength > 15) {
                   	buf.append("0000000000000000");  
                   	fillLength -= 16; 
                   }
                   if (fillLength > 7) {
                   	buf.append("00000000"); 
                   	fillLength -= 8;
                   }  
                   switch (fillLength) {
	                    case 1: buf.append('0'); break;
	                    case 2: buf.append("00"); break;
	                    case 3: buf.append("000"); break;
	                    case 4: buf.append("0000"); break;
	                    case 5: buf.append("00000"); break;
	                    case 6: buf.append("000000"); break;
	                    case 7: buf.append("0000000"); break;
                   }
            } else {
                for (;fillLength > 0; --fillLength) {
                    buf.append(fillChar);
                }
            }
            // For right alignment the fill goes first, so the value is added only after it.
            if (!leftAlign) {
                buf.append(value);
            }
        }
    }
    
    /**
     * An empty aFrom returns aInput unchanged, and a null aFrom or aTo throws on length().
     */
    public static String replace(String aInput, String aFrom, String aTo){
        int i = 0;
        
        int lenFrom = aFrom.length();
        int lenTo = aTo.length();
        int k=0;
        
        
        if(lenFrom>0){
        
                // the initial capacity is only a hint and must not be negative
                StringBuffer newString = new StringBuffer(Math.max(0, aInput.length()+2*(lenTo-lenFrom)));
                
                i=0;
                while((k=aInput.indexOf(aFrom,i))!=-1){
                    newString.append(aInput.substring(i,k));
                    newString.append(aTo);
                    // The search resumes after the match, so matches never overlap and inserted
                    // text is not searched again: replace("aaa", "aa", "b") gives "ba".
                    i = k+lenFrom;
                }
                newString.append(aInput.substring(i));
                aInput = newString.toString();                
        }
        return aInput;
    }
    
    /* 
     * This function is used to get the number of digits in the given string.
     * "abc2" --> should return 1
     */
    public static int numberOfDigits(String str) {
        int counter = 0;
        int len = str.length();
        for (int i = 0; i<len; i++) {
            // Character.isDigit also counts non-ASCII Unicode digits, and a null str throws.
            if (Character.isDigit(str.charAt(i))) {
                counter++;
            }
        }
        return counter;
    } 
    
    /**
     * Works like String.indexOf(String, int) but ignores case. A start past the end gives the
     * length for an empty pattern and -1 otherwise, a negative start is treated as 0, and an empty
     * pattern is found at the start.
     */
    public static int indexOfIgnoreCase(String inputStr, String forStr, int startFrom) {
        char [] tar = null;
        int leng = inputStr.length();
        if (startFrom >= leng) {
            if (forStr.length() == 0) {
                return leng;
            } else {
                return -1;
            }
        }
        tar = forStr.toCharArray();
        if (startFrom < 0) {
            startFrom = 0;
        }
        if (tar.length == 0) {
            return startFrom;
        }
        char first = Character.toUpperCase(tar[0]);
        char firstLower = Character.toLowerCase(tar[0]);
        // This is the last index at which a match still fits. A pattern longer than the input
        // makes it negative, so the loop is skipped and -1 is returned.
        int max = (leng - tar.length);
        
        int i;
        for (i = startFrom; i <= max; i++) {
            
            // Both case mappings are tried, since some characters compare equal under only one of
            // them.
            if ((Character.toUpperCase(inputStr.charAt(i)) == first) 
            || (Character.toLowerCase(inputStr.charAt(i)) == firstLower)) {
                int j = i, k = 0;
                // k is incremented before use, so the first char, already checked, is skipped. A
                // mismatch leaves k below tar.length and a full match leaves it equal. For
                // example, indexOfIgnoreCase("Hello World", "WORLD", 0) gives 6.
                charter : while (++k < tar.length) {                       
                
                    if (!((Character.toUpperCase(inputStr.charAt(k + j)) ==
                    	  Character.toUpperCase(tar[k]))
                    || (Character.toLowerCase(inputStr.charAt(k + j)) 
                    	== Character.toLowerCase(tar[k])))) {
                        break charter;
                    }
                }
                if (k == tar.length) {
                    return i;
                }
            }
        }          
        return -1;
    } 
    
    /**
     * This method is used to remove the special chars
     * from the given string. But it will be better
     * to use call the same from outside
     * 
     * @param str
     * @param includeSpace
     * @return String
     */
    public static String removeSpecialChars(String str, boolean includeSpace) {
    	// Control chars become spaces first, so with includeSpace true they end up as NULs
    	// together with the original spaces: a tab and a space in the input both come out as NUL.
    	String parsed = "";
    	parsed = removeSpecialChars(str);
    	
    	if (includeSpace) {
    		parsed = removeSpaceChars(parsed);    		
    	}    	
    	str = parsed;    	
    	return str;
    }
    
	/** 
	 * This method is used to replace the ASCII control characters 
	 * 0x01 to 0x1F with a "space" separator.
	 * 
	 * @param str - String
	 * @return str - String
	 */
	public static String removeSpecialChars(String str) {
		// NUL (0x0) is not in the list, so the NULs made by removeSpaceChars survive another pass.
		// A null str throws.
		return 	str.replace((char)0x1, ' ').replace((char)0x2, ' ').replace((char)0x3, ' ')
				.replace((char)0x4, ' ').replace((char)0x5, ' ').replace((char)0x6, ' ')
				.replace((char)0x7, ' ').replace((char)0x8, ' ').replace((char)0x9, ' ')
				.replace((char)0xA, ' ').replace((char)0xB, ' ').replace((char)0xC, ' ')
				.replace((char)0xD, ' ').replace((char)0xE, ' ').replace((char)0xF, ' ')
				.replace((char)0x10, ' ').replace((char)0x11, ' ').replace((char)0x12, ' ')
				.replace((char)0x13, ' ').replace((char)0x14, ' ').replace((char)0x15, ' ')
				.replace((char)0x16, ' ').replace((char)0x17, ' ').replace((char)0x18, ' ')
				.replace((char)0x19, ' ').replace((char)0x1A, ' ').replace((char)0x1B, ' ')
				.replace((char)0x1C, ' ').replace((char)0x1D, ' ').replace((char)0x1E, ' ')
				.replace((char)0x1F, ' ');
	}
	
	/** 
	 * This method is used to replace each "space" separator
	 * with the ASCII NUL character (\0).
	 *  
	 * @param str - String
	 * @return str - String
	 */
	public static String removeSpaceChars(String str) {
		// Only the plain space U+0020 is replaced; tabs and other whitespace are kept.
		return 	str.replace(' ', '\0');
	}
}
