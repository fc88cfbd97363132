/*
 * Wraps one Type object for AWT clipboard or drag-and-drop transfer under a single data flavor,
 * TypeFlavor, whose representation class is loaded by name when the class initializes.
 * getTransferData hands back the same Type instance it was given, and lostOwnership does nothing.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.Type;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable implementation for XUI types.
 * 
 */
public class TypeSelection implements Transferable, ClipboardOwner {

	private static final int STRING = 0;
	private static final int PLAIN_TEXT = 1;

	/**
	 * typeClass is still null at this point, so loadClass runs and its result is cached; if the
	 * class is missing, class initialization fails with NoClassDefFoundError.
	 */
	public static DataFlavor TypeFlavor =
		new DataFlavor(TypeSelection.typeClass != null ? TypeSelection.typeClass : (TypeSelection.typeClass = loadClass("com.brirelin.core.type.Type")), "Type");

	private static final DataFlavor[] flavors = {
		TypeFlavor
	};


	private String _dndType;

	private Type data;

	public TypeSelection(Type data,String dndType) {
		super();
		_dndType = dndType;
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// Returns a copy so callers cannot overwrite the shared array's entry.
		return flavors.clone();
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean match = false;
		for (int i = 0; i < flavors.length; i++) {
			if (flavor.equals(flavors[i])) {
				match = true;
				break;
			}
		}
		return match;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
		// Any flavor other than TypeFlavor is rejected, matching what isDataFlavorSupported
		// reports.
		if (flavor.equals(TypeFlavor)) {
				return data;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

    /**
     * This field has no initializer, so it keeps the value assigned while TypeFlavor is built,
     * even though it is declared later.
     */
    static Class typeClass;

    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows as an Error so the static initializer above need not handle a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
