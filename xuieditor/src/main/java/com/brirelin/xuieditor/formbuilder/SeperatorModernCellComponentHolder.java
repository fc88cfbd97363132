/*
 * Header cell holder that passes the HeaderPanel to its superclass, then calls releaseListener on
 * that panel.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.swing.ui.tools.HeaderPanel;

public class SeperatorModernCellComponentHolder extends HeaderCellComponentHolder {

	public SeperatorModernCellComponentHolder(HeaderPanel headerPanel) {
		super(headerPanel);
		headerPanel.releaseListener();
	}

}
