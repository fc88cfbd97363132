/*
 * Table cell editor that borrows a visualizer from TypeVisualizerFactory for the cell's type and
 * hands its editing widget to the JTable. getTableCellEditorComponent resolves the model from the
 * cell value or the sorted table model and records the table, row and visualizer. It also
 * registers itself as focus listener on the widget, so losing focus ends editing.
 * getCellEditorValue reads the visualizer's text. stopCellEditing restores the row height for
 * combo-box choices and key-ref fields, then notifies listeners, last registered first.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.tools.TableSorter;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class SimpleTypeCellEditor
	implements TableCellEditor, FocusListener {
		
	private Visualizer _visualizer;
	/**
	 * The widget that currently carries this editor's focus listener; the next
	 * getTableCellEditorComponent call detaches it.
	 */
	private JComponent _editorComponent;
	protected transient Vector listeners;
	protected transient ChangeEvent changeEvent = null;
	private JTable _table;
	private int _editingRow;
		
	public SimpleTypeCellEditor() {
		 listeners = new Vector();
	}	
	// CellEditor interface
	public void addCellEditorListener(CellEditorListener l) {
		listeners.addElement(l);
	}
	
	public void cancelCellEditing() {
		fireEditingCanceled();
	}
	
	protected void fireEditingCanceled() {
		ChangeEvent evt = new ChangeEvent(this);
		// Listeners are notified in reverse registration order, iterating the live vector.
		for (int i = listeners.size()-1; i>=0; i--) {
			((CellEditorListener)listeners.elementAt(i)).editingCanceled(evt);
		}
	}

	protected void fireEditingStopped() {
		ChangeEvent evt = new ChangeEvent(this);
		if (listeners != null) {
			// Make a copy of the data structure so that we can delete items
			// while traversing the structure
			Vector _listeners = (Vector) listeners.clone();
			for (int i = _listeners.size() - 1; i >= 0; i--) {
				((CellEditorListener) _listeners.elementAt(i)).editingStopped(evt);
			}
		}
	}
	
	/**
	 * Returns "" when no simple-type view is active. A boolean view's getText yields null until
	 * the user has changed it, so null can be returned as well.
	 */
	public Object getCellEditorValue() {
		String value = "";
		if (_visualizer != null && _visualizer instanceof AbstractSimpleTypeView) {
			value = ((AbstractSimpleTypeView)_visualizer).getText();
		} 
		return value;		
	}
	
	private Visualizer getEditorComponent(final SimpleType delegate) {

		return TypeVisualizerFactory
				.getInstance()
					.getVisualizer(delegate);		
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,
												  boolean isSelected, int row, int column) {
		
		// remove the focus listener, in case the focus gained event handler 
		// has already been called for this component
		if (_editorComponent != null) {
			_editorComponent.removeFocusListener(this);
		}
		
		_table = table;
		_editingRow = row;
		// Reset so that a ListType or fallback cell leaves no stale visualizer for
		// getCellEditorValue and stopCellEditing.
		_visualizer = null;
		SimpleType simpleTypeModel = null;
		if (value instanceof SimpleType) {
			simpleTypeModel = (SimpleType) value;
		} else if (value instanceof ListType) {			
			Type listType = (ListType) value;
			Type parent = listType.getParent();
			Type listTypeParent = parent.getParentList();
			// A ListType whose parent's list is a key gets a cached or newly cached ContextView,
			// coloured with the table's selection colours. It is returned without the focus
			// listener and without updating _editorComponent. Any other ListType leaves
			// simpleTypeModel null and falls through to the disabled text field.
			if (listTypeParent != null && listTypeParent.isKey()) {
				Visualizer listTypeKeyContextView = TypeVisualizerFactory
						.getInstance()
						.getVisualizer(
								listType,
								false);
				if (listTypeKeyContextView == null) {
				    listTypeKeyContextView = new ContextView();
				    listTypeKeyContextView.setModel(listType);
				    TypeVisualizerFactory.getInstance().cacheVisualizer(
							listType, listTypeKeyContextView);
				}
				
				final JComponent editorComponent = (JComponent) listTypeKeyContextView;
				
				listTypeKeyContextView.populateView();
				editorComponent.setBackground(table.getSelectionBackground());
				editorComponent.setForeground(table.getSelectionForeground());
				return editorComponent;				
			}				
		} else {
			// Looks the type up through the TableSorter's underlying model, with the model column
			// shifted by one. For example, view column 0 mapped to model column 3 reads type
			// column 2.
			simpleTypeModel = ((TableSorter) table.getModel())
					.getModel().getSimpleTypeAt(row, table.convertColumnIndexToModel(column) - 1);	
		}
		
		// Non-SimpleType cells get a disabled text field showing the value only when it is a
		// String.
		if (!(simpleTypeModel instanceof SimpleType)) {
			String val = "";
			if (value instanceof String)
				val = (String)value;
			final JComponent cellField = new JTextField(val);
			cellField.setEnabled(false);			
			return cellField;
		}
		
		_visualizer = getEditorComponent(simpleTypeModel);
		
		JComponent editorComponent = (JComponent) _visualizer;
		if (_visualizer != null && _visualizer instanceof AbstractSimpleTypeView) {
						
			// Plain simple types edit in the bare field; colours, dates and other types use the
			// full editor component.
			if (simpleTypeModel.isSimple() && !simpleTypeModel.isColor() && !simpleTypeModel.isDate()) {
				editorComponent = ((AbstractSimpleTypeView)_visualizer).getEditorField();
			} else {
				editorComponent = ((AbstractSimpleTypeView)_visualizer).getEditorComponent();
			}
			editorComponent.setVisible(true);
			
		} 		
		
		if (simpleTypeModel.isChoice() && ((AbstractType)simpleTypeModel).getXUIDefinition().getStyle().isChoiceAsComboBox()
			|| ((AbstractType)simpleTypeModel).isKeyRefField()) {
			// The row grows to the preferred height plus 2, for example 20 to 22. stopCellEditing
			// later sets it to the widget height minus 5.
			int h = editorComponent.getPreferredSize().height;
			table.setRowHeight(row, h+2);
		} 

		this._editorComponent = editorComponent;
		// This focus listener is what ends editing when focus leaves the widget.
		_editorComponent.addFocusListener(this);
		return _editorComponent;
	}
	
	public boolean isCellEditable(EventObject e) {
		return true;
	}	
	
	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}
	
	public boolean shouldSelectCell(EventObject anEvent) {		
		return true;
	}
	
	public boolean stopCellEditing() {			
		if (_visualizer != null) {
			Type model = _visualizer.getModel();
			if (model == null) {
				// no model, nothing to adjust
				return true;
			}
			// Uses the table and row stored by the last getTableCellEditorComponent call. For
			// example, a 22-pixel widget sets the row to 17.
			if (model.isChoice() && model.getXUIDefinition().getStyle().isChoiceAsComboBox() || model.isKeyRefField()) {
				if (_editorComponent != null) {
					int h = _editorComponent.getHeight() - 5;				
					_table.setRowHeight(_editingRow, h);
				}
			} 
		} 
		
		fireEditingStopped();
		
		// Editing always stops; no validation can veto it.
		return true;
	}
	
    public void focusGained( FocusEvent e )
    {
    }
    
    // stop editing when the focus is lost
    public void focusLost( FocusEvent e ) {
    	
        stopCellEditing();    

    }

}
