/*
 * Wraps another visualizer and forwards each Visualizer call to it. When that visualizer is a
 * Swing component, it is placed in the centre, and it and its nested JComponents are made
 * non-opaque. An optional icon is drawn at the top-left corner. The wrapper's own editor and build
 * hooks do nothing, so the wrapped visualizer does all the editing.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * An implementation of the <code>Visualizer</code> interface that renders the contained visualizer transparent to its
 * surroundings. To achieve this, all contained JComponents are recursively set to transparent. An optional icon is
 * painted on top of the component.
 * 
 */
public class TransparentVisualizer extends AbstractView implements Visualizer {

    private Visualizer _visualizer;

    private ImageIcon _icon;

    public TransparentVisualizer(Visualizer visualizer, ImageIcon icon) {
        _visualizer = visualizer;
        _icon = icon;
        ((Container) this).setLayout(new BorderLayout());

        // Non-component visualizers still receive the forwarded calls but are neither added nor
        // made transparent.
        if (visualizer instanceof JComponent) {
            ((Container) this).add((JComponent) _visualizer, BorderLayout.CENTER);
            initialize();
        }
    }

    /**
     * paintComponent runs before the children paint, so the icon shows through the non-opaque
     * wrapped components; the wrapped visualizer must be a Component whenever an icon is given.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (_icon != null) {
            _icon.paintIcon((Component) _visualizer, g, 0, 0);
        }
    }

    private void initialize() {
        initialize((JComponent) _visualizer);
    }

    /**
     * Recurses only through JComponent children, so AWT children and anything below them keep
     * their opacity; components added after construction are not changed.
     */
    private void initialize(JComponent component) {

        component.setOpaque(false);

        Component[] components = component.getComponents();

        for (int i = 0; i < components.length; i++) {
            Component c = components[i];

            if (c instanceof JComponent) {
                initialize((JComponent) c);
            }
        }

    }

    public String getLabelText() {
        return _visualizer.getLabelText();
    }

    public Type getModel() {
        return _visualizer.getModel();
    }

    public void markError() {
        _visualizer.markError();
    }

    public void populateModel() {
        _visualizer.populateModel();
    }

    public void populateView() {
        _visualizer.populateView();
    }

    public void release() {
        _visualizer.release();
    }

    public void removeLabel() {
        _visualizer.removeLabel();
    }

    public void resetError() {
        _visualizer.resetError();
    }

    public void setApplicationRequired(boolean required) {
        _visualizer.setApplicationRequired(required);
    }

    public void setEditable(boolean editable) {
        _visualizer.setEditable(editable);
    }

    public void setLabelColor(Color color) {
        _visualizer.setLabelColor(color);
    }

    public void setModel(Type item) {
        _visualizer.setModel(item);
    }

    public void setRequired(boolean required) {
        _visualizer.setRequired(required);
    }

    public void showLabel(boolean b) {
        _visualizer.showLabel(b);
    }

    /**
     * The wrapper builds no editor of its own.
     */
    protected JComponent createEditorComponent() {
        return null;
    }

    protected void defaultBuild() {

    }

    public void setChoosenKeyContextValue(String key, String value) {

    }

    public void setChoosenKeyValue(String key, String value) {

    }

}
