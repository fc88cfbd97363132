/*
 * Label cell in which both constructors set the inherited _isSepClassicCell flag; the
 * four-argument one first passes property, parent, constraints and cell manager to LabelCell.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

public class SepClassicCell extends LabelCell {

	/**
	 * constructor
	 */
	public SepClassicCell() {
		_isSepClassicCell = true;
	}

	public SepClassicCell(Type property, Type parent, CellConstraints constraints, CellManager cellManager) {
		super(property, parent, constraints, cellManager);
		_isSepClassicCell = true;
	}
}
