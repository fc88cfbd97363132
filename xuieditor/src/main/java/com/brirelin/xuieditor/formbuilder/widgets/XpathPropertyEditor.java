package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.XUIEditor;
import com.brirelin.xuieditor.formbuilder.XPathHelperBean;
import com.brirelin.xuieditor.formbuilder.XpathCell;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property editor consisting of a text field showing the xpath of a type and
 * a button which opens the XUI component editor dialog for that type.
 */
public class XpathPropertyEditor extends JPanel implements ActionListener {

    private static final String BUTTON_TEXT = "...";
    private JTextField _xpathEditor;
    private JButton _showEditingTypeButton;
    private List _changeListeners;
    private Type _xpathType;
    private XpathCell _xpathCell;
    private XpathTypeEditorDialog _editingTypeDialog;
    private XPathHelperBean _xpathHelperBean;


    public XpathPropertyEditor() {
        init();
    }

    private void init() {
        setLayout(new BorderLayout());
        _changeListeners = new ArrayList(5);
        // create text field to show the xpath
        _xpathEditor = new JTextField();
        _xpathEditor.setBackground((new JTextField()).getBackground());
        _xpathEditor.setBorder(null);
        // create button to show the XUI component editor dialog
        _showEditingTypeButton = new JButton(BUTTON_TEXT);
        _showEditingTypeButton.addActionListener(this);
        _editingTypeDialog = new XpathTypeEditorDialog(XUIEditor.getInstance(),
                GUIComponentNLS.getInstance().getNLSText(
                        "dialog_xuiComponentEditor", "XUI Component Editor"));
        // add all components to the editor panel
        add(_xpathEditor, BorderLayout.CENTER);
        add(_showEditingTypeButton, BorderLayout.EAST);
        setBackground((new JTextField()).getBackground());
        setBorder((new JTextField()).getBorder());
    }

    /**
     * Fires a ChangeEvent to all listeners.
     */
    protected void fireChangeEvent() {
        for (Iterator it = _changeListeners.iterator(); it.hasNext();) {
            ChangeListener listener = (ChangeListener) it.next();
            listener.stateChanged(new ChangeEvent(this));
        }

    }

    public void setXpathCell(XpathCell xpathCell) {
        this._xpathCell = xpathCell;
    }

    /**
     * Set type which should be edited.
     *
     * @param xpathType the type
     */
    public void setXpathType(Type xpathType) {
        this._xpathType = xpathType;
        _xpathEditor.setText(xpathType.getXPathLocation());
    }

    /**
     * Get the type which will be edited.
     *
     * @return the type which need to be edited.
     */
    public Type getXpathType() {
        return _xpathType;
    }

    public void addChangeListener(ChangeListener listener) {
        if (!_changeListeners.contains(listener)) {
            _changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        _changeListeners.remove(listener);
    }

    /**
     * Do show the XUIComponentEditor to edit the Type
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event) {
        if (_xpathType != null && _editingTypeDialog.showDialog(_xpathType)
                == 0) {
        }
    }


}
