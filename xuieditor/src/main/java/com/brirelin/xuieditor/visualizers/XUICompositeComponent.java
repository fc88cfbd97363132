/*
 * Builds the style editor for a composite XUI component. makeStylePanel marks style sections that
 * do not fit this component as non-renderable, then asks the visualizer factory for a view of the
 * whole style type. The choice flag decides the following: for choices, layout and the
 * childrenView mode are hidden, and otherwise the choice section and printChoiceAsHeader are
 * hidden. The list, leaf, listPrintMode, multiLine and message sections are hidden in both cases.
 * Key and keyRef sections stay only when the target type is a key or key reference.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.XUITypes;

import java.awt.event.ItemEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class extends the abstract XUIComponent to manage
 * complex types.
 */
public class XUICompositeComponent extends AbstractXUIComponent implements
		XUITypes {
	
	/**
	 * Set only by the constructors; makeStylePanel reads it to choose which sections to hide.
	 */
	private boolean _isChoice = false;
	private boolean _isList = false;
	
	/**
	 * Both shorter constructors pass false for any flag they do not take.
	 */
	public XUICompositeComponent(Type model) {
		this(model,false,false);
	}
	
	public XUICompositeComponent(Type model, boolean isChoice) {
		this(model,isChoice,false);
	}
	
	public XUICompositeComponent(Type model, boolean isChoice, boolean isList) {
		this._isChoice = isChoice;
		this._isList = isList;
		setModel(model);
	}
	
	protected JPanel makeStylePanel() {
		Type choiceType = _styleType.getDirectChild("choice");
		Type listType = _styleType.getDirectChild("list");
		Type leafType = _styleType.getDirectChild("leaf");
		Type modeType = _styleType.getDirectChild("mode");
		Type treeType = _styleType.getDirectChild("treeEntry");
		Type captionType = _styleType.getDirectChild("caption");
		Type layoutType = _styleType.getDirectChild("layout");
		Type keyType = _styleType.getDirectChild("key");
		Type keyRefType = _styleType.getDirectChild("keyRef");
		Type printingType = _styleType.getDirectChild("printing");

		// Non-choice composites lose the choice section and printChoiceAsHeader. Choice composites
		// instead lose the layout section and the childrenView mode.
		if (_isChoice == false) {
			// remove choice properties
			if (choiceType != null)
				choiceType.setRenderable(false);
			// remove printChoiceAsHeader
			if (printingType != null) {
				Type modeElement = printingType.getDirectChild("printChoiceAsHeader");
				if (modeElement != null) {
					modeElement.setRenderable(false);
				}
			}
		} else {
			// remove layout
			if (layoutType != null)
				layoutType.setRenderable(false);			
			// remove childrenView mode
			Type childrenElement = modeType == null ? null : (SimpleType)modeType.getDirectChild("childrenView");
			if (childrenElement != null)
				childrenElement.setRenderable(false);
		}
		// remove listPrintMode in all cases
		if (printingType != null) {
			// listPrintMode is hidden for choice and non-choice composites alike.
			Type modeElement = printingType.getDirectChild("listPrintMode");
			if (modeElement != null) {
				modeElement.setRenderable(false);
			}
		}
		// remove all list properties for composites
		if (listType != null)
			listType.setRenderable(false);

		// remove all leaf properties for composites
		if (leafType != null)
			leafType.setRenderable(false);

		// remove all key properties for composites
		if (keyType != null && getTargetType().isKey() == false)
			keyType.setRenderable(false);

		// remove all key-ref properties for composites
		if (keyRefType != null && getTargetType().isKeyRef() == false)
			keyRefType.setRenderable(false);
		


		// remove multiLine and message modes
		if (modeType != null) {
			// The multiLine and message modes are hidden for all composites, provided a mode
			// section exists.
			Type multiLineType = modeType.getDirectChild("multiLine");
			if (multiLineType != null)
				multiLineType.setRenderable(false);

			Type messageType = modeType.getDirectChild("message");
			if (messageType != null)
				messageType.setRenderable(false);
		}

		// The visualizer is built after all the hiding so that the non-renderable children are
		// left out of the returned panel. The cast assumes the factory returns a JPanel.
		if (_styleType != null)
			return (JPanel)TypeVisualizerFactory.getInstance().getVisualizer(_styleType);
		return null;
	}

	protected JComponent createEditorComponent() {
		//not used!
		return null;
	}

	public void itemStateChanged(ItemEvent e) {		
	}
	
}
