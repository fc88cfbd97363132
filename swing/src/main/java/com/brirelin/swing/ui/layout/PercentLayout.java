package com.brirelin.swing.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays the visible children of a container out in one row. Each child added with
 * {@link Constraints} gets that percentage of the container's inner width, and the full inner
 * height. Children added without constraints share the percentage left over.
 */
public class PercentLayout implements LayoutManager2 {

    /**
     * Default horizontal space in pixels between two cells, used by constraints without own gap.
     */
    private int _gap;

    private Hashtable _constraints = new Hashtable();

    public PercentLayout() {
        this(0);
    }

    /**
     * @param gap horizontal space in pixels between two cells
     */
    public PercentLayout(int gap) {
        _gap = gap;
    }

    /**
     * The cell of a child: its share of the row width in percent and the space in pixels kept free
     * after it; a negative gap means the layout's gap.
     */
    public static class Constraints {
        private int _percent;
        private int _gap;

        public Constraints(int percent, int gap) {
            _percent = percent;
            _gap = gap;
        }

        public int getPercent() {
            return _percent;
        }

        public int getGap() {
            return _gap;
        }
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof Constraints) {
            _constraints.put(comp, constraints);
        } else {
            _constraints.remove(comp);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        _constraints.remove(comp);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private int getGap(Component c) {
        Constraints constraints = (Constraints) _constraints.get(c);
        return constraints != null && constraints.getGap() >= 0 ? constraints.getGap() : _gap;
    }

    /**
     * Percentages of all visible children; those without constraints share what is left of 100.
     */
    private int[] getPercents(Container parent) {
        int[] percents = new int[parent.getComponentCount()];
        int used = 0;
        int free = 0;
        for (int i = 0; i < percents.length; i++) {
            Component c = parent.getComponent(i);
            Constraints constraints = (Constraints) _constraints.get(c);
            if (!c.isVisible()) {
                percents[i] = 0;
            } else if (constraints != null) {
                percents[i] = constraints.getPercent();
                used += percents[i];
            } else {
                percents[i] = -1;
                free++;
            }
        }
        for (int i = 0; i < percents.length; i++) {
            if (percents[i] == -1) {
                percents[i] = Math.max(0, 100 - used) / free;
            }
        }
        return percents;
    }

    /**
     * The width is the smallest row in which every child gets its size within its percentage; the
     * height is the tallest child.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int[] percents = getPercents(parent);
            int width = 0;
            int height = 0;
            for (int i = 0; i < percents.length; i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    height = Math.max(height, d.height);
                    if (percents[i] > 0) {
                        width = Math.max(width, (d.width + getGap(c)) * 100 / percents[i]);
                    }
                }
            }
            Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int[] percents = getPercents(parent);
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;
            int x = insets.left;
            for (int i = 0; i < percents.length; i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    int cellWidth = width * percents[i] / 100;
                    c.setBounds(x, insets.top, Math.max(0, cellWidth - getGap(c)), height);
                    x += cellWidth;
                }
            }
        }
    }
}
