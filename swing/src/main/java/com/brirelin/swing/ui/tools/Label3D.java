package com.brirelin.swing.ui.tools;

import java.awt.Graphics;

/**
 * A Label2D that draws a light 3D border, raised or lowered, around its area.
 */

public class Label3D extends Label2D {
    private boolean _raised;

    public Label3D(String caption) {
        this(caption, true);
    }

    public Label3D(String caption, boolean raised) {
        super(caption);
        _raised = raised;
    }

    /**
     * Uses an empty caption and left alignment.
     */
    public Label3D(boolean raised) {
        _raised = raised;
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Drawn after the caption, so the border sits on top of the text area edges.
        GUITools.drawLight3dRect(g, 0, 0, getBounds().width, getBounds().height, _raised);
    }
}
