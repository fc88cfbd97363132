package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadW3CXPathPoolImpl;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class W3CXPathHelperBean extends AbstractSimpleTypeView implements FocusListener {
  protected TypeAheadDriver _typeAheadPanel = null;
  protected Type _formulatRootType = null;

  protected TypeAheadW3CXPathPoolImpl _typeAheadPool;
  
  protected boolean _showHelpers = false;
  private JPanel _xpathPanel = null;


  public W3CXPathHelperBean() {
  }
  public W3CXPathHelperBean(Type type) {
    setModel(type);
  }

  /**
   * Text stays empty when the root is null; otherwise it reads, for example, "Root is: /doc. Press
   * CTRL+SPACE … '../')." in a plain 9-point font.
   */
  public JLabel getInformationLabel(Type formulaRootType) {
    String strText = "";
    if (formulaRootType != null) {
      String rootText = GUIComponentNLS.getInstance().getNLSText("message_rootIs", "Root is");
      String helpText = GUIComponentNLS.getInstance()
          .getNLSText("message_xpathBeanHelpText", "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')");
      strText = rootText + ": " + formulaRootType.getXPathLocation() + ". " + helpText + ".";
    }
    JLabel infoLabel = new JLabel(strText);
    infoLabel.setFont(FontTools.getFont(infoLabel.getFont().getName(), Font.PLAIN, 9f));
    return infoLabel;
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
    if (e.getSource() == getTypeAheadPanel().getTypeAheadField()) {
      if (e.isTemporary()) {
        return;
      }
      else {
        populateModel();
      }
    }
  }

  public TypeAheadDriver getTypeAheadPanel() {
    if (_typeAheadPanel == null) {
      JTextField textField = new JTextField();
      textField.setBorder(BorderFactory.createEtchedBorder());
      _typeAheadPanel = new TypeAheadDriver(textField, false, false);
      // The label reflects _formulatRootType when the panel is first created; propertyChange
      // replaces it after root changes.
      _typeAheadPanel.setInformationLabel(getInformationLabel(_formulatRootType));
    }
    return _typeAheadPanel;
  }

  public void markError() {

  }

  /**
   * A null model value counts as empty, so an empty field does not trigger an update.
   */
  public void populateModel() {
    String oldValue = ((SimpleType) getModel()).getValue();
    if (oldValue == null) {
      oldValue = "";
    }
    String newValue = getTypeAheadPanel().getText();
    if (!oldValue.equals(newValue)) {
      ((SimpleType) getModel()).update(newValue);
    }
  }

  public void populateView() {
    getTypeAheadPanel().getTypeAheadField().setText(((SimpleType) getModel()).getValue());
  }

  public void resetError() {

  }

  public void setLabelColor(Color color) {
  }


  /**
   * Only the required case sets a colour; false leaves the current background unchanged.
   */
  public void setRequired(boolean required) {
    if (required) {
      getTypeAheadPanel().setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName() != null && e.getPropertyName().startsWith("ROOT-CONTEXT-CHANGED")) {
      // The pool exists only after createEditorComponent, so re-rooting is skipped before that,
      // while the label is still rebuilt.
      if (_typeAheadPool != null) {
        setPoolRoot();
      }
      getTypeAheadPanel().setInformationLabel(getInformationLabel(_formulatRootType));
      validate();
    }
    if (this.getModel() != null && e.getSource() == this.getModel()) {
      if (e.getPropertyName() != null && e.getPropertyName().startsWith("propertyChange")) {
        populateView();
      }
    }
  }

  private void setTypeAheadPanel(TypeAheadDriver typeAheadPanel) {
    _typeAheadPanel = typeAheadPanel;
  }

  public void release() {
    // The null check avoids creating a panel just to remove a listener from it.
    if (_typeAheadPanel != null) {
      getTypeAheadPanel().getTypeAheadField().removeFocusListener(this);
    }
    if (this.getModel() != null && this.getModel().getDOM() != null) {
      this.getModel().getDOM().getController().removePropertyChangeListener(this);
    }
    if (this.getModel() != null) {
      this.getModel().getPropertyChangeSupport().removePropertyChangeListener(this);
    }
    // Clearing the panel means a later getTypeAheadPanel builds a new field and label.
    _typeAheadPanel = null;
    _formulatRootType = null;
    super.release();
  }

  public void showLabel(boolean visible) {
  }

  private void setPoolRoot() {
    // The root is the edited document's root type; the pool tries the XPaths on its XML.
    _formulatRootType = getModel().getDOM().getEditor().getTargetDOM().getRootType();
    try {
      // Serializes the root type and parses it into a fresh DOM. On failure the error is logged
      // and the pool keeps its old root, although _formulatRootType is already updated.
      _typeAheadPool.setRootType(DOMHelper.createDocument(_formulatRootType.serialize().toString()).getDocumentElement());
    } catch (Exception e) {
      LogRegistry.getInstance().error(getClass(), e);
    }
  }

  /**
     this method initializes the visualizer
     @return a container, which holds the Swing components */
  protected JComponent createEditorComponent() {
    this.getModel().getDOM().getController().addPropertyChangeListener(this);

    // A new pool on each call, rooted before it is attached to the field.
    _typeAheadPool = new TypeAheadW3CXPathPoolImpl();
    setPoolRoot();
    getTypeAheadPanel().addTypeAheadPool(_typeAheadPool);
    // Only simple models have a value to copy into the field.
    if (this.getModel().isSimple()) {
      getTypeAheadPanel().setText(((SimpleType) this.getModel()).getValue());
    }
    getTypeAheadPanel().getTypeAheadField().addFocusListener(this);
    setFirstFocusableComponent(getTypeAheadPanel().getTypeAheadField());
    _editorComponent = getTypeAheadPanel();
    return _editorComponent;
  }

  public String getText() {
    return getTypeAheadPanel().getTypeAheadField().getText();
  }


}
