/*
 * Composite view for one simple group, with both required-flag setters overridden to do nothing.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;

public class SimpleGroupView extends AbstractCompositeView {

    public SimpleGroupView(SimpleGroup model) {
        setModel(model);
    }

    public void setRequired(boolean required) {
    }

    public void setApplicationRequired(boolean applicationRequired) {
    }
}
