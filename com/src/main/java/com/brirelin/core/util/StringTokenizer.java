/*
 * Splits a string into tokens by scanning a private character copy with one cursor, and can also
 * step backwards over tokens already read. Unlike the standard tokenizer, adjacent delimiters
 * yield an empty token, so "a,,b" with "," gives "a", "", "b". The superclass is built with the
 * same arguments, but the overridden methods read only this class's fields, so nextToken,
 * previousToken and countTokens share currentPosition.
 */
package com.brirelin.core.util;

import java.util.NoSuchElementException;

public class StringTokenizer extends java.util.StringTokenizer {
   /**
    * Index of the next unread character; nextToken moves it forward and previousToken moves it
    * back.
    */
   private int currentPosition = 0;
   /**
    * Lower bound for backward scans, fixed at zero.
    */
   private int minPos = 0;
   /**
    * Index of the last character, or -1 for an empty string, which makes hasMoreTokens false at
    * once.
    */
   private int maxPosition;
   private int length;
   private char[] str;
   private String delimiters;
   private boolean retTokens;
   /**
    * Returned for an empty token when delimiters are not returned.
    */
   private String emptyReturnTocken = "";

   //----------------------------------------------------------------------
   public StringTokenizer(String str) {
      this(str, " \t\n\r\f", false);
   }
   //----------------------------------------------------------------------
   public StringTokenizer(String str, String delim) {
      this(str, delim, false);
   }
   //----------------------------------------------------------------------
   public StringTokenizer( String str, String delim, boolean returnDelims ) {
      super( str, delim, returnDelims );

      this.str = str.toCharArray();
      length = this.str.length;
      maxPosition = length - 1;
      delimiters = delim;
      retTokens = returnDelims;
   }

   //----------------------------------------------------------------------
   public StringTokenizer(String str, String delim, boolean returnDelims, boolean returnNullForEmptyValues) {
      super( str, delim, returnDelims );

      this.str = str.toCharArray();
      length = this.str.length;
      maxPosition = length - 1;
      delimiters = delim;
      retTokens = returnDelims;
      // Chooses null instead of "" for the empty token between adjacent delimiters.
      if(returnNullForEmptyValues) {
          emptyReturnTocken = null;
      } else {
          emptyReturnTocken = "";
      }
   }

   //----------------------------------------------------------------------
   public int countTokens() {
      int count = 0;
      int currpos = 0;
      // Counts from the cursor without moving it: one per delimiter plus one for a final
      // undelimited segment, so "a," counts 1 and "a,,b" counts 3.
      int start = currentPosition;

      while ( start <= maxPosition ) {
         while ( (start < maxPosition) && !isDelimiter( str[ start ] ) ) {
            ++start;
         }
         ++start;
         ++count;
      }
      return count;
   }
   //----------------------------------------------------------------------
   public boolean hasMoreElements() {
      return hasMoreTokens();
   }
   //----------------------------------------------------------------------
   public boolean hasMorePreviousTokens() {
      return ( currentPosition > minPos );
   }
   //----------------------------------------------------------------------
   public boolean hasMoreTokens() {
      return( currentPosition <= maxPosition );
   }
   //----------------------------------------------------------------------
   private boolean isDelimiter(char test) {
      return delimiters.indexOf( test ) >= 0;
   }
   //----------------------------------------------------------------------
   public Object nextElement() {
      return nextToken();
   }
   //----------------------------------------------------------------------
   public String nextToken () {

      if ( currentPosition > maxPosition )
         throw new NoSuchElementException();

      int start = currentPosition;

      // Stops at a delimiter or at the last index; the last character is not tested here, so the
      // check below decides whether it belongs to the token.
      while ( (currentPosition < maxPosition) &&
              !isDelimiter( str[ currentPosition ] ) ) {
         ++currentPosition;
      }

      int end = currentPosition;
      if ( !isDelimiter( str[ currentPosition ] ) )
         end++;

      // step past the delimiter (or the last character) for the next call
      ++currentPosition;

      // With "a,,b", the second call starts on the second comma, so start and end are both 2.
      if ( start == end ) { // just an empty string
         return retTokens
                 ? String.valueOf( str[ start ] )
                 : emptyReturnTocken;
      }

      return String.valueOf( str, start, end-start );
   }
   //----------------------------------------------------------------------
   public String nextToken( String delim ) {
      // The new delimiter set stays in effect for later calls and for countTokens.
      delimiters = delim;
      return nextToken();
   }
   //----------------------------------------------------------------------
   public String previousToken() {
      // The cursor sits one past the delimiter that ended the last token, so end is that
      // delimiter's index and minus two lands on the token's last character; for "a,b,c" after
      // reading "a" and "b", the cursor is 4, end is 3 and the scan starts at 2.
      int end = currentPosition-1;
      int start;
      currentPosition -= 2;

      if ( currentPosition < minPos )
         throw new NoSuchElementException();

      while ( (currentPosition > minPos) &&
              !isDelimiter( str[ currentPosition ] ) ) {
         --currentPosition;
      }

      // The token begins at index zero, or just after a delimiter there, and the cursor is left at
      // zero.
      if ( currentPosition <= minPos ) {
         if(isDelimiter( str[ currentPosition ] )) {
            return String.valueOf( str, currentPosition+1, end-1 );
         }
         else{
            return String.valueOf( str, currentPosition, end );
         }
      }
      else {
         // Leaves the cursor on the token's first character, so the next nextToken returns this
         // same token again; in the example start becomes 2 and "b" is returned.
         start = currentPosition++;
         if (start > minPos) start++;
         if (end == start) {
            return retTokens
                   ? String.valueOf( str[ end ] )
                   : emptyReturnTocken;
         }
         return String.valueOf( str, start, end-start );
      }
   }
   //----------------------------------------------------------------------
}
