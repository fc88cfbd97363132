package com.brirelin.swing.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children of a container from top to bottom, one per row. Each child gets its
 * preferred height and the full inner width of the container.
 */
public class ListLayout implements LayoutManager {

    /**
     * Vertical space in pixels between two rows.
     */
    private int _gap;

    public ListLayout() {
        this(0);
    }

    /**
     * @param gap vertical space in pixels between two rows
     */
    public ListLayout(int gap) {
        _gap = gap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    /**
     * The width is the widest child, the height the sum of all rows and gaps, both plus insets.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int rows = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += d.height;
                    rows++;
                }
            }
            if (rows > 1) {
                height += (rows - 1) * _gap;
            }
            Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int y = insets.top;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    int height = c.getPreferredSize().height;
                    c.setBounds(insets.left, y, width, height);
                    y += height + _gap;
                }
            }
        }
    }
}
