/*
 * Combo-box editor for a simple-type model whose value is the name of one child of a choice type.
 * The choice type comes from the model's XUI definition: createEditorComponent fills the combo
 * with that type's direct children, populateView selects the child named by the model's value, and
 * populateModel, run on each item change, writes the selected child's name back. The inner
 * renderer shows Type entries by their names.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

public class ChoiceSelectionBean extends AbstractSimpleTypeView
    implements ItemListener {
  //~ Instance fields --------------------------------------------------------

  private JComboBox _comboBox;

  //~ Methods ----------------------------------------------------------------

  protected JComponent createEditorComponent() {
    _comboBox = new JComboBox();
    Type currentType = getModel().getXUIDefinition().getTargetType();
    // If the target type is null or not a choice, the combo stays empty with no listener or
    // renderer, so the model is never written from it.
    if (currentType != null && currentType.isChoice()) {
      List children = currentType.getDirectChildren();
      // The children are copied into a Vector because DefaultComboBoxModel is built from one.
      Vector items = new Vector();
      for (int i = 0; i < children.size(); i++) {
        items.add(children.get(i));
      }
      // An optional choice gets an EmptyType at index 0; for example, children [a, b] become
      // [empty, a, b], and picking the empty entry stores null.
      if (!currentType.isRequired()) { // add an empty choice
        items.add(0, new EmptyType(null, null));
      }
      DefaultComboBoxModel boxModel = new DefaultComboBoxModel(items);
      _comboBox.setModel(boxModel);
      _comboBox.setRenderer(new ComboBoxRenderer(this));
      _comboBox.addItemListener(this);
    }
    setFirstFocusableComponent(_comboBox);
    super._editorField = _comboBox;
    _editorComponent = _editorField;
    return _editorComponent;
  }

  public String getText() {
    return null;
  }

  public void populateView() {
      String qName = ( (SimpleType) getModel()).getValue();
      Type currentType = getModel().getXUIDefinition().getTargetType();
      if (currentType != null && currentType.isChoice()) {
          Type child = null;
          child = currentType.getChild(qName);
          // Changing the selection here fires itemStateChanged, so populateModel runs and writes
          // the selected child's name back to the model.
          _comboBox.setSelectedItem(child);
      }
  }

  public void populateModel() {
    // With nothing selected, such as an empty combo, the model is left unchanged.
    if (_comboBox.getSelectedItem() == null) {
      return;
    }
    if (getModel() != null) {
        Type selectedType = (Type) _comboBox.getSelectedItem();
        String currentValue = null;
        // An empty entry maps to a null value, and any other entry stores its getName().
        if (!selectedType.isEmpty()) {
          currentValue = selectedType.getName();
        }
        ( (SimpleType) getModel()).setValue(currentValue);
    }
  }

  /**
   * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
   */
  public void itemStateChanged(ItemEvent e) {
    // Swing sends both a deselect and a select event for one change, so this may run twice; each
    // run reads the current selection, so the stored value ends up the same.
    populateModel();
  }

  //~ Inner Classes ----------------------------------------------------------

  static class ComboBoxRenderer extends DefaultListCellRenderer {
    //~ Instance fields ------------------------------------------------------

    private final ChoiceSelectionBean owner;

    //~ Constructors ---------------------------------------------------------

    ComboBoxRenderer(ChoiceSelectionBean owner) {
      this.owner = owner;
    }

    //~ Methods --------------------------------------------------------------

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList,
     *      Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      // Null and non-Type values fall back to the default rendering, while Type values are shown
      // by their name instead of their toString.
      if (value == null || !(value instanceof Type)) {
        return super.getListCellRendererComponent(list,
                                                  value,
                                                  index,
                                                  isSelected,
                                                  cellHasFocus);
      }
      Type type = (Type) value;

      return super.getListCellRendererComponent(list,
                                                type.getName(),
                                                index,
                                                isSelected,
                                                cellHasFocus);
    }
  }
}
