/*
 * A form cell that also carries the type whose visualizer TypeVisualizerFactory shows for it, and
 * it sets _isXPathCell.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;

public class XpathCell extends Cell {
	private Type _xpathType;

	public XpathCell() {
		_isXPathCell = true;
	}

	public XpathCell(Type richtType, Type xPathType, Type stringType,
			CellConstraints constraints, CellManager cellManager) {
		super(richtType, stringType, constraints, cellManager);
		_xpathType = xPathType;
		_isXPathCell = true;
	}

	public void setXpathType(Type xType) {
		_xpathType = xType;
	}

	public Type getXpathType() {
		return _xpathType;
	}

	/**
	 * Reports the cell's table type as its view-holder type.
	 */
	public Type getViewHolderType() {
		return getTableType();
	}
}
