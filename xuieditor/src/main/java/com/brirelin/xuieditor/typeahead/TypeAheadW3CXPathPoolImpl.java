package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.util.StringTokenizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

/**
 * Implementation of TypeAhead specifically for XPath statements.
 * This variant uses W3C XPath processors.
 * This implementation expects its root element to be set, by using
 * setRootType().
 * With the help of the root element, the TypePathPool suggestions
 * -entries- in the TypeAhead pool are retrieved from the nodes found
 * below the root element.
 */

public class TypeAheadW3CXPathPoolImpl extends DefaultTypeAheadPoolImpl {
  /**
   * Entries are keyed by display name. getTypePathPool clears and refills this table on each call,
   * so getEntries reflects only the last query.
   */
  Hashtable _dynamicEntries = new Hashtable();
  Element _rootElement = null;

  static final String TOKEN_MARKERS = " ([]);&|=,+-*/<>\"";
  static final char TYPE_PATH_MARKER = '/';
  static final String TYPE_PATH_MARKER_STRING = "/";
  static final String EMPTY_STRING = "";

  public TypeAheadW3CXPathPoolImpl(Element rootElement) {
    super();
    setRootType(rootElement);
  }

  public TypeAheadW3CXPathPoolImpl() {
    super();
  }

  /**
   * Decide if the given XPath expression selects at least one node below
   * rootElement.
   */
  boolean parentHasChilds(Element rootElement, String typePathExpression) throws TransformerException {
    // True as soon as the expression selects one or more nodes; the kind of node is not checked.
    if (W3CXPathExecuterImpl.getInstance().
        processXPath(rootElement, typePathExpression).size()>=1)
        return true;
    return false;
  }

  /**
   * Decide if childTypes shall be considered as root types or if only the
   * current type chain is meant. This is decided by searching the receiving String
   * for an unclosed '[' marker.
   * If such a marker is found, the expression left of it is resolved and the
   * first selected element becomes the new root. The number of childs is not
   * evaluated from the '[]' expression.
   */
  Element resolveRootType(Element rootElement, String typePathExpression, int length) throws TransformerException {
    Element currentRootType = rootElement;
    // Only the first `length` characters are scanned. With no '[' or with balanced markers, the
    // passed root is returned unchanged.
    int packOffset = isIn(typePathExpression, length, '[', ']');
    if (packOffset == -1) // pack type is not set
      return currentRootType;
    else {
      // The text left of the open '[' is evaluated against _rootElement. For "a/b[c", offset 3
      // evaluates "a/b". With no hit, the passed root is kept.
      List result = W3CXPathExecuterImpl.getInstance().processXPath(_rootElement,
        typePathExpression.substring(0, packOffset));
      if (result.size() >= 1) {
        // The first hit must be an Element; any other node kind raises ClassCastException.
        currentRootType = (Element) result.get(0);
      }
      return currentRootType;
    }
  }

  /**
   * register entry of given name to the dynamic pool.
   * for elements only input value (equals name!)
   */
  public void addDynamicEntry(String name) {
    // A name already taken gets the first free suffix, starting at [2]. Adding "item" three times
    // stores "item", "item[2]" and "item[3]".
    int counter = 2;
    if (_dynamicEntries.containsKey(name)) {
      String baseName = name;
      do {
        name = baseName+"[" + counter + "]";
        counter += 1;
      }
      while (_dynamicEntries.containsKey(name));
    }
    _dynamicEntries.put(name, new TypeAheadItem(name));
  }

  /**
   * Add an entry with inputValue for different visualization name
   * @param inputValue String
   */
  public void addDynamicEntry(String inputValue,String name,String info) {
    // Only name is checked for collisions, but inputValue gets the same suffix. A second add of
    // "x" shown as "a" becomes "x[2]" shown as "a[2]".
    int counter = 2;
    if (_dynamicEntries.containsKey(name)) {
      String baseValue = inputValue;
      String baseName = name;
      do {
        name = baseName+"[" + counter + "]";
        inputValue = baseValue+"[" + counter + "]";
        counter += 1;
      }
      while (_dynamicEntries.containsKey(name));
    }
    _dynamicEntries.put(name, new TypeAheadItem(inputValue,name,info));
  }

  public void addDynamicEntry(String inputValue,String name,String info,int kind) {
    int counter = 2;
    if (_dynamicEntries.containsKey(name)) {
      String baseValue = inputValue;
      String baseName = name;
      do {
        name = baseName+"[" + counter + "]";
        inputValue = baseValue+"[" + counter + "]";
        counter += 1;
      }
      while (_dynamicEntries.containsKey(name));
    }
    _dynamicEntries.put(name, new TypeAheadItem(inputValue,name,info,kind,false));
  }

  /**
   * Lookup lastTokenString of the complete text delivered relative to the
   * current text position, given by caretPos - this offset value marks
   * the actual caret's position on the text.
   * <p>Any char of TOKEN_MARKERS ends the token.
   * A good (but not complete sample) for an XPath expression might be: .., @pfx:xyz, me/app/dbwerte/abz
   */
  public String extractLastTextToken(String completeText, int caretPos) {
    // caretPos must lie in 0..length, otherwise substring throws StringIndexOutOfBoundsException.
    if (completeText.equals(EMPTY_STRING))
      return completeText; // no matter what happens, end search has been already reached

    // Reversing makes the token nearest the caret the first one found. "x/ab" with caret 4
    // reverses to "ba/x"; its first token "ba" is reversed back to "ab".
    String fragment = TextTools.reverseText(completeText.substring(0, caretPos));
    String resultString = null;
    StringTokenizer tokenizer = new StringTokenizer(fragment, TOKEN_MARKERS, false, false);
    // If no token is found, the token before the caret is empty.
    if (tokenizer.hasMoreTokens()) {
      // we have found marker, which is now the end offset of any remaining string
      return TextTools.reverseText(tokenizer.nextToken());
    }
    else
      return EMPTY_STRING;
  }

  /**
   * Lookup lastTokenString of the complete text delivered relative to the
   * current text position, given by caretPos - this offset value marks
   * the actual caret's position on the text.
   * <p>Any char of TOKEN_MARKERS ends the token; the markers are returned
   * as tokens as well.
   * A good (but not complete sample) for an XPath expression might be: .., @pfx:xyz, me/app/dbwerte/abz
   */
  String extractLastTextTokenForPositionEvaluation(String completeText, int caretPos) {
    if (completeText.equals(EMPTY_STRING))
      return completeText; // no matter what happens, end search has been already reached

    String fragment = TextTools.reverseText(completeText.substring(0, caretPos));
    // Differs from extractLastTextToken only in the third tokenizer flag. With it, a marker right
    // before the caret counts as the token itself.
    StringTokenizer tokenizer = new StringTokenizer(fragment, TOKEN_MARKERS, true, false);
    if (tokenizer.hasMoreTokens()) {
      // we have found marker, which is now the end offset of any remaining string
      return TextTools.reverseText(tokenizer.nextToken());
    }
    else
      return completeText;
  }


  //---------------------------------------------------------------------------------
  // Implementation for TypeAhead-Pool

  private Vector toVector(Hashtable e) {
    Vector vect = new Vector();
    Enumeration enum1=e.elements();
    while (enum1.hasMoreElements()) {
      vect.add(enum1.nextElement());
    }
    return vect;
  }
  public Vector getEntries() {
    // A fresh Vector is sorted, so the Hashtable is never reordered.
    return TreeSort.sort(toVector(_dynamicEntries),new TypeAheadItem("dummy"),TreeSort.SORT_ASC);
  }

  /**
   * Returns the text from the last '/' on, inclusive. "a/b/cd" gives "/cd"; without a '/' the
   * whole string is returned.
   */
  String getPartialInput(String actual) {
    int startPos = -1;
    for (int i = actual.length() - 1; i >= 0; i--) {
      if (actual.charAt(i) == TYPE_PATH_MARKER) {
        startPos = i;
        break;
      }
    }
    if (startPos != -1)
      return actual.substring(startPos, actual.length());
    else
      return actual;
  }

  /**
   * Index of the last '/', e.g. 3 for "a/b/cd", or -1 if there is none.
   */
  int getPartialInputStart(String actual) {
    int startPos = -1;
    for (int i = actual.length() - 1; i >= 0; i--) {
      if (actual.charAt(i) == TYPE_PATH_MARKER) {
        startPos = i;
        break;
      }
    }
    if (startPos != -1)
      return startPos;
    else
      return -1;
  }

  private Element getRoot() {
    return _rootElement;
  }

  /**
   * Text up to the caret. A caretPos beyond the length throws StringIndexOutOfBoundsException.
   */
  static String getCompleteTypePath(String allText, int caretPos) {
    return allText.substring(0, caretPos);
  }

  Vector getTypePathPool(Element typeRoot, String typePath, boolean initialPass, boolean initialWithRoot) throws TransformerException {
    // Without a root element there is nothing to evaluate, so there are no suggestions.
    if (_rootElement == null)
      return new Vector();

    // Clearing first keeps entries of the previous query out of this result.
    _dynamicEntries.clear();

    // A lone "/" offers just the root element's name. This single-entry result is not sorted.
    if (typePath.equals("/")) {
      String r = _rootElement.getNodeName();
      addDynamicEntry(r,r,"");
      return toVector(_dynamicEntries);
    }
    else {

		List resultList;
      if (typePath.endsWith("/"))
        typePath = typePath + "*";

      // typeRoot may be the element resolved from an open '[' rather than the root element.
      resultList = W3CXPathExecuterImpl.getInstance().processXPath(
        typeRoot, typePath);

      // A blank path yields an empty Vector even if the executer returned nodes.
      if (resultList != null && resultList.size() > 0 && !typePath.trim().equalsIgnoreCase(EMPTY_STRING)) {

        _dynamicEntries.clear();
        for (int i=0;i<resultList.size();i++) {
          // Every hit must be an Element; an attribute or text node raises ClassCastException.
          Element t = (Element)resultList.get(i);
          String r = t.getNodeName();
          // Repeated names are suffixed by addDynamicEntry: three <item> children give "item",
          // "item[2]" and "item[3]".
          addDynamicEntry(r,r,"");
        }
        return TreeSort.sort(toVector(_dynamicEntries),new TypeAheadItem("dummy"),TreeSort.SORT_ASC);
      }
      else
        return new Vector();
    }
  }

  /**
   * Hook to indicate any user interaction which will trigger one or more
   * Typed parameters or commands.
   */
  public boolean isTypedKeySuggestionRaiser(KeyEvent ke) {
    // Ctrl+Space only. The mask must equal CTRL_MASK exactly, so Ctrl+Shift+Space does not match.
    return (ke.getKeyCode() == KeyEvent.VK_SPACE && ke.getModifiers() == KeyEvent.CTRL_MASK);
  }

  /**
   * Set the root element the XPath expressions are evaluated against.
   */
  public void setRootType(Element rootType) {
    _rootElement = rootType;
  }

  /**
   * Return a Vector which contains TypeAheadItems of commands for
   * the current command position.
   */
  public Vector suggestItems(String actual, int caretPos) {
    // A TransformerException is printed and turned into an empty list, so callers never receive
    // it.
    try {
      return suggestXPathItems(actual, caretPos);
    } catch (TransformerException ex) {

      ex.printStackTrace();
      return new Vector();
    }
  }

  Vector suggestXPathItems(String actual, int caretPos) throws TransformerException {
    Vector completionList = new Vector();

    String completeTypePath = getCompleteTypePath(actual, caretPos);
    /* update to latest caret position */
    if (caretPos > completeTypePath.length())
      caretPos = completeTypePath.length();
    // An unclosed '[' before the caret moves the context to the element selected by the text left
    // of it.
    Element actualRootType = resolveRootType(_rootElement, completeTypePath, caretPos);
    /*******************
     * React upon Navigational Sequences of XPath Expressions
     * (e.g. *, ,.,.., children::, employees, workers
     *******************/
    // Sanity check, if we have some rootType markers
    int packOffset = isIn(completeTypePath, completeTypePath.length(), '[', ']');
    String notRootTypeString = completeTypePath;
    if (packOffset != -1) {
      // Only the text after the open '[' is completed relative to that context: "a/b[c/d" leaves
      // "c/d".
      notRootTypeString = completeTypePath.substring(packOffset + 1, caretPos);
    }
    // Split into the path before the last '/' and the partial input after it
    String actualPartialString = getPartialInput(notRootTypeString);
    int slashes = getPartialInputStart(notRootTypeString);
    // The parent is empty for input like "/ab", which then offers only the root name.
    String actualLongestString = notRootTypeString.equals(EMPTY_STRING) ? EMPTY_STRING : ".";
    if (slashes != -1)
      actualLongestString = notRootTypeString.substring(0, slashes);
    // Care for isolated user interactions
    if (notRootTypeString.equals("."))
      return completionList;
    else if (notRootTypeString.equals("/")) {
      // fetch type path pools as child nodes from rootType
      return getTypePathPool(actualRootType, notRootTypeString, true, false);
    }
    else if (actualLongestString.equals(EMPTY_STRING)) {
      // No parent path entered, offer the root element
      return getTypePathPool(actualRootType, TYPE_PATH_MARKER_STRING, true, false);
    }

    // Decide if the parent path has children to suggest
    boolean rootTypeHasChilds = parentHasChilds(actualRootType,
      actualLongestString);

    // completionList is still empty at this point, so this test always passes.
    if (completionList.size() == 0) { // no static part has been found
      if (rootTypeHasChilds) {
        // Call XPath Executer and renew the autoCompletionVector
        String navigator = null;
        // navigator is the text after the last '/': "" for "c/", "de" for "c/de".
        if (actualPartialString.equals(TYPE_PATH_MARKER_STRING)) {
          // nothing typed after the last '/'
          navigator = EMPTY_STRING;
        }
        else
          navigator = actualPartialString.
                      substring(slashes == -1 ? 0 : 1, actualPartialString.length());
        Vector pool;
        if (actualLongestString.equals(EMPTY_STRING))
          pool = getTypePathPool(actualRootType, TYPE_PATH_MARKER_STRING, true, false);
        else if (!notRootTypeString.endsWith(TYPE_PATH_MARKER_STRING))
          pool = getTypePathPool(actualRootType, actualLongestString + '/' + '*', true, false);
        else
          pool = getTypePathPool(actualRootType, notRootTypeString, true, false);

        // get best matches
        completionList = suggestBestValues(navigator, pool);
      }
      else
        return completionList;
    }
    else
      return completionList;

    return completionList;

   }

   /**
    * Returns the position of the last unclosed startMarker before maxVal,
    * or -1 if start and end markers are balanced.
    */
   static int isIn(String anyString, int maxVal, char startMarker, char endMarker) {
     // When the counts differ, the result is the rightmost startMarker not closed by an endMarker
     // right of it: "a[1]/b[c" gives 6. Surplus endMarkers with no startMarker give -1. maxVal
     // must not exceed the string length.
     int lastOpenPos = -1;
     int startMarkerCount = 0, endMarkerCount = 0;
     for (int i = maxVal - 1; i >= 0; i--) {
       if (anyString.charAt(i) == startMarker) {
         if (lastOpenPos == -1 && startMarkerCount == endMarkerCount)
           lastOpenPos = i;
         startMarkerCount++;
       }
       else if (anyString.charAt(i) == endMarker)
         endMarkerCount++;
     }
     if (startMarkerCount != endMarkerCount)
       return lastOpenPos;
     else
       return -1; // all markers okay
   }
}
