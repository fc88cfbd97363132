/*
 * Holds a list of TypeAheadItem suggestions and answers completion requests against it. Pools come
 * from three sources: an XML function list, cached per URL in a static table that all instances
 * share; a Vector of names that each become an insertion with a separator; or single addEntry
 * calls. On a request, extractLastTextToken cuts out the word that ends at the caret. suggestItems
 * then returns the visible entries, in ascending sorted order, whose lowercased name starts with
 * that word.
 */
package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.URLHelper;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DefaultTypeAheadPoolImpl implements TypeAheadPool {

  Vector _entries=null;
  private Type _rootType=null;
  /**
   * Each of these characters ends a token, and the tokenizer in extractLastTextToken returns each
   * one as a token of its own.
   */
  static String TOKEN_MARKERS=" ([])" + ";" + "&" + "|" + "=" + "," + "+" + "-" + "*" + "/" + "<" + ">" + "\"";
  static final String EMPTY_STRING="";
  private static Hashtable _cachedPools=new Hashtable();
  private static String FIELD_TAG_LANGUAGE="EN";
  private static final String FIELD_TAG_FUNCTION="function";
  private static final String FIELD_TAG_NAME="Name";
  private static final String FIELD_TAG_INSERTION="Insertion";
  private static final String FIELD_TAG_CARRETPOSITION="CarretPosition";
  private static final String FIELD_TAG_DISPLAY="Display";
  private static final String FIELD_TAG_DESCRIPTION="Description";
  private String _name="Pool";

  /**
   * The cache is keyed by URL only. The first call for a URL parses it and caches the pool. Every
   * later call for that URL returns the same instance, whatever locale it passes, including a pool
   * left without entries by an IOException.
   */
  public static TypeAheadPool buildPoolModel(String url, String locale) throws XMLParseException, SAXException {
    Hashtable pool = getCachedPools();
    DefaultTypeAheadPoolImpl model = (DefaultTypeAheadPoolImpl) pool.get(url);

    if (model == null) {
      model = createPoolFromXML(url, locale);
      pool.put(url, model);
    }
    return model;
  }

  public void addEntry(String name, String insertion, String description) {
    getEntries().addElement(new TypeAheadItem(name, insertion, description));
  }

  public void addEntry(String name, String insertion, String description, int caretPostion, boolean hide) {
    getEntries().addElement(new TypeAheadItem(name, insertion, description, caretPostion, hide));
  }

  public void addEntry(TypeAheadItem entry) {
    getEntries().addElement(entry);
  }


  public void setEntries(Vector entries) {
    this._entries=entries;
  }

  /**
   * For "max" the entry inserts "max()" with caret 4, between the parentheses; no entry is hidden.
   */
  public static TypeAheadPool buildPoolModel(Vector functionNames) {
    DefaultTypeAheadPoolImpl model = new DefaultTypeAheadPoolImpl();
    for (Enumeration eFunctions = functionNames.elements(); eFunctions.hasMoreElements();) {
      String name = (String) eFunctions.nextElement();
      // add 1 as carret position because of the added parentheses, always go in the parentheses
      model.addEntry(name, name + "()", name, name.length() + 1, false);
    }
    return model;
  }

  public static TypeAheadPool buildPoolModel(Class poolImplentation, Vector functionNames) throws InstantiationException, IllegalAccessException {

    return buildPoolModel(poolImplentation, functionNames, "()");
  }

  /**
   * poolImplentation needs a no-argument constructor and must be DefaultTypeAheadPoolImpl or a
   * subclass, or the cast fails. The caret stays at name length plus one whatever the separator:
   * for "f" with "[]" it is 2, just after "[".
   */
  public static TypeAheadPool buildPoolModel(Class poolImplentation, Vector functionNames, String postSeparator) throws InstantiationException, IllegalAccessException {
    // from scratch
    DefaultTypeAheadPoolImpl model = (DefaultTypeAheadPoolImpl) poolImplentation.newInstance();

    for (Enumeration eFunctions = functionNames.elements(); eFunctions.hasMoreElements();) {
      String name = (String) eFunctions.nextElement();
      // add 1 as carret position because of the added parentheses, always go in the parentheses
      model.addEntry(name, name + postSeparator, name, name.length() + 1, false);
    }
    return model;
  }


  /**
   * Takes the first "EN" child of the root and turns each "function" element below it into a
   * visible entry from its Name, Insertion, CarretPosition and Description texts. Parse errors and
   * a non-numeric CarretPosition propagate, while an IOException is only printed. A null or empty
   * url gives an empty pool.
   */
  private static DefaultTypeAheadPoolImpl createPoolFromXML(String url, String locale) throws XMLParseException, SAXException {
    DefaultTypeAheadPoolImpl model = new DefaultTypeAheadPoolImpl();
    Document root;
    if (locale == null || locale.equals("")) {
      locale = FIELD_TAG_LANGUAGE;
    }
    if (url != null && !url.equals("")) {
      try {
        InputStream input = URLHelper.getInternalURL(url).openStream();
        try {
          root = DOMHelper.createDocument(input);
        } finally {
          input.close();
        }
        Element element = root.getDocumentElement();
        List langs = DOMHelper.getChildren(element, FIELD_TAG_LANGUAGE);
        Element language = (Element) langs.get(0);
        Element functionElement;
        NodeList functions = language.getElementsByTagName(FIELD_TAG_FUNCTION);
        for (int i = 0; i < functions.getLength(); i++) {
            functionElement = (Element) functions.item(i);
            String name = DOMHelper.getChildText(functionElement, FIELD_TAG_NAME);
            String insertion = DOMHelper.getChildText(functionElement, FIELD_TAG_INSERTION);
            String caretPosition = DOMHelper.getChildText(functionElement, FIELD_TAG_CARRETPOSITION);

            // if no caretposition is defined, put it to the end of the insertion
            int position = insertion.length() - 1;
            if (caretPosition != null) {
              position = Integer.parseInt(caretPosition);
            }
            // the display was a bit silly; if we know the description, we can reconstruct it
            // with only the function name..
            String display = DOMHelper.getChildText(functionElement, FIELD_TAG_DISPLAY);
            String description = DOMHelper.getChildText(functionElement, FIELD_TAG_DESCRIPTION);
            if (description == null) {
              description = "";
            }
            model.addEntry(name, insertion, description.trim(), position, false);
          }
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
    return model;
  }


//////////////////////////////////////////////////////////////////////////////////////////////
//////////// methods below are the methods from the interface ////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////

    /**
   * the part of the text we're interested in is right at it's front so pass it up inverted
   */
  public String extractLastTextToken(String text, int caretPosition) {

    // when the string has no elements the caret offset is 0..
    if (text.equals(EMPTY_STRING)) {
      return text;
    }
    // Reversing the text before the caret makes the first token the one that ends at the caret.
    // For "a+sin" with caret 5 the reversed text is "nis+a", the first token is "nis" and the
    // result is "sin". For "a+" with caret 2 the result is the marker "+" itself. caretPosition
    // must lie in 0..text.length() or substring throws.
    String inverse = TextTools.reverseText(text.substring(0, caretPosition));
    StringTokenizer tokenizer = new StringTokenizer(inverse, TOKEN_MARKERS, true);
    if (tokenizer.hasMoreTokens()) {
      return TextTools.reverseText(tokenizer.nextToken());
    }
    return EMPTY_STRING;
  }

  /**
   * Hidden entries are removed walking from the end, so each removal leaves the indexes still to
   * visit unchanged.
   */
  public Vector getSortedEntries(String order) {
    // never show the hidden entries
    Vector allEntries= TreeSort.sort(getEntries(), new TypeAheadItem("dummy"), order);
    for (int i=allEntries.size()-1;i>=0;i--) {
      if (((TypeAheadItem)allEntries.get(i)).isHidden()) {
        allEntries.remove(i);
      }
    }

    return allEntries;
  }

  public Vector getEntries() {
    if (_entries==null) {
      _entries=new Vector();
    }
    return _entries;
  }

  public int getSize() {
    return getEntries().size();
  }

  /**
   * The modifiers must equal CTRL_MASK exactly, so only Ctrl+Space fires; Shift+Ctrl+Space does
   * not.
   */
  public boolean isTypedKeySuggestionRaiser(KeyEvent evt) {
    char c = evt.getKeyChar();
    return (evt.getKeyCode() == KeyEvent.VK_SPACE && evt.getModifiers() == KeyEvent.CTRL_MASK);
  }

  /**
   * Filters the given list, not the pool's entries. It keeps visible items whose lowercased name
   * starts with the lowercased prefix, in list order; an empty prefix keeps every visible item.
   */
  Vector suggestBestValues(String textFromCaretReversed, List filtered) {
      Vector nameExtracted=new Vector();
      for (int i=0;i<filtered.size();i++) {
         textFromCaretReversed=textFromCaretReversed.toLowerCase();
         TypeAheadItem item = (TypeAheadItem) filtered.get(i);
         String itemName = item.getName();
         if (item.isHidden()) {
          continue;
        }
         itemName = itemName.toLowerCase();
         if (itemName.startsWith(textFromCaretReversed)) {
           nameExtracted.add(item);
         }
      }

    return nameExtracted;
  }

  /**
   * Returns the lexicographically smallest entry that starts with the given token (ignoring case).
   */
  private String suggestBestValue(String tokenToComplete) {
    String v = null;
    Enumeration elements = getEntries().elements();
    tokenToComplete = tokenToComplete.toLowerCase();
    while (elements.hasMoreElements()) {
      String value = elements.nextElement().toString();
      String valueLower = value.toLowerCase();
      if (valueLower.startsWith(tokenToComplete) && (v == null || value.compareTo(v) < 0)) {
        v = value;
      }
    }
    return v;
  }

  /**
   * The input is lowercased before extraction so the token matches lowercased names: for "x+SI"
   * with caret 4 the token is "si", matching "Sin" and "sinh". extractLastTextToken is
   * overridable, so ConstantsPool's version decides the token for that pool.
   */
  public Vector suggestItems(String inputText, int caretPosition) {
    Vector nameExtracted = new Vector();
    Enumeration elements = getSortedEntries(TreeSort.SORT_ASC).elements();
    inputText=inputText.toLowerCase();

    String textFromCaretReversed = this.extractLastTextToken(inputText,caretPosition);
    while (elements.hasMoreElements()) {
      TypeAheadItem item = (TypeAheadItem) elements.nextElement();
      String itemName = item.getName();
      if (!item.isHidden() && (itemName.toLowerCase().startsWith(textFromCaretReversed))) {
        nameExtracted.add(item);
      }
    }
    return nameExtracted;
  }


      private static Hashtable getCachedPools() {
    if (_cachedPools==null) {
        _cachedPools=new Hashtable();
    }
    return _cachedPools;
  }

  public String getName() {
    return _name;
  }

  public void setName(String poolname) {
    this._name=poolname;
  }

  public Type getRootType() {
    return _rootType;
  }

  /**
   * Sets the root type of the pool.
   * @param type
   */
  public void setRootType(Type type) {
    this._rootType=type;
  }

   /**
   * an exclusive pool may define it's *own* expressions for parsing
   */
  public boolean isExclusivePool(String fullText, int caretPosition) {
    // The base pool never claims a text as its own.
    return false;
  }

  public boolean isVisible() {
    return true;
  }
}
