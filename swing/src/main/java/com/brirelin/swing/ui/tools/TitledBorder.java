package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.border.Border;

/**
 * A titled border that paints its title itself, so subclasses can move the title by setting
 * {@link #TEXT_INSET_H} (e.g. to make room for controls painted left of it), and that remembers
 * where the title was painted last.
 */
public class TitledBorder extends javax.swing.border.TitledBorder {

    /**
     * Horizontal space in pixels between the border's edge and a left or right justified title.
     * Unlike the constant of the Swing border it is read on every paint.
     */
    protected int TEXT_INSET_H = 5;

    /** The area of the title at the last paint, null while no title was painted. */
    private Rectangle _titleRectangle;

    public TitledBorder(String title) {
        super(title);
    }

    public TitledBorder(Border border) {
        super(border);
    }

    public TitledBorder(Border border, String title) {
        super(border, title);
    }

    public TitledBorder(Border border, String title, int titleJustification, int titlePosition) {
        super(border, title, titleJustification, titlePosition);
    }

    public TitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
        super(border, title, titleJustification, titlePosition, titleFont);
    }

    public TitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont,
            Color titleColor) {
        super(border, title, titleJustification, titlePosition, titleFont, titleColor);
    }

    /**
     * Paints the border through the middle of the title line, at the top or, for the bottom
     * positions, at the bottom, and the title over the gap left in it.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Border border = getBorder();
        String title = getTitle();
        if (title == null || title.length() == 0) {
            _titleRectangle = null;
            if (border != null) {
                border.paintBorder(c, g, x, y, width, height);
            }
            return;
        }
        Font font = getFont(c);
        FontMetrics fm = c.getFontMetrics(font);
        int titleWidth = fm.stringWidth(title);
        int titleHeight = fm.getHeight();
        Insets borderInsets = border != null ? border.getBorderInsets(c) : new Insets(0, 0, 0, 0);

        int position = getTitlePosition();
        boolean bottom = position == BOTTOM || position == ABOVE_BOTTOM || position == BELOW_BOTTOM;
        int shift = Math.max(0, (titleHeight - borderInsets.top) / 2);
        int borderY = y + EDGE_SPACING + (bottom ? 0 : shift);
        int borderHeight = height - 2 * EDGE_SPACING - shift;
        int titleY = bottom ? y + height - EDGE_SPACING - titleHeight : y + EDGE_SPACING;

        int justification = getTitleJustification();
        boolean leftToRight = c.getComponentOrientation().isLeftToRight();
        int titleX;
        if (justification == CENTER) {
            titleX = x + (width - titleWidth) / 2;
        } else if (justification == RIGHT || (justification == TRAILING && leftToRight)
                || ((justification == LEADING || justification == DEFAULT_JUSTIFICATION) && !leftToRight)) {
            titleX = x + width - EDGE_SPACING - borderInsets.right - TEXT_INSET_H - titleWidth;
        } else {
            titleX = x + EDGE_SPACING + borderInsets.left + TEXT_INSET_H;
        }
        _titleRectangle = new Rectangle(titleX - TEXT_SPACING, titleY, titleWidth + 2 * TEXT_SPACING, titleHeight);

        if (border != null) {
            // the border is left out behind the title
            Area clip = new Area(new Rectangle(x, y, width, height));
            clip.subtract(new Area(_titleRectangle));
            Graphics2D borderGraphics = (Graphics2D) g.create();
            borderGraphics.clip(clip);
            border.paintBorder(c, borderGraphics, x + EDGE_SPACING, borderY, width - 2 * EDGE_SPACING, borderHeight);
            borderGraphics.dispose();
        }

        Color color = getTitleColor();
        g.setColor(color != null ? color : c.getForeground());
        g.setFont(font);
        g.drawString(title, titleX, titleY + fm.getAscent());
    }

    /**
     * Returns the area the title took at the last paint, or null if none was painted.
     */
    protected Rectangle getTitleRectangle() {
        return _titleRectangle;
    }
}
