/*
 * Edits simple property values in a table cell through a text field, check box or combo box. When
 * editing starts, the editor remembers the class of the first non-component value it sees. When
 * the edit ends, it converts text input back to that class with BeanUtils ConvertUtils. Values
 * that are already Swing components act as their own editors.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * The property class is captured once, from the first cell edited, and reused for every later
 * conversion by this instance.
 */
public class BasicPropertyCellEditor extends DefaultCellEditor implements FocusListener {
	
	private Class _propertyType;

	public BasicPropertyCellEditor(JTextField jTextField) {
		super(jTextField);
		// DefaultCellEditor starts editing when the click count reaches this value, so with zero
		// any mouse event on the cell starts editing.
		setClickCountToStart(0);
	}

	public BasicPropertyCellEditor(JCheckBox checkBox)
	{
		super(checkBox);
	}
		
	public BasicPropertyCellEditor(JComboBox comboBox) {
		super(comboBox);
	}

	public Object getCellEditorValue() {
		Object value = super.getCellEditorValue();
		
		// text input comes back as a String; convert it to the type of the edited property
		if ((_propertyType != value.getClass()) && (value.getClass() == ((class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String))) {
			// Example: the text "42" for a property first seen as an Integer becomes Integer 42
			// here. Values that are already of another, non-String type pass through unchanged.
			value = ConvertUtils.convert(value.toString(), _propertyType);
		}
		return value;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable _table, Object _value, boolean _isSelected, int _row, int _column) {
		// A component stored in the cell is shown as the editor itself, bypassing the delegate,
		// and it does not set the property type.
		if (_value instanceof Component) return (Component)_value;
		// Only set on the first call, so a later cell holding a different type is still converted
		// to this first class.
		if (_propertyType == null) _propertyType = _value.getClass();
		return super.getTableCellEditorComponent(_table, _value, _isSelected, _row, _column);
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * Loads a class by name and reports a missing class as a NoClassDefFoundError instead of a
	 * checked exception.
	 */
	static Class class$(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Holds the String class, filled the first time getCellEditorValue needs it.
	 */
	static Class class$java$lang$String;
}
