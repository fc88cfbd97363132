package com.brirelin.swing.ui.tools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu at the mouse position on the platform's popup trigger (pressed on some
 * platforms, released on others).
 */
public class PopUpListener extends MouseAdapter {

    private JPopupMenu _popUpMenu;

    public PopUpListener(JPopupMenu popUpMenu) {
        _popUpMenu = popUpMenu;
    }

    public void mousePressed(MouseEvent e) {
        showPopUp(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopUp(e);
    }

    private void showPopUp(MouseEvent e) {
        if (e.isPopupTrigger() && _popUpMenu != null) {
            _popUpMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
