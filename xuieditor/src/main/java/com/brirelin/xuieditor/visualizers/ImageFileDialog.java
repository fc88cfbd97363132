/*
 * A file field for choosing images, with optional buttons to preview the image and to open a
 * formula editor on the model. defaultBuild turns off directories and adds gif and jpg filters.
 * createEditorComponent builds the buttons and sets their visibility from the constructor flags.
 * initActions then attaches listeners to those buttons, so it expects them to exist already. When
 * the text is not a plain gif or jpg name, the preview treats it as a formula and evaluates it
 * against the model first. It then shows the image in a modal dialog that is sized and centered on
 * a parent window. The formula dialog is created on first use and reused after that.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.beans.FileDialog;
import com.brirelin.xuieditor.formbuilder.widgets.FormulaHelperDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ImageFileDialog extends FileDialog {
  JButton _previewImageButton;
  JButton _showFormulaEditorButton;

  private FormulaHelperDialog _formulaDialog;
  private boolean _showPreview;
  private boolean _showFileSelector;
  private boolean _showFormula;
    
  public ImageFileDialog() {
    this(true, true, true);
  }

  public ImageFileDialog(boolean showPreview, boolean showFileSelector, boolean showFormula) {
    _showPreview = showPreview;
    _showFileSelector = showFileSelector;
    _showFormula = showFormula;
  }

  public void defaultBuild() {
    // Directory acceptance is turned off before the inherited build runs.
    _acceptsDirectories = false;
    super.defaultBuild();
    super.addFileFilter("gif", ".gif", false);
    super.addFileFilter("jpg", ".jpg", false);
  }

  protected JComponent createEditorComponent() {
    // create panel that acts as an editor field
    JPanel editorField = new JPanel(new BorderLayout());
    // create panel for edit buttons next to text fields
    JPanel buttonPanel = new JPanel(new BorderLayout());
    
    setFirstFocusableComponent(getFileTextField());

    // create preview image button
    _previewImageButton = new JButton(GUIComponentNLS.getInstance().getNLSText("menu_item_preview", "Preview"));
    // Each button is its natural width plus 20 pixels, and its height comes from
    // getDefaultComponentHeight; the select and formula buttons use the same rule.
    _previewImageButton.setPreferredSize(new Dimension((int) _previewImageButton.getPreferredSize().getWidth() + 20, (int) getDefaultComponentHeight()));
    _previewImageButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/previewImage_16x16.gif"));
    // create select file button
    _selectFileButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_select", "Select"));
    _selectFileButton.setPreferredSize(new Dimension((int) _selectFileButton.getPreferredSize().getWidth() + 20, (int) getDefaultComponentHeight()));
    _selectFileButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/openFile_16x16.gif"));

    // create show formula button
    _showFormulaEditorButton = new JButton("Formula");
    _showFormulaEditorButton.setPreferredSize(new Dimension((int) _showFormulaEditorButton.getPreferredSize().getWidth() + 20, (int) getDefaultComponentHeight()));
    _showFormulaEditorButton.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/formula_16x16.gif"));

    // order components inside buttonPanel
    buttonPanel.add(_previewImageButton, BorderLayout.WEST);
    // BorderLayout skips invisible children, so a button hidden by the constructor flags takes up
    // no space.
    buttonPanel.add(_selectFileButton, BorderLayout.CENTER);
    buttonPanel.add(_showFormulaEditorButton, BorderLayout.EAST);

    // order components inside editor field
    editorField.add(getFileTextField(), BorderLayout.CENTER);
    editorField.add(buttonPanel, BorderLayout.EAST);

    // these how we keep track of the editor field to show error markers, etc
    this._editorField = getFileTextField();
    this._editorComponent = editorField;
    
    // The no-argument constructor passes true for all three flags, so every button is shown by
    // default.
    _previewImageButton.setVisible(_showPreview);
    _selectFileButton.setVisible(_showFileSelector);
    _showFormulaEditorButton.setVisible(_showFormula);
    
    return this._editorComponent;
  }

  /**
   * Built on first call with a fixed 600 by 500 size and then reused. Its owner is the window that
   * holds this view.
   */
  final FormulaHelperDialog getFormulaDialog() {
    // create if not done yet
    if (_formulaDialog == null) {
      // create dialog for formula editor
      Frame frame = (Frame) SwingUtilities.getWindowAncestor(ImageFileDialog.this);
      _formulaDialog = new FormulaHelperDialog(frame, "Formula");
      _formulaDialog.setSize(600, 500);
    }
    return _formulaDialog;
  }

  /**
   * The listeners are added directly to _previewImageButton and _showFormulaEditorButton, so
   * createEditorComponent must already have run.
   */
  public void initActions() {
    super.initActions();

    // add action to preview button that react on click
    _previewImageButton.addActionListener(new AbstractAction() {

        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent e) {
            // Nothing happens unless the click came from the preview button and the text field
            // holds at least one character.
            if ((e.getSource() == _previewImageButton) && (getFileTextField().getText() != null) && (getFileTextField().getText().length() > 0)) {
                try {
                    String fileName = getFileTextField().getText();
                    // For example, "img/a.gif" loads directly, but "logo.png" or a formula goes
                    // through FormulaExpression. If evaluation fails, the error is logged and the
                    // raw text is used as the file name.
                    if (fileName != null && !fileName.endsWith(".jpg") && !fileName.endsWith(".JPG") && !fileName.endsWith(".gif") &&!fileName.endsWith(".GIF")) {
                        FormulaExpression fe = new FormulaExpression(getModel(), fileName);
                        if (fe != null) {
                            try {
                                fileName = fe.evaluate();
                            } catch (FormulaException ex){
                                LogRegistry.getInstance().error(getClass(), ex.getMessage());
                            }
                        }
                    }
                    // If getImageIcon returns null, no dialog is shown.
                    ImageIcon imageIcon = BrireLinProperties.getImageIcon(fileName);

                    if (imageIcon != null) {
                        JDialog dialog = new JDialog((Frame) getDOM().getEditor().getWindow());
                        JLabel label = new JLabel(imageIcon);

                        // ImageIcon reports -1 for width and height when the image could not be
                        // loaded, so the label shows a message in place of the picture.
                        if (imageIcon.getIconHeight() < 0 || imageIcon.getIconWidth() < 0) {
                            label.setText("Couldn't find the specified image");
                        }

                        JScrollPane scrollPane = new JScrollPane(label);

                        dialog.getContentPane().add(scrollPane);
                        // Because the dialog is modal, show blocks until the user closes it, and
                        // only then does dispose run.
                        dialog.setModal(true);
                        dialog.validate();

                        Rectangle bounds = null;
                        Component w = null;
                        // An XUI DOM uses the editor window's bounds. Otherwise the window holding
                        // the root type's visualizer is used, or the editor window if that
                        // visualizer has no window.
                        if (getDOM().isXUIDOM()) {
                            w = getDOM().getEditor().getWindow();
                            bounds = w.getBounds();
                        } else {
                            w = SwingUtilities.getWindowAncestor((JComponent) TypeVisualizerFactory.getInstance().getVisualizer(getDOM().getRootType()));

                            if (w == null)
                                w = getDOM().getEditor().getWindow();

                            bounds = w.getBounds();
                        }

                        // Calculate dialog size.
                        int height = imageIcon.getIconHeight();
                        int width = imageIcon.getIconWidth();

                        // Each side is the image size plus 50 pixels, capped at the window size,
                        // with a floor of 500. In a 1000x800 window, a 300x200 image gives
                        // 500x500, and a 1200x900 image gives 1000x800.
                        if (height > bounds.height)
                            height = bounds.height;
                        else
                            height += 50;

                        if (width > bounds.width)
                            width = bounds.width;
                        else
                            width += 50;

                        if (height < 500)
                            height = 500;

                        if (width < 500)
                            width = 500;

                        // Put window in center of main window
                        int windowHeight = bounds.height;
                        int windowWidth = bounds.width;
                        int positionX = (int) bounds.getX();
                        int positionY = (int) bounds.getY();

                        // Centers on the window. A 500x500 dialog over a 1000x800 window at (100,
                        // 50) is placed at (350, 200).
                        dialog.setLocation((windowWidth - width) / 2 + positionX, (windowHeight - height) / 2 + positionY);
                        dialog.setSize(width, height);

                        // Display image with and height and fileName in
                        // the dialog's title bar.
                        dialog.setTitle(imageIcon.getIconWidth() + " x " + imageIcon.getIconHeight() + ", " + fileName);
                        dialog.show();
                        dialog.dispose();
                    }
                } catch (Exception ex) {
                    // Any failure during preview is logged as a warning and not passed on to the
                    // caller.
                    LogRegistry.getInstance().warn(getClass(), "Can't preview image file: " + (ex.toString()));
                }
            }
        }
    });

    // add action to formula button that react on click
    _showFormulaEditorButton.addActionListener(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == _showFormulaEditorButton) {
                getFormulaDialog().show((SimpleType) getModel());
            }
        }
    });
  }

  /**
   * The buttons exist only after createEditorComponent, so the null checks let this run before
   * that.
   */
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    if (_previewImageButton != null) {
      _previewImageButton.setEnabled(enable);
    }
    if (_showFormulaEditorButton != null) {
      _showFormulaEditorButton.setEnabled(enable);
    }
  }
}
