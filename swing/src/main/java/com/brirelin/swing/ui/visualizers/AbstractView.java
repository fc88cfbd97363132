package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.TableCell;
import com.brirelin.swing.ui.beans.MultiLineLabel;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.editor.TypeWorkspace;
import com.brirelin.swing.ui.layout.PercentLayout;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FunctionalPanel;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * AbstractView
 */
public abstract class AbstractView extends javax.swing.JPanel implements PropertyChangeListener, Visualizer, ItemListener, FocusListener {

  /**
   * JGoodies column spec: fill the cell, default size, and take extra space. FILL_NO_GROW does not
   * take extra space.
   */
  public static final String FILL = "fill:default:grow";
  public static final String FILL_NO_GROW = "fill:default:none";

  protected Type _model;

  protected JPanel _visualizerPanel;
  protected JPanel _labelPanel;
  protected JPanel _editorComponentPanel;
  protected JComponent _label;
  protected JComponent _editorComponent;
  protected JComponent _firstFocusableComponent;

  protected MultiLineLabel _hintTextLabel;
  protected JComponent _hintTextComponent;

  protected Border _originalBorder;
  protected java.util.Hashtable _actions;

  private boolean _hasBeenBuilt;
  protected JPanel _captionTableLayoutPanel;
  protected FunctionalPanel _borderPanel;
  protected Color _defaultBackgroundColor;
  protected HeaderPanel _separatorPanel;

  protected JAXJCheckBox _optionalCheckBox;

  protected java.lang.Double _defaultComponentHeight;
  protected boolean _editable;
  /**
   * This guards showHint and removeHint so only one hint exists at a time.
   */
  private boolean _isShowingHintLabel;
  /**
   * This is overwritten by every focusFirstComponent call.
   */
  private boolean _allowTreeNodeHighlighting = true;

  // same references to support labeltype: formula
  private int _rowIndexInParentTableLayout= -1; 
  private FormLayout _parentTableLayout;
  private JComponent _parentTablePanel;
  private Type _viewHolderType;

  /**
   * Constructor for AbstractView.
   */
  public AbstractView() {
    super();
  }

  /**
   * Constructor for AbstractView.
   */
  public AbstractView(LayoutManager layout) {
    // build runs here, before any model is set and before subclass field initializers run. So
    // defaultBuild must cope with both.
    super(layout);
    build();
  }

  /**
   * Rules that could not fire during the build are kept per model in the DOM. Each one is applied
   * in list order.
   */
  public void postInitialization() {
    // after modelling build we check if something has to be done
    Vector rules = (Vector) getModel().getDOM().getNotFiredInitializationRules().get(getModel());
    if (rules != null) {
      for (int i = 0; i < rules.size(); i++) {
        Rule rule = (Rule) rules.get(i);
        LogRegistry.getInstance().info(getClass(), "fireing late initialization rule" + rule.toString());
        rule.apply();
      }
      // The entry is removed after all rules were applied, so they do not fire again. If a rule
      // throws, the entry stays.
      getModel().getDOM().getNotFiredInitializationRules().remove(getModel());
    }
  }

  protected JComponent addTableCell(TableCell cell, JPanel panel, JComponent col) {

    String toolTiptext = cell.getToolTipText();
    String labelText = cell.getLabel();
    JComponent component = null;

    // The xpath label type is checked first. Any other cell with a formula takes the formula
    // branch, whatever its label type.
    if (cell.getLabelType().equals("xpath")) {

      // observate cell and put view to new xui layout
      Type typeForCell = cell.getXPathReferencedType();

      if (typeForCell != null) {

        component = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(typeForCell);
        component.setToolTipText(toolTiptext);

        // For simple views, only the editor component goes into the cell, without the view's own
        // label.
        if (component instanceof AbstractSimpleTypeView
            || component instanceof SimpleTypeListView) {
          component = ((AbstractView) component).getEditorComponent();
        }

        if (typeForCell.isSimple() && ((SimpleType) typeForCell).isBoolean()) {
          String theDimension = cell.getDimension();

          if (theDimension != null && theDimension.length() > 0) {
            // The dimension is a comma list. The third token is the horizontal alignment, and
            // tokens are trimmed before they are compared.
            StringTokenizer tokens = new StringTokenizer(theDimension, ",");

            int tokenNo = 0;
            String[] tokenList = new String[tokens.countTokens()];
            while (tokens.hasMoreTokens()) {
              tokenList[tokenNo] = tokens.nextToken().trim();
              tokenNo++;
            }

            // align boolean components left instead of filling the cell:
            if (tokenList.length > 2
                && tokenList[2] != null
                && tokenList[2].equalsIgnoreCase("F")) {
              // A filling boolean is aligned left instead. For example, "1, 2, F, C" becomes
              // "1,2,L,C". Any other dimension is left unchanged.
              tokenList[2] = "L";

              // create new dimension:
              theDimension = "";
              for (int i = 0; i < tokenList.length; i++) {
                theDimension += tokenList[i];

                if (i != tokenList.length - 1) {
                  theDimension += ",";
                }
              }
            }
          }

          if (theDimension != null && theDimension.length() > 0) {
            cell.setDimension(theDimension);
          }
        }

      } else {
        LogRegistry.getInstance().warn(getClass(), "no target type found for cell:" + cell.toString());
      }

    } else if (cell.hasFormula()) {
      if (cell.getType() != null) {
        // create view and put view to new xui layout
        Type cellType = cell.getType();
        AbstractView visualizer = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(cellType);
        visualizer.getEditorComponent().setToolTipText(toolTiptext);
        visualizer.getEditorComponent().setFont(FontFactory.createLabelFont(cell));
        visualizer.getEditorComponent().setForeground(cell.getLabelFontColor());
        component = visualizer;
      }
    } else if (cell.getLabelType().equals("label")) {

      JComponent jLabel = new JLabel(labelText);
      jLabel.setToolTipText(toolTiptext);
      jLabel.setFont(FontFactory.createLabelFont(cell));
      jLabel.setForeground(cell.getLabelFontColor());
      component = jLabel;
    } else if (cell.getLabelType().equals("label_multiline")) {

      component = new MultiLineLabel(labelText, false);
      component.setFont(FontFactory.createLabelFont(cell));
      component.setForeground(cell.getLabelFontColor());
      component.setToolTipText(toolTiptext);

    } else if (cell.getLabelType().equals("header")) {

      java.awt.Font headerFont = FontFactory.createHeaderFont(cell);
      HeaderPanel mlLayoutComponent = GUITools.createHeader(cell.getType(), cell.getLabel(), headerFont.getSize(), null);
      mlLayoutComponent.setPopupMenuEnabled(false);
      mlLayoutComponent.setFont(headerFont);
      mlLayoutComponent.setTextColor(cell.getLabelFontColor());
      mlLayoutComponent.setToolTipText(toolTiptext);
      component = mlLayoutComponent;

    } else if (cell.getLabelType().startsWith("separator")) {

      if (cell.getLabelType().equals("separator_vertical")) {

        Font headerFont = FontFactory.createLabelFont(cell);
        HeaderPanel mlLayoutComponent = GUITools.createSeparatorVertical(null, cell.getLabel());
        mlLayoutComponent.setPopupMenuEnabled(false);
        mlLayoutComponent.setFont(headerFont);
        mlLayoutComponent.setTextColor(cell.getLabelFontColor());
        component = mlLayoutComponent;

      } else if (cell.getLabelType().equals("separator_modern")) {
        Font headerFont = FontFactory.getHeaderFontModernDefinition().updateFont(cell).createFont();
        HeaderPanel mlLayoutComponent = GUITools.createSeparatorModern(null, cell.getLabel(), headerFont.getSize());
        mlLayoutComponent.setPopupMenuEnabled(false);
        mlLayoutComponent.setFont(headerFont);
        mlLayoutComponent.setTextColor(cell.getLabelFontColor());
        component = mlLayoutComponent;
      } else {

        Font headerFont = FontFactory.getHeaderFontClassicDefinition().updateFont(cell).createFont();
        if (cell.getLabelType().equals("separator_label_multiline")) {

          component = new MultiLineLabel(cell.getLabel(), true);
          component.setFont(headerFont);
          component.setForeground(cell.getLabelFontColor());
        } else {
          // create separator (label is underlined)
          HeaderPanel mlLayoutComponent = GUITools.createSeparatorClassic(null, cell.getLabel(), headerFont.getSize());
          mlLayoutComponent.setPopupMenuEnabled(false);
          mlLayoutComponent.setFont(headerFont);
          mlLayoutComponent.setTextColor(cell.getLabelFontColor());
          component = mlLayoutComponent;
        }
      }
      component.setToolTipText(toolTiptext);
    } else if (cell.getLabelType().equals("image")) {

      component = new JLabel(BrireLinProperties.getImageIcon(cell.getURL()));
      ((JLabel) component).setText(cell.getLabel());

      if (component != null) {
        component.setToolTipText(toolTiptext);
      }
    } else if (cell.isButton() && !cell.getLabelType().equals("selector") && !cell.getLabelType().equals("action")) {
      java.awt.Font buttonFont = FontFactory.getButtonFontDefinition().updateFont(cell).createFont();

      component = createButton(cell.getLabel(), cell.getLabelType());
      component.setFont(buttonFont);
      if (component != null) {
        component.setToolTipText(toolTiptext);
      }
    }

    if (component != null) {
      // The cell's dimension string is used as the layout constraint. When no component was
      // created, nothing is added and null is returned.
      panel.add(component, cell.getDimension());
    }

    return component;
  }

  public void addTreeNode(boolean filterSelect) {
    if (getModel() != null) {
      getModel().addTreeNode(filterSelect);
    }
  }

  /**
   * Remove a tree node.
   */
  public void removeTreeNode(boolean uiAction) {
    if (getModel() != null) {
      getModel().removeTreeNode(uiAction);
    }
  }

  /**
   * Add a new child
   */
  public void addNewChild() {

    if (getModel() != null) {
      if (getModel().isList()) {
        ((ListType) getModel()).addNewChild(null);
      }
    }
  }

  private void build() {
    defaultBuild();
    // The flag is set after defaultBuild so that setModel does not build a second time.
    _hasBeenBuilt = true;
  }

  /**
   * Creates a header panel for the given type.
   * @param type Type for which a header should be created.
   * @param fontSize size of the font.
   * @return HeaderPanel created Header panel.
   */
  protected HeaderPanel createHeader(Type type, int fontSize) {
    return GUITools.createHeader(type, type.getXUIDefinition().getStyle().getLabelText(), fontSize, null);
  }

  /**
   * Creates a modern sperator.
   * @param type Type for which a modern seperator should be created.
   * @return HeaderPanel created Header panel.
   * @param fontSize size of the font.
   */
  protected HeaderPanel createModernSeparator(Type type, int fontSize) {
    return GUITools.createSeparatorModern(type, type.getXUIDefinition().getStyle().getLabelText(), fontSize);
  }

  /**
   * Creates a classic seperator.
   * @param type Type for which a classic seperator should be created.
   * @return HeaderPanel created Header panel.
   * @param fontSize size of the font.
   */
  protected HeaderPanel createClassicSeparator(Type type, int fontSize) {
    return GUITools.createSeparatorClassic(type, type.getXUIDefinition().getStyle().getLabelText(), fontSize);
  }

  /**
   * Creates the label, including the label icon if one is defined.
   */
  protected JComponent createLabel() {
    // init label
    _label = createLabel(getLabelText(), isLabelMulti(), isLabelUnderlined());

    // set icon if neccessary
    ImageIcon icon = BrireLinProperties.getImageIcon(getModel().getXUIDefinition().getStyle().getLabelIcon());
    // The icon is only added when there is both a label and an icon.
    if (_label != null && icon != null) {
      Component labelIcon = new JLabel(icon);
      // keep the icon out of the focus cycle
      labelIcon.setFocusable(false);

      JPanel panel = null;
      if (getModel().getXUIDefinition().getStyle().isLabelIconPositionTop()) {
        // The column fills and grows, with two preferred-height rows: the icon above and the label
        // below.
        FormLayout layout = new FormLayout("f:d:g", "p,p");
        panel = new JPanel(layout);
        panel.setName("labelIconHolderPanel");
        // keep the holder panel out of the focus cycle
        panel.setFocusable(false);
        panel.add(labelIcon, "1,1,L,C");
        panel.add(_label, "1,2");
      } else if (getModel().getXUIDefinition().getStyle().isLabelIconPositionBottom()) {
        FormLayout layout = new FormLayout("f:d:g", "p,p");
        panel = new JPanel(layout);
        panel.setName("labelIconHolderPanel");
        // keep the holder panel out of the focus cycle
        panel.setFocusable(false);
        panel.add(_label, "1,1");
        panel.add(labelIcon, "1,2,L,C");
      } else if (getModel().getXUIDefinition().getStyle().isLabelIconPositionLeft()) {
        // The icon comes first, then a 4px gap, then the label takes the remaining width.
        FormLayout layout = new FormLayout("p,4px,f:d:g", "p");
        panel = new JPanel(layout);
        panel.setName("labelIconHolderPanel");
        // keep the holder panel out of the focus cycle
        panel.setFocusable(false);
        panel.add(labelIcon, "1,1");
        panel.add(_label, "3,1");
      } else if (getModel().getXUIDefinition().getStyle().isLabelIconPositionRight()) {
        FormLayout layout = new FormLayout("p,4px,p", "p");
        panel = new JPanel(layout);
        panel.setName("labelIconHolderPanel");
        // keep the holder panel out of the focus cycle
        panel.setFocusable(false);
        panel.add(_label, "1,1");
        panel.add(labelIcon, "3,1,L,C");
      }
      // _label is replaced by the icon holder panel.
      _label = panel;
    }

    return _label;
  }

  /**
   * @param multi - indicates to store the label in a JTextArea instead a JLabel.
   * @return JComponent
   */
  protected JComponent createLabel(String labelText, boolean multi, boolean underlined) {
    // With null text the current _label is returned unchanged.
    if (labelText != null) {
      // Multi-line or underlined labels use a MultiLineLabel in a borderless scroll pane that is
      // kept out of the focus cycle.
      if (multi || underlined) {
        MultiLineLabel multilabel = new MultiLineLabel(labelText, underlined);

        // An underlined single-line label is forced to one row without wrapping.
        if (underlined && !multi) {
          multilabel.setWrapStyleWord(false);
          multilabel.setLineWrap(false);
          multilabel.setRows(1);
        }

        JScrollPane mlLayoutComponent = new JScrollPane();
        mlLayoutComponent.setFocusable(false);
        mlLayoutComponent.getViewport().setFocusable(false);
        mlLayoutComponent.getViewport().add(multilabel);
        mlLayoutComponent.setBorder(null);
        _label = mlLayoutComponent;
      } else {
        _label = new JLabel(labelText);
        _label.setFocusable(false);
      }

      JPanel holderPanel = null;
      // check for optional CheckBox
      if (getDOM().useOptionalCheckBox()) {

        if (!getModel().isRequired()) {

          // The check box only appears for an optional model under a parent that has undefined
          // children.
          if (getModel().getParent() != null
              && getModel().getParent().hasUndefinedChildren()) {

            // The columns are 2px margin, 15px check box, 2px gap, then the label in column 4.
            holderPanel = new JPanel(new FormLayout("2px," + "15px," + "2px," + FILL, "pref"));
            holderPanel.setName("optionalCheckBoxPanel");
            holderPanel.setFocusable(false);

            _optionalCheckBox = new JAXJCheckBox();
            // The box starts checked. Its item listener drives the enabled and serializable state.
            _optionalCheckBox.setSelected(true);
            _optionalCheckBox.addItemListener(this);

            holderPanel.add(_optionalCheckBox, "2, 1");
          }
        }
      }

      // put and tooltip to label if available
      String toolTipText = getModel().getXUIDefinition().getStyle().getLabelToolTip();
      if (toolTipText != null) {
        _label.setToolTipText(toolTipText);
      }

      // insert label to panel (and at the right coloumn if optional
      // checkbox is used!
      if (holderPanel != null) {
        // From here on, _label and getLabel return the holder panel, not the bare label.
        holderPanel.add(_label, "4, 1, L, F");
        _label = holderPanel;
      }
    }

    return _label;
  }

  /**
   * Creates a button and sets as Action the DefaultAction (implements interface ActionListener)
   */
  private JButton createButton(String label, String actionClass) {

    JButton button = null;

    try {
      Class actionClassType = Class.forName(actionClass);
      button = new JButton(label);
      button.addActionListener(getAction(actionClassType));
    } catch (ClassNotFoundException e) {
      LogRegistry.getInstance().warn(getClass(), " action class: " + e.getMessage() + " for button: " + label + " could not be initialised using default");
      // An unknown action class falls back to the default action class.
      if (button == null)
        button = new JButton(label);
      // classForName turns a missing class into NoClassDefFoundError. The loaded class is kept in
      // a static field.
      button.addActionListener(getAction(defaultActionImplClass == null ? defaultActionImplClass = classForName("com.brirelin.core.rule.DefaultActionImpl") : defaultActionImplClass));
    }
    return button;
  }

  /**
  * This method is used for set the default content of the view or visualizer.
  **/
  protected abstract void defaultBuild();

  /**
   * Creates a depending on the actionclass an action. If action has been defined before,
   * the former created action (ActionListener) will be returned and reused.
   * @param actionClass type of the class
   */
  private ActionListener getAction(Class actionClass) {

    ActionListener action = null;
    // lazy init when needed
    if (_actions == null) {
      _actions = new Hashtable();
    }
    // An existing entry for the class in _actions is returned first.
    if (_actions.get(actionClass) != null) {
      // get predefined instance stored in hashtable with actionclass as key
      action = (ActionListener) _actions.get(actionClass);
    } else {
      // Only ActionListener classes are instantiated; other classes give null.
      if ((actionListenerClass == null ? actionListenerClass = classForName("java.awt.event.ActionListener") : actionListenerClass).isAssignableFrom(actionClass)) {
        try {
          // This needs an accessible no-arg constructor. Instantiation failures are logged and
          // give null.
          action = (ActionListener) actionClass.newInstance();
          // Swing actions receive the DOM under the key "DOM".
          if (action instanceof Action)
            ((Action) action).putValue("DOM", getDOM());
        } catch (InstantiationException iex) {
          LogRegistry.getInstance().warn(getClass(), "Error while instanciating: " + actionClass);
        } catch (IllegalAccessException iaex) {
          LogRegistry.getInstance().warn(getClass(), "Error while accessing: " + actionClass);
        }
      } else {

        LogRegistry.getInstance().warn(getClass(), "ActionClass: " + actionClass + " is not derived from AbstractAction");
      }
    }
    return action;
  }

  /** 
   * Builds a combo box with the choice names of the given choice type.
   */
  public static JAXJComboBox getChoiceComboBox(
      JAXJComboBox combo,
      ActionListener choiceListener,
      CompositeType choiceType,
      Type selectedType) {
    return getComboBox(combo, choiceListener, choiceType, ChoiceName.get(choiceType), selectedType);
  }

  /** 
   * Fills the combo box with the names, selects the entry of the selected type and
   * registers the listener.
   */
  private static JAXJComboBox getComboBox(
      JAXJComboBox combo,
      ActionListener choiceListener,
      Type choiceType,
      ChoiceName[] names,
      Type selectedType) {
    Integer idx = null;
    int i = 0;

    // specify the currently selected sub-type for the combo box
    if (selectedType != null) {
      for (i = 0; i < names.length; i++) {
        // Entries are matched by type name; the first match wins.
        if (names[i].getTypeName().equals(selectedType.getName())) {
          idx = new Integer(i);
          break;
        }
      }
    }

    // if nothing is selected, the first entry is to be selected
    if ((idx == null)) {
      idx = new Integer(0);
    }

    // The selection is made before the listener is added, so the initial selection does not notify
    // it.
    combo.setModel(new DefaultComboBoxModel(names));
    // An empty names array fails here, because index 0 is always selected.
    combo.setSelectedIndex(idx.intValue());

    // Reusing a combo box adds the listener again each time.
    if (choiceListener != null) {
      combo.addActionListener(choiceListener);
    }

    return combo;
  }

  static JAXJComboBox getDerrivedTypesComboBox(Type choiceType, Type selectedType) {

    List derivedTypes = choiceType.getDerivedTypes();
    Type[] derrivedTypeArray = new Type[derivedTypes.size()];
    Type current = null;
    Integer idx = null;

    // Types are matched by identity, not by name. If nothing matches, index 0 is selected, which
    // is the empty entry for an optional type.
    for (int i = 0; i < derrivedTypeArray.length; i++) {
      current = (Type) derivedTypes.get(i);
      derrivedTypeArray[i] = current;

      // specify the currently selected sub-type for the combo box
      if (current == selectedType) {
        idx = new Integer(i);
      }
    }

    // if choicetype is not required add EmptyType for handling null-case
    if (!choiceType.isRequired()) {
      // use this, because idx started with 0 and this is the EmptyType field

      if (idx != null) {
        // The optional empty entry is inserted at index 0, so a found index moves up by one. For
        // example, derived types [A,B,C] with B selected give index 1, which becomes index 2 in
        // [Empty,A,B,C].
        idx = new Integer(idx.intValue() + 1);
      }
      Type[] temp = new Type[(derrivedTypeArray.length + 1)];
      temp[0] = new EmptyType(null, choiceType.getDOM());
      for (int i = 1; i < temp.length; i++) {
        temp[i] = derrivedTypeArray[(i - 1)];
      }
      derrivedTypeArray = temp;
    }

    // if nothing is selected, the first entry is to be selected
    if ((idx == null)) {
      idx = new Integer(0);
    }

    JAXJComboBox combo = new JAXJComboBox();

    combo.setModel(new DefaultComboBoxModel(derrivedTypeArray));
    combo.setRenderer(new TypeListCellRenderer());

    // This guard keeps setSelectedIndex off an empty model. An optional choice type always has at
    // least the empty entry.
    if (derrivedTypeArray.length > 0) {
      combo.setSelectedIndex(idx.intValue());
    }

    return combo;
  }

  public Document getDOM() {

    if (_model != null) {
      return _model.getDOM();
    } else {
      return null;
    }
  }

  /**
  * @see com.brirelin.core.ui.Visualizer#getEditorComponent()
  */
  public JComponent getEditorComponent() {
    return _editorComponent;
  }

  public void setEditorComponent(JComponent editorComponent) {
    _editorComponent = editorComponent;
  }

  /**
   * @return The label component of this view.
   */
  public JComponent getLabel() {
    return _label;
  }

  /**
   * Gets the composite which houses the layout for label and editor panel.
   * @return The container that spans the whole view. May be null.
   */
  public JPanel getVisualizerPanel() {
    return _visualizerPanel;
  }

  protected AbstractEditorPanel getEditor() {
    if (getDOM() != null) {
      return ((AbstractEditorPanel) getDOM().getEditor());
    }
    return null;
  }

  /**
   * Return the label Text depending if model is a ListType the simple type childs label will be returned.
   */
  public String getLabelText() {

    // search the simple type label!
    Type simpleType = getModel();
    String labelText = null;

    if (simpleType != null) {
      if (simpleType.isList()) {
        simpleType = ((ListType) simpleType).getEditingType();
      }
      if (simpleType != null && simpleType.isSimple()) {
        labelText = simpleType.getXUIDefinition().getStyle().getLabelText();
      }
    }
    return labelText;
  }

  public Type getModel() {
    return _model;
  }

  /**
   * initilizes the captionPanel
   * @return JPanel the init captionTableLayoutPanel
   */
  private JPanel initCaptionPanel() {
    float leftIndent = getModel().getXUIDefinition().getStyle().getCaptionIndentValue();

    // The indent is truncated to int. For example, 12.7 gives "12,f:p:g", with content in column
    // 2.
    FormLayout layout = new FormLayout(((int) leftIndent) + "," + "f:p:g", "p");
    _captionTableLayoutPanel = new JPanel(layout);
    _captionTableLayoutPanel.setName("captionTableLayoutPanel");
    // keep the panel out of the focus cycle
    _captionTableLayoutPanel.setFocusable(false);
    return _captionTableLayoutPanel;
  }

  /**
   * Getter for captionTableLayoutPanel
   * @return JPanel _captionTableLayotPanel
   */
  protected JPanel getCaptionTableLayoutPanel() {
    if (_captionTableLayoutPanel == null) {
      return initCaptionPanel();
    }
    return _captionTableLayoutPanel;
  }

  /**
   * Init the labelPanel.
   */
  private JPanel initLabelPanel() {
    float leftIndent = getModel().getXUIDefinition().getStyle().getLabelIndent();
    // Widths of 1 and above are pixels and get a FormLayout with the label in column 2. Fractions
    // get a BorderLayout with an optional west indent.
    if (getLabelColumnWidth() >= 1) {
      FormLayout layout = new FormLayout(((int) leftIndent) + "," + "f:p:g", "p");
      _labelPanel = new JPanel(layout);
      _labelPanel.setName("labelPanel");
    } else {
      _labelPanel = new JPanel(new BorderLayout());
      _labelPanel.setName("labelPanel");
      if (leftIndent > 0) {
        FormLayout indentLayout = new FormLayout(leftIndent + "px", "p");
        Component leftIndentPanel = new JPanel(indentLayout);
        leftIndentPanel.setName("indentPanel");
        // keep the panel out of the focus cycle
        leftIndentPanel.setFocusable(false);

        _labelPanel.add(leftIndentPanel, "West");
      }
    }

    // keep the panel out of the focus cycle
    _labelPanel.setFocusable(false);
    return _labelPanel;
  }

  /**
   * @return Panel which hold the label and may be layouted to align with the components in the DOM
   * 
   */
  public JPanel getLabelPanel() {
    if (_labelPanel == null) {
      return initLabelPanel();
    }
    return _labelPanel;
  }

  /**
   * All labels should be added to this panel.
   * Depending on the uics showCoulumnWidthAsPixel-Flag the label will be added to the layouters cell
   * which is associated to its abs. value or to its percentage.
   * 
   * @param label
   */
  public JPanel getLabelPanel(JComponent label) {
    if (label != null) {
      // The same threshold decides the cell here. It must match initLabelPanel.
      if (isLabelColumnWidthAsPixel()) {
        getLabelPanel().add(label, "2, 1");
      } else {
        getLabelPanel().add(label, "Center");
      }

      label.setFont(FontFactory.getLabelFontDefinition().createFont());
    }
    return getLabelPanel();
  }

  /**
  * Returns the Panel which houses the visualized component within a column on our Keyword "Label".
  * Takes the indent value into account if labelcolumn space is used for this dimension.
  *
  * @returns JPanel <EditorComponentPanel>
  */
  private JPanel initEditorComponentPanel() {
    float leftIndent = getModel().getXUIDefinition().getStyle().getComponentIndent();
    float componentWidth = getModel().getXUIDefinition().getStyle().getComponentSize();
    float componentColWidth = getComponentColumnWidth();

    if ((componentColWidth >= 1) || (componentWidth > 0)) {
      String rowSpec = null;
      String colSpec = null;
      /* logic for indent the component panel. If it size is set at the same time as the indent
       * value, we must substract the inden value from the component size value for having the
       * intended size of the component.
       */
      if (componentWidth == -1) {
        // With no fixed component size (-1), the indent is taken out of the column width. For
        // example, column width 200 and indent 20 give "20,f:180px:g", with the component in
        // column 2.
        colSpec = ((int) leftIndent) + ",f:" + ((int) (componentColWidth - leftIndent)) + "px:g";
      } else {
        // With a fixed size, that size is used unchanged after the indent column. For example,
        // indent 20 and size 150 give "20,150".
        colSpec = ((int) leftIndent) + "," + ((int) componentWidth);
      }

      rowSpec = "pref";

      FormLayout layout = new FormLayout(colSpec, rowSpec);
      _editorComponentPanel = new JPanel(layout);
      _editorComponentPanel.setName("editorComponentPanel");
    } else {
      _editorComponentPanel = new JPanel(new BorderLayout());
      _editorComponentPanel.setName("editorComponentPanel");
      if (leftIndent > 0) {
        FormLayout indentLayout = new FormLayout(leftIndent + "px", "p");
        Component leftIndentPanel = new JPanel(indentLayout);
        leftIndentPanel.setName("indentPanel");
        // keep the panel out of the focus cycle
        leftIndentPanel.setFocusable(false);
        _editorComponentPanel.add(leftIndentPanel, "West");
      }
    }

    // keep the panel out of the focus cycle
    _editorComponentPanel.setFocusable(false);
    return _editorComponentPanel;
  }

  /**
   * Getter for editorComponentPanel
   * @return JPanel <editorComponentPanel>
   */
  public JPanel getEditorComponentPanel() {
    if (_editorComponentPanel == null) {
      return initEditorComponentPanel();
    }
    return _editorComponentPanel;
  }

  /**
   * Add component to the editor panel.
   * @param component Component which should be set.
   * @return JPanel editor panel where the component is added
   */
  protected JPanel getEditorComponentPanel(JComponent component) {

    if (component != null) {
      int componentWidth = (int) getModel().getXUIDefinition().getStyle().getComponentSize();

      // This condition must stay in step with the one in initEditorComponentPanel. The FormLayout
      // case takes the "2, 1" constraint and the BorderLayout case takes "Center". Mixing them
      // throws.
      if (isComponentColumnWidthAsPixel() || componentWidth > 0) {
        getEditorComponentPanel().add(component, "2, 1");
      } else {
        getEditorComponentPanel().add(component, "Center");
      }

      component.setFont(FontFactory.getTextFieldFontDefinition().createFont());
    }

    return getEditorComponentPanel();
  }

  /** 
   * Add the generated visualizer panel to the functional panel . The panel and the visualizer
   *
   *@param visualizer visualizer which is for functional panel needed
   *@param visualizerPanel panel where modelled component is added should be added to the functional panel
   * @see com.brirelin.swing.ui.tools.FunctionalPanel
   */
  protected JPanel initBorderPanel(Visualizer visualizer, JComponent visualizerPanel) {

    String title = getModel().getXUIDefinition().getStyle().getCaptionTitleLabel();
    String tooltip = getModel().getXUIDefinition().getStyle().getCaptionTitleToolTip();
    float leftIndent = getModel().getXUIDefinition().getStyle().getCaptionIndentValue();
    // The border panel is created only once. Later calls return it directly, without the indent
    // wrapper.
    if ((_borderPanel == null) && (visualizerPanel != null)) {
      // only possible coloumn  border == group!
      if ((leftIndent > 0)
          && (visualizer instanceof ComplexGroupListView || visualizer instanceof SimpleGroupListView)) {
        // Only group list views get an indent wrapper. The title indent is then 0 because the
        // wrapper already indents.
        FormLayout indentLayout = new FormLayout(leftIndent + "," + "f:0:g", "pref");
        JPanel leftIndentPanel = new JPanel(indentLayout);
        leftIndentPanel.setName("borderIndentPanel");
        _borderPanel = new FunctionalPanel(visualizer, visualizerPanel);
        _borderPanel.setName("borderPanel");

        // set optional option
        _borderPanel.setOptional(getDOM().getGlobalDefinition().isShowingOptionalBorderControl()
            && !getModel().isRequired());
        _borderPanel.setBorderTitle(title);
        // set the fixed indent for the title
        _borderPanel.setBorderTitleCaptionIndent(0.0f);

        leftIndentPanel.add(_borderPanel, "2,1");
        return leftIndentPanel;
      } else {
        _borderPanel = new FunctionalPanel(visualizer, visualizerPanel);

        // set optional option
        _borderPanel.setOptional(getDOM().getGlobalDefinition().isShowingOptionalBorderControl()
            && !getModel().isRequired());
        _borderPanel.setBorderTitle(title);

        // Recursive elements have no visible border.
        if (getModel().isRecursive()) {

          // set border to null if it is a recursive element
          _borderPanel.setBorder(null);
        }

        // set collapsed option
        if (getModel().getXUIDefinition().getStyle().isBorderCollapsed()) {
          _borderPanel.collapseInitially();
        }

        // tooltip
        if (tooltip != null) {
          _borderPanel.setBorderTitleToolTip(tooltip);
        }
      }
    }
    return _borderPanel;
  }

  /**
   * Check if group should be rendered as a dialog
   * 
   * @return boolean true if the parent list is shown in dialog mode
   */
  public boolean isRunningInDialog() {
    // The parent list's style decides dialog mode for all of its children.
    if (getModel().getParentList() != null) {
      // every child take from one dialog root child
      // the configuration
      return ((Type) getModel().getParentList()).getXUIDefinition().getStyle().isDialogMode();
    } else {
      return false;
    }
  }

  public abstract void markError();

  public abstract void populateModel();

  public abstract void populateView();

  public void propertyChange(PropertyChangeEvent evt) {
    // Only events from this view's own model with a name starting with "propertyChange" refresh
    // the view.
    if ((evt.getSource() == getModel()) && (evt.getPropertyName() != null && evt.getPropertyName().startsWith("propertyChange"))) {
      populateView();
      // repaint the editor
      if (getEditor() != null) {
        ((Component) getEditor()).repaint();
      }
    }
  }

  /**
   * Releases the memory of the view kept for the DOM element attached
   * to that view. Especially for the a cyclic-references are set to
   * null, and the view should be resettet before it is used again.
   * 
   * This method has to be overriden by inheriting types to release
   * their references
   * 
   */
  public void release() {
    // clear the view holder type reference
    if (getModel() != null) {
      getModel().getPropertyChangeSupport().removePropertyChangeListener(this);
      ((JComponent) this).putClientProperty("VIEW_HOLDER_TYPE", null);
    }
    // After this, methods that use getModel fail until setModel is called again. _hasBeenBuilt
    // stays true.
    _model = null;
    _originalBorder = null;
    _actions = null;
    _captionTableLayoutPanel = null;
    _labelPanel = null;
    _editorComponentPanel = null;
    _borderPanel = null;
    _label = null;
    _optionalCheckBox = null;

  }

  public void removeLabel() {
    // hook for subclasses
  }

  public void removeMessage() {
    if (getModel() != null) {
      getModel().removeMessage();
    }
  }

  public void setSerializable(boolean serializable) {
    if (getModel() != null) {
      getModel().setSerializable(serializable);
    }
  }

  public abstract void resetError();

  public abstract void setLabelColor(Color color);

  /**
   * Set's the given type as model
   * @param model type which should be set to this model
   */
  public void setModel(Type model) {
    // On the first call the model must not be null.
    _model = model;

    // A view created with a layout has already been built in its constructor, so it is not rebuilt
    // here.
    if (!_hasBeenBuilt) {
      // The listener is only registered while the view is still unbuilt. A later setModel on a
      // built view does not register it for the new model.
      _model.getPropertyChangeSupport().addPropertyChangeListener(this);
      build();
    }
    populateView();
  }

  /**
   * Set the tree icon.
   */
  public void setTreeIcon(String treeIcon) {
    if (getModel() != null) {
      getModel().setTreeIcon(treeIcon);
    }
  }

  /** 
   * Handle the changed required settings
   */
  public abstract void setRequired(boolean required);

  public void setApplicationRequired(boolean applicationRequired) {

    getModel().setApplicationRequired(applicationRequired);
  }

  /**
   * The model must be set before this is called.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);

    if (_editorComponent != null) {
      _editorComponent.setVisible(visible);
    }

    // handle composite as tab!
    if ((!getModel().isSimple())
        && (getModel().getParent() != null)
        && getModel().getParent().isComposite()
        && getModel().getXUIDefinition().getStyle().isRepresentedAsTab()
        && (!getModel().getXUIDefinition().getStyle().isSelfViewHolder())) {

      // A composite shown as a tab adds or removes its tab on the parent composite view.
      Visualizer parentViewHolder = TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParent(), false);

      if (parentViewHolder != null && parentViewHolder instanceof AbstractCompositeView) {
        AbstractCompositeView view = (AbstractCompositeView) parentViewHolder;

        if (visible) {
          view.addTab(getModel());
        } else {
          view.removeTab(getModel());
        }
      }
    } else if (!getModel().isSimple()
        && (getModel().getParent() != null)
        && getModel().getParent().isList()
        && ((AbstractXUIElement) getModel().getParent().getXUIDefinition().getStyle()).isUsingTabList()) {

      // check if visible for displaying a possible missing tab
      ListVisualizer listVisulizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParent(), false);

      // A child of a list that uses tab lists adds or removes its tab on the list visualizer.
      if (listVisulizer != null) {
        if (visible) {
          listVisulizer.addTab(getModel());
        } else {
          listVisulizer.removeTab(getModel());
        }
      }
    }
  }

  public void setVisibleAndSerializable(boolean visible, boolean serializable) {

    setVisible(visible);
    getModel().setSerializable(serializable);
  }

  public void showLabel(boolean show) {
    // make sure we have a label
    if (getLabelPanel() != null) {
      // getLabelPanel creates the panel on first use, so this needs a model.
      getLabelPanel().setVisible(show);
    }
  }

  public void showMessage(String message, String type, boolean showTree, boolean showLabel) {
    getModel().showMessage(message, type, showTree, showLabel);
  }

  public void showHint(String hint, boolean evaluate, Color color, boolean bold) {

    // only one hint is allowed

    if (!isShowingHintLabel()) {
      // Only one hint is shown at a time. The flag is set only when a container for it was found.
      if (hint != null) {
        if (evaluate) {
          try {
            // If the formula fails to evaluate, the raw hint text is shown.
            hint = new FormulaExpression(getModel(), hint).evaluate();
          } catch (FormulaException e) {
            LogRegistry.getInstance().error(getClass(), "Formula Expression for action 'showHint' is invalid: " + hint);
          }
        }

        _hintTextLabel = new MultiLineLabel(hint, false);

        // change color and font if neccessary
        if (color != null) {
          _hintTextLabel.setDisabledTextColor(color);
        }

        if (bold) {
          _hintTextLabel.setFont(FontFactory.getHintFontDefinition().updateFontDefinition(null, Font.BOLD, -1).createFont());
        } else {
          _hintTextLabel.setFont(FontFactory.getHintFontDefinition().createFont());
        }

        boolean simpleType = false;
        javax.swing.JComponent component = null;
        if (getModel().isSimple() || getModel() instanceof SimpleTypeList) {
          simpleType = true;
          // A simple type inside a PercentLayout table puts its hint in its own editor panel.
          // Otherwise the parent table panel holds it.
          if (getParentTablePanel() != null && getParentTablePanel().getLayout() instanceof PercentLayout) {
            component = getEditorComponentPanel();
          } else {
            // use type panel for defining position of hint label
            component = getParentTablePanel();
          }

        } else {
          // use type panel for defining position of hint label
          component = getParentTablePanel();
        }
        if (component != null) {
          if (simpleType) {
            if (component.getLayout() instanceof FormLayout) {
              FormLayout layout = (FormLayout) component.getLayout();
              // The row is only added while the layout still has a single row.
              if (layout.getRowCount() == 1) {
                layout.insertRow(1, getRowSpec("pref"));
                component.add(_hintTextLabel, "2,2");
              }
            } else {
              component.add((Component) _hintTextLabel, "South");
            }
          } else {
            if (component.getLayout() instanceof FormLayout) {
              ((FormLayout) component.getLayout()).insertRow(1, getRowSpec("pref"));
              // Only a non-list with a positive caption indent gets an indented holder. The hint
              // goes in column 2 of that holder.
              int indentValue = (int) getModel().getXUIDefinition().getStyle().getCaptionIndentValue();
              if (indentValue > 0 && !getModel().isList()) {
                FormLayout indentLayout = new FormLayout(indentValue + "," + FILL, "p");
                _hintTextComponent = new JPanel(indentLayout);
                _hintTextComponent.setName("hintTextComponent");
                _hintTextComponent.add(_hintTextLabel, "2,1");
              }

              // For lists, a border caption puts the hint in column 1; other lists put it in
              // column 2.
              if (getModel().isList()) {
                if (getModel().getXUIDefinition().getStyle().isCaptionTypeBorder()) {
                  component.add(_hintTextLabel, "1,1");
                } else {
                  component.add(_hintTextLabel, "2,1");
                }
              } else {
                if (_hintTextComponent != null) {
                  component.add(_hintTextComponent, "1,1");
                } else {
                  component.add(_hintTextLabel, "1,1");
                }
              }
            } else {
              component.add((Component) _hintTextLabel, "North");
            }
          }
          component.updateUI();
          setIsShowingHintLabel(true);
        }
      }
    }
  }

  private boolean isShowingHintLabel() {
    return _isShowingHintLabel;
  }

  private void setIsShowingHintLabel(boolean set) {
    _isShowingHintLabel = set;
  }

  public void removeHint() {
    if (isShowingHintLabel()) {
      boolean simpleType = false;
      JComponent component = null;

      // The container is chosen the same way as in showHint, and both must stay in step.
      if ((getModel().isSimple()) || (getModel() instanceof SimpleTypeList)) {
        simpleType = true;

        if (getParentTablePanel() != null && getParentTablePanel().getLayout() instanceof PercentLayout) {
          component = getEditorComponentPanel();
        } else {
          // use type panel for defining position of hint label
          component = getParentTablePanel();
        }
      } else {
        // use type panel for defining position of hint label
        component = getParentTablePanel();
      }

      if (component != null) {
        if (simpleType) {
          if (component.getLayout() instanceof FormLayout) {
            FormLayout layout = (FormLayout) component.getLayout();
            if (layout != null) {
              if (layout.getRowCount() > 1) {
                component.remove(getHintTextLabel());
                _hintTextLabel = null;
                layout.removeRow(1);
              }
            }
          } else {
            component.remove(getHintTextLabel());
          }
        } else {
          if (component.getLayout() instanceof FormLayout) {
            FormLayout layout = (FormLayout) component.getLayout();
            if (layout != null) {
              if (layout.getRowCount() > 0) {
                if (_hintTextComponent != null) {
                  component.remove(_hintTextComponent);
                  _hintTextComponent = null;
                } else if (getHintTextLabel() != null) {
                  component.remove(getHintTextLabel());
                  _hintTextLabel = null;
                }
                layout.removeRow(1);
              }
            }
          } else {
            component.remove(getHintTextLabel());
          }
        }
        // The flag is only reset when a container was found.
        setIsShowingHintLabel(false);
        component.updateUI();
      }
    }
  }

  public void uiAction(String key, Object value) {
    // hook for subclasses
  }

  public void setCodeSetValues(String codeSetKey, String codeSetID, String[] codeSetValues, String key) {
    // hook for subclasses
  }

  /**
   * Returns the width for the column where label will be added.
   */
  protected float getLabelColumnWidth() {
    return getModel().getXUIDefinition().getStyle().getLabelColumnWidth();
  }

  /**
   * Return information if column width should be used as pixel.
   * @return will be true if value equal or greater one (1), essentially all values greater one (1) expressed in PIXEL
   */
  protected boolean isLabelColumnWidthAsPixel() {
    // Values below 1 are fractions of the width (0.3 means 30%). Values of 1 and above are pixels.
    return (getLabelColumnWidth() >= 1.0f);
  }

  protected boolean isComponentColumnWidthAsPixel() {
    return (getComponentColumnWidth() >= 1.0f);
  }

  /**
   * Returns the width for the column where the editor component will be added
   */
  protected float getComponentColumnWidth() {
    return getModel().getXUIDefinition().getStyle().getComponentColumnWidth();
  }

  /**
   * Wraps the given component with the caption (border, header or separator) and
   * the header image defined for the model.
   * @return The wrapping panel, or the component itself if nothing has to be added.
   */
  protected JComponent getCaptionPanel(JComponent component) {

    JPanel captionHolderPanel = null;
    // check if a caption should be rendered
    if ((getModel().getXUIDefinition().getStyle().hasCaption())
        && (getModel().getXUIDefinition().getStyle().getCaptionType() != null)) {

      // a border starts with an inserted space border
      if (getModel().getXUIDefinition().getStyle().isCaptionTypeBorder()) {

        // The border path returns early, so a header image is never added to a border caption.
        FormLayout helperPanelLayout = new FormLayout("f:p:g", "pref,0px");
        JPanel borderHelperPanel = new JPanel(helperPanelLayout);
        borderHelperPanel.setName("borderHelperPanel");

        // check if there are some spaces wanted before and after the border
        if (getDOM().getGlobalDefinition().hasBorderTopSpace() || getDOM().getGlobalDefinition().hasInnerBorderBottomSpace()) {

          int topSpace = getDOM().getGlobalDefinition().getTopSpaceBorder();
          int bottomSpace = getDOM().getGlobalDefinition().getInnerBottomSpaceBorder();

          // For example, top 5 and bottom 8 give rows "5px,pref,8px", with the component in row 2.
          FormLayout spaceLayout = new FormLayout(FILL, topSpace + "px," + "pref" + "," + bottomSpace + "px");
          JPanel spacePanel = new JPanel(spaceLayout);
          spacePanel.setName("borderPanel");

          // add the component
          spacePanel.add(component, "1,2");

          // switch the component
          component = (JComponent) spacePanel;
        }

        // get the caption panel
        JPanel borderPanel = initBorderPanel((Visualizer) this, component);
        if (borderPanel != null) {

          // check for space at outer border
          if (getDOM().getGlobalDefinition().hasOuterBorderBottomSpace()) {
            // The outer bottom space goes below the border itself, not inside it.
            int bottomSpace = getDOM().getGlobalDefinition().getOuterBottomSpaceBorder();
            FormLayout outerBorderPanelLayout = new FormLayout(FILL, "pref," + bottomSpace + "px");
            JPanel outerBorderPanel = new JPanel(outerBorderPanelLayout);
            outerBorderPanel.setName("borderPanel");
            outerBorderPanel.add(borderPanel, "1,1");

            // switch the border component
            borderPanel = outerBorderPanel;
          }

          // add the border component
          borderHelperPanel.add(borderPanel, "1,1");
        }

        return borderHelperPanel;
      }
      // these are the margins for the next components
      float leftIndent = getModel().getXUIDefinition().getStyle().getCaptionIndentValue();

      // Create Label for Caption (Separator/Modern/Classic)
      // the space heights if heading is rendered
      int headerTopSpace = 0;
      int headerBottomSpace = 0;

      HeaderPanel headerPanel = null;

      // A header or separator sets spacing only through the global definition. Any other caption
      // type leaves the component unwrapped.
      if (getModel().getXUIDefinition().getStyle().isCaptionTypeHeader()) {
        java.awt.Font headerFont = FontFactory.getHeaderFontDefinition().createFont();
        headerPanel = createHeader(getModel(), headerFont.getSize());
        headerPanel.setFont(headerFont);

        // layout the spaces if available
        if (getDOM().getGlobalDefinition().hasHeaderTopSpace() || getDOM().getGlobalDefinition().hasHeaderBottomSpace()) {
          headerTopSpace = getDOM().getGlobalDefinition().getTopSpaceHeader();
          headerBottomSpace = getDOM().getGlobalDefinition().getBottomSpaceHeader();
        }

      } else if (getModel().getXUIDefinition().getStyle().isCaptionTypeModernSeparator()) {
        java.awt.Font headerFont = FontFactory.getHeaderFontModernDefinition().createFont();
        headerPanel = createModernSeparator(getModel(), headerFont.getSize());
        headerPanel.setFont(headerFont);

        // layout the spaces if available
        if (getDOM().getGlobalDefinition().hasModernSepTopSpace() || getDOM().getGlobalDefinition().hasModernSepBottomSpace()) {
          headerTopSpace = getDOM().getGlobalDefinition().getTopSpaceModernSeparator();
          headerBottomSpace = getDOM().getGlobalDefinition().getBottomSpaceModernSeparator();
        }
      } else if (getModel().getXUIDefinition().getStyle().isCaptionTypeClassicSeparator()) {
        java.awt.Font headerFont = FontFactory.getHeaderFontClassicDefinition().createFont();
        headerPanel = createClassicSeparator(getModel(), headerFont.getSize());
        headerPanel.setFont(headerFont);

        // layout the spaces if available
        if (getDOM().getGlobalDefinition().hasClassicSepTopSpace() || getDOM().getGlobalDefinition().hasClassicSepBottomSpace()) {
          headerTopSpace = getDOM().getGlobalDefinition().getTopSpaceClassicSeparator();
          headerBottomSpace = getDOM().getGlobalDefinition().getBottomSpaceClassicSeparator();
        }

      }

      // layout the component with the desired spaces (if neccessary)
      if (headerTopSpace > 0 || headerBottomSpace > 0) {
        FormLayout spaceLayout = new FormLayout(FILL, headerTopSpace + "px," + "pref," + headerBottomSpace + "px");
        JPanel spacePanel = new JPanel(spaceLayout);
        spacePanel.setName("spacePanel");

        // add the component
        spacePanel.add(component, "1,2");

        // switched component
        component = (JComponent) spacePanel;
      }

      // Layout Label(north) and Component (center) for Component View
      JPanel innerCaptionTablePanel = new JPanel(new BorderLayout());
      innerCaptionTablePanel.setName("innerCaptionTablePanel");

      if (headerPanel != null) {

        // set title and tooltip if wanted
        String title = getModel().getXUIDefinition().getStyle().getCaptionTitleLabel();
        String toolTip = getModel().getXUIDefinition().getStyle().getCaptionTitleToolTip();
        // add title if available
        if (title != null) {
          headerPanel.setHeaderTitle(title);
        }

        // add tooltip if available
        if (toolTip != null) {
          headerPanel.setToolTipText(toolTip);
        }

        // compute the component that will be added to the north
        JPanel headerHolderPanel = null;
        // A positive indent adds a pixel column before the header. The indent is truncated to int.
        if (leftIndent > 0) {
          FormLayout headerLayout = new FormLayout(((int) leftIndent) + "px," + FILL, "pref");
          JPanel indentedHeaderPanel = new JPanel(headerLayout);
          headerPanel.setName("headerPanel");
          indentedHeaderPanel.add(headerPanel, "2,1");
          headerHolderPanel = indentedHeaderPanel;
        } else {
          // add the header as it is
          headerHolderPanel = headerPanel;
        }

        if (headerHolderPanel != null) {
          innerCaptionTablePanel.add(headerHolderPanel, "North");
        }

        if (component != null) {
          innerCaptionTablePanel.add(component, "Center");
        }

        captionHolderPanel = innerCaptionTablePanel;
      }
    }

    // check if an image should be rendered
    if (getModel().getXUIDefinition().getStyle().hasHeaderImageURL()) {
      // there is left space wanted
      float leftIndent = getModel().getXUIDefinition().getStyle().getCaptionIndentValue();
      // The image sits in column 2, after the truncated caption indent. It goes above the caption
      // panel, or above the bare component.
      FormLayout headerLayout = new FormLayout(((int) leftIndent) + "px," + FILL, "pref");
      JPanel headerHolderPanel = new JPanel(headerLayout);
      ImageIcon headerIcon = BrireLinProperties.getImageIcon(getModel().getXUIDefinition().getStyle().getHeaderImageURL());
      JLabel headerImageLabel = new JLabel(headerIcon);
      headerHolderPanel.add(headerImageLabel, "2,1,L,C");

      FormLayout fullPanelLayout = new FormLayout(FILL, "pref,pref");
      JPanel fullPanel = new JPanel(fullPanelLayout);
      fullPanel.setName("fullPanel");
      if (captionHolderPanel != null) {
        fullPanel.add(headerHolderPanel, "1,1");
        fullPanel.add(captionHolderPanel, "1,2");
      } else {
        fullPanel.add(headerHolderPanel, "1,1");
        fullPanel.add(component, "1,2");
      }
      return fullPanel;

    }

    // return the best of the composition
    if (captionHolderPanel != null) {
      return captionHolderPanel;
    } else {
      return component;
    }
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == _optionalCheckBox) {
      // Passing false keeps the check box itself enabled. Otherwise unchecking it would lock the
      // user out.
      setEnabled(_optionalCheckBox.isSelected(), false);
      getModel().setSerializable(_optionalCheckBox.isSelected());
    }
  }

  /**
   * With the optional box unchecked, only the box follows the enabled state. The view stays
   * disabled so the user can check the box again.
   */
  public void setEnabled(boolean enabled) {
    // hook for optional CheckBox
    if (_optionalCheckBox != null) {
      if (_optionalCheckBox.isSelected()) {
        setEnabled(enabled, true);
      } else {
        _optionalCheckBox.setEnabled(enabled);
      }
    } else {
      setEnabled(enabled, false);
    }
  }

  /**
   * isInit decides whether the optional check box is enabled or disabled along with the view.
   */
  public void setEnabled(boolean enabled, boolean isInit) {
    super.setEnabled(enabled);

    if (_editorComponent != null) {
      _editorComponent.setEnabled(enabled);
    }

    if (_label != null) {
      _label.setEnabled(enabled);
    }

    if ((_optionalCheckBox != null) && isInit) {
      _optionalCheckBox.setEnabled(enabled);
    }
  }

  /**
   * Returns <TextField.getPreferredSize().getHeight()> as double
   */
  protected double getDefaultComponentHeight() {
    // The height is measured once from a fresh JTextField under the current look and feel. Both
    // getters share the cached value.
    if (_defaultComponentHeight == null) {
      _defaultComponentHeight = new Double(new JTextField().getPreferredSize().getHeight());
    }
    return _defaultComponentHeight.doubleValue();
  }

  /**
   * Returns <TextField.getPreferredSize().getHeight()> as String + "px"
   * E.g. "21px". This way we don't to use hardcoded strings in the form layouts.
   */
  protected String getStringDefaultComponentHeight() {
    if (_defaultComponentHeight == null) {
      _defaultComponentHeight = new Double(new JTextField().getPreferredSize().getHeight());
    }
    // The value is truncated, so a height of 21.0 gives "21px".
    return _defaultComponentHeight.intValue() + "px";
  }

  /**
   * Returns the default background color of a JPanel.
   */
  public Color getDefaultBackgroundColor() {
    if (_defaultBackgroundColor == null) {
      _defaultBackgroundColor = new JPanel().getBackground();
    }
    return _defaultBackgroundColor;
  }

  /** see logic rule type: "triggerUpdateOnType" */
  abstract public void setChoosenKeyContextValue(String key, String value);

  public Type getSelectedType() {
    // returns null because view type will, have returned incorrect type for complex type view
    // therefore should always overriden, if neeeded
    return null;
  }

  protected void setRowIndexInParentTableLayout(int rowIndex) {
    _rowIndexInParentTableLayout = rowIndex;
  }

  protected int getRowIndexInParentTableLayout() {
    return _rowIndexInParentTableLayout;
  }

  protected void setParentTableLayout(FormLayout layout) {
    _parentTableLayout = layout;
  }

  protected FormLayout getParentTableLayout() {
    return _parentTableLayout;
  }

  protected void setParentTablePanel(javax.swing.JComponent panel) {
    _parentTablePanel = panel;
  }

  protected javax.swing.JComponent getParentTablePanel() {
    return _parentTablePanel;
  }

  protected void highlightTreeEntry(Type type) {
    // load the attached type to the according tree node that the tree highlights
    // this node. Do not do anything in the dialog case or somthing else!

    if (_allowTreeNodeHighlighting
        && getEditor() != null
        && getEditor().getNavigationTree() != null) {
      // find the according navigationTree entry and hightlight it
      TreeModel navModel = (TreeModel) ((JTree) getEditor().getNavigationTree()).getModel();
      if (navModel != null) {
        // The node for the type's tree-node parent is highlighted. This is skipped while the last
        // focusFirstComponent call turned highlighting off.
        TreeNode node = navModel.getNode(type.getRepresentedTreeNodeParent());
        if (node != null) {
          getEditor().highlightNode(node);
        }
      }
    }
  }

  /**
   * The search is depth-first. A scroll pane that holds a combo box popup list is searched inside
   * rather than returned.
   */
  private JScrollPane getFirstScrollPane(JComponent component) {
    if (component != null && component.getComponentCount() > 0) {
      for (int i = 0; i < component.getComponentCount(); i++) {
        Component subComponent = component.getComponents()[i];
        if (subComponent != null && subComponent instanceof JComponent) {
          JComponent jComponent = (JComponent) subComponent;
          if (jComponent instanceof JScrollPane) {
            if (((JScrollPane) jComponent).getViewport() != null
                && ((JScrollPane) jComponent).getViewport().getComponent(0) != null
                && ((JScrollPane) jComponent).getViewport().getComponent(0).getClass().getName().equals("javax.swing.plaf.basic.BasicComboPopup$2")) {
              // Search next scrollPane in case of Combobox
              JScrollPane result = getFirstScrollPane(jComponent);
              if (result != null) {
                return result;
              }
            } else {
              return (JScrollPane) jComponent;
            }
          } else {
            JScrollPane result = getFirstScrollPane(jComponent);
            if (result != null) {
              return result;
            }
          }
        } else {
          // A child that is not a JComponent ends the whole search with null.
          return null;
        }
      }
    }
    return null;
  }

  public void scrollToView(JComponent component) {
    // Nothing happens without an editor scroll pane. Hidden components are skipped because
    // getLocationOnScreen needs a showing component.
    if (component != null && component.isVisible() && (getEditor() != null && getEditor().getScrollPane() != null)) {
      try {
        // Start scrolling in case of parent
        JScrollPane scrollPane = null;

        // Inside a dialog, the dialog's own first scroll pane is scrolled instead of the editor's
        // pane.
        Window parent = SwingUtilities.getWindowAncestor(component);
        if (parent != null && parent instanceof JDialog) {
          // Find in parent first scrollPane
          scrollPane = getFirstScrollPane(((JDialog) parent).getRootPane());
        } else {
          scrollPane = getEditor().getScrollPane();
        }

        if (scrollPane != null) {
          // viewport scrolling boolean - true if something has changed
          boolean scrolled = false;

          // scroll bar availability
          boolean scrollBarHor = scrollPane.getHorizontalScrollBar().isShowing();
          boolean scrollBarVert = scrollPane.getVerticalScrollBar().isShowing();

          // scroll pane screen position
          double scrollY = scrollPane.getLocationOnScreen().getY();
          double scrollX = scrollPane.getLocationOnScreen().getX();

          // scroll pane viewport position
          double scrollViewportY = scrollPane.getViewport().getViewPosition().getY();
          double scrollViewportX = scrollPane.getViewport().getViewPosition().getX();

          // scroll pane extent
          double scrollHeight = scrollPane.getViewport().getHeight();
          double scrollWidth = scrollPane.getViewport().getWidth();

          // target component position
          double compY = component.getLocationOnScreen().getY();
          double compX = component.getLocationOnScreen().getX();

          // target component extent
          double compHeight = component.getHeight();
          double compWidth = component.getWidth();

          // scroll pane view bounds (bottom and right component positions)
          double viewBottom = scrollY + scrollHeight;
          double viewRight = scrollX + scrollWidth;

          // The component is treated as below the view once its top edge plus the font size plus 4
          // pixels passes the bottom of the viewport. All positions here are screen coordinates,
          // so the viewport's own view position is added back to get view coordinates.
          if ((scrollBarVert) && (compY + component.getFont().getSize() + 4 > viewBottom)) {
            // set new vertical position of the view port
            // this is calculated in a way the component
            // will be displayed at the bottom of the view port
            scrollViewportY = compY + scrollViewportY - scrollY - (scrollHeight - compHeight - 2);
            scrolled = true;
          } else if ((scrollBarVert) && (scrollY > compY)) {
            // the component is above the view port: show it at the top
            scrollViewportY = compY + scrollViewportY - scrollY - 2;
            scrolled = true;
          }

          // default scroll to left
          if (((scrollBarHor) && (compX + compWidth > viewRight)) || (scrollX > compX)) {
            // set new horizontal position of the view port
            // this is calculated in a way the component
            // will be displayed at the left of the view port
            scrollViewportX = compX + scrollViewportX - scrollX - 10;
            scrolled = true;
          }

          if (scrolled) {
            // The view position is only written when one of the rules above moved it. The doubles
            // are truncated to whole pixels.
            scrollPane.getViewport().setViewPosition(new Point((int) scrollViewportX, (int) scrollViewportY));
          }
        }
      } catch (IllegalComponentStateException ex) {
        // Disable exception breaking
      }
    }
  }

  public JComponent getFirstFocusableComponent() {
    return _firstFocusableComponent;
  }

  public void setFirstFocusableComponent(JComponent component) {
    _firstFocusableComponent = component;
  }

  public MultiLineLabel getHintTextLabel() {
    return _hintTextLabel;
  }

  protected void checkHelp() {

    if (getModel() != null) {
      if (getEditor() != null) {

        checkHelp(getModel());
      }
    }
  }

  protected void checkHelp(Type inputType) {

    String helpText = inputType.getXUIDefinition().getStyle().getHelpText();
    if (helpText != null) {

      getEditor().fireHelpEvent(inputType, helpText);
    } else {
      // The help text comes from the nearest ancestor that defines one. If no ancestor has any,
      // nothing is fired.
      if (inputType.getParent() != null) {
        checkHelp(inputType.getParent());
      }
    }
  }

  public void setEditable(boolean isEditable) {
    _editable = isEditable;
    if (_optionalCheckBox != null) {
      _optionalCheckBox.setEditable(isEditable);
    }
  }

  /**
   * The order matters: select the tree node first, then open groups, then select tabs from the
   * outside in, then focus, then scroll. Each step makes the next target reachable.
   */
  public void jumpTo() {
    // preparing of jump to:
    final Type typeForJump = getModel();

    EditorPanel editor = (EditorPanel) typeForJump.getDOM().getEditor();
    TypeWorkspace workspace = editor.getWorkspace();

    if (editor.getScrollPane() != null) {
      final AbstractView viewToFocus = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(typeForJump);

      if (typeForJump != null) {
        //prepare for jump to
        Type parentComplex = typeForJump.getParent();
        Type representedTreeNode = typeForJump.getRepresentedTreeNodeParent();
        Type representedTab = typeForJump.getRepresentedTabParent(true);

        ComplexGroup complexGroup = null;
        SimpleGroup simpleGroup = null;

        // handle tree node
        if (editor.getNavigationTree() != null && representedTreeNode != null) {
          TreeNode mainNode = editor.getNavigationTree().getNode(representedTreeNode);

          if (mainNode != null) {
            editor.selectNode(mainNode);
          }
        }

        // handle groups (simple and complex)
        while (parentComplex != null) {
          if (parentComplex instanceof SimpleGroup) {
            simpleGroup = (SimpleGroup) parentComplex;
          } else if (typeForJump instanceof SimpleType && parentComplex instanceof SimpleGroupList) {
            if (simpleGroup != null) {
              SimpleGroupListView simpleGroupView = (SimpleGroupListView) TypeVisualizerFactory.getInstance().getVisualizer(parentComplex);
              simpleGroupView.selectType(typeForJump);
            }
          } else if (parentComplex instanceof ComplexGroup) {
            complexGroup = (ComplexGroup) parentComplex;
          } else if (parentComplex instanceof ComplexGroupList) {
            if (complexGroup != null) {
              ComplexGroupListView complexGroupView = (ComplexGroupListView) TypeVisualizerFactory.getInstance().getVisualizer(parentComplex);
              complexGroupView.selectType((Type) complexGroup);

              // check for dialog
              if (complexGroupView.isDialogEditMode()) {
                // Focus is requested before the dialog is shown.
                Dialog dialog = complexGroupView.getEditDialog(complexGroup);
                viewToFocus.getFirstFocusableComponent().requestFocus();
                dialog.show();
              }
            }

            // A complex group list shown as a tree node ends the walk up, because the tree
            // selection above already covers its ancestors.
            if (parentComplex.isRepresentedAsTreeNode()) {
              // stop iteration because tree node was found
              break;
            }
          }
          parentComplex = parentComplex.getParent();
        }

        // go up for tab selecting ( >>> SWITCH FROM OUTSIDE TO INSIDE <<< )
        while (representedTab != null) {
          Type compositeParent = representedTab.getParent();

          if (compositeParent != null && compositeParent instanceof AbstractCompositeType) {
            AbstractCompositeView compositeView = (AbstractCompositeView) TypeVisualizerFactory.getInstance().getVisualizer(compositeParent);
            JComponent tabView = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(representedTab);

            compositeView.setSelectedTab(representedTab);
          }
          // The walk continues with the tab that contains the parent composite, until no tab
          // parent remains.
          representedTab = compositeParent.getRepresentedTabParent(false);
        }

        // initiate jump (focus)
        SwingUtilities.invokeLater(new Runnable() {
          // This runs after the pending events from the selections above have been processed. Tree
          // highlighting is turned off for this focus.
          public void run() {
            viewToFocus.focusFirstComponent(false);
          }
        });

        if (viewToFocus.isVisible()) {
          Rectangle finalCoordinates = GUITools.getComponentPositionRelativeToFrame(viewToFocus);

          // scroll the target if found
          if (finalCoordinates != null) {
            JViewport vp = workspace.getScrollPane().getViewport();
            // A y of 0 is replaced by minus the current view position. For example, a view at 300
            // gets a rectangle at -300, so the viewport scrolls back to its top.
            if (finalCoordinates.y == 0) {
              finalCoordinates.y = -vp.getViewPosition().y;
            }
            vp.scrollRectToVisible(finalCoordinates);
          }
        }
      }
    }
  }

  public ColumnSpec[] getColumnSpecLabelAndComponent() {
    // buildt layout string for colspec for label percentage
    float labelWidth = getLabelColumnWidth();
    float componentWidth = getComponentColumnWidth();

    String labelWidthStr = "";
    String componentWidthStr = "";

    // A fraction becomes a growing column with that weight. For example, 0.3 gives "f:0px:g(0.3)".
    if ((labelWidth < 1) && (labelWidth > 0)) {
      labelWidthStr = "f:0px:g(" + labelWidth + ")";
    } else {
      // Anything else is taken as pixels. For example, 120 gives "f:120.0px" and 0 gives
      // "f:0.0px".
      labelWidthStr = "f:" + labelWidth + "px";
    }

    if ((componentWidth < 1) && (componentWidth > 0)) {
      componentWidthStr = "f:0px:g(" + componentWidth + ")";
    } else {
      componentWidthStr = "f:" + componentWidth + "px";
    }

    ColumnSpec[] dimension = { new ColumnSpec(labelWidthStr), new ColumnSpec(componentWidthStr) };

    return dimension;
  }

  public ColumnSpec[] getPercentageColumnSpecComponent() {
    // buildt layout string for colspec for component percentage
    String componentWidthStr = "0:g(" + getComponentColumnWidth() + ")";

    // For example, 0.7 gives "0:g(0.7)".
    ColumnSpec[] dimension = { new ColumnSpec(componentWidthStr) };

    return dimension;
  }

  public RowSpec[] getRowSpecDefaultComponentHeight() {
    // buildt layout string for rowspec for default component height
    RowSpec[] dimension = { new RowSpec("pref") };

    return dimension;
  }

  public RowSpec getRowSpec(String value) {
    return new RowSpec(value);
  }

  public RowSpec[] getRowSpecArray(String value) {
    RowSpec[] dimension = { new RowSpec(value) };
    return dimension;
  }

  public void focusFirstComponent(boolean allowTreeNodeHighlighting) {
    // The flag is kept for later highlightTreeEntry calls, not only for this one.
    _allowTreeNodeHighlighting = allowTreeNodeHighlighting;
    // provide the 'first component' 
    if (getFirstFocusableComponent() != null) {

      if (!getFirstFocusableComponent().hasFocus()) {
        // change -> for support Choices root node
        focusComponent(this);

        // scroll the focused component in the view
        ((javax.swing.JComponent) this).scrollRectToVisible(getFirstFocusableComponent().getBounds());
      }
    } else {
      // A chosen child of a choice hands focusing to the choice's visualizer.
      if (getModel().getParent() != null && getModel().getParent().isChoice() && getModel().getParent().getChoosenType() == getModel()) {
        // handled for complex/simple type

        Visualizer choiceVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParent());

        ((AbstractView) choiceVisualizer).focusFirstComponent(allowTreeNodeHighlighting);
      } else {

        // try to focus next component out of this component...
        ((java.awt.Component) this).transferFocus();
      }
    }
  }

  /**
   * A disabled component still gets the focus request and then passes focus on. A non-focusable
   * one makes the search move up to the parent's visualizer.
   */
  private void focusComponent(AbstractView visualizer) {
    // focus the visualizer component which has to be focused if settings allow it
    JComponent componentToFocus = visualizer.getFirstFocusableComponent();

    if (componentToFocus != null) {
      if (componentToFocus.isFocusable()) {
        componentToFocus.requestFocus();
        // lets see what happens if it is disabled....
        if (!componentToFocus.isEnabled()) {
          componentToFocus.transferFocus();
        }
      } else if (!visualizer.getModel().getParent().isRoot()) {
        // retry next visualizer because cant't focused this type...
        Visualizer nextVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(visualizer.getModel().getParent());

        // The walk stops below the root. The model must have a parent here.
        focusComponent((AbstractView) nextVisualizer);
      }
    }
  }

  protected boolean allowTreeNodeHighlighting() {
    return _allowTreeNodeHighlighting;
  }

  protected void setAllowTreeNodeHighlighting(boolean allowTreeNodeHighlighting) {
    _allowTreeNodeHighlighting = allowTreeNodeHighlighting;
  }

  public void focusGained(FocusEvent e) {
    // Temporary focus changes, such as switching windows or opening a popup, do not trigger help
    // or scrolling.
    if (!e.isTemporary()) {
      JComponent component = (JComponent) e.getSource();
      checkHelp();
      if (component != null) {
        scrollToView(component);
      }
    }
  }

  public void focusLost(FocusEvent e) {
  }

  protected JComponent createIndentedComponent(JComponent component) {
    return GUITools.createIndentedComponent(
        component,
        getDOM().getGlobalDefinition().getGlobalTopIndent(),
        getDOM().getGlobalDefinition().getGlobalBottomIndent(),
        getDOM().getGlobalDefinition().getGlobalLeftIndent(),
        getDOM().getGlobalDefinition().getGlobalRightIndent());
  }

  protected void createLabel(String labelText) {
    createLabel(labelText, false, false);
  }

  protected boolean isLabelMulti() {
    return getModel().getXUIDefinition().getStyle().isLabelMulti();
  }

  protected boolean isLabelUnderlined() {
    return getModel().getXUIDefinition().getStyle().isLabelUnderlined();
  }

  /**
   * Creates the visualizer panel (label + editor component)
   *
   * @return JPanel _visualizerPanel
   */
  protected JPanel createVisualizerPanel(JComponent label, JComponent editorComponent) {

    // check if need to show label or editor component depending on label type in xui.xml
    boolean showLabel = getModel().getXUIDefinition().getStyle().isLabelVisible();
    boolean showEditorComponent = getModel().getXUIDefinition().getStyle().isEditorComponentVisible();
    // This is true only for a simple boolean type whose style asks for a check box view.
    boolean useBooleanCheckBox = getModel().isSimple() && ((SimpleType) getModel()).isBoolean() && getModel().getXUIDefinition().getStyle().isBooleanViewCheckBox() ? true
        : false;

    _visualizerPanel = null;

    // A boolean shown as a check box always uses the fixed FormLayout path, even when both widths
    // are fractions.
    if (isComponentColumnWidthAsPixel() || isLabelColumnWidthAsPixel() || useBooleanCheckBox) {
      // no percentage

      if (isLabelMulti()) {
        FormLayout layout = new FormLayout(getColumnSpecLabelAndComponent(), getRowSpecArray("pref"));
        _visualizerPanel = new JPanel(layout);
        _visualizerPanel.setName("visualizerPanel");

        if (showLabel && label != null) {
          _visualizerPanel.add(label, "1,1,F,C");
        }
        if (showEditorComponent && editorComponent != null) {
          if (useBooleanCheckBox) {
            // if combination of boolean type and xui property boolean checkbox, put in both cases true and false checkbox to right side instead left
            _visualizerPanel.add(editorComponent, "2,1,R,B");
          } else {
            _visualizerPanel.add(editorComponent, "2,1");
          }
        }
      } else {
        // no multiline    
        FormLayout layout = new FormLayout(getColumnSpecLabelAndComponent(), getRowSpecDefaultComponentHeight());
        _visualizerPanel = new JPanel(layout);
        _visualizerPanel.setName("visualizerPanel");

        if (showLabel && label != null) {
          _visualizerPanel.add(label, "1,1");
        }
        if (showEditorComponent && editorComponent != null) {
          if (useBooleanCheckBox) {
            // if combination of boolean type and xui property boolean checkbox, put in both cases true and false checkbox to left side instead right
            _visualizerPanel.add(editorComponent, "2,1,L,C");
          } else {
            _visualizerPanel.add(editorComponent, "2,1");
          }
        }
      }
    } else {
      // use percentage to layout columns
      PercentLayout layout = new PercentLayout(1);

      // convert percentages to int 
      int labelPercentage = (int) ((getLabelColumnWidth()) * 100.0f);
      // Fractions are turned into whole percentages by truncation. For example, 0.3 and 0.7 give
      // 30 and 70, and 0.333 gives 33.
      int componentPercentage = (int) ((getComponentColumnWidth()) * 100.0f);

      // if some components aren't viewed we should change percentage values
      if (editorComponent != null && (showLabel == false || showEditorComponent)) {
        if (label != null && (showLabel || showEditorComponent == false)) {
          // percentage values are unchanged
        } else {
          // only the component should be shown
          // set label percentage to 0 & component percentage to 100
          labelPercentage = 0;
          componentPercentage = 100;
        }
      } else {
        // label only will be shown
        // set component percentage to 0 & label percentage to 100
        labelPercentage = 100;
        componentPercentage = 0;
      }

      // create cell constraints
      PercentLayout.Constraints layoutLabelConstraint = new PercentLayout.Constraints(labelPercentage, 1);
      PercentLayout.Constraints layoutComponentConstraint = new PercentLayout.Constraints(componentPercentage, 1);

      // create panel with percentage layout for label and component
      _visualizerPanel = new JPanel(layout);
      _visualizerPanel.setName("visualizerPanel");

      // add the label and component with their calculated percentages
      if (label != null && showLabel) {
        _visualizerPanel.add(label, layoutLabelConstraint);
      }

      if (editorComponent != null && showEditorComponent) {
        _visualizerPanel.add(editorComponent, layoutComponentConstraint);
      }
    }

    // to the layouted visualizer panel add the top/bottom space if wanted
    if (getDOM().getGlobalDefinition().hasComponentTopSpace() || getDOM().getGlobalDefinition().hasComponentBottomSpace()) {
      int topSpace = getDOM().getGlobalDefinition().getTopSpaceComponent();
      int bottomSpace = getDOM().getGlobalDefinition().getBottomSpaceComponent();

      // The rows are top space, content and bottom space. For example, top 5 and bottom 8 give
      // "5px,pref,8px", with the panel in row 2.
      FormLayout spaceLayout = new FormLayout(FILL, topSpace + "px," + "pref," + bottomSpace + "px");

      JPanel spacePanel = new JPanel(spaceLayout);
      spacePanel.setName("spaceHolder");
      spacePanel.setFocusable(false);
      spacePanel.add(getVisualizerPanel(), "1,2");

      // _visualizerPanel is replaced, so getVisualizerPanel returns the space wrapper from now on.
      _visualizerPanel = spacePanel;
    }

    return _visualizerPanel;
  }

  protected void addButtonKeyListener(JButton button) {
    // Enter on the button clicks it, as a mouse click would.
    button.addKeyListener(new ButtonKeyListener(this, button));
  }

  protected boolean hasBeenBuilt() {
    return _hasBeenBuilt;
  }

  /**
   * Loads the class with the given name.
   *
   * @return Class
   */
  static Class classForName(String m) {
    try {
      return Class.forName(m);
    } catch (ClassNotFoundException e) {
      // The checked exception becomes an error, so callers need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * These are filled lazily on first use by createButton and getAction.
   */
  static Class defaultActionImplClass;
  static Class actionListenerClass;
}
