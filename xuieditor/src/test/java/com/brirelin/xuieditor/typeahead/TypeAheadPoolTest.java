package com.brirelin.xuieditor.typeahead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * What the type-ahead pools offer for the text before the caret, and which part of the text a
 * chosen suggestion replaces.
 */
public class TypeAheadPoolTest {

	@Test
	public void xmlPoolOffersXPathsThatSelectTheNamedNodes() throws Exception {
		TypeAheadW3CXPathPoolImpl pool = new TypeAheadW3CXPathPoolImpl(
				DOMHelper.createDocument("<order><item/><item/><customer/></order>").getDocumentElement());
		// XPath counts from 1, so the second item is item[2]
		assertEquals("[customer, item, item[2]]", insertions(pool.suggestItems("/order/", 7)));
		// a name typed without a path is completed from the children of the root
		assertEquals("[customer]", insertions(pool.suggestItems("cu", 2)));
		// the open bracket is the one not yet closed
		assertEquals(1, TypeAheadW3CXPathPoolImpl.isIn("a[b[1]/c", 8, '[', ']'));
		// a bracket after the caret is no open bracket for the type pool of a rule target
		TypeAheadXPathPoolImpl types = new TypeAheadXPathPoolImpl(DOMBuilder.getInstance().build(
				getClass().getResource("../order.xsd"), getClass().getResource("../order.xml"), null, "order").getRootType());
		assertNotNull(types.suggestItems("cu[", 2));
	}

	@Test
	public void nothingBeforeTheCaretIsReplaced() {
		assertEquals("", new DefaultTypeAheadPoolImpl().extractLastTextToken("sum(x)", 0));
		assertEquals("", new TypeAheadW3CXPathPoolImpl().extractLastTextToken("/order", 0));
	}

	private static String insertions(Vector items) {
		List<String> result = new ArrayList<String>();
		for (Object item : items) {
			result.add(((TypeAheadItem) item).getInsertionText());
		}
		return result.toString();
	}
}
