package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for URLs
 */
public class URLHelper {

	public static final String URL_SEPARATOR = "/";
	public static final String CONFIG_DIRECTORY = "config";
	public static final String EXAMPLES_DIRECTORY = "examples";

	public static URL _xuiXsdURL;

	/**
	 * Returns a URL ressource to xui.xsd file.
	 * 
	 * @return Returns the URL of the xui.xsd ressource.
	 */
	public static URL getXUIXsdURL() {
		// Cached after the first successful lookup. If xui.xsd is not on the classpath the field
		// stays null, so every call repeats the lookup.
		if (_xuiXsdURL == null) {
			_xuiXsdURL = URLHelper.class.getClassLoader().getResource("xui.xsd");
		}
		return _xuiXsdURL;
	}

	/**
	 * Returns a new instance of an uri for the given absolute path.
	 * 
	 * @param pPath
	 *            the path to convert.
	 * @return Returns an URI for the given path.
	 * @throws URISyntaxException
	 *             pe
	 */
	public static URI getUri(String pPath) throws URISyntaxException {
		// The URI constructor rejects spaces and backslashes, so both are rewritten before
		// parsing. For example "C:\my dir\a.xsd" becomes "C:/my%20dir/a.xsd". Other illegal
		// characters still throw URISyntaxException.
		pPath = TextTools.replace(pPath, " ", "%20");
		pPath = TextTools.replace(pPath, "\\", "/");
		return new URI(pPath);
	}

	/**
	 * Returns a new instance of an uri for the given absolute URL.
	 * 
	 * @param pUrl
	 *            the URL to convert.
	 * @return Returns an URI for the given URL.
	 * @throws URISyntaxException
	 *             pe
	 */
	public static URI getUri(URL pUrl) throws URISyntaxException {
		// Goes through the same space and backslash normalisation as plain paths.
		return getUri(pUrl.toExternalForm());
	}

	/**
	 * Returns a new instance of an URL for the given schemaUri. TODO Separator
	 * issue, linux/windows return URL.
	 * 
	 * @param pPath
	 *            the Path to convert.
	 * @return Returns an URL for the given Path.
	 * @throws MalformedURLException
	 *             if the given path is not valid.
	 */
	public static URL getUrlFromUri(URI pPath) throws MalformedURLException {
		// Reverses only the space encoding done by getUri. Other percent escapes stay encoded.
		return new URL(pPath.toString().replaceAll("%20", " "));
	}

	/**
	 * A configured URL base replaces the context and is used as a directory as it is. Without one,
	 * the context's last segment is cut off. With context "file:/p/a.xsd" and "/b.xui" the result
	 * is "file:/p/b.xui". If there is no usable context, the relative path is resolved on its own.
	 */
	public static URL getUserURL(URL pContextURL, String pRelativePath) {
		URL u = null;
		if (BrireLinProperties.getInstance().getURLBase() != null) {
			// The base may resolve to null, which leads to the fallback at the end.
			pContextURL = getUserURL(BrireLinProperties.getInstance().getURLBase());
		}
		try {
			if (pContextURL != null) {
				String base = pContextURL.toExternalForm();
				if (BrireLinProperties.getInstance().getURLBase() == null) {
					int offset = base.lastIndexOf(URL_SEPARATOR);
					if (offset != -1) {
						base = base.substring(0, offset);
					}
				}
				String relativePath = pRelativePath;
				// Stripping one trailing slash from the base and one leading slash from the path
				// keeps exactly one separator between them.
				if (base.endsWith(URL_SEPARATOR)) {
					base = base.substring(0, base.lastIndexOf(URL_SEPARATOR));
				}
				if (relativePath.startsWith(URL_SEPARATOR)) {
					relativePath = relativePath.substring(1);
				}
				String newPath = base + URL_SEPARATOR + relativePath;
				u = new URL(newPath);
				if (u != null) {
					return u;
				}
			}
		} catch (MalformedURLException e) {
			LogRegistry.getInstance().error(URLHelper.class, e);
		}
		// Reached when the context is null or the joined string is not a valid URL.
		return getUserURL(pRelativePath);
	}

	/**
	 * Resolves either an url, an absolute path, or a path relative to the user
	 * directory to an url.
	 * 
	 * @param pPath
	 *            a path which should point to a ressource.
	 * 
	 * @return returns an ready to use url.
	 */
	public static URL getUserURL(String pPath) {
		// Resolution order: a parseable URL is returned without checking that it exists, then an
		// existing file, then the classpath. Null input returns null.
		URL url = null;
		if (pPath != null) {

			// check url
			try {
				url = new URL(pPath);
				if (url != null) {
					return url;
				}
			} catch (MalformedURLException e) {
				// not a url so just continue with other tests
			}

			// check directory
			try {
				File f = new File(pPath);
				if (f.exists()) {
					url = f.toURL();
				}
				if (url != null) {
					return url;
				}
			} catch (MalformedURLException e) {
				// not a url so just continue with other tests
			}
			// Logs a warning and returns null when nothing is found.
			url = getInternalURL(pPath);
		}
		return url;
	}

	/**
	 * Returns a URL to the plugins configuration.
	 * 
	 * @return Returns a URL.
	 */
	public static URL getPluginsURL() {
		return getInternalURL(CONFIG_DIRECTORY + URL_SEPARATOR + "plugins.xml");
	}

	/**
	 * Returns a URL to the actions configuration.
	 * 
	 * @return Returns a URL.
	 */
	public static URL getActionsURL() {
		return getInternalURL(CONFIG_DIRECTORY + URL_SEPARATOR + "actions.xml");
	}

	/**
	 * Returns the functions configuration url<br>
	 * 
	 * @return Returns a url.
	 */
	public static URL getFunctionsURL() {
		return getInternalURL(CONFIG_DIRECTORY + URL_SEPARATOR + "functions.xml");
	}

	/**
	 * Returns the functions xsd url.<br>
	 * 
	 * @return Returns a url.
	 */
	public static URL getFunctionsXSDURL() {
		return getInternalURL("functions.xsd");
	}

	/**
	 * Returns the preferences xsd url.<br>
	 * 
	 * @return Returns a url.
	 */
	public static URL getPreferencesXSDURL() {
		return getInternalURL("property.xsd");
	}

	/**
	 * Returns a new instance of an URL for the given home URL in user.home
	 * folder.
	 * 
	 * @param pHomeUrl
	 *            the Path to convert.
	 * @return Returns a URL for the given Path or null if the home URL doesn't
	 *         exist.
	 */
	public static URL getUserHomeURL(String pHomeUrl) {
		URL u = null;
		// Joins with the platform separator. For example "x/y.xml" becomes "<user.home>/x/y.xml".
		// Returns null unless that file exists.
		String userHome = System.getProperty("user.home");
		pHomeUrl = userHome + File.separator + pHomeUrl;
		File homeFile = new File(pHomeUrl);
		if (homeFile.exists()) {
			try {
				u = homeFile.toURL();
			} catch (MalformedURLException e) {
			}
		}
		return u;
	}

	/**
	 * Resolves the path to an internal URLs. An internal url could be part of a
	 * jar or anywhere else, but it will be part of the classpath.
	 * 
	 * @param pName
	 *            a name of it relativ path
	 * @return return an url object.
	 */
	public static URL getInternalURL(String pName) {
		// The classpath is searched first. Only then is the name tried as a file path, relative to
		// the working directory.
		URL url = URLHelper.class.getClassLoader().getResource(pName);
		if (url == null) {
			try {
				File f = new File(pName);
				if (f.exists()) {
					url = f.toURL();
				}
			} catch (MalformedURLException e) {
			}
		}
		if (url == null) {
			LogRegistry.getInstance().warn(URLHelper.class, "unable to load internal resource: " + pName);
		}
		return url;
	}

	/**
	 * Returns a host port number. Example:
	 * 
	 * http://host:9080/path gets 9080
	 * 
	 * @param pHostURL
	 *            Input host url.
	 * 
	 * @return a integer of the host port number.
	 */
	public static int getHostPort(String pHostURL) {
		String port = null;
		pHostURL = pHostURL.substring(pHostURL.indexOf("://") + 3, pHostURL.length());
		String work = pHostURL;
		boolean hasPort = work.indexOf(":") != -1;
		if (hasPort) {
			work = work.substring(work.indexOf(":") + 1, work.length());
			int offset = work.indexOf(URL_SEPARATOR);
			if (offset == -1) {
				offset = work.length();
			}
			port = work.substring(work.indexOf(":") + 1, offset);
		}
		// Returns -1 when there is no ':' after the scheme. A non-numeric port segment makes
		// parseInt throw NumberFormatException.
		return port != null ? Integer.parseInt(port) : -1;
	}

	/**
	 * Returns a host address. Example: http://host:9080/path gets host
	 * 
	 * @param pHostURL
	 *            Input host url.
	 * 
	 * @return a string of the host address.
	 */
	public static String getHostAddress(String pHostURL) {
		String addr = null;
		pHostURL = pHostURL.substring(pHostURL.indexOf("://") + 3, pHostURL.length());
		boolean hasPort = pHostURL.indexOf(":") != -1;
		int endIndex = hasPort ? pHostURL.indexOf(":") : pHostURL.indexOf(URL_SEPARATOR);
		if (endIndex != -1) {
			addr = pHostURL.substring(0, endIndex);
		} else {
			addr = pHostURL;
		}
		return addr;
	}

	/**
	 * Returns a FileObject for the given URL. This methods is ever needed if
	 * you need a file rather then an URL. If the schemaUri represents a
	 * directory, its conten will not be resolved.
	 * 
	 * @param pUrl
	 *            an URL.
	 * @return Returns a file for the given URL.
	 */
	public static File getFile(URL pUrl) {
		// URL.getFile keeps any query part and does not decode escapes such as %20.
		return new File(pUrl.getFile());
	}

	/**
	 * Creates a nls-file url from the falling parameter.
	 * 
	 * @param pURL
	 *            the original url.
	 * @param pLanguage
	 *            the language for the nls file.
	 * @return returns the url for the nls file.
	 */
	public static URL createNLSURL(URL pURL, String pLanguage) {
		String path = createNLSFilePathLocation(pURL, pLanguage);
		return getUserURL(path);
	}

	/**
	 * A last '_' whose suffix is at most 7 characters is taken as an existing language suffix and
	 * replaced. "form_de.nls" with "en" gives "form_en.nls". "my_form.xsd" has a 9-character
	 * suffix, so its extension is replaced instead, giving "my_form_en.nls". Returns null if
	 * either argument is null.
	 */
	public static String createNLSFilePathLocation(URL pContext, String pLanguageExtension) {
		if (pContext != null && pLanguageExtension != null) {
			String result = null;
			String path = pContext.toExternalForm();
			int pos = path.lastIndexOf('_');
			if (pos != -1 && path.substring(pos, path.length()).length() <= 7) {
				result = path.substring(0, pos) + "_" + pLanguageExtension + ".nls";
			} else {
				pos = path.lastIndexOf(".");
				if (pos >= 0) {
					result = path.substring(0, pos) + "_" + pLanguageExtension + ".nls";
				} else {
					result = path + "_" + pLanguageExtension + ".nls";
				}
			}
			if (result != null) {
				// Decodes %20 so the result works as a plain file path for getUserURL.
				result = TextTools.replace(result, "%20", " ");
			}
			return result;
		}
		return null;
	}

	/**
	 * 
	 * @param pPath
	 * @param pLanguage
	 * @return returns a path with _language.nls
	 */
	public static String createNLSFileName(URL pPath, String pLanguage) {
		// Returns only the file name with the language suffix: "file:/p/form.xsd" with "de" gives
		// "form_de.nls". Without a '/' or a '.', the whole external form is returned unchanged.
		String s = pPath.toExternalForm();
		int i = s.lastIndexOf(URL_SEPARATOR);
		if (i != -1) {
			int j = s.lastIndexOf(".");
			if (j != -1) {
				s = s.substring(i + 1, j) + "_" + pLanguage + ".nls";
			}
		}
		return s;
	}

	public static String createNLSURLName(URL pResURL, String pLanguageExtension) {
		String url = pResURL.toExternalForm();
		String result;
		// Unlike createNLSFilePathLocation, any '_' in the URL triggers replacement from the last
		// one, with no length limit. With no '_', the URL must contain a '.'.
		if (url.indexOf('_') != -1) {
			int pos = url.lastIndexOf('_');
			result = url.substring(0, pos) + "_" + pLanguageExtension + ".nls";
		} else {
			int pos = url.lastIndexOf(".");
			result = url.substring(0, pos) + "_" + pLanguageExtension + ".nls";
		}
		return result;
	}

	/**
	 * Returns a file name from the given url. For example for
	 * /home/user/project/example.xui you get example.xui
	 * 
	 * @param pPath
	 *            the original path
	 * @return returns only the file name
	 */
	public static String extractFileName(String pPath) {
		File resTemp = new File(pPath);
		pPath = resTemp.getName();
		return pPath;
	}

	/**
	 * Returns the parent context from the given URL. The Context is the parent
	 * URL of the given URL. For example for /home/user/project/example.xui you
	 * get /home/user/project.
	 * 
	 * @param pURL
	 *            the original pURL
	 * @return returns a context object for the given pURL.
	 */
	public static URL getParentURL(URL pURL) {
		if (pURL != null) {
			String path = pURL.toExternalForm();
			// A URL ending in '/' only loses that slash, so "file:/p/a/" gives "file:/p/a".
			// Returns null for null input or when the shortened string is no longer a valid URL.
			int offset = path.lastIndexOf(URL_SEPARATOR);
			if (offset > -1) {
				path = path.substring(0, offset);
			}
			try {
				return new URL(path);
			} catch (MalformedURLException e) {
				LogRegistry.getInstance().warn(URLHelper.class, "Can't create upper path for:" + path);
			}
		}
		return null;
	}

	public static URL getDefaultXUILocationURL(URL pResURL) {
		// The file name must contain a '.'. The sibling is resolved through getUserURL, so a
		// configured URL base overrides the resource's directory. The same applies to the XSD and
		// XML variants below.
		File resTemp = new File(pResURL.getPath());
		String fileName = resTemp.getName();
		String xuiFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".xui";
		return getUserURL(pResURL, xuiFileName);
	}

	public static URL getDefaultXSDLocationURL(URL pResURL) {
		File resTemp = new File(pResURL.getPath());
		String fileName = resTemp.getName();
		String xuiFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".xsd";
		return getUserURL(pResURL, xuiFileName);
	}

	public static URL getDefaultXMLLocationURL(URL pResURL) {
		File resTemp = new File(pResURL.getPath());
		String fileName = resTemp.getName();
		String xuiFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".xml";
		return getUserURL(pResURL, xuiFileName);
	}

	public static boolean doesUrlExist(URL url) {
		try {
			// Existence is tested by opening a stream, which means a network request for remote
			// URLs.
			InputStream test = url.openStream();
			try {
				test.close();
			} catch (IOException e) {
				// the url could be opened, so it exists
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Checks if the 2 given URLs point to the same directory. For example, the
	 * directory "/home/developer/foldername" points to the same directory as
	 * "foldername" No ncheck if both URLs exists or not
	 * 
	 * @param pFirst
	 *            the first URL
	 * @param pSecond
	 *            the second URL
	 * @return true if both URLs points to the same directory, otherwise false
	 */
	public static boolean pointToSameFolder(URL pFirst, URL pSecond) {
		boolean res = false;
		String s1 = pFirst.toExternalForm();
		String s2 = pSecond.toExternalForm();
		int i1 = s1.lastIndexOf("/");
		int i2 = s2.lastIndexOf("/");

		String t1 = s1.substring(i1);
		String t2 = s2.substring(i2);

		res = t1.equals(t2);
		return res;
	}

	/**
	 * Helper method that translates a file into a list of sequential path
	 * segments, with the file's own name first and the root last.
	 * 
	 * @param pFile
	 *            the file to convert
	 * @return the list of path elements representing the file's path.
	 */
	private static List getPathList(File pFile) {
		List l = new ArrayList();
		File r;
		try {
			// Canonicalising resolves ".." and links. The root comes last with an empty name.
			// Returns null if canonicalisation fails.
			r = pFile.getCanonicalFile();
			while (r != null) {
				l.add(r.getName());
				r = r.getParentFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			l = null;
		}
		return l;
	}

	/**
	 * Matches the elements of two lists and creates the relative path from one
	 * to the other.
	 * 
	 * @param pBase
	 *            the list of elements of the base path
	 * @param pTarget
	 *            the list of elements of the target path
	 * @return the relative path from base to target.
	 */
	private static String matchPathLists(List pBase, List pTarget) {
		String r = "";
		// Both lists end at the root, so matching starts from the end. Base /home/a is [a, home,
		// ""] and target /home/b/c.xsd is [c.xsd, b, home, ""]. Dropping "" and home leaves one
		// "../", then "b/", then "c.xsd", giving "../b/c.xsd". Identical paths give "".
		int baseNdx = pBase.size() - 1;
		int targetNdx = pTarget.size() - 1;
		// first eliminate common root
		while (baseNdx >= 0 && targetNdx >= 0) {
			if (pBase.get(baseNdx).equals(pTarget.get(targetNdx))) {
				baseNdx--;
				targetNdx--;
			} else {
				break;
			}
		}
		// next, for each remaining level in the base path, add a ..
		for (; baseNdx >= 0; baseNdx--) {
			r += ".." + URL_SEPARATOR;
		}
		// finally, add each segment of the target
		for (; targetNdx >= 1; targetNdx--) {
			r += pTarget.get(targetNdx) + URL_SEPARATOR;
		}
		if (targetNdx >= 0) {
			r += pTarget.get(targetNdx);
		}
		return r;
	}

	public static URI relativize(URL pBasePath, URL pTargetPath) {
		URI result = null;
		try {
			URI basePath = getUri(pBasePath);
			URI targetPath = getUri(pTargetPath);
			// URI.relativize returns the target unchanged when the base path is not its prefix.
			// Both this method and resolve print the syntax error and return null.
			result = basePath.relativize(targetPath);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static URI resolve(URL pBasePath, String pTarget) {
		URI result = null;
		try {
			URI basePath = getUri(pBasePath);
			URI target = getUri(pTarget);
			result = basePath.resolve(target);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Finds and returns a relative path between two URL.
	 * 
	 * @param pBasePath
	 *            the base path
	 * @param pTargetPath
	 *            the target path
	 * @return the relative path between two paths.
	 */
	public static String getRelativePath(URL pBasePath, URL pTargetPath) {
		// Uses the raw URL file part, with the same escape handling as getFile.
		return getRelativePath(new File(pBasePath.getFile()), new File(pTargetPath.getFile()));
	}

	public static String getRelativePath(File pBasePath, File pTargetPath) {
		// An existing file as base is replaced by its directory. A path that does not exist counts
		// as a directory.
		if (pBasePath.isFile()) {
			pBasePath = pBasePath.getParentFile();
		}
		return matchPathLists(getPathList(pBasePath), getPathList(pTargetPath));
	}

	public static String getFileName(URL pURL) {
		String result;
		File file = getFile(pURL);
		result = file.getName();
		return result;
	}
}
