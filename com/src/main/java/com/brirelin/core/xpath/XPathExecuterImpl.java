/*
 * Evaluates an XPath expression against a Type tree through the shared DocumentNavigator. Before
 * each run it resets the navigator and sets its four flags from the arguments. The raw Jaxen
 * results are then filtered. A Document becomes its root type, and list and editing types are kept
 * only when their flags allow. The marker [list] or [List] switches to list selection. For
 * example, "./items[list]" is evaluated as "./items", and only the list types are returned. Errors
 * are logged, and the method returns what was gathered up to that point.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.util.List;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.XPathSyntaxException;

public class XPathExecuterImpl {
	private static XPathExecuterImpl _singleton = null;

	/**
	 * The expression could be one of the following
	 * <ul>
	 * <li>null, returns empty list</li>
	 * <li>&quot;&quot;, returns empty list</li>
	 * <li>an expression containing [List] or [list], returns the matching list types</li>
	 * <li>any other xpath selector like &quot;./table/thead/tr&quot; or &quot;./author&quot;</li>
	 * </ul>
	 * @param expression
	 */

	public List processXPath(String expression, Type type, boolean editingTypeIncluded, boolean listTypeIncluded, boolean editingTypeTraversalOnly, boolean choosenTypeOnly)
		throws TransformerException {
		System.currentTimeMillis();
		// Never null: empty input or an error gives an empty or partial list.
		List result = new Vector();

		List jaxpresult = null;
		Type jaxptype = null;
		boolean isListSel = false;
		boolean isContentSel = false;
		try {

			if ((expression == null) || (expression.equals(""))) {

			} else {

				DocumentNavigator nav = (DocumentNavigator) DocumentNavigator.getInstance();
				// The navigator is a singleton, so flags left by a previous call must be reset and
				// all four set again here.
				nav.reset();

				// Traversal-only mode forces both include flags on, so the editing types it
				// reaches are not filtered out below.
				if (editingTypeTraversalOnly) {
					listTypeIncluded = true;
					editingTypeIncluded = true;
				}

				// If xpath contains a [list]
				if ((expression.indexOf("[list]") > -1) || (expression.indexOf("[List]") > -1)) {
					isListSel = true;
					// A list selection includes list and editing types
					listTypeIncluded = true;
					editingTypeIncluded = true;
					editingTypeTraversalOnly = false;
					expression = TextTools.replace(expression, "[list]", "");
					expression = TextTools.replace(expression, "[List]", "");
				}

				nav.setListTypeIncluded(listTypeIncluded);
				nav.setEditingTypeIncluded(editingTypeIncluded);
				nav.setEditingTypeTraversalOnly(editingTypeTraversalOnly);
				nav.setChoosenTypeOnly(choosenTypeOnly);

				// Uses the configured singleton navigator, so the flags set above control how
				// every axis iterates.
				TypeXPath xpathSelector = new TypeXPath(expression, nav);

				jaxpresult = xpathSelector.selectNodes(type);

				for (int i = 0; i < jaxpresult.size(); i++) {

					jaxptype = null;
					// A Document match, such as one from "/", is replaced by its root type.
					if (jaxpresult.get(i) instanceof Document) {
						Document doc = (Document) jaxpresult.get(i);
						jaxptype = doc.getRootType();
					} else {
						try {
							jaxptype = (Type) jaxpresult.get(i);
						} catch (ClassCastException e) {
							LogRegistry.getInstance().error(this.getClass(), "Xpath result is not a Type as expected! Check xPath definition:" + expression);
							// We can return the partial result
							return result; 
						}
					}
					if (isListSel) {
						if (jaxptype.isList()) {
							result.add(jaxptype);
						}
					} else if (isContentSel) {
						// Only composites provide a content type
						if (jaxptype.isComposite()){
							CompositeType composite = (CompositeType)jaxptype;         	
							SimpleType contentType = composite.getContentType();
							if (contentType != null) {
								result.add(contentType);
							}
						}
					} else {
						// Ordinary types are always kept. A list is kept only if listTypeIncluded
						// is true, and an editing type only if editingTypeIncluded is true. For
						// example, with editingTypeIncluded false, a matched editing type is
						// dropped.
						if (!jaxptype.isList() && !jaxptype.isEditingType()) {
							result.add(jaxptype);
						} else {
							// List and editing types are only added when included
							if (((jaxptype.isList()) && (listTypeIncluded)) || ((jaxptype.isEditingType()) && (editingTypeIncluded))) {
								result.add(jaxptype);
							}
						}
					}
				}
			}
		} catch (XPathSyntaxException e) {
			LogRegistry.getInstance().error(this.getClass(), "XPath-Syntax Error for (" + expression + ")" + " Reason:" + e.getMultilineMessage());
		} catch (JaxenException e) {
			LogRegistry.getInstance().error(this.getClass(), e);
		} catch (ClassCastException e) {
			// Catches a cast failure raised during evaluation, for example inside the navigator
			// when it meets a non-Type node.
			LogRegistry.getInstance().warn(this.getClass(), "Wrong result type! Get's not a BrireLin Type with xpath:" + expression);
		}

		return result;
	}

	private XPathExecuterImpl() {
	}

	/**
	 * Creates the instance on the first call and returns the same instance afterwards.
	 */
	public static XPathExecuterImpl getInstance() {
		if (_singleton == null) {
			_singleton = new XPathExecuterImpl();
		} else {
			return _singleton;
		}
		return _singleton;
	}

	private String replaceListIdentifier(String expression) {
		String listIdentifier = "[List]";
		String listIdentifierLower = "[list]";
		String listIdentifierReplace = "";

		String temp = TextTools.replace(expression, listIdentifier, listIdentifierReplace);
		return TextTools.replace(temp, listIdentifierLower, listIdentifierReplace);

	}

}
