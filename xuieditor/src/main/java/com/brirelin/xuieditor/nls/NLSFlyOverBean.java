/*
 * Edits the localized texts kept in a shared NLS hashtable for one schema Type: caption, tree
 * entry, label, their tooltips, rule messages, line infos and choice names. Each text is stored
 * under a key made of the XPath selected in the context list plus a suffix such as _caption or
 * _treeEntry_tooltip, but message keys use the type's own XPath. Text fields and tables are
 * created lazily and filled from the hashtable. submitNLSValues writes non-empty edits back and
 * refresh reloads the view. A context change first submits and then refreshes, the Ok action
 * submits, and Cancel reloads from the hashtable.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.ui.layout.ListLayout;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Listens to its own context list through valueChanged, and to Ok/Cancel actions through
 * actionPerformed when added as a listener to such buttons.
 */
public class NLSFlyOverBean extends JPanel implements ActionListener, ListSelectionListener {

	/**
	 * These are the middle parts of NLS keys: a key is the context XPath, an underscore and one of
	 * these, e.g. /a/b_caption; tooltip keys also append _tooltip, as in /a/b_caption_tooltip.
	 */
	static final String CONTEXT_TREE_ENTRY = "treeEntry";

	static final String CONTEXT_LABEL = "label";

	static final String CONTEXT_CAPTION = "caption";

	static final String CONTEXT_MESSAGE = "message";

	static final String CONTEXT_LINE_INFO = "lineInfo";

	static final String CLASSIFICATION_TOOLTIP = "tooltip";

	private JList _contextTable;

	private JTextField _textFieldCaption;

	private JTextField _textFieldCaptionTooltip;

	private JTable _messageTable;

	private JScrollPane _messageTableScroll;

	private JTable _choiceNamesTable;

	private JScrollPane _choiceNamesTableScroll;

	private JTable _lineInfoTable;

	private JScrollPane _lineInfoTableScroll;

	private JTextField _textFieldTree;

	private JTextField _textFieldTreeTooltip;

	private JTextField _textFieldLabel;

	private JTextField _textFieldLabelTooltip;

	private JPanel _tablePanel;

	private JComponent _labelCell;

	private JCheckBox _checkBoxNLS;

	private JPanel _holderPanel;

	private TitledBorder nlsBorder;

	/**
	 * Holds the XPath selected in the context list. It is the prefix of every key except message
	 * keys, is first set by getContextChooser and is replaced in valueChanged.
	 */
	private String _contextXPath;

	private Type _contextType;

	private Type _nlsType;

	/**
	 * Shared table that every field and table is loaded from and that submitNLSValues writes into;
	 * getNLS hands it out as a Hashtable.
	 */
	private NLS _nls;

	private Hashtable _localNLS;

	/**
	 * The NLS table is read from the factory's "NLS" client property at construction, so that
	 * property must hold an NLS before this panel is built; initView then lays out every
	 * sub-panel.
	 */
	public NLSFlyOverBean(Type contextType) {
		_contextType = contextType;
		_nls = (NLS) TypeVisualizerFactory.getInstance().getClientProperty(
				"NLS");
		initView();
	}


	/**
	 * Each call builds a new panel but adds the same lazily created text fields, and Swing moves a
	 * component that is added to a new parent, so only the latest panel shows them.
	 */
	public JPanel getCaptionPanel() {
		FormLayout layout = new FormLayout(columnSpecTableInfo,
				rowSpecTableInfo);
		JPanel captionPanel = new JPanel(layout);
		captionPanel.setBackground(getBackground());
		captionPanel.setBorder(BorderFactory.createTitledBorder("Caption"));
		captionPanel.add(new JLabel("text"), "1,1");
		captionPanel.add(getTextFieldCaption(), "2,1");
		captionPanel.add(new JLabel("tooltip"), "1,2");
		captionPanel.add(getTextFieldCaptionTooltip(), "2,2");
		return captionPanel;
	}

	/**
	 * Created on first call and reused afterwards, so submit and refresh work on the very field
	 * the panel shows; setColumns(1) keeps the preferred width small so the width comes from the
	 * growing layout column.
	 */
	public JTextField getTextFieldCaption() {
		if (_textFieldCaption == null) {
			_textFieldCaption = new JTextField();
			_textFieldCaption.setBackground(getBackground());
			_textFieldCaption.setBackground(Color.white);
			_textFieldCaption.setColumns(1);
		}
		return _textFieldCaption;
	}

	/**
	 * Looks up the caption key of the current context; a missing key yields null, which clears the
	 * field, and a non-String value would throw ClassCastException.
	 */
	private void refreshTextFieldCaption() {
		String captionNLS = (String)this.getNLS().get(buildCaptionNLSRef());
		this.getTextFieldCaption().setText(captionNLS);
	}

	
	private String buildCaptionNLSRef() {
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("_").append(this.CONTEXT_CAPTION).toString();
	}

	
	/**
	 * Choice keys are built under the context XPath as a child path. For context /a/b and choice c
	 * whose schema element has maxOccurs -1 or above 1, the key is /a/b/c[list]_label_choice; with
	 * maxOccurs 1 or an unknown element it is /a/b/c_label_choice.
	 */
	private String buildChoiceLabelNLSRef(String choiceName) {
		String nameSuffix = "";
		SchemaElement elem = _contextType
				.getSchemaElement().getSubElement(choiceName);
		if (elem != null
				&& (elem.getMaxOccurs() > 1 || elem.getMaxOccurs() == -1)) {
			nameSuffix = "[list]";
		}
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("/").append(choiceName).append(nameSuffix).append("_")
				.append(CONTEXT_LABEL).append("_").append("choice").toString();
	}

	private String buildCaptionTooltipNLSRef() {
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("_").append(this.CONTEXT_CAPTION).append("_").append(
						this.CLASSIFICATION_TOOLTIP).toString();
	}

	private String buildTreeNLSRef() {
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("_").append(this.CONTEXT_TREE_ENTRY).toString();
	}
	
	
	private String buildTreeTooltipNLSRef() {
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("_").append(this.CONTEXT_TREE_ENTRY).append("_").append(
						this.CLASSIFICATION_TOOLTIP).toString();
	}
	
	/**
	 * The label key is only written for simple types, the only kind that gets the label panel.
	 */
	private String buildLabelNLSRef() {
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("_").append(this.CONTEXT_LABEL).toString();
	}
	
	/**
	 * Index i is the line-info position, e.g. context /a and i 2 give /a_lineInfo_2.
	 */
	private String buildLineInfoNLSRef(int index) {
		return (new StringBuffer()).append(this.getContextXPathLocation()).
		append("_").append(this.CONTEXT_LINE_INFO).append("_").append(index).toString();
	}
	
	private String buildLabelTooltipNLSRef() {
		return (new StringBuffer()).append(this.getContextXPathLocation())
				.append("_").append(this.CONTEXT_LABEL).append("_").append(
						this.CLASSIFICATION_TOOLTIP).toString();
	}
	
	/**
	 * Only non-empty text is stored, and a key that is already present is overwritten. An emptied
	 * field therefore leaves the old entry in place instead of removing it.
	 */
	private void addNLSEntry(String nlsXPathRef,String text){
		if (nlsXPathRef != null && text != null && text.length() > 0) {
			this.getNLS().put(nlsXPathRef, text);
		}
	}

	/**
	 * Writes what the user typed back into the shared table under keys of the current context. It
	 * must run before _contextXPath changes, or the edits would be filed under the new context.
	 */
	private void submitNLSValues() {
		String nlsText = null;
		String nlsXPathRef = null;
		nlsText = getTextFieldCaption().getText();
		nlsXPathRef = buildCaptionNLSRef();
		addNLSEntry(nlsXPathRef,nlsText);

		nlsText = getTextFieldCaptionTooltip().getText();
		nlsXPathRef = buildCaptionTooltipNLSRef();
		addNLSEntry(nlsXPathRef,nlsText);
		
		nlsText = getTextFieldTree().getText();
		nlsXPathRef = buildTreeNLSRef();
		addNLSEntry(nlsXPathRef,nlsText);
		
		nlsText = getTextFieldTreeTooltip().getText();
		nlsXPathRef = buildTreeTooltipNLSRef();
		addNLSEntry(nlsXPathRef,nlsText);
		
		// This follows initView, which adds the label fields only for simple types, so no label
		// keys are written for other types.
		if(_contextType.isSimple()){
			nlsText = getTextFieldLabel().getText();
			nlsXPathRef = buildLabelNLSRef();
			addNLSEntry(nlsXPathRef,nlsText);
			
			nlsText = getTextFieldLabelTooltip().getText();
			nlsXPathRef = buildLabelTooltipNLSRef();
			addNLSEntry(nlsXPathRef,nlsText);
		}

		if(getMessageTable()!=null){
			for(int i=0;i<getMessageTable().getModel().getRowCount();i++){
				// stopCellEditing commits a cell still being edited into the model, so the value
				// read below includes the user's last keystrokes.
				CellEditor cellEditor = getMessageTable().getCellEditor();
				if(cellEditor!=null){
					cellEditor.stopCellEditing();
				}
				// Column 1 holds the text and column 0 the key. Column 0 was removed only from the
				// column model, so the model still returns it.
				nlsText = (String) getMessageTable().getModel().getValueAt(i,1);
				if (nlsText != null && nlsText.length() > 0) {
					nlsXPathRef = (String) getMessageTable().getModel().getValueAt(i,0);
					addNLSEntry(nlsXPathRef,nlsText);
				}
			}
		}

		// A list type has a line-info table and a choice type a choice-names table; both store key
		// and text in model columns 0 and 1 in the same way.
		if (_contextType.isList()){
			CellEditor cellEditor = getLineInfoTable().getCellEditor();
			if(cellEditor!=null){
				cellEditor.stopCellEditing();
			}
			for(int i=0;i<getLineInfoTable().getModel().getRowCount();i++){
				String nlsXPathLabel = (String)getLineInfoTable().getModel().getValueAt(i, 0);
				String nlsXPathValue = (String)getLineInfoTable().getModel().getValueAt(i, 1);
				addNLSEntry(nlsXPathLabel, nlsXPathValue);
			}
		}else if(_contextType.isChoice()){
			if(getChoiceNamesTable()!=null){
				CellEditor cellEditor = getChoiceNamesTable().getCellEditor();
				if(cellEditor!=null){
					cellEditor.stopCellEditing();
				}
				
				for(int i=0;i<getChoiceNamesTable().getModel().getRowCount();i++){
					String nlsXPathLabel = (String)getChoiceNamesTable().getModel().getValueAt(i, 0);
					String nlsXPathValue = (String)getChoiceNamesTable().getModel().getValueAt(i, 1);
					addNLSEntry(nlsXPathLabel, nlsXPathValue);
				}
			}
		}
	}

	/**
	 * Same two-row layout as the caption panel, showing the tree-entry text and tooltip fields.
	 */
	public JPanel getTreePanel() {
		FormLayout layout = new FormLayout(columnSpecTableInfo,
				rowSpecTableInfo);
		JPanel treePanel = new JPanel(layout);
		treePanel.setBackground(getBackground());
		treePanel.setBorder(BorderFactory.createTitledBorder("Tree"));
		treePanel.add(new JLabel("text"), "1,1");
		treePanel.add(getTextFieldTree(), "2,1");
		treePanel.add(new JLabel("tooltip"), "1,2");
		treePanel.add(getTextFieldTreeTooltip(), "2,2");
		return treePanel;
	}

	public JPanel getLabelPanel() {
		FormLayout layout = new FormLayout(columnSpecTableInfo,
				rowSpecTableInfo);
		JPanel labelPanel = new JPanel(layout);
		labelPanel.setBackground(getBackground());
		labelPanel.setBorder(BorderFactory.createTitledBorder("Label"));
		labelPanel.add(new JLabel("text"), "1,1");
		labelPanel.add(getTextFieldLabel(), "2,1");
		labelPanel.add(new JLabel("tooltip"), "1,2");
		labelPanel.add(getTextFieldLabelTooltip(), "2,2");
		return labelPanel;
	}

	/**
	 * The constraint "1 ,1 , 2, 1" places the scroll pane at column 1, row 1, spanning both
	 * columns.
	 */
	public JPanel getChoiceNamesPanel() {
		FormLayout layout = new FormLayout(columnSpecMessageInfo,
				rowSpecMessageInfo);
		JPanel annotationPanel = new JPanel(layout);
		annotationPanel.setBackground(getBackground());
		annotationPanel.setBorder(BorderFactory
				.createTitledBorder("Choice Names"));
		annotationPanel.add(getChoiceNamesTableScroll(), "1 ,1 , 2, 1");
		return annotationPanel;
	}

	/**
	 * @return Returns the textFieldTree.
	 */
	public JTextField getTextFieldTree() {
		if (_textFieldTree == null) {
			_textFieldTree = new JTextField();
			_textFieldTree.setBackground(getBackground());
			_textFieldTree.setBackground(Color.white);
			_textFieldTree.setColumns(1);
		}
		return _textFieldTree;
	}

	/**
	 * Uses the field directly; initView always adds the tree panel, so the field exists after
	 * construction.
	 */
	private void refreshTextFieldTree() {
		String treeNLS = (String)this.getNLS().get(buildTreeNLSRef());
		_textFieldTree.setText(treeNLS);
	}

	public JPanel getMessagePanel() {
		FormLayout layout = new FormLayout(columnSpecMessageInfo,
				rowSpecMessageInfo);
		JPanel tablePanel = new JPanel(layout);

		tablePanel.setBorder(BorderFactory.createTitledBorder("Messages"));
		tablePanel.setBackground(getBackground());
		tablePanel.add(getMessageTableScroll(), "1 ,1 , 2, 1");
		return tablePanel;
	}

	public JPanel getLineInfoPanel() {
		FormLayout layout = new FormLayout(columnSpecMessageInfo,
				rowSpecMessageInfo);
		JPanel tablePanel = new JPanel(layout);
		tablePanel.setBorder(BorderFactory.createTitledBorder("LineInfos"));
		tablePanel.setBackground(getBackground());
		tablePanel.add(getLineInfoTableScroll(), "1 ,1 , 2, 1");
		return tablePanel;
	}

	private JTable getLineInfoTable() {
		return this._lineInfoTable;
	}

	/**
	 * Builds one row per behaviour rule. Column 0 is the key, built from the type's own XPath
	 * instead of the selected context, and column 1 is the text looked up in getNLS() under that
	 * key, which may be null. For XPath /a and two rules the keys are /a_message_0 and
	 * /a_message_1.
	 */
	private TableModel getMessageTableModel(Hashtable hashtable,
			boolean withArray) {
		Vector rowHeaders = new Vector();
		Vector tableData = new Vector();
		Vector columnNames = new Vector();
		columnNames.add("id");
		columnNames.add("text");
		List rules = _contextType.getXUIDefinition().getBehaviour().getRules();
		for (int i = 0; i < rules.size(); i++) {
			rowHeaders.add(String.valueOf(i));
			Vector rowData = new Vector();
			rowData.add((new StringBuffer()).append(
					_contextType.getXPathLocation()).append("_").append(
					this.CONTEXT_MESSAGE).append("_").append(i).toString());
			rowData.add(getNLS().get(
					(new StringBuffer()).append(
							_contextType.getXPathLocation()).append("_")
							.append(this.CONTEXT_MESSAGE).append("_").append(i)
							.toString()));
			tableData.add(rowData);
		}
		DefaultTableModel tableModel = new DefaultTableModel(tableData,
				columnNames);
		return tableModel;
	}

	/**
	 * Assumes _contextType is a CompositeType; the cast throws otherwise, and initView builds this
	 * table only for choice types. Rows follow getRelevantChoiceNames order, so they match the row
	 * headers made in getChoiceNamesTableScroll.
	 */
	private TableModel getChoiceNamesTableModel(Hashtable nls, boolean plain) {
		Vector rowHeaders = new Vector();
		Vector tableData = new Vector();
		Vector columnNames = new Vector();
		columnNames.add("xpath");
		columnNames.add("text");

		String[] choiceElementNames = ((CompositeType) _contextType)
				.getRelevantChoiceNames();
		for (int i = 0; i < choiceElementNames.length; i++) {
			Vector rowData = new Vector();
			String choiceName = choiceElementNames[i];
			String tooltipNLSRef = buildChoiceLabelNLSRef(choiceName);
			rowData.add(tooltipNLSRef);
			rowHeaders.add(choiceName);

			// A stored value may be a String or an Object[] whose element 0 is the text; any other
			// value, or none, shows as an empty cell.
			Object nlsHolder = nls.get(tooltipNLSRef);
			String nlsText = null;
			if (nlsHolder instanceof String) {
				nlsText = (String) nlsHolder;
			} else if (nlsHolder instanceof Object[]) {
				nlsText = (String) ((Object[]) (nlsHolder))[0];
			}
			if (nlsText != null) {
				rowData.add(nlsText);
			} else {
				rowData.add("");
			}
			tableData.add(rowData);
		}
		DefaultTableModel tableModel = new DefaultTableModel(tableData,
				columnNames);
		return tableModel;
	}

	/**
	 * With withArray true a value may be an Object[] whose element 0 is the text, or a String; with
	 * false it must be a String. Otherwise the cast throws ClassCastException. A null hashtable or a missing
	 * TableInfo gives an empty model.
	 */
	private TableModel getLineInfoTableModel(Hashtable hashtable,
			boolean withArray) {
		Vector rowHeaders = new Vector();
		Vector tableData = new Vector();
		Vector columnNames = new Vector();
		columnNames.add("id");
		columnNames.add("text");
		TableInfo tableInfo = ((AbstractXUIElement) _contextType
				.getXUIDefinition().getStyle()).getTableInfo();
		if (tableInfo != null&&hashtable!=null) {
			List lineInfos = tableInfo.getLineInfos();
			for (int i = 0; i < lineInfos.size(); i++) {
				Vector rowData = new Vector();
				rowHeaders.add(new Integer(i).toString());
				// The row key follows the line-info position, so row 0 under context /a is
				// /a_lineInfo_0.
				String lineInfoNLSRef = buildLineInfoNLSRef(i);
				rowData.add(lineInfoNLSRef);
				String label = ((ColumnInfo) lineInfos.get(i)).getName();
				String nlsText;
				if (withArray) {
					Object holder = hashtable.get(lineInfoNLSRef);
					if (holder instanceof Object[]) {
						nlsText = ((String) ((Object[]) holder)[0]);
					} else {
						nlsText = (String) holder;
					}
				} else {
					nlsText = (String) hashtable.get(lineInfoNLSRef);
				}

				if (nlsText != null) {
					rowData.add(nlsText);
				} else {
					rowData.add("");
				}
				tableData.add(rowData);
			}
		} 
		DefaultTableModel tableModel = new DefaultTableModel(tableData,
				columnNames);
		return tableModel;
	}

	/**
	 * Built once: the model comes from the shared table with array values allowed, and column 0
	 * (the key) is hidden from view but kept in the model for submitNLSValues.
	 */
	private JScrollPane getLineInfoTableScroll() {
		if (this._lineInfoTable == null) {
			TableModel tableModel = getLineInfoTableModel(getNLS(),true);
			_lineInfoTable = new JTable(tableModel);
			_lineInfoTable.getColumnModel().removeColumn(
					_lineInfoTable.getColumnModel().getColumn(0));

			// Row headers are the ColumnInfo names in line-info order, the same order
			// getLineInfoTableModel uses for its rows.
			Vector rowHeader = new Vector(tableModel.getRowCount());
			TableInfo tableInfo = ((AbstractXUIElement) _contextType
					.getXUIDefinition().getStyle()).getTableInfo();
			if (tableInfo != null) {
				List lineInfos = tableInfo.getLineInfos();
				for (int i = 0; i < lineInfos.size(); i++) {
					String label = ((ColumnInfo) lineInfos.get(i)).getName();
					rowHeader.add(label);
				}
			}
			JList rowHeaderList = new JList(rowHeader);
			rowHeaderList.setFixedCellWidth(50);
			// A fixed cell height equal to the table's row height keeps each header entry level
			// with its table row while scrolling.
			rowHeaderList.setFixedCellHeight(_lineInfoTable.getRowHeight());
			rowHeaderList.setCellRenderer(new RowHeaderRenderer(
					this._lineInfoTable));
			_lineInfoTableScroll = new JScrollPane(_lineInfoTable);
			_lineInfoTableScroll.setRowHeaderView(rowHeaderList);
			_lineInfoTableScroll.setPreferredSize(new Dimension(100, 80));
		}
		return _lineInfoTableScroll;
	}

	/**
	 * Builds the panel top to bottom: context chooser in the north, then a ListLayout column of
	 * sub-panels chosen by the type's kind, inside a scroll pane in the centre.
	 */
	private void initView() {
		this.setLayout(new BorderLayout());
		this.setBackground(new Color(240, 240, 240));
		_holderPanel = new JPanel(new ListLayout());
		// The chooser must come first because it sets _contextXPath. The line-info and choice
		// tables build their keys from it while being created; without it, StringBuffer would
		// append the text "null" as the prefix.
		add(getContextChooser(), BorderLayout.NORTH);
		this._holderPanel.setBorder(nlsBorder);
		this._holderPanel.setBackground(getBackground());
		_holderPanel.add(getCaptionPanel());
		// The messages table appears only when the behaviour has at least one rule, so
		// _messageTable stays null otherwise and submit and refresh skip it.
		if (_contextType.getXUIDefinition().getBehaviour().getRules().size() > 0) {
			_holderPanel.add(new JScrollPane(getMessagePanel()));
		}
		_holderPanel.add(getTreePanel());
		// A list gets line infos. A composite with a table layout gets neither label nor choice
		// panel; otherwise a simple type gets the label panel and a choice type the choice-names
		// panel.
		if (_contextType.isList()) {
			_holderPanel.add(new JScrollPane(getLineInfoPanel()));
		} else if (!(_contextType.isComposite() && _contextType.getXUIDefinition().getStyle()
				.isTableLayout())) {
			if (_contextType.isSimple()) {
				_holderPanel.add(getLabelPanel());
			} else if (_contextType.isChoice()) {
				_holderPanel.add(getChoiceNamesPanel());
			}
		}
		this.add(new JScrollPane(_holderPanel), BorderLayout.CENTER);
	}

	/**
	 * Gives a position or id of a type within its parent. A lineInfo yields its index in its
	 * parent list, a condition yields the index of its parent within the parent list of its
	 * enclosing rule, and a cell yields its dimension child value. Any other name yields null.
	 */
	private String getSubId(Type type) {
		if (type.getName().equals("lineInfo")) {
			return String.valueOf(type.getParentList().getList().indexOf(type));
		}
		if (type.getName().equals("condition")) {
			return String.valueOf(type.getParent("rule").getParentList()
					.getList().indexOf(type.getParent()));
		}
		if (type.getName().equals("cell")) {
			return type.getDirectChildValue("dimension");
		}
		return null;
	}

	/**
	 * Reacts only to DOM_REMOVE_NODE events whose source is a Type from which the context type
	 * derives, and only when the XUI definition has a target type. It then drops that target's
	 * entries from the DOM's NLS table.
	 */
	public void domChanged(DOMChangeEvent event) {
		if (((EventObject) event).getSource() != null
				&& ((EventObject) event).getSource() instanceof Type) {
			Type source = (Type) ((EventObject) event).getSource();
			if (event.getType().equals("DOM_REMOVE_NODE")) {
				if (_contextType.isDerivedFrom(source) && _contextType.getXUIDefinition().getTargetType() != null) {
					String xPathRef = _contextType.getXUIDefinition()
							.getTargetType().getXPathLocation();
					Hashtable table = (Hashtable) _contextType.getDOM().getNLS();
					Enumeration keys = table.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						// Every key of the target type's XPath, that is the XPath followed by '_', is
						// removed.
						if (key.startsWith(xPathRef + "_")) {
							_contextType.getDOM().getNLS().remove(key);
						}
					}
				}
			}
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * Text fields reload from the shared table under the current context. The tables reload from
	 * getLocalNLS, the Hashtable stored under the bare context XPath, with plain String values
	 * only.
	 */
	public void refresh() {
		this.refreshTextFieldCaption();
		this.refreshTextFieldCaptionTooltip();
		this.refreshTextFieldLabel();
		this.refreshTextFieldLabelTooltip();
		this.refreshTextFieldTree();
		this.refreshTextFieldTreeTooltip();
		if (_lineInfoTable != null) {
			// setModel makes JTable rebuild its columns from the new model, so the key column
			// reappears and has to be hidden again.
			_lineInfoTable.setModel(getLineInfoTableModel(
					getLocalNLS(getContextXPathLocation()), false));
			_lineInfoTable.getColumnModel().removeColumn(
					_lineInfoTable.getColumnModel().getColumn(0));
		}
		if (_messageTable != null) {
			_messageTable.setModel(getMessageTableModel(
					getLocalNLS(getContextXPathLocation()), false));
			_messageTable.getColumnModel().removeColumn(
					_messageTable.getColumnModel().getColumn(0));
		}
		if (_choiceNamesTable != null) {
			Hashtable table = getLocalNLS(getContextXPathLocation());
			// The choice model calls get on the table directly, so it is rebuilt only when a local
			// table exists; otherwise the old rows stay.
			if (table != null) {
				_choiceNamesTable.setModel(getChoiceNamesTableModel(
						getLocalNLS(getContextXPathLocation()), false));
				_choiceNamesTable.getColumnModel().removeColumn(
						_choiceNamesTable.getColumnModel().getColumn(0));
			}
		}
	}

	private JTable getMessageTable() {
		return this._messageTable;
	}

	/**
	 * Built once. Row headers are the rule indices 0, 1, … matching the model rows, and column 0
	 * (the key) is hidden from view.
	 */
	private JScrollPane getMessageTableScroll() {
		if (_messageTable == null) {
			TableModel tableModel = getMessageTableModel(getNLS(),true);

			_messageTable = new JTable(tableModel);
			_messageTable.getColumnModel().removeColumn(
					_messageTable.getColumnModel().getColumn(0));

			Vector rowHeader = new Vector(tableModel.getRowCount());
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				rowHeader.add(String.valueOf(i));
			}
			JList rowHeaderList = new JList(rowHeader);
			rowHeaderList.setFixedCellWidth(50);
			rowHeaderList.setFixedCellHeight(_messageTable.getRowHeight());
			rowHeaderList.setCellRenderer(new RowHeaderRenderer(_messageTable));
			_messageTableScroll = new JScrollPane(_messageTable);
			_messageTableScroll.setRowHeaderView(rowHeaderList);
			_messageTableScroll.setPreferredSize(new Dimension(100, 80));
		}
		return _messageTableScroll;
	}

	private JTable getChoiceNamesTable() {
		return this._choiceNamesTable;
	}

	/**
	 * Row headers are the choice names in the same order as the model rows, since both come from
	 * getRelevantChoiceNames. This also relies on _contextType being a CompositeType.
	 */
	private JScrollPane getChoiceNamesTableScroll() {
		if (_choiceNamesTable == null) {
			TableModel tableModel = getChoiceNamesTableModel(getNLS(),true);
			_choiceNamesTable = new JTable(tableModel);
			_choiceNamesTable.getColumnModel().removeColumn(
					_choiceNamesTable.getColumnModel().getColumn(0));

			Vector rowHeader = new Vector(tableModel.getRowCount());
			String[] choiceNames = ((CompositeType) _contextType)
					.getRelevantChoiceNames();
			for (int i = 0; i < choiceNames.length; i++) {
				rowHeader.add(choiceNames[i]);
			}
			JList rowHeaderList = new JList(rowHeader);
			rowHeaderList.setFixedCellWidth(50);
			rowHeaderList.setFixedCellHeight(_choiceNamesTable.getRowHeight());
			rowHeaderList.setCellRenderer(new RowHeaderRenderer(
					_choiceNamesTable));
			_choiceNamesTableScroll = new JScrollPane(_choiceNamesTable);
			_choiceNamesTableScroll.setRowHeaderView(rowHeaderList);
			_choiceNamesTableScroll.setPreferredSize(new Dimension(100, 80));
		}
		return _choiceNamesTableScroll;
	}

	/**
	 * @param textFieldCaption
	 *            The caption tooltip field to set.
	 */
	private void setTextFieldCaptionTooltip(JTextField textFieldCaption) {
		_textFieldCaptionTooltip = textFieldCaption;
	}

	/**
	 * Two columns with minimum size 0 sharing extra width 30/70, so the caption label gets 30% and
	 * the field 70%.
	 */
	private static String columnSpecTableInfo = "0:g(0.3),0:g(0.7)";

	/**
	 * Two rows at preferred height: the text row and the tooltip row.
	 */
	private static String rowSpecTableInfo = "pref,pref";

	private static String columnSpecMessageInfo = "0:g(0.3),0:g(0.7)";

	/**
	 * A single preferred-height row that holds one table scroll pane spanning both columns.
	 */
	private static String rowSpecMessageInfo = "pref";

	private JTextField getTextFieldCaptionTooltip() {
		if (_textFieldCaptionTooltip == null) {
			// The 20 columns given to the constructor are replaced by setColumns(1) right after,
			// so the preferred width stays small.
			_textFieldCaptionTooltip = new JTextField(20);
			_textFieldCaptionTooltip.setColumns(1);
			_textFieldCaptionTooltip.setBackground(getBackground());
			_textFieldCaptionTooltip.setBackground(Color.white);
		}
		return _textFieldCaptionTooltip;
	}

	private void refreshTextFieldCaptionTooltip() {
		String captionTooltipNLS = (String)this.getNLS().get(buildCaptionTooltipNLSRef());
		this.getTextFieldCaptionTooltip().setText(captionTooltipNLS);
	}

	/**
	 * @param textFieldTreeTooltip
	 *            The tree tooltip field to set.
	 */
	private void setTextFieldTreeTooltip(JTextField textFieldTreeTooltip) {
		_textFieldTreeTooltip = textFieldTreeTooltip;
	}

	private JTextField getTextFieldTreeTooltip() {
		if (_textFieldTreeTooltip == null) {
			_textFieldTreeTooltip = new JTextField(20);
			_textFieldTreeTooltip.setColumns(1);
			_textFieldTreeTooltip.setBackground(getBackground());
			_textFieldTreeTooltip.setBackground(Color.white);
		}
		return _textFieldTreeTooltip;
	}

	private void refreshTextFieldTreeTooltip() {
		String treeTooltipNLS = (String)this.getNLS().get(buildTreeTooltipNLSRef());
		this.getTextFieldTreeTooltip().setText(treeTooltipNLS);
	}
	/**
	 * @return Returns the textFieldLabel.
	 */
	public JTextField getTextFieldLabel() {
		if (_textFieldLabel == null) {
			_textFieldLabel = new JTextField();
			_textFieldLabel.setBackground(getBackground());
			_textFieldLabel.setBackground(Color.white);
			_textFieldLabel.setColumns(1);
		}
		return _textFieldLabel;
	}

	private void refreshTextFieldLabel() {
		String labelNLS = (String)this.getNLS().get(this.buildLabelNLSRef());
		this.getTextFieldLabel().setText(labelNLS);
	}

	private JTextField getTextFieldLabelTooltip() {
		if (_textFieldLabelTooltip == null) {
			_textFieldLabelTooltip = new JTextField(20);
			_textFieldLabelTooltip.setColumns(1);
			_textFieldLabelTooltip.setBackground(getBackground());
			_textFieldLabelTooltip.setBackground(Color.white);
		}
		return _textFieldLabelTooltip;
	}

	private void refreshTextFieldLabelTooltip() {
		String labelTooltipNLS = (String)this.getNLS().get(this.buildLabelTooltipNLSRef());
		this.getTextFieldLabelTooltip().setText(labelTooltipNLS);
	}

	/**
	 * Compares the action command with the localized button texts (defaults Ok and Cancel). Ok
	 * stores the edits. Cancel reloads everything from the shared table and refreshes. Any other
	 * command is ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(
				GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok"))) {
			submitNLSValues();
		} else if (event.getActionCommand().equals(
				GUIComponentNLS.getInstance().getNLSText("button_cancel",
						"Cancel"))) {
			fillFromModel();
			refresh();
		}
	}

	/**
	 * The list holds the type's own XPath at index 0, followed by the global parent XPaths from
	 * DOMHelper. With two parents, for instance, there are three entries.
	 */
	private JComponent getContextChooser() {
		FormLayout layout = new FormLayout(columnSpecMessageInfo,
				rowSpecMessageInfo);
		JPanel contextPanel = new JPanel(layout);
		contextPanel.setBorder(BorderFactory
				.createTitledBorder("Choose context"));
		contextPanel.setBackground(getBackground());
		Vector rowHeader = new Vector();
		String[] columnHeader = { "XPath" };
		String[] globalParentIds = DOMHelper
				.getGlobalParentXPathsUpTo(_contextType);
		int len = globalParentIds.length;
		String[] xPathLocations = new String[len + 1];
		xPathLocations[0] = _contextType.getXPathLocation();
		_contextXPath = xPathLocations[0];
		for (int i = 0; i < len; i++) {
			xPathLocations[i + 1] = globalParentIds[i];
		}
		_contextTable = new JList(xPathLocations);
		// Selecting index 0 before the listener is added means the initial selection triggers no
		// submit.
		_contextTable.setSelectedIndex(0);
		_contextTable.addListSelectionListener(this);
		JScrollPane pane = new JScrollPane(_contextTable);
		pane.getViewport().setPreferredSize(new Dimension(100, 40));
		contextPanel.add(pane, "1 ,1 , 2, 1");
		return contextPanel;
	}

	private String getContextXPathLocation() {
		return _contextXPath;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event) {
		// Ignores a null selection and re-selection of the current XPath, which also covers the
		// repeated events fired while the selection is still adjusting.
		String newContextXPathRef = (String) _contextTable.getSelectedValue();
		String oldContextXPathRef = this._contextXPath;
		if (newContextXPathRef != null
				&& !newContextXPathRef.equals(oldContextXPathRef)) {
			// Edits are submitted under the old context before the switch, then refresh loads the
			// new context's texts.
			this.submitNLSValues();
			_contextXPath = newContextXPathRef;
			refresh();
		}
	}

	/**
	 * @return Returns the nLSTable.
	 */
	private Hashtable getNLS() {
		return _nls;
	}

	/**
	 * A local table must exist for the key, or the call fails on null.
	 */
	private void clearLocalNLS(String locationKey) {
		getLocalNLS(locationKey).clear();
	}

	/**
	 * @return Returns the localHashtable.
	 */
	private Hashtable getLocalNLS(String locationKey) {
		return (Hashtable) this.getNLS().get(locationKey);
	}

	/**
	 * Discards unsaved edits: only fields and tables already created are reset from the shared
	 * table, with tables rebuilt from it with array values allowed. The non-empty values just
	 * loaded are then written back and the view refreshed for the current context.
	 */
	private void fillFromModel() {
		if (_textFieldCaption != null) {
			_textFieldCaption.setText((String)this.getNLS().get(buildCaptionNLSRef()));
		}

		if (_textFieldCaptionTooltip != null) {
			_textFieldCaptionTooltip.setText((String)this.getNLS().get(buildCaptionTooltipNLSRef()));
		}
		if (_textFieldLabel != null) {
			_textFieldLabel.setText((String)this.getNLS().get(buildLabelNLSRef()));
		}

		if (_textFieldLabelTooltip != null) {
			_textFieldLabelTooltip.setText((String)this.getNLS().get(buildLabelTooltipNLSRef()));
		}
		if (_textFieldTree != null) {
			_textFieldTree.setText((String)this.getNLS().get(buildTreeNLSRef()));
		}
		if (_textFieldTreeTooltip != null) {
			_textFieldTreeTooltip.setText((String)this.getNLS().get(buildTreeTooltipNLSRef()));
		}
		if (_lineInfoTable != null) {
			_lineInfoTable.setModel(getLineInfoTableModel(getNLS(), true));
			_lineInfoTable.getColumnModel().removeColumn(
					_lineInfoTable.getColumnModel().getColumn(0));
		}

		if (_messageTable != null) {
			_messageTable.setModel(getMessageTableModel(getNLS(), true));
			_messageTable.getColumnModel().removeColumn(
					_messageTable.getColumnModel().getColumn(0));
		}

		if (_choiceNamesTable != null) {
			_choiceNamesTable.setModel(getChoiceNamesTableModel(getNLS(),false));
			_choiceNamesTable.getColumnModel().removeColumn(
					_choiceNamesTable.getColumnModel().getColumn(0));
		}
		this.submitNLSValues();
		refresh();
	}
}
