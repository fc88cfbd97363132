package org.apache.xindice.client.xmldb.services;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.xindice.client.xmldb.CommonConfigurable;
import org.apache.xindice.client.xmldb.XindiceCollection;
import org.apache.xindice.client.xmldb.resources.ResourceSetImpl;
import org.apache.xindice.client.xmldb.resources.XMLResourceImpl;
import org.apache.xindice.xml.dom.DOMParser;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XPathQueryService;

/**
 * Stand-in for the Xindice XPath query service (the Xindice client library is not to be had):
 * evaluates an XPath 1.0 expression through JAXP on every document of its collection. Each node
 * found becomes one XMLResource whose document id is the key of the document it was found in:
 * elements as their XML text, other nodes as their text inside an xq:result element, as Xindice
 * does. Namespace prefixes are not served.
 */
public class XPathQueryServiceImpl extends CommonConfigurable implements XPathQueryService {

	private static final String RESULT_NS = "http://xml.apache.org/xindice/Query";

	private XindiceCollection _collection;

	public String getName() {
		return "XPathQueryService";
	}

	public String getVersion() {
		return "1.0";
	}

	public void setCollection(Collection collection) {
		_collection = (XindiceCollection) collection;
	}

	public ResourceSet query(String xpath) throws XMLDBException {
		return query(_collection.getEntry().getDocuments(), xpath);
	}

	public ResourceSet queryResource(String id, String xpath) throws XMLDBException {
		String content = _collection.getEntry().getDocument(id);
		if (content == null) {
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, id);
		}
		return query(java.util.Collections.singletonList(new String[]{id, content}), xpath);
	}

	/**
	 * @param documents key and content of each document to search
	 */
	private ResourceSet query(List<String[]> documents, String xpath) throws XMLDBException {
		ResourceSetImpl result = new ResourceSetImpl();
		try {
			XPathExpression expression = XPathFactory.newInstance().newXPath().compile(xpath);
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Iterator<String[]> iter = documents.iterator(); iter.hasNext();) {
				String[] document = iter.next();
				NodeList hits = (NodeList) expression.evaluate(DOMParser.toDocument(document[1]), XPathConstants.NODESET);
				for (int i = 0; i < hits.getLength(); i++) {
					result.addResource(new XMLResourceImpl(_collection, document[0], toXML(hits.item(i), serializer)));
				}
			}
		} catch (Exception e) {
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, "query failed: " + xpath, e);
		}
		return result;
	}

	private static String toXML(Node node, Transformer serializer) throws Exception {
		if (node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.DOCUMENT_NODE) {
			StringWriter text = new StringWriter();
			serializer.transform(new DOMSource(node), new StreamResult(text));
			return text.toString();
		}
		String value = node.getTextContent().replaceAll("&", "&amp;").replaceAll("<", "&lt;");
		return "<xq:result xmlns:xq=\"" + RESULT_NS + "\">" + value + "</xq:result>";
	}

	public void setNamespace(String prefix, String uri) throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public String getNamespace(String prefix) throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public void removeNamespace(String prefix) throws XMLDBException {
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public void clearNamespaces() {
	}
}
