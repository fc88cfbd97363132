/*
 * Extends the Swing visualizer factory so that it wraps the views it builds for NLS editing. Each
 * method first lets the superclass build the view. The two list kinds are cast to ListVisualizer
 * and go into NLSListTypeView; the other kinds and plugin lookups go into NLSTypeView.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;

public class NLSTypeVisualizerFactory extends JavaSwingFactory {
    public Visualizer createRecursiveView(AbstractCompositeType type) {
        Visualizer view = super.createRecursiveView(type);
        return new NLSTypeView(view);
    }

    public Visualizer createView(ComplexGroup type) {
        Visualizer view = super.createView(type);
        return new NLSTypeView(view);
    }

    public Visualizer createView(ComplexGroupList type) {
        // The cast throws ClassCastException if the superclass returns anything other than a
        // ListVisualizer.
        ListVisualizer nlsListView = (ListVisualizer) super.createView(type);
        return new NLSListTypeView(nlsListView);
    }

    public Visualizer createView(SimpleGroup type) {
        Visualizer view = super.createView(type);
        return new NLSTypeView(view);
    }

    public Visualizer createView(SimpleGroupList type) {
        ListVisualizer nlsListView = (ListVisualizer) super.createView(type);
        return new NLSListTypeView(nlsListView);
    }

    public Visualizer createView(SimpleType type) {
        // The superclass view is built twice, once for the null test and once for wrapping. A null
        // result is returned unwrapped, while the other methods wrap whatever the superclass
        // returns.
        if (super.createView(type) != null) {
            Visualizer view = super.createView(type);
            return new NLSTypeView(view);
        }
        else
            return null;
    }

    public Visualizer createView(SimpleTypeList type) {
        Visualizer view = super.createView(type);
        return new NLSTypeView(view);
    }

    public Visualizer createView(VirtualType type) {
        Visualizer view = super.createView(type);
        return new NLSTypeView(view);
    }

    /**
     * A PluginException from the superclass propagates before any wrapping.
     */
    public Visualizer getPluginFor(Type type) throws PluginException {
        Visualizer view = super.getPluginFor(type);
        return new NLSTypeView(view);
    }
}
