package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.visualizers.FormulaHelperBean;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property editor consisting of a label showing a formula expression and a
 * button which opens the formula editor dialog.
 */
public class FormulaPropertyEditor extends JPanel implements ActionListener {

    private static final String BUTTON_TEXT = "...";
    private JLabel _formulaLabel;
    private JButton _showFormulaBean;
    private List _changeListeners;
    private SimpleType _formulaExpressionType;
    private FormulaHelperDialog _formulaHelperDialog;
    private FormulaHelperBean _formulaHelperBean;


    /**
     * Constructor
     */
    public FormulaPropertyEditor() {
        setLayout(new BorderLayout());
        // create label to show the formula expression
        _formulaLabel = new JLabel();
        _formulaLabel.setBackground((new JTextField()).getBackground());
        // create button to show the formula editor dialog
        _showFormulaBean = new JButton(BUTTON_TEXT);
        _showFormulaBean.addActionListener(this);
        _changeListeners = new ArrayList(5);
        // add all components to the editor panel
        add(_formulaLabel, BorderLayout.CENTER);
        add(_showFormulaBean, BorderLayout.EAST);
        setBackground((new JTextField()).getBackground());
        setBorder((new JTextField()).getBorder());
        _formulaHelperDialog = new FormulaHelperDialog(
                (Frame) SwingUtilities.getWindowAncestor(this),
                GUIComponentNLS.getInstance().getNLSText("dialog_formulaEditor", "Formula Editor"));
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


    /**
     * Set the new Formula Expression to display.
     *
     * @param newExpression the expression to display.
     */
    public void setFormulaExpression(String newExpression) {
        _formulaLabel.setText(newExpression);
        fireChangeEvent();
    }

    /**
     * Get the formula expression.
     *
     * @return the displayed formula expression.
     */
    public String getFormulaExpression() {
        return _formulaLabel.getText();
    }

    /**
     * Set the context (the type on which
     * the function should be applied/executed)
     *
     * @param expressionType the type on which the function will be applied
     */
    public void setFormulaContextType(SimpleType expressionType) {
        this._formulaExpressionType = expressionType;
    }


    /**
     * Do popup a dialog which contains the FormulaHelper Bean
     * to set the formula expression
     *
     * @param evt the action event
     */
    public void actionPerformed(ActionEvent evt) {
        if (_formulaExpressionType != null
                && _formulaHelperDialog.show(_formulaExpressionType) == 0) {
            setFormulaExpression(_formulaExpressionType.getValue());
        }
    }


    public void addChangeListener(ChangeListener listener) {
        if (!_changeListeners.contains(listener)) {
            _changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        _changeListeners.remove(listener);
    }
}
