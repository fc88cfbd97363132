package com.brirelin.xuieditor.visualizers;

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
import java.util.Set;

/**
 * Contains all resource-bundle entries which were found from config-section.<br>
 * Can be also modified.
 *
 */
public class NLSWithOrigin extends Hashtable {

	/** The language. */
	private String _language;

	/** Set as soon as an entry has been put. */
	private boolean _hasChanged = false;

	/**
	 * The default URL to use when changing.<br>
	 * Generated depending on current xuiURL and lagnuage.
	 */
	private URL _defaultURL;

	/**
	 * Construct the object.
	 *
	 * @param fingerPrint
	 *            contains all informations (source URLs).
	 * @param language
	 *            the language to read.
	 * @param include
	 *            shall ALL URLs be included - including imports.
	 */
	public NLSWithOrigin(FingerPrint fingerPrint, String language, boolean include) {
		this(fingerPrint, language, include, false);

	}

	/**
	 * Construct the object.
	 *
	 * @param fingerPrint
	 *            contains all informations (source URLs).
	 * @param language
	 *            the language to read.
	 * @param include
	 *            shall ALL URLs be included - including imports.
	 * @param excludeRoot
	 *            if <code>true</code> the entries of the root resource are
	 *            skipped
	 */
	public NLSWithOrigin(FingerPrint fingerPrint, String language, boolean include, boolean excludeRoot) {
		_language = language;

		int recurionCount = 0;

		// The default URL is set up first so that entries added later through put can be given an
		// origin.
		this.initializeNLSUrl(fingerPrint.getXUIURL());
		this.initialize(fingerPrint, include, excludeRoot, recurionCount);
	}

	/**
	 * Initialization of recusrsive structure.
	 *
	 * @param fp
	 *            the fingerprint.
	 * @param include
	 *            include all or only root file.
	 * @param excludeRoot
	 *            if <code>true</code> the entries of the root resource are
	 *            skipped
	 */
	private void initialize(FingerPrint fp, boolean include, boolean excludeRoot, int recusionCount) {
		if (fp.getXUIURL() != null) {
			// The count is passed by value, so siblings share a depth. The root is at 1 and its
			// includes are at 2 or more, which is what excludeRoot tests.
			recusionCount++;
			URL url = URLHelper.createNLSURL(fp.getXUIURL(), _language);

			if (url != null) {
				if (excludeRoot) {
					// take over all NLS-entries from imports.
					if (recusionCount > 1)
						this.addNLSEntries(url);
				} else {
					this.addNLSEntries(url);
				}

				// add all other nls values from included fps.
				if (include && fp.getIncludedFingerPrints() != null && fp.getIncludedFingerPrints().size() > 0) {
					Iterator it = fp.getIncludedFingerPrints().iterator();
					while (it.hasNext()) {
						FingerPrint next = (FingerPrint) it.next();
						initialize(next, include, excludeRoot, recusionCount);
					}
				}
			}
		}
	}

	/**
	 * Add to internal hash - transform <code>entry="value"</code> to
	 * <code>(entry="value"; originURL)</code>.
	 *
	 * @param url
	 *            the current source-url.
	 */
	protected void addNLSEntries(URL url) {
		InputStream fis = null;
		try {
			fis = url.openStream();

			LanguageEnhancedProperties p = new LanguageEnhancedProperties();
			// A stream that cannot be read adds no entries from this URL, and the error is
			// ignored.
			try {
				p.load(fis);
			} finally {
				fis.close();
			}
			Enumeration keys = p.keys();

			Hashtable temp = new LanguageEnhancedProperties();

			// Store keys and origin in temp. hashtable first
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) ((Hashtable) p).get(key);

				// Each value is stored as {text, origin URL}. get and getOrigin depend on this
				// layout.
				Object[] cmpNLSValue = new Object[2];
				// store value as 0index of array
				cmpNLSValue[0] = value;
				// store URL as 1index of array
				cmpNLSValue[1] = url;

				temp.put(key, cmpNLSValue);

			}

			// terminate and copy all content to subclass (Hashtable)
			this.putAll(temp);

		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Gets the origin-URL. Can be used to find the correct place for a
	 * validation message.
	 *
	 * @param key
	 *            the current key.
	 * @return the URL and NLS value or <code>null</code>
	 */
	public Object[] getOrigin(String key) {
		return (Object[]) super.get(key);
	}

	public String get(String key) {
		return this.get(null, key, null);
	}

	public String get(Type contextType, String key) {
		return this.get(contextType, key, null);
	}

	public String get(Type targetType, String key, String args[]) {
		// Element 0 holds the text. Variables are replaced before XPath pointers.
		Object[] originalVal = (Object[]) super.get(key);

		if (originalVal == null) {
			return null;
		} else {
			String resource = (String) originalVal[0];
			if (resource == null) {
				return null;
			} else {
				if (args != null) {
					resource = NLS.replaceVariables(resource, args);
				}

				if (targetType != null) {
					resource = NLS.replaceXPathPointers(targetType, resource);
				}
				return resource;
			}
		}
	}

	public synchronized Object put(Object key, String value) {
		_hasChanged = true;

		// get origin and override.
		Object[] originalVal = (Object[]) this.get(key);
		if (originalVal == null) {
			originalVal = new Object[2];
			originalVal[0] = value;
			// New keys take the default URL as their origin. Existing entries keep their origin
			// and have only their text replaced.
			originalVal[1] = _defaultURL;

		} else {
			originalVal[0] = value;
		}

		// put to default
		return super.put(key, originalVal);
	}

	/**
	 * @return Returns the hasChanged.
	 */
	public boolean hasChanged() {
		return _hasChanged;
	}

	/**
	 * Update the NLS with origins.
	 *
	 * @param hash
	 *            the current hash.
	 */
	public void update(Hashtable hash) {
		Iterator all = hash.entrySet().iterator();
		while (all.hasNext()) {
			Map.Entry current = (Map.Entry) all.next();
			// Expects a map whose values are maps from NLS key to String.
			Hashtable values = (Hashtable) current.getValue();

			Set entries = values.entrySet();
			Iterator value = entries.iterator();

			while (value.hasNext()) {
				Map.Entry next = (Map.Entry) value.next();

				Object nlsKey = next.getKey();
				String nls = (String) next.getValue();
				// A null or empty text removes the key instead of storing an empty entry.
				if (nls == null || nls.length() == 0) {
					this.remove(nlsKey);
				} else {
					this.put(nlsKey, nls);
				}
			}
		}
	}

	/**
	 * Intialize the NLS-URL for this object. Needed to create or update NLS.
	 *
	 * @param sourceURL
	 *            the source-URL.
	 */
	private void initializeNLSUrl(URL sourceURL) {
		_defaultURL = URLHelper.createNLSURL(sourceURL, _language);

		if (_defaultURL == null) {
			// Falls back to a file path when no URL can be derived. If that also fails,
			// _defaultURL stays null and new entries have no origin.
			String fileLocation = URLHelper.createNLSFilePathLocation(sourceURL, _language);

			try {
				_defaultURL = new File(fileLocation).toURL();
			} catch (MalformedURLException e) {
				LogRegistry.getInstance().warn(
				                               this.getClass(),
				                               "Unable to create NLS-URL: "
				                                               + fileLocation);
			}
		}
	}
}
