package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.StringTokenizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of TypeAhead specifically for XPath statements.
 * This implementation expects its root type to be set, by using
 * setRootType().
 * With the help of the root type, the TypePathPool suggestions
 * -entries- in the TypeAhead pool are retrieved from the corresponding types
 * of the defined XML-Schema, found in the rootType.
 */

public class TypeAheadXPathPoolImpl extends DefaultTypeAheadPoolImpl {
  /**
   * Keyed by display name. A repeated name replaces the earlier entry, so each name appears only
   * once.
   */
  Hashtable _dynamicEntries = new Hashtable();


  /**
   * '/' ends a token, so only the last step is returned. '.', '@' and ':' do not end one.
   */
  static final String TOKEN_MARKERS = " ([]);&|=,+-*/<>\"";
  static final char TYPE_PATH_MARKER = '/';
  static final String TYPE_PATH_MARKER_STRING = "/";
  static final String EMPTY_STRING = "";

  public TypeAheadXPathPoolImpl(Type rootType) {
    super();
    setRootType(rootType);
  }

  public TypeAheadXPathPoolImpl() {
    super();
  }

  /**
   * Decide if the type selected by the given expression is a complex type,
   * i.e. may have children to suggest.
   */
  boolean parentHasChilds(Type rootType, String typePathExpression) {
    // Only the first selected type is examined. A simple type counts as childless, and so does an
    // expression with no hit.
    List listType = TypePathExecuter.getInstance().processXPath(
      rootType, typePathExpression, true);
    if (listType.size() >= 1) {
      if ( ( (Type) listType.get(0)).isSimple())
        return false;
      return true;
    }
    return false;
  }

  /**
   * Decide if childTypes shall be considered as root types or if only the
   * current type chain is meant. This is decided by searching the receiving String
   * for an unclosed '[' marker.
   * If such a marker is found, the expression left of it is resolved and the
   * first selected type becomes the new root. The number of childs is not
   * evaluated from the '[]' expression.
   */
  Type resolveRootType(Type rootType, String typePathExpression, int length) {
      Type currentRootType = rootType;

    // Only the first `length` characters are scanned. With no '[' or balanced markers, the passed
    // root is returned.
    int packOffset = isIn(typePathExpression, length, '[', ']');

    if (packOffset == -1) // pack type is not set
      return currentRootType;
      else {
      // The text left of the open '[' is resolved from rootType. The first hit becomes the new
      // root; otherwise rootType is kept.
      List list = TypePathExecuter.getInstance().processXPath(rootType, typePathExpression.substring(0, packOffset), true);
      if (list.size() >= 1) {
        currentRootType = (Type) list.get(0);
      }
        return currentRootType;
      }
  }

  /**
   * register entry of given name to the dynamic pool.
   * for elements only input value (equals name!)
   */
  public void addDynamicEntry(String name) {
    // No suffixing here: adding the same name twice keeps only the last item.
    _dynamicEntries.put(name, new TypeAheadItem(name));
  }

  /**
   * Add an entry with inputValue for different visualization name
   * @param inputValue String
   */
  public void addDynamicEntry(String inputValue,String name,String info) {
    _dynamicEntries.put(name, new TypeAheadItem(inputValue,name,info));
  }

  public void addDynamicEntry(String inputValue,String name,String info,int kind) {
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
    if (completeText.equals(EMPTY_STRING))
      return completeText; // no matter what happens, end search has been already reached

    // caretPos must lie within the text length, or substring throws.
    String fragment = TextTools.reverseText(completeText.substring(0, caretPos));
      String resultString = null;
      StringTokenizer tokenizer = new StringTokenizer(fragment, TOKEN_MARKERS, false, false);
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

  /**
   * Call from suggest items when having a suggestion for a tree type containing
   * possibly multiple lists
   */
  boolean actualTypeIsList(String resolvedType) {
  	// True for any '[' or ']' in the text, e.g. "item[1]" or "item[".
  	return (resolvedType.indexOf("[list]") != -1 || resolvedType.indexOf("]") != -1 || resolvedType.indexOf("[") != -1);
  }

  Vector checkChildTypes(List listType) {
  	// Clears the shared table, so earlier pool content is discarded.
  	_dynamicEntries.clear();
    for (int i=0;i<listType.size();i++) {
      checkChildType((Type)listType.get(i));
    }
    return TreeSort.sort(toVector(_dynamicEntries),new TypeAheadItem("dummy"));
  }

  void checkChildType(Type childType) {
  	String nodeName = "";
  	nodeName = childType.getXPathLocation();
  	// Keeps the last step of the XPath location: "/a/b/c" gives "c". Without a '/', lastIndexOf is
  	// -1 and the whole location is kept.
  	nodeName = nodeName.substring(childType.getXPathLocation().lastIndexOf("/")+1);
  	// Text-only simple types are left out of the suggestions.
  	if (!isTextNode(childType)) {
  	  addDynamicEntry(nodeName,nodeName,"");
  	}
  }

  /**
   * True for simple types with simple content; these are left out of the pool.
   */
  boolean isTextNode(Type actualType) {
    // The cast is reached only for simple types, because && short-circuits.
    return  actualType.isSimple() && ( (SimpleType) actualType).isSimpleContent();
  }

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

  /**
   * Returns the text between the last quote before the caret and the caret,
   * or the whole text if there is no such quote.
   */
  static String getCompleteTypePath(String allText, int caretPos) {
    // `count("a/b` with caret 10 gives "a/b", and a quote right before the caret gives "". Without
    // a quote the whole text is returned, including anything after the caret.
    int startPos;
    for (int i = caretPos - 1; i >= 0; i--) {
      if (allText.charAt(i) == '"') {
        startPos = i + 1;
        return allText.substring(startPos,caretPos);
      }
    }
    return allText;
  }

  Vector getTypePathPool(Type typeRoot, String typePath, boolean initialPass, boolean initialWithRoot) {
    if (getRootType() == null)
      return new Vector();
    // A list root with no rows is replaced for good by its editing type via setRootType, so later
    // calls work on that type.
    if (getRootType().isList() && ((ListType)getRootType()).getList().size()==0)
    	setRootType( ((ListType)getRootType()).getEditingType());
    _dynamicEntries.clear();

    if (typePath.equals("/")) {
      // "/" offers the name of the DOM's root type, not that of typeRoot.
      String r = getRootType().getDOM().getRootType().getName();
      addDynamicEntry(r,r,"");
      return toVector(_dynamicEntries);
    }
    else {
      List listType;
      if (typePath.endsWith("/"))
        typePath = typePath+"*";
      listType = TypePathExecuter.getInstance().processXPath(
        typeRoot, typePath, true,true,initialWithRoot);
      // Hits go into the table cleared above, and repeated names collapse into one entry.
      if (listType != null && listType.size() > 0 && !typePath.trim().equalsIgnoreCase(EMPTY_STRING)) {
          for (int i=0;i<listType.size();i++) {
            checkChildType((Type)listType.get(i));
          }
          return TreeSort.sort(toVector(_dynamicEntries),new TypeAheadItem("dummy"));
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
    return (ke.getKeyCode() == KeyEvent.VK_SPACE && ke.getModifiers() == KeyEvent.CTRL_MASK);
  }

  /**
   * Return a Vector which contains TypeAheadItems of commands for
   * the current command position.
   */
  public Vector suggestItems(String actual, int caretPos) {
      return suggestXPathItems(actual, caretPos);
  }

  Vector suggestXPathItems(String actual, int caretPos) {
    Vector completionList = new Vector();

    // When a quote precedes the caret, the path is shorter than caretPos, and the clamp below
    // moves caretPos to its end. `f("ab` with caret 5 gives "ab" and caretPos 2.
    String completeTypePath = getCompleteTypePath(actual, caretPos);
    /* update to latest caret position */
    if (caretPos > completeTypePath.length())
      caretPos = completeTypePath.length();
    Type actualRootType = resolveRootType(getRootType(), completeTypePath, caretPos);
    /*******************
     * React upon Navigational Sequences of XPath Expressions
     * (e.g. *, ,.,.., children::, employees, workers
     *******************/
    // Sanity check, if we have some rootType markers
    int packOffset = isIn(completeTypePath, caretPos, '[', ']');
    String notRootTypeString = completeTypePath;
    if (packOffset != -1) {
      notRootTypeString = completeTypePath.substring(packOffset + 1, caretPos);
    }
    // Split into the path before the last '/' and the partial input after it
    String actualPartialString = getPartialInput(notRootTypeString);
    int slashes = getPartialInputStart(notRootTypeString);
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
      // No parent path entered, offer the root type
      return getTypePathPool(actualRootType, TYPE_PATH_MARKER_STRING, true, false);
    }

    // For a list root, every path not starting with ".." is evaluated from the list's editing
    // type. This replaces any context resolved from '['.
    if (getRootType().isList() && !actualLongestString.startsWith("..")) {
      // if root type is a list, then we add all subnodes of our current type for building the pool!
      actualRootType = ((ListType)getRootType()).getEditingType();
    }

    // Decide if the parent path has children to suggest
    boolean rootTypeHasChilds = parentHasChilds(actualRootType,
      actualLongestString);

    // completionList is still empty at this point, so this test always passes.
    if (completionList.size() == 0) { // no static part has been found
      if (rootTypeHasChilds) {
        // Call XPath Executer and renew the autoCompletionVector
        String navigator = null;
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
        else if (!notRootTypeString.endsWith(TYPE_PATH_MARKER_STRING) && !actualTypeIsList(navigator))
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
     // When the counts differ, the rightmost startMarker not closed by an endMarker right of it is
     // returned: "a[1]/b[c" gives 6. maxVal must not exceed the string length.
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

   /**
    * Decide if the caret is inside the quoted argument of a node function
    * call, e.g. funct("...
    */
   boolean isInXPathContext(String actual, int caretPos) {
     // Stays empty without a root type, and the method then always returns false.
     Hashtable nodeFunctionNames = new Hashtable();
     if (getRootType()!=null) {
       nodeFunctionNames =
        getRootType().getDOM().
        getController().getMathEvaluator().getNodeFunctionNames();
     }
     // The trimmed token before the '(' must be a key of nodeFunctionNames; otherwise the caret
     // counts as outside a node function argument.
     int functidx = TextTools.hasChar(actual,caretPos,')','D');
     int functidx1 = TextTools.hasChar(actual,caretPos,'(','D');
     // open '(' after the last ')' with one quote between it and the caret
     if (functidx1>functidx && TextTools.countCharBetween(actual, caretPos, functidx1, '"','D') == 1 )
       if (nodeFunctionNames.containsKey(extractLastTextTokenForPositionEvaluation(actual,functidx1).trim()))
         return true;
     return false;
   }

   /**
    * The pool is exclusive while the caret is inside a node function argument.
    */
   public boolean isExclusivePool(String actual, int caretPos) {
     return isInXPathContext(actual, caretPos);
   }

   public boolean isVisible() {
     return false;
   }

}
