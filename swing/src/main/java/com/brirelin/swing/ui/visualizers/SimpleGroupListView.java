/*
 * List view for a list of simple groups shown as a sortable table. selectType and selectModel find
 * a group's position in the model list and select the matching table row. createSplitPanelForTable
 * picks how the table component is wrapped according to the list's style.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.tools.TableSorter;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleGroupListView extends AbstractListTypeView {
    public SimpleGroupListView(Type model) {
        super(model);
    }


    public void selectType(Type type) {

        // Does nothing until the list component has been built.
        if (_list == null) return;
        SimpleGroupList model = (SimpleGroupList) getModel();

        if (type != null) {
            // In table-list mode, a simple field is located through its parent group: the group
            // gives the row, and the field's position among the group's direct children gives the
            // column, and that cell is opened for editing.
            if (type.isSimple() && ((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).isUsingTableList()) {
                if (type.getParent() != null && type.getParent() instanceof SimpleGroup) {
                    SimpleGroup group = (SimpleGroup)type.getParent();
                    // The model index is converted through the TableSorter because sorting can
                    // make a view row differ from its model position.
                    int row = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(model.getList().indexOf(group));
                    _list.getSelectionModel().setSelectionInterval(row, row);
                    int column = group.getDirectChildren().lastIndexOf(type);
                    _list.getDataTable().editCellAt(row, column);
                }
            } else if (type instanceof SimpleGroup) {
                selectModel((SimpleGroup) type);
                _list.getDataTable().requestFocus();
            }
        }

        // The row for the type itself is then selected through the sorter and scrolled into view,
        // whichever branch ran.
        int idx = model.getList().indexOf(type);
        TableSorter ts = (TableSorter) _list.getDataTable().getModel();
        int baseIdx = ts.getOriginalRowIndexPos(idx);

        _list.getSelectionModel().setSelectionInterval(baseIdx, baseIdx);
        _list.scrollToSelection(baseIdx);
    }

    public void selectModel(SimpleGroup type) {
        if (((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).isUsingTableList()) {
            int index = ((SimpleGroupList) getModel()).getList().indexOf(type);
            _list.getSelectionModel().setLeadSelectionIndex(index);
            _list.getSelectionModel().setSelectionInterval(index, index);
            // Stops any cell edit that is still active after the selection moves.
            if (_list.getDataTable().getCellEditor() != null) {
                _list.getDataTable().getCellEditor().stopCellEditing();
            }
        }
    }

    protected JPanel createSplitPanelForTable(JComponent rightComponent) {

        // Panel mode defers to the base class, a self view holder is wrapped in a single
        // fixed-height form row, and otherwise the component is returned as it is.
        if (getModel().getXUIDefinition().getStyle().isPanelMode()) {
            return super.createSplitPanelForTable(rightComponent);
        } else if (getModel().getXUIDefinition().getStyle().isSelfViewHolder()) {
            // The row height is the list's preferred height plus 32, raised to the button panel's
            // height if that is taller. For example, a list of 150 gives 182, and buttons of 200
            // raise it to 200.
            int height = (int) _list.getPreferredSize().getHeight() + 32;

            if (_buttonPanel != null) {
                int bHeight = (int) _buttonPanel.getPreferredSize().getHeight();
                if (bHeight > height) {
                    height = bHeight;
                }
            }

            String column = "f:p:g";
            String row = height + "";

            FormLayout layout =
                    new FormLayout(column, row);

            JPanel root = new JPanel(layout);
            // Places the component in column 1, row 1, filled horizontally and aligned to the top.
            root.add(rightComponent, "1,1,f,t");

            return root;
        } else {
            return (JPanel) rightComponent;
        }
    }
}
