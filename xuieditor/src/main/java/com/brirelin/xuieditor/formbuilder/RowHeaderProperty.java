/*
 * Row version of the base header property: each of the three constructors passes its arguments to
 * the base header property and then marks the instance as a row with setIsRow(true).
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.SimpleType;

public class RowHeaderProperty extends BaseHeaderProperty {

	public RowHeaderProperty(SimpleType type) {
		super(type);
		this.setIsRow(true);
	}

	public RowHeaderProperty(String[] specs) {
		super(specs);
		this.setIsRow(true);
	}

	public RowHeaderProperty(SimpleType type, String width, String height, String horiAlign) {
		super(type, width, height, horiAlign);
		this.setIsRow(true);
	}

}
