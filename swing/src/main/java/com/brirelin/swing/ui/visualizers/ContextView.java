/*
 * Shows a read-only label with a context description, plus an optional button that jumps from the
 * edited field to the element it refers to. The model is a ListType. The size of its list decides
 * the button's behaviour: with one entry the button jumps straight to the reference, and with more
 * it opens a modal dialog where the user picks an entry and presses Go to. The label text comes
 * from an optional FormulaExpression evaluated against the model's parent. DOM add, change and
 * remove events, and controller property changes on types derived from the model, both rerun
 * populateView, which refreshes the button and then the label. The key selector type, context
 * location and context path name are resolved lazily from the model's parent list and cached until
 * release.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The instance is its own listener for clicks on the context, Go to and Cancel buttons, for DOM
 * change events and for controller property changes.
 */
public class ContextView extends AbstractView implements ActionListener, DOMChangeListener, PropertyChangeListener
{
  /**
   * Created in createEditorComponent and also stored as the inherited editor component, so the
   * styling overrides below target it.
   */
  private JLabel _contextDescription;
  /**
   * Exists only when the view was constructed with showContextButton true; otherwise it stays null
   * and updateContextButton returns at once.
   */
  private JButton _contextButton;
  private JButton _goToButton;
  private JButton _cancelButton;

  //dialog that appears when user clicks context button
  private JDialog _contextListDialog;

  // absolute path to the value of the selected key (top level in xui) that identifies
  // the element that needs to be focused in order to provide a context the current edited field 
  private String _contextLocation;

  // relative path (from selected key) to the element from which the context value 
  // needs to be gathered and shown as a value in the edit field
  private String _contextPathTypeName;

  // key type that has context-values defined as key-contetxt childs
  private Type _keySelectorType;

  /**
   * Either a SimpleGroupListView or a ComplexGroupListView, depending on the model's concrete
   * type; it stays null for any other model, and then Go to finds no selection.
   */
  private Visualizer _contextListView;

  // expression used to return context value
  private FormulaExpression _contextFormEx;

  /**
   * Set only by the constructor and read when the editor component is built, so changing it later
   * has no effect on an already built view.
   */
  private boolean _isShowingContextButton;
  
  /**
   * Classpath image paths resolved through BrireLinProperties.getImageIcon; the first marks a
   * direct jump, the second marks a list to choose from.
   */
  private static final String LINK_TO_REFERENCE_PICTURE = "com/brirelin/core/images/files/jump_16x16.gif";
  private static final String LINK_TO_LIST_PICTURE = "com/brirelin/core/images/files/showList_16x16.gif";

  /**
   * Mirrors the branching in actionPerformed: a list of size 1 gets the jump icon, a size above 1
   * gets the list icon, and an empty list or no model hides the button.
   */
  private void updateContextButton()
  {
    if (_contextButton == null)
    {
      //button not created yet - exit
      return;
    }

    //update context button by changing it's icon and making it visible/invisisble
    if (getContextList() != null)
    {
      if (getContextList().size() == 1)
      {
        //use link picture
        _contextButton.setIcon(BrireLinProperties.getImageIcon(LINK_TO_REFERENCE_PICTURE));
        _contextButton.setVisible(true);
      }
      else if (getContextList().size() > 1)
      {
        //use "show list" picture
        _contextButton.setIcon(BrireLinProperties.getImageIcon(LINK_TO_LIST_PICTURE));
        _contextButton.setVisible(true);
      }
      else
      {
        //make button invisisble
        _contextButton.setVisible(false);
      }
    }
    else
    {
      _contextButton.setVisible(false);
    }

  }
  
  /**
   * Listeners are removed before the fields are nulled, so a later DOM or property event cannot
   * reach populateView on this view.
   */
  @Override
  public void release()
  {
    super.release();
    // Unregistration only happens with a DOM, matching defaultBuild, which registers only when a
    // DOM exists.
    if (getDOM() != null)
    {
      getDOM().removeDOMChangeListener(this);
      getDOM().getController().removePropertyChangeListener(this);
    }
    
    _contextDescription = null;
    _contextButton = null;
    _goToButton = null;
    _cancelButton = null;
    
    // The dialog is disposed to free its window; with the field nulled, a later getDialog call
    // would build a fresh dialog.
    if (_contextListDialog != null)
      _contextListDialog.dispose();
    _contextListDialog = null;
    _contextLocation = null;
    _contextPathTypeName = null;
    _keySelectorType = null;
    _contextListView = null;
    _contextFormEx = null;
    _isShowingContextButton = false;
  }
  
  /**
   * The model is cast to ListType, so a model of another type throws ClassCastException; with no
   * model the result is null, which callers treat like an empty list.
   */
  private List getContextList()
  {
   if (getModel() != null)
    return ((ListType)getModel()).getList();
   else
     return null;
  }
  
  public void domChanged(DOMChangeEvent event)
  {
    // Only these three event types trigger a refresh, and every one of them refreshes the whole
    // view whichever node changed.
    if (event.getType().equals("DOM_ADD_NODE") ||
        event.getType().equals("DOM_CHANGE_NODE") ||
        event.getType().equals("DOM_REMOVE_NODE"))
    {
      populateView(); 
    }
  }

  public ContextView()
  {
    // Defaults to no context button and no formula, so the label text is never set by
    // updateLineInfo.
    this(false);
  }

  public ContextView(boolean showContextButton)
  {
    this(showContextButton, null);
  }

  public ContextView(boolean showContextButton, FormulaExpression contextFormEx)
  {
    _isShowingContextButton = showContextButton;
    _contextFormEx = contextFormEx;
  }

  /**
   * The label fills the centre and the button, when enabled, sits at the east edge; only the label
   * is returned and recorded as the editor component.
   */
  protected JComponent createEditorComponent()
  {
    setLayout(new BorderLayout());

    _contextDescription = new JLabel();

    add(_contextDescription, BorderLayout.CENTER);

    if (isShowingContextButton())
    {
      _contextButton = new JButton();
      _contextButton.addActionListener(this);

      add(_contextButton, BorderLayout.EAST);
    }

    _editorComponent = _contextDescription;
    return _contextDescription;
  }

  public JComponent getEditorComponent()
  {
    return _editorComponent;
  }

  public String getText()
  {
    return null;
  }

  /**
   * Without a DOM no listener is registered and no component is created, so the label and button
   * stay null.
   */
  protected void defaultBuild()
  {
    if (getDOM() != null)
    {
      getDOM().addDOMChangeListener(this);
      getDOM().getController().addPropertyChangeListener(this);
      createEditorComponent();
    }
  }

  private boolean isShowingContextButton()
  {
    return _isShowingContextButton;
  }

  public void markError()
  {
  // nothing to do here
  }

  public void populateModel()
  {
  // nothing to do here
  }

  /**
   * The button is refreshed before the label text; each step reads the model again.
   */
  public void populateView()
  {
    updateContextButton();
    updateLineInfo();
  }

  public void resetError()
  {
  // nothing to do here
  }

  public void setLabelColor(Color color)
  {
  // nothing to do here
  }

  public void setRequired(boolean required)
  {
  // nothing to do here
  }

  public void setApplicationRequired(boolean required)
  {
  // nothing to do here
  }

  public void showLabel(boolean show)
  {
  // nothing to do here
  }

  public void actionPerformed(ActionEvent e)
  {
    // Go to and Cancel exist only after getDialog has built the dialog, so before that only the
    // context button can match here.
    if (e.getSource() == _contextButton)
    {
      if (getContextList() != null)
      {
        if (getContextList().size() == 1)
        {
          jumpToReference((Type)getContextList().get(0));
        }
        else if (getContextList().size() > 1)
        {
          showContextListDialog();
        }
      }
    }
    else if (e.getSource() == _goToButton)
    {
      Type selectedType = null;

      // The selection is read from whichever list view getDialog built; if neither type matched,
      // selectedType stays null and the click does nothing.
      if (_contextListView instanceof SimpleGroupListView)
        selectedType = ((SimpleGroupListView)_contextListView).getSelectedType();
      else if (_contextListView instanceof ComplexGroupListView)
        selectedType = ((ComplexGroupListView)_contextListView).getSelectedType();

      if (selectedType != null)
      {
        // The dialog closes only when a reference was found; an entry without a reference leaves
        // it open for another choice.
        if (jumpToReference(selectedType))
        {
          //hide dialog
          hideContextListDialog();
        }
      }
    }
    else if (e.getSource() == _cancelButton)
    {
      //hide dialog
      hideContextListDialog();
    }
  }

  /**
   * getDialog builds the dialog on first use and returns null without a model; the dialog is
   * created modal, so show blocks until it is hidden.
   */
  private void showContextListDialog()
  {
    if (getDialog() != null)
    {
      getDialog().show();
    }
  }

  private void hideContextListDialog()
  {
    if (getDialog() != null)
    {
      getDialog().hide();
    }
  }

  /**
   * Looks up the child of curType whose name is the context path name and returns that child's
   * context key reference. It returns null for a null input, a null or empty path name, a missing
   * child or a child that is not simple.
   */
  private Type getReferenceTypeForContext(Type curType)
  {
    // find the context path for model in context file
    if (curType != null && getContextPathTypeName() != null && getContextPathTypeName().length() > 0)
    {
      Type curTypeChild = curType.getChild(getContextPathTypeName());
      if (curTypeChild != null && curTypeChild.isSimple())
      {
        return (Type) ((SimpleType) curTypeChild).getContextKeyRefType();
      }
    }

    return null;
  }

  /**
   * Returns false and changes nothing when no reference resolves. Otherwise it returns true even
   * if some views are missing: it hides the dialog, selects the tree node, opens nested edit
   * dialogs in dialog mode, queues focus on the target's visualizer and stops cell editing in the
   * enclosing list.
   */
  private boolean jumpToReference(Type curType)
  {
    boolean result = false;
    Type refType = getReferenceTypeForContext(curType);
    if (refType != null)
    {


      result = true;

      //hide context list dialog (if showing)
      hideContextListDialog();

      //highlight selected tree node 
      Type typeForTreeSelection = refType.getRepresentedTreeNodeParent();
      TreeNode nodeToSelect = getEditor().getTreeModel().getNode(typeForTreeSelection);

      getEditor().selectNode(nodeToSelect);

      boolean isDialogMode = false;

      // isDialogMode can only become true when the reference sits in a parent list whose style
      // asks for dialog mode; every other case is handled by the non-dialog focus block below.
      if (refType.getParentList() != null)
      {
        isDialogMode = ((Type) refType.getParentList()).getXUIDefinition().getStyle().isDialogMode();

        if (isDialogMode)
        {
          Type parentList = (Type) refType.getParentList();

          Type dialogType = refType.getParent();

          // Dialogs are inserted at index 0 while walking upward, so the list ends up outermost
          // first. Example: with the reference under D1 and D1 under D2, D1's dialog is added
          // first and D2's is then put in front, giving [D2, D1].
          Vector dialogsToShow = new Vector();

          // The walk stops at the tree-selected type or at the root. Only ancestors whose own
          // parent is a list contribute a dialog, and each one is also selected in that list's
          // view.
          while (dialogType != null && dialogType != typeForTreeSelection)
          {
            //list view should select and display the edit dailog for the dialogType
            if (dialogType.getParent() != null && dialogType.getParent().isList())
            {
              // The visualizer of the list parent is cast to AbstractListTypeView, so this path
              // needs list types to be shown by that view class.
              AbstractListTypeView listView = (AbstractListTypeView)TypeVisualizerFactory.getInstance().getVisualizer(dialogType.getParent());
              if (listView != null)
              {
                listView.selectType(dialogType);
                JDialog dialog = listView.getEditDialog(dialogType);
                if (dialog != null)
                  dialogsToShow.add(0, dialog);
              }

            }

            dialogType = dialogType.getParent();
          }

          //focus the visualizer for the type to jump
          final AbstractView viewToFocus = (AbstractView)TypeVisualizerFactory.getInstance().getVisualizer(refType);
          // The focus request is queued on the Swing event queue, so it runs after the stacked
          // dialogs below have been shown rather than immediately.
          if (viewToFocus != null)
          {
            //delay the execution to make sure it is applied after dialgs are shown
            SwingUtilities.invokeLater(new Runnable()
            {

              public void run()
              {
                viewToFocus.focusFirstComponent(false);
              }
            });
          }

          //show stacked dialogs
          if (dialogsToShow.size() > 0)
          {
            // Every dialog except the last is made non-modal, so its show returns and the loop
            // continues; the last keeps its own modality. Example: with three dialogs, indices 0
            // and 1 become non-modal and index 2 is left as it is.
            for (int i = 0; i < dialogsToShow.size(); i++)
            {
              JDialog dialog = (JDialog)dialogsToShow.get(i);
              if (i != dialogsToShow.size() -1)
                dialog.setModal(false);
              dialog.show();
            }
          }

        }
          

      }

      // Outside dialog mode the target is focused directly, with the same deferred request but no
      // dialogs.
      if (!isDialogMode)
      {
        //focus the visualizer for the type to jump
        final AbstractView viewToFocus = (AbstractView)TypeVisualizerFactory.getInstance().getVisualizer(refType);
        if (viewToFocus != null)
        {
          //delay the execution to make sure it is applied after dialgs are shown
          SwingUtilities.invokeLater(new Runnable()
          {

            public void run()
            {
              viewToFocus.focusFirstComponent(false);
            }
          });
        }
      }

      //check if the context view is within the list and cancel editing in the parent list
      if (getModel().getParent() != null && getModel().getParent().getParentList() != null)
      {
        // When this view sits inside a row of a list table, the table's active cell editor is
        // stopped so that the in-place editor closes after the jump; the visualizer is cast to
        // ListVisualizer.
        ListVisualizer parentListView = (ListVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParent().getParentList());
        if (parentListView != null)
        {
          //stop editing the current cell
          if (parentListView.getDataTable() != null && parentListView.getDataTable().getCellEditor() != null)
          {
            parentListView.getDataTable().getCellEditor().stopCellEditing();
          }
        }

      }
    }

    return result;
  }

  /**
   * Resolves the context location path against the key selector type, or against its editing type
   * when it is a list, and caches the name of the type found. If any step yields null, nothing is
   * cached and the lookup is retried on the next call.
   */
  private String getContextPathTypeName()
  {
    if (_contextPathTypeName == null)
    {
      Type keySelectorType = getKeySelectorType();
      if (keySelectorType != null && getContextLocation() != null)
      {
        Type typeToCheck = keySelectorType;
        if (typeToCheck.isList())
          typeToCheck = ((ListType)typeToCheck).getEditingType();

        Type contextLocationType = TypePathExecuter.getInstance().getTypeForXPath(typeToCheck, getContextLocation(), true, true);
        if (contextLocationType != null)
          _contextPathTypeName = contextLocationType.getName();
      }

    }
    return _contextPathTypeName;
  }

  private String getContextLocation()
  {
    // The location is read from the key selector's style once and cached; without a key selector
    // it stays null.
    if (_contextLocation == null && getKeySelectorType() != null)
    {
      _contextLocation = getKeySelectorType().getXUIDefinition().getStyle().getKeyContextLocation();
    }
    return _contextLocation;
  }

  private Type getKeySelectorType()
  {
    // The key selector is the parent list of the model's parent, accepted only when that list is a
    // key. Otherwise the result is null and the check is repeated on each call.
    if (_keySelectorType == null &&
        getModel() != null && getModel().getParent() != null &&
        getModel().getParent().getParentList() != null)
    {
      Type parentList = (Type)getModel().getParent().getParentList();
      if (parentList.isKey())
        _keySelectorType = parentList;
    }

    return _keySelectorType;
  }

  public void setChoosenKeyValue(String keySelectorValue, String keyName)
  {
    // nothing to do here
  }

  public void setChoosenKeyContextValue(String selValue, String displayValue)
  {
    // nothing to do here
  }

  private FormulaExpression getContextFormEx()
  {
    return _contextFormEx;
  }

  /**
   * The model's parent is set as the formula source before each evaluation. A null result leaves
   * the previous text in place, and an evaluation failure is logged and also keeps the old text.
   */
  private void updateLineInfo()
  {
    if (getContextFormEx() != null)
    {
      try
      {
        getContextFormEx().setSource(getModel().getParent());
        String description = getContextFormEx().evaluate();

        if (description != null)
        {
          _contextDescription.setText(description);
        }
      }
      catch (FormulaException e1)
      {
        LogRegistry.getInstance().error(getClass(), "Could not evaluate formula expression: " + e1.getMessage());
      }
    }
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // Only events whose source is a Type derived from this view's model cause a refresh; other
    // controller events are ignored.
    if (evt.getSource() != null && (evt.getSource() instanceof Type) &&
        ((Type)evt.getSource()).isDerivedFrom(getModel()))
    {
      populateView();
    }

  }

  /**
   * The font goes to the label only; calls before the label exists, or with null, are ignored and
   * are not passed to the superclass.
   */
  @Override
  public void setFont(Font font)
  {
    if (font != null && _contextDescription != null)
    {
      _contextDescription.setFont(font);
    }

  }

  @Override
  public void setBackground(Color bg)
  {
    // A null colour is ignored; otherwise both the panel and the label, if it exists, get the
    // background.
    if (bg != null)
    {
      super.setBackground(bg);
      if (_contextDescription != null)
        _contextDescription.setBackground(bg);
    }
  }

  @Override
  public void setForeground(Color fg)
  {
    if (fg != null && _contextDescription != null)
    {
      _contextDescription.setForeground(fg);
    }
  }

  /**
   * Builds the dialog once and caches it, owned by the editor window whether that is a Frame or a
   * Dialog, and always modal. It returns null when there is no model and nothing has been built
   * yet.
   */
  private JDialog getDialog()
  {
    if (_contextListDialog == null && getModel() != null)
    {
      if (getEditor().getWindow() instanceof Frame)
      _contextListDialog = new JDialog((Frame)getEditor().getWindow(), true);
      else
        _contextListDialog = new JDialog((Dialog)getEditor().getWindow(), true);
      
      _contextListDialog.getContentPane().setLayout(new BorderLayout());

      // Every window callback is empty, so closing the window runs no code of this view.
      _contextListDialog.addWindowListener(new WindowListener()
      {

        public void windowActivated(WindowEvent e)
        {
        }

        public void windowClosed(WindowEvent e)
        {
        }

        public void windowClosing(WindowEvent e)
        {
        }

        public void windowDeactivated(WindowEvent e)
        {
        }

        public void windowDeiconified(WindowEvent e)
        {
        }

        public void windowIconified(WindowEvent e)
        {
        }

        public void windowOpened(WindowEvent e)
        {
        }

      });

      // For a SimpleGroupList the first direct child is preselected, which requires the model to
      // have at least one direct child.
      if (getModel() instanceof SimpleGroupList)
      {
        _contextListView = new SimpleGroupListView(getModel());
        //select first available context
        ((SimpleGroupListView)_contextListView).selectModel((SimpleGroup)getModel().getDirectChildren().get(0));
      }
      else
        if (getModel() instanceof ComplexGroupList)
          _contextListView = new ComplexGroupListView((ComplexGroupList)getModel());

      // The title comes from the key selector's style and falls back to the model's label text;
      // without a key selector no title is set.
      if (getKeySelectorType() != null)
      {
        String title = getKeySelectorType().getXUIDefinition().getStyle().getKeyContextDialogLabel();
        if (title == null)
          title = getModel().getXUIDefinition().getStyle().getLabelText();
        _contextListDialog.setTitle(title);
      }

      // Button texts are looked up for the DOM's language, with the English defaults used when no
      // translation is found.
      _goToButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_goto", "Go to"));
      _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM().getLanguage(), "button_cancel", "Cancel"));

      _goToButton.addActionListener(this);
      _cancelButton.addActionListener(this);

      JPanel dialogButtonsPanel = new JPanel(new BorderLayout());
      if (getKeySelectorType() != null)
      {
        //check style parameters
        String okButtonAlignment = getKeySelectorType().getXUIDefinition().getStyle().getContextDialogOkButtonAlignment();
        String cancelButtonAlignment = getKeySelectorType().getXUIDefinition().getStyle().getContextDialogCancelButtonAlignment();

        int okButtonPosition = getKeySelectorType().getXUIDefinition().getStyle().getContextDialogOkButtonPosition();

        // With equal alignments both buttons go into one horizontal box, Go to first when the
        // position is 0, placed west for left, east for right and centred otherwise. With
        // different alignments, only left/right at position 0 or right/left at another position
        // adds the buttons; other combinations add neither.
        if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment))
        {
          //both buttons are aligned in the same direction
          JPanel buttonhelpPanel = new JPanel();

          buttonhelpPanel.setLayout(new BoxLayout(buttonhelpPanel, BoxLayout.X_AXIS));

          // position 0: ok button in front
          if (okButtonPosition == 0)
          {
            buttonhelpPanel.add(_goToButton);
            buttonhelpPanel.add(_cancelButton);
          }
          else
          {
            buttonhelpPanel.add(_cancelButton);
            buttonhelpPanel.add(_goToButton);
          }

          if (okButtonAlignment.equalsIgnoreCase("left"))
            dialogButtonsPanel.add(buttonhelpPanel, BorderLayout.WEST);
          else
            if (okButtonAlignment.equalsIgnoreCase("right"))
              dialogButtonsPanel.add(buttonhelpPanel, BorderLayout.EAST);
            else
              dialogButtonsPanel.add(buttonhelpPanel, BorderLayout.CENTER);

        }
        else
        {
          //buttons are aligned in different direction
          if (okButtonPosition == 0)
          {
            if (okButtonAlignment.equalsIgnoreCase("left") &&
                cancelButtonAlignment.equalsIgnoreCase("right"))
            {
              dialogButtonsPanel.add(_goToButton, BorderLayout.WEST);
              dialogButtonsPanel.add(_cancelButton, BorderLayout.EAST);
            }
          }
          else
          {
            // back position
            if (okButtonAlignment.equalsIgnoreCase("right") &&
                cancelButtonAlignment.equalsIgnoreCase("left"))
            {
              dialogButtonsPanel.add(_cancelButton, BorderLayout.WEST);
              dialogButtonsPanel.add(_goToButton, BorderLayout.EAST);
            }
          }
        }
      }
      else
      {
        //use default mode
        dialogButtonsPanel.add(_goToButton, BorderLayout.WEST);
        dialogButtonsPanel.add(_cancelButton, BorderLayout.EAST);
      }

      // A style size is kept unless both its width and height are -1, and a style location is kept
      // unless both coordinates are -1; otherwise the defaults of 600 by 600 at (0, 0) apply.
      Dimension dialogSize = new Dimension(600, 600);
      Point dialogLocation = new Point(0, 0);
      if (getKeySelectorType() != null)
      {
        dialogLocation = getKeySelectorType().getXUIDefinition().getStyle().getContextDialogLocation();
        dialogSize = getKeySelectorType().getXUIDefinition().getStyle().getContextDialogSize();
        if (dialogSize.getHeight() != -1 || dialogSize.getWidth() != -1)
        {
          //use style size
        }
        else
        {
          //use default
          dialogSize = new Dimension(600, 600);
        }

        if (dialogLocation.getX() != -1 || dialogLocation.getY() != -1)
        {
          //use style location
        }
        else
        {
          //default
          dialogLocation = new Point(0, 0);
        }

      }

      _contextListDialog.setSize(dialogSize);

      // A location of (0, 0) means centring on the editor window. Example: a window at x 100 with
      // width 1000 and a 600 wide dialog gives x = 100 + (1000 - 600) / 2 = 300. Any other
      // location is treated as an offset from the editor component's bounds.
      if (dialogLocation.getX() == 0 && dialogLocation.getY() == 0)
      {
        //just center it
        Rectangle mainWinRect = getEditor().getWindow().getBounds();
        dialogLocation.x = mainWinRect.x + (mainWinRect.width - _contextListDialog.getSize().width) / 2;
        dialogLocation.y = mainWinRect.y + (mainWinRect.height - _contextListDialog.getSize().height) / 2;
      }
      else
      {
        //calculate position relative to edited component
        Rectangle editorPanelRect = ((Component)getEditor()).getBounds();

        dialogLocation.x = (int)editorPanelRect.getX() + dialogLocation.x;
        dialogLocation.y = (int)editorPanelRect.getY() + dialogLocation.y;
      }

      _contextListDialog.setLocation(dialogLocation);

      // The list view is cast to JComponent, so it must have been built by one of the two branches
      // above.
      JScrollPane scrollPane = new JScrollPane((JComponent)_contextListView);

      _contextListDialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
      _contextListDialog.getContentPane().add(dialogButtonsPanel, BorderLayout.SOUTH);

    }

    return _contextListDialog;
  }
  
}
