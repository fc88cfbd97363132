/*
 * Runs XPath expressions over standard W3C DOM nodes with Jaxen's DOMXPath and returns the
 * matching nodes. Syntax errors and other Jaxen errors are logged rather than thrown. In that case
 * the result is null.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xerces.xni.parser.XMLParseException;
import org.jaxen.JaxenException;
import org.jaxen.XPathSyntaxException;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class W3CXPathExecuterImpl {
	private static W3CXPathExecuterImpl _singleton = null;

	/**
	 * Returns null when evaluation fails; processNodeListXPath then wraps that null, giving a
	 * NodeList of length -1.
	 */
	public List processXPath(Node node, String xpath) throws TransformerException {
		List result = null;

		try {

			org.jaxen.dom.DocumentNavigator nav = (org.jaxen.dom.DocumentNavigator) org.jaxen.dom.DocumentNavigator.getInstance();
			System.currentTimeMillis();
			DOMXPath xpathSelector = new DOMXPath(xpath);
			// Each call compiles the expression again, with no caching.
			result = xpathSelector.selectNodes(node);
		} catch (XPathSyntaxException e) {
			LogRegistry.getInstance().error(
				this.getClass(),
				"XPath-Syntax Error for (" + xpath + ")" + " Reason:" + e.getMultilineMessage());
		} catch (JaxenException e) {
			LogRegistry.getInstance().error(this.getClass(), e);
		}

		return result;
	}

	/**
	 * 
	 * @param node
	 * @param xpath
	 * @return
	 * @throws TransformerException
	 */
	public NodeList processNodeListXPath(Node node, String xpath)
		throws TransformerException {
		// The returned list is shared as is with the NodeList wrapper.
		return new NodeList(this.processXPath(node, xpath));
	}

	private W3CXPathExecuterImpl() {
	}

	public static void main(String[] args) throws XMLParseException, MalformedURLException, SAXException, IOException, TransformerException {
		Document doc = null;
		doc = DOMHelper.createDocument(new URL("file:c:/po/po.xml"));
		W3CXPathExecuterImpl.getInstance().processXPath(doc, "//*");
	}

	/**
	 * Creates the instance on the first call and returns the same instance afterwards.
	 */
	public static W3CXPathExecuterImpl getInstance() {
		if (_singleton == null) {
			_singleton = new W3CXPathExecuterImpl();
		} else {
			return _singleton;
		}
		return _singleton;
	}
}
