/*
 * Measures and paints a caption by hand: getPreferredSize sizes only from the explicit line
 * breaks, while paint also wraps words to the current width, so a narrow panel can draw more rows
 * than it asked for. The alignment code picks the x position in drawLine, and setCaption and
 * setAntialias request repaints.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel that draws its caption as multiple lines: the text is split at the
 * line breaks it contains and each line is wrapped at word boundaries to fit
 * the panel width.
 */

public class Label2D extends JPanel {
    /**
     * Alignment codes read by drawLine; a value other than these draws nothing.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CENTER = 0;
    private String _caption;
    private boolean _antialiasing = false;
    private int _alignment = LEFT;

    public Label2D() {
        this("");
    }

    public Label2D(int alignment) {
        this("", alignment);
    }

    public Label2D(String caption) {
        this(caption, LEFT);
    }

    public Label2D(String caption, int alignment) {
        _caption = caption;
        _alignment = alignment;
        setBackground(Color.lightGray);
        setFont(FontTools.PLAINFONT);
    }

    private void clearBackground(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
    }

    private void drawLine(Graphics g, String line, int y) {
        FontMetrics fm = getFontMetrics(getFont());
        // Centered text uses the full bounds; left and right keep a 4-pixel margin, matching the 8
        // pixels getPreferredSize adds to the widest line.
        if (_alignment == CENTER)
            g.drawString(line, (getBounds().width - fm.stringWidth(line)) / 2, y);
        else if (_alignment == LEFT)
            g.drawString(line, 4, y);
        else if (_alignment == RIGHT)
            g.drawString(line, getBounds().width - fm.stringWidth(line) - 4, y);
    }

    public String getCaption() {
        return _caption;
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        if (_caption == null || _caption.length() == 0) {
            // only height is important
            return new Dimension(0, fm.getHeight());
        }
        String[] lines = TextTools.tokenize(_caption, "\r\n");
        int maxWidth = 0;
        for (int i = 0; i < lines.length; i++)
            maxWidth = Math.max(maxWidth, fm.stringWidth(lines[i]));
        return new Dimension(8 + maxWidth, 4 + lines.length * fm.getHeight());
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Fills the whole area with the background color so earlier text is covered before
        // drawing.
        clearBackground(g);
        if (_antialiasing){
        	// Text antialiasing and fractional metrics are set on this paint's graphics only when
        	// requested.
        	Graphics2D g2 = (Graphics2D)g;
            RenderingHints hints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            hints.put(RenderingHints.KEY_FRACTIONALMETRICS, 
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHints(hints);
        }
        if (_caption == null)
            return;
        g.setColor(getForeground());
        g.setFont(getFont());

        FontMetrics fm = getFontMetrics(getFont());
        String[] lines = TextTools.tokenize(_caption, "\r\n");
        // The first baseline is the ascent plus a 2-pixel margin, each further row one font height
        // lower, and rows wrap at the width minus 4.
        int hDelta = fm.getHeight(), y = fm.getAscent() + 2, maxWidth =
            getSize().width - 4;
        for (int i = 0; i < lines.length; i++) {
            String[] words = TextTools.tokenize(lines[i], " \t");
            String s = "";
            for (int w = 0; w < words.length; w++) {
                // If adding the next word would overflow, the current row is drawn and the word
                // starts the next row.
                if (fm.stringWidth(s.length() != 0 ? s + " " + words[w] : words[w]) > maxWidth) { // new line!
                    drawLine(g, s, y);
                    s = words[w];
                    y += hDelta;
                } else { // add word
                    if (s.length() != 0)
                        s += " ";
                    s += words[w];
                }
            }
            // Draws what remains of each explicit line, so every source line starts on a new row.
            drawLine(g, s, y);
            y += hDelta;
        }
    }

    public void setAlignment(int alignment) {
        _alignment = alignment;
    }

    public void setAntialias(boolean el) {
        _antialiasing = el;
        repaint();
    }

    public void setCaption(String caption) {
        // Compares references, so an equal but distinct string still repaints; without a parent
        // the change shows on the next paint.
        if (_caption != caption) {
            _caption = caption;
            if (getParent() != null)
                repaint();
        }
    }
}
