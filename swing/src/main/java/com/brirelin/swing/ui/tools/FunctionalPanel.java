/*
 * Wraps a content component in a collapsible panel whose title border carries clickable actions.
 * Every constructor installs the border through getFunctionalBorder, which creates it lazily with
 * a cut/paste title action and the title-border font. The cut/paste action calls cutPaste, which
 * shows a popup whose copy and paste entries go through the clipboard from TypeVisualizerFactory,
 * acting on the visualizer's model. With no visualizer they do nothing, and paste is disabled.
 * setOptional adds or removes the expand/collapse action set, and setLinkedBorderTitle makes the
 * title open _httpURL.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * FunctionalPanel is basically a collapsible panel (@see CollapsiblePanel) on
 * which additional functions can be plugged-in implicitly. FunctionalPanel
 * supports the following Functions:<br>
 * <li> Displaying a context sensitive link/tooltip text on the border title,
 * <li> using the border for cut/paste operation related to the FunctionalPanel,
 * <li> copy/paste the whole content of the FunctionalPanel.
 */
public class FunctionalPanel extends CollapsiblePanel {

  private String           _label;
  private String           _httpURL;
  private String           _toolTipText;
  private boolean          _isOptional;

  private JPopupMenu       _popUpMenu;
  /**
   * Null when built through the JComponent-only constructor. The copy, paste and language code
   * checks for that.
   */
  Visualizer               _visualizer;

  private Action           _pasteContentAction;
  private Action           _copyContentAction;
  BorderActionSet   _expandCollapseActionSet;
  Action            _cutPasteAction;
  FunctionalTitleBorder _functionalBorder;

  public FunctionalPanel(Visualizer typeUI, JComponent contentPanel) {
    super(contentPanel);
    _visualizer = typeUI;
    // setBorder forces the border to be created lazily, so it exists once construction ends.
    this.setBorder(getFunctionalBorder());
  }

  public FunctionalPanel(Visualizer typeUI) {
    // The cast requires the visualizer to be a JPanel; otherwise a ClassCastException is thrown.
    super((JPanel) typeUI);
    _visualizer = typeUI;
    this.setBorder(getFunctionalBorder());
  }

  public FunctionalPanel(JComponent contentPanel) {
    super(contentPanel);
    this.setBorder(getFunctionalBorder());
  }

  public FunctionalPanel(Visualizer typeUI, JComponent contentPanel, String borderTitle) {
    this(typeUI, contentPanel);
    setBorderTitle(borderTitle);

  }

  public FunctionalPanel(Visualizer typeUI, String borderTitle) {
    this(typeUI);
    setBorderTitle(borderTitle);
  }

  /**
   * Built once and cached, so setOptional can later remove the same object it added. The tooltip
   * is looked up in the visualizer's language, or a null language without one, with an English
   * fallback text.
   */
  private BorderActionSet getExpandCollapseBorderActionSet() {
    if (_expandCollapseActionSet == null) {
      String bubbleHelpText = GUIComponentNLS
          .getInstance()
          .getNLSText(getLanguage(), "tooltip_expand_collapse", "expand / collapse Item");
      _expandCollapseActionSet = new BorderActionSet("collapse", new GenericAction("collapse", this, "collapse"), new GenericAction("expand", this, "expand"), BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/collapse_16x16.gif").getImage(), BrireLinProperties.getImageIcon(
          "com/brirelin/core/images/files/expand_16x16.gif").getImage(), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/collapsePressed_16x16.gif").getImage(), BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/expandPressed_16x16.gif").getImage(), bubbleHelpText, 0);

    }
    return _expandCollapseActionSet;
  }

  private Action getCutPasteBorderAction() {
    if (_cutPasteAction == null) {
      _cutPasteAction = new GenericAction("cutPaste", this, "cutPaste");
    }
    return _cutPasteAction;
  }

  /**
   * Updates the border's expand/collapse set before collapsing, so the border and the panel agree
   * on the collapsed state.
   */
  public void collapseInitially() {

    getFunctionalBorder().toggleActionSet(getExpandCollapseBorderActionSet(), true);
    super.collapse();
  }

  public void cutPaste() {
    // The popup opens at the point FunctionalTitleBorder reports as the last mouse location, read
    // in this panel's coordinates.
    Point mousePosition = FunctionalTitleBorder.getLastMouseLocation();
    // Enablement is recomputed on every opening: paste is enabled only with a visualizer whose
    // model the clipboard can paste into.
    getPasteContentAction().setEnabled(_visualizer != null && TypeVisualizerFactory.getClipBoard().canPaste(_visualizer.getModel()));
    getPopUpMenu().show(this, mousePosition.x, mousePosition.y);
  }

  public void setOptional(boolean enable) {

    // The flag is stored before the border is changed.
    _isOptional = enable;
    if (enable) {
      getFunctionalBorder().addBorderAction(getExpandCollapseBorderActionSet());
    } else {
      getFunctionalBorder().removeBorderAction(getExpandCollapseBorderActionSet());
    }
  }

  @Override
  public JComponent getContentPanel() {
    return super.getContentPanel();
  }

  public void setContentPanel(JPanel contentPanel) {
    super.setContentPanel(contentPanel);
  }

  public void openURL() {
    // _httpURL stays null until setLinkedBorderTitle is called.
    BrowserControl.displayURL(_httpURL);
  }

  public void setLinkedBorderTitle(String href) {

    // Each call installs a new openURL action on the title, with the same integer argument each
    // time.
    _httpURL = href;
    getFunctionalBorder().setTitleAction(new GenericAction("openURL", this, "openURL"), 1);
  }

  public void setBorderTitleToolTip(String tooltip) {
    getFunctionalBorder().setBubbleHelpText(tooltip);
  }

  public void setBorderTitle(String title) {
    getFunctionalBorder().setTitle(title);
  }

  public FunctionalTitleBorder getFunctionalBorder() {
    if (_functionalBorder == null) {
      // Starts with an empty title; setBorderTitle replaces it later.
      _functionalBorder = new FunctionalTitleBorder("", this);
      _functionalBorder.setTitleAction(getCutPasteBorderAction(), 3);
      _functionalBorder.setTitleFont(FontFactory.getTitleBorderFontDefinition().createFont());
    }
    return _functionalBorder;
  }

  /**
   * Demo entry point: builds an optional panel with a tooltip, a title linked to a URL and an
   * indented caption.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame("TestBorder");
    JPanel panel = new JPanel();
    panel.add(new JButton("buttonjwingscheiss"));
    FunctionalPanel bp = new FunctionalPanel(panel);
    bp.setOptional(true);
    bp.setBorderTitleToolTip("true");
    bp.setBorderTitle("name");
    bp.setLinkedBorderTitle("name");
    bp.setBorderTitleCaptionIndent(122);
    bp.getFunctionalBorder().addBorderAction(CollapsiblePanel.getExpandCollapseBorderSet(bp));
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(bp, BorderLayout.CENTER);
    frame.setSize(300, 300);
    frame.setVisible(true);

  }

  private JPopupMenu getPopUpMenu() {

    // Built once with the two cached actions. The items share those Action objects, so cutPaste's
    // setEnabled on the paste action also updates its menu item.
    if (_popUpMenu == null) {
      _popUpMenu = new JPopupMenu("------");
      _popUpMenu.add(new JMenuItem(getCopyContentAction()));
      _popUpMenu.add(new JMenuItem(getPasteContentAction()));
    }
    return _popUpMenu;
  }

  private String getLanguage() {
    // Assumes getModel() and getDOM() are non-null whenever a visualizer is set.
    return _visualizer != null ? _visualizer.getModel().getDOM().getLanguage() : null;
  }

  public void setBorderTitleCaptionIndent(float i) {
    getFunctionalBorder().setCaptionIndent(i);
  }

  Action getCopyContentAction() {
    // The label is localized once, at first creation, using the language current then.
    if (_copyContentAction == null) {
      _copyContentAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
          getLanguage(), "button_copy_content", "copy content"),
          BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
        public void actionPerformed(ActionEvent ae) {
          if (_visualizer != null) {
            TypeVisualizerFactory.getClipBoard().copy(_visualizer.getModel());
          }
        }
      };
    }
    return _copyContentAction;
  }

  Action getPasteContentAction() {
    // Like the copy action: localized once, and a no-op without a visualizer. cutPaste controls
    // whether it is enabled.
    if (_pasteContentAction == null) {
      _pasteContentAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(getLanguage(), "button_paste_content",
          "paste content"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
        public void actionPerformed(ActionEvent ae) {
          if (_visualizer != null) {
            TypeVisualizerFactory.getClipBoard().paste(_visualizer.getModel());
          }
        }
      };
    }
    return _pasteContentAction;
  }
}
