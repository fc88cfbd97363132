package com.brirelin.swing.ui.tools;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * The one bubble help of the application: armed at a screen position, it shows its help string
 * there in a tool tip window after the tool tip delay, unless it is defused before.
 */
public class BubbleHelpSingleton implements ActionListener {

    private static BubbleHelpSingleton _instance;

    private Timer _timer;
    private JWindow _window;
    private String _helpString;
    private Point _location;
    private Component _owner;

    private BubbleHelpSingleton() {
        _timer = new Timer(ToolTipManager.sharedInstance().getInitialDelay(), this);
        _timer.setRepeats(false);
    }

    public static synchronized BubbleHelpSingleton getInstance() {
        if (_instance == null) {
            _instance = new BubbleHelpSingleton();
        }
        return _instance;
    }

    public void setHelpString(String helpString) {
        _helpString = helpString;
    }

    /**
     * Starts (again) the delay after which the bubble appears at screenPosition for owner.
     */
    public void armBubble(Point screenPosition, Component owner) {
        _location = screenPosition;
        _owner = owner;
        _timer.restart();
    }

    /** Stops a pending bubble and hides a shown one. */
    public void defuse() {
        _timer.stop();
        hideBubble();
    }

    public void hideBubble() {
        if (_window != null) {
            _window.dispose();
            _window = null;
        }
    }

    /** Timer callback: shows the bubble, nothing for an empty help string. */
    public void actionPerformed(ActionEvent e) {
        hideBubble();
        if (_helpString == null || _helpString.length() == 0 || _owner == null || !_owner.isShowing()) {
            return;
        }
        Window ownerWindow = SwingUtilities.getWindowAncestor(_owner);
        _window = new JWindow(ownerWindow);
        JToolTip tip = new JToolTip();
        tip.setTipText(_helpString);
        _window.getContentPane().add(tip);
        _window.pack();
        // below the mouse pointer
        _window.setLocation(_location.x, _location.y + 20);
        _window.setVisible(true);
    }
}
