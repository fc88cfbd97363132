package com.brirelin.core.type;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Test helper: the Document that the type model, XPath, formula and code set tests build from
 * order.xsd and order.xml (the test resources beside this class).
 */
public final class OrderDocument {

    private OrderDocument() {
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /**
     * @return a new Document of order.xml, bound to order.xsd, with the root element "order"
     */
    public static Document build() throws Exception {
        URL xsd = OrderDocument.class.getResource("order.xsd");
        return DOMBuilder.getInstance().build(xsd, read(xsd), read(OrderDocument.class.getResource("order.xml")), null, "order");
    }
}
