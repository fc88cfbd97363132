package com.brirelin.xuieditor.formbuilder.plaf;

import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * Spinner UI for the cell property table: the basic spinner without a border, so it fits into a
 * table row.
 */
public class JaxSpinnerUI extends BasicSpinnerUI {

	protected void installDefaults() {
		super.installDefaults();
		spinner.setBorder(null);
	}
}
