package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.visualizers.FormulaHelperBean;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

/**
 * This class displays a dialog with the FormulaHelperBean
 */
public class FormulaHelperDialog extends BasicDialog {
    private String _oldFormulaExpression;
    private SimpleType _formulaExpressionType;
    private FormulaHelperBean _formulaHelperBean;

    /**
     * Constructor
     *
     * @param parent associated parent
     * @param title of the dialog
     * @throws java.awt.HeadlessException
     */
    public FormulaHelperDialog(Frame parent, String title)
            throws HeadlessException {
        super(parent, title);
        setResizable(true);
    }

    /**
     * Contains the defintion of the content panels
     */
    protected void buildDialogContentPanel() {
        String libraryLocation = BrireLinProperties.getInstance().getFunctionFileLocation();
        //get the target library of functions and create a presenter
        _formulaHelperBean = new FormulaHelperBean(
                libraryLocation, true, true, false);

        ((JComponent) _formulaHelperBean).setBorder(null);
        getDialogContentPanel().setLayout(new BorderLayout());
        getDialogContentPanel().add( _formulaHelperBean, BorderLayout.CENTER);
        setSize(600, 500);
    }

    /**
     * Show the dialog
     *
     * @param formulaExpressionType the formula expression type;
     * @return action event
     */
    public int show(SimpleType formulaExpressionType) {
        this._formulaExpressionType = formulaExpressionType;
        _oldFormulaExpression = formulaExpressionType.getValue();
        ((AbstractView) _formulaHelperBean).setModel(formulaExpressionType);
        ((AbstractSimpleTypeView) _formulaHelperBean).removeLabel();
        int result = showDialog();
        // Cancel, like closing the window, restores the previous formula expression.
        if (result == CANCEL_CONDITION) {
            _formulaExpressionType.setValue(_oldFormulaExpression);
        }
        return result;
    }

    /**
     * Window is closing; restores the previous formula expression.
     */
    public void windowClosing(WindowEvent evt) {
        super.windowClosing(evt);
        if (_formulaExpressionType != null) {
             _formulaExpressionType.setValue(_oldFormulaExpression);
        }
    }

}
