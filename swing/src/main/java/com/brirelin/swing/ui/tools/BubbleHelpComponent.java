/*
 * Attaches a bubble help to one component through the shared BubbleHelpSingleton. The constructor
 * registers this adapter for the owner's mouse and mouse motion events. Every move re-arms the
 * singleton with this help string at the pointer's screen position, while leaving the component or
 * pressing on it defuses it. Because the singleton is shared, the component last moved over sets
 * the string that is shown.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Gives a component a bubble help: moving the mouse over it arms the BubbleHelpSingleton with
 * this help string, leaving or pressing defuses it.
 */
public class BubbleHelpComponent extends MouseAdapter {

    private Component _owner;
    private String _helpString;

    public BubbleHelpComponent(Component owner, String helpString) {
        _owner = owner;
        _helpString = helpString;
        _owner.addMouseListener(this);
        _owner.addMouseMotionListener(this);
    }

    public void setHelpString(String helpString) {
        _helpString = helpString;
    }

    public void mouseMoved(MouseEvent e) {
        Point screenPosition = e.getPoint();
        javax.swing.SwingUtilities.convertPointToScreen(screenPosition, _owner);
        // Hiding first removes a shown bubble on every move, so it reappears only after the
        // pointer rests for the timer delay.
        BubbleHelpSingleton.getInstance().hideBubble();
        BubbleHelpSingleton.getInstance().setHelpString(_helpString);
        BubbleHelpSingleton.getInstance().armBubble(screenPosition, _owner);
    }

    public void mouseExited(MouseEvent e) {
        BubbleHelpSingleton.getInstance().defuse();
    }

    public void mousePressed(MouseEvent e) {
        BubbleHelpSingleton.getInstance().defuse();
    }

    /** Detaches from the owner. */
    public void release() {
        BubbleHelpSingleton.getInstance().defuse();
        if (_owner != null) {
            _owner.removeMouseListener(this);
            _owner.removeMouseMotionListener(this);
            _owner = null;
        }
    }
}
