/*
 * Provides a simple-type view whose editor is a newly created, empty combo box; it serves as the
 * focus target, the editor field and the component.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class CodesetSelectionBean extends AbstractSimpleTypeView
{

	private JComboBox _comboBox;

	protected JComponent createEditorComponent()
	{
		_comboBox = new JComboBox();
		setFirstFocusableComponent(_comboBox);
		_editorField = _comboBox;
		_editorComponent = _editorField;
		return _editorComponent;
	}

	public String getText()
	{
		return null;
	}

	public void populateView()
	{

	}

}
