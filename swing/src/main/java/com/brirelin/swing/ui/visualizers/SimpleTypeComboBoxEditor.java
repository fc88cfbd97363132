/*
 * A combo box editor that edits with a SimpleType's own visualizer instead of the basic text
 * field. getVisualizer creates that view once, after setting the style's label column width to 0
 * and its component column width to -1. getEditorComponent returns the view's editor field, and
 * setItem points the view at each SimpleType item it receives. setItem uses the view directly, so
 * getVisualizer or getEditorComponent has to run before a SimpleType item is set.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class SimpleTypeComboBoxEditor extends BasicComboBoxEditor 
	implements ActionListener 
{

	//  Member declarations ----------------------------------------------------

	private SimpleType _type;
	/**
	 * Starts as the constructor's type and is replaced only by SimpleType items, so getItem never
	 * returns any other kind of item.
	 */
	private Object _currentType;
	
	private Visualizer _view;

	//  Interface : Constructors -----------------------------------------------


	//* Constructor ***************************************************************

	/**
	 * Constructor for SimpleTypeComboBoxEditor
	 */
	public SimpleTypeComboBoxEditor(SimpleType type) {
		super();
		_type = type;
		_currentType = type;
	}


	
	//  Interface : Methods -----------------------------------------------------

	public AbstractSimpleTypeView getVisualizer(){
		if(_view == null){
			// The style is adjusted before the factory call so that the visualizer is built
			// without a label column.
			_type.getXUIDefinition().getStyle().setLabelColumnWidth(0);
			_type.getXUIDefinition().getStyle().setComponentColumnWidth(-1);
			_view = TypeVisualizerFactory.getInstance().getVisualizer(_type);
		}
		return (AbstractSimpleTypeView)_view;
	}

	
	public Component getEditorComponent(){
		if(getVisualizer() != null){
			// Calls getVisualizer again, which returns the cached view after the first call.
			return getVisualizer().getEditorField();
		}
		else{
			return null;
		}
	}


	public void actionPerformed(ActionEvent e){
	}

	public void setItem(Object anObject){
		if((anObject != null) && (anObject instanceof SimpleType)) {
			_view.setModel((Type)anObject);
			_currentType = anObject;
		}
		// The superclass also receives every item, including non-SimpleType ones, for its own text
		// field.
		super.setItem(anObject);
	}

	public Object getItem(){
		return _currentType;
	}

}
