package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.event.ItemEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Default XUI component; for a list type a new child is added and used as model.
 */
public class XUIDefaultComponent extends AbstractXUIComponent {

	/**
	 * Creates the default component for the given type.
	 */
	public XUIDefaultComponent(Type type) {
		super();
		// A list gets a new child appended on each construction, and that child becomes the model
		// instead of the list.
		if (type.isList())
			type = ((ListType) type).addNewChild();
		((AbstractView) this).setModel(type);
	}

	protected JPanel makeStylePanel() {
		// Without a style type no style panel exists and null is returned.
		if (_styleType != null) {
			return (JPanel) TypeVisualizerFactory.getInstance().getVisualizer(_styleType);
		} else
			return null;
	}

	public void itemStateChanged(ItemEvent event) {
	}

	protected JComponent createEditorComponent() {
		return null;
	}

}
