/*
 * Base window for editor frames that stacks a tool bar, workspace, button bar and status bar as
 * rows of a one-column FormLayout in the content pane. A subclass calls initializeFrame, which
 * sets up the layout and runs the hook methods in a fixed order. Each non-null component goes to
 * its setter, and every setter goes through addComponentToFrame, which replaces the placeholder
 * row, appends a row or inserts one. The frame receives its own window events through empty
 * handlers that subclasses may override.
 */
package com.brirelin.swing.ui.editor;

import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public abstract class AbstractFrame extends JFrame implements WindowListener {

  private JComponent _workSpace;

  private JComponent _menuBar;

  private JComponent _statusBar;

  private JComponent _toolBar;

  private JComponent _buttonBar;

  private JPanel _upperPanel;

  private JPanel _lowerPanel;

  private FormLayout _frameLayout;

  /**
   * Creates a new AbstractFrame object.
   */
  public AbstractFrame() {

    // Registers the frame as its own window listener, so a subclass only has to override one of
    // the empty handlers below to react to that event.
    addWindowListener(this);
  }

  protected void initializeFrame() {

    // The constructor does not call this method, so a subclass has to, and it must run before any
    // setter adds a component because addComponentToFrame reads _frameLayout. The single "f:p:g"
    // row is a placeholder that the first added component replaces.
    _frameLayout = new FormLayout("f:p:g", "f:p:g");
    getContentPane().setLayout(_frameLayout);

    initializeActions();
    initializeDecoration();
    initializeMenuBar();

    JComponent tb = initializeToolBar();
    JComponent ws = initializeWorkspace();
    JComponent bb = initializeButtonBar();
    JComponent sb = initializeStatusBar();

    // Components are added top to bottom in this order, which matters because later ones are
    // usually appended below earlier ones.
    if (tb != null) {
      setToolBar(tb, "f:p");
    }

    if (ws != null) {
      setWorkspace(ws, "f:p:g");
    }

    if (bb != null) {
      setButtonBar(bb, "f:p");
    }

    if (sb != null) {
      setStatusBar(sb, "f:p");
    }

  }

  protected void initializeActions() {}

  protected void initializeDecoration() {}

  protected void initializeMenuBar() {}

  protected JComponent initializeToolBar() {

    return null;
  }

  protected abstract JComponent initializeWorkspace();

  protected JComponent initializeButtonBar() {

    return null;
  }

  protected JComponent initializeStatusBar() {

    return null;
  }

  public JComponent getWorkspace() {

    return _workSpace;
  }

  public JComponent getButtonBar() {

    return _buttonBar;
  }

  public JComponent getStatusBar() {

    return _statusBar;
  }

  public JComponent getToolBar() {

    return _toolBar;
  }

  public void setWorkspace(JComponent comp, String constraint) {

    if (_workSpace != null) {
      getContentPane().remove(_workSpace);
    }

    _workSpace = comp;

    if (_workSpace != null) {
      addComponentToFrame(comp, 2, constraint);
    }
  }

  public void setToolBar(JComponent comp, String constraint) {

    if (_toolBar != null) {
      getContentPane().remove(_toolBar);
    }

    _toolBar = comp;

    if (_toolBar != null) {
      addComponentToFrame(comp, 1, constraint);
    }
  }

  public void setButtonBar(JComponent comp, String constraint) {

    if (_buttonBar != null) {
      getContentPane().remove(_buttonBar);
    }

    _buttonBar = comp;

    if (_buttonBar != null) {
      addComponentToFrame(comp, 3, constraint);
    }
  }

  public void setStatusBar(JComponent comp, String constraint) {

    if (_statusBar != null) {
      getContentPane().remove(_statusBar);
    }

    _statusBar = comp;

    if (_statusBar != null) {
      addComponentToFrame(comp, 4, constraint);
    }
  }

  public void setMenuBar(JComponent comp) {

    if (_menuBar != null) {
      remove(_menuBar);
    }

    _menuBar = comp;

    if (_menuBar != null) {
      // Throws ClassCastException unless comp is a JMenuBar.
      setJMenuBar((JMenuBar) _menuBar);
    }
  }

  public void center() {

    Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
    int w = getSize().width;
    int h = getSize().height;
    // Uses the current size, so call this after pack or setSize; a 1920x1080 screen and an 800x600
    // frame give location (560, 240).
    setLocation((dm.width - w) / 2, (dm.height - h) / 2);
  }

  public void setFullScreen(boolean mode) {

    GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

    // Does nothing when the default screen device has no full-screen support.
    if (gd.isFullScreenSupported()) {
      if (mode) {
        gd.setFullScreenWindow(this);
      } else {
        gd.setFullScreenWindow(null);
      }

      validate();
    }
  }

  private void addComponentToFrame(JComponent comp, int position, String layout) {

    if (comp != null) {
      int size = _frameLayout.getRowCount();

      if (layout == null) {
        layout = "f:p";
      }

      RowSpec rs = new RowSpec(layout);

      // On an empty pane the component goes into a new row 2 and the placeholder row 1 is then
      // dropped, so it ends up in row 1. For example, a tool bar added first takes row 1, and a
      // workspace added next (position 2 > 1 row) is appended as row 2.
      if (getContentPane().getComponentCount() == 0) {
        _frameLayout.appendRow(rs);
        getContentPane().add(comp, "1,2");
        _frameLayout.removeRow(1);
      } else if (position > size) {
        _frameLayout.appendRow(rs);
        size++;
        getContentPane().add(comp, "1," + size);
      } else {
        _frameLayout.insertRow(position, rs);
        getContentPane().add(comp, "1," + position);
      }
    }
  }

  public void windowActivated(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {}

  public void windowDeactivated(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowOpened(WindowEvent e) {}
}
