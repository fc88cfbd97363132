/*
 * Draws a selection outline with eight square resize handles around a form cell's component and
 * supports dragging those handles. paintBorder draws the outline and records each handle's
 * rectangle. The isIn... tests check a point against those rectangles and store the matching
 * handle in _startPoint, and moveTo then draws a green or red preview of the resized bounds for
 * that stored handle. The handle rectangles are null until the first paint, so hit tests fail
 * before then, and each test overwrites _startPoint, so the last test called decides what moveTo
 * uses.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.xuieditor.formbuilder.CellComponentHolder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.border.AbstractBorder;

public class FieldBorder extends AbstractBorder {
    private Color _lineColor = Color.blue;
    private Graphics _g = null;
    private Graphics _movingGraphics;
    /**
     * Handle rectangles in the border's own coordinates, offset by the x and y given to
     * paintBorder; they are rebuilt on every paint.
     */
    private Rectangle _north;
    private Rectangle _south;
    private Rectangle _east;
    private Rectangle _west;
    private Rectangle _northWest;
    private Rectangle _southWest;
    private Rectangle _northEast;
    private Rectangle _southEast;
    private Rectangle _lastPaint;
    /**
     * The initial thickness values here are replaced by the three-argument constructor, which
     * every constructor reaches; the default thickness 3 gives 6-pixel handles.
     */
    private int _thick = 2;
    private int _handleThick = _thick * 2;
    /**
     * Handle chosen by the latest hit test, one of the START_ constants; it is read by moveTo and
     * getStartPoint.
     */
    private int _startPoint = -1;


    public static final int START_NONE = -1;
    public static final int START_N = 0;
    public static final int START_S = 1;
    public static final int START_E = 2;
    public static final int START_W = 3;
    public static final int START_NE = 4;
    public static final int START_NW = 5;
    public static final int START_SE = 6;
    public static final int START_SW = 7;


    /**
     * Creates a new blue field border.
     */
    public FieldBorder() {
        this(Color.blue, 3);
    }

    /**
     * Creates a new field border with the specified color.
     *
     * @param matteColor the color to use for the border
     */
    public FieldBorder(Color matteColor) {
        this(matteColor, 3);
    }

    public FieldBorder(Color matteColor, int thick) {
        _lineColor = matteColor;
        _thick = thick;
        _handleThick = _thick * 2;
    }


    /**
     * Returns empty insets.
     *
     * @param c the component for which this border insets value applies
     * @return the <code>Insets</code>
     */
    public Insets getBorderInsets(Component c) {
        // With zero insets the border reserves no space, so the outline and handles are painted
        // over the component's edge area.
        return new Insets(0, 0, 0, 0);
    }


    public int getStartPoint() {
        return _startPoint;
    }

    /**
     * Returns the top-left corner of the given handle's rectangle, or null for START_NONE or any
     * unknown value; the handle rectangles must already exist from a paint.
     */
    private Point getStartPointCoordinate(int startPoint) {
        Point p = new Point();
        switch (startPoint) {
            case START_E: {
                p.x = _east.x;
                p.y = _east.y;
                break;
            }
            case START_N: {
                p.x = _north.x;
                p.y = _north.y;
                break;
            }
            case START_NE: {
                p.x = _northEast.x;
                p.y = _northEast.y;
                break;
            }
            case START_NW: {
                p.x = _northWest.x;
                p.y = _northWest.y;
                break;
            }
            case START_W: {
                p.x = _west.x;
                p.y = _west.y;
                break;
            }
            case START_SE: {
                p.x = _southEast.x;
                p.y = _southEast.y;
                break;
            }
            case START_S: {
                p.x = _south.x;
                p.y = _south.y;
                break;
            }
            case START_SW: {
                p.x = _southWest.x;
                p.y = _southWest.y;
                break;
            }
            default: {
                p = null;
            }
        }
        return p;
    }


    /**
     * Sets _startPoint to this handle on a hit, and to START_NONE on a miss or before the first
     * paint; the other seven tests follow the same pattern.
     */
    public boolean isInEast(Point p) {
        if (_east != null) {
            if (_east.contains(p)) {
                _startPoint = START_E;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }

    public boolean isInNorth(Point p) {
        if (_north != null) {
            if (_north.contains(p)) {
                _startPoint = START_N;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }

    public boolean isInNorthEast(Point p) {
        if (_northEast != null) {
            if (_northEast.contains(p)) {
                _startPoint = START_NE;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }


    public boolean isInNorthWest(Point p) {
        if (_northWest != null) {
            if (_northWest.contains(p)) {
                _startPoint = START_NW;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }


    public boolean isInSouth(Point p) {
        if (_south != null) {
            if (_south.contains(p)) {
                _startPoint = START_S;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }


    public boolean isInSouthEast(Point p) {
        if (_southEast != null) {
            if (_southEast.contains(p)) {
                _startPoint = START_SE;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }


    public boolean isInSouthWest(Point p) {
        if (_southWest != null) {
            if (_southWest.contains(p)) {
                _startPoint = START_SW;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }


    public boolean isInWest(Point p) {
        if (_west != null) {
            if (_west.contains(p)) {
                _startPoint = START_W;
                return true;
            }
        }
        _startPoint = START_NONE;
        return false;
    }


    /**
     * Checks the handles in a fixed order and stops at the first hit, so where handles overlap on
     * a small component the earlier one wins; on a miss, the last test leaves _startPoint at
     * START_NONE.
     */
    public boolean isOnHandle(Point p) {
        if (isInEast(p)) return true;
        if (isInNorth(p)) return true;
        if (isInNorthEast(p)) return true;
        if (isInNorthWest(p)) return true;
        if (isInSouth(p)) return true;
        if (isInSouthEast(p)) return true;
        if (isInSouthWest(p)) return true;
        if (isInWest(p)) return true;
        return false;


    }

    /**
     * Draws, on a copy of the given graphics, the rectangle the container would get if the stored
     * handle were dragged to toPoint. The side or corner opposite the handle stays at the
     * container's bounds, and the dragged side follows toPoint. Green means valid and red invalid.
     * toPoint must use the same coordinates as the container's bounds, and the container must be a
     * Component.
     */
    public void moveTo(Graphics parentgraphics, CellComponentHolder container, Point toPoint, boolean valid) {

        if (parentgraphics != null) {

            Graphics gr = parentgraphics.create();

            if (valid) {
                gr.setColor(Color.green);
            } else {
                gr.setColor(Color.red);
            }

            if (container != null) {
                Rectangle b = ((Component) container).getBounds();
                int nx = 0;
                int ny = 0;
                int width = 0;
                int height = 0;
                // With bounds (10,20,100,40), START_SE and toPoint (150,90) give (10,20,140,70),
                // and START_NW with toPoint (0,5) gives (0,5,110,55). If toPoint crosses the fixed
                // side, the width or height becomes negative and drawRect draws nothing.
                switch (_startPoint) {
                    case START_NONE: {
                        break;
                    }
                    case START_E: {
                        nx = b.x;
                        ny = b.y;
                        width = toPoint.x - b.x;
                        height = b.height;
                        break;
                    }
                    case START_N: {
                        nx = b.x;
                        ny = toPoint.y;
                        width = b.width;
                        height = (b.y - toPoint.y) + b.height;
                        break;
                    }
                    case START_NE: {
                        nx = b.x;
                        ny = toPoint.y;
                        width = toPoint.x - b.x;
                        height = (b.y - toPoint.y) + b.height;
                        break;
                    }
                    case START_NW: {
                        nx = toPoint.x;
                        ny = toPoint.y;
                        width = b.x - toPoint.x + b.width;
                        height = (b.y - toPoint.y) + b.height;
                        break;
                    }
                    case START_W: {
                        nx = toPoint.x;
                        ny = b.y;
                        width = b.x - toPoint.x + b.width;
                        height = b.height;
                        break;
                    }
                    case START_SE: {
                        nx = b.x;
                        ny = b.y;
                        width = toPoint.x - b.x;
                        height = toPoint.y - b.y;
                        break;
                    }
                    case START_S: {
                        nx = b.x;
                        ny = b.y;
                        width = b.width;
                        height = toPoint.y - b.y;
                        break;
                    }
                    case START_SW: {
                        nx = toPoint.x;
                        ny = b.y;
                        width = b.x - toPoint.x + b.width;
                        height = toPoint.y - b.y;
                        break;
                    }
                    default: {
                        System.out.println("No startpoint");
                    }
                }
                gr.drawRect(nx, ny, width, height);
            }
            gr.dispose();
        }

    }


    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Paints on a copy held in _g, translated to (x,y) so the outline and handles use
        // border-local coordinates; the copy is disposed in finally even if painting throws. The
        // outline is drawn first so the handles cover it.
        _g = g.create();

        if (_g != null) {
            try {
                _g.translate(x, y);
                paintRectangle(c, _g, width, height);
                paintHandles(c, _g, width, height);

            } finally {
                _g.dispose();
            }

        }
    }

    protected void paintHandles(Component c, Graphics g, int width, int height) {

        g.setColor(_lineColor);

        // Handles are inset one pixel from the edges. Width 100, height 40 and 6-pixel handles
        // give right 93 and bottom 33, so north sits at (46,1), east at (93,16), south at (46,33)
        // and west at (1,16).
        int right = width - _handleThick - 1;
        int left = 1;
        int top = 1;
        int bottom = height - _handleThick - 1;


// nw
        g.fillRect(left, top, _handleThick, _handleThick);
        // Each handle's painted square is also stored as its hit-test rectangle, so hit tests
        // match the last paint.
        _northWest = new Rectangle(left, top, _handleThick, _handleThick);

// sw
        g.fillRect(top, bottom, _handleThick, _handleThick);
        // top and left are both 1, so the south-west handle here and the north-east one below land
        // one pixel from the left and top edges respectively.
        _southWest = new Rectangle(top, bottom, _handleThick, _handleThick);
// se
        g.fillRect(right, bottom, _handleThick, _handleThick);
        _southEast = new Rectangle(right, bottom, _handleThick, _handleThick);
// ne
        g.fillRect(right, left, _handleThick, _handleThick);
        _northEast = new Rectangle(right, left, _handleThick, _handleThick);
// n
        g.fillRect(right / 2, left, _handleThick, _handleThick);
        _north = new Rectangle(right / 2, left, _handleThick, _handleThick);

// e
        g.fillRect(right, bottom / 2, _handleThick, _handleThick);
        _east = new Rectangle(right, bottom / 2, _handleThick, _handleThick);

// s
        g.fillRect(right / 2, bottom, _handleThick, _handleThick);
        _south = new Rectangle(right / 2, bottom, _handleThick, _handleThick);

// w
        g.fillRect(top, bottom / 2, _handleThick, _handleThick);
        _west = new Rectangle(top, bottom / 2, _handleThick, _handleThick);


    }

    protected void paintRectangle(Component c, Graphics g, int width, int height) {
        g.setColor(_lineColor);
        // drawRect covers width+1 by height+1 pixels, so this outline runs from pixel 1 to the
        // last column and row of the area.
        g.drawRect(1, 1, width - 2, height - 2);
    }


    /**
     * Fills gray from (1,1) with the full given width and height, so the fill extends one pixel
     * past a width-by-height area at the origin.
     */
    protected void paintDnDHandle(Graphics g, int width, int height) {
        g.setColor(Color.GRAY);
        g.fillRect(1, 1, width, height);
    }
}
