/*
 * Runs an XPath string against a Type used as the context node, via Jaxen with the schema-tree
 * navigator, and returns the matching nodes as a list. Null or empty expressions give an empty
 * list, and "[list]"/"[List]" markers are removed from the expression before parsing. Callers
 * share a lazily created instance.
 */
package com.brirelin.core.schemaxpath;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.util.List;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.XPathSyntaxException;

public class SchemaXPathExecuterImpl {
    private static SchemaXPathExecuterImpl _singleton = null;

    public List processXPath(String xpath, Type type) throws
        TransformerException {
        long start = System.currentTimeMillis();
        List list = new Vector();
        TypeXPath xpathExpression = null;
        try {
            if (xpath == null) {
                return list;
            } else {
                if (xpath.equals("")) {
                    return list;
                }
            }
            DocumentNavigator navigator = (DocumentNavigator) DocumentNavigator.
                getInstance();
            navigator.reset();

            //Replaces the special [list]-tag
            if (xpath.indexOf("[list]") > -1 || xpath.indexOf("[List]") > -1) {
                // Removing the marker means "order/item[list]/price" is evaluated as
                // "order/item/price" rather than with a predicate on a child named list.
                xpath = TextTools.replace(xpath, "[list]", "");
                xpath = TextTools.replace(xpath, "[List]", "");
            }
            xpathExpression = new TypeXPath(xpath, navigator);
            // The given type is the context node; the result replaces the empty list only when
            // evaluation succeeds.
            list = xpathExpression.selectNodes(type);
        }
        catch (XPathSyntaxException syntaxEx) {
            // Syntax errors are logged and an empty list is returned, the same result as no
            // match. Other Jaxen errors are passed on to the caller as a TransformerException.
            LogRegistry.getInstance().error(this.getClass(),
                                            "XPath-Syntax Error for (" + xpath +
                                            ") Reason:" +
                                            syntaxEx.getMultilineMessage());
        }
        catch (JaxenException ex) {
            // Syntax errors are caught first because XPathSyntaxException is a JaxenException
            // subtype; the original exception is kept as the cause.
            throw new TransformerException("XPath evaluation failed for (" + xpath +
                                           ")", ex);
        }
        return list;

    }

    private SchemaXPathExecuterImpl() {
    }

    public static SchemaXPathExecuterImpl getInstance() {
        if (_singleton == null) {
            _singleton = new SchemaXPathExecuterImpl();
            return _singleton;
        } else {
            return _singleton;
        }
    }

    private String replaceListIdentifier(String source) {
        String old1 = "[List]";
        String old2 = "[list]";
        String SPnew = "";

        source = TextTools.replace(source, old1, SPnew);
        source = TextTools.replace(source, old2, SPnew);

        return source;
    }

}
