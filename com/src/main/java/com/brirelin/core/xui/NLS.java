package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.XPathSorter;

import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.AbstractList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Localized texts keyed by XPath location plus "_" suffixes. String keys are stored without
 * blanks. The table records whether it was modified since it was loaded or last stored.
 */
public class NLS extends LanguageEnhancedProperties {
    
    /**
     * Tokens that start with this prefix are replaced by the value of the simple type at the XPath
     * between the prefix and the last ")". Example: "?%(../name)" resolves "../name".
     */
    public static final String XPATH_DELIMITER = "?%(";

    /**
     * Tokens that start with this prefix are replaced by the trimmed label text of the type at the
     * enclosed XPath.
     */
    public static final String LABEL_DELIMITER = "?£(";

    /**
     * Inserted for an XPath hook whose target simple type has a null value.
     */
    public static final String UNDEFINED_VALUE = "undefined";

    public static final String CLOSING_DELIMITER = ")";

    private String _language;

    // set when entries were modified after initialization
    private boolean _hasChanged;
    
    /**
     * While true, setHasChanged is ignored, so loading entries does not mark the table as
     * modified.
     */
    private boolean _isInitializing;

    private PropertyChangeSupport _support;



    /**
     * Loads the NLS entries from the given string content
     * 
     * @param nlsData
     */
    public NLS(String nlsData) {
        // Set before putAll so the loaded entries do not mark the table as changed.
        _isInitializing = true;

        LogRegistry.getInstance().info(getClass(), "Load NLS-File from String-Content");

        StringReader sr = new StringReader(nlsData);
        LanguageEnhancedProperties nlsProps = new LanguageEnhancedProperties();
        try {
            nlsProps.load(sr);
            putAll(nlsProps);
        } catch (IOException e) {
            LogRegistry.getInstance().warn(getClass(), "Load NLS-File from String-Content failed: " + e.getLocalizedMessage());
        }
        
        _isInitializing = false;
    }


    public NLS() {
    }


    public NLS(URL theSourceUrl, FingerPrint theSourceFingerPrint, String theLanguage) {
        this(theSourceUrl, theSourceFingerPrint, theLanguage, true);
    }


    public NLS(URL theSourceUrl, FingerPrint theSourceFingerPrint, String theLanguage, boolean theLoadInludedFiles) {
        this(theSourceUrl, theSourceFingerPrint, theLanguage, theLoadInludedFiles, false);
    }


    public NLS(URL theSourceUrl, FingerPrint theSourceFingerPrint, String theLanguage, boolean theLoadInludedFiles,
        boolean theSkipTopLevelFile) {
        super();

        _language = theLanguage;

        int aLevel = 0;
        initialize(theSourceUrl, theSourceFingerPrint, theLoadInludedFiles, theSkipTopLevelFile, aLevel);
    }


    private void initialize(URL theXUIUrl, FingerPrint theTypeFingerPrint, boolean theLoadInludedFiles,
        boolean theSkipTopLevelFile, int theLevel) {
        boolean aWasInitializing = _isInitializing;
        _isInitializing = true;
        // The fingerprint's own XUI URL takes precedence over the URL passed in. Included
        // fingerprints therefore resolve their own files.
        URL aXUIUrl = theTypeFingerPrint.getXUIURL();

        if (aXUIUrl == null) {
            aXUIUrl = theXUIUrl;
        }

        if (aXUIUrl != null) {
            // The level is passed by value. The top-level file is level 1 and every file it
            // includes is level 2 or deeper.
            theLevel++;
            // first load all included
            if (theLoadInludedFiles && theTypeFingerPrint.getIncludedFingerPrints() != null
                && theTypeFingerPrint.getIncludedFingerPrints().size() > 0) {

                // Included files are loaded first, so entries from the including file are put
                // later and replace entries with the same key.
                for (Iterator i = theTypeFingerPrint.getIncludedFingerPrints().iterator(); i.hasNext();) {
                    initialize(theXUIUrl, (FingerPrint) i.next(), theLoadInludedFiles, theSkipTopLevelFile, theLevel);
                }
            }

            String aFilenameWithLanguage = URLHelper.createNLSFileName(aXUIUrl, _language);

            URL anUrl = URLHelper.createNLSURL(aXUIUrl, _language);

            if (anUrl != null) {
                // When the top-level file is skipped, only included files (level > 1) contribute
                // entries.
                if (theSkipTopLevelFile) {
                    if (theLevel > 1) {
                        addNLSEntries(aFilenameWithLanguage, anUrl);
                    }

                } else {
                    addNLSEntries(aFilenameWithLanguage, anUrl);
                }
            }
        }
        _isInitializing = aWasInitializing;
    }


    protected void addNLSEntries(String theFilenameWithLanguage, URL anUrl) {
        InputStream is = null;
        try {
            // A classpath resource with the language-specific file name wins over the URL.
            is = getClass().getClassLoader().getResourceAsStream(theFilenameWithLanguage);
            if (is == null) {
                is = anUrl.openStream();
            }

            LanguageEnhancedProperties nlsProps = new LanguageEnhancedProperties();
            
            LogRegistry.getInstance().info(getClass(), "Load NLS-File: " + anUrl);

            nlsProps.load(new InputStreamReader(is, BrireLinProperties.getDefaultFileEncoding()));
            putAll(nlsProps);
            is.close();


        } catch (IOException e) {
            // we assume the NLS file do not exist
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }


    public String get(String theKey) {
        // Blanks are removed so the key matches the form that put stores. No arguments or XPath
        // hooks are substituted.
        return get(null, TextTools.replace(theKey, " ", ""), null);
    }


    /**
     * Routes every entry through put, so keys lose their blanks, the changed flag is updated, and
     * a listener event fires per entry. Replacing an existing key only logs a warning.
     */
    public synchronized void putAll(Map t) {
        for (Iterator i = t.entrySet().iterator(); i.hasNext();) {
            Map.Entry aEntry = (Map.Entry) i.next();

            Object aValue = put(aEntry.getKey(), aEntry.getValue());

            if (aValue != null) {
                LogRegistry.getInstance().warn(
                    getClass(),
                    "NLS Entry already exist!" + aEntry.getKey() + " will be replaced with" + aEntry.getValue());

            }
        }
    }


    public String get(Type theType, String theLocation) {
        return get(theType, theLocation, null);
    }


    public String get(Type theType, String theLocation, String[] theArgs) {
        // The key is used as given, with no blank removal.
        String aResult = (String) super.get(theLocation);
        if (aResult == null) {
            return null;
        }

        // Arguments are substituted before hooks are resolved, so hooks contained in argument
        // values are resolved too.
        if (theArgs != null) {
            aResult = replaceVariables(aResult, theArgs);
        }

        if (theType != null) {
            aResult = replaceXPathPointers(theType, aResult);
        }

        return aResult;
    }


    /**
     * Splits on '%' and drops the first character after each '%', which is the placeholder index.
     * Argument i is appended after token i. Example: "Value %1 of %2" with {"a","b"} gives "Value
     * a of b". Empty tokens are skipped, so "%%" counts as one separator.
     */
    public static String replaceVariables(String theText, String[] theArgs) {
        StringTokenizer st = new StringTokenizer(theText, "%");
        String aResult = "";
        int cnt = 0;
        if (theText.startsWith("%")) {
            // leading placeholder: its argument comes before the first token
            if (theArgs.length > 0) {
                aResult = theArgs[0];
            }
            cnt = 1;
        }
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (cnt > 0) {
                token = token.substring(1, token.length());
            }
            aResult += token;
            if (cnt < theArgs.length) {
                aResult += theArgs[cnt];
            }

            cnt++;
        }

        return aResult;
    }


    /**
     * Hooks must be blank-separated tokens. A text with no hook, or a null or empty text, is
     * returned as it is.
     */
    public static String replaceXPathPointers(Type theType, String theLocationCommenPhrase) {
        Vector aPathsIn = new Vector();

        if (theLocationCommenPhrase != null && theLocationCommenPhrase.length() > 0) {
            // existing xpath hooks inside the localiziaton string
            StringTokenizer stPathTokens = new StringTokenizer(theLocationCommenPhrase, " ");
            while (stPathTokens.hasMoreElements()) {
                String aToken = stPathTokens.nextToken();
                if (aToken.startsWith(XPATH_DELIMITER) || (aToken.startsWith(LABEL_DELIMITER) && aToken.length() > 1)) {
                    aPathsIn.add(aToken);
                }
            }

            if (aPathsIn.size() <= 0) {
                return theLocationCommenPhrase;
            }

            for (int i = 0; i < aPathsIn.size(); i++) {
                String localPath = (String) aPathsIn.get(i);
                Type aResultType = null;

                boolean aLabelResult = false;
                if (localPath != null) {

                    if (localPath.startsWith(LABEL_DELIMITER)) {
                        aLabelResult = true;
                    }

                    // Skips the 3-character delimiter and ends at the last ")" in the token.
                    String aXPath = localPath.substring(3, localPath.lastIndexOf(CLOSING_DELIMITER));

                    if (aXPath != null && aXPath.length() > 0) {

                        List aTypeList = TypePathExecuter.getInstance().processXPath(theType, aXPath);

                        // Only the first type matched by the XPath is used. A hook with no match
                        // stays in the text.
                        if (aTypeList.size() > 0) {
                            aResultType = (Type) aTypeList.get(0);
                        }

                        if (aResultType != null) {
                            String sval = null;
                            if (aLabelResult) {
                                sval = aResultType.getXUIDefinition().getStyle().getLabelText().trim();

                            } else {
                                // Value hooks must point to a SimpleType, otherwise the cast
                                // fails.
                                sval = ((SimpleType) aResultType).getValue();
                                if (sval == null) {
                                    sval = UNDEFINED_VALUE;
                                }
                            }

                           

                            if (theLocationCommenPhrase.endsWith(localPath)) {
                                
                                // the hook is at the end, so no surrounding spaces are needed
                                theLocationCommenPhrase = TextTools.replace(theLocationCommenPhrase, localPath, sval);
                            } else {
                                // otherwise we need to consider spaces
                                theLocationCommenPhrase = TextTools.replace(theLocationCommenPhrase, localPath, sval, " ");
                            }
                            
                        }
                    }
                }
            }
        }

        return theLocationCommenPhrase;
    }


    public boolean hasChanged() {
        return _hasChanged;
    }


    /**
     * Maps the specified <code>key</code> to the specified <code>value</code> in this hashtable. Neither the key nor
     * the value can be <code>null</code>.
     * <p>
     * 
     * The value can be retrieved by calling the <code>get</code> method with a key that is equal to the original key.
     * 
     * @param theXPathLocation
     *            the hashtable key.
     * @param theValue
     *            the value.
     * @return the previous value of the specified key in this hashtable, or <code>null</code> if it did not have one.
     * @exception NullPointerException
     *                if the key or value is <code>null</code>.
     * @see Object#equals(Object)
     * @see Hashtable#get(Object)
     */
    public synchronized Object setProperty(String theXPathLocation, String theValue) {
        // Storing the same value again is not counted as a change.
        Object aOldObject = super.setProperty(theXPathLocation, theValue);
        // did we exist before
        if (aOldObject != null) {
            // did the value changed
            if (!aOldObject.equals(theValue)) {
                // save new value
                setHasChanged(true);
            }
        } else {
            // did we insert a new value
            if (theValue != null) {
                setHasChanged(true);
            }
        }

        return aOldObject;
    }


    /**
     * 
     * @deprecated this method does not support unicode characters. Use
     *             <code>store(OutputStream out, String comments)</code>instead
     */
    public synchronized void save(OutputStream out, String header) {
        super.save(out, header);

        // Saving makes the in-memory table match the output, so the dirty flag is cleared.
        setHasChanged(false);
    }


    public synchronized void store(OutputStream out, String comments) throws IOException {
        super.store(out, comments);

        setHasChanged(false);
    }


    public synchronized void store(Writer out, String comments) throws IOException {
        super.store(out, comments);
        setHasChanged(false);
    }


    public static String getNLSHeader() {
        return "NLS (National Language Support) BrireLin V1.60 (06-2005-01)";
    }



    /**
     * Writes every entry as a verbatim "key=value" line, optionally ordered by XPathSorter, under
     * two '#' comment lines: the header and the current time. No substitution is applied to
     * values.
     */
    public void storeAsSortedNLS(File theOutFile, String theSortXPath) {
        Vector aUnsortedKeys = new Vector();
        AbstractList aSortedKeys = new Vector();

        // we implements our own saving to get a sorted NLS file
        for (Enumeration i = keys(); i.hasMoreElements();) {

            String aKey = (String) i.nextElement();
            String aValue = get(aKey);

            aUnsortedKeys.add(aKey + "=" + aValue);
        }

       
        // we sort according to our custom ordering
        if (theSortXPath != null) {
            // The sorter receives the whole "key=value" strings, not just the keys.
            aSortedKeys = TreeSort.sort(aUnsortedKeys, new XPathSorter(theSortXPath));
        } else {
            aSortedKeys = aUnsortedKeys;
        }

        // then we can write it to file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(theOutFile);
            
            LogRegistry.getInstance().info(getClass(), "Store NLS-File (" + theOutFile.getAbsolutePath() + ")");

            if (!theOutFile.exists()) {
                theOutFile.createNewFile();
            }

            // we have to use the writer to get the correct ecoding markup
            BufferedWriter aBw = new BufferedWriter(new OutputStreamWriter(fos, BrireLinProperties
                .getDefaultFileEncoding()));
            aBw.write("#" + getNLSHeader());
            aBw.newLine();
            aBw.write("#" + new Date().toString());
            aBw.newLine();
            for (Iterator i = aSortedKeys.iterator(); i.hasNext();) {
                String aEntry = (String) i.next();
                aBw.write(aEntry);
                aBw.newLine();
            }

            aBw.flush();
            aBw.close();

        } catch (IOException e) {
            LogRegistry.getInstance().warn(
                getClass(),
                "Error while storing NLS-File (" + theOutFile.getAbsolutePath() + "): " + e.getMessage());
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        setHasChanged(false);

    }


    /**
     * Maps the specified <code>key</code> to the specified <code>value</code> in this hashtable. Neither the key nor
     * the value can be <code>null</code>.
     * <p>
     * 
     * The value can be retrieved by calling the <code>get</code> method with a key that is equal to the original key.
     * 
     * @param key
     *            the hashtable key.
     * @param aValue
     *            the value.
     * @return the previous value of the specified key in this hashtable, or <code>null</code> if it did not have one.
     * @exception NullPointerException
     *                if the key or value is <code>null</code>.
     * @see Object#equals(Object)
     * @see Hashtable#get(Object)
     */
    public synchronized Object put(Object key, Object aValue) {
        // Blanks are stripped so that get(String), which also strips them, finds the entry.
        if (key instanceof String) {
            // keys are stored without blanks
            key = TextTools.replace((String) key, " ", "");
        }
        Object aOldObject = super.put(key, aValue);
        // did we exist before
        if (aOldObject != null) {
            // did the value changed
            if (!aOldObject.equals(aValue)) {

                setHasChanged(true);
            }
        } else {
            // did we insert a new value
            if (aValue != null) {
                setHasChanged(true);
            }
        }

        // Fires for every put, including during loading and when the value is unchanged. The key
        // is passed as the old value and the text as the new value.
        getPropertyChangeSupport().firePropertyChange("nls-changed", key, aValue);

        return aOldObject;
    }


    /**
     * Removes the key (and its corresponding value) from this hashtable. This method does nothing if the key is not in
     * the hashtable.
     * 
     * @param theKey
     *            the key that needs to be removed.
     * @return the value to which the key had been mapped in this hashtable, or <code>null</code> if the key did not
     *         have a mapping.
     */
    public synchronized Object remove(Object theKey) {
        Object aOldObject = super.remove(theKey);
        if (aOldObject != null) {
            // save new value
            setHasChanged(true);
        }
        return aOldObject;
    }



    /**
     * Each key in the file is prefixed with theRelativeParent. Example: parent "/a/b" and key
     * "/c_label" give "/a/b/c_label". Properties.load(InputStream) reads the stream as ISO-8859-1.
     */
    public void insertRelativeNLS(URL theUrl, String theRelativeParent) throws IOException {
        Properties aProp = new Properties();
        InputStream aIs = theUrl.openStream();
        try {
            aProp.load(aIs);
        } finally {
            aIs.close();
        }
        String aKey, aValue, aFullKey;
        for (Enumeration e = aProp.keys(); e.hasMoreElements();) {
            aKey = (String) e.nextElement();
            aValue = (String) aProp.get(aKey);
            aFullKey = theRelativeParent + aKey;
            this.put(aFullKey, aValue);
        }
    }


    /**
     * Returns the entries of theXPath with keys cut to the part from the first "_" on. Example:
     * "/a/b_label" becomes "_label".
     */
    public Properties extractRelativeNLS(String theXPath) {
        String aKey, aValue;
        Properties aNLSProps = new Properties();
        Vector aRowKeys = getAllNLSFor(theXPath);
        // build attribute NLS properties
        for (int i = 0; i < aRowKeys.size(); i++) {
            aKey = (String) aRowKeys.get(i);
            aValue = get(aKey);
            aNLSProps.put(aKey.subSequence(aKey.indexOf("_"), aKey.length()), aValue);
        }
        return aNLSProps;
    }
    



    /**
     * Lookup order: absolute XPath key, then relative XPath key, then global parent XPaths, then
     * the fallback. Without a fallback, it returns null if a verb or affix was requested, else the
     * type name. An empty type always yields null.
     */
    public String getTranslation(Type theElementType, String theFallbackTranslation, String thePrefix,
        String theAffix, String theVerb) {
        

        if (theElementType.isEmpty()) {
            return null;
        }

        Type aRealType = null;
        // Virtual types are translated through their source type.
        if (theElementType.isVirtual()) {
            aRealType = ((VirtualType) theElementType).getSourceType();
        } else {
            aRealType = theElementType;
        }

        
        
        String aResult = get(nlsKey(aRealType, thePrefix, theAffix, theVerb));
        if (aResult == null) {
            // try to find with the relative xpath
            aResult = get(nlsKey(aRealType, TypePathExecuter.getRelativeXPathLocation(aRealType.getXPathLocation()),
                thePrefix, theAffix, theVerb));
        }
        
        // then try to find a global nls entry up the hierarchy
        if (aResult == null) {
            aResult = getGlobalNLS(aRealType, thePrefix, theAffix, theVerb);
        }
        
        if (aResult != null) {
            return aResult;

        }

        // and finally use the fallback
        if (theFallbackTranslation != null) {
            return theFallbackTranslation;
        }

        if (theVerb != null || theAffix != null) {
            return null;
        }

        return aRealType.getName();
    }


    private String getGlobalNLS(Type theElementType, String thePrefix, String theAffix, String theVerb) {
        String aResult = null;
        String[] someAlternative = DOMHelper.getGlobalParentXPathsUpTo(theElementType);
        for (int i = 0; i < someAlternative.length; i++) {
            aResult = get(nlsKey(theElementType, someAlternative[i], thePrefix, theAffix, theVerb));
            if (aResult != null) {
                break;
            }
        }
        return aResult;
    }



    /**
     * Appends each non-null part with "_". Example: "/order/item", null prefix, affix "label",
     * null verb give "/order/item_label". A null XPath means the type's own location.
     */
    private String nlsKey(Type theElementType, String theXPath, String thePrefix, String theAffix, String theVerb) {
        if (theXPath == null) {
            theXPath = theElementType.getXPathLocation();
        }

        if (thePrefix != null) {
            theXPath += "_" + thePrefix;
        }
        if (theAffix != null) {
            theXPath += "_" + theAffix;
        }
        if (theVerb != null) {
            theXPath += "_" + theVerb;
        }

        return theXPath;
    }


    private String nlsKey(Type theElementType, String thePrefix, String theAffix, String theVerb) {
        return nlsKey(theElementType, null, thePrefix, theAffix, theVerb);
    }


    /**
     * Ignored while initializing, so only later edits and stores change the flag.
     */
    private void setHasChanged(boolean theHasChanged) {
        if (!_isInitializing) {
            this._hasChanged = theHasChanged;
        }
    }
    
    
    public PropertyChangeSupport getPropertyChangeSupport() {
        if (_support == null) {
            _support = new PropertyChangeSupport(this);
        }
        return _support;
    }
    
    /**
     * Get all NLS-entries for the XPath location of the given type
     * 
     * @param theType
     * @return the matching keys
     */
    public Vector getAllNLSFor(Type theType) {
        String aXPath = theType.getXPathLocation() ;
        
        return getAllNLSFor(aXPath);
    }
    

    /**
     * Get all NLS-entries for a XPath location
     * 
     * @param theXPath
     * @return the matching keys
     */
    public Vector getAllNLSFor(String theXPath) {
        // Matches keys by the part before the first "_". Keys without "_", or starting with it,
        // never match.
        Vector aResult = new Vector();

        for (Enumeration e = keys(); e.hasMoreElements();) {
            String aKey = (String) e.nextElement();

            int aIndex = aKey.indexOf("_");
            if (aIndex > 0) {
                String aLocation = aKey.substring(0, aIndex);

                if (aLocation.equals(theXPath)) {
                    aResult.add(aKey);
                }
            }
        }
        return aResult;
    }


    /**
     * Convert all NLSentries from one table to another
     * @param theSourceType
     * @param theDestinationType
     * @return the converted entries
     */
    public Hashtable convertAllNLSFor(Type theSourceType, Type theDestinationType) {
        
        String aXUISourceXPath = theSourceType.getXUIDefinition().getXUIXPath();
        aXUISourceXPath = convertFromGlobalXPath(aXUISourceXPath);
        Vector aSourceVector = getAllNLSFor(aXUISourceXPath);
      
        Hashtable aResult = new Hashtable(aSourceVector.size());
        
        for (int i = 0; i < aSourceVector.size(); i++) {
            String aKey = aSourceVector.get(i).toString();
            
            String aValue = get(aKey);
            
            // The source XPath is matched literally, so predicates such as "[2]" are kept.
            String aDestinationKey = aKey.replaceFirst(Pattern.quote(theSourceType.getXPathLocation()), Matcher.quoteReplacement(theDestinationType.getXPathLocation()));
           
            aResult.put(aDestinationKey, aValue);
        }
        
        return aResult;
    }
    

    /**
     * Convert global: to /
     * 
     * @param theRow
     * @return the converted xpath
     */
    public String convertFromGlobalXPath(String theRow) {
        // Example: "global:address" becomes "/address". Other values are returned as they are.
        String aXUISourceXPath = theRow;
        
        if (aXUISourceXPath.startsWith("global:")) {
            aXUISourceXPath = "/" + aXUISourceXPath.substring("global:".length());
        }
        return aXUISourceXPath;
    }


    /**
     * Convert all NLS-entries from one table to another
     * @param theRow
     * @param theUndertype
     * @return the converted entries
     */
    public Hashtable convertAllNLSFor(String theRow, String theUndertype) {

        theRow = convertFromGlobalXPath(theRow);
        
        Vector aSourceVector = getAllNLSFor(theRow);
      
        Hashtable aResult = new Hashtable(aSourceVector.size());
        
        for (int i = 0; i < aSourceVector.size(); i++) {
            String aKey = aSourceVector.get(i).toString();
            
            String aValue = get(aKey);
            
            String aDestinationKey = aKey.replaceFirst(Pattern.quote(theRow), Matcher.quoteReplacement(theUndertype));
           
            aResult.put(aDestinationKey, aValue);
        }
        
        return aResult;
    }	
}
