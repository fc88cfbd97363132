package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.xuieditor.XUIEditorPanel;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadMathXPathPoolImpl;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

/**
 * This is the validationMessages-Bean. Will get a type, which has the validation rule which fired
 * the message. Makes it possible to make dynamic messages dependend on the current xPath in the
 * important XML.
 */
public class MessageNLSBean
  extends JPanel
  implements
    FocusListener,
    ItemListener,
    ActionListener,
    PropertyChangeListener,
    MouseListener {

  private Type _formulatRootType;

  /** The TypAhead driver, used. */
  private TypeAheadDriver _driver;

  /** Reference the typeAheadPool- used for context support (dynamic reload of type-context in typeAhead) */
  private TypeAheadMathXPathPoolImpl _typeAheadPool;

  private static final String CONTEXT_TREE_ENTRY = "treeEntry";
  private static final String CONTEXT_LABEL = "label";
  private static final String CONTEXT_CHOICE = "choice";
  private static final String CONTEXT_CAPTION = "caption";
  private static final String CONTEXT_LINE_INFO = "lineInfo";
  private static final String CONTEXT_DIALOG = "dialog";
  private static final String CONTEXT_DELETION_MESSAGE = "deletionConfirmationMessage";
  private static final String CONTEXT_CONTEXTDIALOG = "contextdialog";
  private static final String CONTEXT_MESSAGE_FORMULA = "formula";
  private static final String CONTEXT_LINE_INFO_TOOLTIP = "toolTip";
      private static final String CONTEXT_MESSAGE = "message";
  private static final String CONTEXT_MODE_VALIDATION_MESSAGE = "validationMessage";


  /** The control to interact with for nls. */
  private JTextArea _textFieldLanguage;

  private JPanel _tablePanel;

  /** The NLS checkbox. */
  private JCheckBox _checkBoxNLS;

  private JPanel _holderPanel;

  /** The border describing the nls-definition. */
  private TitledBorder _nlsBorder;

  /** The context type. */
  private Type _contextType;

  private ButtonGroup _buttonGroup;
  private JRadioButton _radioButtonPlain;
  private JRadioButton _radioButtonFormula;


  /**
   * Construct the message NLS bean.
   * @param contextType the context type.
   */
  public MessageNLSBean(Type contextType) {

    // The context type must be set before buildFormulaRootType runs, because that method reads
    // _contextType rather than its argument.
    _contextType = contextType;
    //has to be done bevor init()
    Type componentType = _contextType.getParent("component");

    if (componentType != null) {
      // buildFormulaRootType also stores its result in _formulatRootType, so this assignment only
      // repeats what the call already did.
      _formulatRootType = buildFormulaRootType(componentType);
    } else {
      _formulatRootType = buildFormulaRootType(_contextType);
    }

    init();
  }


  private void init() {
    setLayout(new BorderLayout());

    _buttonGroup = new ButtonGroup();

    String plain = GUIComponentNLS.getInstance().getNLSText("label_plainText", "Plain");
    String formula = GUIComponentNLS.getInstance().getNLSText("label_formula", "Formula");

    _radioButtonPlain = new JRadioButton(plain);
    _radioButtonFormula = new JRadioButton(formula);

    _radioButtonPlain.addActionListener(this);
    _radioButtonFormula.addActionListener(this);

    _radioButtonPlain.setSelected(true);

    _buttonGroup.add(_radioButtonPlain);
    _buttonGroup.add(_radioButtonFormula);

    //add a property change-listener in case of location-change of current-node (changes state of this!).
    _contextType.getDOM().getController().addPropertyChangeListener(this);

    //panel for the radio-buttons
    JPanel radioPanel = new JPanel();
    //lay out the radio buttons horizontally
    radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.X_AXIS));
    radioPanel.add(_radioButtonPlain);

    //hack to set the space between both radio-buttons depending on current LAF (e.g. PlastikXPRadios)-
    if (_radioButtonPlain
      .getUI()
      .getClass()
      .getName()
      .equals("com.jgoodies.plaf.plastic.PlasticXPRadioButtonUI")) {
      radioPanel.add(new JLabel("  "));
    }

    radioPanel.add(_radioButtonFormula);

    // A caption title from the XUI style overrides both the default text and the NLS label text.
    String borderTitle = "Message NLS Definition";
    borderTitle = GUIComponentNLS.getInstance().getNLSText("label_messageNLSBean", borderTitle);
    if (_contextType.getXUIDefinition().getStyle().getCaptionTitleLabel() != null) {
      borderTitle = _contextType.getXUIDefinition().getStyle().getCaptionTitleLabel();
    }
    _nlsBorder = BorderFactory.createTitledBorder(borderTitle);

    _holderPanel = new JPanel();
    _holderPanel.setLayout(new BorderLayout());
    _holderPanel.setBorder(_nlsBorder);
    
    String language = BrireLinProperties.getInstance().getLanguage();

    _checkBoxNLS = new JCheckBox();
    _checkBoxNLS.setText(language);
    _checkBoxNLS.addItemListener(this);

    // The width is split 30/70: the checkbox sits in column 1, the type-ahead field in column 2,
    // and the radio buttons in row 3.
    FormLayout formLayout = new FormLayout("0:g(0.3),0:g(0.7)", "pref,pref,pref");

    _tablePanel = new JPanel(formLayout);
    _tablePanel.add(_checkBoxNLS, "1,1");    

    //check if NLS set
    NLS nlsRef = (NLS)_contextType.getDOM().getClientProperty("NLS");

    //check if NLS for key exists
    String key = createKey(_contextType);
    // The plain radio button is still selected at this point, so the first lookup uses the key
    // without the formula suffix. If nothing is found, the formula key is tried next.
    String nls = nlsRef.get(key);

    if (nls == null) {
      key = key + "_" + CONTEXT_MESSAGE_FORMULA;
      nls = nlsRef.get(key);
    }

    if (nls != null) {
    	_textFieldLanguage = new JTextArea(nls);
    	_textFieldLanguage.setLineWrap(true);
        _textFieldLanguage.setColumns(1);
        _textFieldLanguage.setRows(2);
        _checkBoxNLS.setSelected(true);
		// Finding the entry under the formula key selects the formula radio button. setSelected
		// fires no ActionEvent, so actionPerformed does not remove anything here.
		if (key.indexOf(CONTEXT_MESSAGE_FORMULA) != -1) {
			_radioButtonFormula.setSelected(true);
		}    	
    } else {
        // With no stored entry the text area starts empty and disabled. It stays that way until
        // the checkbox is ticked or the area is clicked.
        _textFieldLanguage = new JTextArea("");          
        _textFieldLanguage.setLineWrap(true);
        _textFieldLanguage.setColumns(1);
        _textFieldLanguage.setRows(2);
        _textFieldLanguage.setEnabled(false);
    }

    _textFieldLanguage.addFocusListener(this);
    _textFieldLanguage.addMouseListener(this);

    _driver = new TypeAheadDriver(_textFieldLanguage, false);

    try {
		// functions.xml is read where every part reads it (URLHelper.getFunctionsURL). The function
		// language is always EN. On a parse error the pool field keeps its previous value.
		_typeAheadPool =
		  (TypeAheadMathXPathPoolImpl) TypeAheadMathXPathPoolImpl.buildPoolModel(
			_formulatRootType,
			URLHelper.getFunctionsURL().toString(),
			  "EN"); //fixed language
    } catch (XMLParseException e) {
    	e.printStackTrace();
    } catch (SAXException e) {
    	e.printStackTrace();
    }

    if (_typeAheadPool != null) {
      _driver.addTypeAheadPool(_typeAheadPool);
    }
    // The label shows the root that buildFormulaRootType derives from _contextType, and that call
    // overwrites _formulatRootType again.
    _driver.setInformationLabel(getInformationLabel(buildFormulaRootType(_contextType)));
    _tablePanel.add(_driver, "2,1");
    
    _tablePanel.add(radioPanel, "2,3");

    _holderPanel.add(_tablePanel, BorderLayout.CENTER);
    add(_holderPanel);
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent evt) {
    if (evt.getSource() == _checkBoxNLS) {
      JCheckBox checkBox = (JCheckBox) evt.getSource();

      // isPressed restricts this to user clicks. Programmatic setSelected calls, as in init or
      // mouseClicked, change the state without writing to the NLS.
      if (evt.getStateChange() == ItemEvent.SELECTED && checkBox.getModel().isPressed()) {
        //set the NLS
        String text = _textFieldLanguage.getText();

        NLS nlsRef = (NLS)_contextType.getDOM().getClientProperty("NLS");
        nlsRef.put(createKey(_contextType), text);

        _textFieldLanguage.setEnabled(true);
        _textFieldLanguage.requestFocus();
      }

      if (evt.getStateChange() == ItemEvent.DESELECTED && checkBox.getModel().isPressed()) {
        //delete the list of key/value pairs belonging to the type from the NLS
        deleteNLSType();
      }
    }
  }

  /**
   * Deletes a nls type and its key from the current NLS-context.
   */
  public void deleteNLSType() {
    String key = createKey(_contextType);
    NLS nlsRef = (NLS)_contextType.getDOM().getClientProperty("NLS");

    // The text is cleared only when an entry actually existed. The area is disabled in both cases.
    Object obj = nlsRef.remove(key);

    if (obj != null) {
      _textFieldLanguage.setText("");
    }

    _textFieldLanguage.setEnabled(false);
  }

  /**
   * Create a unique key using the xPathLocation and the defined subId.
   * @param targetType the target type.
   * @return the unique key or empty string.
   */
  public String createKey(Type targetType) {
    String key = "";

    // Without a target type the key stays "". Example: xPath "/a/b", context "message" and subId
    // "2" give "/a/b_message_2", or "/a/b_message_2_formula" when the formula button is selected.
    Type custom = targetType.getXUIDefinition().getTargetType();
    if (custom != null) {
      String xPathLoc = custom.getXPathLocation();
      String context = this.getContext(targetType);
      String subId = getSubId(targetType);
      if (xPathLoc != null)
        key += xPathLoc;
      if (context != null)
        key += "_" + context;
      if (subId != null)
        key += "_" + subId;
        
      // The key depends on the radio state, so one type has two possible keys, and switching the
      // radio button moves the entry between them.
      if (_radioButtonFormula.isSelected()) {
        key += "_" + CONTEXT_MESSAGE_FORMULA;
      }
    }

    return key;
  }

  /**
   * Retrieves the context from the definition-spot<br>
   * This method is used to create a key for NLS-Setting.
   * Depending on the context the final global unique key will differ (Logic of XUI-Editor!). This could be any other logic
   * too, as long as the key is unique.
   * @param type the current type.
   * @return the key of context or <code>null</code>.
   */
  protected String getContext(Type type) {
    String context = null;

    // The first match wins. The bean stands on the message of a condition or of a mode.
    if (type.getName().equals("treeEntry")) {
      context = CONTEXT_TREE_ENTRY;
    } else if (type.getName().equals("caption")) {
      context = CONTEXT_CAPTION;
    } else if (type.getName().equals("leaf")) {
      context = CONTEXT_LABEL;
    } else if (type.getName().equals("lineInfo")) {
      context = CONTEXT_LINE_INFO;
    } else if (type.getParent().getName().equals("condition")) {
      context = CONTEXT_MESSAGE;
    } else if (type.getParent().getName().equals("editMode")) {
      context = CONTEXT_DIALOG;
    } else if (type.getParent().getName().equals("context")) {
      context = CONTEXT_CONTEXTDIALOG;
    } else if (type.getName().equals("deletionConfirmationMessage")) {
      context = CONTEXT_DELETION_MESSAGE;
    } else if (type.getName().equals("toolTip")) {
      context = CONTEXT_LINE_INFO_TOOLTIP;
    } else if (type.getParent().getName().equals("mode")) {
    	context = CONTEXT_MODE_VALIDATION_MESSAGE;
    }

    return context;
  }

  /**
   * Retrieves the sub ID depending on current type.<br>
   * Do not rely on <code>Definition - metaData</code>.
   * Different types have different Sub ID's - so refer directly to the type.
   * @param type the current type.
   * @return the sub ID or <code>null</code>.
   */
  private String getSubId(Type type) {
    String key = null;

    if (type.getName().equals("lineInfo")) {
      // A lineInfo uses its position in its parent list. Example: the third lineInfo gives "2".
      key = String.valueOf(type.getParentList().getList().indexOf(type));
    } else if (type.getParent().getName().equals("condition")) {
      // For a condition message the subId is the index of its rule within the list of rules.
      key =
        String.valueOf(
          type.getParent("rule").getParentList().getList().indexOf(
            type.getParent().getParent()));
    } else if (type.getName().equals("cell")) {
      key = type.getDirectChildValue("dimension");
    } else if (type.getName().equals("toolTip")) {
      Type parent = type.getParent();
      if(parent != null) {
        key = String.valueOf(parent.getParentList().getList().indexOf(parent));
      }
    }

    return key;
  }

  /* (non-Javadoc)
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  public void focusGained(FocusEvent e) {}

  /* (non-Javadoc)
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent e) {
    // Temporary focus loss, such as switching windows, does not write the text.
    if (e.isTemporary())
      return;

    // isEnabled reads the panel's own state, which the setEnabled override below never changes.
    if (e.getSource() instanceof JTextArea && this.isEnabled()) {
      putToNLS();
    }
  }

  private void putToNLS() {
    //set the NLS
    String text = _textFieldLanguage.getText();

    // Text is stored only while the checkbox is selected. Otherwise edits stay in the field only.
    if (_checkBoxNLS.isSelected()) {
      NLS nlsRef = (NLS)_contextType.getDOM().getClientProperty("NLS");
      nlsRef.put(createKey(_contextType), text);
    }
  }


  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    // When this fires the radio button has already changed, so the key reflects the new mode.
    String key = createKey(_contextType);
    NLS nlsRef = (NLS) _contextType.getDOM().getClientProperty("NLS");

    if (source == _radioButtonFormula) {
		 if (key != null && !key.equals("")) {
		   //delete plain context
		   nlsRef.remove(key.substring(0, key.length() - CONTEXT_MESSAGE_FORMULA.length() - 1));
		 }
    } else if (source == _radioButtonPlain)
    {
       //delete formula context
       nlsRef.remove(key + "_" + CONTEXT_MESSAGE_FORMULA);
    }
    // The text is re-stored under the new key, which completes the move from one key to the other.
    putToNLS();
  }

  /**
   * Creates initial information label. Uses current XUI-Editor.
   * @param contextType the context type.
   * @return the label.
   */
  private JLabel getInformationLabel(Type contextType) {
    String infoText;

    if (contextType != null) {
    	String rootIs = GUIComponentNLS.getInstance().getNLSText("message_rootIs", "Root is");
    	String helpText = GUIComponentNLS.getInstance().getNLSText("message_xpathBeanHelpText", "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')");
      infoText =
        rootIs
          + ": "
          + contextType.getXPathLocation()
          + ". "
          + helpText + ".";
    } else {
    	String rootNotDefined = GUIComponentNLS.getInstance().getNLSText("message_rootNotDefined", "Root is not defined");
      infoText = rootNotDefined;
    }

    JLabel label = new JLabel(infoText);
    // The information label uses a 9-point plain version of the default label font.
    Font font = FontTools.getFont(label.getFont().getName(), Font.PLAIN, (float)9.0);
    label.setFont(font);

    return label;
  }

  /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName() != null
      && evt.getPropertyName().startsWith("ROOT-CONTEXT-CHANGED")) {
      // Update the type-ahead access to context
      Type rootType = buildFormulaRootType(_contextType);
      if (_typeAheadPool != null) {
        _typeAheadPool.setRootType(rootType);
      }
      _driver.setInformationLabel(getInformationLabel(_formulatRootType));
      validate();
    }
  }

  private Type buildFormulaRootType(Type inputType) {
    _formulatRootType = _contextType;

    //only derived from the XUI if the type is defined in a component or a rule
    if (_contextType.getDOM().getRootType().getName().equals("XUI")) {
      // only allowed if defined in Component
      Type usedType = _contextType.getParent("component");
      if (usedType != null) {
        _formulatRootType = (Type) usedType.getUserObject();
      } else {
        // Rule if used otherwise
        usedType = _contextType.getParent("rule");
        if (usedType != null) {
          _formulatRootType = (Type) usedType.getUserObject();
        }
      }
    }
    // As a last resort the root of the target DOM is used, which requires the DOM's editor to be
    // an XUIEditorPanel.
    if (_formulatRootType == null) {
      // As no context can be derived use at least the xml-root.
      _formulatRootType = ((XUIEditorPanel) _contextType.getDOM().getEditor()).getTargetDOM().getRootType();
    }
    return _formulatRootType;
  }

  /**
   * Removes this bean as listener from its controls and from the controller.
   */
  public void release() {
    // Removes the same listeners that init added.
    _radioButtonPlain.removeActionListener(this);
    _radioButtonFormula.removeActionListener(this);
    _contextType.getDOM().getController().removePropertyChangeListener(this);

    _textFieldLanguage.removeFocusListener(this);
    _textFieldLanguage.removeMouseListener(this);
  }

  /**
   * @see javax.swing.JComponent#setEnabled(boolean)
   */
  public void setEnabled(boolean enabled) {
    // The fields are null until init has run, so each one is checked. Only the child controls
    // change state.
    if (_checkBoxNLS != null) {
      _checkBoxNLS.setEnabled(enabled);
    }
    if (_radioButtonFormula != null) {
      _radioButtonFormula.setEnabled(enabled);
    }
    if (_radioButtonPlain != null) {
      _radioButtonPlain.setEnabled(enabled);
    }

    if (_textFieldLanguage != null) {
      _textFieldLanguage.setEnabled(enabled);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {
    // A click on the disabled area ticks the checkbox and enables the text. The entry is written
    // later, on focus loss.
    if (_textFieldLanguage != null
      && !_textFieldLanguage.isEnabled()
      && _textFieldLanguage.contains(e.getPoint())) {

      _checkBoxNLS.setSelected(true);
      _textFieldLanguage.setEnabled(true);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
  }

}
