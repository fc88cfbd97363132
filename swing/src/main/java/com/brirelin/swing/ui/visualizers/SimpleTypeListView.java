package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;

/**
 * View of a list of simple types with free entry: the table list view of SimpleTypeTableListView.
 */
public class SimpleTypeListView extends SimpleTypeTableListView {

    public SimpleTypeListView(SimpleTypeList list) {
        super((Type) list);
    }
}
