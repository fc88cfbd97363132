/*
 * Supplies autocomplete suggestions for math expressions that can contain quoted XPath type paths.
 * Function entries are parsed once from an XML file into a static pool, and every pool that
 * buildPoolModel returns takes its entries from that one cached instance, paired with its own root
 * type. suggestItems decides by caret context. Inside an XPath context it walks the type tree
 * below the quoted path to suggest child names. Otherwise it matches the last token before the
 * caret against the sorted function entries.
 */
package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringTokenizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TypeAheadMathXPathPoolImpl extends TypeAheadXPathPoolImpl {

    /**
     * Filled on the first buildPoolModel call and kept for the life of the class, so the uri and
     * language passed to later calls are ignored.
     */
    private static TypeAheadMathXPathPoolImpl _functionPool = null;

    /**
     * Creates a new TypeAheadMathXPathPoolImpl object.
     *
     */
    public TypeAheadMathXPathPoolImpl(Type rootType) {
        super(rootType);
    }

    /**
     * Creates a new TypeAheadMathXPathPoolImpl object.
     *
     *
     */
    public TypeAheadMathXPathPoolImpl() {
        super();
    }

    /**
     * Each call returns a fresh pool that takes the cached function entries and the given root
     * type, so root types of different callers do not overwrite each other.
     */
    public static TypeAheadPool buildPoolModel(Type rootType, String uri, String language) throws XMLParseException,
            SAXException {

        if (_functionPool == null) {
            _functionPool = createPoolFromXML(uri, language);
        }

        DefaultTypeAheadPoolImpl result = new TypeAheadMathXPathPoolImpl();

        result.setEntries(_functionPool.getEntries());
        result.setRootType(rootType);

        return result;
    }

    /**
     * Gibt den kompletten TypePath zurück, wenn sich die aktuelle
     * Cursorposition innerhalb einer zitierung befindet.
     *
     *
     */
    static String getCompleteTypePath(String d, int caretPosition) {

        // Scans left from the character before the caret for the nearest double quote. For
        // example, d = `a + "/x/y` with the caret at 9 finds the quote at 4 and yields "/x/y".
        for (int i = caretPosition - 1; i >= 0; i--) {
            if (d.charAt(i) == '"') {
                return d.substring(i + 1, caretPosition);
            }
        }

        // Without an opening quote the whole text is returned, including anything after the caret.
        return d;
    }

    /**
     * Schneidet das letzte Token, daß als Suchbegriff in Frage kommt aus dem
     * übergebenen Text aus. Dabei wird beachtet, ob sich der aktuelle Cursor
     * in einem XPath-Kontext befindet. Wenn ja muss ein erweiterter Tokenizer
     * eingesetzt werden.
     *
     *
     */
    public String extractLastTextToken(String d, int caretPosition) {

        if (d.equals("")) {
            return d;
        }

        String toCursor = d.substring(0, caretPosition);
        // Reversing the text up to the caret makes the token nearest the caret come first from the
        // tokenizer, and it is reversed back before being returned.
        String reversedText = TextTools.reverseText(toCursor);
        StringTokenizer tokenizer = null;

        // Both branches split on the same delimiter set and differ only in the third tokenizer
        // flag.
        if (isInXPathContext(d, caretPosition)) {
            tokenizer = new StringTokenizer(reversedText, " ([]);&|=,+-*/<>\"", false, false);
        } else {
            tokenizer = new StringTokenizer(reversedText, " ([]);&|=,+-*/<>\"", true, false);
        }

        if (tokenizer.hasMoreTokens()) {
            return TextTools.reverseText(tokenizer.nextToken());
        }

        // When the reversed text yields no token at all, the whole text d is returned and not an
        // empty string.
        return d;
    }

    /**
     * Liefert die Elemente fuer Vorschlaege fuer die Autovervollstaendigung
     *
     *
     */
    public Vector suggestItems(java.lang.String d, int caretPosition) {

        if (isInXPathContext(d, caretPosition)) {
            return suggestXPathItems(d, caretPosition);
        } else {
            // Outside an XPath context only the function entries compete, matched against the
            // trimmed last token.
            return suggestBestValues(extractLastTextToken(d, caretPosition).trim(), getSortedEntries(TreeSort.SORT_ASC));
        }

    }

    private static TypeAheadMathXPathPoolImpl createPoolFromXML(String pUrl, String pLanguage) throws XMLParseException,
            SAXException {

        // The static field is assigned before loading, so a later buildPoolModel call will not
        // reload even if this load throws part way.
        _functionPool = new TypeAheadMathXPathPoolImpl();

        // if no language is set, use EN is default
        if ((pLanguage == null) || pLanguage.equals("")) {
            pLanguage = "EN";
        }

        // With no URL the pool stays empty but is still cached.
        if (pUrl == null || pUrl.equals("")) {

            return _functionPool;
        }

        InputStream stream;
        try {
            stream = URLHelper.getUserURL(pUrl).openStream();

            Document doc;
            try {
                doc = DOMHelper.createDocument(stream);
            } finally {
                stream.close();
            }
            Element root = doc.getDocumentElement();
            // Only the first "EN" child of the root is read. A document without one makes get(0)
            // throw.
            List elements = DOMHelper.getChildren(root, "EN");

            Element en = (Element) elements.get(0);

            NodeList functions = en.getElementsByTagName("function");

            for (int i = 0; i < functions.getLength(); i++) {
                Node nd = functions.item(i);
                String name = DOMHelper.getChildText((Element) nd, "Name");
                String insertion = DOMHelper.getChildText((Element) nd, "Insertion");
                String caret = DOMHelper.getChildText((Element) nd, "CarretPosition");
                // Default caret offset is one before the end of the insertion, e.g. "sin()" gives
                // 4, between the parentheses. Insertion must be present or this line fails.
                int cpos = insertion.length() - 1;
                if (caret != null) {
                    cpos = Integer.parseInt(caret);
                }

                String display = DOMHelper.getChildText((Element) nd, "Display");
                String description = DOMHelper.getChildText((Element) nd, "Description");
                // A missing Description becomes an empty string so that trim() below cannot fail.
                if (description == null)
                    description = "";
                String hide = DOMHelper.getChildText((Element) nd, "Hide");

                // new Boolean(hide) is true only for the text "true" in any letter case. A missing
                // Hide element gives false.
                _functionPool.addEntry(name, insertion, description.trim(), cpos, new Boolean(hide).booleanValue());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return _functionPool;
    }

    Vector suggestXPathItems(java.lang.String d, int caretPosition) {

        Vector result = new Vector();
        String typePath = getCompleteTypePath(d, caretPosition);
        // The caret is measured in the full text, but typePath may be only the quoted part, so it
        // is clamped to that length before resolving the root type.
        int corrCaret = caretPosition;
        if (caretPosition > typePath.length()) {
            corrCaret = typePath.length();
        }
        Type rootType = resolveRootType(getRootType(), typePath, corrCaret);

        //
        // XPath in Klammern
        //
        int lastOpenParenthesis = TypeAheadXPathPoolImpl.isIn(typePath, typePath.length(), '[', ']');

        // If an unclosed '[' is open, only the predicate text after it is completed, relative to
        // the type resolved above.
        if (lastOpenParenthesis != -1) {
            typePath = typePath.substring(lastOpenParenthesis + 1, corrCaret);
        }

        String partialInput = getPartialInput(typePath);
        int partialInputPos = getPartialInputStart(typePath);
        String parentPath = typePath;

        if (partialInputPos != -1) {
            // parentPath is the path before the partially typed step. If the partial input is "/b"
            // in "/a/b", it becomes "/a".
            parentPath = typePath.substring(0, partialInputPos);
        }

        // A lone "." gives no suggestions. A lone "/" or an empty parent path gives the children
        // of the root.
        if (typePath.equals(".")) {
            return result;
        }

        if (typePath.equals("/")) {
            return getTypePathPool(rootType, typePath, true, false);
        }

        if (parentPath.equals("")) {
            return getTypePathPool(rootType, "/", true, false);
        }

        Type tempRootType = rootType;

        // For a list root, paths that do not climb with ".." are resolved against the list's
        // editing type instead.
        if (getRootType().isList() && !parentPath.startsWith("..")) {
            tempRootType = ((ListType) getRootType()).getEditingType();
        }

        if (result.size() == 0) {

            if (parentHasChilds(tempRootType, parentPath)) {
                String filter;

                // The partial input is expected to start with '/'. Its first character is dropped
                // to get the name prefix, and "/" alone means no filter.
                if (partialInput.equals("/")) {
                    filter = "";
                } else {
                    filter = partialInput.substring(1, partialInput.length());
                }

                Vector childs;

                if (parentPath.equals("")) {
                    childs = getTypePathPool(tempRootType, "/", true, false);
                } else {

                    if (!typePath.endsWith("/") && !actualTypeIsList(filter)) {
                        childs = getTypePathPool(tempRootType, parentPath + "/*", true, false);
                    } else {
                        childs = getTypePathPool(tempRootType, typePath, true, false);
                    }

                }

                result = suggestBestValues(filter, childs);
            }
        }

        return result;
    }
}
