package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

/**
 * A LabelCell marked as a vertical separator. Both constructors set _isVertSepCell, the second one
 * after super.
 */
public class VerticalSepCell extends LabelCell {

	public VerticalSepCell() {
		_isVertSepCell = true;
	}
	
	/**
	 * Creates a new VerticalSepCell object.
	 *
	 * @param richtType
	 * @param stringType
	 * @param constraints
	 * @param cellManager
	 */
	public VerticalSepCell(Type richtType, Type stringType,
			CellConstraints constraints, CellManager cellManager) {
		super(richtType, stringType, constraints, cellManager);
		_isVertSepCell = true;
	}


}
