package com.brirelin.core.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * One entry of the recently opened files: the XML schema, XML instance and XUI opened together and
 * the name of the root element.<br>
 * BrireLinProperties saves an entry as the text of {@link #toString()} inside a value element and
 * reads it back through {@link #LastFile(String)}. Each part is URL encoded, so the text holds no
 * XML markup, and the parts are separated by {@link #SEPARATOR}.
 */
public class LastFile {
	private static final String SEPARATOR = "|";

	private static final String ENCODING = "UTF-8";

	private URL _xsdURL = null;
	private URL _xmlURL = null;
	private URL _xuiURL = null;
	private String _rootName = null;

	/**
	 * Reads an entry from the text written by {@link #toString()}. Missing or unreadable parts stay
	 * null.
	 */
	public LastFile(String serialized) {
		String[] parts = serialized != null ? serialized.split("\\" + SEPARATOR, -1) : new String[0];
		_xsdURL = toURL(part(parts, 0));
		_xmlURL = toURL(part(parts, 1));
		_xuiURL = toURL(part(parts, 2));
		_rootName = part(parts, 3);
	}

	public LastFile(URL xsd, URL xml, URL xui, String rootName) {
		_xsdURL = xsd;
		_xmlURL = xml;
		_xuiURL = xui;
		_rootName = rootName;
	}

	public URL getXsdURL() {
		return _xsdURL;
	}

	public URL getXmlURL() {
		return _xmlURL;
	}

	public URL getXuiURL() {
		return _xuiURL;
	}

	public String getRootName() {
		return _rootName;
	}

	/**
	 * Returns the serialized form, e.g. "file%3A%2Fa.xsd|file%3A%2Fa.xml||root" for an entry without
	 * XUI.
	 */
	public String toString() {
		return encode(_xsdURL != null ? _xsdURL.toExternalForm() : null) + SEPARATOR
				+ encode(_xmlURL != null ? _xmlURL.toExternalForm() : null) + SEPARATOR
				+ encode(_xuiURL != null ? _xuiURL.toExternalForm() : null) + SEPARATOR + encode(_rootName);
	}

	private static String part(String[] parts, int index) {
		if (index >= parts.length || parts[index].length() == 0) {
			return null;
		}
		try {
			return URLDecoder.decode(parts[index], ENCODING);
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static URL toURL(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new URL(value);
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
