/*
 * Popup menu action that passes the header panel's Type to the shared clipboard's copy call from
 * TypeVisualizerFactory; it does nothing while the panel has no Type. HeaderPanel creates it once
 * and reuses it.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.TypeVisualizerFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class CopyContentAction extends AbstractAction {
	private final HeaderPanel header;
	
    CopyContentAction(HeaderPanel header,String text, Icon icon) {
        super(text, icon);
        this.header = header;
    }

    public void actionPerformed(ActionEvent evt) {
		if (header._type != null){
			TypeVisualizerFactory.getClipBoard().copy(header._type);
			} 
    }

}
