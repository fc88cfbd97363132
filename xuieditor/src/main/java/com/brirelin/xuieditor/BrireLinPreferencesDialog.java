/*
 * A Swing dialog with four tabs, each holding an editor built from an XML file, an XSD schema and
 * an XUI layout: general preferences, functions, plug-ins and actions. initializeDOM builds every
 * document the same way. The preferences tab is loaded while the dialog is built. The other three
 * tabs start as empty holders, and stateChanged fills them the first time the tab is selected. Ok
 * writes each changed document back to its file, and Cancel re-reads changed documents from their
 * files. Both buttons dispose the dialog, and afterwards isCancelled tells the caller which one
 * was pressed.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class BrireLinPreferencesDialog
        extends JDialog
        implements ActionListener, ChangeListener {
    private JButton _saveButton;
    private JButton _cancelButton;
    private JLabel _label = new JLabel();
    /**
     * Built lazily by getPreferencesTable; savePreferences reads its cell editor before saving.
     */
    private JTable _table;

	private JTabbedPane _tabbedPane;

	/**
	 * Stays false unless Cancel closes the dialog, so closing the window any other way also reads
	 * as not cancelled.
	 */
	private boolean _isCancelled = false;

	/**
	 * Components placed in the tabs; for functions, plug-ins and actions the holder exists before
	 * its editor is added.
	 */
	private JPanel _panelPrefrencesHolder = null;
    private JPanel _panelBeansHolder = null;
    private JPanel _panelFunctionsHolder = null;
	private JPanel _panelActionsHolder = null;

	/**
	 * Null until the tab's document loads; savePreferences and Cancel skip any document that is
	 * still null.
	 */
	private Document _domFunctions;
    private Document _domBeans;
    private Document _domActions;

	private EditorPanel _editorPanelFunctions;
    private EditorPanel _editorPanelBean;
    private EditorPanel _editorPanelActions;
	private EditorPanel _editorPanelPreferences;

	private Document _preferencesdoc;

	/**
	 * The file each document was read from, kept so that saving writes back to the same place.
	 */
	private URL _xmlURLBeans;
    private URL _xmlURLFunctions;
    private URL _xmlURLActions;
    private URL _xmlURLPreferences;

    public BrireLinPreferencesDialog(JFrame parent, boolean modal) {
        super(parent);
        // The title comes from the NLS table, with the English text as the fallback.
        setTitle(GUIComponentNLS.getInstance().getNLSText("dialog_brirelinPreferences", "BrireLin Preferences"));
        setModal(modal);
        // Builds the preferences editor right away, so a failure while loading is logged here but
        // the dialog is still built.
        buildGUI();
    }

    private void buildGUI() {
        getContentPane().setLayout(new BorderLayout());
        // FormLayout specs are "columns", "rows"; cells are addressed as "column,row". Row 2 holds
        // the info label, row 3 grows with the tabs and row 5 holds the buttons.
        JPanel bodyPanel = new JPanel(
                new FormLayout(
                        "10px,fill:default:grow,10px",
                        "10px,pref,fill:default:grow,10px,pref,10px"));
        JPanel buttonPanel = new JPanel(
                new FormLayout(
                        "pref,fill:default:grow,pref", "pref"));
        JLabel infoLabel = new JLabel(GUIComponentNLS.getInstance().getNLSText("dialog_brirelin_preferences_info", "Info: You need to restart the application after changes!"));

        // getPreferencesPanel creates and fills its holder in one call, so this tab has content
        // before it is shown.
        JScrollPane preferencesPanel = new JScrollPane(getPreferencesPanel());

		_tabbedPane = new JTabbedPane();

		_tabbedPane.add(GUIComponentNLS.getInstance().getNLSText("dialog_brirelin_preferences_tab_preferences", "Preferences"), preferencesPanel);
        // On this first call each getter returns an empty holder; its editor is added when the tab
        // is first selected.
        _tabbedPane.add(GUIComponentNLS.getInstance().getNLSText("dialog_brirelin_preferences_tab_functions", "Functions"), getFunctionsPanel());
        _tabbedPane.add(GUIComponentNLS.getInstance().getNLSText("dialog_brirelin_preferences_tab_plugins", "Plug-in"), getBeansPanel());
        _tabbedPane.add(GUIComponentNLS.getInstance().getNLSText("dialog_brirelin_preferences_tab_actions", "Actions"), getActionsPanel());

		// The listener is added after the tabs, so adding them loads nothing. Moving to -1 and
		// then to 0 fires two change events: -1 matches no case in stateChanged, and 0 only
		// returns the existing preferences holder.
		_tabbedPane.addChangeListener(this);
		_tabbedPane.setSelectedIndex(-1);
		_tabbedPane.setSelectedIndex(0);

        // Ok sits in column 1 and Cancel in column 3, and the growing column 2 pushes them to
        // opposite edges.
        buttonPanel.add(getSaveButton(), "1,1");
        buttonPanel.add(getCancelButton(), "3,1");
        bodyPanel.add(infoLabel, "2,2");

        JPanel tabbedPanelTitled = new JPanel();
        tabbedPanelTitled.setLayout(new BorderLayout());
        tabbedPanelTitled.setBorder(BorderFactory.createTitledBorder(
                GUIComponentNLS.getInstance().getNLSText("dialog_brirelinPreferences", "BrireLin Preferences")));
        tabbedPanelTitled.add(_tabbedPane, BorderLayout.CENTER);

        bodyPanel.add(tabbedPanelTitled, "2,3");
        bodyPanel.add(buttonPanel, "2,5");
        getContentPane().add(bodyPanel, BorderLayout.CENTER);
    }

    private JPanel getFunctionsPanel() {

        // Two-phase getter: the first call only creates the holder, and later calls load while the
        // editor is still null. A failed load is retried on the next selection, and after a
        // successful load later calls just return the holder.
        if (_panelFunctionsHolder == null) {

			_panelFunctionsHolder = new JPanel();
            _panelFunctionsHolder.setLayout(new BorderLayout());

		} else if (_editorPanelFunctions == null) {

			try {

				URL xsdURL = URLHelper.getFunctionsXSDURL();
				_xmlURLFunctions = URLHelper.getFunctionsURL();
				// A null XUI URL makes initializeDOM fall back to functions.xui on the classpath.
				_domFunctions = initializeDOM(xsdURL, _xmlURLFunctions,null,"functions");


				_editorPanelFunctions = new EditorPanel(_domFunctions.getRootType(), this);


			} catch (Exception e) {
				// On failure the editor stays null, so the tab stays empty until another attempt
				// succeeds.
				LogRegistry.getInstance().error(getClass(), e);
			}
			if (_editorPanelFunctions != null) {
				_panelFunctionsHolder.add(_editorPanelFunctions, BorderLayout.CENTER);
			}
		}
		return _panelFunctionsHolder;
	}

    private JPanel getBeansPanel() {

        if (_panelBeansHolder == null) {

			_panelBeansHolder = new JPanel();
            _panelBeansHolder.setLayout(new BorderLayout());

		} else if (_editorPanelBean == null) {

			try {

				// Plug-ins share the functions schema and root element "functions" but use the
				// plugins.xui layout.
				URL xsdURL = URLHelper.getFunctionsXSDURL();
				_xmlURLBeans = URLHelper.getPluginsURL();
				URL xuiurl = URLHelper.getInternalURL("plugins.xui");
				_domBeans = initializeDOM(xsdURL, _xmlURLBeans, xuiurl,"functions");


				_editorPanelBean = new EditorPanel(_domBeans.getRootType(), this);

			} catch (Exception e) {
				LogRegistry.getInstance().error(getClass(), e);
			}
			if (_editorPanelBean != null) {
				_panelBeansHolder.add(_editorPanelBean, BorderLayout.CENTER);
			}
		}
        return _panelBeansHolder;
	}

    /**
     * Builds a document from the schema, the XML data and the XUI layout, rooted at rootElement.
     * It then sets the language from BrireLinProperties and turns off the editor's button bar and
     * status bar.
     */
    private Document initializeDOM(URL xsdURL, URL xmlURL, URL xuiURL,String rootElement)
            throws DocumentCreationException {
        ClassLoader loader = getClass().getClassLoader();
        if (xuiURL == null) {
            // Used only for the functions tab, which passes no layout URL.
            xuiURL = loader.getResource("functions.xui");
        }

        Document doc = DOMBuilder.getInstance().build(
                xsdURL,
                xmlURL,
                xuiURL,
            rootElement);

        String language = BrireLinProperties.getInstance().getLanguage();

		doc.getGlobalDefinition().setLanguage(language);
        doc.getGlobalDefinition().setIsUsingButtonBar(false);
        doc.getGlobalDefinition().setIsUsingStatusBar(false);
        // NLS texts are looked up by schema URL and XUI fingerprint in the language from
        // BrireLinProperties.
        doc.setNLS(new NLS((doc.getSchema().getURL()), doc.getXUIDocument().getFingerPrint(), language));

		return doc;
	}

	private JPanel getActionsPanel() {

        if (_panelActionsHolder == null) {

			_panelActionsHolder = new JPanel();
            _panelActionsHolder.setLayout(new BorderLayout());

		} else if (_editorPanelActions == null) {

			try {

				URL xsdURL = URLHelper.getFunctionsXSDURL();
				_xmlURLActions = URLHelper.getActionsURL();
                URL xuiurl = URLHelper.getInternalURL("plugins.xui");
				// The actions tab reuses the plug-ins layout and the functions schema.
				_domActions = initializeDOM(xsdURL, _xmlURLActions, xuiurl,"functions");


				_editorPanelActions = new EditorPanel(_domActions.getRootType(), this);

			} catch (Exception e) {
				LogRegistry.getInstance().error(getClass(), e);
			}
			if (_editorPanelActions != null) {
				_panelActionsHolder.add(_editorPanelActions, BorderLayout.CENTER);
			}
		}
        return _panelActionsHolder;
	}

    /**
     * Always returns the same instance, which actionPerformed relies on when it compares the event
     * source by identity.
     */
    private JButton getSaveButton() {
        if (_saveButton == null) {
            String buttonText = GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok");
            _saveButton = new JButton(buttonText);
            _saveButton.addActionListener(this);
        }

        return _saveButton;
    }

    private JButton getCancelButton() {
        if (_cancelButton == null) {
            String buttonText = GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel");
            _cancelButton = new JButton(buttonText);
            _cancelButton.addActionListener(this);
        }
        return _cancelButton;
    }

    private JTable getPreferencesTable() {
        if (_table == null) {
            _table = new JTable(getTableModel());
        }
        return _table;
    }

    /**
     * Builds 11 rows of property id and current value from BrireLinProperties. Column 0 is the id
     * and column 1 is the value, with headers taken from NLS.
     */
    private TableModel getTableModel() {
        Vector data = new Vector();
        Vector rowData = null;
        Vector ColumnTitle = new Vector();
        ColumnTitle.add(GUIComponentNLS.getInstance().getNLSText("label_id_nls", "Id"));
        ColumnTitle.add(GUIComponentNLS.getInstance().getNLSText("label_value_nls", "Value"));

        rowData = new Vector();
        rowData.add("brirelin.languages");

        String languages = BrireLinProperties.getInstance().getStringProperty("brirelin.languages");
        // A null property becomes "" so that every row has two cells.
        if (languages != null) {
            rowData.add(languages);

        } else {
            rowData.add("");
        }
        data.add(rowData);

        rowData = new Vector();
        rowData.add("brirelin.language");
        String language = BrireLinProperties.getInstance().getLanguage();
        if (language != null) {
            rowData.add(language);

        } else {
            rowData.add("");
        }
        data.add(rowData);

        rowData = new Vector();
        rowData.add("brirelin.urlbase");
        String urlbase = BrireLinProperties.getInstance().getURLBase();
        if (urlbase != null) {
            rowData.add(urlbase);

        } else {
            rowData.add("");
        }
        data.add(rowData);

        rowData = new Vector();
        rowData.add("xuiEditor.releaseSchemaCache");
        // Boolean settings are shown as the strings "true" or "false".
        rowData.add(String.valueOf(BrireLinProperties.getInstance().isReleaseSchemaChache()));
        data.add(rowData);

        rowData = new Vector();
        rowData.add("xuiEditor.showGlobalTypes");
        rowData.add(String.valueOf(BrireLinProperties.getInstance().isShowingGloablTree()));
        data.add(rowData);

        rowData = new Vector();
        rowData.add("xuiEditor.showRulesTree");
        rowData.add(String.valueOf(BrireLinProperties.getInstance().isShowingRulesTree()));
        data.add(rowData);

		rowData = new Vector();
		rowData.add("xuiEditor.tree.showInstanceData");
		rowData.add(String.valueOf(BrireLinProperties.getInstance().showTreeInstanceData()));
		data.add(rowData);

      rowData = new Vector();
      rowData.add("xuiEditor.tree.useElementNameOnly");
      rowData.add(String.valueOf(BrireLinProperties.getInstance().useElementNameOnly()));
      data.add(rowData);

      rowData = new Vector();
		rowData.add("xuiEditor.lookAndFeel");
		String lookAndFeel = BrireLinProperties.getInstance().getLookAndFeel();
		if(lookAndFeel != null){
			rowData.add(lookAndFeel);

		}else{
			rowData.add("");
		}

		data.add(rowData);

		rowData = new Vector();
		rowData.add("brirelin.html.location");
		String htmlLocation = BrireLinProperties.getInstance().getHTMLServletLocation();
		if(htmlLocation != null){
			rowData.add(htmlLocation);
		}else{
			rowData.add("");
		}
		data.add(rowData);

		rowData = new Vector();
		rowData.add("xuiEditor.frameBounds");
		Rectangle rect = BrireLinProperties.getInstance().getFrameBounds();
		if(rect != null){
			// Example: bounds at x=10, y=20, width 800, height 600 give "10,20,800,600".
			rowData.add(rect.x+","+rect.y+","+rect.width+","+rect.height);
		}else{
			rowData.add("");
		}
		data.add(rowData);


		return new CustomPreferencesModel(this, data, ColumnTitle);
    }

    public void actionPerformed(ActionEvent evt) {
        // Ok saves and clears the cancel flag, Cancel reverts and sets it, and any other source
        // only disposes.
        if (evt.getSource() == getSaveButton()) {
            savePreferences();
            _isCancelled = false;

		} else if (evt.getSource() == getCancelButton()) {

			try{
				
				// Binds a document freshly parsed from the file into the loaded one, so unsaved
				// edits are dropped. Only documents that were loaded and have changed are touched.
				if(_domBeans != null && _domBeans.hasChanged()){
					_domBeans.bind(DOMHelper.createDocument(URLHelper.getPluginsURL()));
				}

				if(_domActions != null && _domActions.hasChanged()){
					_domActions.bind(DOMHelper.createDocument(URLHelper.getActionsURL()));
				}

				if(_domFunctions != null && _domFunctions.hasChanged()){
					_domFunctions.bind(DOMHelper.createDocument(URLHelper.getFunctionsURL()));
				}
				
			}catch (Exception e) {
				// All three reloads share one try, so a failure stops any remaining reload and is
				// only logged as a warning.
				LogRegistry.getInstance().warn(getClass(),"internal error while rebuilding plugins,functions,actions...");
			}

			
			
            _isCancelled = true;
		}
		// Runs for both buttons, after saving or reverting.
		dispose();

	}

    /**
     * Saves each document that was loaded, has an editor and has changed, back to the file it was
     * read from. Errors are logged, and for plugins.xml as a warning.
     */
    private void savePreferences() {
        // Stops any edit still in progress in a table cell before the documents are saved.
        CellEditor cellEditor = getPreferencesTable().getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }
		// The cast gives access to getDOM. URLHelper.getFile turns the stored URL into the file to
		// overwrite.
		if (_preferencesdoc != null && (_editorPanelPreferences != null) && _preferencesdoc.hasChanged()) {
            try {
                ((AbstractEditorPanel) _editorPanelPreferences).getDOM().saveAs(URLHelper.getFile(_xmlURLPreferences));
            } catch (Exception ex) {
                LogRegistry.getInstance().error(getClass(), ex);
			}
		}

		if (_domFunctions != null && (_editorPanelFunctions != null) && _domFunctions.hasChanged()) {
            try {
                ((AbstractEditorPanel) _editorPanelFunctions).getDOM().saveAs(URLHelper.getFile(_xmlURLFunctions));
            } catch (Exception ex) {
                LogRegistry.getInstance().error(getClass(), ex);
                }
		}

		if (_domBeans != null && (_editorPanelBean != null) && _domBeans.hasChanged()) {
            try {
                ((AbstractEditorPanel) _editorPanelBean).getDOM().saveAs(URLHelper.getFile(_xmlURLBeans));
            } catch (Exception ex) {
                // A failure on the plug-ins file is only a warning with its message, not a logged
                // exception.
                LogRegistry.getInstance().warn(getClass(),"unable to store plugins.xml --> "+ex.getLocalizedMessage());
			}
		}

		if (_domActions != null && (_editorPanelActions != null) && _domActions.hasChanged()) {
            try {
                ((AbstractEditorPanel) _editorPanelActions).getDOM().saveAs(URLHelper.getFile(_xmlURLActions));
            } catch (Exception ex) {
                LogRegistry.getInstance().error(getClass(), ex);
                }
		}
    }

    /**
     * Meaningful once the dialog is closed; with a modal dialog, the caller reads it after
     * setVisible returns.
     */
    public boolean isCancelled() {
        return _isCancelled;
    }

    public void stateChanged(ChangeEvent e) {

        // The indices follow the order in which buildGUI adds the tabs.
        int idx = ((JTabbedPane)e.getSource()).getSelectedIndex();

		switch(idx){
			case 0:
				getPreferencesPanel();
				break;
			case 1:
				getFunctionsPanel();
                break;
            case 2:
                getBeansPanel();
                break;
		case 3:
			// Selecting the actions tab loads its editor on the first selection after the empty
			// holder exists.
			getActionsPanel();
		}
	}
	
	private JPanel getPreferencesPanel(){
		// Unlike the other tab getters, this creates the holder and loads the editor in one call.
		// The holder is then non-null, so a failed load is not retried.
		if(_panelPrefrencesHolder == null){
			_panelPrefrencesHolder = new JPanel();
			_panelPrefrencesHolder.setLayout(new BorderLayout());
			
			if(_editorPanelPreferences == null){
				try {
					
					URL xsdURL = URLHelper.getPreferencesXSDURL();
					_xmlURLPreferences = BrireLinProperties.getInstance().getBrireLinXMLURL();
					// The preferences editor takes its layout from property.xui on the classpath
					// and uses the root element "properties".
					URL xuiurl = getClass().getClassLoader().getResource("property.xui");
					
					_preferencesdoc = initializeDOM(xsdURL, _xmlURLPreferences, xuiurl,"properties");
					_editorPanelPreferences = new EditorPanel(_preferencesdoc.getRootType(), this);
					
				} catch (Exception e) {
					LogRegistry.getInstance().error(getClass(), e);
				}
				if (_editorPanelPreferences != null) {
					_panelPrefrencesHolder.add(_editorPanelPreferences, BorderLayout.CENTER);
				}
			}			
		}
		return _panelPrefrencesHolder;
	}
	
    /**
     * A table model over the property rows that makes only the value column editable.
     */
    static class CustomPreferencesModel extends DefaultTableModel {
        private final BrireLinPreferencesDialog dialog;

		public CustomPreferencesModel(BrireLinPreferencesDialog dialog, Vector data, Vector columnNames) {
            super(data, columnNames);
            this.dialog = dialog;
		}

		/**
		 * Returns the class of the value in row 0 of that column. Every cell is a String, so this
		 * is String.class. getTableModel always supplies 11 rows, so row 0 exists.
		 */
		public Class getColumnClass(int columnIndex) {
			return ((Vector) dataVector.elementAt(0)).
			elementAt(columnIndex).
            getClass();
		}

        public boolean isCellEditable(int row, int column) {
            // Ids in column 0 are read-only; only values can be edited.
            if (column == 0) {
                return false;

            }
            return true;
        }

    }
}
