/*
 * JPanel subclass with no behaviour of its own; its four constructors pass layout and
 * double-buffering choices straight to JPanel.
 */
package com.brirelin.xuieditor.nls;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class NLSView extends JPanel {
    public NLSView() {
        super();
    }

    public NLSView(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public NLSView(LayoutManager layout) {
        super(layout);
    }

    public NLSView(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }
}
