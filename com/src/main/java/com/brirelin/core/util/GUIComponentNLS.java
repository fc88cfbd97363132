/*
 * Resolves national-language texts for GUI components through a lazily created singleton.
 * getNLSText asks the NLS set named by nls_set for the key and passes the attributes along for
 * substitution. The shorter overloads pass null attributes, and the two-argument form also passes
 * a null set name.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.xui.NLS;

public class GUIComponentNLS {

  private static final String NLS_CODESET_NAME = "nls";

  private static GUIComponentNLS _singleton;
  
  private CodeTables _codeTables;
  
  private GUIComponentNLS() {
  }
  
  /**
   * Stays null and is retried on every call until DOMBuilder has an XUI schema DOM.
   */
  private CodeTables getCodeTables() {
    if ( _codeTables == null && DOMBuilder.getInstance().getXUISchemaDOM() != null ) {
      _codeTables = DOMBuilder.getInstance().getXUISchemaDOM().getXUIRootType().getDOM().getCodeTables();
    }
    return _codeTables;
  }
  
  public static GUIComponentNLS getInstance() {
    if ( _singleton == null ) {
      _singleton = new GUIComponentNLS();
    }
    return _singleton;
  }

  public String getNLSText( final String nls_set, final String nlsKey, final String defaultValue, final String[] attributes ) {
    // A null from the NLS set means the key is unknown. defaultValue is returned instead, with the
    // attributes put in its %1, %2, ... markers, and may itself be null.
    String nlsText = BrireLinProperties.getInstance().getNLS( nls_set ).get( null, nlsKey, attributes );
    if ( nlsText == null ) {
      // A default of "%1 files" with attributes {"3"} becomes "3 files"; without attributes the
      // default is returned unchanged.
      nlsText = defaultValue != null && attributes != null ? NLS.replaceVariables( defaultValue, attributes ) : defaultValue;
    }
    return nlsText;
  }
  
  public String getNLSText( final String nls_set, final String nlsKey, final String defaultValue ) {
    return this.getNLSText( nls_set, nlsKey, defaultValue, null );
  }

  public String getNLSText( final String nlsKey, final String defaultValue ) {
    return this.getNLSText( null, nlsKey, defaultValue, null );
  }
}
