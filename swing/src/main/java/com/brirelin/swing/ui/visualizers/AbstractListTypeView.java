/*
 * Shows a list-valued model node in one of three ways: as a sortable table beside an editing pane,
 * as stacked serial panels, or as tabs, chosen by the XUI style in createEditorComponent. Add,
 * delete, copy, edit and move actions are shared by the buttons and a popup menu, and each one
 * changes the underlying ListType. valueChanged rebuilds _currentSelection by mapping view rows
 * through the TableSorter to model indexes. Dialog editing snapshots the item with a deep clone so
 * that Cancel can restore it. Table methods rely on initTable having created _list, and release
 * discards all widgets and listeners.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractListInfo;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.ui.beans.RowHeadedTable;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.FunctionalPanel;
import com.brirelin.swing.ui.tools.PopUpListener;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Abstract superclass for all list types
 */
public abstract class AbstractListTypeView extends AbstractView implements DOMChangeListener, ActionListener, ListSelectionListener,
        AncestorListener, MouseListener, ListVisualizer, ChangeListener {
    /**
     * Set by getEditDialog for every edit session. When true, cancelDialogChanges deletes the
     * edited item from the list instead of restoring its snapshot. It is reset to false after
     * every cancel, whether or not a dialog existed.
     */
    private boolean _isAdding;
    /**
     * Built lazily by getPopUpDerrivedTypesWindow as a borderless window holding _comboBox. It is
     * shown just under the add button when the list's item type is abstract.
     */
    protected JWindow _popUpWindow;
    /**
     * Lists the derived types of the list's editing type. Choosing an entry fires actionPerformed,
     * which clones that entry into the list.
     */
    protected JAXJComboBox _comboBox;
    /**
     * Component currently placed in the editing pane for the selected item, possibly wrapped in a
     * form panel by initPanel. It is null when nothing is shown.
     */
    protected JComponent _visualizer;
    private JPopupMenu _popUpMenu;
    private PopUpListener _popUpListener;
    /**
     * Each button is created by createButton only when its action is requested and stays null
     * otherwise, so every use of these fields checks for null first.
     */
    protected JAXJButton _addButton, _editButton, _deleteButton, _copyButton, _moveUpButton, _moveDownButton;
    private JTabbedPane _tabbedPane;
    /**
     * Each action is built by its init method when the matching button is created.
     * initializePopUpMenu wraps the same instances in menu items, so a button and its menu item
     * run the same code and share the same enabled state.
     */
    protected Action _addAction;
    protected Action _editAction;
    protected Action _deleteAction;
    protected Action _copyAction;
    protected Action _moveUpAction;
    protected Action _moveDownAction;
    /**
     * The content copy and paste actions exist only in the popup menu and are created in
     * initializePopUpMenu.
     */
    protected Action _copyContentAction;
    protected Action _pasteContentAction;
    /**
     * Labels that createButton matches against a table cell of label type "action".
     * createButtonPanel also uses the add, delete, copy, edit and move names itself.
     */
    public final static String ADD_ACTION_NAME = "add";
    public final static String EDIT_ACTION_NAME = "edit";
    public final static String DELETE_ACTION_NAME = "delete";
    public final static String COPY_ACTION_NAME = "copy";
    public final static String COPY_CONTENT_ACTION_NAME = "copyContent";
    public final static String PASTE_CONTENT_ACTION_NAME = "pasteContent";
    public final static String MOVE_UP_ACTION_NAME = "moveUp";
    public final static String MOVE_DOWN_ACTION_NAME = "moveDown";
    protected JPanel _buttonPanel;
    /**
     * A single modal dialog reused for every edit. Its window listener, Escape binding and
     * OK/Cancel panel are built on the first request, and later requests only replace its content.
     */
    protected JDialog _editDialog;
    protected JPanel _editButtonPanel;
    /**
     * Item currently being edited in the dialog. commitDialogChanges clears it, and
     * cancelDialogChanges uses it as the target of the rollback.
     */
    protected Type _editingType;
    /**
     * Deep-clone snapshot of _editingType taken by keepOriginalElement. It is bound back onto the
     * item on cancel, and it is null when cloning failed, in which case cancel only hides the
     * dialog.
     */
    protected Type _originalType;
    protected JSplitPane _splitPane;
    protected JSplitPane _southOrientationSplitPane;
    /**
     * Bounds the dialog had when it was last closed by OK, Cancel, Escape or the window control.
     * Once set, they take precedence over the configured size and location on every later opening.
     */
    private Rectangle _userDefinedDialogBounds;
    protected AbstractListTypeTableModel _tableModel;
    protected FunctionalPanel _contentPanel;
    protected TitledBorder border;
    /**
     * Holds model items, not row numbers, in ascending view-row order and is rebuilt by
     * valueChanged. Element 0 is what getSelectedType and editObject use.
     */
    protected Vector _currentSelection;  // holds the currently selected type
    /**
     * Anchor row of the latest selection event in view coordinates. valueChanged maps it through
     * the TableSorter before using it as a model index.
     */
    protected int _lastSelection = 0;
    protected boolean _selected = false; // flag indicating if something is really selected
    protected RowHeadedTable _list;  // list pane
    private JComponent _editingTypePane;
    /**
     * Offset of the edit dialog from the owner window's top-left corner, where (0,0) means centre
     * it on the window. It and _dialogSize are read from the table info only when the style is in
     * dialog mode.
     */
    protected Point _dialogLocation;
    protected Dimension _dialogSize;

    /**
     * Constructor for the AbstractListTypeEditor object
     *
     * @param model DOM model
     */
    public AbstractListTypeView(Type model) {
        // _currentSelection is created here because valueChanged and doDeleteAction call clear on
        // it without a null check.
        super();
        setModel(model);
        _currentSelection = new Vector();
    }

    /**
     * Applies the table info's startup selection once the view is built. "first" selects the first
     * child and "last" the last child; any other value, missing table info or an empty list
     * selects nothing.
     */
    public void postInitialization() {
    	Type model = getModel();
        if (((AbstractXUIElement) model.getXUIDefinition().getStyle()).getTableInfo() != null
                && model.getDirectChildren().size() > 0
                && ((AbstractXUIElement) model.getXUIDefinition().getStyle()).getTableInfo().getStartupSelection() != "none") {
            if (((AbstractXUIElement) model.getXUIDefinition().getStyle()).getTableInfo().getStartupSelection().equals("first")) {
                selectType((Type) model.getDirectChildren().get(0));
            } else if (((AbstractXUIElement) model.getXUIDefinition().getStyle()).getTableInfo().getStartupSelection().equals("last")) {
                selectType((Type) model.getDirectChildren().get(model.getDirectChildren().size() - 1));
            }
        }

    }


    /**
     * This method interceps the events which occurs when working with the derrived type combo box
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        // Only events from the derived-type combo box are handled, and the popup window is hidden
        // before the list is changed.
        if (e.getSource() == _comboBox) {
            getPopUpDerrivedTypesWindow().setVisible(false);
            Type t = (Type) _comboBox.getSelectedItem();
            ListType lt = (ListType) getModel();
            // The chosen combo entry serves as a template: it is cloned against this view's DOM,
            // and the clone is added to the list and selected, so the same entry can be picked
            // again later. A failed clone only logs a warning and leaves the list unchanged.
            try {
                //by passing false we indicate that we just want an in memory clone
                Type newType = t.deepClone(getDOM(), false, false);
                ((ListType) getModel()).add(newType);
                selectType(newType);
            } catch (CloneNotSupportedException cnse) {
                LogRegistry.getInstance().warn(getModel().getClass(), "not able to create deepClone from " + t.getClass());
            }
        }
    }

    /**
     * This method creates the component for the given table cell and adds it to the parent panel
     *
     * @param tableCell
     * @param parentPanel
     * @param fallBackComp
     * @return
     */
    protected JComponent addTableCell(TableCell tableCell, JPanel parentPanel, JComponent fallBackComp) {
        // The superclass gets the first chance to build the cell. Only when it returns null does
        // this class handle the list-specific label types below.
        JComponent comp = super.addTableCell(tableCell, parentPanel, fallBackComp);
        if (comp == null) {
            String tooltip = tableCell.getToolTipText();
            String tableCellLabel = tableCell.getLabel();
            // An "action" cell turns its label into one of the buttons from createButton. An
            // unrecognised action name yields null, and nothing is added to the panel.
            if (tableCell.getLabelType().equals("action")) {
                if (tableCellLabel != null) {
                    comp = createButton(tableCellLabel);
                }
            } else if (tableCell.getLabelType().equals("selector")) {
                comp = new JCheckBox();
                comp.setToolTipText(tooltip);
            } else if (tableCell.hasFormula()) {
                if (tableCell.getType() != null) {
                    Type type = tableCell.getType();
                    comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(type);
                    comp.setToolTipText(tooltip);
                }
            } else if (tableCell.getLabelType().equals("list")) {
                // A "list" cell places the shared table created by initTable. Before initTable has
                // run, the fallback component is placed instead when one was given.
                if (_list != null) {
                    comp = _list;
                    comp.setToolTipText(tooltip);
                } else if (fallBackComp != null) {
                    comp = fallBackComp;
                }
            } else if (tableCell.getLabelType().equals("editingType")) {
                // An "editingType" cell places the component the caller passed in, which is the
                // item visualizer given to initPanel. fallBackComp must be non-null here because a
                // tooltip is set on it directly.
                comp = fallBackComp;
                comp.setToolTipText(tooltip);
            }
            // The component is added with the cell's dimension as its layout constraint, and
            // updateUI refreshes its look for the current look and feel.
            if (comp != null) {
                parentPanel.add(comp, tableCell.getDimension());
                comp.updateUI();
            }
        }
        return comp;
    }

    public void ancestorAdded(AncestorEvent event) {
    }

    /**
     * This method makes sure that the poppup menu is hidden if one of it's parents is moved
     */
    public void ancestorMoved(AncestorEvent event) {
        // This listener is registered on the add button in getPopUpDerrivedTypesWindow. Moving any
        // ancestor therefore hides the derived-type window, which is placed in screen coordinates
        // and does not follow the button.
        getPopUpDerrivedTypesWindow().setVisible(false);
    }

    public void ancestorRemoved(AncestorEvent event) {
    }

    /**
     * This method is called when the users cancels the dialog... it also rollbacks any changes made to the underlying model
     * object
     */
    private void cancelDialogChanges() {
        // The rollback depends on how the dialog was opened. An item added just for this dialog is
        // deleted from the list. An existing item is rebound to its snapshot, and a DOM cancel
        // event is fired for it. With a null snapshot nothing is restored. In every case the
        // dialog is hidden and its bounds are kept.
        if (_editDialog != null) {
            if (_editingType != null) {
                if (_isAdding) {
                    ((ListType) getModel()).delete(_editingType);
                } else if (_originalType != null) {
                    // restore the editing type with the orginal element
                    _editingType.bind(_originalType);
                    _editingType.getDOM().fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(_editingType));
                }
            }
            _editDialog.setVisible(false);
            // Keeping the bounds lets the next getEditDialog call reopen the dialog at the same
            // place and size the user left it.
            _userDefinedDialogBounds = _editDialog.getBounds();
        }
        // Reset outside the dialog check so that a stale adding flag can never make a later cancel
        // delete an existing item.
        _isAdding = false;
    }

    /**
     * This method is called when the users commitss the dialog changes
     */
    private void commitDialogChanges() {
        if (_editDialog != null) {
            List l = ((ListType) getModel()).getList();
            // The position of the selected item is read before the change event fires, so the item
            // at that same list position can be reselected after the dialog closes.
            int index = l.indexOf(getSelectedType());
            if (_editingType != null) {
                getModel().getDOM().fireDOMChanged(DOMChangeEvent.DOM_CHANGE_NODE(_editingType), false);
                // The "editSteps" client property counts the edits still allowed. Each commit
                // lowers a positive value by one, so 2 becomes 1 and then 0, and getEditDialog
                // opens the item disabled once the value is 0. A missing or non-positive value is
                // left unchanged.
                Integer editSteps = (Integer) _editingType.getClientProperty("editSteps");
                if (editSteps != null && editSteps.intValue() > 0) {
                    editSteps = new Integer(editSteps.intValue() - 1);
                    _editingType.putClientProperty("editSteps", editSteps);
                }
                // Clearing both fields ends the edit session, so a later cancel without a new
                // getEditDialog call has nothing to roll back.
                _editingType = null;
                _originalType = null;
            }
            _editDialog.setVisible(false);
            _userDefinedDialogBounds = _editDialog.getBounds();
            // An index of -1 means there was no selection or the selected item was not in the
            // list, and then nothing is reselected.
            if (index > -1) {
                selectType((Type) l.get(index));
            }
        }
    }

    /**
     * Adds a new item to the list, or offers the derived types if the list item type is abstract
     */
    final void doAddAction() {
        // if the abstract toggle it ...
        if (getModel().isAbstract()) {
            // An abstract item type cannot be instantiated directly. The user picks a concrete
            // derived type from the popup instead, and actionPerformed adds a clone of it.
            popUpDerrivedTypes();
        } else {
            // addNewChild may return null, in which case nothing is selected and no dialog opens.
            Type newItem = ((ListType) getModel()).addNewChild();
            if (newItem != null) {
                selectType(newItem);
                // In dialog edit mode the new item opens with isAdding set to true, so Cancel
                // removes it from the list again. show blocks until the modal dialog closes.
                if (isDialogEditMode()) {
                    highlightTreeEntry(getSelectedType());
                    getEditDialog(newItem, true).show();
                }
            }
        }

    }

    /**
     * Builds the panel telling that the selected item is still referenced by other contexts
     *
     * @param context
     * @param type
     * @return
     */
    private JPanel buildDeletionMessagePanel(Type context, Type type) {
        // The form needs one row per element of the referencing list plus seven fixed rows: six
        // header lines and a trailing spacer. For example, 3 references give 10 rows, with the
        // references in rows 7 to 9 and the spacer in row 10. References without a resolvable
        // caption leave their row unused.
        int elementCount = ((ListType) type).getList().size();
        RowSpec[] rows = new RowSpec[7 + elementCount];
        for (int i = 0; i < (7 + elementCount); ++i) {
            rows[i] = new RowSpec("p");
        }
        ColumnSpec[] columns = new ColumnSpec[1];
        columns[0] = new ColumnSpec("p");
        FormLayout layout = new FormLayout(columns, rows);
        JPanel deletionMessagePanel = new JPanel(layout);
        String messageContextItemDeletionWarning = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "message_context_item_deletion_warning", "The following object cannot be deleted:");
        deletionMessagePanel.add(new JLabel(messageContextItemDeletionWarning), "1,1,L,C");
        deletionMessagePanel.add(new JLabel(" "), "1,2,C,C");
        // The label defaults to the 1-based position of the selected item, so the third row shows
        // "3". It is replaced by the display value when the item's style has one.
        String label = "" + (((ListType) getModel()).getList().indexOf(getSelectedType()) + 1);
        if (getSelectedType().getXUIDefinition().getStyle().hasDisplayValue()) {
            label = getSelectedType().getXUIDefinition().getStyle().getDisplayValue();
        }
        deletionMessagePanel.add(new JLabel(label), "1,3,L,C");
        deletionMessagePanel.add(new JLabel(" "), "1,4,C,C");
        String messageContextItemsUsage = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "message_context_items_usage", "It is still referenced in the following context(s):");
        deletionMessagePanel.add(new JLabel(messageContextItemsUsage), "1,5,L,C");
        deletionMessagePanel.add(new JLabel(" "), "1,6,C,C");
        int row = 7;
        // For each referencing element, the child named like the context node holds a path. That
        // path is resolved from the DOM root, and the full caption of the target is listed on the
        // next free row.
        String captionLabelValue = context.getName();
        Iterator it = ((ListType) type).getList().iterator();
        while (it.hasNext()) {
            Type t = (Type) it.next();
            if (t != null) {
                Type captionLabelChild = t.getChild(captionLabelValue);
                if (captionLabelChild != null && captionLabelChild.isSimple()) {
                	String keyValue = ((SimpleType) captionLabelChild).getValue();
                    if (keyValue != null) {
                        Type objectType = TypePathExecuter.getInstance().getTypeForXPath(getDOM().getRootType(), keyValue);
                        if (objectType != null) {
                            String keyValueFullCaption = objectType.getFullCaption();
                            deletionMessagePanel.add(new JLabel(keyValueFullCaption), "1," + row + ",L,C");
                            ++row;
                        }
                    }
                }
            }
        }
        deletionMessagePanel.add(new JLabel(" "), "1," + row + ",C,C");
        return deletionMessagePanel;
    }

    /**
     * Deletes the selected items after an optional confirmation
     */
    final void doDeleteAction() {
        // Does nothing when the list is empty or missing, or when no item is selected.
        if (((ListType) getModel()).getList() != null && ((ListType) getModel()).getList().size() > 0 && getSelectedType() != null) {
            boolean performDeletion = true;
            boolean showConfirmDialog = true;
            TableInfo tableInfo = getTableInfo();
            // Table info can switch the confirmation off. Without table info the confirmation
            // stays on.
            if (tableInfo != null) {
                AbstractListInfo abstractListInfo = (AbstractListInfo)tableInfo;
                showConfirmDialog = abstractListInfo.isUsingDeletionConfirmation();
            }
            if (showConfirmDialog) {
                // This reference check runs only when confirmation is enabled. The style's key
                // context path is evaluated from the selected item. If the found item sits in a
                // non-empty list, the selected item counts as still referenced: an OK-only dialog
                // lists the references, deletion is cancelled and the yes/no question is skipped.
                String keyContextLocation = getModel().getXUIDefinition().getStyle().getKeyContextLocation();
                if (keyContextLocation != null) {
                    Type contextItem = TypePathExecuter.getInstance().getTypeForXPath(getSelectedType(), keyContextLocation);
                    if (contextItem != null) {
                        ListType contextList = contextItem.getParentList();
                        if (contextList != null && contextList.getList().size() > 0) {
                            String messageVisualizerDeletionConfirmation = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "dialog_deletion_confirmation", "Delete Selected Item");
                            String buttonOK = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_ok", "Ok");
                            String[] options = new String[1];
                            options[0] = buttonOK;
                            JOptionPane.showOptionDialog(getEditor().getWorkspace(), buildDeletionMessagePanel(contextItem, contextList), messageVisualizerDeletionConfirmation, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                            performDeletion = false;
                            showConfirmDialog = false;
                        }
                    }
                }
            }
            if (showConfirmDialog) {
                String message = null;
                String deletionConfirmationMessageText = getModel().getXUIDefinition().getStyle().getDeletionConfirmationMessageText();
                // The style's own message is used unless it is null, empty or equal to the model's
                // name. Otherwise the localized default question is shown.
                if (deletionConfirmationMessageText != null && deletionConfirmationMessageText.length() != 0 && !deletionConfirmationMessageText.equals(getModel().getName())) {
                    message = deletionConfirmationMessageText;
                } else {
                    message = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "message_deletion_confirmation", "Do you really want to delete the selected item?");
                }
                String buttonYES = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_yes", "Yes");
                String buttonNO = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_no", "No");
                String buttonCANCEL = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_cancel", "Cancel");
                String[] options = new String[3];
                options[0] = buttonYES;
                options[1] = buttonNO;
                options[2] = buttonCANCEL;
                String messageVisualizerDeletionConfirmation = GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "dialog_deletion_confirmation", "Delete Selected Item");
                // Any answer other than Yes, including closing the dialog or choosing Cancel,
                // stops the deletion. When there is no editor or workspace, no dialog is shown and
                // the deletion goes ahead.
                if (getEditor() != null && getEditor().getWorkspace() != null && JOptionPane.showOptionDialog(getEditor().getWorkspace(), message, messageVisualizerDeletionConfirmation, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != JOptionPane.YES_OPTION) {
                    performDeletion = false;
                }
            }
            if (performDeletion) {
                ListType lt = (ListType) getModel();
                Vector currentSelected = getSelectedTypes();
                // The selection is cleared before items are removed. It is rebuilt by valueChanged
                // when the table later reports a new selection.
                _currentSelection.clear();
                // Stopping the active cell editor commits its pending value before any rows are
                // removed from the model.
                if ((_list != null) && (_list.getDataTable() != null)
                        && (_list.getDataTable().getCellEditor() != null)) {
                    _list.getDataTable().getCellEditor().stopCellEditing();
                }
                int nextSelectionIndex = -1;
                for (int i = 0; i < currentSelected.size(); i++) {
                    // Cardinality is checked once per removal. On the first violation the
                    // validation error is reported and the method returns, and items removed
                    // before that point stay removed.
                    try {
                        // check the list type for: remove
                        lt.checkCardinality(-1);
                        Type currentRemoveItem = (Type) currentSelected.get(i);
                        // The recorded index is the position of the last removed item at the
                        // moment of its removal, which becomes the position to select next.
                        nextSelectionIndex = lt.getList().indexOf(currentRemoveItem);
                        currentRemoveItem.remove();
                    } catch (ValidationException cce) {
                        ((Type) lt).getDOM().getController().getErrorController().addError(new ValidationError(cce, lt));
                        return;
                    }
                }
                // After removal the item at the recorded position is the one that followed the
                // deleted item. When the deleted item was last, the position is clamped to the new
                // end: removing index 4 of 5 items leaves 4 items and selects index 3.
                if (lt.getList().size() > 0) {
                    if (nextSelectionIndex > 0 && nextSelectionIndex >= lt.getList().size()) {
                        nextSelectionIndex = lt.getList().size() - 1;
                    }
                    selectType((Type) lt.getList().get(nextSelectionIndex));
                } else {
                    selectType(null);
                    showModel(null);
                }
                _list.repaint();
            }
        }
    }

    /**
     * Adds a copy of each selected item to the list
     */
    final void doCopyAction() {
        // Each selected item is passed to addNewChild as a template, and only the last created
        // item is selected. With nothing selected the method only repaints the table.
        Type newType = null;
        Vector currentSelected = getSelectedTypes();
        for (int i = 0; i < currentSelected.size(); i++) {
            Type currentCopyItem = (Type) currentSelected.get(i);
            newType = ((ListType) getModel()).addNewChild(currentCopyItem);
        }
        if (newType != null) {
            selectType(newType);
        }
        _list.repaint();
    }

    /**
     * Moves the selected row one position up
     */
    final void doMoveUpAction() {
        ListType list = (ListType) getModel();
        // selectedIndex is a view row. The swap uses the model indexes that the TableSorter maps
        // this row and the one above to, so moving works on a sorted table. Afterwards the
        // selection follows to the row above. Row 0 and no selection (-1) do nothing.
        int selectedIndex = _list.getDataTable().getSelectedRow();
        if (selectedIndex > 0) {
            if (_list.getDataTable().isEditing()) {
                _list.getDataTable().getCellEditor().stopCellEditing();
            }

            ((TableSorter)_list.getDataTable().getModel()).getSortIndexes();
            list.swap(((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(selectedIndex), ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(selectedIndex - 1));
            _list.getDataTable().getSelectionModel().setSelectionInterval(selectedIndex - 1, selectedIndex - 1);
        }
    }

    /**
     * Moves the selected row one position down
     */
    final void doMoveDownAction() {
        ListType list = (ListType) getModel();
        int selectedIndex = _list.getDataTable().getSelectedRow();
        // The upper bound uses the model list size, so the last row cannot move down, and a
        // missing selection (-1) is excluded by the lower bound.
        if (selectedIndex >= 0 && selectedIndex < list.getList().size() - 1) {
            if (_list.getDataTable().isEditing()) {
                _list.getDataTable().getCellEditor().stopCellEditing();
            }
            list.swap(((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(selectedIndex), ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(selectedIndex + 1));
            _list.getDataTable().getSelectionModel().setSelectionInterval(selectedIndex + 1, selectedIndex + 1);
        }

    }

    /**
     * This method creates the action for adding new objects to the list
     *
     * @return
     */
    private Action initAddAction() {
        // The name comes from localized text and the icon from the bundled images. The anonymous
        // action only delegates to doAddAction, so the button and the popup menu item run the same
        // code.
        _addAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_add", "Add"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/new_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
                doAddAction();
            }
        };
        return _addAction;
    }

    /**
     * Same pattern as initAddAction, delegating to doDeleteAction, which may ask for confirmation
     * first.
     */
    private Action initDeleteAction() {
        _deleteAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_delete", "Delete"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
                doDeleteAction();
            }
        };
        return _deleteAction;
    }

    /**
     * Same pattern as initAddAction, delegating to doCopyAction, which duplicates every selected
     * item.
     */
    private Action initCopyAction() {
        _copyAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_copy", "Copy"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
                doCopyAction();
            }
        };
        return _copyAction;
    }

    /**
     * Same pattern as initAddAction, delegating to editObject, which opens the dialog for the
     * first selected item.
     */
    private Action initEditAction() {
        _editAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_edit", "Edit"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/edit_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
                editObject();
            }
        };
        return _editAction;
    }

    /**
     * Same pattern as initAddAction, delegating to doMoveUpAction. valueChanged disables this
     * action when the lead row is 0.
     */
    private Action initMoveUpAction() {
        _moveUpAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_up", "Up"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif")) {
            public void actionPerformed(ActionEvent e) {
                doMoveUpAction();
            }
        };
        return _moveUpAction;
    }

    /**
     * Same pattern as initAddAction, delegating to doMoveDownAction. valueChanged disables this
     * action when the lead row is the last one.
     */
    private Action initMoveDownAction() {
        _moveDownAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText("button_down", "Down"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif")) {
            public void actionPerformed(ActionEvent e) {
                doMoveDownAction();
            }
        };
        return _moveDownAction;
    }

    /**
     * Triggers the button's action when enter is pressed on it
     */
    private class MyKeyListener extends KeyAdapter {
        /**
         * Enter on a focused JAXJButton clicks it, so the list buttons also work from the
         * keyboard.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof JAXJButton) {
                ((JAXJButton) e.getSource()).doClick();
            }
        }
    }

    /**
     * This method should be used if there is a need to add some button which include specific functionality. The function add
     * appropriate listener to the button
     *
     * @param buttonName the label of the button (in the BrireLin convention)
     */
    private JComponent createButton(String buttonName) {
        // Each call creates a fresh action and button and overwrites the matching fields, so
        // calling it twice for one name leaves only the newest button referenced. Names not listed
        // here return null.
        JAXJButton button = null;
        if (buttonName.equals(ADD_ACTION_NAME)) {
            _addButton = new JAXJButton(initAddAction());
            _addButton.setHorizontalAlignment(SwingConstants.LEFT);
            _addButton.addKeyListener(new MyKeyListener());
            button = _addButton;
        } else if (buttonName.equals(DELETE_ACTION_NAME)) {
            _deleteButton = new JAXJButton(initDeleteAction());
            _deleteButton.setHorizontalAlignment(SwingConstants.LEFT);
            _deleteButton.addKeyListener(new MyKeyListener());
            button = _deleteButton;
        } else if (buttonName.equals(COPY_ACTION_NAME)) {
            _copyButton = new JAXJButton(initCopyAction());
            _copyButton.setHorizontalAlignment(SwingConstants.LEFT);
            _copyButton.addKeyListener(new MyKeyListener());
            button = _copyButton;
        } else if (buttonName.equals(EDIT_ACTION_NAME)) {
            _editButton = new JAXJButton(initEditAction());
            _editButton.setHorizontalAlignment(SwingConstants.LEFT);
            _editButton.addKeyListener(new MyKeyListener());
            button = _editButton;
        } else if (buttonName.equals(MOVE_UP_ACTION_NAME)) {
            _moveUpButton = new JAXJButton(initMoveUpAction());
            _moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
            _moveUpButton.addKeyListener(new MyKeyListener());
            button = _moveUpButton;
        } else if (buttonName.equals(MOVE_DOWN_ACTION_NAME)) {
            _moveDownButton = new JAXJButton(initMoveDownAction());
            _moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
            _moveDownButton.addKeyListener(new MyKeyListener());
            button = _moveDownButton;
        }
        return button;
    }

    /**
     * Returns null when there is no model or its style has no table info. createButtonPanel then
     * shows the add, copy and delete buttons.
     */
    private TableInfo getTableInfo() {
    	if (getModel() != null) {
    		return ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo();
    	}
    	return null;
    }

    /**
     * This method should create the list of buttons depending on the root object model. These buttons are added to the
     * appropriate panel
     */
    protected JPanel createButtonPanel() {
        // Add, delete and copy are always created, so their actions exist for the popup menu even
        // when the table info hides the buttons. Edit is created only when the table info's dialog
        // edit flag is set, and Up/Down only when reordering is allowed.
        _buttonPanel = new JPanel();
        _buttonPanel.setName("buttonPanel");
        createButton(ADD_ACTION_NAME);
        createButton(DELETE_ACTION_NAME);
        createButton(COPY_ACTION_NAME);
        _buttonPanel.setFocusable(false);
        _buttonPanel.setLayout(new BorderLayout());
        ListLayout ll = new ListLayout();
        JPanel upperButtonPanel = new JPanel();
        upperButtonPanel.setName("upperButtonsPanel");
        upperButtonPanel.setFocusable(false);
        upperButtonPanel.setLayout(ll);
        // The upper panel shows its buttons in the order add, copy, delete and then edit, each
        // only when the table info allows it.
        if (getTableInfo() == null || getTableInfo().isShowingNewButton())
            upperButtonPanel.add(_addButton);
        if (getTableInfo() == null || getTableInfo().isShowingCopyButton())
            upperButtonPanel.add(_copyButton);
        if (getTableInfo() == null || getTableInfo().isShowingDeleteButton())
            upperButtonPanel.add(_deleteButton);
        _buttonPanel.add(upperButtonPanel, BorderLayout.NORTH);
        if (getTableInfo() != null && getTableInfo().isDialogEditMode()) {
            createButton(EDIT_ACTION_NAME);
            if (getTableInfo() != null && getTableInfo().isShowingEditButton())
                upperButtonPanel.add(_editButton);
        }
        // The Up and Down buttons go into a separate lower panel at the south edge of the button
        // panel.
        if (getTableInfo() != null && getTableInfo().allowReOrdering()) {
            createButton(MOVE_UP_ACTION_NAME);
            createButton(MOVE_DOWN_ACTION_NAME);
            ListLayout lowerButtonPanelLayout = new ListLayout();
            JPanel lowerButtonPanel = new JPanel();
            lowerButtonPanel.setName("lowerButtonsPanel");
            lowerButtonPanel.setFocusable(false);
            lowerButtonPanel.setLayout(lowerButtonPanelLayout);
            lowerButtonPanel.add(_moveUpButton);
            lowerButtonPanel.add(_moveDownButton);
            _buttonPanel.add(lowerButtonPanel, BorderLayout.SOUTH);
        }
        return _buttonPanel;
    }

    /**
     * This method creates all the children specified using the XUI and encapsulates these sereils "sharing" the same caption in
     * a panel.
     *
     * @return the compponent holding all the serial children
     */
    protected JPanel createSerialChildPanel() {
        // Builds one form panel per child, using the "editingType" layout with the child's
        // visualizer. Without that layout the returned panel stays empty.
        JPanel serialChildPanel = new JPanel(new ListLayout());
        serialChildPanel.setName("listPanel");
        FormLayoutInfo flm = (FormLayoutInfo) getModel().getXUIDefinition().getStyle().getLayoutManager("editingType");
        if (flm != null) {
            Iterator it = getModel().getDirectChildren().iterator();
            while (it.hasNext()) {
                Type t = (Type) it.next();
                serialChildPanel.add(initPanel(flm, (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(t)));
            }
        }
        return serialChildPanel;
    }

    /**
     * This method creates a default layout for the lists. The list con contain serial values (so it is not possible to predict
     * and size). The the list is put in a panel, which can scroll if the content grow.
     *
     * @return a panel showing the serial list in the best case wihout scrolling
     */
    protected JComponent createDefaultSerialLayoutPanel() {
        // height ends up as the preferred height of the last child, or 100 when there are no
        // children. With no positive table size, the scroll pane height is height times the child
        // count plus one; otherwise it is height times the table size. For example, 4 children of
        // 30 px give 121 px, or 90 px with a table size of 3.
        JPanel p = new JPanel(new BorderLayout());
        p.setName("defaultSerialPanel");
        JPanel listPanel = new JPanel(new ListLayout());
        listPanel.setName("listPanel");
        int height = 100; //taken as starting point!
        Iterator it = getModel().getDirectChildren().iterator();
        while (it.hasNext()) {
            Type childType = (Type) it.next();
            JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(childType);
            listPanel.add(comp);
            height = comp.getPreferredSize().height;
        }
        // put in a scroll pane
        setEditingTypePane(new JScrollPane(listPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        if (((AbstractListInfo) ((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).getSerialListInfo()).getTableSize() <= 0) {
            getEditingTypePane().setPreferredSize(new Dimension(listPanel.getWidth(),
                    1 + (height * getModel().getDirectChildren().size())));
        } else {
            getEditingTypePane().setPreferredSize(new Dimension(listPanel.getWidth(),
                    (height * ((AbstractListInfo) ((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).getSerialListInfo()).getTableSize())));
        }
        p.add(getEditingTypePane(), BorderLayout.NORTH);
        return p;
    }

    /**
     * This method create a panel containing the serial children. This panel is insterted into the scrollpane with the
     * restriction that the height of the panel is depending on the XUI.
     *
     * @return
     */
    protected JComponent createCustomizedSerialLayoutPanel() {
        // Under table layout, the serial list info's table size is used directly as the pixel
        // height of both the child panel and its scroll pane. The child panel is then passed to
        // initPanel with the "main" layout as the component for its "list" or "editingType" cells.
        JPanel p = new JPanel(new BorderLayout());
        p.setName("customizedSerialLayoutPanel");
        p.setBorder(null);
        JComponent serialChildPanel = createSerialChildPanel();
        serialChildPanel.setBorder(null);
        serialChildPanel.setPreferredSize(new Dimension(serialChildPanel.getWidth(),
                ((AbstractListInfo) ((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).getSerialListInfo()).getTableSize()));

        // put in a scroll pane
        setEditingTypePane(new JScrollPane(serialChildPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        getEditingTypePane().setPreferredSize(new Dimension(serialChildPanel.getWidth(), ((AbstractListInfo) ((AbstractXUIElement) getModel().getXUIDefinition().getStyle()).getSerialListInfo()).getTableSize()));
        JComponent p1 = initPanel((FormLayoutInfo) getModel().getXUIDefinition().getStyle().getLayoutManager("main"), serialChildPanel);
        p1.setBorder(null);
        p.add(p1, BorderLayout.NORTH);
        return p;
    }

    /**
     * Create all the serial children and show each of them in its own tab
     *
     * @return
     */
    protected JComponent createDefaultTabLayoutPanel() {
        // Registers for DOM changes so that domChanged can drop tabs for removed children. Then
        // one tab is added per child; each addTab also selects its tab, so the last child ends up
        // selected.
        getDOM().addDOMChangeListener(this);
        JPanel p = new JPanel(new BorderLayout());
        Iterator it = getModel().getDirectChildren().iterator();
        while (it.hasNext()) {
            Type t = (Type) it.next();
            addTab(t);
        }
        p.add(getTabbedPane(), java.awt.BorderLayout.CENTER);
        return p;
    }

    /**
     * This method builds the JPanel accodring to the xui prepresentation
     *
     * @param flm        the form layout info
     * @param visualizer the actual visualizer
     * @return the JPanel
     */
     protected JPanel initPanel(FormLayoutInfo flm, JComponent visualizer) {
        // Translates the layout info into FormLayout spec strings. A column weight below 1 becomes
        // a growing column "0:g(w)" and any other value a fixed pixel width. A negative row
        // becomes "pref" and any other value a fixed pixel height. For example, columns [0.3, 120]
        // and rows [-1, 25] give "0:g(0.3),120px" and "pref,25px".
        List columns = flm.getColumns();
        double[] columnArray = new double[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            columnArray[i] = ((Double) columns.get(i)).doubleValue();
        }
        List rows = flm.getRows();
        double[] rowArray = new double[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            rowArray[i] = ((Double) rows.get(i)).doubleValue();
        }

        //create the columnSpec
        String columnSpec = null;
        StringBuffer columnSpecBuffer = new StringBuffer();
        for (int i = 0; i < columnArray.length; i++) {
            if (columnArray[i] < 1) {
                columnSpecBuffer.append("0:g(" + columnArray[i] + ")");
            } else {
                columnSpecBuffer.append(((int) columnArray[i]) + "px");
            }
            if (i != (columnArray.length - 1)) {
                columnSpecBuffer.append(",");
            }
        }
        if (columnSpecBuffer.length() > 0) {
            columnSpec = columnSpecBuffer.toString();
        }

        String rowSpec = null;
        StringBuffer rowSpecBuffer = new StringBuffer();
        for (int i = 0; i < rowArray.length; i++) {
            if (rowArray[i] < 0) {
                rowSpecBuffer.append("pref");
            } else {
                rowSpecBuffer.append(((int) rowArray[i]) + "px");
            }
            if (i != (rowArray.length - 1)) {
                rowSpecBuffer.append(",");
            }
        }
        if (rowSpecBuffer.length() > 0) {
            rowSpec = rowSpecBuffer.toString();
        }
        FormLayout f = new FormLayout(columnSpec, rowSpec);
        JPanel panel = new JPanel(f);
        panel.setName("tableLayoutPanel");
        List cells = flm.getCells();
        // Cells are added in list order through addTableCell, each receiving the same visualizer
        // as its fallback component.
        for (int i = 0; i < cells.size(); i++) {
            TableCell tableCell = (TableCell) cells.get(i);
            addTableCell(tableCell, panel, visualizer);
        }
        panel.updateUI();
        return panel;
    }


    /**
     * Build the GUI using the project-wide default layout
     */
    protected void defaultBuild() {
        // The editor component goes into the second column of a form whose first column is the
        // caption indent in pixels. For example, an indent of 12 gives "12.0px,fill:default:grow",
        // because the float is concatenated as text.
        setLayout(new BorderLayout());
        setName("mainVisualizerPanel");

        JComponent content = createEditorComponent();
        float indent = getModel().getXUIDefinition().getStyle().getCaptionIndentValue();
        String columnsSpec = "" + indent + "px," + "fill:default:grow";
        String rowsSpec = "fill:default:grow";
        JPanel panel = new JPanel(new FormLayout(columnsSpec, "f:p:g"));
        panel.setName("componentHolderPanel");
        panel.add(content, "2,1");

        setParentTablePanel(panel);
        JComponent component = null;
        // A border-style caption wraps the bare editor component, which also becomes the parent
        // table panel. Any other caption style wraps the indented holder panel. Without a caption
        // the holder panel is used as is.
        if (getModel().getXUIDefinition().getStyle().hasCaption()) {
            if (getModel().getXUIDefinition().getStyle().isCaptionTypeBorder()) {
                component = getCaptionPanel(content);
                setParentTablePanel(content);
            } else {
                component = getCaptionPanel(panel);
            }
        } else {
            component = panel;
        }
        if (component != null) {
            add(component, BorderLayout.CENTER);
        }
        // handle the editable flag
        boolean isEditable = getModel().getXUIDefinition().getStyle().isEditable();
        // Only a non-editable style calls setEditable, which passes the flag on to the buttons,
        // the combo box and every child visualizer.
        if (!isEditable) {
            setEditable(isEditable);
        }
        // register the visualizer
        setFirstFocusableComponent(this);
        // register as focus listener
        addFocusListener(this);
    }

    /**
     * This method should create the list popup menu. Basically, it should reflect all the actions which are connected with
     * buttons.
     */
    private void initializePopUpMenu() {
        // The menu contains only the actions whose init method has already run.
        // createDefaultTableLayoutPanel builds the button panel before calling initTable, which
        // calls this method. The content copy and paste items are always added.
        _popUpMenu = new JPopupMenu("------");
        if (_addAction != null) {
            _popUpMenu.add(new JMenuItem(_addAction));
        }
        if (_copyAction != null) {
            _popUpMenu.add(new JMenuItem(_copyAction));
        }
        if (_deleteAction != null) {
            _popUpMenu.add(new JMenuItem(_deleteAction));
        }
        _popUpMenu.addSeparator();
        if (_editAction != null) {
            _popUpMenu.add(new JMenuItem(_editAction));
            _popUpMenu.addSeparator();
        }
        // Created here rather than by a button, so content copying is reachable only from this
        // menu.
        _copyContentAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_copy_content", "copy content"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
            public void actionPerformed(ActionEvent e) {
                ListType list = (ListType) getModel();
                // The selected row is a view index and is mapped through the TableSorter, as the
                // other actions do.
                int selectedRow = _list.getDataTable().getSelectedRow();
                // With no row selected (-1), nothing is copied.
                if (selectedRow >= 0) {
                    Type selectedType = list.getByIndex(((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(selectedRow));
                    ((ListType) getModel()).copy(selectedType);
                }
            }
        };
        _popUpMenu.add(new JMenuItem(_copyContentAction));
        _pasteContentAction = new AbstractAction(
                GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_paste_content", "paste content"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
            // Paste is delegated entirely to the list model and does not look at the current
            // selection.
            public void actionPerformed(ActionEvent e) {
                ((ListType) getModel()).paste();
            }
        };
        _popUpMenu.add(new JMenuItem(_pasteContentAction));
    }

    /**
     * @return the popup listener
     */
    public PopUpListener getPopUpListener() {
        // The menu is captured when the listener is first created, and later calls return the same
        // listener. This must therefore be called after initializePopUpMenu.
        if (_popUpListener == null) {
            _popUpListener = new PopUpListener(_popUpMenu);
        }
        return _popUpListener;
    }

    /**
     * Opens the edit dialog for the first selected item
     */
    final void editObject() {
        // Edits only the first element of _currentSelection, which is the lowest selected view
        // row, after highlighting it in the tree.
        if (_currentSelection != null) {
            if (_currentSelection.size() > 0) {
                if (_currentSelection.get(0) != null) {
                    Type editType = (Type) _currentSelection.get(0);
                    highlightTreeEntry(editType);
                    // Focus moves to the edit button, when one exists, before the modal dialog
                    // opens, since show() blocks until the dialog closes.
                    if (_editButton != null) {
                        _editButton.requestFocus();
                    }
                    getEditDialog(editType).show();
                }
            }
        }
    }

    /**
     * This method creates a dialog based on the given item
     *
     * @param listItem
     * @return the final dialog
     */
    public JDialog getEditDialog(final Type listItem) {
        // Opens an existing item, so Cancel restores its snapshot instead of deleting it.
        return getEditDialog(listItem, false);
    }

    /**
     * This method returns the editor for managing the list item type as a dialog.
     *
     * @param listItem the list item
     * @param isAdding true if the item has just been added and has to be removed again on cancel
     * @return the dialog
     */
    public JDialog getEditDialog(final Type listItem, final boolean isAdding) {
        // Every call starts a new edit session, even if the dialog is never shown: it records the
        // item and whether it was just added, and takes a snapshot for Cancel.
        _isAdding = isAdding;
        _editingType = listItem;
        keepOriginalElement(listItem);
        JComponent c = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(listItem);
        // An editSteps value of 0 opens the item disabled. A missing property becomes -1 and
        // leaves it enabled.
        int editSteps = -1;
        if (listItem.getClientProperty("editSteps") != null) {
            editSteps = ((Integer) listItem.getClientProperty("editSteps")).intValue();
        }
        if (editSteps == 0) {
            c.setEnabled(false);
        }
        // The owner must be a Frame; any other window is cast to Dialog for the modal constructor.
        Component toCenter = getEditor().getWindow();
        if (_editDialog == null) {
            if (toCenter instanceof Frame) {
                _editDialog = new JDialog((Frame) toCenter, true);
            } else {
                _editDialog = new JDialog((Dialog) toCenter, true);
            }
            // Closing the window with its frame control behaves like Cancel after remembering the
            // bounds, which makes the later save in cancelDialogChanges redundant but harmless.
            _editDialog.addWindowListener(
                    new WindowListener() {
                        public void windowActivated(WindowEvent e) {
                        }

                        public void windowClosed(WindowEvent e) {
                        }

                        public void windowClosing(WindowEvent e) {
                        	_userDefinedDialogBounds = e.getWindow().getBounds();
                            cancelDialogChanges();
                        }

                        public void windowDeactivated(WindowEvent e) {
                        }

                        public void windowDeiconified(WindowEvent e) {
                        }

                        public void windowIconified(WindowEvent e) {
                        }

                        public void windowOpened(WindowEvent e) {
                        }
                    });
            // Escape anywhere in the dialog also cancels, using the same rollback as the Cancel
            // button.
            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            _editDialog.getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _userDefinedDialogBounds = _editDialog.getBounds();
                    cancelDialogChanges();
                }
            }, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
            _editButtonPanel = new JPanel(new BorderLayout());
            _editButtonPanel.setName("editButtonPanel");
            JAXJButton ok = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_ok", "Ok"));
            JAXJButton cancel = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_cancel", "Cancel"));
            addButtonKeyListener(ok);
            addButtonKeyListener(cancel);

            //Listeners for Buttons
            //ok
            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent a) {
                    commitDialogChanges();
                }
            });
            //cancel
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent a) {
                    cancelDialogChanges();
                }
            });
            // The alignments and the OK position are read only when the dialog is first created.
            // Later openings reuse the button panel as it was built.
            String okButtonAlignment = ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().getOkButtonAlignment();
            String cancelButtonAlignment = ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().getCancelButtonAlignment();
            // When both buttons share an alignment they go into one box, with OK first when its
            // sequence position is 0. When the alignments differ, each button goes to its own
            // place: "left" west, "right" east, any other value centre.
            if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
                JPanel _buttonBoxPanel = new JPanel();
                _buttonBoxPanel.setName("buttonBoxPanel");
                _buttonBoxPanel.setLayout(new BoxLayout(_buttonBoxPanel, BoxLayout.X_AXIS));
                if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().getOkButtonSeqPos() == 0) {
                    _buttonBoxPanel.add(ok);
                    _buttonBoxPanel.add(cancel);
                } else {
                    _buttonBoxPanel.add(cancel);
                    _buttonBoxPanel.add(ok);
                }
                if (okButtonAlignment.equalsIgnoreCase("left")) {
                    _editButtonPanel.add(_buttonBoxPanel, BorderLayout.WEST);
                } else if (okButtonAlignment.equalsIgnoreCase("right")){
                    _editButtonPanel.add(_buttonBoxPanel, BorderLayout.EAST);
                } else {
                    _editButtonPanel.add(_buttonBoxPanel, BorderLayout.CENTER);
                }
            } else {
                _editButtonPanel.add(ok, okButtonAlignment.equalsIgnoreCase("left") ? BorderLayout.WEST : (okButtonAlignment.equalsIgnoreCase("right") ? BorderLayout.EAST : BorderLayout.CENTER));
                _editButtonPanel.add(cancel, cancelButtonAlignment.equalsIgnoreCase("left") ? BorderLayout.WEST : (cancelButtonAlignment.equalsIgnoreCase("right") ? BorderLayout.EAST : BorderLayout.CENTER));
            }
        }
        // Without remembered bounds, the size is the configured dialog size when both dimensions
        // are non-negative. Otherwise it is the item's preferred size plus 20 px in width and 40
        // px in height.
        if (_userDefinedDialogBounds == null) {
            if (_dialogSize != null && _dialogSize.width > -1 && _dialogSize.height > -1) {
                _editDialog.setSize(_dialogSize.width, _dialogSize.height);
            } else {
                _editDialog.setSize((int) c.getPreferredSize().getWidth() + 20, (int) c.getPreferredSize().getHeight() + 40);
            }

            int w = c.getSize().width + 20;
            int h = c.getSize().height + 40;
            int x = 0;
            int y = 0;
            // A configured location of (0,0) centres the dialog on the owner; any other value is
            // an offset from the owner's corner. For example, an owner at (100,50) of size 800x600
            // with a 400x300 dialog gives (300,200). Negative results are clamped to 0.
            if (_dialogLocation.x == 0 && _dialogLocation.y == 0) {
	            Rectangle r = toCenter.getBounds();
	            x = r.x + (r.width - _editDialog.getSize().width) / 2;
	            y = r.y + (r.height - _editDialog.getSize().height) / 2;
            } else {
                Rectangle r = toCenter.getBounds();
                x = (int) r.getX() + _dialogLocation.x;
                y = (int) r.getY() + _dialogLocation.y;
            }
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            _editDialog.setLocation(x, y);
        } else {
            _editDialog.setBounds(_userDefinedDialogBounds);
        }
        // The content is rebuilt on every call: the item visualizer inside an indented, scrollable
        // component, with the shared OK/Cancel panel at the bottom.
        _editDialog.getContentPane().removeAll();
        JScrollPane scrollPane = new JScrollPane(createIndentedComponent(c));
        _editDialog.getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
        _editDialog.getContentPane().add(_editButtonPanel, java.awt.BorderLayout.SOUTH);
        String title = getModel().getXUIDefinition().getStyle().getDialogLabel();
        _editDialog.setTitle(title);
        _editDialog.setModal(true);
        return _editDialog;
    }

    /**
     * This method gets the final dialog with the possible derrived types of the abstract list item
     *
     * @return the final dailog
     */
    private JWindow getPopUpDerrivedTypesWindow() {
        // Built once. The model's editing type receives this DOM, its derived types fill the combo
        // box, and the window is owned by the editor window. The add button must already exist,
        // since it is used as the ancestor anchor and position reference.
        if (_popUpWindow == null) {
            ListType m = (ListType) getModel();
            Type t = m.getEditingType();
            t.setDOM(((Type) m).getDOM());
            _comboBox = AbstractView.getDerrivedTypesComboBox(t, null);
            _comboBox.addActionListener(this);
            // listen to all parent components
            _addButton.addAncestorListener(this);
            _popUpWindow = new JWindow(getEditor().getWindow());
            _popUpWindow.getContentPane().setLayout(new ListLayout());
            _popUpWindow.getContentPane().add(_comboBox);
        }
        // Every call repositions the window below the add button with right edges aligned. For
        // example, an 80 px wide button at screen (500,200), 24 px high, with a 150 px combo box
        // gives x 430 and y 224.
        int x = (int) _addButton.getLocationOnScreen().getX();
        int y = (int) _addButton.getLocationOnScreen().getY();
        x = x - (int) _comboBox.getPreferredSize().getWidth() + _addButton.getWidth();
        y = y + _addButton.getHeight();
        _popUpWindow.setBounds(x, y, (int) _comboBox.getPreferredSize().getWidth(), (int) _comboBox.getPreferredSize().getHeight());
        return _popUpWindow;
    }

    /**
     * This method returns the type of the first selected type (in our case the first selected row)
     *
     * @return
     */
    public Type getSelectedType() {
        // Returns the item of the lowest selected row. It returns null when nothing is selected or
        // after release has cleared the selection.
        if (_currentSelection != null && _currentSelection.size() > 0) {
            return (Type) _currentSelection.get(0);
        } else {
            return null;
        }
    }

    /**
     * This method is needed in case that we want to handle several rows at once
     *
     * @return a copy of the current selection
     */
    public Vector getSelectedTypes() {
        // Returns a shallow clone, so callers such as doDeleteAction can keep iterating while
        // _currentSelection is cleared and rebuilt.
        if (_currentSelection != null && _currentSelection.size() > 0) {
            return (Vector) _currentSelection.clone();
        } else {
            return new Vector();
        }
    }

    /**
     * This method initializes this visualizer
     */
    protected void initTable() {
        //Load the TableModel specified in the TableModelClass
        ListType list = (ListType) getModel();
        // The table model class named by the style is loaded by reflection and needs a public
        // constructor taking AbstractListType. Any failure, such as a missing name, class or
        // constructor or a constructor that throws, logs a warning and falls back to
        // FlipOrientationTableModel.
        FlipOrientationTableModel tableModel = null;
        try {
            String tableClassName = ((Type) list).getXUIDefinition().getStyle().getTableModelClass();
            Class[] parameterTypes = {AbstractListType.class};
            Object[] parameters = new Object[1];
            parameters[0] = list;
            tableModel = (FlipOrientationTableModel) Class.forName(tableClassName).getConstructor(parameterTypes).newInstance(parameters);
        } catch (Exception ex) {
            LogRegistry.getInstance().warn(getClass(), "Model could not be created, reason = " + ex.getMessage());
            tableModel = new FlipOrientationTableModel(list);
        }
        // Dialog location and size are read only in dialog mode. Otherwise they stay unset.
        if (getModel().getXUIDefinition().getStyle().isDialogMode()) {
            _dialogLocation = tableModel.getTableInfo().getDialogLocation();
            _dialogSize = tableModel.getTableInfo().getDialogSize();
        }

        initializePopUpMenu();
        _list = new RowHeadedTable(tableModel, this, tableModel.getTableInfo().getTableSize());
        // The viewport height is the row height times the number of displayable rows; for example,
        // 5 rows of 16 px give 80 px.
        _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculateListHeight(_list)));
        _list.setFocusable(false);
    }

    /**
     * True only when the style has a header and its table info asks for dialog editing. showModel
     * uses the same two conditions to decide whether the editor gets a form layout.
     */
    public boolean isDialogEditMode() {
        return (getModel().getXUIDefinition().getStyle().hasHeader() && ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().isDialogEditMode());
    }

    /**
     * This method stores the original element in case that the users changes some details using the dialog box and then
     * chooses Cancel. We have to rollback the changes by restoring the orignal object
     *
     * @param listItem the original element (e.g. a complexgroup) which has to be rolledback if someone choose   <cancel>
     */
    private void keepOriginalElement(final Type listItem) {
    	// The DOM is flagged as binding while the snapshot is taken. If cloning fails,
    	// _originalType is cleared.
    	try {
    		//fake clone
    		listItem.getDOM().setIsBinding(true);
    		// The snapshot is cloned without a DOM and serves only as the source for bind when the
    		// edit is cancelled.
    		_originalType = listItem.deepClone(null, true, true);
        } catch (CloneNotSupportedException cnse) {
            _originalType = null;
        } finally {
            listItem.getDOM().setIsBinding(false);
        }
    }

    /**
     * This method marks the list with the given color
     */
    public void markError() {
        // The etched border uses the DOM's error colour as highlight and light gray as shadow. The
        // previous border is kept in _originalBorder for resetError.
        Border b = BorderFactory.createEtchedBorder(getModel().getDOM().getErrorMarkingColor(), Color.lightGray);
        if (_list != null) {
            _originalBorder = _list.getBorder();
            _list.setBorder(b);
        }
    }

    /**
     * This method should be used if someone double clicks the list. The function switches to the edit mode
     *
     * @param mouseEvent
     */
    public void mouseClicked(MouseEvent mouseEvent) {
        // Only double clicks on the data table in dialog mode open the editor. Already consumed
        // events are ignored, and a handled double click is consumed for other listeners.
        if (_list != null) {
            if (mouseEvent.getSource() == _list.getDataTable()) {
                if (mouseEvent.isConsumed()) {
                    return;
                } else {
                    if (mouseEvent.getClickCount() == 2) {
                        if (getModel().getXUIDefinition().getStyle().isDialogMode()) {
                            editObject();
                            mouseEvent.consume();
                        }
                    }
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        if ((_list != null) && (_list.getDataTable() != null) && (_list.getDataTable() instanceof AbstractListTypeTable)) {
            _list.getDataTable().getDefaultEditor(SimpleType.class);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void populateModel() {
    }

    public void populateView() {
    }


    /**
     * This method does popup the derrived types window
     */
    private void popUpDerrivedTypes() {
        getPopUpDerrivedTypesWindow().setVisible(true);
    }

    public void removeButtonPanel() {
        // When the parent uses a FormLayout with more than one column, column 2 is removed first.
        // The panel is then detached and the field cleared, so a second call does nothing. The
        // panel must have a parent.
        if (_buttonPanel != null) {
            Container cont = _buttonPanel.getParent();
            if (cont.getLayout() instanceof FormLayout) {
	            if (((FormLayout)cont.getLayout()).getColumnCount() > 1) {
	                ((FormLayout)cont.getLayout()).removeColumn(2);
                }
            }
            cont.remove(_buttonPanel);
            _buttonPanel = null;
            updateUI();
        }
    }

    public void resetError() {
        // Restores the border saved by markError.
        if (_list != null) {
            _list.setBorder(_originalBorder);
        }
    }

    /**
     * Redirects every border, including the caption border from showLabel, to _contentPanel.
     * Without a content panel the call does nothing.
     */
    public void setBorder(Border border) {
        if (_contentPanel != null) {
            _contentPanel.setBorder(border);
        }
    }


    /**
     * This method should be used if the users has selected a item from the list. It creates the appropriate visualizer which
     * should handle the selected object.
     *
     * @param model the root node which should be visualized
     */
    public void showModel(Type model) {
        // The split pane is laid out again only when the editing pane was empty or the model is
        // null, that is on the first display or when clearing. Switching from one item to another
        // keeps the user's divider position.
        boolean doLayout = false;
        if (getEditingTypePane().getComponentCount() == 0 || model == null) {
            doLayout = true;
        }
        if (model != null) {
            _visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(model);
            if (_visualizer != null) {
            	// Outside dialog edit mode and with table layout, the item visualizer is wrapped
            	// in the "editingType" form layout when one exists.
            	if (!getModel().getXUIDefinition().getStyle().hasHeader() || !((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().isDialogEditMode()) {
            		if (getModel().getXUIDefinition().getStyle().isTableLayout()) {
            			FormLayoutInfo flm = (FormLayoutInfo) getModel().getXUIDefinition().getStyle().getLayoutManager("editingType");
            			if (flm != null) {
            				_visualizer = initPanel(flm, _visualizer);
            			}
            		}
            	}
            }
        } else {
            _visualizer = null;
        }
        getEditingTypePane().removeAll();
        if (_visualizer != null) {
            getEditingTypePane().add(_visualizer, java.awt.BorderLayout.CENTER);
        }
        getEditingTypePane().validate();
        updateUI();
        if (doLayout && getSplitPane() != null) {
            String tablePositionString = getModel().getXUIDefinition().getStyle().getTablePosition();
            // For a table at the south, clearing collapses the editing area to 0, and showing sets
            // the divider to the visualizer's preferred height. In self view holder mode the outer
            // divider goes below the table. For example, editing height 200, table height 120 and
            // outer divider size 5 give 325.
            if (tablePositionString.equals("south")) {
                boolean flipListTableSize = getModel().getXUIDefinition().getStyle().isSelfViewHolder();
                if (_visualizer == null) {
                    getSplitPane().setDividerLocation(0);
                    if (flipListTableSize) {
                        _southOrientationSplitPane.setDividerLocation((int)getSplitPane().getBottomComponent().getPreferredSize().getHeight());
                    }
                } else {
                    getSplitPane().setDividerLocation((int) _visualizer.getPreferredSize().getHeight());
                    if (flipListTableSize) {
                        _southOrientationSplitPane.setDividerLocation((int)getSplitPane().getBottomComponent().getPreferredSize().getHeight() + getSplitPane().getDividerLocation() + _southOrientationSplitPane.getDividerSize());
                    }
                }
            } else if (tablePositionString.equals("north") && _list.isFlipped()) {
                getSplitPane().setDividerLocation((int) ((JComponent) getSplitPane().getTopComponent()).getPreferredSize().getHeight());
            }
            getSplitPane().updateUI();
            getSplitPane().setBorder(null);
        }
    }

    /**
     * Passes the flag to every widget that exists. In serial list mode each child's visualizer is
     * also fetched from the factory and toggled.
     */
    public void setEnabled(boolean b) {
        if (_visualizer != null) {
            _visualizer.setEnabled(b);
        }
        if (_addButton != null) {
            _addButton.setEnabled(b);
        }
        if (_editButton != null) {
            _editButton.setEnabled(b);
        }
        if (_deleteButton != null) {
            _deleteButton.setEnabled(b);
        }
        if (_copyButton != null) {
            _copyButton.setEnabled(b);
        }
        if (_editDialog != null) {
            _editDialog.setEnabled(b);
        }
        if (_list != null) {
            _list.setEnabled(b);
        }
        if (getEditingTypePane() != null) {
            getEditingTypePane().setEnabled(b);
        }
        // The border panel is toggled only when it actually carries a border.
        if (_borderPanel != null) {
            if (_borderPanel.getBorder() != null) {
                _borderPanel.setEnabled(b);
            }
        }

        if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingSerialList()) {
            // Note: currently we disable ALL panels. A performance improvements will be: only disable the selcted ones
            Iterator it = getModel().getDirectChildren().iterator();
            while (it.hasNext()) {
                Type t = (Type) it.next();
                JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(t);
                comp.setEnabled(b);
            }
        }
    }

    /**
     * Unlike setEnabled, this changes only the add, delete and copy buttons and the combo box, and
     * every child visualizer is updated whatever the layout.
     */
    public void setEditable(boolean b) {
        if (_addButton != null) {
            _addButton.setEditable(b);
        }
        if (_deleteButton != null) {
            _deleteButton.setEditable(b);
        }
        if (_copyButton != null) {
            _copyButton.setEditable(b);
        }
        if (_comboBox != null) {
            _comboBox.setEditable(b, false);
        }
        Iterator it = getModel().getDirectChildren().iterator();
        while (it.hasNext()) {
            Type t = (Type) it.next();
            Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(t);
            visualizer.setEditable(b);
        }
    }

    public void setLabelColor(Color color) {
    }

    public void setRequired(boolean required) {
    }

    public void setApplicationRequired(boolean required) {

    }

    /**
     * Shows either the stored titled border or an empty one. Both go through setBorder, which
     * applies them to _contentPanel.
     */
    public void showLabel(boolean b) {
        if (b) {
            setBorder(border);
        } else {
            setBorder(BorderFactory.createEmptyBorder());
        }
    }

    /**
     * Disposes the popup window and the dialog, removes this view as listener from the tabs and
     * buttons, and clears every reference. Afterwards getSelectedType returns null, and methods
     * that use _list or the editing pane cannot be called.
     */
    public void release() {
        super.release();
        if (_popUpWindow != null) {
            _popUpWindow.dispose();
        }
        _popUpWindow = null;
        _comboBox = null;
        if (_visualizer != null && _visualizer instanceof Visualizer) {
            ((Visualizer) _visualizer).release();
            _visualizer = null;
        }
        if (_tabbedPane != null) {
            _tabbedPane.removeChangeListener(this);
            _tabbedPane = null;
        }
        if(_addButton != null) {
            _addButton.removeFocusListener(this);
        }
        if(_editButton != null) {
            _editButton.removeFocusListener(this);
        }
        if(_deleteButton != null) {
            _deleteButton.removeFocusListener(this);
        }
        if(_copyButton != null) {
            _copyButton.removeFocusListener(this);
        }
        if(_moveUpButton != null) {
            _moveUpButton.removeFocusListener(this);
        }
        if(_moveDownButton != null) {
            _moveDownButton.removeFocusListener(this);
        }
        _addButton = null;
        _editButton = null;
        _deleteButton = null;
        _copyButton = null;
        _borderPanel = null;
        _buttonPanel = null;
        if (_editDialog != null) {
            _editDialog.dispose();
            _editDialog = null;
        }
        _editButtonPanel = null;
        _editingType = null;
        if (_originalType != null) {
            _originalType = null;
        }
        _tableModel = null;
        _contentPanel = null;
        border = null;
        _currentSelection = null;
        if (_list != null) {
            _list.release();
            _list = null;
        }
        setEditingTypePane(null);
        _dialogLocation = null;
        _dialogSize =  null;
    }

    /**
     * Both branches test the list kinds in the same order: table, serial, tab, hidden, then table
     * as the default. Under table layout, table and serial lists use the customized form-layout
     * panels instead of the default ones.
     */
    protected JComponent createEditorComponent() {
        if (getModel().getXUIDefinition().getStyle().isTableLayout()) {
            if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTableList()) {
                return createCustomizedTableLayoutPanel();
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingSerialList()) {
                return createCustomizedSerialLayoutPanel();
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTabList()) {
                return createDefaultTabLayoutPanel();
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).hideListTable()) {
                return new JPanel();
            } else {
                return createDefaultTableLayoutPanel();
            }
        } else {
            if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTableList()) {
                return createDefaultTableLayoutPanel();
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingSerialList()) {
                return createDefaultSerialLayoutPanel();
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTabList()) {
                return createDefaultTabLayoutPanel();
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).hideListTable()) {
                return new JPanel();
            } else {
            	return createDefaultTableLayoutPanel();
            }
        }
    }

    public void setChoosenKeyValue(String keyPath, String description) {
    }

    public void setChoosenKeyContextValue(String keyPath, String description) {
    }

    /**
     * Specifies whether moveup and movedown button should be visible or not
     */
    public void showUpDownButtons(boolean visible) {
        if (_moveDownButton != null) {
            _moveDownButton.setVisible(visible);
        }
        if (_moveUpButton != null) {
            _moveUpButton.setVisible(visible);
        }
    }

    /**
     * The cast checks that the model is a ListType, while the declared return type stays Type.
     */
    public Type getModel() {
        return (ListType) super._model;
    }

    /**
     * This method does the actual selection of the given element
     *
     * @param type the type which should be selected
     */
    public void selectType(Type type) {
    	// pick only the selectable items
        if (type != null && type instanceof ComplexGroup) {
            // Only ComplexGroup items are selectable. null and other types are ignored.
            if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTableList())
            {
                // The model must be a ComplexGroupList here. The model index is converted to a
                // view row through the TableSorter before it is selected and scrolled to, and the
                // selection change reaches valueChanged, which rebuilds _currentSelection.
                int i = ((ComplexGroupList) getModel()).getList().indexOf(type);
                int originalPos = ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndexPos(i);
                _list.getSelectionModel().setSelectionInterval(originalPos, originalPos);
                _list.scrollToSelection(originalPos);
            } else if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTabList()) {
                selectTab(type);
            }
        }
    }

    /**
     * This method connects the list control and the editing panel
     *
     * @return the compound JComponent which connect the list and the editing pnael
     */
    protected JComponent createDefaultTableLayoutPanel() {
        // The button panel is built before initTable, so its actions already exist when initTable
        // builds the popup menu.
        JPanel buttonPanel = null;
        JPanel btnPanel = null;
        JPanel tablePanel = null;

        TableInfo tableInfo = ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo();
        if (tableInfo == null || tableInfo.isShowingButtons()) {
            buttonPanel = createButtonPanel();
            buttonPanel.setFocusable(false);
        }
        JPanel listHolderPanel = new JPanel(new BorderLayout());
        listHolderPanel.setName("listHolderPanel");
        listHolderPanel.setFocusable(false);
        initTable();
        if (_list != null) {
            listHolderPanel.add(_list, java.awt.BorderLayout.CENTER);
        }
        if (buttonPanel != null) {
            listHolderPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
            // Raises the table's minimum height to the button panel's preferred height, so the
            // list is never shorter than its button column.
            _list.setMinimumSize(new Dimension((int) _list.getMinimumSize().getWidth(), (int) buttonPanel.getPreferredSize().getHeight()));
        }
        setEditingTypePane(new JPanel(new BorderLayout()));
        getEditingTypePane().setName("editingTypePane");
        getEditingTypePane().setBorder(null);
        getEditingTypePane().setFocusable(false);

        // In dialog edit mode no split pane is built. With self view holder, the list sits in one
        // fixed row that is 32 px taller than the table, or as tall as the buttons when they are
        // taller. For example, a 150 px table and 200 px buttons give 200.
        if (isDialogEditMode()) {
            if (getModel().getXUIDefinition().getStyle().isSelfViewHolder()) {
                int rowHeight = 32 + (int) _list.getPreferredSize().getHeight();
                if (buttonPanel != null) {
                    int buttonHeight = (int) buttonPanel.getPreferredSize().getHeight();
                    if (buttonHeight > rowHeight) {
                        rowHeight = buttonHeight;
                    }
                }
                FormLayout f = new FormLayout("f:p:g", "" + rowHeight);
                tablePanel = new JPanel(f);
                tablePanel.add(listHolderPanel, "1,1,f,t");
            } else {
                tablePanel = listHolderPanel;
            }
        } else {
            tablePanel = createSplitPanelForTable(listHolderPanel);
        }

        if (_list != null && tableInfo != null) {
        	AbstractListInfo listInfo = (AbstractListInfo)tableInfo;
        	// Column reordering is switched off for selection-only lists and when the buttons are
        	// hidden.
        	if (listInfo.isSelectionOnly() || !tableInfo.isShowingButtons()) {
                _list.getDataTable().getTableHeader().setReorderingAllowed(false);
            }
        }
        return tablePanel;
    }

    /**
     * This method does the synchronization with the tree, if something in the list is selected
     */
    public void valueChanged(ListSelectionEvent event) {
        // Events still marked as adjusting, such as those sent while dragging a selection, are
        // skipped, so the work below runs once per final selection.
        if (!event.getValueIsAdjusting()) {
            boolean showEditor = true;
            DefaultListSelectionModel lsm = (DefaultListSelectionModel) event.getSource();
            int lselIdx = lsm.getLeadSelectionIndex();
            // The event source must be a DefaultListSelectionModel. The move actions are disabled
            // at the ends: a lead row of 0 disables Up, and the last row disables Down.
            if (_moveUpAction != null) {
                if (lselIdx == 0) {
                    _moveUpAction.setEnabled(false);
                } else {
                    _moveUpAction.setEnabled(true);
                }
            }
            if (_moveDownAction != null) {
                if (lselIdx == (((ListType) getModel()).getList().size() - 1)) {
                    _moveDownAction.setEnabled(false);
                } else {
                    _moveDownAction.setEnabled(true);
                }
            }
            // turn off display in case of the object has a handcode visualizer
            if (getEditingTypePane() != null) {
                // Outside panel mode the editing pane is hidden and no editor is shown for the
                // selection.
                if (!getModel().getXUIDefinition().getStyle().isPanelMode()) {
                    // turn off display for handcoded objects for now... due to performance problems
                    getEditingTypePane().setVisible(false);
                    showEditor = false;
                } else {
                    getEditingTypePane().setVisible(true);
                }
            }
            ListType list = (ListType) getModel();
            _currentSelection.clear();
            int leadSelectionIndex = lsm.getLeadSelectionIndex();
            int anchorSelectionIndex = lsm.getAnchorSelectionIndex();
            _lastSelection = anchorSelectionIndex;
            if (leadSelectionIndex < anchorSelectionIndex) {
                int firstIndex = leadSelectionIndex;
                int lastIndex = anchorSelectionIndex;
            }
            _selected = false;
            int index = 0;
            // Every selected view row up to the highest one is mapped through the TableSorter to a
            // model index, and that item is appended. For example, rows 1 and 3 with sorter
            // mapping 1→4 and 3→0 yield items 4 and then 0.
            for (int i = 0; i <= lsm.getMaxSelectionIndex(); i++) {
                if (lsm.isSelectedIndex(i)) {
                    _selected = true;
                    int originalIndex = ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(i);
                    _currentSelection.addElement(list.getList().get(originalIndex));
                }
            }
            // The anchor row decides which item is shown in the editing pane and synced to the
            // tree. An anchor of -1 skips both.
            if (_list != null && _lastSelection >= 0 && _lastSelection < list.getList().size()) {
                int originalIndex = ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndex(_lastSelection);
                final Type parent = (Type) list.getList().get(originalIndex);
                if (parent != null) {
                    if (_selected) {
                        if (getModel().getXUIDefinition().getStyle().isPanelMode()) {
                            if (showEditor) {
                                showModel(parent);
                            }
                            try {
                                // force a relayout of the complete workspace (the parent hopefully)
                                if (getDOM().getEditor() != null && getDOM().getEditor().getWindow() != null) {
                                    getDOM().getEditor().getWindow().validate();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The tree selection follows only when the item's style represents it as a
                    // tree node.
                    if (parent.getXUIDefinition().getStyle().isRepresentedAsTreeNode()) {
                        if (getDOM() != null && getDOM().getEditor() != null) {
                            getDOM().getEditor().selectNode(parent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a split panel suppporting all variations of tables
     *
     * @param listHolderPanel
     * @return
     */
    protected JPanel createSplitPanelForTable(JComponent listHolderPanel) {
        // North and south give a vertical split; west, east and any other value give a horizontal
        // one. For north the table fills the space with the divider at 1.0, and the split can be
        // moved only in self view holder mode. For south the editing area starts collapsed at 0
        // and the split is fixed.
        JPanel tablePanel = new JPanel(new BorderLayout());
        String tablePositionString = getModel().getXUIDefinition().getStyle().getTablePosition();
        boolean horizontalSplit = true;
        if (tablePositionString.equals("north") || tablePositionString.equals("south")) {
            horizontalSplit = false;
        }
        _splitPane = new JSplitPane(horizontalSplit ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
        _splitPane.setBorder(null);
        listHolderPanel.setBorder(null);
        JComponent rightOrBottomOfCompound = getEditingTypePane();
        double dividerLocation = .5;
        int orientationOffset = 5;
        boolean flipListTableSize = getModel().getXUIDefinition().getStyle().isSelfViewHolder();
        if (tablePositionString.equals("north")) {
            _splitPane.setTopComponent(listHolderPanel);
            _splitPane.setBottomComponent(rightOrBottomOfCompound);
            _splitPane.setDividerLocation(1.0);
            getSplitPane().setDividerSize(0);
            if (!flipListTableSize) {
                _splitPane.setEnabled(false);
            }
        } else if (tablePositionString.equals("south")) {
            _splitPane.setTopComponent(rightOrBottomOfCompound);
            _splitPane.setEnabled(false);
            _splitPane.setBottomComponent(listHolderPanel);
            _splitPane.setDividerLocation(0);
            getSplitPane().setDividerSize(0);
            ((JComponent)getSplitPane().getBottomComponent()).setBorder(BorderFactory.createLineBorder((new JPanel()).getBackground()));
            // In self view holder mode a second vertical split pane wraps the first, with an empty
            // label below it, so showModel can size the table area through the outer divider.
            if (flipListTableSize) {
                _southOrientationSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                _southOrientationSplitPane.setBorder(null);
                _southOrientationSplitPane.setTopComponent(_splitPane);
                _southOrientationSplitPane.setBottomComponent(new JLabel(""));
                tablePanel.setName("splitPanePanel");
                tablePanel.add(_southOrientationSplitPane, java.awt.BorderLayout.CENTER);
                tablePanel.setBorder(null);
                _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculateListHeight(_list)));
                return tablePanel;
            }
        } else if (tablePositionString.equals("west")) {
            _splitPane.setLeftComponent(listHolderPanel);
            _splitPane.setRightComponent(rightOrBottomOfCompound);
            // West and east start with the space shared evenly between the table and the editing
            // pane.
            _splitPane.setDividerLocation(dividerLocation);
        } else if (tablePositionString.equals("east")) {
            _splitPane.setLeftComponent(rightOrBottomOfCompound);
            _splitPane.setRightComponent(listHolderPanel);
            _splitPane.setDividerLocation(dividerLocation);
        }

        tablePanel.setName("splitPanePanel");
        tablePanel.add(_splitPane, java.awt.BorderLayout.CENTER);
        tablePanel.setBorder(null);
        _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculateListHeight(_list)));
        return tablePanel;
    }

    /**
     * Visible list height in pixels: the row height times the number of rows to display.
     */
    private int calculateListHeight(RowHeadedTable table) {
        return table.getDataTable().getRowHeight() * table.getNoOfDisplayableRows();
    }

    /**
     * Create a panel showing all childern according to the customized table layout
     *
     * @return
     */
    protected JComponent createCustomizedTableLayoutPanel() {
        // The layout comes from the "main" form layout with no fallback component, so the table
        // appears only through a "list" cell. Without that layout an empty panel is returned.
        JPanel p = new JPanel(new BorderLayout());
        p.setName("customizedTableLayoutPanel");
        JPanel aEditingTypePane = new JPanel(new BorderLayout());
        aEditingTypePane.setName("aEditingTypePane");
        setEditingTypePane(aEditingTypePane);
        // init the table
        initTable();
        FormLayoutInfo flm = (FormLayoutInfo) getModel().getXUIDefinition().getStyle().getLayoutManager("main");
        if (flm != null) {
            JComponent c1 = initPanel(flm, null);

            //Listeners
            if (_list.getModel().isCellEditableEnabled() || isDialogEditMode()) {
                _list.getDataTable().addMouseListener(this);
            }
            JComponent p1 = null;
            // Outside dialog edit mode, the whole form goes into the split pane next to the
            // editing pane.
            if (isDialogEditMode()) {
                p1 = c1;
            } else {
                p1 = createSplitPanelForTable(c1);
            }
            p.add(p1, BorderLayout.NORTH);
        }
        return p;
    }

    /**
     * Requires _list, which exists only after initTable has run.
     */
    public JTable getDataTable() {
        return _list.getDataTable();
    }

    protected void setEditingTypePane(JComponent editingTypePane) {
        _editingTypePane = editingTypePane;
    }

    protected JComponent getEditingTypePane() {
        return _editingTypePane;
    }

    protected JSplitPane getSplitPane() {
        return _splitPane;
    }

    /**
     * Remove the tab associated with the given type
     *
     * @param typeToRemove
     */
    public void removeTab(Type typeToRemove) {
        // The tab index is the child's index in the model, so this must run while the child is
        // still a child. Otherwise the index is -1.
        int selectIndex = getTabIndex(typeToRemove);
        getTabbedPane().removeTabAt(selectIndex);
    }

    /**
     * Create panels for the given type
     *
     * @param typeToAdd
     */
    public void addTab(Type typeToAdd) {
        // The tab is inserted at the child's model index, which keeps tab order equal to child
        // order, and is then selected. Its title is the child's caption.
        if (typeToAdd != null) {
            JComponent component = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(typeToAdd);
            component.setBorder(null);
            JPanel p = new JPanel(new BorderLayout());
            p.add(component, java.awt.BorderLayout.CENTER);
            int index = getTabIndex(typeToAdd);
            getTabbedPane().insertTab(typeToAdd.getXUIDefinition().getStyle().getCaptionTitleLabel(), null, p, null, index);
            selectTab(typeToAdd);
        }
    }

    /**
     * Tabs are addressed by model position, and -1 means the type is not a direct child.
     */
    private int getTabIndex(Type t) {
        return getModel().getDirectChildren().indexOf(t);
    }

    private Type getTabType(int i) {
        return (Type) getModel().getDirectChildren().get(i);
    }

    /**
     * This method does the actual selection of the given element
     *
     * @param type the type which should be selected
     */
    public void selectTab(Type type) {
        int selectIndex = -1;
        selectIndex = getTabIndex(type);
        // Indexes beyond the existing tabs are ignored, which covers children whose tabs have not
        // been added yet.
        if (selectIndex > -1 && selectIndex < getTabbedPane().getTabCount()) {
            getTabbedPane().setSelectedIndex(selectIndex);
        }
    }

    /**
     * Create one tab for each serial child
     *
     * @return
     */
    protected JTabbedPane getTabbedPane() {
        // Created lazily with this view as its change listener, so every tab switch reaches
        // stateChanged.
        if (_tabbedPane == null) {
            _tabbedPane = new JTabbedPane();
            _tabbedPane.addChangeListener(this);
        }
        return _tabbedPane;
    }


    /**
     * Each tab holds a wrapper panel whose first child is the visualizer added by addTab.
     */
    public Visualizer getSelectedTabVisualizer() {
        if (_tabbedPane != null) {
            Component c = getTabbedPane().getSelectedComponent();
            if (c instanceof JComponent) {
                return (Visualizer) ((JComponent) c).getComponent(0);
            }
        }
        return null;
    }


    /**
     * This method selects the tree node of the type shown in the newly selected tab
     */
    public void stateChanged(ChangeEvent e) {
        // Maps the selected tab back to its child by position and selects that child in the tree.
        int index = getTabbedPane().getSelectedIndex();
        // normal check if we are already build
        if (index > -1 && hasBeenBuilt()) {
            getModel().getDOM().getEditor().selectNode(getTabType(index));
        }
    }

    public void domChanged(DOMChangeEvent domChangeEvent) {
    	// Only tab lists react, and only to removals of direct children of this model, which
    	// remove the tab at the event's index. Events for added nodes change nothing here.
    	if (((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).isUsingTabList()) {
            if (domChangeEvent.isAddingNode() || domChangeEvent.isRemovingNode()) {
                Type sourceType = (Type) domChangeEvent.getSource();
                if (domChangeEvent.isRemovingNode()) {
                    if (getModel() == sourceType.getParent()) {
                        int index = domChangeEvent.getIndex();
                        if (index != -1) {
                            getTabbedPane().removeTabAt(index);
                        }
                    }
                }
            }
        }
    }
}
