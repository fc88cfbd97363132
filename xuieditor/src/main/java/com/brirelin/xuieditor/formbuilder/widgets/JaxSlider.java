/*
 * Wraps a JSlider bound to the given BoundedRangeModel and shows the slider's value as text in a
 * label on its east side. The panel listens to its own slider, and it rewrites the label only once
 * the model reports that adjusting has finished, so dragging the knob leaves the text unchanged
 * until release. The resize handlers force an immediate relayout and repaint of the panel.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JaxSlider is a JPanel which contains a slider and a label bound to the
 * BoundedRangeModel's value.
 */
public class JaxSlider extends JPanel
        implements ChangeListener, ComponentListener,
        HierarchyBoundsListener {

    private JSlider _slider;
    private JLabel _label;

    public JaxSlider(BoundedRangeModel model) {
        _slider = new JSlider(model);
        _slider.setMinorTickSpacing(2);
        _slider.setMajorTickSpacing(10);
        // The label text stays empty until the first finished change event, because the
        // constructor never sets it.
        _label = new JLabel();
        _label.setHorizontalTextPosition(SwingConstants.CENTER);

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());

        add(_slider, BorderLayout.CENTER);
        add(_label, BorderLayout.EAST);

        // stateChanged reads the model through the slider, and a JSlider moves its listener to a
        // new model, so a model installed later with setModel keeps updating the label.
        _slider.addChangeListener(this);
    }

    public void setModel(BoundedRangeModel model) {
        getSlider().setModel(model);
    }

    public BoundedRangeModel getModel() {
        return getSlider().getModel();
    }

    public JSlider getSlider() {
        return _slider;
    }

    public void stateChanged(ChangeEvent e) {
        // Events that arrive while the model is adjusting are skipped; the final value, for
        // example 42 on release, becomes the text "42".
        if (!getModel().getValueIsAdjusting())
            _label.setText(String.valueOf(_slider.getValue()));
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        // Invalidates and lays out the panel at once rather than waiting for the next validation,
        // then repaints; ancestorResized repeats the same three steps.
        invalidate();
        getLayout().layoutContainer(this);
        repaint();
    }

    public void componentShown(ComponentEvent e) {
    }

    public void ancestorMoved(HierarchyEvent e) {
    }

    public void ancestorResized(HierarchyEvent e) {
        invalidate();
        getLayout().layoutContainer(this);
        repaint();
    }
}
