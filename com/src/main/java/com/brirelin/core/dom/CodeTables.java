/*
 * Loads code set tables from XML (from a named file or resource, or from a stream supplied by a
 * CodeSet class) and answers lookups between code ids and display texts. Every table lives in one
 * shared map under a string key "name$_location$_language", where location is a relative XPath for
 * tables tied to a type, or "URL" for file-loaded tables and for types without a code set class.
 * Each load path parses the XML through DOMHelper and hands the document to createCodeTable, which
 * fills the map. Lookups rebuild the same key through createKey, so a table is found only if it
 * was loaded under the matching name, location and language.
 */
package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.CodeSet;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class manages the reading and access to code set tables.
 * The access to code set tables is realized by the
 * functions getId, getText, and getTextArray.
 **/
public class CodeTables {
    private final static String INVALID_KEY = "~";
    private final static String INVALID    = "invalid";
    private XMLSchema _schema;
    /**
     * Maps each key built by createKey to a LinkedHashMap from id to text, so iteration follows
     * the order of the items in the code set XML.
     */
    private Hashtable _codesets;
    /**
     * Taken from the root type's DOM at construction and stays null if there is no DOM;
     * getLanguage prefers Document.LANGUAGE over it.
     */
    private String _language;

    public CodeTables(XMLSchema schema) {
        _schema = schema;
        _codesets = new Hashtable();
        if (schema.getRootType().getDOM() != null) {
          _language = schema.getRootType().getDOM().getLanguage();
        }
    }

    private String getFileName() {
        if (_schema.getURL() != null) {
            String url = _schema.getURL().toExternalForm();
            String idx = ".xsd";
            url = url.substring(0, url.indexOf(idx));
            url = url + ".codes";
            return url;
        }
        return "";
    }

    /**
     * for this type determine id corresponding to codevalue
     *  in code-set tagged-element
     */
    public String getId(Type type, String codeSetName, String text, String language) {
      String key = createKey(type, codeSetName, language);
      return getId(key, text);
    }

    /**
     * Does a reverse lookup by scanning every entry. Because the loop does not stop at a match,
     * the last id in file order wins when several ids share the text; the result is null when the
     * table or the text is missing.
     */
    public String getId(String key, String text) {
        String id = null;
        HashMap codeSet = (LinkedHashMap) _codesets.get(key);
        if (codeSet != null) {
          for (Map.Entry e : (Set<Map.Entry>) codeSet.entrySet()) {
            if (e.getValue().equals(text)) {
              id = (String) e.getKey();
            }
           }
        }
        return id;
    }

    public String[] getItems(Type type, String codeSetName, String language) {
      String key = createKey(type, codeSetName, language);
      return getItems(key);
    }

    /**
     * Returns the texts in file order, or an empty array when no table is stored under the key.
     */
    private String[] getItems(String key) {
        HashMap codeSet = (LinkedHashMap) _codesets.get(key);
        if (codeSet == null) {
            return new String[0];
        }
        return (String[]) (codeSet.values()).toArray(new String[0]);
    }

    /**
     * Builds {id, text} pairs in file order, using the language from getLanguage rather than a
     * caller argument; each row array is replaced by a two-element array.
     */
    public String[][] getCodeItems(Type type, String codeSetName) {
        // check cache
        String key = createKey(type, codeSetName, getLanguage());
        LinkedHashMap codeSet = (LinkedHashMap) _codesets.get(key);
        if (codeSet == null) {
            return new String[0][0];
        }
        Iterator iter = codeSet.keySet().iterator();
        String[][] codes = new String[codeSet.size()][1];
        String id = null;
        int ii = 0;
        while (iter.hasNext()) {
          id = (String)iter.next();
          codes[ii] = new String[] {id, (String)codeSet.get(id)};
          ii++;
        }
        return codes;
    }

    public void setLanguage(String language) {
      _language = language;
    }

    public String getText(Type type, String codeSetName, String id, String language) {
        String key = createKey(type, codeSetName, language);
        return getText(key, id);
    }

    /**
     * Returns null both when no table exists for the key and when the id is not in it, so callers
     * cannot tell the two cases apart.
     */
    public String getText(String key, String id) {
        String text = null;
        LinkedHashMap codeSet = (LinkedHashMap) _codesets.get(key);
        if (codeSet != null) {
            text = (String)codeSet.get(id);
        }
        return text;
    }
    
    
    public String[] getTextArray(Type type, String codeSetName, String[] id, String language) {
        List texts = new Vector();
        LinkedHashMap codeSet = null;
        // Tables are looked up under the plain code set name and the given language. Ids that have
        // no text are dropped, so the result can be shorter than id.
        String languageKeyName = codeSetName+"_"+language;
        // With no ids at all, all texts of the table are returned instead of an empty array.
        if (id == null || id.length == 0) {
            return getItems(type, codeSetName, language);
            }
        codeSet = (LinkedHashMap) _codesets.get(createKey( type, codeSetName, language));
        if (codeSet != null) {
            for (int i = 0; i < id.length; i++) {
                String text = (String)codeSet.get(id[i]);
                if (text !=null) texts.add(text);
                }
            }
        
        // Copies the collected texts into a String array, keeping the order of the requested ids.
        String[] arrayTexts = new String[texts.size()];
        int i = 0;
        for(Iterator textIterator = texts.iterator();textIterator.hasNext(); i++) {
            arrayTexts[i] = (String)textIterator.next();
            }
        
        return arrayTexts;
        }
    
    /**
     * initialize a codeset with a specified code file
     **/
    public boolean initialize(String filename) {
        return loadCodeSet(filename);
    }

    /**
     * initialize a codeset with class (within 'Type' element)
     **/
    public String[] initialize(Type type, String className, String language) {

        String[] retval = new String[0];
        try {
            Class cls = Class.forName(className);
            if (CodeSet.class.isAssignableFrom(cls)) {
                CodeSet codeSet = (CodeSet) cls.newInstance();
                InputStream codeSetXML = codeSet.getCodeSet(type, language, type.getDOM().getAppVersionNo());
                // Outside the XUI editor the stream is always parsed again; in the editor,
                // loadCodeSet skips parsing when a table for this type's location already exists.
                if (!BrireLinProperties.getInstance().isRunningAsXUIEditor()) {
                  reloadCodeSet(type, codeSetXML);
                }
                else {
                  loadCodeSet(type, codeSetXML);
                }
                retval = getItems(createKey(false, type, language, type.getDOM().getLanguage()));
            }
        }
        catch (java.lang.ClassNotFoundException ex) {
            LogRegistry.getInstance().error(this.getClass(), "CodeSet-Class ("+className+") not found for: "+type.getXPathLocation());
            }
        catch (java.lang.IllegalAccessException ex) {
            LogRegistry.getInstance().error(this.getClass(), "Unable to access class: "+className);
            }
        catch (java.lang.InstantiationException ex) {
            LogRegistry.getInstance().error(this.getClass(), "Unable to instantiate class: "+className);
            }
        return retval;
    }

    /**
     * Parses the stream and stores its tables without checking for existing entries, so tables
     * with the same key are overwritten by the new maps.
     */
    private void reloadCodeSet(Type type, InputStream codeSetXML) {

        org.w3c.dom.Document codeSetDOM = null;

        try {
            codeSetDOM = DOMHelper.createDocument(codeSetXML);

        } catch (Exception e) {
            LogRegistry.getInstance().error(this.getClass(), e.getMessage());

        }

        if (codeSetDOM == null) {
            LogRegistry.getInstance().error(this.getClass(), "unable to create document");

        } else {
            createCodeTable(type, codeSetDOM);

        }
    }

    /**
     * Searches for the file in up to four places, in order: relative to the schema location (only
     * for "default" or a bare name), through URLHelper.getUserURL, on the classpath under the name
     * as given, and finally under the configured URL base. Any exception from opening or parsing
     * is logged, and the method returns true only if a document was parsed and stored.
     */
    private boolean loadCodeSet(String filename) {

        org.w3c.dom.Document codeSetDOM = null;
        boolean retval = false;
        URL url;
        InputStream in = null;
        String vanillaFilename = filename;
        if (filename.equals("default") || (filename.indexOf(File.separator) == -1 && filename.indexOf("/") == -1)) {
            // try to find the codeSet relative to the xsd location
            url = URLHelper.getUserURL(_schema.getURL(), filename);
            if (url != null) {
                filename = url.toExternalForm();
                }
            }

        URL resourceURL;
        try {
            // next, try to find the codeset relative to current dir
            resourceURL = URLHelper.getUserURL(filename);
            if (resourceURL != null) {
                // An exception from opening this URL is swallowed so that the classpath and
                // URL-base fallbacks are still tried.
                try {
                    in = resourceURL.openStream();
                    }
                catch (Exception e) {

                    }
                }
            if (in == null) {
                // next try to find the filename in the classpath
                ClassLoader classloader = this.getClass().getClassLoader();
                in = classloader.getResourceAsStream(vanillaFilename);
                String urlString = BrireLinProperties.getInstance().getURLBase();

                if ( in == null && urlString != null) {
                    try {
                      URL base = new URL(urlString);

                      filename = base.getProtocol()+"://"+base.getHost()+base.getPath()+filename;
                    }
                    catch (MalformedURLException murl) {
                      // do nothing; filename as is
                    }

                    LogRegistry.getInstance().log(this.getClass(), "try ("+filename+") to load codeSet from URL-Base: "+urlString);
                    // A malformed URL or a failed open here throws into the outer catch, which
                    // logs the error and leaves the document null.
                    resourceURL = new URL(filename);
                    in = resourceURL.openStream();
                    }
                }
            if (in != null) {
                LogRegistry.getInstance().log(this.getClass(),"*** START initialize codeSet ("+vanillaFilename+") ...");
                codeSetDOM = DOMHelper.createDocument(in);
                LogRegistry.getInstance().log(this.getClass(),"*** END   initialize codeSet ("+vanillaFilename+") ...");
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(this.getClass(), "Unable to create codeSet for ("+vanillaFilename+") from URL: " + filename);
            LogRegistry.getInstance().error(this.getClass(), "--> Reason: " + e.getMessage());
        }
        if (codeSetDOM != null) {
            createCodeTable(null, codeSetDOM);
            retval = true;
        }
        else {
          LogRegistry.getInstance().error(this.getClass(), "Unable to create codeSet for ("+vanillaFilename+") from URL: " + filename);
          }
        return retval;
        }

    private void loadCodeSet(Type type, InputStream codeSetXML) {
        // Prevents a second parse when a table for the same type location is already stored.
        if (hasCodeSetBeenInitialized(type)) return;
        org.w3c.dom.Document codeSetDOM = null;
        try {
            codeSetDOM = DOMHelper.createDocument(codeSetXML);
        }
        catch (Exception e) {
            LogRegistry.getInstance().error(this.getClass(), e.getMessage());
        }
        if (codeSetDOM == null) {
            LogRegistry.getInstance().error(this.getClass(), "unable to create document");
            }
        else {
            createCodeTable(type, codeSetDOM);
        }

    }
    /**
     * Extracts the middle segment of every stored key, for example "colors$_/order/item$_en"
     * yields "/order/item", and reports a match with the type's relative location. Keys whose
     * middle segment is "URL" never match, so file-loaded tables do not count as initialized.
     */
    private boolean hasCodeSetBeenInitialized(Type type) {

      Enumeration keys = _codesets.keys();
      String codeSetKey = null, location = null;
      boolean retval = false;

      String relativeLocation = DOMHelper.getRelativeXPathLocation(type);
      while (keys.hasMoreElements()) {
        codeSetKey = (String) keys.nextElement();
        location = codeSetKey.substring(codeSetKey.indexOf("$_")+2, codeSetKey.lastIndexOf("$_"));
        if (location != null) {
          if (!location.equals("URL")) {
            if (location.equals(relativeLocation)) {
              retval = true;
              break;
              }
            }
          }
        }
      return retval;
    }

    /**
     * create all code tables (code sets of schema)
     **/
    private void createCodeTable(Type type, org.w3c.dom.Document doc) {
        HashMap textCodes = null;
        Element codeItem = null;
        Iterator codeSet = DOMHelper.getChildren(doc.getDocumentElement()).iterator();
        Element codeSetElement = null;
        while (codeSet.hasNext()) {
            textCodes = new LinkedHashMap();
            codeSetElement = (Element) codeSet.next();
            String codeSetName = codeSetElement.getAttribute("name") ;
            if (codeSetName == null || codeSetName.length() == 0) {
              LogRegistry.getInstance().warn(this.getClass(), "no codeSet name defined in codeSet");
              continue;
            }
            for (Iterator i = DOMHelper.getChildren(codeSetElement).iterator(); i.hasNext(); ) {
                codeItem  = (Element)(i.next());
                String id = codeItem.getAttribute("id");
                String status = codeItem.getAttribute("status");
                for (Iterator j = DOMHelper.getChildren(codeItem).iterator(); j.hasNext(); ) {
                    Element next = (Element)(j.next());
                    String lang = next.getNodeName();
                    LinkedHashMap map = (LinkedHashMap) textCodes.get(lang);
                    if (map == null) {
                        map = new LinkedHashMap();
                        textCodes.put(next.getNodeName(), map);
                        }
                    String text = DOMHelper.getText(next);
                    if (text != null) {
                        // Items with status "invalid" get their text wrapped in the marker, for
                        // example "Red" is stored as "~Red~", which isValueInvalid and
                        // getInvalidValue later detect and strip.
                        if (status != null && status.equals(INVALID)) text = INVALID_KEY+text+INVALID_KEY;
                        map.put(id, text);
                        }
                    }
                }
            for (Iterator i = textCodes.keySet().iterator(); i.hasNext(); ) {
                String lang = (String)i.next();
                LinkedHashMap map = (LinkedHashMap)textCodes.get(lang);
                // A null type yields a "URL" key; a given type calls createKey with
                // useCodeSetClass false, so the key always carries the type's relative location.
                _codesets.put(createKey(type == null, type, codeSetName, lang), map);
                }
            }
    }

    /**
     * return key for storing codeset in hash table
     **/
    private String createKey(Type type, String codeSetName, String language) {
      // Public lookups use useCodeSetClass true, so they reach location keys only for types whose
      // style names a code set class and otherwise look under "URL".
      return createKey(true, type, codeSetName, language);
      }

    /**
     * Splits the XPath at brackets and keeps the even tokens, dropping index predicates:
     * "/a[1]/b[3]" gives tokens "/a","1","/b","3" and the result "/a/b". Lists and simple-content
     * types get the last token re-appended as a predicate ("/a/b[3]"), while editing types are cut
     * before the last occurrence of their name ("/a/b" with name "b" becomes "/a/").
     */
    private String getRelativeXPathLocation(Type type) {
        StringTokenizer xpathTokenizer = new StringTokenizer(type.getXPathLocation(), "[]");
        String relativeXPathLocation = null;
        String xpathLocationV = null;
        int ii = 0;
        while (xpathTokenizer.hasMoreElements()) {
          xpathLocationV = xpathTokenizer.nextToken();
          if (ii % 2 == 0) {
            if (ii > 0) {
              // use only entities
              relativeXPathLocation = new StringBuffer().append(relativeXPathLocation).append(xpathLocationV).toString();
              }
            else {
              relativeXPathLocation = xpathLocationV;
              }
            }
          ii++;
          }

       if (relativeXPathLocation != null) {
          if (type.isList()) {
            relativeXPathLocation = new StringBuffer().append(relativeXPathLocation).append("[").append(xpathLocationV).append("]").toString();
            }
          else if (type.isSimple() && ((SimpleType)type).isSimpleContent()) {
            relativeXPathLocation = new StringBuffer().append(relativeXPathLocation).append("[").append(xpathLocationV).append("]").toString();
            }
          else if (type.isEditingType()){
            relativeXPathLocation = relativeXPathLocation.substring(0,relativeXPathLocation.lastIndexOf(type.getName()));
            }
          }
        return relativeXPathLocation;
      }

    /**
     * Builds "name$_" + location or "URL" + "$_" + language; for example code set "colors",
     * location "/order/item" and language "en" give "colors$_/order/item$_en".
     */
    private String createKey(boolean useCodeSetClass, Type type, String codeSetName, String language) {

        String keyPreFix = new StringBuffer().append(codeSetName).append("$_").toString();
        String relativeXPathLocation = null;
        if (type != null) {
          relativeXPathLocation = getRelativeXPathLocation(type);
          if (useCodeSetClass) {
            if (type.getXUIDefinition().getStyle().getCodeSetClass() != null) {
              relativeXPathLocation = getRelativeXPathLocation(type);
              relativeXPathLocation = new StringBuffer().append(keyPreFix).append(relativeXPathLocation).append("$_").toString();
              }
            else {
              relativeXPathLocation = new StringBuffer().append(keyPreFix).append("URL$_").toString();
              }
            }
          else {
            relativeXPathLocation = new StringBuffer().append(keyPreFix).append(relativeXPathLocation).append("$_").toString();
            }
          }
        else {
          relativeXPathLocation = new StringBuffer().append(keyPreFix).append("URL$_").toString();
          }
        return new StringBuffer().append(relativeXPathLocation).append(language).toString();
    }

    /**
     * release content
     **/
     public void release() {
        _schema = null;
        if (_codesets != null) _codesets.clear();
        _language = null;
     }
    /**
     * cut off invalid context keys from value
     **/
     public static String getInvalidValue(String value) {
       // Removes every occurrence of the marker, so a "~" inside the text is removed as well.
       if (value == null) return null;
       return TextTools.replace(value, INVALID_KEY ,"");
     }

    /**
     * return true if value starts with INVALID_KEY and ends with INVALID_KEY
     **/
     public static boolean isValueInvalid(String value) {
       // A lone "~" counts as invalid because it both starts and ends with the marker.
       if (value == null) return false;
       return (value.startsWith(INVALID_KEY) && value.endsWith(INVALID_KEY));
     }

    /**
     * determine the language key used for accessing codset
     *  either by schema language set via API (Document.LANGUAGE)
     *  or by the language of the schema's document
     **/
     private String getLanguage() {
       // The static Document.LANGUAGE, when set, overrides the language taken from this schema's
       // DOM for every instance.
       if (Document.LANGUAGE != null) return Document.LANGUAGE;
       return _language;
       }
}
