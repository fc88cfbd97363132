/*
 * Reads the function list XML into a table of pools keyed by category. Each pool is a
 * DefaultTypeAheadPoolImpl carrying the given root type, and the table is kept in a static once it
 * is non-empty. Every buildMathfunctionPool call returns a copy of the cached table with a new
 * pool for the current type added under key "xpath". The parsed document is also kept statically,
 * so only the first successful parse is ever used. Class references are resolved by name on first
 * use and stored in static fields.
 */
package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PoolBuilder {
  private static final String NODE_FUNCTION_CATEGORY = "Category";

  private static Document _poolDoc = null;

  private static Hashtable _mathfunctionPool = null;

  /**
   * Creates the pool for a category when its first item arrives, instantiating poolClass by name
   * and naming the pool after the category. The cast for addEntry requires poolClass to be
   * DefaultTypeAheadPoolImpl or a subclass.
   */
  private static void addToPool(Class poolClass, Type rootType,
      Hashtable pools, String category, TypeAheadItem item) {
    if (!pools.containsKey(category)) {
      TypeAheadPool pool = (TypeAheadPool) IntroSpectionHelper
          .createObject(poolClass.getName(), null, null);
      pool.setRootType(rootType);
      pool.setName(category);
      pools.put(category, pool);
    }
    DefaultTypeAheadPoolImpl poo = (DefaultTypeAheadPoolImpl) pools
        .get(category);
    poo.addEntry(item);
  }

  public static Hashtable buildMathfunctionPool(Type type, String url,
      String locale) throws XMLParseException, SAXException {
    // Pools are cached once the XML yields any. Later type, url and locale arguments are then
    // ignored, and the category pools keep the first root type.
    Hashtable pools = _mathfunctionPool;
    // An empty result, such as after an IOException or with no url, is not cached, so the next
    // call reads the XML again.
    if (pools == null) {
      pools = createPoolsFromXML(type, url, locale);
      if (!pools.isEmpty()) {
        _mathfunctionPool = pools;
      }
    }

    // Copying the table keeps the per-call "xpath" pool out of the cache; the category pools
    // inside are shared, not copied.
    Hashtable result = new Hashtable(pools);

    Class xpathClass = xpathPoolImplClass != null ? xpathPoolImplClass
        : (xpathPoolImplClass = loadClassOrFail("com.brirelin.xuieditor.typeahead.TypeAheadXPathPoolImpl"));
    TypeAheadPool xpathPool = (TypeAheadPool) IntroSpectionHelper
        .createObject(xpathClass.getName(), null, null);
    xpathPool.setRootType(type);
    xpathPool.setName("xpath");
    result.put("xpath", xpathPool);
    return result;
  }

  public static Hashtable createPoolsFromXML(Type rootType, String url,
      String locale) throws XMLParseException, SAXException {
    Hashtable pools = new Hashtable();
    if (locale == null || locale.equals("")) {
      locale = "EN";
    }
    if (url != null && !url.equals("")) {
      try {
        InputStream input = URLHelper.getUserURL(url).openStream();
        try {
          // Once a document is held, later calls still open and close the stream for their url but
          // go on reading the first document.
          if (_poolDoc == null) {
            _poolDoc = DOMHelper.createDocument(input);
          }
        } finally {
          input.close();
        }
        Element element = _poolDoc.getDocumentElement();
        // find the language section to process
        List langs = DOMHelper.getChildren(element, "EN");
        Element language = (Element) langs.get(0);

        NodeList functions = language
            .getElementsByTagName("function");
        for (int i = 0; i < functions.getLength(); i++) {
          Element functionElement = (Element) functions.item(i);
          String name = DOMHelper.getChildText(functionElement,
              "Name");
          String insertion = DOMHelper.getChildText(functionElement,
              "Insertion");
          String caretPosition = DOMHelper.getChildText(functionElement,
              "CarretPosition");

          // if no caretposition is defined, put it to the end of the insertion
          int position = insertion.length() - 1;
          // A CarretPosition that is not a number, such as "end", makes Integer.parseInt throw.
          // The catch below then logs a warning and skips only that function, keeping the other
          // entries.
          try {
            if (caretPosition != null) {
              position = Integer.parseInt(caretPosition);
            }

            // the display was a bit silly; if we know the description, we can
            // reconstruct it
            // with only the function name..
            String display = DOMHelper.getChildText(functionElement,
                "Display");
            String description = DOMHelper.getChildText(functionElement,
                "Description");
            if (description == null) {
              description = "";
            }
            // new Boolean(hide) is true only for "true" in any letter case; a missing Hide gives
            // false, so the entry stays visible.
            String hide = DOMHelper.getChildText(functionElement,
                "Hide");
            String category = DOMHelper.getChildText(functionElement,
                NODE_FUNCTION_CATEGORY);
            // Functions without a Category all share the "Misc" pool.
            if (category == null) {
              category = "Misc";
            }
            TypeAheadItem entry = new TypeAheadItem(name, insertion, description
                .trim(), position, new Boolean(hide).booleanValue());
            // add the new function to the pools
            addToPool(defaultPoolImplClass != null ? defaultPoolImplClass
                : (defaultPoolImplClass = loadClassOrFail("com.brirelin.xuieditor.typeahead.DefaultTypeAheadPoolImpl")),
                rootType, pools, category, entry);
          } catch (NumberFormatException n) {
            LogRegistry.getInstance().warn(
                poolBuilderClass != null ? poolBuilderClass : (poolBuilderClass = loadClassOrFail("com.brirelin.xuieditor.typeahead.PoolBuilder")),
                "Unable to initialize function: " + name);
          }

        }
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
    return pools;
  }

  // cached class references, loaded on first use
  static Class poolBuilderClass;

  /**
   * These fields are filled lazily by the ternaries at their use sites. The first use loads the
   * class through loadClassOrFail and stores it, and later uses take the stored reference.
   */
  static Class defaultPoolImplClass;

  static Class xpathPoolImplClass;

  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class loadClassOrFail(String pClassName) {
    try {
      return Class.forName(pClassName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
