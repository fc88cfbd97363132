/*
 * Header cell holder that passes the HeaderPanel to its superclass, then calls releaseListener on
 * that panel.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.swing.ui.tools.HeaderPanel;

public class SeperatorClassicCellComponentHolder extends HeaderCellComponentHolder {

	public SeperatorClassicCellComponentHolder(HeaderPanel headerPanel) {
		super(headerPanel);
		headerPanel.releaseListener();
	}

}
