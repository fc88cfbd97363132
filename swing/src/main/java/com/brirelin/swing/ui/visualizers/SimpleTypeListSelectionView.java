/*
 * Edits a list-typed model whose elements are simple values picked from a fixed set of candidates,
 * either a style enumeration or a code set. The view shows two lists: unassigned candidates on the
 * left and the model's own children on the right. The ">>" and "<<" buttons add or remove children
 * of the ListType and then call populateView, which rebuilds the left list and refreshes error
 * marking. In dialog mode the editor is a disabled text field that sums up the assigned values,
 * with an Edit button beside it. That button deep-clones the model and opens a modal dialog
 * holding the same two-list panel; Cancel or closing the window rebinds the clone, while OK just
 * drops it. Candidate codes and the model's list are cached in fields until setCodeSetValues or
 * release clears them.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.TableInfo;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class SimpleTypeListSelectionView extends AbstractSimpleTypeView implements ActionListener{

  /**
   * Holds display strings from _unassignedValues; the right-hand list instead holds the model's
   * SimpleType children, drawn by SimpleTypeListCellRenderer.
   */
  private JList _unassignedValuesList; 
  private JList _assignedValuesList;
  private JButton _moveFromLeftToRightButton;
  private JButton _moveFromRightToLeftButton;
  private JButton _editButton;
  
  private JButton _okButton;
  private JButton _cancelButton;
  private JPanel _dialogButtonPanel;
  private JPanel _listSelectionView;
  private JTextField _textField;
  private JScrollPane _scrollPaneRight;
  private JDialog _dialog;
  /**
   * Given to the left JList by setListData and refilled in place by calculateUnassignedValues, so
   * updateUI alone makes the list show new contents.
   */
  private Vector _unassignedValues;
  /**
   * The ListType's own child list cast to Vector and shared with the right JList, so adding or
   * removing children changes what that list shows.
   */
  private Vector _modelValues;
  /**
   * Deep clone taken in showDialog; commitDialog sets it to null and cancelDialog binds it back
   * into the model.
   */
  private Type _originalType;

  /**
   * Cached candidate display values from getCurrentCodes; null makes the next call compute them
   * again.
   */
  private Object[] _currentCodes;
  
  public SimpleTypeListSelectionView(Type type) {
    setModel(type); 
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#markError()
   */
  public void markError() {
    if (_editorComponent != null) {
      // Etched border drawn with the DOM's error colour as highlight and light gray as shadow;
      // resetError removes it by setting the border to null.
      Border border = BorderFactory.createEtchedBorder(this.getModel().getDOM().getErrorMarkingColor(), Color.lightGray);
      _editorComponent.setBorder(border);
    }
  }
  
  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#populateModel()
   */
  public void populateModel() {
  }

  /**
   * Every lookup of the style (code set, enumeration, read-only, colours) goes through this type,
   * so those callers need a model to be set.
   */
  private SimpleType getEditingType() {
    if (getModel() != null) {
      return (SimpleType)((ListType)getModel()).getEditingType();
    } else {
      return null;
    }
  }
  
  /**
   * Caches the list on the first call that finds it non-null; after that the same Vector is
   * returned without asking the model again.
   */
  private Vector getModelValues() {
    if (_modelValues == null && ((ListType)getModel()).getList() != null) {
      _modelValues = (Vector)((ListType)getModel()).getList();
    }
    
    return _modelValues;
  }
  
  /**
   * Values are the display strings selected in the left list. With a code set, each text is turned
   * back into its code id, so "Red" mapped to code "R" gives a new child with value "R". The child
   * is created by addNewChild before the lookup, so a text without an id leaves a child with no
   * value set.
   */
  private void setModelValues(Object[] values) {
    if (getModelValues() != null) {
      for (int i = 0; i < values.length; i++) {
        String value = (String)values[i];
        Type newValue = ((ListType)getModel()).addNewChild();
        if (newValue != null) {
          if (((AbstractType)getEditingType()).getXUIDefinition().getStyle().isUsingCodeSet()) {
            value = getCodeForText(value);
          }
          if (value != null) {
            ((SimpleType)newValue).setValue(value);       
      	  }
        }
      }
    }
  }

  /**
   * Values are SimpleType children selected in the right list; their validation errors are removed
   * before the child leaves the model.
   */
  private void removeModelValues(Object[] values) {
    if (getModelValues() != null) {
      for (int i = 0; i < values.length; i++) {
        SimpleType value = (SimpleType)values[i];
        if (value != null) {
          getDOM().getController().getErrorController().removeValidationError(value);
          ((ListType)getModel()).removeChild(value);
    	}
      }
    }
  }

  /**
   * Created lazily, so callers that go through this getter never see null;
   * calculateUnassignedValues reads the field directly.
   */
  private Vector getUnassignedValues() {
    if (_unassignedValues == null) {
      _unassignedValues = new Vector();
    }
    
    return _unassignedValues;
  }

  /**
   * Returns null when the style has no code set name or the text is null; otherwise it returns
   * what the code tables give for the editing type in the DOM's language.
   */
  private String getCodeForText(String text) {
    String id = null;

    String codeSetName = ((AbstractType)getEditingType()).getXUIDefinition().getStyle().getCodeSetName();
    if (codeSetName != null && text != null) {
      id = getDOM().getSchema().getCodeTables().getId(((ListType)getModel()).getEditingType(), codeSetName, text, getDOM().getLanguage());
    }
    
    return id;
  }

  /**
   * Inverse of getCodeForText, used to compare, show and join assigned codes as display text.
   */
  private String getTextForCode(String code) {
    String text = null;

    String codeSetName = ((AbstractType)getEditingType()).getXUIDefinition().getStyle().getCodeSetName();
    if (codeSetName != null && code != null) {
      text = getDOM().getSchema().getCodeTables().getText(((ListType)getModel()).getEditingType(), codeSetName, code, getDOM().getLanguage());
    }
    
    return text;
  }
  
  /**
   * Compares each candidate with every assigned value, so the work grows as candidates times
   * children. With a code set, each model code is turned into its text first, because candidates
   * hold display text. Example: candidates [A, B, C] and model [B] leave [A, C]. A null candidate
   * never matches and is added.
   */
  private void calculateUnassignedValues() {
    if (getCurrentCodes() != null) {
      if (getModelValues() != null) {
        String modelValue;
        // Cleared in place instead of replaced, since the left JList keeps a reference to this
        // Vector.
        _unassignedValues.clear();
        boolean assigned;
        for (int i = 0; i < getCurrentCodes().length; i++) {
          assigned = false;
          String currentCode = (String)getCurrentCodes()[i];
          if (currentCode != null) {
            for (int j = 0; j < getModelValues().size(); j++) {
              if (((SimpleType)getModelValues().get(j)) != null && ((SimpleType)getModelValues().get(j)).getValue() != null) {
                modelValue = ((SimpleType)getModelValues().get(j)).getValue();
                if (((AbstractType)getEditingType()).getXUIDefinition().getStyle().isUsingCodeSet()) {
                  modelValue = getTextForCode(modelValue);
                }
                if (modelValue != null && currentCode.equals(modelValue)) {
                  assigned = true;
                }
              }
            }
          }
          if (!assigned) {
            _unassignedValues.add(currentCode);
          }
        }
      }
      else {
        Object[] nodes = getUnassignedValues().toArray();
  	    Object[] currentCodes = getCurrentCodes();
      }
    }
  }
  
  /**
   * Joins the display texts of the simple children with ", ", skipping any code that has no text;
   * codes R and G with texts Red and Green give "Red, Green". Returns "" for no model or an empty
   * list.
   */
  private String getTranslatedModelValuesAsTableString() {
    String result = "";
    if (getModel() != null && getModel().isList()) {
      String code;
      String translatedValue;
      List list = ((ListType)getModel()).getList();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        Object nextObject = it.next();
        if (nextObject != null && ((Type)nextObject).isSimple()) {
        code = ((SimpleType)nextObject).getValue();
        translatedValue = getTextForCode(code);
        if (translatedValue != null) {
          if (result.length() > 0) {
            result += ", ";
          }
          result += translatedValue;
        }
      }
    }
    }
    return result;
  }
  
  
  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#populateView()
   */
  public void populateView() {
    // Order matters: the unassigned Vector is recomputed before updateUI so the left list repaints
    // the new contents.
    if (getEditingType() != null) {
      
      if (_unassignedValuesList != null && getUnassignedValues() != null) {
        calculateUnassignedValues();
        _unassignedValuesList.updateUI();
      }
      
      if (_assignedValuesList != null && getModelValues() != null) {
        _assignedValuesList.updateUI();
      }
      
      // The first child with validation errors sets the error border and ends the scan. The border
      // is cleared only when the list itself reports an empty error vector; a null vector leaves
      // the border as it is.
      if (this.getModel() != null && getModel().isList()) {
        boolean errorFound = false;
        
        List list = ((ListType)getModel()).getList();
        if (list != null) {
          for (Iterator it = ((ListType)getModel()).getList().iterator(); it.hasNext();) {
            Type currentObject = (Type)it.next();
            if (currentObject != null) {
              Vector errorsForType = this.getDOM().getController().getErrorController().getErrorsForType(currentObject);
              if (errorsForType != null && errorsForType.size() > 0) {
                errorFound = true;
                markError();
                break;
              }
            }
          }
        }
        
        if (!errorFound) {
          Vector errorsForType = this.getDOM().getController().getErrorController().getErrorsForType(this.getModel());
          if (errorsForType != null && errorsForType.size() <= 0) {
            resetError();
          }
        }
        
        
      }
    
    } 
    
    // The text field exists only in dialog mode, so the embedded two-list editor skips this step.
    if (_textField != null) {

      String value = "";
      // A code set gives the joined translated texts; otherwise the SimpleTypeList's own display
      // value is shown.
      if (((AbstractType)getEditingType()).getXUIDefinition().getStyle().isUsingCodeSet()) {
        value = getTranslatedModelValuesAsTableString();
      }
      else {
        value = ((SimpleTypeList)getModel()).getDisplayValue();
      }
      
      _textField.setText(value);
      _textField.setToolTipText(value);

      // Moves the caret to the start so a long summary shows its beginning rather than its end.
      _textField.setCaretPosition(0);
    }
  }

  /**
   * An enumeration takes precedence over a code set. Code set items are fetched for the list
   * model, not for the editing type. If neither applies, the result stays null and
   * calculateUnassignedValues leaves the left list unchanged.
   */
  private Object[] getCurrentCodes() {
    if (_currentCodes == null) {
      if (getEditingType() != null) {
        if (((AbstractType)getEditingType()).getXUIDefinition().getStyle().isEnumeration()) {
          _currentCodes = ((AbstractType)getEditingType()).getXUIDefinition().getStyle().getEnumeration();
        }
        else if (((AbstractType)getEditingType()).getXUIDefinition().getStyle().isUsingCodeSet()) {
          String codeName = ((AbstractType)getEditingType()).getXUIDefinition().getStyle().getCodeSetName();
          if (codeName != null && codeName.length() > 0) {
            _currentCodes = getDOM().getSchema().getCodeTables().getItems(getModel(), codeName, getDOM().getLanguage());
          }
        }
      }
      
      if (_currentCodes != null) {
        //filter invalid values depending on display style
        if (!((AbstractType)getEditingType()).getXUIDefinition().getStyle().isEnumerationAllowingInvalidCodes()) {
          Vector newCodes = new Vector();
          String code;
          for (int i = 0; i < _currentCodes.length; i++) {
            code = (String)_currentCodes[i];
            if (code != null && !CodeTables.isValueInvalid(code)) {
              newCodes.add(code);
            }
          }
          _currentCodes = newCodes.toArray();
        }
      }
    }
    return _currentCodes;
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#resetError()
   */
  public void resetError() {
    if (_editorComponent != null) {
      _editorComponent.setBorder(null);
    }
  
  }
  
  /**
   * Sets the label color.
   *
   */
  public void setLabelColor(Color color) {
    if (color != null && getLabel() != null) {
      getLabel().setForeground(color);
    }
  }

  /**
   * Sets the required.
   *
  */
  public void setRequired(boolean required) {
    // Colour priority: an explicit style background first, then the application- or
    // schema-required colour when required, else the optional colour. setBackground here colours
    // only the dialog-mode text field.
    if (getEditorField() != null) {  
      if (((AbstractType)getEditingType()).getXUIDefinition().getStyle().getBackgroundColor() != null) {
        this.setBackground(((AbstractType)getEditingType()).getXUIDefinition().getStyle().getBackgroundColor());
      }
      else if(required) {
        if(((AbstractType)getEditingType()).getXUIDefinition().getStyle().isApplicationRequired()) {
          this.setBackground(getModel().getDOM().getApplicationFieldColor());
        }
        else {
          this.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
        }
        
      } else {
        this.setBackground(getModel().getDOM().getOptionalFieldColor());
      }
    }
  }

  /**
   * Sets the application required.
   *
   */
  public void setApplicationRequired(boolean applicationRequired) {
    
    ((AbstractType)getEditingType()).setApplicationRequired(applicationRequired);
    // When the application flag is cleared, a list that is required by its own type keeps the
    // required colour.
    if(!applicationRequired){
      applicationRequired = ((AbstractType)getEditingType()).isRequired();
  }
    
    setRequired(applicationRequired);
  }

  /**
   * Show / hide label.
   *
   */
  public void showLabel(boolean show) {
    if (getLabelPanel() != null) {
      this.getLabelPanel().setVisible(show);
    }
  }

  private void cancelDialog()
  {
    // Hides first; the modal showDialog call returns once the dialog is hidden.
    _dialog.setVisible(false);
    if (_originalType != null) {
      // Moves made while the dialog was open went straight into the model, so undoing them means
      // binding the clone taken in showDialog.
      getModel().bind(_originalType);
    }
    // Repopulates so both lists and the summary text show the restored values.
    populateView();
  }
  
  /**
   * Changes are already in the model from the move buttons, so OK only hides the dialog and drops
   * the clone.
   */
  private void commitDialog()
  {
    _dialog.setVisible(false);
    _originalType = null;
  }
  
  /**
   * Built once and reused. The owner window must be a Frame or a Dialog, because anything that is
   * not a Frame is cast to Dialog.
   */
  private JDialog getDialog() {
    if (_dialog == null) {
      Component parent = this.getEditor().getWindow();

      if (getEditor().getWindow() instanceof Frame) {
        _dialog = new JDialog((Frame)parent, true);
      }
      else {
        _dialog = new JDialog((Dialog)parent, true);
      }
      BorderLayout layout = new BorderLayout();
      _dialog.getContentPane().setLayout(layout);
  
      _dialog.addWindowListener(new WindowListener(){
        public void windowActivated(WindowEvent arg0) {}

        public void windowClosed(WindowEvent arg0) {}

        // Closing the window from its title bar counts as Cancel and restores the clone.
        public void windowClosing(WindowEvent arg0) {
          cancelDialog();
        }

        public void windowDeactivated(WindowEvent arg0) {}
    
        public void windowDeiconified(WindowEvent arg0) {}

        public void windowIconified(WindowEvent arg0) {}
       
        public void windowOpened(WindowEvent arg0) {}});
      
    
      _okButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_ok", "Ok"));
      _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_cancel", "Cancel"));
      
    
      _okButton.addActionListener(this);
      _cancelButton.addActionListener(this);
    
      _dialogButtonPanel = new JPanel(new BorderLayout());
      _dialogButtonPanel.setName("dialogButtonPanel");
      _dialogButtonPanel.setBorder(BorderFactory.createEtchedBorder());
      // Button placement comes from the style's TableInfo; both alignment strings are
      // dereferenced, so they are expected to be set.
      String okButtonAlignment = ((AbstractXUIElement)this.getModel().getXUIDefinition().getStyle()).getTableInfo().getOkButtonAlignment();
      String cancelButtonAlignment = ((AbstractXUIElement)this.getModel().getXUIDefinition().getStyle()).getTableInfo().getCancelButtonAlignment();
 
      
      if(okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
        JPanel buttonBoxPanel = new JPanel();
        buttonBoxPanel.setName("buttonBoxPanel");
        buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
        // A sequence position of 0 puts OK before Cancel in the shared box; any other value puts
        // Cancel first.
        if(((AbstractXUIElement)this.getModel().getXUIDefinition().getStyle()).getTableInfo().getOkButtonSeqPos() == 0) {
          buttonBoxPanel.add(_okButton);
          buttonBoxPanel.add(_cancelButton);
        }
        else {
          buttonBoxPanel.add(_cancelButton);
          buttonBoxPanel.add(_okButton);
        }
        // The shared box goes west for "left", east for "right", and to the centre for any other
        // value, compared case-insensitively.
        if(okButtonAlignment.equalsIgnoreCase("left")) {
          _dialogButtonPanel.add(buttonBoxPanel, BorderLayout.WEST);
        }
        else if(okButtonAlignment.equalsIgnoreCase("right")) {
          _dialogButtonPanel.add(buttonBoxPanel, BorderLayout.EAST);
        }
        else {
          _dialogButtonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
        }
      }
      else {
        // With different alignments each button goes to its own place: "left" west, "right" east,
        // any other value centre.
        _dialogButtonPanel.add(_okButton, okButtonAlignment.equalsIgnoreCase("left") ? BorderLayout.WEST : (okButtonAlignment.equalsIgnoreCase("right") ? BorderLayout.EAST : BorderLayout.CENTER));
        _dialogButtonPanel.add(_cancelButton, cancelButtonAlignment.equalsIgnoreCase("left") ? BorderLayout.WEST : (cancelButtonAlignment.equalsIgnoreCase("right") ? BorderLayout.EAST : BorderLayout.CENTER));
      }
    
      // The two-list panel is built in dialog mode, with 20px margins and wider minimum list
      // columns.
      _dialog.getContentPane().add(createListSelectionView(true), BorderLayout.CENTER);
      _dialog.getContentPane().add(_dialogButtonPanel, BorderLayout.SOUTH);
      
      TableInfo tableInfo = ((AbstractXUIElement)this.getModel().getXUIDefinition().getStyle()).getTableInfo();
      
      if(tableInfo != null) {
        int dialogWidth2;
        int dialogHeigth2;
        
        Dimension size = tableInfo.getDialogSize();
        Point location = tableInfo.getDialogLocation();
        
        // A configured size is used only if both width and height are non-negative; otherwise the
        // default is 600 by 247.
        if(size != null && size.width > -1 && size.height > -1) {
          this._dialog.setSize(size.width, size.height);
        }
        else {
          this._dialog.setSize(600, 247);
        } 
        
        dialogWidth2 = (this.createListSelectionView(true).getSize().width) + 20;
        dialogHeigth2 = (this.createListSelectionView(true).getSize().height) + 40;
              
        
        int locationX2 = 0;
        int locationY2 = 0;
        
        //center on the parent window unless a location relative to it is configured
        if(location.x == 0 && location.y == 0) {
          Rectangle parentBounds = parent.getBounds();
          // getDialog() returns the _dialog already assigned above, so this call does not build a
          // second dialog.
          locationX2 = parentBounds.x + (parentBounds.width - this.getDialog().getSize().width) / 2;
          locationY2 = parentBounds.y + (parentBounds.height - this.getDialog().getSize().height) / 2;
        }
        else {
          Rectangle parentBounds = parent.getBounds();            
          // A non-zero configured location is an offset from the parent's top-left corner.
          locationX2 = (int)parentBounds.getX() + location.x;
          locationY2 = (int)parentBounds.getY() + location.y;
        }
        this._dialog.setLocation(locationX2,locationY2);
      }
            
      // A read-only style disables only the move buttons; OK and Cancel stay usable.
      boolean isEditable = !((AbstractType)getEditingType()).getXUIDefinition().getStyle().isReadOnly();
      if (_moveFromLeftToRightButton != null ) {
        _moveFromLeftToRightButton.setEnabled(isEditable);
      }
      if (_moveFromRightToLeftButton != null) {
        _moveFromRightToLeftButton.setEnabled(isEditable);
      }
      
      // The style's dialog label is the title when set; otherwise the view's label text is used.
      String dialogTitle = getModel().getXUIDefinition().getStyle().getDialogLabel();
      if (dialogTitle == null) {
        dialogTitle = getLabelText();
      }
      getDialog().setTitle(dialogTitle);
      
      // Fills both lists and the error state before the dialog is first shown.
      populateView();
    }
    
    return _dialog;    
  }
  
  /**
   * Built once; later calls return the cached panel directly rather than the scroll pane that the
   * first call returns.
   */
  private JComponent createListSelectionView(boolean dialogMode) {
    if (_listSelectionView != null) {
      return _listSelectionView;
    }
    else {
      // the view consists of an inner FormLayout panel with the unassigned
      // list on the left, the move buttons in the middle and the assigned
      // list on the right; in dialog mode it is embedded in an outer
      // FormLayout panel that adds a margin around it
      
      //holds all sub parts
      _listSelectionView = new JPanel();
      _listSelectionView.setName("listSelectionView");
      _listSelectionView.setBorder(BorderFactory.createEtchedBorder());
      _listSelectionView.setFocusable(false);

      //column and row specification for inner panel
      String listSelectionViewColumnSpec = "50px:g(0.4),10px,50px,10px,50px:g(0.4)"; 
      String listSelectionViewRowSpec = "93px";
      
      // Dialog mode raises the list minimums to 100px and lets the single row grow to fill the
      // dialog's height.
      String listSelectionViewDialogColumnSpec = "100px:g(0.4),10px,50px,10px,100px:g(0.4)";
      String listSelectionViewDialogRowSpec = "100px:g(100)";
      
      if (dialogMode) {
          // Outer 3x3 grid with 20px margins on each side; the inner panel goes in the centre cell
          // "2,2".
          _listSelectionView.setLayout(new FormLayout("20px,p:g,20px", "20px,p:g,20px"));

          listSelectionViewColumnSpec = listSelectionViewDialogColumnSpec;
          listSelectionViewRowSpec = listSelectionViewDialogRowSpec;
      }      
      
      FormLayout listSelectionViewLayout = new FormLayout(listSelectionViewColumnSpec, listSelectionViewRowSpec);
      
      //the separate panel which has to be embedded onto the other one
      //inner panel is placed at listSelectionView
      JPanel listSelectionPanel = new JPanel(listSelectionViewLayout);
      listSelectionPanel.setName("innerPanel");

      // left side starts here
       
      //unassigned values list
      _unassignedValuesList = new JList();
      _unassignedValuesList.addFocusListener(this);
      // Embedded, the left list is the first focus target; in dialog mode createEditorComponent
      // makes the Edit button the first focus target instead.
      if (!dialogMode) {
        setFirstFocusableComponent(_unassignedValuesList);
      }
      if (getUnassignedValues() != null) {
        _unassignedValuesList.setListData(getUnassignedValues());
      }
      JScrollPane scrollPaneLeft = new JScrollPane(_unassignedValuesList);

      scrollPaneLeft.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      
      //remove focus from the scroll pane
      scrollPaneLeft.setFocusable(false);
      scrollPaneLeft.getViewport().setFocusable(false);
      scrollPaneLeft.getHorizontalScrollBar().setFocusable(false);
      scrollPaneLeft.getVerticalScrollBar().setFocusable(false);
      
      //  unassigned_panel      
      JPanel unassignedPanel = new JPanel(new BorderLayout());
      unassignedPanel.setName("unassignedPanel");
      unassignedPanel.add(new JLabel(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "label_unassigned", "Unassigned")), BorderLayout.NORTH);
      unassignedPanel.add(scrollPaneLeft, BorderLayout.CENTER);

      // left side ends here, begin of middle part
      
      _moveFromLeftToRightButton = new JButton(">>");
      _moveFromRightToLeftButton = new JButton("<<");

      _moveFromLeftToRightButton.addFocusListener(this);
      _moveFromRightToLeftButton.addFocusListener(this);
      
      _moveFromLeftToRightButton.addActionListener(this);
      _moveFromRightToLeftButton.addActionListener(this);

      // The two move buttons sit in preferred-size rows 2 and 4, with three equally growing gaps
      // around them that centre the pair vertically.
      FormLayout buttonHolderPanelLayout = new FormLayout(
          "fill:default:grow", 
          "0:g(0.2),p,0:g(0.2),p,0:g(0.2)");

      JPanel buttonHolderPanel = new JPanel(buttonHolderPanelLayout);
      buttonHolderPanel.setName("innerButtonPanel");

      buttonHolderPanel.add(this._moveFromLeftToRightButton, "1,2");
      buttonHolderPanel.add(this._moveFromRightToLeftButton, "1,4");
      
      buttonHolderPanel.setFocusable(false);

      JPanel buttonPanel = new JPanel(new BorderLayout());
      buttonPanel.setName("buttonHolderPanel");
      // A blank label fills the NORTH slot, the same slot where each list panel carries its
      // heading.
      buttonPanel.add(new JLabel(" "), BorderLayout.NORTH);
      buttonPanel.add(buttonHolderPanel, BorderLayout.CENTER);      

      // middle part ends here, right side starts here
 
      _assignedValuesList = new JList();
      _assignedValuesList.addFocusListener(this);
      // The assigned list holds SimpleType children, so the renderer turns their codes into
      // display text.
      SimpleTypeListCellRenderer renderer = new SimpleTypeListCellRenderer(this);
      _assignedValuesList.setCellRenderer(renderer);
      if (getModelValues() != null) {
        _assignedValuesList.setListData(getModelValues());
      }
      JScrollPane scrollPaneRight = new JScrollPane(_assignedValuesList);
      
      scrollPaneRight.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      //remove focus from the scroll pane
      scrollPaneRight.setFocusable(false);
      scrollPaneRight.getViewport().setFocusable(false);
      scrollPaneRight.getHorizontalScrollBar().setFocusable(false);
      scrollPaneRight.getVerticalScrollBar().setFocusable(false);
      
      //  assigned_panel
      JPanel assignedPanel = new JPanel(new BorderLayout());
      assignedPanel.setName("assignedPanel");
      assignedPanel.add(new JLabel(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "label_assigned", "Assigned")), BorderLayout.NORTH);
      assignedPanel.add(scrollPaneRight, BorderLayout.CENTER);

      // right side ends here, add all panels to the parent now
     
      listSelectionPanel.add(unassignedPanel, "1,1");
      listSelectionPanel.add(buttonPanel, "3,1");
      listSelectionPanel.add(assignedPanel, "5,1");
      
 

      listSelectionPanel.setFocusable(false);

      if (dialogMode) {
          _listSelectionView.add(listSelectionPanel, "2,2");
      }
      else {
          // Embedded mode has no margin panel, so the inner FormLayout panel itself becomes the
          // cached view.
          _listSelectionView = listSelectionPanel;
      }
      _listSelectionView.setBorder(null);
        
      // Wrapped in a borderless, unfocusable scroll pane so a small editor area can still reach
      // the whole panel.
      JScrollPane scrollPane = new JScrollPane(_listSelectionView);
      scrollPane.setBorder(null);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setFocusable(false);
      scrollPane.getViewport().setFocusable(false);
      scrollPane.getViewport().setBorder(null);
      scrollPane.getHorizontalScrollBar().setFocusable(false);
      scrollPane.getVerticalScrollBar().setFocusable(false);
        
        
      return scrollPane;
    }
  }

  /**
   * Checks if the list is displayed in dialog mode.
   */
  private boolean isListInDialogMode() {
    boolean res = false;

    if (getModel() != null && getModel().isList()) {
      res = getModel().getXUIDefinition().getStyle().isDialogMode();
    }

    return res;
  }
  
  protected JComponent createEditorComponent() {
    if (isListInDialogMode()) {
      // One row of the default component height: a growing column for the summary text and a fixed
      // 85px column for the Edit button.
      FormLayout fl = new FormLayout("fill:default:grow,85px", this.getStringDefaultComponentHeight());
      this._editorComponent = new JPanel(fl);
      this._editorComponent.setName("editorComponent");

      this._textField = new JTextField();
      // The text field is disabled and unfocusable, so the Edit button is the only way to change
      // the values here.
      _textField.setEnabled(false);
      _textField.setColumns(1);
      _textField.setFocusable(false);
      this._editorField = _textField;

      this._editButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_edit", "Edit"));
      this._editButton.addActionListener(this);
      this._editButton.addFocusListener(this);
      setFirstFocusableComponent(this._editButton);

      this._editorComponent.add(this._textField, "1,1");
      this._editorComponent.add(this._editButton, "2,1");
      
    }
    else {
      // Without dialog mode, the two-list panel is placed directly in the form.
      _editorComponent = createListSelectionView(false);
    }

    return this._editorComponent;
  }
  
  public void actionPerformed(ActionEvent e) {
    
    // getSelectedIndex is -1 when nothing is selected, which passes this guard; getSelectedValues
    // is then empty and nothing is added.
    if (e.getSource() == this._moveFromLeftToRightButton && getUnassignedValues() != null && getUnassignedValues().size() > 0 && this._unassignedValuesList.getSelectedIndex() < getUnassignedValues().size()) {
      //corrects selection if several objects were selected
      if (this._unassignedValuesList.getMaxSelectionIndex() >= getUnassignedValues().size()) {
        this._unassignedValuesList.setSelectionInterval(this._unassignedValuesList.getMinSelectionIndex(), getUnassignedValues().size()-1);
      }
      // Every move goes through the model and populateView, which rebuilds the left list from
      // candidates minus assigned values.
      setModelValues(this._unassignedValuesList.getSelectedValues());
      populateView();
    }
    else if (e.getSource() == this._moveFromRightToLeftButton && getModelValues() != null && getModelValues().size() > 0 && this._assignedValuesList.getMinSelectionIndex() < getModelValues().size()) {
      //corrects selection if several objects were selected
      if (this._assignedValuesList.getMaxSelectionIndex() >= getModelValues().size()) {
        this._assignedValuesList.setSelectionInterval(this._assignedValuesList.getMinSelectionIndex(), getModelValues().size()-1);
      }
      removeModelValues(this._assignedValuesList.getSelectedValues());
      populateView();
    }
    else if(e.getSource() == _editButton) {
      showDialog(true);
    }
    else if(e.getSource() == _cancelButton) {
      cancelDialog();
    }
    else if(e.getSource() == _okButton) {
      commitDialog();  
    }
    
  }
  
  private void showDialog(boolean show) {
    //store original type for restoring
    try {
      // Deep-cloned before showing so Cancel can restore the model. If cloning fails, only a
      // warning is logged and _originalType keeps its earlier value.
      _originalType = getModel().deepClone(getDOM(), true, true);
    }catch(CloneNotSupportedException e) {
      LogRegistry.getInstance().warn(this.getClass(), "unable to clone type from: " + getModel().getXPathLocation());
      
    }
    
    // The dialog is modal, so showing it blocks here until OK, Cancel or close hides it.
    getDialog().setVisible(show);
  }  
  
  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#setChoosenKeyValue(java.lang.String, java.lang.String)
   */
  public void setChoosenKeyValue(String key, String value) {
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#setChoosenKeyContextValue(java.lang.String, java.lang.String)
   */
  public void setChoosenKeyContextValue(String key, String value) {
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#release()
   */
  public void release() {
    // Removes this view as focus listener from every component it registered with, then drops all
    // references so the lists, dialog and caches can be collected.
    if (_unassignedValuesList != null) {
      _unassignedValuesList.removeFocusListener(this);
    }
    if (_assignedValuesList != null) {
      _assignedValuesList.removeFocusListener(this);
    }
    
    if (_moveFromLeftToRightButton != null) {
      _moveFromLeftToRightButton.removeFocusListener(this);
    }
    if (_moveFromRightToLeftButton != null) {
      _moveFromRightToLeftButton.removeFocusListener(this);
    }
    if (_editButton != null) {
      _editButton.removeFocusListener(this);
    }

    _unassignedValuesList = null; 
    _assignedValuesList = null;
    
    _moveFromLeftToRightButton = null;
    _moveFromRightToLeftButton = null;
    
    _editButton = null;
  
    _okButton = null;
    _cancelButton = null;
    _dialogButtonPanel = null;
  
    _textField = null;
    if (_dialog != null) {
      // Disposing releases the dialog's native window resources; the next getDialog call would
      // build a new one.
      _dialog.dispose();
    }
    _dialog = null;
    _unassignedValues = null;
    _modelValues = null;
    _originalType = null;

    _currentCodes = null;
    _listSelectionView = null;
    _scrollPaneRight = null;
  }
  
  /**
   * Only the dialog-mode summary field takes colours; in embedded mode these calls do nothing.
   */
  public void setBackground(Color color) {
    if (color != null && _textField != null) {
      _textField.setBackground(color);
    }
  }

  public void setForeground(Color color) {
    if (color != null && _textField != null) {
    _textField.setForeground(color);
    }
  }
  
  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#setEnabled(boolean)
   */
  public void setEnabled(boolean enabled) {
    // The Edit button follows the enabled state too, since in dialog mode it is the only active
    // control.
    super.setEnabled(enabled);
    if (_editButton != null) {
      _editButton.setEnabled(enabled);
    }
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#getText()
   */
  public String getText() {
    // No single text value exists for a list, so this returns null.
    return null;
  }

  /* (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractView#setCodeSetValues(java.lang.String, java.lang.String, java.lang.String[], java.lang.String)
   */
  public void setCodeSetValues(String codeName, String id, String[] texts, String codeLang) {
    ((ListType)getModel()).getEditingType().setCodeSetValues(codeName, id, texts, codeLang);
    _currentCodes = null;
    populateView();
  }

  /**
   * Displays each SimpleType child as its translated text, or as its raw code when no code set is
   * used. A blank " " stands in for a null code or a missing translation, which keeps the cell
   * from collapsing. Any other value keeps the default rendering.
   */
  static class SimpleTypeListCellRenderer extends DefaultListCellRenderer {

  /**
   * Gives access to the view's editing type and code lookup.
   */
  private final SimpleTypeListSelectionView view;
  
  SimpleTypeListCellRenderer(SimpleTypeListSelectionView view) {
    super();
    this.view = view;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    JLabel label = (JLabel)result;
    
    // The instanceof check already excludes null, so non-SimpleType values fall through with the
    // label set by the default renderer.
    if (value != null && value instanceof SimpleType) {
      
      String code = ((SimpleType)value).getValue();
      String text = " ";
      if (code != null) {
        if (((AbstractType)view.getEditingType()).getXUIDefinition().getStyle().isUsingCodeSet()) {
          String modelValue = view.getTextForCode(code);
          if (modelValue != null) {
            text = modelValue;
          }
        }
        else {
          text = code;
        }
      }
      label.setText(text);
    }

    return label;
  }
}

}
