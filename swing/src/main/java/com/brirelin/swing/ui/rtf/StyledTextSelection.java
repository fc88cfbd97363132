/*
 * Wraps a captured StyledText for the clipboard. Both flavors are listed, the styled one first. A
 * request in the styled flavor gets the held StyledText object itself, a request for plain text
 * gets its runs joined without attributes, and any other flavor raises UnsupportedFlavorException.
 */
package com.brirelin.swing.ui.rtf;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard content holding a StyledText: offered in the editor's styled flavor and as plain text.
 */
public class StyledTextSelection implements Transferable {

    /** The flavor JEditorComboStyledEditor asks for on paste. */
    private static final DataFlavor STYLED_TEXT_FLAVOR = new DataFlavor(JEditorComboStyledEditor.class, "StyledText");

    private StyledText _styledText;

    public StyledTextSelection(StyledText styledText) {
        _styledText = styledText;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { STYLED_TEXT_FLAVOR, DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return STYLED_TEXT_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (STYLED_TEXT_FLAVOR.equals(flavor)) {
            // The held instance itself is handed out, so a paste can reinsert its runs with their
            // attributes.
            return _styledText;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return _styledText.toString();
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
