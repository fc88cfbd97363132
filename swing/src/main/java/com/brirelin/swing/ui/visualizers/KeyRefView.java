/*
 * Edits a simple value that refers to a keyed entry elsewhere in the document, offering those
 * entries in a combo box and writing the chosen entry's key field values into the model.
 * Candidates come from the key selector: either the items of a list, or a named field of each item
 * of the selector's parent list, optionally filtered by a condition formula. The New and Details
 * buttons open one shared modal dialog showing the chosen entry. OK keeps the edits; Cancel,
 * Escape and closing the window restore the state kept in the shared original-type field and
 * adding-new flag. populateModel copies the selection into the model and populateView does the
 * reverse, detaching this view as action listener while it selects, so that writing and reading do
 * not trigger each other.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.Key;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listens to its own buttons and combo box, to DOM changes that alter the candidate list, to
 * property changes of the referenced key field, and to the combo popup opening so the choices can
 * be rebuilt.
 */
public class KeyRefView extends AbstractSimpleTypeView implements ActionListener, DOMChangeListener, PropertyChangeListener, PopupMenuListener {
  
  /**
   * Candidate list behind the combo: index 0 always holds an EmptyType placeholder meaning "no
   * reference", followed by the filtered entries. It is rebuilt by updateContextComboBox.
   */
  private Vector _choiceList;
  /**
   * Entry currently chosen in the combo or just created by New. populateModel reads the key values
   * from it, and the dialog shows it.
   */
  private Type _choosenRefType;
  private Type _referencedKeyFieldType;
  private Type _currentContextListItemType;
  private Type _xuiDefinedContextType;
  /**
   * Cancel snapshot. For New it holds the previously chosen entry. For Details it holds a deep
   * clone of the entry taken before editing. Commit sets it back to null.
   */
  private Type _originalType;
  
  private Key _keyContext;
  /**
   * Built lazily by getConditionFormulaExpression and reused for every candidate by resetting its
   * source.
   */
  private FormulaExpression _conditionFE;
  
  private int _referenceID = 0;
  
  /**
   * True from a New press until commit or cancel; it tells cancelDialog to remove the added entry
   * instead of rebinding a clone.
   */
  private boolean _isAddingNewType = false;
      
  private JComponent _choosenRefView;
  private JAXJComboBox _contextComboBox;
  private JTextField _refTextField;
  private JAXJButton _newRefTypeButton;
  private JButton _detailsRefTypeButton;
  private JButton _okButton;
  private JButton _cancelButton;
  private JButton _overViewButton;
  private JPanel _buttonPanel;
  private JComponent _keyRefPanel;
  private JDialog _dialog;
  private JScrollPane _scrollPane;
  
  /**
   * Combo border captured before any error marking, so resetError can put it back.
   */
  private Border _originalBorder;
  
  private static final String NEW_ICON = "com/brirelin/core/images/files/new_16x16.gif";
  private static final String DETAILS_ICON = "com/brirelin/core/images/files/edit_16x16.gif";
  private static final String BACKLINK_ICON = "com/brirelin/core/images/files/showList_16x16.gif";
  
  /**
   * Only stores the model; the Swing components are created later through createEditorComponent.
   */
  public KeyRefView(Type model) {
    setModel(model);
  }
  
  /**
   * These three style flags decide both which buttons are added to the panel and whether their
   * layout columns get a width.
   */
  private boolean isShowingNewButton() {
    return (getModel().getXUIDefinition().getStyle().isKeyRefShowingNewButton());
  }
  
  private boolean isShowingDetailsButton() {
    return (getModel().getXUIDefinition().getStyle().isKeyRefShowingDetailsButton());
  }
  
  private boolean isShowingBackLinkButton() {
    return (getModel().getXUIDefinition().getStyle().isKeyRefShowingBackLinkButton());
  }
  
  /**
   * The dialog is hidden first, then the state is undone in one of two ways. After New, the added
   * entry is removed from the selector list and a DOM_REMOVE_NODE is fired, but only when the
   * selector itself is a list; then the previous choice is reselected. After Details, the edited
   * entry is bound back to its pre-edit clone. Both paths then reselect and write the model again.
   */
  private void cancelDialog() {
    _dialog.setVisible(false);
    
    if (_isAddingNewType && (getChoosenRefType() != null)) {
      if ((getKeySelectorType() != null) && (getKeySelectorType().isList())) {
        ((ListType) getKeySelectorType()).getList().remove(getChoosenRefType());
        getKeySelectorType().getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(getChoosenRefType()));
      }
      
      // Restoring from _originalType puts back the choice made before New; if nothing was chosen
      // then, it is null and setSelectedType falls back to the placeholder.
      setChoosenRefType(_originalType);
      setSelectedType(getChoosenRefType());
      populateModel();
      
      _isAddingNewType = false;
    }
    else {
      getChoosenRefType().bind(_originalType);
      setSelectedType(getChoosenRefType());
      populateModel();
    }
  }
  
  private void commitDialog() {
    _dialog.setVisible(false);
    
    // The edit budget lives on the selector list's editing type, or on the parent list's when the
    // selector is a field. Either a list or a parent list exists whenever the combo was built,
    // which is the only way this dialog can be opened.
    Type tempEditingType = getKeySelectorType().isList() ? ((ListType) getKeySelectorType()).getEditingType() : getKeySelectorType().getParentList().getEditingType();
      
    if (tempEditingType != null) {
      Integer editSteps = (Integer) tempEditingType.getClientProperty("editSteps");
      
      // Each OK spends one edit step. For example, editSteps 2 becomes 1 and then 0, after which
      // showSelection opens the entry disabled. A missing or zero value is left unchanged.
      if ((editSteps != null) && (editSteps.intValue() > 0)) {
        tempEditingType.putClientProperty("editSteps", new Integer(editSteps.intValue() - 1));
      }
    }

    // Clearing both fields ends the New or Details session, so a later cancel cannot undo edits
    // that were already accepted.
    _originalType = null;
    _isAddingNewType = false;
  }
  
  /**
   * Only acts for a real entry, not the placeholder. First it walks up from the model, hiding the
   * edit dialog of each dialog-mode ancestor list that has a selection. Then it selects the chosen
   * entry in the editor tree. If the entry has no tree node, it selects the node of the entry's
   * visible tree parent and asks the entry's list view to select the entry.
   */
  private void jumpToKeyType() {
    if ((getChoosenRefType() != null) && (!getChoosenRefType().isEmpty())) {
      Type tempParent = getModel();
      Type lastModelToCheck = getModel().getRepresentedTreeNodeParent();
      
      while (tempParent != null) {
        tempParent = tempParent.getParent();
        
        if ((tempParent != null) && (tempParent.isList() && tempParent.getXUIDefinition().getStyle().isDialogMode())) {
          AbstractListTypeView tempListTypeView = (AbstractListTypeView) TypeVisualizerFactory.getInstance().getVisualizer(tempParent);
          
          if ((tempListTypeView != null) && (tempListTypeView.getSelectedType() != null)) {
            Dialog tempDialog = tempListTypeView.getEditDialog(tempListTypeView.getSelectedType());
            
            if (tempDialog != null) {
              tempDialog.hide();
            }
          }
        }
        
        // The walk stops after the model's represented tree node parent has been handled; if that
        // parent is never met, the walk continues to the root, where getParent yields null.
        if (lastModelToCheck == tempParent) {
          tempParent = null;
        }
      }
      
      // Without a tree model nothing is selected, although the dialogs above have already been
      // hidden.
      if (getEditor().getTreeModel() != null) {
        TreeNode tempNode = getEditor().getTreeModel().getNode(getChoosenRefType());
        
        if (tempNode == null) {
          // either the node is invisible or there is no node for it return tree node for the parent
          // try to find the parent node
          
          if (getChoosenRefType().getRepresentedTreeNodeParent() != null) {
            Type tempType = getChoosenRefType().getRepresentedTreeNodeParent();
            
            // An invisible tree parent is skipped, but the list view below is still asked to
            // select the entry.
            if (tempType.getXUIDefinition().getStyle().isVisible()) {
              TreeNode tempParentNode = getEditor().getTreeModel().getNode(tempType);
              
              getEditor().selectNode(tempParentNode);
            }
          }
          
          ListType tempListType = getChoosenRefType().getParentList();
          
          if (tempListType != null) {
            Visualizer tempView = TypeVisualizerFactory.getInstance().getVisualizer(tempListType);
          
            if ((tempView != null) && (tempView instanceof AbstractListTypeView)) {
              ((AbstractListTypeView) tempView).selectType(getChoosenRefType());
            }
          }
          
        }
        else {
          getEditor().selectNode(tempNode);
        }
      }
    }
  }
  
  /**
   * Source of candidates: when it is a list, its items are offered; otherwise its name is looked
   * up as a child in each item of its parent list.
   */
  private Type getKeySelectorType() {
    return(((SimpleType) getModel()).getKeySelectorType());
  }
  
  private Type getKeyRefSelectorType() {
    return(((SimpleType) getModel()).getKeyRefSelectorType());
  }
  
  private Key getKeyContext() {
    return(((SimpleType) getModel()).getKeyContext());
  }
  
  /**
   * True when the model's grandparent is a list edited in dialog mode, that is, when the model is
   * a field of an entry being edited in such a list.
   */
  private boolean isInDialogMode() {
    if ((getModel().getParent() != null) && (getModel().getParent().getParent() != null) &&
        (getModel().getParent().getParent().isList() &&
         (getModel().getParent().getParent().getXUIDefinition().getStyle().isDialogMode())))
    {
      return(true);
    }
    else {
      return(false);
    }
  }
  
  private Type getChoosenRefType() {
    return(_choosenRefType);
  }
  
  private void setChoosenRefType(Type newRefType) {
    _choosenRefType = newRefType;
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _okButton) {
      commitDialog();
	    
    }
    else if (e.getSource() == _cancelButton) {
      cancelDialog();
      
    } 
    else if (e.getSource() == _newRefTypeButton) {
      // The previous choice must be read before addNewReference replaces it, otherwise cancel
      // would have nothing to restore. The new entry is then selected, its key written to the
      // model, and the blocking modal dialog opened.
      _isAddingNewType = true;
      
      _originalType = getChoosenRefType();
      
      addNewReference();
      setSelectedType(getChoosenRefType());
      populateModel();
      
      showSelection(getChoosenRefType());
      
    } 
    else if (e.getSource() == _detailsRefTypeButton) {
      // The placeholder reports isEmpty, so Details does nothing until a real entry is chosen. The
      // deep clone is taken before the dialog opens so that Cancel can bind the edits away.
      if (getChoosenRefType() != null && !getChoosenRefType().isEmpty()) {
        cacheOriginalType(getChoosenRefType());
        
        showSelection(getChoosenRefType());
      }
      
    }
    else if (e.getSource() == _overViewButton) {
      jumpToKeyType();
	  }
	  else if ((e.getSource() == _contextComboBox) && (_contextComboBox.getSelectedItem() instanceof Type)) {
	    if (getChoosenRefType() != _contextComboBox.getSelectedItem()) {
	      setChoosenRefType((Type) _contextComboBox.getSelectedItem());
	      populateModel();
	    }
	  }
  } 
  
  private void addNewReference() {
    _choosenRefType = ((SimpleType) getModel()).addNewReference();
  }
  
  /**
   * The colour is chosen in this order: an explicit style background first, then the application
   * or schema required colour for required fields, otherwise the optional colour. It has no effect
   * in text-field mode.
   */
  public void setRequired(boolean required) {
    if (_contextComboBox != null) {
      if (getModel().getXUIDefinition().getStyle().getBackgroundColor() != null) {
        _contextComboBox.setBackground(getModel().getXUIDefinition().getStyle().getBackgroundColor());
      }
      else if (required) {
        if (getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
          _contextComboBox.setBackground(getModel().getDOM().getApplicationFieldColor());
        } 
        else {
          _contextComboBox.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
        }
      } 
      else {
        _contextComboBox.setBackground(getModel().getDOM().getOptionalFieldColor());
      }
    }
  }
  
  /**
   * The candidate list is always rebuilt from scratch with the placeholder first. Each list item
   * is kept only if the condition formula, evaluated with that item as its source, is true. In
   * field mode the item is replaced by its child named like the selector, and it is dropped if
   * that child is missing or not serializable. For example, items A, B, C where B fails the
   * condition give [placeholder, A, C].
   */
  private void updateContextComboBox() {
    _choiceList = new Vector();
    _choiceList.add(new EmptyType(getModel().getSchemaElement(), getDOM()));
    
    boolean selectListItems = true;
    
    if (getKeySelectorType() != null) {
      List tempList = null;
      
      if (getKeySelectorType().isList()) {
        tempList = ((ListType) getKeySelectorType()).getList();
      }
      else {
        if (getKeySelectorType().getParentList() != null) {
          tempList = getKeySelectorType().getParentList().getList();
        }
        // the key selector is a field of the list entries
        selectListItems = false;
      }
      
      if ((tempList != null) && (tempList.size() > 0)) {
        Type tempType;
        
    		for (int i = 0; i < tempList.size(); i++) {
    		  tempType = (Type) tempList.get(i);
    			
          if (tempType != null) {
            boolean addMe = true;
            
            // The condition is evaluated against the whole list item before any substitution by
            // its field, so formulas are written in terms of the entry.
            if (getConditionFormulaExpression() != null) {
              getConditionFormulaExpression().setSource(tempType);
    
              try {
                addMe = getConditionFormulaExpression().isTrue();
              } catch (FormulaException e) {
                LogRegistry.getInstance().error(getClass(), e.toString());
              }
            }
    
            if (!selectListItems) {
              Type tempFieldType = tempType.getChild(getKeySelectorType().getName());
      
              if ((tempFieldType != null) && (tempFieldType.isSerializable())) {
                tempType = tempFieldType;
              }
              else {
                addMe = false;
              }
            }
      
            if (addMe) {
              _choiceList.add(tempType);
            }
          }
        }
	    }
	    else {
	      // With no items, or in field mode with no parent list, the chosen reference is cleared
	      // and only the placeholder is left.
	      setChoosenRefType(null);
	    }
    }

    // A fresh DefaultComboBoxModel built from a non-empty vector selects its first item, the
    // placeholder, so callers reselect the chosen entry afterwards.
    setChoices(_choiceList);
  }
  
  /**
   * Null selects the placeholder at index 0. For an uneditable combo, JComboBox ignores an item
   * that is not in its model and keeps the current selection.
   */
  private void setSelectedType(Type refType) {
    if (refType != null) {
      _contextComboBox.setSelectedItem(refType);
    }
    else {
      _contextComboBox.setSelectedIndex(0);
    }
  }
  
  /**
   * A combo panel is built only when entries can be reached through a selector list or the
   * selector's parent list. Otherwise a disabled text field shows the referenced key field's value
   * read-only. The extra key fields are hidden before any component is built.
   */
  private JComponent initKeyRefPanel() {
    if ((getKeySelectorType() != null) && (getKeySelectorType().isList() || getKeySelectorType().getParentList() != null)) {
    
      hideOtherFields();
      
      _contextComboBox = new JAXJComboBox();
      _contextComboBox.addActionListener(this);
      _contextComboBox.addFocusListener(this);
      _contextComboBox.addPopupMenuListener(this);
      
      setFirstFocusableComponent(_contextComboBox);
      _editorField = _contextComboBox;
      
      if (getKeyRefSelectorType() != null) {
        _contextComboBox.setRenderer(new KeyRefListCellRenderer(getKeyRefSelectorType()));
      }
      
      _contextComboBox.setAutoscrolls(true);
      _contextComboBox.setPreferredSize(new Dimension((int) _contextComboBox.getPreferredSize().getWidth(), (int) (new JTextField()).getPreferredSize().getHeight())); // set the contextCombobox to the correct height
        
      // The border is captured here, before markError can replace it.
      _originalBorder = _contextComboBox.getBorder();
      
      // The choices can only be filled once the combo exists, because setChoices does nothing
      // without it.
      updateContextComboBox();
      
      // set up the new reference button
      _newRefTypeButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText((getDOM().getLanguage()), "button_new", "New"), BrireLinProperties.getImageIcon(NEW_ICON));
      _newRefTypeButton.addActionListener(this);
      _newRefTypeButton.addFocusListener(this);
      addButtonKeyListener(_newRefTypeButton);
      
      _newRefTypeButton.setMargin(new Insets(1, 1, 1, 1));
      _newRefTypeButton.setPreferredSize(new Dimension((int) _newRefTypeButton.getPreferredSize().getWidth(), (int) (new JTextField()).getPreferredSize().getHeight())); // set the button to the correct height
      
      _detailsRefTypeButton = new JButton(GUIComponentNLS.getInstance().getNLSText((getDOM().getLanguage()), "button_details", "Details"), BrireLinProperties.getImageIcon(DETAILS_ICON));
      _detailsRefTypeButton.addActionListener(this);
      addButtonKeyListener(_detailsRefTypeButton);
      _detailsRefTypeButton.addFocusListener(this);
      _detailsRefTypeButton.setMargin(new Insets(1, 1, 1, 1));
      _detailsRefTypeButton.setPreferredSize(new Dimension((int) _detailsRefTypeButton.getPreferredSize().getWidth(), (int) (new JTextField()).getPreferredSize().getHeight()));
      
      _overViewButton = new JButton(BrireLinProperties.getImageIcon(BACKLINK_ICON));
      _overViewButton.addActionListener(this);
      addButtonKeyListener(_overViewButton);
      _overViewButton.addFocusListener(this);
      _overViewButton.setPreferredSize(new Dimension((int) _detailsRefTypeButton.getPreferredSize().getWidth(), (int) (new JTextField()).getPreferredSize().getHeight()));
      
      int newRefWidth = 0;
      int detailsWidth = 0;
      int viewWidth = 0;
      
      if (isShowingNewButton()) {
        newRefWidth = 55;
      } 
      if (isShowingDetailsButton()) {
        detailsWidth = 70;
      } 
      if (isShowingBackLinkButton()) {
        viewWidth = 30;
      }
      
      // The four column positions are fixed, so the cell constraints below never change, and a
      // hidden button just gets a width of 0. With only Details shown, for example, the spec is
      // "fill:pref:grow,0,70,0".
      String layoutcolumns = ("fill:pref:grow," + newRefWidth + "," + detailsWidth + "," + viewWidth);
      String layoutrow = getStringDefaultComponentHeight();
      
      _keyRefPanel = new JPanel(new FormLayout(layoutcolumns, layoutrow));
      _keyRefPanel.setFocusable(false);
      
      _keyRefPanel.add(_contextComboBox, "1,1");
      
      if (isShowingNewButton()) {
        _keyRefPanel.add(_newRefTypeButton, "2,1");
      }
      if (isShowingDetailsButton()) {
        _keyRefPanel.add(_detailsRefTypeButton, "3,1");
      }
      if (isShowingBackLinkButton()) {
        _keyRefPanel.add(_overViewButton, "4,1");
      }
    
      return(_keyRefPanel);
    }
    else {
      _refTextField = new JTextField();
      _refTextField.addFocusListener(this);
      _refTextField.setEnabled(false);
      
      return(_refTextField);
    }
  }

  /**
   * Any exception while building is logged as a missing identity constraint, and null is returned
   * instead of a component.
   */
  protected JComponent createEditorComponent() {
    try {
      _editorComponent = initKeyRefPanel();
      
      return (_editorComponent);
    } catch (Exception e) {
      LogRegistry.getInstance().error(getClass(), "No identity constraint found for the type: " + getModel().getXPathLocation());
    }
    return null;
  }
  
  /**
   * Returns the raw stored key value, with null mapped to an empty string.
   */
  public String getText() {
    String result = ((SimpleType) getModel()).getValue();

    if (result == null) {
      result = "";
    }

    return (result);
  }
  
  /**
   * Returns the key context's field selectors only when a real entry above index 0 is selected.
   * For the placeholder it returns null, which makes populateModel clear the model value.
   */
  private String[] getCurrentReferenceFields() {
    if ((_contextComboBox != null) && (_contextComboBox.getSelectedIndex() > 0)) {
        if ((Type) _contextComboBox.getSelectedItem() != null) {
          // explicitly set from a user - fields must exist in current referenced entry
          return (getKeyContext().getFields());
        }
    }
         
    return (null);
  }
  
  /**
   * Maps the stored key value back onto a combo row. Only the first key field is compared,
   * evaluated as an XPath on each non-empty entry, and the first entry whose value equals the
   * model value is selected. All programmatic selections here detach this view as action listener,
   * so they do not call populateModel.
   */
  public void populateView() {
    
    if (getModel() != null) {
      // get the current model value
      String modelValue = ((SimpleType) getModel()).getValue();
      
      if (modelValue != null) {   
        
        int selIndex = -2;
        
        if (_contextComboBox != null) {
          boolean isFound = false;
          
          // Keys made of several fields are matched on their first field alone; later fields do
          // not break ties.
          String[] fields = getKeyContext().getFields();
          
          if ((fields != null) && (fields.length > 0)) {
            String selectorXPath = fields[0]; //get the selector xpath
            
            if (selectorXPath != null) {
              Type iterType;
              
              for (int i = 0; i < _contextComboBox.getItemCount(); i++) {
                iterType = (Type) _contextComboBox.getItemAt(i); //get all items
                
                if ((iterType != null) && (!iterType.isEmpty())) {
                  // set the field from the selector xpath and execute to the type - fields must exist
                  // in current referenced entry
                  Type fieldType = TypePathExecuter.getInstance().getTypeForXPath(iterType, selectorXPath); 
                
                  if ((fieldType != null) && (fieldType.isSimple())) {
                    String fieldValue = ((SimpleType) fieldType).getValue(); //get the value for that type
                  
                    if ((fieldValue != null) && fieldValue.equals(modelValue)) { // found the index
                      isFound = true;
                      
                      _contextComboBox.removeActionListener(this);
                      
                      _contextComboBox.setSelectedIndex(i);
                      
                      _contextComboBox.addActionListener(this);
	
                      break;
                    }
                  }
                }       
              }
            }
          }
          
          // Fallback when no entry's first key field matches: a numeric model value is taken as a
          // combo index. For example "2" selects the second real entry, because index 0 is the
          // placeholder. A number outside the item range leaves the selection as it is; a
          // non-numeric value selects the placeholder.
          if (!isFound) {
            try {
              selIndex = (new Integer(modelValue)).intValue();
              
              if ((selIndex >= 0) && (selIndex < _contextComboBox.getItemCount())) {
                _contextComboBox.removeActionListener(this);
                
                _contextComboBox.setSelectedIndex(selIndex);
                
                _contextComboBox.addActionListener(this);
              }
            }
            catch (NumberFormatException e) {
              // modelValue isn't an integer
              _contextComboBox.removeActionListener(this);
              
              _contextComboBox.setSelectedIndex(0);
              
              _contextComboBox.addActionListener(this);
            }
          }
          
        } else if ((_refTextField != null) && (getReferencedKeyFieldType() != null)) {
          // In text-field mode the view shows the referenced key field's value rather than the
          // model value.
          _refTextField.setText(getReferencedKeyFieldType().getValue());
        }
      } else {
        // No stored value means no reference, so the placeholder is selected.
        if (_contextComboBox != null) {
          _contextComboBox.removeActionListener(this);
          
          _contextComboBox.setSelectedIndex(0);
          
          _contextComboBox.addActionListener(this);
        }
      }
    }
    
    // Because the selections above bypassed actionPerformed, the chosen entry is synchronised with
    // the combo here.
    if (_contextComboBox != null) {
      setChoosenRefType((Type) _contextComboBox.getSelectedItem());
    }
  }
  
  private void setChoices(Vector choices) {
    if (_contextComboBox != null) {
      _contextComboBox.setModel(new DefaultComboBoxModel(choices));
    }
  }
  
  /**
   * Builds the modal dialog once, owned by the editor window, which is treated as a Dialog
   * whenever it is not a Frame; later calls reuse it. Closing the window and pressing Escape both
   * run the cancel path. Buttons, size and location can be overridden by the key selector's table
   * info.
   */
  private JDialog getDialog() {
    if (_dialog == null) {
      if (getEditor().getWindow() instanceof Frame) {
        _dialog = new JDialog((Frame) getEditor().getWindow(), true);
      }
      else {
        _dialog = new JDialog((Dialog) getEditor().getWindow(), true);
      }
      
      _dialog.getContentPane().setLayout(new BorderLayout());
      _dialog.addWindowListener(new WindowListener() {
        public void windowActivated(WindowEvent e) {
        }
        
        public void windowClosed(WindowEvent e) {
        }
        
        public void windowClosing(WindowEvent e) {
          // same as pressing cancel
          cancelDialog();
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
      
      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      _dialog.getRootPane().registerKeyboardAction(new ActionListener() {
        //check for ESC
        public void actionPerformed(ActionEvent e) {
          cancelDialog();
        }
      }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      
      _okButton = new JButton(GUIComponentNLS.getInstance().getNLSText((getDOM().getLanguage()), "button_ok", "Ok"));
      _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText((getDOM().getLanguage()), "button_cancel", "Cancel"));
      
      _okButton.addActionListener(this);
      addButtonKeyListener(_okButton);
      _cancelButton.addActionListener(this);
      addButtonKeyListener(_cancelButton);
      
      _buttonPanel = new JPanel(new BorderLayout());
      // This is the default placement. The branches below may put the buttons in other spots,
      // since adding a component that is already in a container moves it there.
      _buttonPanel.add(_okButton, BorderLayout.WEST);
      _buttonPanel.add(_cancelButton, BorderLayout.EAST);
      
      if (((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo() != null) {
        String okButtonAlignment = ((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo().getOkButtonAlignment();
        String cancelButtonAlignment = ((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo().getCancelButtonAlignment();

        // When both buttons share an alignment, they are boxed together, with OK first when its
        // sequence position is 0. The box is placed west for "left", east for "right", and in the
        // centre otherwise.
        if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
          JPanel horizontalButtonBox = new JPanel();

          horizontalButtonBox.setLayout(new BoxLayout(horizontalButtonBox, BoxLayout.X_AXIS));
          
          if (((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo().getOkButtonSeqPos() == 0) {
            horizontalButtonBox.add(_okButton);
            horizontalButtonBox.add(_cancelButton);
          } 
          else {
            horizontalButtonBox.add(_cancelButton);
            horizontalButtonBox.add(_okButton);
          }
          if (okButtonAlignment.equalsIgnoreCase("left")) {
            _buttonPanel.add(horizontalButtonBox, BorderLayout.WEST);
          } 
          else if (okButtonAlignment.equalsIgnoreCase("right")) {
            _buttonPanel.add(horizontalButtonBox, BorderLayout.EAST);
          } 
          else {
            _buttonPanel.add(horizontalButtonBox, BorderLayout.CENTER);
          }
        } 
        else { // okButtonAlignment != cancelButtonAlignment
          // When the alignments differ, only a left/right pair that matches the sequence order is
          // applied explicitly; any other mix keeps the default OK-west, Cancel-east placement.
          if (((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo().getOkButtonSeqPos() == 0) {
            if (okButtonAlignment.equalsIgnoreCase("left") && cancelButtonAlignment.equalsIgnoreCase("right")) {
              _buttonPanel.add(_okButton, BorderLayout.WEST);
              _buttonPanel.add(_cancelButton, BorderLayout.EAST);
            }
          } 
          else if (okButtonAlignment.equalsIgnoreCase("right") && cancelButtonAlignment.equalsIgnoreCase("left")) {
            _buttonPanel.add(_cancelButton, BorderLayout.WEST);
            _buttonPanel.add(_okButton, BorderLayout.EAST);
          }
        }
      } else {
        _buttonPanel.add(_okButton, BorderLayout.WEST);
        _buttonPanel.add(_cancelButton, BorderLayout.EAST);
      }
      
      // The defaults are 600x600 at (0,0). A table info size or location replaces them unless both
      // of its coordinates are -1.
      Dimension size = new Dimension(600, 600);
      java.awt.Point position = new java.awt.Point(0, 0);
      
      if ((getKeySelectorType().getXUIDefinition().getStyle().isDialogMode()) && (((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo() != null)) {
        Dimension defDialogSize = ((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo().getDialogSize();
        Point defDialogLocation = ((AbstractXUIElement) getKeySelectorType().getXUIDefinition().getStyle()).getTableInfo().getDialogLocation();
        
        if ((defDialogSize.getHeight() != -1) || (defDialogSize.getWidth() != -1)) {
          size = defDialogSize;
        }
        
        if ((defDialogLocation.getX() != -1) || (defDialogLocation.getY() != -1)) {
          position = defDialogLocation;
        }
      }
      
      _dialog.setSize(size);
      
      // A location of (0,0) centres the dialog on the editor window. For example, an editor at
      // x=100 and 1000 wide with a 600-wide dialog gives x = 100 + 200 = 300. Any other location
      // is an offset from the editor component's bounds.
      if ((position.getX() == 0) && (position.getY() == 0)) {
        java.awt.Rectangle editorBounds = getEditor().getWindow().getBounds();
        position.x = (editorBounds.x + ((editorBounds.width - _dialog.getSize().width) / 2));
        position.y = (editorBounds.y + ((editorBounds.height - _dialog.getSize().height) / 2));
      } 
	    else {
        java.awt.Rectangle editorBounds = ((Component) getEditor()).getBounds();
        position.x = (int) editorBounds.getX() + (int) position.getX();
        position.y = (int) editorBounds.getY() + (int) position.getY();
      }
      
      // Negative results, such as a dialog larger than the editor, are clamped to the screen
      // origin.
      if (position.x < 0) {
        position.x = 0;
      }
      if (position.y < 0) {
        position.y = 0;
      }
      
      _dialog.setLocation(position);
    }
    
    return (_dialog);
  }
  
  /**
   * Deep-clones the entry within its own DOM for a later rollback. If cloning fails, a warning is
   * logged and _originalType keeps its earlier value.
   */
  private void cacheOriginalType(Type originalType) {
    try {
      _originalType = originalType.deepClone(originalType.getDOM(), true, true);
    } 
    catch (CloneNotSupportedException e) {
      LogRegistry.getInstance().warn(getClass(), "unable to clone type from: " + originalType.getXPathLocation());
    }
  }
  
  /**
   * A fresh visualizer and scroll pane are placed in the reused dialog each time. A missing
   * editSteps counts as -1, which leaves the view enabled; only exactly 0 disables it. The title
   * is the parent list's dialog label, or else the entry's name. setVisible on a modal dialog
   * blocks until OK or Cancel hides it.
   */
  private void showSelection(Type choosenType) {
    if (choosenType != null) {
      _choosenRefView = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(choosenType);
	  
      _scrollPane = new JScrollPane(createIndentedComponent(_choosenRefView));
      
      int editSteps = -1;
      Type editingType = null;
      
      if (getKeySelectorType().isList()) {
        editingType = ((ListType) getKeySelectorType()).getEditingType();
      } 
      else {
        editingType = getKeySelectorType().getParentList().getEditingType();
      }
      
      if (editingType != null) {
        if (editingType.getClientProperty("editSteps") != null) {
          editSteps = ((Integer) editingType.getClientProperty("editSteps")).intValue();
        }
		if (editSteps == 0) { // no further editing allowed
          _choosenRefView.setEnabled(false);
        }
      }
      
      getDialog().getContentPane().removeAll();
      getDialog().getContentPane().add(_scrollPane, BorderLayout.CENTER);
      getDialog().getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
	  
      String dialogLabel;
      if ((choosenType.getParent() != null) && (choosenType.getParent().isList())) {
        dialogLabel = choosenType.getParent().getXUIDefinition().getStyle().getDialogLabel();
      } 
      else {
        dialogLabel = choosenType.getName();
      }
      
      getDialog().setTitle(dialogLabel);
      
      getDialog().setVisible(true);
    }
  }
  
  /**
   * Removing or adding a node the model derives from updates the model's reference context. Any
   * change whose non-empty source sits directly under the key selector rebuilds the choices,
   * reselects the current entry and writes the model again.
   */
  public void domChanged(com.brirelin.core.dom.DOMChangeEvent event) {
    if ((getModel() != null) && (event.getSource() != null) && (event.getSource() instanceof Type)) {
      Type eventSourceType = (Type) event.getSource();
	    
	    if (event.getType().equals("DOM_REMOVE_NODE") && (getModel().isDerivedFrom(eventSourceType))) {
        ((SimpleType) getModel()).removeRefContext(null);
      }
      
	    if (event.getType().equals("DOM_ADD_NODE") && (getModel().isDerivedFrom(eventSourceType))) {
        ((SimpleType) getModel()).addRefContext(null);
      }
      
      if (!eventSourceType.isEmpty() && (eventSourceType.getParent() != null) && (eventSourceType.getParent() == getKeySelectorType())) {
	      updateContextComboBox();
        setSelectedType(getChoosenRefType());
        populateModel();
      }
    }
  }
  
  /**
   * Registration follows the base build; release removes it so a released view no longer reacts to
   * DOM changes.
   */
  protected void defaultBuild() {
    super.defaultBuild();
    
    getDOM().addDOMChangeListener(this);
  }
  
  /**
   * Only the combo is marked, with an etched border in the DOM's error colour; resetError restores
   * the border captured at construction.
   */
  public void markError() {
    if (_contextComboBox != null) {
      Border border = BorderFactory.createEtchedBorder(getModel().getDOM().getErrorMarkingColor(), Color.lightGray);
      _contextComboBox.setBorder(border);
    }
  }
  
  private String[] getSchemaKeyRefFields() {
    return (((SimpleType) getModel()).getSchemaKeyRefFields());
  }
  
  /**
   * Index 0 is skipped, so the first key ref field stays visible. Every other field selector is
   * resolved against the key ref selector type, and the matching field is hidden at runtime.
   */
  private void hideOtherFields() {
      if (getSchemaKeyRefFields() != null) {
        for (int i = 1; i < getSchemaKeyRefFields().length; i++) {
          String fieldSelector = getSchemaKeyRefFields()[i];
          
          if (fieldSelector != null) {
            Type fieldType = TypePathExecuter.getInstance().getTypeForXPath(getKeyRefSelectorType(), fieldSelector);
            
            if (fieldType != null) {
              fieldType.getXUIDefinition().getStyle().setVisibleAtRuntime(false);
            }
          }
        }
      }
    }

  public void populateModel() {
    if ((getModel() != null) && (getChoosenRefType() != null)) {
      if (_contextComboBox != null) {
        if (getCurrentReferenceFields() != null) {
          String[] referencedFields = getCurrentReferenceFields();
                
          for (int i = 0; i < referencedFields.length; i++) {
            String fieldSelector = referencedFields[i];
            
            if (fieldSelector != null) {
              Type field = TypePathExecuter.getInstance().getTypeForXPath(getChoosenRefType(), fieldSelector);

              if ((field != null) && (field.isSimple())) {
                String fieldValue = ((SimpleType) field).getValue();

                if (fieldValue != null) {
                  ((SimpleType) getModel()).setValue(fieldValue);
                }
              }
            }
          }
        }
        else {
          ((SimpleType) getModel()).setValue("");
        }
      }
      else if (_refTextField != null) {
        // Text-field mode copies the referenced key field value, provided one exists.
        if (getReferencedKeyFieldType() != null) {
          ((SimpleType) getModel()).setValue(getReferencedKeyFieldType().getValue());
        }
      }
    }
  }
  
  public void resetError() {
    if (_contextComboBox != null) {
      _contextComboBox.setBorder(_originalBorder);
    }
  }
  
  /**
   * Unregisters from the DOM, detaches focus listeners, disposes the dialog and drops all
   * references, so the view cannot be used after this call.
   */
  public void release() {
    super.release();
    
    if (getDOM() != null) {
      getDOM().removeDOMChangeListener(this);
    }
    
    if (_contextComboBox != null) {
      _contextComboBox.removeFocusListener(this);
      _contextComboBox.setRenderer(null);
    }
    
    if (_newRefTypeButton != null) {
      _newRefTypeButton.removeFocusListener(this);
    }
    if (_detailsRefTypeButton != null) {
      _detailsRefTypeButton.removeFocusListener(this);
    }
    if (_overViewButton != null) {
      _overViewButton.removeFocusListener(this);
    }
    if (_refTextField != null) {
      _refTextField.removeFocusListener(this);
    }
    
    _choiceList = null;
    _choosenRefType = null;
    _referencedKeyFieldType = null;
    _currentContextListItemType = null;
    _xuiDefinedContextType = null;
    _originalType = null;
    _keyContext = null;
    _conditionFE = null;
    
    _referenceID = 0;
    
    _choosenRefView = null;
    _contextComboBox = null;
    _refTextField = null;
    _newRefTypeButton = null;
    _detailsRefTypeButton = null;
    _okButton = null;
    _cancelButton = null;
    _overViewButton = null;
    _buttonPanel = null;
    if (_dialog != null) {
      _dialog.dispose();
    }
    _dialog = null;
    _scrollPane = null;
    
    _originalBorder = null;
  }
  
  /**
   * Only the combo and the three buttons follow the flag; the fallback text field stays disabled
   * as it was created.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    if (_contextComboBox != null) {
      _contextComboBox.setEnabled(enabled);
    }
    
    if (_newRefTypeButton != null) {
      _newRefTypeButton.setEnabled(enabled);
    }
    if (_detailsRefTypeButton != null) {
      _detailsRefTypeButton.setEnabled(enabled);
    }
    if (_overViewButton != null) {
      _overViewButton.setEnabled(enabled);
    }
  }
  
  /**
   * The combo becomes focusable only while editable; of the buttons, only New receives the
   * editable flag.
   */
  public void setEditable(boolean isEditable) {
    if (_contextComboBox != null) {
      _contextComboBox.setEditable(isEditable, false);
      
      // set focusable if editable
      _contextComboBox.setFocusable(isEditable);
    }
    
    if (_newRefTypeButton != null) {
      _newRefTypeButton.setEditable(isEditable);
    }
  }
  
  /**
   * Returns null when the key ref selector's style defines no condition; otherwise it creates the
   * expression once and caches it.
   */
  private FormulaExpression getConditionFormulaExpression() {
    if ((_conditionFE == null) && (getKeyRefSelectorType().getXUIDefinition().getStyle().hasKeyRefConditionFormulaExpression())) {
      _conditionFE = new FormulaExpression(null, getKeyRefSelectorType().getXUIDefinition().getStyle().getKeyRefConditionFE());
    }
    
    return(_conditionFE);
  }
  
  private SimpleType getReferencedKeyFieldType() {
    if (getModel() != null) {
      return(((SimpleType)getModel()).getReferencedKeyFieldType());
    }
    else {
      return(null);
    }
  }
  
  /**
   * Reacts only to changes of the referenced key field itself: the model is written first, then
   * the view is refreshed from it.
   */
  public void propertyChange(PropertyChangeEvent event) {
    if ((getModel() != null) && (event.getSource() != null) && (event.getSource() instanceof Type)) {
      if (event.getSource() == getReferencedKeyFieldType()) {
        populateModel();
        populateView();
      }
    }
  }
  
  /**
   * Focus goes to the Details button, not the combo, and nothing happens if that button is missing
   * or not focusable.
   */
  public void requestFocus() {
    if ((_detailsRefTypeButton != null) && (_detailsRefTypeButton.isFocusable())) {
      _detailsRefTypeButton.requestFocus();
    }
  } 
  
  public void popupMenuCanceled(PopupMenuEvent e) {
  }
  
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }
  
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    // The choices are rebuilt each time the popup opens, so entries added or removed elsewhere
    // show up. The current choice is then reselected, with this view removed as action listener
    // so the model is not written back.
    updateContextComboBox();
    _contextComboBox.removeActionListener(this);
    setSelectedType(getChoosenRefType());
    _contextComboBox.addActionListener(this);
  }
}
