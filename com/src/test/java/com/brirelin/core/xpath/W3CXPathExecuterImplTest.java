/*
 * Runs XPath through the W3CXPathExecuterImpl singleton over a W3C DOM parsed from order.xml. The
 * cases are a union of two paths, an attribute path taken from the document node, and a malformed
 * expression.
 */
package com.brirelin.core.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirelin.core.dom.DOMHelper;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XPath over a plain W3C DOM, as the XPath choosers of the editor run it.
 */
public class W3CXPathExecuterImplTest {

    @Test
    public void selectsNodesAndReportsASyntaxErrorAsNull() throws Exception {
        Document doc = DOMHelper.createDocument(getClass().getResource("/com/brirelin/core/type/order.xml"));
        W3CXPathExecuterImpl xpath = W3CXPathExecuterImpl.getInstance();

        // The union is expected to list tag[2] before item/name, as the two text checks below read
        // them by index.
        List tags = xpath.processXPath(doc.getDocumentElement(), "tag[2] | item/name");
        assertEquals(2, tags.size());
        assertEquals("big", DOMHelper.getText((Element) tags.get(0)));
        assertEquals("lamp", DOMHelper.getText((Element) tags.get(1)));
        assertEquals("A-7", ((org.w3c.dom.Node) xpath.processXPath(doc, "/order/@id").get(0)).getNodeValue());

        // A syntax error yields null from processXPath and a node list of length -1 from
        // processNodeListXPath, with no exception thrown.
        assertNull(xpath.processXPath(doc, "/order/["));
        assertEquals(-1, xpath.processNodeListXPath(doc, "/order/[").getLength());
    }
}
