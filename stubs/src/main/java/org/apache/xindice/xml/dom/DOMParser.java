package org.apache.xindice.xml.dom;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stand-in for the Xindice class of this name (the Xindice client library is not to be had):
 * parses XML text into a DOM through JAXP. Only the member the project calls.
 */
public class DOMParser {

	private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

	static {
		FACTORY.setNamespaceAware(true);
	}

	/**
	 * @param xml well-formed XML text
	 * @return the parsed document
	 */
	public static Document toDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		return FACTORY.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
