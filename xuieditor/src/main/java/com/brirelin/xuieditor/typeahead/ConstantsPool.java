package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.TextTools;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * pool for holding all the (math) constants
 *
*/
public class ConstantsPool extends DefaultTypeAheadPoolImpl {

  
  /**
   * Constants are offered only on Ctrl+N; the default pool uses Ctrl+Space instead.
   */
  public boolean isTypedKeySuggestionRaiser(KeyEvent evt) {   
    return (evt.getKeyCode() == KeyEvent.VK_N && evt.isControlDown());
  }
  
  /**
   * the part of the text we're interested in is right at it's front so pass it up inverted
   */
  public String extractLastTextToken(String text, int caretPosition) {

    // when the string has no elements the caret offset is 0..
    if (text.equals(EMPTY_STRING)) {
      return text;
    }
    String inverse = TextTools.reverseText(text.substring(0, caretPosition));
    StringTokenizer tokenizer = new StringTokenizer(inverse, TOKEN_MARKERS, true);
    if (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      // A lone delimiter right before the caret means no name has been started yet, so every
      // constant matches. For example, "a+" reverses to "+a", and the first token "+" gives an
      // empty prefix.
      if (token.length() == 1 && TOKEN_MARKERS.indexOf((int) token.charAt(0)) != -1) {
        return EMPTY_STRING;
      } else {
        return TextTools.reverseText(token).trim();
      }
    }
    return EMPTY_STRING;
  }

  private static ConstantsPool _constantsPool=null;

  /**
   * make it a singleton so we keep all the constants in memory when the user changes value
   *
   * @param evaluator the evaluator which defines all the constants
   * @return the resulting constantpool, note there's only 1 constantpool active *ever*
   */
  public static TypeAheadPool getConstantsPool(MathEvaluator evaluator) {
    // The pool is filled only on the first call. Later calls ignore their evaluator, so variables
    // added afterwards never show up.
    if (_constantsPool==null) {
      _constantsPool=new ConstantsPool();
      Hashtable consts=evaluator.getVariables();
         for (Enumeration eConsts=consts.keys();eConsts.hasMoreElements(); ) {
            String constantname=eConsts.nextElement().toString();
            String value=consts.get(constantname).toString();
           _constantsPool.addEntry(constantname,value,"");
         }
    }
     return _constantsPool;
  }

  public String getName() {
    return "Constants";
  }

}
