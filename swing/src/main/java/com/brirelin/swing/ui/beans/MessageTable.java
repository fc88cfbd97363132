/*
 * Shows the DOM's validation errors in a three-column table and moves focus to the element behind
 * an error when its row is picked. The table registers with the workspace DOM's error controller.
 * On validation changes that report errors occurring or resolved, or a full validation, it pulls
 * every error vector from the controller, flattens them into one array and sorts it with
 * ValidationErrorSorter. The anonymous model then serves that array. Row selection and single
 * clicks both lead to focusError. release undoes the listener registrations and clears the
 * references.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TreeSort;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.TypeWorkspace;
import com.brirelin.swing.ui.tools.FocusErrorHelper;
import com.brirelin.swing.ui.tools.MessagaTableCellRenderer;
import com.brirelin.swing.ui.tools.ValidationErrorSorter;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MessageTable extends JTable
    implements ValidationChangeListener, MouseListener {

	/**
	 * The model, the columnNames array and the column setup in initGUI all assume exactly three
	 * columns.
	 */
	private final int COLUMN_COUNT = 3;
  String[] columnNames = new String[COLUMN_COUNT];
  /**
   * Current sorted errors, where row index equals array index; null means there are no errors and
   * the table has zero rows.
   */
  com.brirelin.core.error.Error[] _validationError;
  private TypeWorkspace _workspace;
  private AbstractEditorPanel _editor;
  /**
   * Row whose error was focused last, or -1 for none; valueChanged and focusError use it to avoid
   * refocusing the same row.
   */
  private int _lastRowIndex = -1;

  private AbstractTableModel tableModel = new AbstractTableModel() {

    // Columns 0 and 2 return the Error object itself, so their renderers decide what to draw;
    // column 1 returns the message text.
    public Object getValueAt(int row, int col) {
      if (_validationError != null && row >= 0 && row <= _validationError.length) {
        // An error whose source type has no schema element shows as null in every column.
        if (_validationError[row].getSourceType().getSchemaElement() == null)
          return null;
        try {
          switch (col) {
            case 0:
              return _validationError[row];
            case 1: 

              return _validationError[row].getMessageText();
            case 2: 

              return _validationError[row];
            default:
              return null;
          }
        } catch (ArrayIndexOutOfBoundsException ex) {

          return null;
        }
      } else
        return null;
    }

    public int getRowCount() {
      if (_validationError != null)
        return _validationError.length;
      else
        return 0;
    }

    public int getColumnCount() {
      return COLUMN_COUNT;
    }

    public boolean isCellEditable() {
      return false;
    }

    public String getColumnName(int column) {
      return columnNames[column];
    }

    // The column class is read from the first row's value: the error's class for columns 0 and 2,
    // String for column 1.
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }
  };

	
  /**
   * The column names must be filled before initGUI, because setModel builds the table columns and
   * their headers from getColumnName.
   */
  public MessageTable(TypeWorkspace w, AbstractEditorPanel editor) {
		_workspace = w;
		_editor = editor;
    this.addMouseListener(this);
    // The table never takes keyboard focus itself.
    this.setFocusable(false);
    
    columnNames[0] = GUIComponentNLS.getInstance().getNLSText(_workspace.getDOM().getLanguage(), "message_table_category", "Category");
    columnNames[1] = GUIComponentNLS.getInstance().getNLSText(_workspace.getDOM().getLanguage(), "message_table_description", "Description");
    columnNames[2] = GUIComponentNLS.getInstance().getNLSText(_workspace.getDOM().getLanguage(), "message_table_context", "Navigation Tree Context");

		initGUI();
	}
  /**
   * A non-null array fires a data change so rows are rebuilt. A null array fires no model event;
   * updateUI redraws the now zero-row table.
   */
  public void updateTable(com.brirelin.core.error.Error[] validationErrors) {
    _validationError = validationErrors;
    if ( _validationError !=null && tableModel != null)
      tableModel.fireTableDataChanged();
    // Force a repaint when empty
    if ( _validationError ==null)
      updateUI();
  }

	private void initGUI() {
		// The model is set first so the three columns exist before renderers and widths are
		// applied to them.
		this.setModel(tableModel);
    this.setRowSelectionAllowed(true);
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getTableHeader().setReorderingAllowed(false);
    TableCellRenderer otherRenderer = null;
    // A renderer class can be configured in the BrireLin properties. If it is null or empty, the
    // built-in MessagaTableCellRenderer is used.
    String rendererClass = BrireLinProperties.getInstance().getMessageTableCellRenderer();    
    if (rendererClass == null || rendererClass.equals(""))
      otherRenderer = new MessagaTableCellRenderer();
    else
      otherRenderer = (TableCellRenderer)IntroSpectionHelper.createObject(rendererClass, null, null);

    this.getColumnModel().getColumn(0).setCellRenderer(otherRenderer);
    // Each column gets its own renderer instance, either the configured class created by
    // reflection or a new default renderer.
    otherRenderer = (rendererClass == null || rendererClass.equals("")) ? new MessagaTableCellRenderer() : (TableCellRenderer)IntroSpectionHelper.createObject(rendererClass, null, null);
    this.getColumnModel().getColumn(1).setCellRenderer(otherRenderer);
    otherRenderer = (rendererClass == null || rendererClass.equals("")) ? new MessagaTableCellRenderer() : (TableCellRenderer)IntroSpectionHelper.createObject(rendererClass, null, null);
    this.getColumnModel().getColumn(2).setCellRenderer(otherRenderer);


    // Description is fixed at 230 pixels, category may range from 180 to 250, and context takes
    // the rest up to 3000.
    TableColumn tc = this.getColumnModel().getColumn(0);
    tc.setMinWidth(180);
    tc.setMaxWidth(250);
    tc = this.getColumnModel().getColumn(1);
    tc.setMinWidth(230);
    tc.setMaxWidth(230);
    tc = this.getColumnModel().getColumn(2);
    tc.setMinWidth(200);
    tc.setMaxWidth(3000);
    // Rows are 15 pixels taller than the look-and-feel default.
    this.setRowHeight(this.getRowHeight() + 15);
    // JTable is itself a ListSelectionListener, so selection changes reach the overridden
    // valueChanged below.
    this.getSelectionModel().addListSelectionListener(this);


    // Registered here and removed in release; validationChanged then keeps the rows in step with
    // the controller.
    _workspace.getDOM().getController().getErrorController().addValidationChangeListener(this);

    // Fills the table with any errors already present when the table is built.
    updateMessageTable();
  }

  /**
   * Acts on the lead selected row. If that row equals _lastRowIndex and the first focusable
   * component of the error type's visualizer already has focus, nothing happens. Otherwise focus
   * is moved to the error and the row is remembered.
   */
  private void focusError() {
    int rowIndex = getSelectionModel().getLeadSelectionIndex();
    if (_validationError != null && rowIndex != -1 && _validationError.length > rowIndex) {
      com.brirelin.core.error.Error ve = _validationError[rowIndex];

      boolean focusError = true;
      // Same row as the last selected one
      if (rowIndex == _lastRowIndex) {
        Type errorType = ve.getSourceType();
        // There is an error type
        if (errorType != null) {
          // Visualizer
          AbstractView visualizer = (AbstractView)TypeVisualizerFactory.getInstance().getVisualizer(errorType);
          // Skip refocusing if the visualizer's first focusable component already holds the focus
          if (visualizer.getFirstFocusableComponent() != null) {
            if (visualizer.getFirstFocusableComponent().hasFocus()) {
              focusError = false;
            }
          }
        }
      }

      if (focusError) {
        FocusErrorHelper.setFocusToErrorType(_workspace, _editor, ve);

        // Such an error counts as acknowledged once visited: it is reset and removed from its own
        // DOM's error controller.
        if (ve.isNeedingUserAcceptance()) {
          ve.resetError();
          ve.getSourceType().getDOM().getController().getErrorController().removeError(ve);
        }
        // Updated only when focus was actually moved.
        _lastRowIndex = rowIndex;
      }
    }
  }


  public void valueChanged(ListSelectionEvent e) {
    // The superclass call keeps JTable's own repaint handling of selection changes.
    super.valueChanged(e);
    // Only react once the selection has settled and moved to another row
    if (!e.getValueIsAdjusting()) {
      // Assumes the selection model is a DefaultListSelectionModel, which JTable installs by
      // default.
      DefaultListSelectionModel model = (DefaultListSelectionModel)e.getSource();
      if (model.isSelectionEmpty()) {
        return;
      }

      // Reselecting the last row is skipped here; a single click on it still reaches focusError
      // through mouseClicked.
      if (getSelectionModel().getLeadSelectionIndex() != _lastRowIndex) {
        focusError();
      }
    }
  }


  public void validationChanged(ValidationChangeEvent event) {
    // Other event kinds leave the table unchanged.
    if (event.isOccuring() || event.isResolved() || event.isFullDOMValidation() || event.isResolvedAll()) {
      updateMessageTable();
    }


  }

  /**
   * Rebuilds the whole array on each call rather than patching single rows.
   */
  private void updateMessageTable() {
    com.brirelin.core.error.Error[] validationErrors = getSortedValidationErrors(getErrors());
    updateTable(validationErrors);
  }

  /**
   * Copies the errors into a Vector, sorts them with TreeSort and ValidationErrorSorter, then
   * writes them back into the same array in sorted order and returns it. A null input returns
   * null.
   */
  private com.brirelin.core.error.Error[] getSortedValidationErrors(com.brirelin.core.error.Error[] errors) {
    if (errors != null) {
      Vector resultVector = new Vector();
      for (int i = 0; i < errors.length; i++) {
        resultVector.add(errors[i]);
      }

      Vector sortedV = new Vector();
      sortedV = TreeSort.sort(resultVector, new ValidationErrorSorter());
      Vector tmpVector = null;
      for (int i = 0; i < sortedV.size(); i++) {
        errors[i] = (com.brirelin.core.error.Error)sortedV.get(i);
      }
      tmpVector = null;
      return errors;
    } else {
      return null;
    }
  }

  /**
   * The controller's getErrors collection holds Vectors of errors. Its elements are flattened into
   * one array, so two vectors of 2 and 1 errors give an array of 3. Returns null when the
   * controller reports no validation errors, which empties the table.
   */
  private com.brirelin.core.error.Error[] getErrors() {
    TypeController controller = _workspace.getDOM().getController();
    if (controller.getErrorController().hasValidationErrors()) {
      Enumeration keys = controller.getErrorController().getErrors().elements();
      int length = controller.getErrorController().getErrors().size();
      int counter = 0;
      Vector validationErrors = new Vector();
      while (keys.hasMoreElements()) {
        validationErrors.addAll((Vector)keys.nextElement());
      }

      com.brirelin.core.error.Error[] errors = new com.brirelin.core.error.Error[validationErrors.size()];
      for (int i = 0; i < validationErrors.size(); i++) {
        errors[i] = (com.brirelin.core.error.Error)validationErrors.get(i);
      }
      return errors;
    } else {
      return null;
    }
  }


  /**
   * Call when the table is discarded, so the error controller no longer calls back into it.
   */
  public void release() {
    this.removeMouseListener(this);

    if (getSelectionModel() != null) {
      getSelectionModel().removeListSelectionListener(this);
    }

    if (_workspace != null && _workspace.getDOM() != null) {
      _workspace.getDOM().getController().getErrorController().removeValidationChangeListener(this);
    }

    _validationError = null;
    _workspace = null;
    _editor = null;
  }

  public void mousePressed(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}

  /**
   * Single clicks refocus the error even when the selection does not change; double clicks have a
   * count of 2 and are ignored.
   */
  public void mouseClicked(MouseEvent e) {
    // Only mouse click once
    if (e.getClickCount() == 1) {
      focusError();
    }
  }

}
