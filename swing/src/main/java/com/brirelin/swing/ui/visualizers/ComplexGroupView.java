/*
 * Swing view for a ComplexGroup model that stores its model on construction and skips
 * required-state marking.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;

import java.awt.event.ActionListener;

public class ComplexGroupView extends AbstractCompositeView implements ActionListener {

    public ComplexGroupView(ComplexGroup complexGroup) {
        setModel(complexGroup);
    }

    /**
     * Both required setters override the inherited behaviour with empty bodies, so calls change
     * nothing here.
     */
    public void setRequired(boolean required) {
		// do nothing
    }

    public void setApplicationRequired(boolean required) {
		// do nothing
    }

}
