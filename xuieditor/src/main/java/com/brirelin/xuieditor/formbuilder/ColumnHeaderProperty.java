package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.SimpleType;

/**
 * Every constructor marks the property as a column through setIsRow(false).
 */
public class ColumnHeaderProperty extends BaseHeaderProperty {

	public ColumnHeaderProperty(SimpleType type) {
		super(type);
		this.setIsRow(false);
	}

	public ColumnHeaderProperty(SimpleType type, String width, String height, String horiAlign) {
		super(type, width, height, horiAlign);
		this.setIsRow(false);
	}

}
