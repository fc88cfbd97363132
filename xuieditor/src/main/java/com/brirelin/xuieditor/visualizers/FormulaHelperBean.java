/*
 * Shows and edits a formula held in a simple-typed model value, using a type-ahead driver that
 * offers math functions, constants and helper panels. createEditorComponent first resolves the
 * formula root type and registers for DOM controller events. It then fills the driver's pools and
 * builds one of two views: an inline expanded editor, or a compact text area with an Edit button
 * that opens a modal dialog holding the same editor. The compact area shares its document with the
 * type-ahead field. Text reaches the model through populateModel (OK button or permanent focus
 * loss) and comes back through populateView (Cancel, Escape, window close, or a model change
 * event).
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.typeahead.ConstantsPool;
import com.brirelin.xuieditor.typeahead.DefaultTypeAheadPoolImpl;
import com.brirelin.xuieditor.typeahead.PoolBuilder;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadPool;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Visualizer registered as a focus listener on its own text fields, so that a permanent focus loss
 * commits the typed formula to the model.
 */
public class FormulaHelperBean extends AbstractSimpleTypeView
    implements FocusListener {
  /* fields */ 
  private JTextArea _evalArea = null;
  /**
   * Created lazily by getTypeAheadPanel; holds the editable formula field, the helper panels and
   * the information label.
   */
  private TypeAheadDriver _typeAheadPanel = null;
  /**
   * Root type the formula is evaluated against and that the pools complete from; set by
   * buildFormulaRootType and may be null when no suitable parent or user object is found.
   */
  private Type _formulatRootType = null;
  private JPanel _reducedView = null;
  private JPanel _expandedView = null;
  /**
   * Created lazily by getExpandedViewDialog and kept until release disposes it, so reopening
   * reuses the same window.
   */
  private JDialog _expandedDialog = null;
  private boolean _expanded = false; 
  private  JButton _expandViewButton = null ;
  private boolean _showHelpers = true; // show math helpers when opened
  private boolean _helpersOpened = true; //show helpers when the view is made
  /**
   * Guards buildExpandedView so that its components are added to the expanded panel only once,
   * even though both createEditorComponent and showFormulaDialog may call it.
   */
  private boolean _expandedViewBuilded = false;
  private  DefaultTypeAheadPoolImpl _typeAheadPool;
  /**
   * Passed unchanged to PoolBuilder.buildMathfunctionPool as the function definition location.
   */
  private  String _funcDefLoc = "";
  /**
   * Language code passed to PoolBuilder when the math function pools are built.
   */
  private  String _selectedLanguage = "EN";
  /**
   * True selects the compact view plus modal dialog; false puts the expanded editor inline. It
   * also decides which field's focus loss commits the value.
   */
  private boolean _isDialog = true;
  private static final int _borderSize = 10;
  /**
   * Compact multi-line field shown in dialog mode; its document is replaced by the type-ahead
   * field's document in buildReducedView.
   */
  private JTextArea _formulaInfoField;
  /** Constructor  */
  public FormulaHelperBean() {
  }

  /**
   * Keeps the default flags: dialog mode with helpers shown and opened.
   */
  public FormulaHelperBean(String funcDefLoc) {
      this();
      _funcDefLoc = funcDefLoc;
  }

  public FormulaHelperBean(String funcDefLoc, boolean isDialog) {
      this();
      _isDialog = isDialog;
      _funcDefLoc = funcDefLoc;
  }

  /**
   * The flags must be set before the editor component is built, because getTypeAheadPanel reads
   * them only when it first creates the driver.
   */
  public FormulaHelperBean(String funcDefLoc, boolean showHelpers, boolean helpersOpened, boolean isDialog) {
      this(funcDefLoc, isDialog);
      _showHelpers = showHelpers;
      _helpersOpened = helpersOpened;
  }

  /**
   * Sets the model after all flags are in place.
   */
  public FormulaHelperBean(String funcDefLoc, boolean showHelpers, boolean helpersOpened, Type model, boolean isDialog) {
        this(funcDefLoc, showHelpers, helpersOpened, isDialog);
        setModel(model);
  }
 
     
  /**
   * Does not chain to the other constructors, so _funcDefLoc keeps its initial value and dialog
   * mode is used.
   */
  public FormulaHelperBean(Type model) {
        setModel(model);
  }

  private JPanel getReducedView() {
      if (_reducedView == null){
          _reducedView = new JPanel();
      }
      return _reducedView;
  }

    /**
     * Lazily creates the compact field: 3 rows by 15 columns, wrapped lines, etched border,
     * editable.
     */
    private JTextArea getFormulaInfoFild() {
      if (_formulaInfoField == null) {
        _formulaInfoField = new JTextArea(3, 15);
        _formulaInfoField.setLineWrap(true);
        _formulaInfoField.setBorder(BorderFactory.createEtchedBorder());
        _formulaInfoField.setEditable(true);
      }

      return _formulaInfoField;
    }

  /**
   * builds reduced view
   */
  private void buildReducedView() {
      getReducedView().setLayout(new BorderLayout());
      // Sharing the type-ahead field's document makes text typed in the compact area and in the
      // dialog the same text; this call also creates the driver if it does not exist yet.
      getFormulaInfoFild().setDocument(getTypeAheadPanel().getDocument());

      Container areaContainer = new JPanel(new BorderLayout());
      areaContainer.add(new JScrollPane(getFormulaInfoFild(),
                                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

      // The Edit button sits to the right of the scrolling compact area and opens the dialog.
      areaContainer.add(getEditButton(), BorderLayout.EAST);
      getReducedView().add(areaContainer, BorderLayout.CENTER);
  }

  /**
   * A style using a plug-in gets height 0; the Edit button also takes this value as its preferred
   * height.
   */
  protected double getDefaultComponentHeight() {

      if (getModel().getXUIDefinition().getStyle().isUsingPlugIn()) {
          return 0;
      }
      return super.getDefaultComponentHeight();
  }


  /**
   * Label and component column widths come straight from the model's XUI style.
   */
  protected float getLabelColumnWidth() {

      return getModel().getXUIDefinition().getStyle().getLabelColumnWidth();

   }

    protected float getComponentColumnWidth() {
       return getModel().getXUIDefinition().getStyle().getComponentColumnWidth();
    }


  /**
    * builds expanded view
    */
  private void buildExpandedView() {
      if (!_expandedViewBuilded) {
          String btText = GUIComponentNLS.getInstance().getNLSText("button_evaluate", "Evaluate");
          // Columns are a 10px margin, a growing fill column for the result, a preferred-width
          // column for the button and a 10px margin; rows are a 10px margin, 20px, 80px and a 10px
          // margin.
          FormLayout componentLayout = new FormLayout("10px,fill:default:grow,pref,10px",
                  "10px,20px,80px,10px");
          Container buttonContainer = new JPanel();
          buttonContainer.setLayout(componentLayout);
          _evalArea = new JTextArea();
          _evalArea.setAutoscrolls(true);
          // The inner pane reports a 0x0 preferred size, so its space comes from the layout cell
          // it is placed in rather than from the length of the result text.
          JScrollPane sp = new InnerScrollPane(this, _evalArea);
          JScrollPane verview = new JScrollPane(sp);
          JButton btn = new JButton(btText);
          btn.setActionCommand(btText);
          addButtonKeyListener(btn);
          // The action command was set to the localized button text, so the comparison matches
          // that same text.
          btn.addActionListener(new AbstractAction() {
              public void actionPerformed(ActionEvent evt) {
                  if (evt.getActionCommand().equals(GUIComponentNLS.getInstance().
                          getNLSText("button_evaluate", "Evaluate"))) {
                      evaluateFormula();
                  }
              }
          });
          // The result pane goes at column 2, row 2, spanning 1 column and 2 rows (20px + 80px);
          // the Evaluate button sits only in column 3, row 2.
          buttonContainer.add(verview, "2,2,1,2");
          buttonContainer.add(btn, "3,2");
          getExpandedView().setLayout(new BorderLayout());
          getExpandedView().add(getTypeAheadPanel(), BorderLayout.CENTER);
          getExpandedView().add(buttonContainer, BorderLayout.SOUTH);
          getExpandedView().setVisible(true);
          _expandedViewBuilded = true;
      }
  }

  /**
   * In an XUI document the root is the user object of the nearest "component" parent, otherwise of
   * the nearest "rule" parent. If neither exists the field keeps its earlier value. In other
   * documents it is the model's own user object, or failing that the user object of the footer's
   * or header's parent list, and may end up null.
   */
  private Type buildFormulaRootType () {
      Object o = null;
      if (getModel().getDOM().getRootType().getName().equals("XUI")) {
          o = getModel().getParent("component");
          if (o != null)
              _formulatRootType = (Type)((Type)o).getUserObject();
          else {
              o = getModel().getParent("rule");
              if (o!= null)
                  _formulatRootType = (Type)((Type)o).getUserObject();
          }
      }
      else {
          o = getModel().getUserObject();
          if (o == null) {
            if (getModel().getParent("footer") != null) {
              o = ((Type)getModel().getParent("footer").getParentList()).getUserObject();
            }
            else if (getModel().getParent("header") != null) {
              o = ((Type)getModel().getParent("header").getParentList()).getUserObject();
            }
          }
          _formulatRootType = (Type)o;
      }
      return _formulatRootType;
  }

 /**
  * do nothing
  */
  public void markError() {
  }

  /**
   * Reloads the field from the model so edits made in the dialog are discarded, then hides the
   * dialog.
   */
  private void cancelDialogChanges() {
      populateView();
      getExpandedViewDialog().setVisible(false);
  }

  /**
   * Writes the field text to the model and hides the dialog.
   */
  private void commitDialogChanges() {
      populateModel();
      getExpandedViewDialog().setVisible(false);
  }

  /**
  * populates model
  */
  public void populateModel() {
      // A null model value is treated as "" so that an empty field does not count as a change. For
      // example, model null and field "" gives no update, while field "a+b" calls update("a+b").
      String mv = ((SimpleType)getModel()).getValue();
      if (mv == null) {
        mv = "";
      }
      String fv = getTypeAheadPanel().getText();
      boolean isDifferent = (!mv.equals(fv));
    if (isDifferent) {
      ((SimpleType)getModel()).update(fv);
    }
  }

  /**
   * populates view
   */
  public void populateView() {
      // Overwrites the type-ahead field, and through the shared document the compact area, with
      // the model's current value.
      getTypeAheadPanel().getTypeAheadField()
                         .setText(((SimpleType)getModel()).getValue());
  }

    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#resetError()
     */
    public void resetError() {

    }

    public void setLabelColor(Color color) {

    }

    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#setRequired(boolean)
     */
    public void setRequired(boolean required) {

    }

    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#setApplicationRequired(boolean)
     */
    public void setApplicationRequired(boolean required) {

    }

    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#showLabel(boolean)
     */
    public void showLabel(boolean show) {

    }

  private JPanel getExpandedView() {
      if (_expandedView == null) {
          _expandedView = new JPanel();
      }

      return _expandedView;
  }

  /**
   * The dialog is modal and owned by this component's root window when that is a JDialog, JFrame
   * or Frame; otherwise it has no owner.
   */
  private JDialog getExpandedViewDialog() {
      if (_expandedDialog == null) {
          Component c = SwingUtilities.getRoot(this);
          if (c instanceof JDialog) {
              _expandedDialog = new JDialog((JDialog)c, true);
          }
          else {
              if (c instanceof JFrame) {
                  _expandedDialog = new JDialog((JFrame)c, true);
              }
              else {
                  if (c instanceof Frame) {
                      _expandedDialog = new JDialog((Frame)c, true);
                  }
                  else {
                      _expandedDialog = new JDialog();
                  }
              }
          }
          String title = GUIComponentNLS.getInstance().getNLSText("dialog_formulaEditor", "Formula Editor");
          _expandedDialog.setTitle(title);
          _expandedDialog.addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent event) {}
            public void windowClosed(WindowEvent event) {}
            // Closing the window the same way as Cancel discards unconfirmed edits.
            public void windowClosing(WindowEvent event) {
              cancelDialogChanges();
            }
            public void windowDeactivated(WindowEvent event) {}
            public void windowDeiconified(WindowEvent event) {}
            public void windowIconified(WindowEvent event) {}
            public void windowOpened(WindowEvent event) {}
          });

          // The 600x450 size is set before the bounds are computed from the editor window and the
          // dialog.
          _expandedDialog.setSize(600, 450);
          _expandedDialog.setBounds(com.brirelin.swing.ui.tools.Dialog.computeDialogBounds(getEditor().getWindow(), _expandedDialog));
          // Escape anywhere in the focused dialog also cancels.
          KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
          _expandedDialog.getRootPane().registerKeyboardAction(new ActionListener() {
              public void actionPerformed(ActionEvent ev) {
                  cancelDialogChanges();
              }
          }, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);
          JScrollPane scrollPane = new JScrollPane(getExpandedView());
          
          _expandedDialog.getContentPane().add(scrollPane, BorderLayout.CENTER);
          _expandedDialog.getContentPane().add(getDialogButtonBar(), BorderLayout.SOUTH);
      }
      return _expandedDialog;
  }

  /**
   * Builds a new bar with OK and Cancel on each call; alignments default to left for OK and right
   * for Cancel unless the style's table info supplies them.
   */
  private JPanel getDialogButtonBar() {
        JPanel bar = new JPanel(new BorderLayout());

        JButton okButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok"));
        JButton cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
        addButtonKeyListener(okButton);
        okButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent event) {
                commitDialogChanges();
            }
        });
        addButtonKeyListener(cancelButton);
        cancelButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent event) {
                cancelDialogChanges();
            }
        });
        String okAlignment = "left";
        String cancelAlignment = "right";
        if(((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo() != null){
          okAlignment = ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().getOkButtonAlignment();
        }
        if(((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo() != null){
          cancelAlignment = ((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().getCancelButtonAlignment();
        }

        // Equal alignments group both buttons in a horizontal box. That can only happen when table
        // info exists, because the defaults differ, so getTableInfo is not null inside this
        // branch.
        if(okAlignment.equalsIgnoreCase(cancelAlignment)){
          Container buttons = new JPanel();

          buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
          // A sequence position of 0 puts OK before Cancel; any other value puts Cancel first.
          if(((AbstractXUIElement)getModel().getXUIDefinition().getStyle()).getTableInfo().getOkButtonSeqPos() == 0){
            buttons.add(okButton);
            buttons.add(cancelButton);
          }
          else{
            buttons.add(cancelButton);
            buttons.add(okButton);
          }
          if(okAlignment.equalsIgnoreCase("left")){
            bar.add(buttons, BorderLayout.WEST);
          }
          else if(okAlignment.equalsIgnoreCase("right")){
            bar.add(buttons, BorderLayout.EAST);
          }
          else
            bar.add(buttons, BorderLayout.CENTER);
        }
        else{
          // Only the pair OK "right" and Cancel "left" swaps sides; every other differing pair,
          // such as OK "center" with Cancel "right", puts OK west and Cancel east.
          if(okAlignment.equalsIgnoreCase("right") && cancelAlignment.equalsIgnoreCase("left")){
            bar.add(cancelButton, BorderLayout.WEST);
            bar.add(okButton, BorderLayout.EAST);
          }
          else {
            bar.add(okButton, BorderLayout.WEST);
            bar.add(cancelButton, BorderLayout.EAST);
          }
        }
        return bar;
    }

  /*package*/ final void evaluateFormula() {
        // backup current values
        if (getModel().isSimple()) {
          // Runs only for simple models. Evaluate briefly writes the field text into the model so
          // the expression is built from what was typed, then restores both the model value and
          // the field text, so evaluating never commits the edit.
          SimpleType model = (SimpleType)getModel();
          String fieldValue = getTypeAheadPanel().getText();
          String modelValue = model.getValue();

          // reset model to field value
          model.setValue(getTypeAheadPanel().getText());

          // execute
          FormulaExpression formula = new FormulaExpression(_formulatRootType, model.getValue());

          try {
            // Evaluation runs against _formulatRootType as resolved when the component was built
            // or when the root context last changed.
            String result = formula.evaluate();
            // A non-empty error text is appended after the result on an "ERROR:" line.
            if(formula.getErrorInfo()!=null && !formula.getErrorInfo().equals(""))
              result = result + "\nERROR:" + formula.getErrorInfo();
            _evalArea.setText(result);
          } catch (FormulaException fe) {
            // On a FormulaException the failure is only logged and the result area keeps its
            // previous text.
            LogRegistry.getInstance().warn(getClass(), fe.getMessage( ));
          }


          // reset
          ((SimpleType)getModel()).setValue(modelValue);
          // Restoring the field text after the model keeps whatever the user typed visible.
          getTypeAheadPanel().setText(fieldValue);
        } 
  }

  private void setExpandedView(JPanel expandedView) {
      _expandedView = expandedView;
  }

  private void setReducedView(JPanel reducedView) {
      _reducedView = reducedView;
  }

  /*package*/ final void showFormulaDialog() {
      // Before every open it refreshes the pools' root type, resets the function list selection
      // and recomputes the bounds. show() on this modal dialog returns only after it is hidden by
      // OK, Cancel, Escape or close.
      if (!_expandedViewBuilded) {
          buildExpandedView();
      }
      getTypeAheadPanel().updatePoolRootTypes(_formulatRootType);
      getTypeAheadPanel().setSelectedFunctionListItemsToZero();
      getExpandedViewDialog().setBounds(Dialog.computeDialogBounds(getEditor().getWindow(), getExpandedViewDialog()));
      getExpandedView().setVisible(true);
      getExpandedViewDialog().show();
  }

  /**
    * returns Edit button
    */
    private JButton getEditButton() {
        // Created once; its preferred height follows getDefaultComponentHeight while keeping its
        // natural width.
        if (_expandViewButton == null) {
            _expandViewButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_edit", "Edit"));
            _expandViewButton.setPreferredSize(new Dimension((int)_expandViewButton.getPreferredSize().getWidth(), (int)getDefaultComponentHeight()));
            _expandViewButton.addActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {                   
                    // With no explicit action command the button's text is used, so this matches
                    // the localized "Edit" label.
                    if (evt.getActionCommand().equals(GUIComponentNLS.getInstance().getNLSText("button_edit", "Edit"))) {
                        showFormulaDialog();
                    }
                }
            });
            addButtonKeyListener(_expandViewButton);
        }
        return _expandViewButton;
    }


  private void setExpandViewButton(JButton expandViewButton) {
      _expandViewButton = expandViewButton;
  }


  /**
   * With a root the label reads "Root is: <xpath location>. <hint>."; without one it shows the
   * "not defined" text. Either way it uses a 9pt plain font.
   */
  private JLabel getInformationLabel(Type rootType) {
      String result;
      if (rootType != null) {
          String rootNls =GUIComponentNLS.getInstance().getNLSText("message_rootIs", "Root is");
          String hint = GUIComponentNLS.getInstance().getNLSText("message_xpathBeanHelpText", "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')");
          result =  rootNls + ": "+ rootType.getXPathLocation() + ". " + hint  + ".";
      }
      else {
          result = GUIComponentNLS.getInstance().getNLSText("message_rootNotDefined", "Root is not defined");
      }
      JLabel label = new JLabel(result);
      label.setFont(FontTools.getFont(label.getFont().getName(), Font.PLAIN, 9.0F));
      return label;
    }



   // interface FocusListener 

  public void focusLost(FocusEvent event) {
      // The inline type-ahead field commits only outside dialog mode, while the compact field
      // commits whenever it loses focus. Temporary losses, such as switching windows, are ignored
      // so that half-typed text is not written.
      if (( event.getSource() == getTypeAheadPanel().getTypeAheadField() && !_isDialog )
              || (event.getSource() ==  getFormulaInfoFild()) ) {
          if (!event.isTemporary()) {
                  populateModel();
          }
      }
  }

  public void focusGained(FocusEvent event) {
  }

  /**
   * Created on first use with a 3x15 wrapped area and the helper flags. The information label
   * reflects the root type known at that moment and is refreshed later only by propertyChange.
   */
  private TypeAheadDriver getTypeAheadPanel() {
      if (_typeAheadPanel == null){
          JTextArea area = new JTextArea(3, 15);
          area.setLineWrap(true);
          _typeAheadPanel = new TypeAheadDriver(area,_showHelpers, _helpersOpened);
          _typeAheadPanel.setInformationLabel(getInformationLabel(_formulatRootType));
          String expression = GUIComponentNLS.getInstance().getNLSText("label_formula", "Formula");
          _typeAheadPanel.getExpressionPanel().setBorder(BorderFactory.createTitledBorder(expression));
      }
      return _typeAheadPanel;
  }

  private void setTypeAheadPanel(TypeAheadDriver typeAheadPanel) {
      _typeAheadPanel = typeAheadPanel;
  }


 /**  release visualizer */
  public void release() {
      // Removes every listener this view registered, drops component references and disposes the
      // dialog before the superclass release.
      if (_typeAheadPanel != null)
          getTypeAheadPanel().getTypeAheadField().removeFocusListener(this);
      if (getModel() != null)
          getModel().getPropertyChangeSupport().removePropertyChangeListener(this);
      if (getModel() != null && getModel().getDOM() != null) {
          getModel().getDOM().getController().removePropertyChangeListener(this);
      }
    if (_formulaInfoField != null) {
      _formulaInfoField.removeFocusListener(this);
    }
      _evalArea = null;
      _typeAheadPanel = null;
      _formulatRootType = null;
      _reducedView = null;
      _expandedView = null;
      _expandViewButton = null;
      if (_expandedDialog != null) {
          _expandedDialog.dispose();
          _expandedDialog = null;
      }

      super.release();
  }

 /**
  * called on ItermEvent
  */
  public void itemStateChanged(ItemEvent e) {

  }
 /**
  * Creates an editor component for the model
  *
  */
  protected JComponent createEditorComponent() {
      JPanel container = new JPanel(new BorderLayout());
      // Resolving the root type first matters, because the pools and the driver's information
      // label created below read it.
      buildFormulaRootType();
      // Registers for controller events so that ROOT-CONTEXT-CHANGED reaches propertyChange.
      this.getModel().getDOM().getController().addPropertyChangeListener(this);
      // add mathfunctions
      try {
          // Each pool returned is given the root type and added to the driver. A parse failure is
          // printed and skips the remaining math pools, but the constants are still added.
          java.util.Hashtable curPools = PoolBuilder.buildMathfunctionPool(_formulatRootType, _funcDefLoc, _selectedLanguage);
          java.util.Enumeration keys = curPools.keys();
          while (keys.hasMoreElements()) {
              Object key = keys.nextElement();
              ((TypeAheadPool)curPools.get(key)).setRootType(_formulatRootType);
              getTypeAheadPanel().addTypeAheadPool((TypeAheadPool)curPools.get(key));
          }
      }
      catch (org.apache.xerces.xni.parser.XMLParseException ex) {
          ex.printStackTrace();
      }
      catch (org.xml.sax.SAXException ex) {
          ex.printStackTrace();
      }

      // add constants
      TypeAheadPool consts = ConstantsPool.getConstantsPool(getModel().getDOM().getController().getMathEvaluator());
      // The constants pool is added only when it exists and has at least one entry.
      if (consts != null && consts.getEntries().size() > 0) {
          getTypeAheadPanel().addTypeAheadPool(consts);
      }

      if (getModel().isSimple()) {
          getTypeAheadPanel().setText(((SimpleType)getModel()).getValue());
      }
      
      if (_isDialog) {
          buildReducedView();
          getFormulaInfoFild().addFocusListener(this);
          // The expanded panel stays hidden until showFormulaDialog makes it visible inside the
          // dialog.
          getExpandedView().setVisible(false);
          container.add(getReducedView(), BorderLayout.CENTER);
      }
      else {
          // In inline mode the expanded editor is built at once and wrapped in a borderless scroll
          // pane.
          buildExpandedView();
          getTypeAheadPanel().getTypeAheadField().addFocusListener(this);
          JScrollPane scrollPane = new JScrollPane(getExpandedView());
          scrollPane.setBorder(null);
          scrollPane.getViewport().setBorder(null);
          container.add(scrollPane, BorderLayout.CENTER);
      }
      container.setVisible(true);
      container.setBorder(null);
     // Stored in the inherited field as well as returned.
     _editorComponent = container;
     return _editorComponent;
  }

  /**
   * getEditButton creates the button on demand, so it is always toggled; the label, driver and
   * compact field are toggled only if they already exist.
   */
  public void setEnabled(boolean state){
      if (getEditButton() != null) {
          getEditButton().setEnabled(state);
      }
      if (_label != null) {
          _label.setEnabled(state);
      }
      if (_typeAheadPanel != null) {
          _typeAheadPanel.setEnabled(state);
      }
      if (_formulaInfoField != null) {
        getFormulaInfoFild().setEnabled(state);        
      }
  }

  public void setChoosenKeyValue(String filterName,
                                 String filterTopic){
  }

  public void setChoosenKeyContextValue(String filterName,
                                 String filterTopic){
  }

  /**
   * invoked on PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent evt) {
      // Any property name starting with this prefix re-resolves the root and pushes it to the
      // pools and the label, then revalidates the layout.
      if (evt.getPropertyName() != null && evt.getPropertyName().startsWith("ROOT-CONTEXT-CHANGED")) {
          buildFormulaRootType();
          getTypeAheadPanel().updatePoolRootTypes(_formulatRootType);
          getTypeAheadPanel().setInformationLabel(getInformationLabel(_formulatRootType));
          ((Container)this).validate();
      }

      // at this point, we can be sure that the model instance has changed
      // but the value is unknown, therefor we have to refresh the field
      if (getModel() != null && evt.getSource() == getModel() &&
          evt.getPropertyName() != null  && evt.getPropertyName().startsWith("propertyChange") ) {
          // Only events whose source is this model and whose name starts with "propertyChange"
          // reload the field.
          populateView();
      }
  }

  public String getText() {
    return null;
  }
  /**
   * Scroll pane used for the evaluation result; only its preferred size differs from JScrollPane.
   */
  private static class InnerScrollPane extends JScrollPane {

      private final FormulaHelperBean owner;

      public InnerScrollPane(FormulaHelperBean owner, Component view, int vsbPolicy, int hsbPolicy) {
          super(view, vsbPolicy, hsbPolicy);
          this.owner = owner;
      }

      public InnerScrollPane(FormulaHelperBean owner, Component view) {
          super(view);
          this.owner = owner;
      }

      public InnerScrollPane(FormulaHelperBean owner, int vsbPolicy, int hsbPolicy) {
          super(vsbPolicy, hsbPolicy);
          this.owner = owner;
      }

      public InnerScrollPane(FormulaHelperBean owner) {
          this.owner = owner;
      }


      /**
       * Always 0x0, so enclosing layouts size this pane from their own constraints.
       */
      public Dimension getPreferredSize() {
          return new Dimension(0, 0);
      }
  }
}
