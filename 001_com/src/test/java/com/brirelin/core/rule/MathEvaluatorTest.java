package com.brirelin.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.nfunk.jep.ParseException;

/**
 * Formulas over a Document, evaluated by the MathEvaluator of its TypeController with the functions
 * of config/functions.xml.
 */
public class MathEvaluatorTest {

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void evaluatesFormulasOverTheTypeTree() throws Exception {
        URL xsd = getClass().getResource("/com/brirelin/core/type/order.xsd");
        Document doc = DOMBuilder.getInstance().build(xsd, read(xsd), read(getClass().getResource("/com/brirelin/core/type/order.xml")), null, "order");
        Type order = doc.getRootType();
        MathEvaluator evaluator = doc.getController().getMathEvaluator();

        assertEquals(14, evaluator.evaluateInteger(order, "2 * (3 + 4)"));
        assertEquals(25.0, evaluator.evaluateDouble(order, "nodeValue(\"price/text()\") * 2"), 1e-9);
        assertEquals(2, evaluator.evaluateInteger(order, "count(nodes(\"tag\"))"));
        assertEquals(1, evaluator.evaluateInteger(order, "count(nodes(\"tag[. = 'big']\"))"));
        assertEquals(13.5, evaluator.evaluateDouble(order, "sum(nodesValues(\"price/text()\")) + sum(0.5, 0.5)"), 1e-9);
        assertEquals("Ann: red", evaluator.evaluateString(order, "concat(nodeValue(\"customer\"), \": \", nodeValue(\"tag\"))"));
        assertEquals("nn", evaluator.evaluateString(order, "subString(nodeValue(\"customer\"), 1, 3)"));
        assertTrue(evaluator.evaluateBoolean(order, "nodeValue(\"status\") == \"open\""));
        assertTrue(evaluator.evaluateBoolean(order, "if(count(nodes(\"item\")) > 0, true, false)"));

        try {
            evaluator.evaluate(order, "2 * (3 + ");
            fail("a syntax error is reported");
        } catch (ParseException e) {
            assertTrue(e.getErrorInfo(), e.getErrorInfo().contains("column"));
        }
        assertEquals("the next formula evaluates again", 7, evaluator.evaluateInteger(order, "3 + 4"));
    }
}
