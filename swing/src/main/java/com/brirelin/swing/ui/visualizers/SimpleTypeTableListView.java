/*
 * Shows a list of simple values as a table and keeps its row selection in step with a chosen list
 * element. Positions come from the model list's indexOf and are mapped through the table's
 * TableSorter before selecting and scrolling, so a sorted table highlights the right row.
 * createSplitPanelForTable wraps the table according to the style's panel-mode and
 * self-view-holder flags.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.tools.TableSorter;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleTypeTableListView extends AbstractListTypeView {

    public SimpleTypeTableListView(Type model) {
        super(model);

    }

    /**
     * Captions are switched off on the style before the inherited build runs.
     */
    protected void defaultBuild() {
        getModel().getXUIDefinition().getStyle().setCaptionOccurrence(false, "false");
        super.defaultBuild();
    }

    public void selectType(Type model) {
        if (_list == null) {
            return;
        }

        SimpleTypeList sList = (SimpleTypeList) getModel();

        Type selectedObject = model;

        if (selectedObject != null) {
            if (selectedObject.isSimple()
                    && ((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).isUsingTableList()) {
                if (selectedObject.getParent() != null && selectedObject.getParent() instanceof SimpleTypeList) {
                    int pos = (sList).getList().indexOf(selectedObject);

                    _list.getSelectionModel().setSelectionInterval(pos, pos);
                }
            } else if (selectedObject instanceof SimpleType) {
                selectModel((SimpleType) selectedObject);
                _list.getDataTable().requestFocus();

            }
        }

        // Reached on every call once the list exists; a null or absent object yields index -1
        // here, which is still passed on for mapping.
        int pos = (sList).getList().indexOf(selectedObject);

        // map the model position to the sorted table row
        int adaptedPos = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(pos);
        _list.getSelectionModel().setSelectionInterval(adaptedPos, adaptedPos);

        _list.scrollToSelection(adaptedPos);
    }

    /**
     * Acts only when the style uses a table list: selects the row at the model index and ends any
     * cell edit in progress.
     */
    public void selectModel(SimpleType modelToSelect) {
        if (((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).isUsingTableList()) {
            int pos = ((SimpleTypeList) getModel()).getList().indexOf(modelToSelect);
            _list.getSelectionModel().setLeadSelectionIndex(pos);
            _list.getSelectionModel().setSelectionInterval(pos, pos);

            if (_list.getDataTable().getCellEditor() != null) {
                _list.getDataTable().getCellEditor().stopCellEditing();
            }
        }
    }

    protected JPanel createSplitPanelForTable(JComponent sTable) {

        if (getModel().getXUIDefinition().getStyle().isPanelMode()) {
            return super.createSplitPanelForTable(sTable);
        } else if (getModel().getXUIDefinition().getStyle().isSelfViewHolder()) {

            // Row height is the list's preferred height plus 32, raised to the button panel's
            // height if taller; list 200 with buttons 250 gives 250, and list 240 alone gives 272.
            int maxHeight = (int) _list.getPreferredSize().getHeight() + 32;

            if (_buttonPanel != null) {
                int buttonSize = (int) _buttonPanel.getPreferredSize().getHeight();
                if (buttonSize > maxHeight)
                    maxHeight = buttonSize;
            }

            FormLayout layout = new FormLayout("f:p:g", "" + maxHeight);

            JPanel panel = new JPanel(layout);

            // One growing column; the table fills it horizontally and sits at the top of the
            // fixed-size row.
            panel.add(sTable, "1, 1, f, t");

            return panel;
        }

        // With neither flag set the component is returned as is and must already be a JPanel.
        return (JPanel) sTable;
    }

}
