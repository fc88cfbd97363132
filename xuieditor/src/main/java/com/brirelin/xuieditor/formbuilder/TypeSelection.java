package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * It is possible to cut/copy and paste Type objects of the FormLayoutEditor.
 *
 */
public class TypeSelection implements Transferable, ClipboardOwner {
	// Strings used to select the data
	private static final int STRING = 0;
	private static final int PLAIN_TEXT = 1;

	// Flavors used when we export to the Clipboard

	public static DataFlavor TypeFlavor = new DataFlavor(Type.class, "Type");

	// Flavors we export.
	private static final DataFlavor[] flavors = { TypeFlavor };

	// The Type object containing data we export
	private Type data;

	private String _dndType;

	public TypeSelection(Type data, String dndType) {
		this._dndType = dndType;
		this.data = data;
	}

	// Returns the array of flavors in which it can provide the data.
	public DataFlavor[] getTransferDataFlavors() {
		// Returns a clone so callers cannot change the shared static array.
		return flavors.clone();
	}

	// Returns whether the requested flavor is supported by this object.
	public boolean isDataFlavorSupported(DataFlavor flavor) {

		// Flavors are compared with DataFlavor.equals, not identity.
		for (int i = 0, n = flavors.length; i < n; i++) {
			if (flavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

	// Returns the Type object if it was requested in the Type flavor

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

		// Only TypeFlavor is served, and it returns the stored instance itself. Any other flavor
		// throws, as the Transferable contract expects.
		if (flavor.equals(TypeFlavor)) {
			return data;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * There is nothing to release when another owner takes the clipboard.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// nothing to do

	}

}
