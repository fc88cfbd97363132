/*
 * Makes a component behave like a hyperlink. Hovering shows the hand cursor and leaving restores
 * the default one. A click opens the URL given to setHTTPURL through BrowserControl. Clicks do
 * nothing until a URL is set.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.util.io.BrowserControl;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class MouseLinkAdapter implements MouseListener {

private String _httpURL;
private JComponent _component;
  
/**
 * A null component is accepted; the cursor changes are then skipped.
 */
public MouseLinkAdapter(JComponent component) {
  _component = component;
}
  
public void mouseClicked(MouseEvent e) {
    if (_httpURL != null) {
      BrowserControl.displayURL(_httpURL);
    }
  }

public void mouseEntered(MouseEvent e) {
  if (_component != null) {
    _component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
}

public void mouseExited(MouseEvent e) {
  if (_component != null) {
    _component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}

public void mousePressed(MouseEvent e) {
}

public void mouseReleased(MouseEvent e) {
}

public void setHTTPURL(String httpURL) {
  _httpURL = httpURL;
}

}
