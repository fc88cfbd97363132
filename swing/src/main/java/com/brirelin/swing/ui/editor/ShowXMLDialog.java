package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.GUIComponentNLS;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.xml.sax.SAXException;

/**
 * Shows the XML of a Document (an instance or a XUI), read-only and, after prettyPrint, indented
 * and colored. Closing only hides the window, so it can be shown again for another Document.
 */
public class ShowXMLDialog extends AbstractFrame {

    private JTextPane _textPane;

    /**
     * Opens on the pretty printed XML of dom.
     */
    public ShowXMLDialog(Document dom) {
        setTitle(GUIComponentNLS.getInstance().getNLSText("menu_item_showXmlSource", "Show XML"));
        setIconImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/editXML_16x16.gif").getImage());
        initializeFrame();
        setSize(800, 600);
        setDom(dom);
        prettyPrint();
    }

    protected JComponent initializeWorkspace() {
        _textPane = new JTextPane(new DefaultStyledDocument());
        _textPane.setEditable(false);
        _textPane.setFont(new Font("monospaced", Font.PLAIN, 12));
        return new JScrollPane(_textPane);
    }

    /**
     * Shows the serialized XML of dom as plain text; if dom cannot be serialized (e.g. it holds
     * validation errors), the reason is shown instead.
     */
    public void setDom(Document dom) {
        String xml;
        try {
            xml = dom.serialize().toString();
        } catch (Exception e) {
            xml = e.getMessage();
        }
        javax.swing.text.Document text = _textPane.getDocument();
        try {
            text.remove(0, text.getLength());
            text.insertString(0, xml, null);
        } catch (BadLocationException e) {
            // the whole document is replaced, so positions are valid
        }
        _textPane.setCaretPosition(0);
    }

    /**
     * Indents and colors the shown XML; text that is no XML stays as it is.
     */
    public void prettyPrint() {
        try {
            new XMLIndentHandler(_textPane.getDocument());
        } catch (SAXException e) {
            // XMLIndentHandler has put the original text back
        }
        _textPane.setCaretPosition(0);
    }
}
