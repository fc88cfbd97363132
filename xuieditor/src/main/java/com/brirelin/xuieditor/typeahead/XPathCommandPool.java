package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.util.TextTools;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

/**
 * Pool of XPath operators and functions. It extends the
 * DefaultTypeAheadPoolImpl and is raised by the key-combo CTRL-M.
 * Whatever content is provided, gets its pool.
 */
public class XPathCommandPool extends DefaultTypeAheadPoolImpl {
  /**
   * One instance shared by all callers. It is created, and its entries added, on the first
   * getXPathCommandPool call.
   */
  private static XPathCommandPool _xpathCommandPool = null;

  public XPathCommandPool() {
    super();
  }

  /**
   * Look after CTRL-M and vote for pool
   */
  public boolean isTypedKeySuggestionRaiser(KeyEvent ke) {
    // Extra modifiers still match, because only isControlDown is tested.
    return ke.getKeyCode() == KeyEvent.VK_M && ke.isControlDown();
  }

  /**
   * Returns the token before the caret, or an empty string if the caret
   * directly follows a token marker.
   */
  public String extractLastTextToken(String completeText, int caretPos) {
    if (completeText.equals(""))
      return completeText; // no matter what happens, end search has been already reached
    String fragment = TextTools.reverseText(completeText.substring(0, caretPos));
    // java.util.StringTokenizer with returnDelims true, so a marker right before the caret becomes
    // the first token.
    StringTokenizer tokenizer = new StringTokenizer(fragment, TOKEN_MARKERS, true);
    // For non-empty text a token always exists, so the token is empty only when caretPos is 0.
    if (tokenizer.hasMoreTokens()) {
      // we have found marker, which is now the end offset of any remaining string
      String s = tokenizer.nextToken();
      // A caret right after a marker has no word to complete, so an empty string is returned.
      if (s.length() == 1 && TOKEN_MARKERS.indexOf(s.charAt(0)) != -1)
        return "";
      return TextTools.reverseText(s).trim();
    }
    else
      return EMPTY_STRING;
  }

  public static TypeAheadPool getXPathCommandPool() {
    if (_xpathCommandPool == null) {
      _xpathCommandPool = new XPathCommandPool();
      // The first argument is the bare word; function entries carry "()" in the second.
      _xpathCommandPool.addEntry("+","+","");
      _xpathCommandPool.addEntry("-","-","");
      _xpathCommandPool.addEntry("*","*","");
      _xpathCommandPool.addEntry("div","div","");
      _xpathCommandPool.addEntry("mod","mod","");
      _xpathCommandPool.addEntry("=","=","");
      _xpathCommandPool.addEntry("!=","!=","");
      _xpathCommandPool.addEntry("<","<","");
      _xpathCommandPool.addEntry("<=","<=","");
      _xpathCommandPool.addEntry(">",">","");
      _xpathCommandPool.addEntry(">=",">=","");
      _xpathCommandPool.addEntry("or","or","");
      _xpathCommandPool.addEntry("and","and","");
      _xpathCommandPool.addEntry("count","count()","");
      _xpathCommandPool.addEntry("id","id()","");
      _xpathCommandPool.addEntry("last","last()","");
      _xpathCommandPool.addEntry("local-name","local-name()","");
      _xpathCommandPool.addEntry("name","name()","");
      _xpathCommandPool.addEntry("namespace-uri","namespace-uri()","");
      _xpathCommandPool.addEntry("position","position()","");
      _xpathCommandPool.addEntry("concat","concat()","");
      _xpathCommandPool.addEntry("contains","contains()","");
      _xpathCommandPool.addEntry("normalize-space","normalize-space()","");
      _xpathCommandPool.addEntry("starts-with","starts-with()","");
      _xpathCommandPool.addEntry("string","string()","");
      _xpathCommandPool.addEntry("string-length","string-length()","");
      _xpathCommandPool.addEntry("substring","substring()","");
      _xpathCommandPool.addEntry("substring-after","substring-after()","");
      _xpathCommandPool.addEntry("substring-before","substring-before()","");
      _xpathCommandPool.addEntry("translate","translate()","");
      _xpathCommandPool.addEntry("ceiling","ceiling()","");
      _xpathCommandPool.addEntry("floor","floor()","");
      _xpathCommandPool.addEntry("number","number()","");
      _xpathCommandPool.addEntry("round","round()","");
      _xpathCommandPool.addEntry("sum","sum()","");
      _xpathCommandPool.addEntry("boolean","boolean()","");
      _xpathCommandPool.addEntry("false","false()","");
      _xpathCommandPool.addEntry("lang","lang()","");
      _xpathCommandPool.addEntry("not","not()","");
      _xpathCommandPool.addEntry("true","true()","");
    }
    return _xpathCommandPool;
  }

  public String getName(){
    return "XPath";
  }

}
