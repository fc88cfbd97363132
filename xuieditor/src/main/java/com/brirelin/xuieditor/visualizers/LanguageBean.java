/*
 * Edits a simple type by choosing from the configured languages in a combo box. The box starts on
 * the model's value when it is non-empty. After that, every selection change is written straight
 * to the model through populateModel, so populateView has nothing to do. release removes the
 * listener and drops the box.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class LanguageBean extends AbstractSimpleTypeView implements ItemListener {

    private JComboBox _languageBox;

    protected JComponent createEditorComponent() {
        _languageBox = new JComboBox(BrireLinProperties.getInstance().getLanguages());
        _languageBox.addItemListener(this);

        int width = (int)_languageBox.getPreferredSize().getWidth();
        // The height is taken from a fresh JTextField, so the combo box matches the height of text
        // fields.
        int height = (int)(new JTextField().getPreferredSize().getHeight());
        
        _languageBox.setPreferredSize(new Dimension(width, height));
        _editorComponent = _languageBox;
        
        // The listener is already attached, so selecting the stored value can fire
        // itemStateChanged and write that value back. A value not in the list leaves the first
        // language selected.
        String s = ((SimpleType) getModel()).getValue();
        if (s != null) {
            if (s.length() > 0)
                _languageBox.setSelectedItem(s);
        }

        return _languageBox;
    }

    /**
     * Runs for both the deselect and the select event of a change. Each call reads the current
     * selection, so the model gets the new language both times.
     */
    public void itemStateChanged(ItemEvent arg0) {
        String s = (String) _languageBox.getSelectedItem();
        populateModel();
    }


    public String getText() {
        return (String) _languageBox.getSelectedItem();
    }

    public void populateView() {

    }

    public void populateModel() {
        getModel().update(_languageBox.getSelectedItem());
    }

    public void release() {
        super.release();
        if (_languageBox != null) {
            _languageBox.removeItemListener(this);
        }
        _languageBox = null;
  }

}
