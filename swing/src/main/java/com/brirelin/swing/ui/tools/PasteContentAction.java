/*
 * Popup menu action that passes the header panel's Type to the shared clipboard's paste call from
 * TypeVisualizerFactory, doing nothing while the panel has no Type. HeaderPanel sets its enabled
 * state from canPaste before each popup.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.TypeVisualizerFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class PasteContentAction extends AbstractAction {
	private final HeaderPanel header;
	
    PasteContentAction(HeaderPanel header,String text, Icon icon) {
        super(text, icon);
        this.header = header;
    }

    public void actionPerformed(ActionEvent evt) {
		if (header._type != null){
			TypeVisualizerFactory.getClipBoard().paste(header._type);
			} 
    }

}
