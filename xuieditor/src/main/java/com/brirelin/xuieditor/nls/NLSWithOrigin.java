package com.brirelin.xuieditor.nls;

import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.NLS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents a modified Hashtable which bundles an NLS value
 * with its origin.
 */
public class NLSWithOrigin extends Hashtable {
    /**
     * Each value is an Object[] {NLS string, URL of the bundle it came from}.
     */
    private String _language;
    private boolean _hasChanged = false;
    private URL _defaultURL;

    public NLSWithOrigin(FingerPrint fp, String language, boolean includes) {
        this(fp, language, includes, false);
    }

    public NLSWithOrigin(FingerPrint fp, String language, boolean includes, boolean skipRoot) {
        super();
        _language = language;
        int level = 0;
        // The default URL must be set before loading, because put uses it for keys no bundle
        // supplies.
        initializeNLSUrl(fp.getXUIURL());
        initialize(fp, includes, skipRoot, level);
    }

    /**
     * Load all available nls includes (if necessary recursively).
     * @param fp
     * @param includes
     * @param skipRoot
     * @param level
     */
    private void initialize(FingerPrint fp, boolean includes, boolean skipRoot, int level) {
        // level counts include depth and is passed by value, so sibling includes share the same
        // level. With skipRoot, only the top bundle (level 1) is skipped.
        if (fp.getXUIURL() != null) {
            level += 1;
            URL nlsURL = URLHelper.createNLSURL(fp.getXUIURL(), _language);
            if (nlsURL != null) {
                if (skipRoot) {
                    if (level > 1) {
                        addNLSEntries(nlsURL);
                    }
                }
                else {
                    addNLSEntries(nlsURL);
                }
                // Includes are loaded after their parent and overwrite it. For a key in both root
                // and include, the include's value and URL win.
                if (includes && fp.getIncludedFingerPrints() != null && fp.getIncludedFingerPrints().size() > 0) {
                    Iterator it = fp.getIncludedFingerPrints().iterator();
                    while (it.hasNext())
                        initialize((FingerPrint) it.next(), includes, skipRoot, level);
                }
            }
        }
    }

    protected void addNLSEntries(URL nlsURL) {
        InputStream nlsStream = null;
        try {
            nlsStream = nlsURL.openStream();
            LanguageEnhancedProperties properties = new LanguageEnhancedProperties();
            try {
                properties.load(nlsStream);
            } finally {
                nlsStream.close();
            }
            Enumeration keys = properties.keys();
            String key;
            Object value;
            Object[] complq;
            // Entries are collected first and then added with putAll. putAll goes through
            // Hashtable.put(Object, Object), not the String overload, so loading never sets the
            // changed flag.
            Hashtable tempProps = new LanguageEnhancedProperties();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                value = properties.get(key);
                //Store the origin as complementary info for the NLS value   
                complq = new Object[] { value, nlsURL };
                tempProps.put(key, complq);
            }
            putAll(tempProps);
        }
        catch (IOException ioe) {
        }
        finally {
            if (nlsStream != null) {
                try {
                    nlsStream.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Retrieves the origin of the NLS-string associated with the provided key.
     * @param key
     * @return the NLS string and its origin URL
     */
    public Object[] getOrigin(String key) {
        return (Object[]) super.get(key);
    }

    /**
     * Convenience method to get the NLS string identified by the specified key from the dictionary.
     * @param key to get for.
     * @return NLS corresponding to the key.
     */
    public String get(String key) {
        return get(null, key, null);
    }

    /**
     * Convenience method to get the NLS string identified by the specified key from the dictionary.
     * @param key to get for.
     * @return NLS corresponding to the key.
     */
    public String get(Type context, String key) {
        return get(context, key, null);
    }

    /**
     * Convenience method to get the NLS string identified by the specified key from the dictionary.
     * @param key to get for.
     * @param replacements to be filled for variable content in String.
     * @return NLS corresponding to the key.
     */
    public String get(Type context, String key, String[] replacements) {
        Object[] complq = (Object[]) super.get(key);
        if (complq == null) {
            return null;
        }
        // Returns only the string part of the stored pair.
        String result = (String) complq[0];
        if (result == null) {
            return null;
        }
        // Variables are replaced before XPath pointers, so replacement text can contain pointers
        // that are then resolved.
        if (replacements != null) {
            result = NLS.replaceVariables(result, replacements);
        }
        if (context != null) {
            result = NLS.replaceXPathPointers(context, result);
        }
        return result;
    }

    /**
     * Sets a value in the NLS table. If no complementary info about the origin
     * is popuated yet, the default url will be associated with the NLS value.
     */
    public synchronized Object put(Object key, String value) {
        _hasChanged = true;
        // Hashtable.get(Object) is called here, so it returns the stored pair and not the string.
        Object[] complq = (Object[]) get(key);
        if (complq == null) {
            complq = new Object[] { value, _defaultURL };
        }
        else {
            // Updates the existing array in place and keeps its origin URL. Arrays returned
            // earlier by getOrigin see the new value.
            complq[0] = value;
        }
        return super.put(key, complq);
    }

    public boolean hasChanged() {
        return _hasChanged;
    }

    /**
     * Updates the bundle with the input hashtable, whose values are
     * hashtables mapping NLS keys to NLS strings. Entries with an empty
     * value are removed.
     * @param data
     */
    public void update(Hashtable data) {
        Iterator iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Hashtable map = (Hashtable) entry.getValue();
            Iterator entries =  map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry temp = (Map.Entry) entries.next();
                Object key = temp.getKey();
                String value = (String)temp.getValue();
                // Null or empty values remove the key. Removing an existing key also marks the
                // table as changed.
                if (value == null || value.length() == 0) {
                    if (remove(key) != null) {
                        _hasChanged = true;
                    }
                }
                else {
                    put(key, value);
                }
            }
        }
    }

    private void initializeNLSUrl(URL location) {
        //initialize the default URL, falling back to the file path of the NLS bundle
        _defaultURL = URLHelper.createNLSURL(location, _language);
        if (_defaultURL == null) {
            // Used when no URL could be built. If neither is available, the default stays null and
            // new entries carry no origin.
            String path = URLHelper.createNLSFilePathLocation(location, _language);
            if (path != null) {
                try {
                    _defaultURL = new File(path).toURL();
                }
                catch (MalformedURLException e) {
                    LogRegistry.getInstance().warn(getClass(), "Unable to create NLS-URL: " + path);
                }
            }
        }
    }
}
