/*
 * Builds a container view that stacks a visualizer for each composite of the model in a one-column
 * ListLayout, followed by an NLSBean for the model. It has no editor component of its own. Its
 * error, label, required, key and populate hooks are all empty, so that state is left to the child
 * visualizers.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.nls.NLSBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;

import javax.swing.JComponent;

public class LeafBean extends AbstractView {

    protected void defaultBuild() {
        // The layout is set before any child is added, so every child is placed by ListLayout.
        setLayout(new ListLayout(1));
        Iterator i = ((CompositeType) getModel()).getComposites().iterator();
        while (i.hasNext()) {
            add((JComponent) TypeVisualizerFactory.getInstance().getVisualizer((Type) i.next()));
        }

        // The NLSBean is added last, after all composite visualizers.
        add(new NLSBean(getModel()), BorderLayout.NORTH);
    }

    /**
     * Returns null because this view has no single editing field.
     */
    protected JComponent createEditorComponent() {
        return null;
    }

    public void markError() {
    }

    public void populateModel() {
    }

    public void populateView() {
    }

    public void resetError() {
    }

    public void setLabelColor(Color color) {
    }

    public void setRequired(boolean required) {
    }

    public void setApplicationRequired(boolean required) {
    }

    public void showLabel(boolean showLabel) {
    }

    public void setChoosenKeyContextValue(String value, String key) {
    }

    public void setChoosenKeyValue(String value, String key) {
    }
}
