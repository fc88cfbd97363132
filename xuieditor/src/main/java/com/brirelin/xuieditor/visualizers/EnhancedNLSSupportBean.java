/*
 * Builds a panel that stacks one visualizer per child of a composite model, each obtained from
 * TypeVisualizerFactory, then appends an NLSBean editor when the model's DOM carries an "NLS"
 * client property. Every added child is also kept in a list so that setEnabled can pass the
 * enabled state on to each one. Most other view callbacks do nothing.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.nls.NLSBean;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EnhancedNLSSupportBean extends AbstractView {

	/**
	 * Children in the order they were added; created by defaultBuild, read by setEnabled and set
	 * to null by release.
	 */
	private List _components;

	protected void defaultBuild() {
		this.setLayout(new ListLayout(1));
		_components = new Vector();
		// A non-composite model gets no child visualizers, so only the NLS editor can appear.
		if (this.getModel().isComposite()) {
			CompositeType compositeType = (CompositeType) getModel();

			Iterator it = compositeType.getComposites().iterator();
			while (it.hasNext()) {
				Type type = (Type) it.next();
				javax.swing.JComponent view = (javax.swing.JComponent) TypeVisualizerFactory
						.getInstance().getVisualizer(type);
				_components.add(view);
				this.add(view);
			}
		}
		// the NLS editor is only shown when the DOM carries NLS information
		if (((NLS) (getModel().getDOM().getClientProperty("NLS"))) != null) {
			NLSBean nlsb = new NLSBean(this.getModel());
			_components.add(nlsb);
			this.add(nlsb , BorderLayout.NORTH);
		}
	}

	public void setLabelColor(java.awt.Color color) {
	}

	public void setApplicationRequired(boolean required) {
	}

	public void setRequired(boolean required) {
	}

	/**
	 * Content comes from defaultBuild, not from a single editor component.
	 */
	protected javax.swing.JComponent createEditorComponent() {
		return null;

	}

	public void resetError() {
	}

	public void markError() {

	}

	public void showLabel(boolean show) {

	}

	public void populateModel() {
	}

	public void populateView() {

	}

	/**
	 * Reaches only the children listed in _components and relies on defaultBuild having created
	 * the list.
	 */
	public void setEnabled(boolean enabled) {
		Iterator it = _components.iterator();
		while (it.hasNext()) {
			((javax.swing.JComponent) it.next()).setEnabled(enabled);
		}

	}

	public void setChoosenKeyContextValue(String bundleRef, String context) {
	}

	public void setChoosenKeyValue(String bundleRef, String key) {

	}

	public void release() {
		super.release();
		// Drops the references to the child components after the parent view has been released.
		_components = null;
	}

}
