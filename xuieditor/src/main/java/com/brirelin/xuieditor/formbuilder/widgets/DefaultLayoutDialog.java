/*
 * Edits the column and row counts of a form grid with two spinners, and lets the user load or save
 * a table definition file through the container's grid manager. showDialog records the current
 * counts before the inherited dialog runs, and windowClosing puts them back, so closing the window
 * discards spinner edits. Load and Save hide the dialog once a file is chosen; all other actions
 * go to the inherited handler.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.xuieditor.formbuilder.FormLayoutContainer;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class DefaultLayoutDialog extends BasicDialog implements FocusListener {
    private FormLayout _formLayout;
    private JSpinner _colsSpinner;
    private JSpinner _rowsSpinner;
    private JLabel _colsLabel;
    private JLabel _rowsLabel;
    private SpinnerModel _colsSpinnerModel;
    private SpinnerModel _rowsSpinnerModel;
    private FormLayoutContainer _formLayoutContainer;
    private JButton _loadButton;
    private JButton _saveButton;
    /**
     * Counts captured by showDialog; they stay zero until then, which windowClosing treats as
     * nothing to restore since the spinners' minimum is 1.
     */
    private int _oldRows;
    private int _oldCols;


    public DefaultLayoutDialog(Frame frame, String title, FormLayoutContainer fc) throws HeadlessException {
        super(frame, title);
        _formLayoutContainer = fc;

    }

    public DefaultLayoutDialog(Dialog dialog, String title, FormLayoutContainer fc) throws HeadlessException {
        super(dialog, title);
        _formLayoutContainer = fc;

    }

    /**
     * Reads the spinner models, so buildDialogContentPanel must already have created them.
     */
    public int showDialog() {
        _oldCols = getColumns();
        _oldRows = getRows();

        return super.showDialog();
    }


    /**
     * A FileSelector is built for every event, including those passed on to the inherited handler.
     * If no file is chosen the dialog stays open; a MalformedURLException from converting the file
     * also leaves it open, with no message.
     */
    public void actionPerformed(ActionEvent event) {
        FileSelector fs = new FileSelector("TableTemplate");
        if (event.getSource() == _loadButton) {
            try {
                fs.showOpenDialog(this);
                if (fs.getSelectedFile() != null) {
                    _formLayoutContainer.getGridManager().loadTableDefinition(fs.getSelectedFile().toURL());
                    hide();
                }
            } catch (MalformedURLException exc) {

            }
        } else if (event.getSource() == _saveButton) {
            try {
                fs.showSaveDialog(this);
                if (fs.getSelectedFile() != null) {
                    _formLayoutContainer.getGridManager().saveTableDefinition(fs.getSelectedFile().toURL());
                    hide();
                }
            } catch (MalformedURLException exc) {

            }

        } else {
            super.actionPerformed(event);
        }
    }

    protected void buildDialogContentPanel() {
        // Five columns (8px margin, right-aligned label, 65px gap, left-aligned spinner, 8px
        // margin) and seven rows, where rows 2, 4 and 6 hold content between fixed gaps; the
        // CellConstraints indices below are 1-based.
        _formLayout = new FormLayout("8px,right:pref, 65px, left:pref, 8px", "8px, pref, 8px, pref, 10px,pref, 10px");


        getDialogContentPanel().setLayout(_formLayout);
        _loadButton = new JButton("load");
        _loadButton.addActionListener(this);
        _saveButton = new JButton("save");
        _saveButton.addActionListener(this);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(_saveButton, BorderLayout.EAST);
        buttons.add(_loadButton, BorderLayout.WEST);
        buttons.setBorder(BorderFactory.createTitledBorder("TableTemplate"));
        _colsLabel = new JLabel(GUIComponentNLS.getInstance().getNLSText("fui_dialog_columns", "Columns"));
        _rowsLabel = new JLabel(GUIComponentNLS.getInstance().getNLSText("fui_dialog_rows", "Rows"));

        // Both counts start at 5 and range from 1 to 500 in steps of 1; the values are Integers,
        // which getRows and getColumns rely on when casting.
        _colsSpinnerModel = new SpinnerNumberModel(5, 1, 500, 1);
        _rowsSpinnerModel = new SpinnerNumberModel(5, 1, 500, 1);


        // Right after creation, each spinner's editor text field (the first child of its default
        // editor) gets this dialog as focus listener.
        _colsSpinner = new JSpinner(_colsSpinnerModel);
        _rowsSpinner = new JSpinner(_rowsSpinnerModel);

        ((JTextField) _colsSpinner.getEditor().getComponent(0)).addFocusListener(this);
        ((JTextField) _rowsSpinner.getEditor().getComponent(0)).addFocusListener(this);

        CellConstraints constraints = new CellConstraints();
        constraints.gridX = 2;
        constraints.gridY = 5;
        constraints.gridWidth = 3;
        // The rows label and spinner go in row 4, columns 2 and 4.
        constraints.gridX = 2;
        constraints.gridY = 4;
        constraints.gridWidth = 1;
        getDialogContentPanel().add(_rowsLabel, constraints);
        constraints.gridX = 4;
        getDialogContentPanel().add(_rowsSpinner, constraints);

        // The columns label and spinner go in row 2, above rows.
        constraints.gridX = 2;
        constraints.gridY = 2;
        constraints.gridWidth = 1;
        getDialogContentPanel().add(_colsLabel, constraints);
        constraints.gridX = 4;
        getDialogContentPanel().add(_colsSpinner, constraints);

        // The load/save panel spans all five columns in row 6.
        constraints.gridY = 6;
        constraints.gridX = 1;
        constraints.gridWidth = 5;
        getDialogContentPanel().add(buttons, constraints);

    }

    public int getRows() {
        return ((Integer) _rowsSpinnerModel.getValue()).intValue();
    }

    public int getColumns() {
        return ((Integer) _colsSpinnerModel.getValue()).intValue();

    }

    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        // Restores the counts captured by showDialog so closing the window undoes spinner changes;
        // the checks skip the restore if showDialog never ran.
        if (_oldRows > 0) _rowsSpinnerModel.setValue(new Integer(_oldRows));
        if (_oldCols > 0) _colsSpinnerModel.setValue(new Integer(_oldCols));

    }

    public void focusGained(FocusEvent e) {
        // When a spinner field gains focus, its first character (positions 0 to 1) is selected.
        if (e.getSource() instanceof JTextField) {
            ((JTextField) e.getSource()).select(0, 1);
        }
    }

    public void focusLost(FocusEvent e) {
    }
}
