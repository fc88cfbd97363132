/*
 * Shows a color as an "r,g,b" text label beside a "..." button whose background takes that color,
 * and lets the user pick a new color in a popup dialog. The first press of the button builds a
 * ColorPanel. Its init creates the Select, Cancel and Reset buttons and the chooser in this
 * editor's own fields and wires them to ButtonListener. Later presses toggle the popup's
 * visibility. Color changes made by the buttons go through setColorAsString, which stores the
 * color, refreshes the label and button, and notifies registered ChangeListeners.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorPropertyEditor extends JPanel {
    private JLabel _colorLabel;
    private JButton _colorButton;
    private JButton _cancelButton;
    private JButton _resetButton;
    private JButton _okButton;
    private JButton _selectButton;
    private JColorChooser _colorChooser;
    private ColorPanel _colorPanel;
    /**
     * Registered ChangeListeners, kept free of duplicates by addChangeListener and notified in
     * registration order.
     */
    private List _changeListeners;
    /**
     * Null means no color: the label shows an empty string and the button keeps a default
     * background.
     */
    private Color _currentColor;

    public ColorPropertyEditor() {
        setLayout(new BorderLayout());
        _changeListeners = new ArrayList(5);
        _colorLabel = new JLabel();

        _colorLabel.setBackground(new JTextField().getBackground());

        _colorButton = new JButton("...");
        _colorButton.addActionListener(new ButtonListener());


        add(_colorLabel, BorderLayout.CENTER);
        add(_colorButton, BorderLayout.EAST);
        // A fresh JTextField supplies the background and border so the editor looks like a text
        // field.
        setBackground(new JTextField().getBackground());
        setBorder(new JTextField().getBorder());
    }

    /**
     * Syncs the label text and button background with _currentColor; a throwaway JButton supplies
     * the default background when no color is set.
     */
    private void populateView() {
        _colorLabel.setText(getColorAsString());
        if (_currentColor != null) {
            _colorButton.setBackground(_currentColor);
        } else {
            _colorButton.setBackground(new JButton().getBackground());
        }
    }

    /**
     * A null argument is ignored and no event fires. An empty string or exactly "0,0,0" clears the
     * color to null, so black is stored as no color; any other string is parsed by
     * TextTools.createColor. For any non-null argument the view is refreshed and listeners are
     * notified, even if the color did not change.
     */
    public void setColorAsString(String colorString) {
        if (colorString != null) {
            if ((colorString.length() > 0) && (!colorString.equalsIgnoreCase("0,0,0"))) {
                _currentColor = TextTools.createColor(colorString);
            } else {
                _currentColor = null;
            }
            populateView();
            fireChangeEvent();
        }
    }

    /**
     * Formats only the red, green and blue components, so alpha is dropped; for example
     * Color(255,128,0) gives "255,128,0", and a null color gives "".
     */
    public String getColorAsString() {
        String s = "";
        if (_currentColor != null) {
            s = new StringBuffer().append(_currentColor.getRed()).append(",").append(_currentColor.getGreen()).append(",").append(_currentColor.getBlue()).toString();
        }
        return s;
    }

    /**
     * Uses List.contains, so a listener equal to one already registered is not added again.
     */
    public void addChangeListener(ChangeListener listener) {
        if (!_changeListeners.contains(listener)) {
            _changeListeners.add(listener);
        }
    }

    /**
     * Each listener receives its own ChangeEvent whose source is this editor.
     */
    protected void fireChangeEvent() {
        Iterator i = _changeListeners.iterator();
        while (i.hasNext()) {
            ChangeListener listener = (ChangeListener) i.next();
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        _changeListeners.remove(listener);
    }

    /**
     * One handler class serves the color button and the popup's three buttons; a separate instance
     * is attached to each button, and every instance dispatches on the event source.
     */
    public class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == _colorButton) {
                if (_colorPanel == null) {
                    // If the root window is a Dialog or Frame, it becomes the popup's owner;
                    // otherwise the popup is created without an owner.
                    Component c = SwingUtilities.getRoot(_colorButton);
                    if (c != null) {
                        if (c instanceof Dialog) {
                            _colorPanel = new ColorPanel(ColorPropertyEditor.this, (Dialog) c);
                        } else if (c instanceof Frame) {
                            _colorPanel = new ColorPanel(ColorPropertyEditor.this, (Frame) c);
                        }
                    }

                    if (_colorPanel == null) {
                        _colorPanel = new ColorPanel(ColorPropertyEditor.this);
                    }
                    // Aligns the popup's right edge with the button's right edge, just below it; a
                    // button at screen (400,50) sized 20x22 with a 300-pixel-wide popup gives
                    // (120,72). getLocationOnScreen needs the button to be showing.
                    Point loc = _colorButton.getLocationOnScreen();
                    _colorPanel.setLocation(loc.x + _colorButton.getWidth() - _colorPanel.getWidth(), loc.y + _colorButton.getHeight());
                } else {
                    if (!_colorPanel.isVisible()) {
                        _colorPanel.setVisible(true);
                    } else {
                        _colorPanel.setVisible(false);
                    }
                }
            }
            if (event.getSource() == _selectButton) {
                // The chosen color is round-tripped through its "r,g,b" form so that
                // setColorAsString refreshes the view and fires the event; picking pure black
                // therefore clears the color.
                _currentColor = _colorChooser.getSelectionModel().getSelectedColor();
                setColorAsString(getColorAsString());
                _colorPanel.setVisible(false);
            } else if (event.getSource() == _cancelButton) {
                _colorPanel.setVisible(false);
            } else if (event.getSource() == _resetButton) {
                // An empty string clears the color and notifies listeners, while the popup stays
                // open.
                setColorAsString("");
            }

        }
    }

    /**
     * Popup dialog holding the chooser and buttons; it stores its components in the owning
     * editor's fields so ButtonListener can recognize them by identity.
     */
    public static class ColorPanel extends JDialog {
        private final ColorPropertyEditor editor;

        public ColorPanel(ColorPropertyEditor editor) {
            this.editor = editor;
            init();
        }

        public ColorPanel(ColorPropertyEditor editor, Dialog owner) {
            super(owner);
            this.editor = editor;

            init();
        }

        public ColorPanel(ColorPropertyEditor editor, Frame owner) {
            super(owner);
            this.editor = editor;

            init();
        }

        private void init() {
            Container cont = getContentPane();
            cont.setLayout(new BorderLayout());

            JPanel chooserPanel = new JPanel();
            JPanel buttonPanel = new JPanel();

            editor._selectButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_select", "Select"));
            editor._cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
            editor._resetButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_reset", "Reset"));

            editor._selectButton.addActionListener(editor.new ButtonListener());
            editor._cancelButton.addActionListener(editor.new ButtonListener());
            editor._resetButton.addActionListener(editor.new ButtonListener());

            // With no current color the chooser starts at black; this assigns the editor's color
            // directly, so it changes without a change event or view refresh.
            if (editor._currentColor == null) {
                editor._currentColor = new Color(0, 0, 0);
            }
            editor._colorChooser = new JColorChooser(editor._currentColor);
            // An empty JPanel as the preview panel removes the chooser's preview area.
            editor._colorChooser.setPreviewPanel(new JPanel());
            chooserPanel.add(editor._colorChooser);
            buttonPanel.add(editor._selectButton);
            buttonPanel.add(editor._cancelButton);
            buttonPanel.add(editor._resetButton);

            cont.add(chooserPanel, BorderLayout.NORTH);
            cont.add(buttonPanel, BorderLayout.CENTER);

            // Opens at the label's screen position, which requires the editor to be showing;
            // ButtonListener then moves it under the button.
            Point loc = editor._colorLabel.getLocationOnScreen();
            setLocation(loc.x, loc.y);
            setVisible(true);
            pack();
            validate();
        }


    }

}
