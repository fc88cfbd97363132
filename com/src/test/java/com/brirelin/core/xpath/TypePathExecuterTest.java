/*
 * Runs XPath expressions through the TypePathExecuter singleton against the Type tree built by
 * OrderDocument. The cases are relative child steps, an absolute path, an attribute, a parent step
 * back to the root, predicates on a text value and on a child's value, and a path matching
 * nothing.
 */
package com.brirelin.core.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.OrderDocument;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;

import org.junit.Test;

/**
 * XPath over the type tree of a Document, as formulas and XUI components address their fields.
 */
public class TypePathExecuterTest {

    @Test
    public void selectsTypesByRelativeAndAbsolutePaths() throws Exception {
        Document doc = OrderDocument.build();
        Type order = doc.getRootType();
        TypePathExecuter xpath = TypePathExecuter.getInstance();

        List tags = xpath.processXPath(order, "tag");
        // Two tag types are expected, the second with value big. The predicate check below shows
        // the one valued red sits at /order/tag[1].
        assertEquals(2, tags.size());
        assertEquals("big", ((SimpleType) tags.get(1)).getValue());
        assertEquals("lamp", ((SimpleType) xpath.getTypeForXPath(order, "/order/item/name")).getValue());
        assertEquals("A-7", ((SimpleType) xpath.getTypeForXPath(order, "@id")).getValue());
        Type pickup = xpath.getTypeForXPath(order, "delivery/pickup");
        // Going up twice from delivery/pickup must return the very same order instance, not an
        // equal copy.
        assertSame(order, xpath.getTypeForXPath(pickup, "../.."));
        assertEquals("/order/tag[1]", ((Type) xpath.processXPath(order, "tag[. = 'red']").get(0)).getXPathLocation());
        assertEquals("white", ((SimpleType) xpath.getTypeForXPath(order, "item[name = 'lamp']/option")).getValue());
        // A path with no match gives an empty list from processXPath but null from
        // getTypeForXPath.
        assertTrue(xpath.processXPath(order, "nothing").isEmpty());
        assertNull(xpath.getTypeForXPath(order, "nothing"));
    }
}
