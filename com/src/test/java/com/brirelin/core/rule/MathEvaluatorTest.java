/*
 * Evaluates formulas against the root of the order Document through the evaluator its controller
 * holds, reading values with path functions. The tests cover arithmetic, counting and summing node
 * sets, string joins and substrings, comparisons and conditionals. They also cover a filtered
 * first node, a schema default for an absent value, and recovery after a syntax error.
 */
package com.brirelin.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.OrderDocument;
import com.brirelin.core.type.Type;

import org.junit.Test;
import org.nfunk.jep.ParseException;

/**
 * Formulas over a Document, evaluated by the MathEvaluator of its TypeController with the functions
 * of config/functions.xml.
 */
public class MathEvaluatorTest {

    @Test
    public void evaluatesFormulasOverTheTypeTree() throws Exception {
        Document doc = OrderDocument.build();
        Type order = doc.getRootType();
        MathEvaluator evaluator = doc.getController().getMathEvaluator();

        assertEquals(14, evaluator.evaluateInteger(order, "2 * (3 + 4)"));
        // price/text() reads 12.50, so doubling gives 25.0. The delta allows for floating-point
        // rounding.
        assertEquals(25.0, evaluator.evaluateDouble(order, "nodeValue(\"price/text()\") * 2"), 1e-9);
        assertEquals(2, evaluator.evaluateInteger(order, "count(nodes(\"tag\"))"));
        assertEquals(1, evaluator.evaluateInteger(order, "count(nodes(\"tag[. = 'big']\"))"));
        // The single price gives 12.5, and the two-argument sum adds 0.5 + 0.5, so the total is
        // 13.5.
        assertEquals(13.5, evaluator.evaluateDouble(order, "sum(nodesValues(\"price/text()\")) + sum(0.5, 0.5)"), 1e-9);
        assertEquals("Ann: red", evaluator.evaluateString(order, "concat(nodeValue(\"customer\"), \": \", nodeValue(\"tag\"))"));
        // Arguments 1 and 3 take the second and third characters, so the start is zero-based and
        // the end is exclusive.
        assertEquals("nn", evaluator.evaluateString(order, "subString(nodeValue(\"customer\"), 1, 3)"));
        assertTrue(evaluator.evaluateBoolean(order, "nodeValue(\"status\") == \"open\""));
        assertTrue(evaluator.evaluateBoolean(order, "if(count(nodes(\"item\")) > 0, true, false)"));

        try {
            // An unfinished formula throws a ParseException whose error info names a column. The
            // evaluator must stay usable afterwards, as the next evaluation shows.
            evaluator.evaluate(order, "2 * (3 + ");
            fail("a syntax error is reported");
        } catch (ParseException e) {
            assertTrue(e.getErrorInfo(), e.getErrorInfo().contains("column"));
        }
        assertEquals("the next formula evaluates again", 7, evaluator.evaluateInteger(order, "3 + 4"));
    }

    @Test
    public void concatJoinsAListInItsOrder() throws Exception {
        Document doc = OrderDocument.build();
        Type order = doc.getRootType();
        MathEvaluator evaluator = doc.getController().getMathEvaluator();

        assertEquals("redbig", evaluator.evaluateString(order, "concat(nodesValues(\"tag\"))"));
        assertEquals("abc", evaluator.evaluateString(order, "concat(array(\"a\", \"b\", \"c\"))"));
    }

    @Test
    public void aFilteredFirstNodeIsTheFirstNodeThatPassesTheFilter() throws Exception {
        Document doc = OrderDocument.build();
        Type order = doc.getRootType();
        MathEvaluator evaluator = doc.getController().getMathEvaluator();

        // The second argument filters the candidates. The first tag is red, so the first node
        // passing =='big' is the second tag.
        assertEquals("big", evaluator.evaluateString(order, "concat(nodeValue(\"tag\", \"=='big'\"))"));
        // When no node passes the filter, node yields nothing, and concat writes it as NULL.
        assertEquals("xNULL", evaluator.evaluateString(order, "concat(\"x\", node(\"tag\", \"=='none'\"))"));
    }

    @Test
    public void formulasSeeTheSchemaDefaultOfAnAbsentValue() throws Exception {
        Document doc = OrderDocument.build();
        Type order = doc.getRootType();
        MathEvaluator evaluator = doc.getController().getMathEvaluator();

        // discount has no value here, so the formula sees its schema default of 0, and 0 + 1 gives
        // 1.0.
        assertEquals(1.0, evaluator.evaluateDouble(order, "nodeValue(\"discount\") + 1"), 1e-9);
        assertTrue(evaluator.evaluateBoolean(order, "nodeValue(\"discount\") == 0"));
    }
}
