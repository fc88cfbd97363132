/*
 * Wraps every visualizer and plugin that the standard Swing factory produces in an XUIDebugView,
 * so debug borders and the XUI button apply throughout the editor.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;

public class XUIEditorDebugSwingFactory extends JavaSwingFactory {

    protected Visualizer createVisualizerFor(Type type) {
	return new XUIDebugView(super.createVisualizerFor(type));
    }

	public Visualizer getPluginFor(Type type) throws PluginException {
		return new XUIDebugView(super.getPluginFor(type));
	}
}
