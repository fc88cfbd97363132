package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

import java.awt.Color;

/**
 * Provides a basic interface of BrireLinComponent, which perform the actual editor
 *
 */
public interface Visualizer {
    public String getLabelText();

    public Type getModel();

    public void markError();

    public void populateModel();

    public void populateView();

    /**
     * Called by TypeVisualizerFactory.releaseCache(Document) for each cached view it removes.
     */
    public void release();

    public void removeLabel();

    public void jumpTo();

    public void resetError();

    public void setEnabled(boolean boo);

    public void setEditable(boolean boo);

    public void setLabelColor(Color color);

    /**
     * Called by TypeVisualizerFactory right after constructing a plugin, before any other
     * initialization.
     */
    public void setModel(Type type);

    /**
     * called by <code>TypeVisualizerFactory</code> after correct
     * initialization.
     */
    public void postInitialization();

    public void setRequired(boolean requiredField);

    /**
     * called by <code>TypeVisualizerFactory</code> to set the
     * application required state.
     */
    public void setApplicationRequired(boolean applicationRequired);

    /**
     * called by TypeVisualizerFactory to set the correct
     * visibility state.
     */
    public void setVisible(boolean visible);

    public void showLabel(boolean show);
}
