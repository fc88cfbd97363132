/*
 * Swing view for a ComplexGroupList model that passes the model unchanged to the list-view
 * superclass.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroupList;

public class ComplexGroupListView extends AbstractListTypeView {

    public ComplexGroupListView(ComplexGroupList model) {
        super(model);
    }
}
