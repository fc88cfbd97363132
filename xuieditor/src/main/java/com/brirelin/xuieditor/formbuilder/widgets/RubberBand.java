/*
 * Tracks a mouse gesture that moves or resizes a cell component on its design panel and draws the
 * candidate rectangle as an XOR outline. Callers run startDragGesture, then any number of
 * dragGesture calls, then endDragGesture. The drag mode chosen with setDragMode decides which
 * edges follow the pointer. The last computed rectangle is held in a per-gesture HandleDragInfo
 * and is read back with getDragBounds.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.xuieditor.formbuilder.CellComponentHolder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class RubberBand {

    /**
     * Handle indices share their values with the direction constants below (NW_HANDLE and
     * NORTH_WEST are both 0), so a handle number can be passed straight to setDragMode.
     */
    public static final int NW_HANDLE = 0;
    public static final int N_HANDLE = 1;
    public static final int NE_HANDLE = 2;
    public static final int E_HANDLE = 3;
    public static final int SE_HANDLE = 4;
    public static final int S_HANDLE = 5;
    public static final int SW_HANDLE = 6;
    public static final int W_HANDLE = 7;
    public static final int C_HANDLE = 8;

    public static final int NORTH = 1;
    public static final int NORTH_EAST = 2;
    public static final int NORTH_WEST = 0;

    public static final int SOUTH = 5;
    public static final int SOUTH_EAST = 4;
    public static final int SOUTH_WEST = 6;

    public static final int EAST = 3;
    public static final int WEST = 7;

    public static final int CENTER = 8;

    private Graphics _graphics;
    private int startX;
    private int startY;
    private int lastX;
    private int lastY;

    private CellComponentHolder _cellCompHolder;
    private HandleDragInfo _dinfo;
    private int _dragMode;
    private boolean _isRubberBanding = false;

    public RubberBand(CellComponentHolder cellComponentHolder) {
        _cellCompHolder = cellComponentHolder;
        setDragMode(CENTER);
        _isRubberBanding = false;
    }

    /**
     * Fetches the design panel's Graphics on the first call and caches it for later calls.
     */
    private Graphics getGraphics() {
        if (_graphics == null) {
            _graphics = _cellCompHolder.getDesignPanel().getGraphics();
        }
        return _graphics;
    }

    public boolean isRubberBanding() {
        return _isRubberBanding;
    }

    public void setDragMode(int mode) {
        _dragMode = mode;
    }

    public int getDragMode() {
        return _dragMode;
    }

    /**
     * Resets the gesture state. The outline bounds start as a copy of the holder's current bounds,
     * and a null lastPt means no outline has been drawn yet. The holder must be a Component,
     * because its bounds are read through a cast.
     */
    public void startDragGesture(int X, int Y) {
        Point pt = new Point(X, Y);

        //end previous drag session
        _dinfo = null;

        HandleDragInfo nInfo = new HandleDragInfo();

        nInfo.comp = _cellCompHolder;
        nInfo.startPt = pt;
        nInfo.lastPt = null;
        nInfo.bounds = new Rectangle(((Component) nInfo.comp).getBounds());
        nInfo.btext = null;


        _dinfo = nInfo;
        _isRubberBanding = false;
    }

    public void dragGesture(int X, int Y) {
        if (_dinfo == null) {
            return;
        }
        _isRubberBanding = true;

        Rectangle bb = ((Component) _dinfo.comp).getBounds();
        Rectangle rr = new Rectangle(bb);
        // For west and north edges the coordinates act as offsets from the component's origin:
        // with bounds (100,50,80,40) and X of 10, the left edge moves to 110 and the width becomes
        // 70.
        int outdent_x = bb.x + X;
        int outdent_y = bb.y + Y;
        int width = bb.width + (bb.x - outdent_x);
        int height = bb.height + (bb.y - outdent_y);


        // East edges grow by the distance from the start point: a start x of 80 and a current x of
        // 95 give a width of 80+15=95. South edges do the same with y.
        if (_dragMode == NORTH_EAST || _dragMode == EAST || _dragMode == SOUTH_EAST) {
            int pos = (X - _dinfo.startPt.x);
            width = bb.width + pos;
        }
        if (_dragMode == SOUTH_EAST || _dragMode == SOUTH
                || _dragMode == SOUTH_WEST) {
            int pos = (Y - _dinfo.startPt.y);
            height = bb.height + pos;
        }

        // A resize that would give a negative width or height is dropped, and the previous outline
        // stays on screen; moves are never rejected here.
        if (_dragMode != CENTER && (height < 0 || width < 0)) {
            return;
        }

        switch (_dragMode) {
            case NORTH_WEST:
                rr.setBounds(outdent_x, outdent_y, width, height);
                break;
            case NORTH:
                rr.setBounds(bb.x, outdent_y, bb.width, height);
                break;
            case NORTH_EAST:
                rr.setBounds(bb.x, outdent_y, width, height);
                break;
            case EAST:
                rr.setSize(width, bb.height);
                break;
            case SOUTH_EAST:
                rr.setSize(width, height);
                break;
            case SOUTH:
                rr.setSize(bb.width, height);
                break;
            case SOUTH_WEST:
                rr.setBounds(outdent_x, bb.y, width, height);
                break;
            case WEST:
                rr.setBounds(outdent_x, bb.y, width, bb.height);
                break;
            case CENTER:
                // A move keeps the size and shifts the origin by the total pointer travel since
                // startDragGesture.
                rr.setLocation(bb.x + (X - _dinfo.startPt.x), bb.y + (Y - _dinfo.startPt.y));
                break;
            default:
                break;
        }
        // Skips the redraw when the rectangle matches the outline last stored.
        if (rr.x == _dinfo.bounds.x && rr.y == _dinfo.bounds.y &&
                rr.width == _dinfo.bounds.width && rr.height == _dinfo.bounds.height) {
            return;
        }

        Graphics g = _dinfo.comp.getDesignPanel().getGraphics();
        if (g != null) {
            // Erases the previous outline by repainting that area of the panel. On the first draw,
            // lastPt is set instead, so later calls know an outline exists.
            if (_dinfo.lastPt != null) {
                g.setXORMode(Color.LIGHT_GRAY);
                g.setPaintMode();
                _dinfo.comp.getDesignPanel().paintImmediately(_dinfo.bounds);
            } else {
                _dinfo.lastPt = _dinfo.startPt;
            }

            _dinfo.bounds = rr;
            // The size text, such as "95x40", is stored along with the bounds.
            _dinfo.btext = String.valueOf(_dinfo.bounds.width) + 'x'
                    + _dinfo.bounds.height;

            g.setXORMode(Color.LIGHT_GRAY);
            _dinfo.draw(g);
            g.setPaintMode();
            g.dispose();
        }
    }

    /**
     * Drawing the same rectangle again in XOR mode removes the outline before the full repaint.
     * _dinfo is kept, so getDragBounds still returns the final rectangle until the next
     * startDragGesture.
     */
    public void endDragGesture(int X, int Y) {
        if (_dinfo == null) {
            return;
        }
        Graphics g = _dinfo.comp.getDesignPanel().getGraphics();
        if (g != null) {
            if (_dinfo.lastPt != null) {
                g.setXORMode(Color.LIGHT_GRAY);
                _dinfo.draw(g);
                g.setPaintMode();
            }
            g.dispose();
        }
        _isRubberBanding = false;
        _dinfo.comp.getDesignPanel().repaint();

    }

    /**
     * Before any gesture has started, this falls back to the holder's current bounds.
     */
    public Rectangle getDragBounds() {
        if (_dinfo != null) {
            return _dinfo.bounds;
        }
        return ((Component) _cellCompHolder).getBounds();
    }

    private class HandleDragInfo {

        public Point startPt;
        public Point lastPt;
        public CellComponentHolder comp;
        public Rectangle bounds;
        public String btext;

        public Rectangle getBounds() {
            return bounds;
        }

        public void draw(Graphics g) {
            g.setColor(Color.black);
            // One is subtracted from each size because drawRect covers width+1 by height+1 pixels,
            // which keeps the outline inside the rectangle.
            g.drawRect(bounds.x, bounds.y,
                    bounds.width - 1, bounds.height - 1);
        }
    }
}
