/*
 * Adapts a ListVisualizer to the NLS view base class, exposing the visualizer's selection and
 * display calls by casting _visualizer. At construction it shows the list's editing type at once
 * when that type is a ComplexGroup and the definition is not in dialog mode.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.swing.ui.visualizers.ComplexGroupListView;

public class NLSListTypeView extends AbstractNLSView {

	public NLSListTypeView(ListVisualizer visualizer) {
		super(visualizer);
		
		ListType listType = (ListType)getModel();
		Type editingType = listType.getEditingType();
		
		// In this case the visualizer must be a ComplexGroupListView, or the cast below fails.
		if (!getModel().getXUIDefinition().getStyle().isDialogMode() && editingType instanceof ComplexGroup) {
			ComplexGroupListView groupListView = (ComplexGroupListView)visualizer;
			groupListView.showModel(editingType);
		}
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public NLSFlyOverBean getNLSHelp() {
		if (_nlsHelpBean == null) {
			_nlsHelpBean = new NLSFlyOverBean(getModel());
		}
		return _nlsHelpBean;
	}

	//Delegate some methods

	public Type getSelectedType() {
		return ((ListVisualizer)_visualizer).getSelectedType();
	}
	
	public void selectType(Type type) {
		((ListVisualizer)_visualizer).selectType(type);
	}
	
	public void showModel(Type type) {
		((ListVisualizer)_visualizer).showModel(type);
	}
	
	public void showUpDownButtons(boolean visible) {
		((ListVisualizer)_visualizer).showUpDownButtons(visible);
	}	
}
