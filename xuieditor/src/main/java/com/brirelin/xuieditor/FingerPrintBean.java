/*
 * Shows a document's fingerprint in an editable panel: a fixed version label, the creation time,
 * an app version text field and a two-column table of includes with add and delete buttons. The
 * app version is written back to the fingerprint as soon as its field loses focus. Include edits
 * stay in the table model until commitChanges rebuilds the fingerprint's include list from it.
 * Every write-back goes through markChange, which flags the document controller and the editor
 * window as modified. After release nulls the widget references, commitChanges does nothing.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.layout.PercentLayout;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.xuieditor.visualizers.DefaultTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FingerPrintBean extends JPanel implements FocusListener, ListSelectionListener, ActionListener {
    private Document _dom;
    private FingerPrint _fingerPrint;
    private JTextField _appVersionTextField;
    private JTable _includesList;
    private JButton _addButton;
    private JButton _deleteButton;
    /**
     * Starting folder for the next include dialog; filled lazily from the fingerprint's XSD URL,
     * then replaced by each added include location, which may be relative.
     */
    private String _lastFileLocation = null;

    public FingerPrintBean(Document dom) {
        _dom = dom;
        _fingerPrint = dom.getFingerPrint();
        initialize();
    }

    private boolean contains(String includeURL) {
        for (int i = 0; i < _fingerPrint.getIncludes().size(); i++) {
            if (_fingerPrint.getIncludes().get(i).equals(includeURL)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds a fresh table model with the columns "file" and "xpath" and one row per include
     * string, in list order; an empty list gives an empty table.
     */
    private DefaultTableModel generateTableModelFromIncludeList(Vector includeList) {
        Vector titles = new Vector();
        titles.add("file");
        titles.add("xpath");
        DefaultTableModel stModel = new DefaultTableModel(titles, 0);
        for (int i = 0; i < includeList.size(); i++) {
            stModel.addRow(createTableRowFromInclude((String) includeList.get(i)));
        }
        return stModel;
    }

    /**
     * Splits one include string with DOMBuilder into its URL part (column 0) and its xpath part
     * (column 1).
     */
    private String[] createTableRowFromInclude(String include) {
        String[] rowVector = new String[2];
        String url = DOMBuilder.extractIncludeURL(include);
        String xpath = DOMBuilder.extractIncludeXpath(include);
        rowVector[0] = url;
        rowVector[1] = xpath;
        return rowVector;
    }

    /**
     * Reassembles each row as the url with "${xpath}" appended when an xpath is present, e.g.
     * ("a.xui", "/root/x") gives "a.xui${/root/x}" and ("a.xui", "") gives "a.xui".
     */
    private Vector generateIncludeListFromTableModel(DefaultTableModel tableModel) {
        Vector list = new Vector();

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String url = (String) tableModel.getValueAt(i, 0);
            String xpath = (String) tableModel.getValueAt(i, 1);
            String suffix;
            // A null or empty xpath adds no suffix, so a row without an xpath becomes the bare
            // url.
            if (xpath != null && xpath.length() > 0) {
                suffix = "${" + xpath + "}";
            } else {
                suffix = "";
            }
            list.add(url + suffix);
        }
        return list;
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        // general info panel
        JPanel generalInfoPanel = new JPanel();

        generalInfoPanel.setLayout(new ListLayout());
        this.add(new HeaderPanel(null, " Fingerprint Information", 16, 2, 2, new Color(204, 204, 255), new Color(102, 102, 153), new Color(204, 204, 204), 0, FontTools.getBoldFont(14.0F)), BorderLayout.NORTH);

        // These widths sum to 100 and are reused by every row for its indent, label and value
        // cells.
        PercentLayout.Constraints pconst1 = new PercentLayout.Constraints(2, -1);
        PercentLayout.Constraints pconst2 = new PercentLayout.Constraints(25, -1);
        PercentLayout.Constraints pconst3 = new PercentLayout.Constraints(73, -1);

        // version no
        JPanel panel1 = new JPanel(new PercentLayout(1));
        panel1.add(new JLabel(""), pconst1);

        JLabel label = new JLabel("versionNo");
        panel1.add(label, pconst2);
        // The displayed versionNo is this constant, not a value read from the fingerprint.
        label = new JLabel("1.60");
        panel1.add(label, pconst3);
        generalInfoPanel.add(panel1);
        // version no end

        // time created
        JPanel panel2 = new JPanel(new PercentLayout(1));
        panel2.add(new JLabel(""), pconst1);
        label = new JLabel("time created");
        panel2.add(label, pconst2);
        label = new JLabel(_fingerPrint.getTimeCreated());
        panel2.add(label, pconst3);

        generalInfoPanel.add(panel2);
        // time created end

        // app version no
        JPanel panel3 = new JPanel(new PercentLayout(1));
        panel3.add(new JLabel(""), pconst1);
        label = new JLabel("appVersionNo");
        panel3.add(label, pconst2);
        // The field is only read back in focusLost, so typing alone changes nothing until focus
        // leaves it.
        _appVersionTextField = new JTextField(_fingerPrint.getAppVersionNo());
        _appVersionTextField.addFocusListener(this);
        panel3.add(_appVersionTextField, pconst3);

        generalInfoPanel.add(panel3);
        // app version no end

        // includes
        JPanel panel4 = new JPanel(new PercentLayout(1));
        panel4.add(new JLabel(""), pconst1);
        label = new JLabel("includes");
        panel4.add(label, pconst2);

        JPanel secondInclPanel = new JPanel(new ListLayout());

        JPanel toolbarPanel = new JPanel(new PercentLayout(1));

        PercentLayout.Constraints pconstbutton1 = new PercentLayout.Constraints(55, -1);
        PercentLayout.Constraints pconstbutton2 = new PercentLayout.Constraints(15, -1);

        _addButton = new JButton(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/new_16x16.gif"));
        _addButton.setToolTipText("add new include");
        _addButton.addActionListener(this);
        _addButton.setPreferredSize(new Dimension(20, 20));
        _deleteButton = new JButton(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif"));
        _deleteButton.setToolTipText("delete include");
        _deleteButton.addActionListener(this);
        // Starts disabled because no row is selected yet; valueChanged turns it on.
        _deleteButton.setEnabled(false);
        _deleteButton.setPreferredSize(new Dimension(20, 20));
        toolbarPanel.add((_addButton), pconstbutton2);
        toolbarPanel.add((_deleteButton), pconstbutton2);

        secondInclPanel.add(toolbarPanel);
        _includesList = new JTable(generateTableModelFromIncludeList(_fingerPrint.getIncludes()));
        // Single selection keeps the delete handler working on exactly one row index.
        _includesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _includesList.getSelectionModel().addListSelectionListener(this);

        JScrollPane pane = new JScrollPane(_includesList);
        pane.setPreferredSize(new Dimension(300, 150));
        secondInclPanel.add(pane);

        panel4.add(secondInclPanel, pconst3);

        generalInfoPanel.add(panel4);
        // includes end
        this.add(generalInfoPanel, BorderLayout.CENTER);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        if (e.getSource() == _appVersionTextField) {
            JTextField field = (JTextField) e.getSource();
            // A missing stored version and an empty field count as equal, so tabbing through an
            // untouched field does not mark the document changed.
            if (_fingerPrint.getAppVersionNo() == null && field.getText().equals("")) {
                return;
            } else if (_fingerPrint.getAppVersionNo() == null || field.getText() == null || !_fingerPrint.getAppVersionNo().equals(field.getText())) {
                _fingerPrint.setAppVersionNo(field.getText());
                markChange();
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == _includesList.getSelectionModel()) {
            // A cleared selection (row -1) leaves the button state as it is; a selected row
            // enables delete only if its file cell is not null.
            if (_includesList.getSelectedRow() >= 0) {
                if ((String) _includesList.getValueAt(_includesList.getSelectedRow(), 0) != null) {
                    _deleteButton.setEnabled(true);
                } else {
                    _deleteButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Flags the document as changed and, when an editor is attached, tells its XUIEditor window
     * that the file no longer matches its saved state.
     */
    private void markChange() {
        _dom.getController().hasChanged(true);
        if (_dom.getEditor() != null) {
             ((XUIEditor) (_dom.getEditor().getWindow())).setFileIsInOriginalState(false);
        }
    }

    public void actionPerformed(ActionEvent e) {

        // Read once per click; used below to turn absolute include locations into paths relative
        // to this base.
        String urlBase = BrireLinProperties.getInstance().getURLBase();
        // add button
        if (e.getSource() == _addButton) {
            FileSelector fs = new FileSelector("Include");

            if (_fingerPrint != null) {
                // Only the first dialog falls back to the XSD file path; later dialogs open where
                // the last include was found.
                if (_lastFileLocation == null) {
                    _lastFileLocation = _fingerPrint.getXSDURL().getFile();
                }
            }
            fs.setRootDir(_lastFileLocation);
            fs.addFileFilter("xui", "XUI File", false);
            fs.showOpenDialog(BrireLinProperties.getInstance().createDialogFrame());
            // A cancelled dialog can return null, in which case the table is left untouched.
            File[] files = fs.getSelectedFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    URL fileLocation = null;
                    try {
                        fileLocation = files[i].toURL();
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }
                    // Files whose URL could not be built are skipped; the rest are appended as
                    // rows in selection order.
                    if (fileLocation != null) {
                        _lastFileLocation = fileLocation.toExternalForm();
                        // make the location relative to the URL base
                        if (urlBase != null) {
                            if (_lastFileLocation != null) {
                                // Strips the base and one leading slash, e.g. base
                                // "file:/work/app" and "file:/work/app/forms/a.xui" give
                                // "forms/a.xui"; locations outside the base stay absolute.
                                if (_lastFileLocation.startsWith(urlBase)) {
                                    _lastFileLocation = _lastFileLocation.substring(urlBase.length());
                                    if (_lastFileLocation.startsWith("/")) {
                                        _lastFileLocation = _lastFileLocation.substring(("/").length());
                                    }
                                }
                            }
                        }
                        ((DefaultTableModel) _includesList.getModel()).addRow(createTableRowFromInclude(_lastFileLocation));
                    }
                }
                // Refreshes the table after rows were added directly to the model.
                _includesList.updateUI();
            }
        }// add button end
        // delete button
        else if (e.getSource() == _deleteButton) {
            // With no selection the index is -1 and the click does nothing.
            int index = _includesList.getSelectedRow();
            if (index >= 0) {
                // The selection is cleared before the row is removed, so the selection model no
                // longer points at the removed index.
                _includesList.getSelectionModel().removeSelectionInterval(index, index);
                ((DefaultTableModel) _includesList.getModel()).removeRow(index);
                // Delete is disabled only once the table is empty; with rows left it stays enabled
                // even though nothing is selected.
                if (_includesList.getModel().getRowCount() <= 0) {
                    _deleteButton.setEnabled(false);
                }
                _includesList.updateUI();
            }
        }
        // delete button end
    }

    /**
     * Drops the references to the fingerprint and the widgets; after this commitChanges returns at
     * once because the table reference is null.
     */
    public void release() {
        _fingerPrint = null;
        _appVersionTextField = null;
        _includesList = null;
        _addButton = null;
        _deleteButton = null;
    }

    public void commitChanges() {
        if (_includesList != null) {
            // Stopping an active cell edit first pushes the half-typed value into the model, so it
            // is included when the rows are read below.
            CellEditor editor = _includesList.getCellEditor();
            if (editor != null)
                editor.stopCellEditing();
            // The fingerprint's list is replaced in place with the table rows in display order,
            // and the document is marked changed even if nothing differs.
            _fingerPrint.getIncludes().clear();
            _fingerPrint.getIncludes().addAll(generateIncludeListFromTableModel((DefaultTableModel) _includesList.getModel()));
            markChange();
        }
    }
}
