/*
 * Label cell for a modern separator: both constructors set the inherited _isSepModernCell flag,
 * and the four-argument one first passes property, parent, constraints and cell manager to
 * LabelCell.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

/**
 * Represents a modern separator cell
 */
public class SepModernCell extends LabelCell {

	/**
	 * constructor
	 */
	public SepModernCell() {
		_isSepModernCell = true;
	}

	public SepModernCell(Type property, Type parent, CellConstraints constraints, CellManager cellManager) {
		super(property, parent, constraints, cellManager);
		_isSepModernCell = true;
	}

}
