package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.util.Sortable;

/**
 * This class represents on a single TypeAheadItem that may be located within a
 * pool. A TypeAheadItem contains the name, that will be inserted as the user
 * presses a key. To provide insertion of multiple words (like: "function ( )" ), an
 * additional insertionText may be set to a Type-ahead-item.
 */
public class TypeAheadItem implements Sortable {

	/**
	 * The text that will be inserted, if the TypeAheadItem as affected by user.
	 */
	private String _insertionText = "";

	/**
	 * The name of the TypeAheadItem.
	 */
	private String _name = "";

	/**
	 * A short description of the TypeAheadItem.
	 */
	private String _description = "";

	/**
	 * Hidden Items
	 */
	private boolean _hide = false;

	/**
	 * offset of the caret for insertion
	 */
	private int _caretOffset = 0;

	/**
	 * Creates a TypeAheadItem with the same name as the insertion text.
	 */
	public TypeAheadItem(String name) {
		// Insertion text equals the name, the description is empty and the caret goes after the
		// name, e.g. "sum" gives offset 3.
		this(name, name, "", name.length(), false);
	}

	/**
	 * Creates a TypeAheadItem with the same name as the insertion text.
	 */
	public TypeAheadItem(String name, String description) {
		// The caret offset is the name length, because the inserted text is the name.
		this(name, description, name.length());
	}

	/**
	 * Creates a TypeAheadItem with the same name as the insertion text.
	 */
	public TypeAheadItem(String name, String description, int caretoffset) {
		this(name, name, description, caretoffset, false);
	}

	/**
	 * Creates a new TypeAheadItem.
	 */
	public TypeAheadItem(String name, String insertionText, String description) {
		// The caret goes after the insertion text, e.g. insertion "max( )" gives offset 6.
		this(name, insertionText, description, insertionText.length(), false);
	}

	/**
	 * Creates a new TypeAheadItem.
	 */
	public TypeAheadItem(String name, String insertionText, String description, int caretoffset, boolean hide) {
		this._name = name;
		this._insertionText = insertionText;
		this._description = description;
		// The offset is not checked against the insertion text's length.
		this._caretOffset = caretoffset;
		this._hide = hide;
	}

	/**
	 * Returns true if the name of the second item sorts after the name of the
	 * first one.
	 */
	public boolean compare(Object o1, Object o2) {
		// Any non-item argument makes the result false.
		if (!((o1 instanceof TypeAheadItem) && (o2 instanceof TypeAheadItem))) {
			return false;
		}

		TypeAheadItem item1 = (TypeAheadItem) o1;
		TypeAheadItem item2 = (TypeAheadItem) o2;

		// True only when o2's name sorts strictly after o1's under case-sensitive
		// String.compareTo; equal names give false.
		return item2.getName().compareTo(item1.getName()) > 0;
	}

	/**
	 * Returns <code>true</code> if this entry equals to another object.
	 * Overrided from Object.
	 */
	public boolean equals(Object o) {
		boolean t = false;

		if (o instanceof TypeAheadItem) {
			TypeAheadItem item = (TypeAheadItem) o;
			// Equality uses the name only, so items differing just in insertion text or
			// description are equal.
			t = item.getName().equals(this.getName());
		}

		return t;
	}

	/**
	 * Returns the description of the TypeAheadItem. Needed for TypeAhead help
	 * tools.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return this._description;
	}

	/**
	 * Retrieves the caret offset
	 * 
	 * @return The offset of the caret.
	 */
	public int getCaretOffset() {
		return _caretOffset;
	}

	/**
	 * Returns the text that will be auto inserted as this TypeAheadItem is
	 * selected.
	 * 
	 * @return the insertion text
	 */
	public String getInsertionText() {
		return this._insertionText;
	}

	/**
	 * Returns the name of the TypeAheadItem. Needed for TypeAhead help tools.
	 * 
	 * @return the name of the entry.
	 */
	public String getName() {
		return this._name;
	}

	/**
	 * Needed for TypeAhead help tools. Returns the name of this entry.
	 * 
	 * @return String the name of the entry.
	 */
	public String toString() {
		// JList renders entries through toString, so the lists show the name.
		return this._name;
	}

	/**
	 * Sets the flag wether this item is hidden
	 * 
	 * @param hide
	 */
	public void setHide(boolean hide) {
		this._hide = hide;
	}

	/**
	 * Returns the flag that indicates whether this TypeAheadItem is hidden
	 * 
	 * @return true if the item is hidden
	 */
	public boolean isHidden() {
		return this._hide;
	}
}
