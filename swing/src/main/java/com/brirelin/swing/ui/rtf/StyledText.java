package com.brirelin.swing.ui.rtf;

import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * The selected text of a styled editor with its character attributes, taken as runs of equal
 * attributes, so it can be inserted elsewhere with its formatting.
 */
public class StyledText {

    /** The text of each run. */
    private Vector _texts = new Vector();

    /** The character attributes of each run (copies). */
    private Vector _attributes = new Vector();

    /**
     * Captures the current selection of the pane.
     */
    public StyledText(JEditorComboStyledEditor editor, JTextPane pane) throws BadLocationException {
        StyledDocument doc = pane.getStyledDocument();
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        int pos = start;
        while (pos < end) {
            Element run = doc.getCharacterElement(pos);
            int runEnd = Math.min(run.getEndOffset(), end);
            _texts.add(doc.getText(pos, runEnd - pos));
            _attributes.add(new SimpleAttributeSet(run.getAttributes()));
            pos = runEnd;
        }
    }

    /**
     * Inserts the captured runs at pos; plain documents get the text without attributes.
     */
    public void insert(Document doc, int pos) throws BadLocationException {
        for (int i = 0; i < _texts.size(); i++) {
            String text = (String) _texts.get(i);
            doc.insertString(pos, text, (AttributeSet) _attributes.get(i));
            pos += text.length();
        }
    }

    /** The captured text without formatting. */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < _texts.size(); i++) {
            buffer.append(_texts.get(i));
        }
        return buffer.toString();
    }
}
