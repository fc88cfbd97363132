/*
 * Stacks the visualizers of a message model in a single-column list layout. There is one
 * visualizer per composite child, plus a MessageNLSBean for the model when the DOM carries an
 * "NLS" client property. Each added component is kept in _components so that setEnabled reaches
 * every one. The remaining view methods do nothing, leaving editing to the child visualizers.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * 
 * Visualizer for user proposed messages with nls support behavior
 */
public class EnhancedMessageNLSSupportBean extends
    AbstractView {
    private List _components;

    protected JComponent createEditorComponent() {
        return null;
    }

    protected void defaultBuild() {
        setLayout(new ListLayout(1));

        // Collected children are the targets of setEnabled.
        _components = new Vector();

        if (getModel().isComposite()) {
            Iterator it = ((CompositeType) getModel())
                .getComposites().iterator();
            while (it.hasNext()) {
                // Asks the shared factory for the visualizer of each composite child, in iteration
                // order.
                JComponent p = (JComponent) TypeVisualizerFactory
                    .getInstance().getVisualizer(
                        (Type) it.next());
                _components.add(p);
                add(p);
            }
        }

        // The NLS bean is added only when the DOM has an "NLS" client property.
        if ((NLS) getModel().getDOM().getClientProperty(
            "NLS") != null) {
            MessageNLSBean bnlsb = new MessageNLSBean(
                getModel());
            _components.add(bnlsb);
            add(bnlsb, BorderLayout.NORTH);
        }

    }

    public void markError() {
    }

    public void populateModel() {
    }

    public void populateView() {
    }

    public void resetError() {
    }

    public void setLabelColor(Color arg0) {
    }

    public void setRequired(boolean arg0) {
    }

    public void setApplicationRequired(boolean required) {
    }

    /**
     * Enables or disables each child built by defaultBuild instead of this container itself.
     */
    public void setEnabled(boolean b) {
        Iterator i = _components.iterator();
        while (i.hasNext()) {
            JComponent comp = (JComponent) i.next();
            comp.setEnabled(b);
        }
    }

    public void setChoosenKeyValue(String choosenKey,String value)
    {
    }

    public void setChoosenKeyContextValue(String choosenKey, String value)
    {
    }

    /**
     * Releases this visualizer and drops the child component references
     */
    public void release() {
        // After the base release, the child list is dropped, so setEnabled must not be called
        // afterwards.
        super.release();
        _components = null;
    }
}
