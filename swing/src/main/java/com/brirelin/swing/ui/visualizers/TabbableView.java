/*
 * Implemented by views that can show a given tab component.
 */
package com.brirelin.swing.ui.visualizers;

import javax.swing.JComponent;

public interface TabbableView {

    public void showTab(JComponent tab);
}
