/*
 * Swing panel that edits the NLS text of one element of a XUI definition in the editor's current
 * language. It reads and writes a per-DOM NLS map, kept as the DOM's "NLS" client property, under
 * keys built by createKey. Construction registers the panel on the DOM and on the global language
 * node. It then builds either a single text field or, for choice elements, a table of per-option
 * texts, and sets the field and checkbox from the map or from included sub-files. Focus loss,
 * checkbox toggles and table edits write back to the map, and removing a node the element derives
 * from drops the target's keys.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.NLS;
import com.brirelin.xuieditor.XUIEditor;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class NLSBean extends JPanel implements FocusListener, ItemListener, DOMChangeListener, PropertyChangeListener, MouseListener {

	private static final String CONTEXT_TREE_ENTRY      = "treeEntry";
	private static final String CONTEXT_LABEL           = "label";
	private static final String CONTEXT_CHOICE          = "choice";
	private static final String CONTEXT_CAPTION         = "caption";
	private static final String CONTEXT_MESSAGE         = "message";
	private static final String CONTEXT_LINE_INFO       = "lineInfo";
	private static final String CONTEXT_DIALOG          = "dialog";
	private static final String CONTEXT_CONTEXTDIALOG  = "contextdialog";
	private static final String CLASSIFICATION_TOOLTIP  = "tooltip";
	
	/**
	 * True only in choice mode. Then _textFieldLanguage is never created and stays null, and the
	 * table in _choiceNamesScrollPane with its _choiceNLSKeys is used instead.
	 */
	private boolean _isChoice;
	private JScrollPane _choiceNamesScrollPane;
	String[] _choiceNLSKeys;

	private JTextField _textFieldLanguage;
	private JPanel _tablePanel;
	private JComponent _labelCell;
	JCheckBox _checkBoxNLS;
	private JPanel _holderPanel; 
	private NLSToolTip _nlsToolTipPanel;
	private TitledBorder _nlsBorder;
	Type _contextType;
	private Type _nlsType;
	/**
	 * Set by setReadOnlyCauseIncludedNLS(). When true and the element has no included text of its
	 * own, initVisibility keeps the checkbox disabled.
	 */
	private boolean _hasIncludedToolTip = false;
	/**
	 * Decided once in initShowToolTip, before initView reads it to decide whether to create the
	 * tooltip panel.
	 */
	private boolean _showTooltip = false;

	/**
	 * The order is required: initShowToolTip must run before initView, which reads _showTooltip,
	 * and initVisibility must come after initView because it uses the checkbox and text field that
	 * initView creates.
	 */
	public NLSBean(Type contextType) {
		this._contextType = contextType;
		contextType.getDOM().addDOMChangeListener(this);
		initShowToolTip();
		initView();
		initVisibility();
	}
	
	/**
	 * Tooltip support is on only for tree entries, captions and leaf elements (context "label").
	 * For example, a "condition" element maps to "message" and gets no tooltip panel.
	 */
	private void initShowToolTip(){
		
		String context = getContext(this._contextType );
		
		if(context!= null && ( context.equals(CONTEXT_TREE_ENTRY) || context.equals(CONTEXT_CAPTION) || context.equals(CONTEXT_LABEL)) ){
			_showTooltip = true;
		}else{
			_showTooltip = false;
		}
	}
	
	/**
	 * Returns the part after this context's target XPath, e.g. "/root/a_label" gives "_label". For
	 * other keys returns the key from its first underscore on. Returns "" when there is no
	 * underscore or it is the first character.
	 */
	public String extractNLSContext(String key){
		Type mainType = _contextType.getXUIDefinition().getTargetType();
		String targetTypeXPath = (mainType != null) ? mainType.getXPathLocation() : null;
		// The underscore in the prefix check stops a sibling from matching. With target "/root/a",
		// the key "/root/ab_label" fails this test and falls through to the first-underscore rule.
		if (targetTypeXPath != null && key.startsWith(targetTypeXPath + "_")) {
			return key.substring(targetTypeXPath.length());
		}
		int i = key.indexOf("_");
		if(i > 0){
			return key.substring(i, key.length());
		}
		return "";
	}

	/**
	 * Runs at construction and again from propertyChange whenever the global language node
	 * changes.
	 */
	private void initVisibility() {
		if(hasToolTip()){
			this._nlsToolTipPanel.setModelToolTip(this._contextType);
		}
		
		// refreshes the language label next to the NLS checkbox, since the default language in the editor's settings may have changed
		_checkBoxNLS.setText(BrireLinProperties.getInstance().getLanguage());

		// Choice elements skip this block because they have no text field; their texts live in the
		// table built by initChoiceNLSComponent.
		if (!this._isChoice) {
			NLS nls = (NLS) _contextType.getDOM().getClientProperty("NLS");
			boolean hasEntry = false;
			// Without an NLS map on the DOM, hasEntry stays false and the included-NLS path below
			// is taken.
			if (nls != null) {
				hasEntry = getNLSEntry(this._contextType);
			}
			if (hasEntry) {
				//		Only visualize settings if this _contextType has still a NLS-entry 
				//		in this DOM-tree:
				//		- if no NLS-entry has been made before for this DOM-tree,
				//		no data from a former tree should be shown
				//		- if a matching NLS-entry has been deleted, no data will 
				//		be shown as well
				visualizeNLSComponent(this._contextType);
			} else {
		// No data for NLS has been provided. So either the text- 
		// field has to be set to read-only, if the text- values
		// are present in a calling sub-xui-file, or editable, if the user 
		// needs to add text-values.	
				String key = createKey(this._contextType);
				// Looks first for an included text under the element's own key, then under each
				// global parent XPath joined with this key's context suffix, taking the first hit.
				// For example, key "/root/a_label" with target "/root/a" and parents "/g1" and
				// "/g2" tries "/g1_label", then "/g2_label".
				String includedNLS = XUIEditor.getInstance().getIncludedNLS().get(key);
				if (includedNLS == null) {
					String[] globalParentXPathsUpTo = DOMHelper.getGlobalParentXPathsUpTo(this._contextType.getXUIDefinition().getTargetType());
					String contextKey = createKey(this._contextType);
					for (int i = 0; i < globalParentXPathsUpTo.length; i++) {
						String globalKey = globalParentXPathsUpTo[i] + extractNLSContext(contextKey);
						
						includedNLS = XUIEditor.getInstance().getIncludedNLS().get(globalKey);
						if (includedNLS != null) {
							break;
						}
					}
				}
				// With no entry of its own the field starts disabled; ticking the checkbox or
				// clicking the field enables it.
				_textFieldLanguage.setEnabled(false);
				
				// Included text is shown read-only. Otherwise the checkbox stays usable unless
				// setReadOnlyCauseIncludedNLS() has been called.
				if (!(includedNLS == null || includedNLS.length() <= 0)) {
	// The values are present in an included sub-xui-file, so the calling 
	// file will get the values displayed, but the text-fields will be
	// set read-only and the checkbox is disabled.
					setReadOnlyCauseIncludedNLS(includedNLS);
					if (_nlsToolTipPanel != null) {
						_nlsToolTipPanel.setReadOnlyCauseIncludedNLS();
					}
				}else if(hasIncludedToolTip()){
					_checkBoxNLS.setEnabled(false);
				}else{
					_checkBoxNLS.setEnabled(true);
				}
			}
		}
	}

	private boolean hasIncludedToolTip(){
		return _hasIncludedToolTip;
	}

	

	private boolean hasToolTip() {
		return _showTooltip;
	}

	private void setIncludedToolTip(boolean hasIncludedToolTip){
		_hasIncludedToolTip = hasIncludedToolTip;
	}
	
	/**
	 * Disables the checkbox and records the flag that initVisibility checks, so later refreshes
	 * keep it disabled when the element has no included text of its own.
	 */
	public void setReadOnlyCauseIncludedNLS() {
		_checkBoxNLS.setEnabled(false);
		setIncludedToolTip(true);
	}

	/**
	 * Shows the included text without writing it into this DOM's NLS map.
	 */
	private void setReadOnlyCauseIncludedNLS(String includedNLS) {
		this._textFieldLanguage.setText(includedNLS);
		_checkBoxNLS.setEnabled(false);
	}
	
	/**
	 * Removes this element's key from the map and returns the removed value, or null if there was
	 * none. The text is cleared only when something was removed, but the field is disabled either
	 * way.
	 */
	public Object deleteNLSType(){
		String key = createKey(_contextType);

		NLS nls = (NLS) this._contextType.getDOM().getClientProperty("NLS");
		Object nlsEntry = nls.remove(key);
		if(nlsEntry != null){
			_textFieldLanguage.setText("");	
		}
		_textFieldLanguage.setEnabled(false);
		
		return nlsEntry;
	}
	private void initView() {
		JComponent srcJComp;
		this.setLayout(new BorderLayout());
		
		// Listens on the global/general/language node so that a language change reruns
		// initVisibility; the DOM is expected to contain that path.
		this._contextType.getDOM().getRootType().getDirectChild("global").getDirectChild("general").getDirectChild("language").getPropertyChangeSupport().addPropertyChangeListener(this);
		
		this._nlsBorder = BorderFactory.createTitledBorder("NLS");	
		this._holderPanel = new JPanel();
		this._holderPanel.setLayout(new BorderLayout());
		this._holderPanel.setBorder(_nlsBorder);
		String language = BrireLinProperties.getInstance().getLanguage();
		_checkBoxNLS = new JCheckBox();
		_checkBoxNLS.setText(language);
		_checkBoxNLS.addItemListener(this);
		// Two columns with no minimum width that split the extra space 30/70 between the checkbox
		// and the editor.
		FormLayout layout = new FormLayout("0:g(0.3),0:g(0.7)", "pref");
		_tablePanel = new JPanel(layout);
		_tablePanel.add(_checkBoxNLS, "1,1");
		// Choice mode needs both the element to be named "choice" and its enclosing component's
		// type to be a choice. The checkbox then starts ticked, since table edits are written only
		// while it is selected.
		Type choiceType = (Type) _contextType.getParent("component").getUserObject();
		if (_contextType.getName().equals(CONTEXT_CHOICE) && choiceType.isChoice()) {
			_checkBoxNLS.setSelected(true);
			this._isChoice = true;
			srcJComp = initChoiceNLSComponent(choiceType);
			_tablePanel.add(srcJComp, "2,1");
		} else {
			_textFieldLanguage = new JTextField();
			// One column keeps the preferred width minimal, so the growing 70% layout column sets
			// the real width.
			_textFieldLanguage.setColumns(1);
			_textFieldLanguage.addFocusListener(this);
			_tablePanel.add(this._textFieldLanguage, "2,1");
			_textFieldLanguage.addMouseListener(this);
		}
		if(this.hasToolTip()){
			this._nlsToolTipPanel = new NLSToolTip(this, this._contextType);
			this._holderPanel.add(this._nlsToolTipPanel, BorderLayout.SOUTH);	
		}
		this._holderPanel.add(this._tablePanel, BorderLayout.NORTH);
		this.add(this._holderPanel);
	}

	/**
	 * Maps an element to the context part of its key: by its own name first, then by its parent's
	 * name, so a "caption" under "editMode" still yields "caption". Returns null when nothing
	 * matches; an element that reaches the parent checks must have a non-null parent.
	 */
	protected static String getContext(Type type) {
		if (type.getName().equals("treeEntry")) {
			return CONTEXT_TREE_ENTRY;
		}
		if (type.getName().equals(CONTEXT_CAPTION)) {
			return CONTEXT_CAPTION;
		}
		if (type.getName().equals("leaf")) {
			return CONTEXT_LABEL;
		}
		if (type.getName().equals(CONTEXT_LINE_INFO)) {
			return CONTEXT_LINE_INFO;
		}
		if (type.getName().equals("condition")) {
			return CONTEXT_MESSAGE;
		}
		if (type.getParent().getName().equals("editMode")) {
			return CONTEXT_DIALOG;
		}
		if (type.getParent().getName().equals("context")) {
			return CONTEXT_CONTEXTDIALOG;
		}
		return null;
	}
	
	/**
	 * Gives the part that separates repeated elements. For a lineInfo it is its position in its
	 * own list; for a condition, its parent's position in the list that holds its rule; for a
	 * cell, its "dimension" child value. indexOf yields -1 when the item is not found.
	 */
	private static String getSubId(Type type) {
		if (type.getName().equals(CONTEXT_LINE_INFO)) {
			List list = type.getParentList().getList();
			return String.valueOf(list.indexOf(type));
		}
		if (type.getName().equals("condition")) {
			Type parent = type.getParent("rule");
			List list = parent.getParentList().getList();
			return String.valueOf(list.indexOf(type.getParent()));
		}
		if (type.getName().equals("cell")) {
			return type.getDirectChildValue("dimension");
		}
		return null;
	}

	/**
	 * Checks whether the NLS table of the DOM contains an entry for the given type
	 * 
	 * @return true if an NLS entry exists for the type's key
	 */
	private boolean getNLSEntry(Type contextType) {
		String key = createKey(contextType);

		NLS nls = (NLS) contextType.getDOM().getClientProperty("NLS");
		return (nls.containsKey(key));
	}
	/**
	 * Joins the target XPath, "_" plus the context, and "_" plus the sub-id, leaving out null
	 * parts. With target "/root/a", the third lineInfo (index 2) gives "/root/a_lineInfo_2" and a
	 * leaf gives "/root/a_label". With no target type the key is empty.
	 */
	public static String createKey(Type contextType) {
		String key = "";
		Type mainType = contextType.getXUIDefinition().getTargetType();
		if (mainType != null) {
			String targetTypeXPath = mainType.getXPathLocation();
			String localKey = getContext(contextType);
			String subId = getSubId(contextType);
			if (targetTypeXPath != null) {
				key += targetTypeXPath;
			}
			if (localKey != null) {
				key += "_" + localKey;
			}
			if (subId != null) {
				key += "_" + subId;
			}
		}
		return key;
	}
	/**
	 * Ticks the checkbox programmatically, which itemStateChanged ignores because the button is
	 * not pressed, so showing an entry does not rewrite it.
	 */
	private void visualizeNLSComponent(Type contextType) {
		String key = createKey(contextType);
		NLS nls = (NLS) contextType.getDOM().getClientProperty("NLS");
		String nlsValue = nls.get(key);

		if (nlsValue != null && nlsValue.length() >= 0) {
			_textFieldLanguage.setText(nlsValue);
			_textFieldLanguage.requestFocus();
			_checkBoxNLS.setSelected(true);
		} else {
			_textFieldLanguage.setText("");
		}
		_textFieldLanguage.setEnabled(true);
	}
	/**
	 * Writes the text to the map only on a permanent focus loss while the panel is enabled and the
	 * checkbox is ticked. An empty field is stored as an empty value, unlike the choice table,
	 * which removes the key.
	 */
	public void focusLost(FocusEvent e) {
		if (e.isTemporary()) {
			return;
		}
		if (e.getSource() instanceof JTextField) {
			if (e.isTemporary()) {
				return;
			}
			if (this.isEnabled()) {
				String value = _textFieldLanguage.getText();
				if (this._checkBoxNLS.isSelected()) {
					String key = createKey(_contextType);

					NLS nls = (NLS) this._contextType.getDOM().getClientProperty("NLS");
					nls.put(key, value);
				}
			}
		}
	}
	public void focusGained(FocusEvent arg0) {
	}
	
	/**
	 * Reacts only to user clicks, tested through isPressed(), so programmatic setSelected calls
	 * elsewhere never store or delete entries.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == _checkBoxNLS) {
			JCheckBox checkBox = (JCheckBox) e.getSource();
			if (this._isChoice) {
				// In choice mode the toggle only enables or disables the table viewport; the
				// stored entries stay in the map.
				if (((e.getStateChange() == ItemEvent.SELECTED)) && (checkBox.getModel().isPressed())) {
					_choiceNamesScrollPane.getViewport().setEnabled(true);
				} else if ((e.getStateChange() == ItemEvent.DESELECTED) && (checkBox.getModel().isPressed())) {
					_choiceNamesScrollPane.getViewport().setEnabled(false);
				}
			} else {
				// Ticking stores the current text right away, even when it is empty, so the key
				// exists before any focus loss.
				if ((e.getStateChange() == ItemEvent.SELECTED) && (checkBox.getModel().isPressed())) {

					String key = createKey(_contextType);
					String value = _textFieldLanguage.getText();
					
					((NLS)this._contextType.getDOM().getClientProperty("NLS")).put(key, value);
					_textFieldLanguage.setEnabled(true);
					_textFieldLanguage.requestFocus();
				}
				if ((e.getStateChange() == ItemEvent.DESELECTED) && (checkBox.getModel().isPressed())) {
					Object entry = deleteNLSType();
					if(entry != null){
						_textFieldLanguage.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * When a node this context derives from is removed, every NLS key of the target's XPath is
	 * dropped.
	 */
	public void domChanged(DOMChangeEvent e) {
		if (e.getSource() == null || !(e.getSource() instanceof Type)) {
			return;
		} else {
			Type type = (Type) e.getSource();
			if (e.getType().equals("DOM_REMOVE_NODE")) {
				if (this._contextType.isDerivedFrom(type) && this._contextType.getXUIDefinition().getTargetType() != null) {
					String targetTypeXPath = this._contextType.getXUIDefinition().getTargetType().getXPathLocation();
					NLS nls = (NLS) this._contextType.getDOM().getClientProperty("NLS");

					for (Enumeration en = nls.keys(); en.hasMoreElements();) {
						String key = (String) en.nextElement();
						// With target "/root/a", the keys "/root/a_label" and "/root/a_lineInfo_2"
						// are removed, while "/root/ab_label" stays because of the underscore.
						if (key.startsWith(targetTypeXPath + "_")) {
							nls.remove(key);
						}
					}
				}
			}
		}
	}

	/**
	 * Registered in initView on the language node; events from any other source are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == this._contextType.getDOM().getRootType().getDirectChild("global").getDirectChild("general").getDirectChild("language")) {
			initVisibility();
		}
	}

	/**
	 * The null checks cover children that may not exist, such as the tooltip panel, which is
	 * created only when _showTooltip is true. The border title turns gray to show the disabled
	 * state.
	 */
	public void setEnabled(boolean enabled){  
		super.setEnabled(enabled);
		if(_nlsToolTipPanel != null){
			_nlsToolTipPanel.setEnabled(enabled);
		}
	    if(_checkBoxNLS != null){
	      _checkBoxNLS.setEnabled(enabled);
	    }    
	    if(_holderPanel != null){
	    	_holderPanel.setEnabled(enabled);
	    }
		if(_nlsBorder != null){
			if(enabled){
				_nlsBorder.setTitleColor(Color.BLACK);
			}else{
				_nlsBorder.setTitleColor(Color.GRAY);	
			}
		}
	}

	/**
	 * Creates a view component for a choice with the matching NLS component (a
	 * list of choices with text fields for the NLS description)
	 * 
	 * @param choiceType
	 *          choice type
	 * @return view component for NLS
	 */
	private JComponent initChoiceNLSComponent(Type choiceType) {
		JComponent nlsComponent;
		Vector columnNames = new Vector();
		Vector listNames = new Vector();
		Vector data = new Vector();
		columnNames.add("xpath");
		columnNames.add("text");
		List list = ((CompositeType) choiceType).getRelevantChoiceTypes();
		// Keys are indexed by table row. Editing a row looks up its key
		// by row index.
		_choiceNLSKeys = new String[list.size()];
		// Empty choice types get no row, so row numbers differ from list positions. Each key is
		// stored at data.size(), the next row index: with the second of three types empty, the
		// rows use slots 0 and 1 and slot 2 stays null.
		for (int i = 0; i < list.size(); i++) {
			Type relevantType = (Type) list.get(i);
			if (relevantType.isEmpty()) {
				continue;
			}
			Vector line = new Vector();
			String key = relevantType.getXPathLocation() + "_" + CONTEXT_LABEL + "_" + CONTEXT_CHOICE;
			this._choiceNLSKeys[data.size()] = key;
			line.add(key);

			String schemaElementName = relevantType.getSchemaElement().getName();
			listNames.add(schemaElementName);

			NLS nls = (NLS) this._contextType.getDOM().getClientProperty("NLS");
			String nlsValue = nls.get(key);
			if (nlsValue != null) {
				line.add(nlsValue);
			} else {
				line.add("");
			}
			data.add(line);
		}

		JTable nlsTable = new JTable(data, columnNames) {
			// Reads the editor value and editingRow before super.editingStopped ends the edit.
			// Edits are ignored while the checkbox is unticked, and an empty value removes the key
			// instead of storing it.
			public void editingStopped(ChangeEvent e) {
				CellEditor editor = getCellEditor();
				if (editor != null) {
					String value = (String) editor.getCellEditorValue();
					String key = _choiceNLSKeys[this.editingRow];
					if (_checkBoxNLS.isSelected()) {
						NLS nls = (NLS) (_contextType.getDOM().getClientProperty("NLS"));
						if ((value == null) || (value.length() <= 0)) {
							nls.remove(key);
						} else {
							nls.put(key, value);
						}
					}
				}
				super.editingStopped(e);
			}
		};
		// Hides the xpath column from view only; the model keeps it, and editing takes keys from
		// _choiceNLSKeys.
		nlsTable.getColumnModel().removeColumn(nlsTable.getColumnModel().getColumn(0));
		JList rowHeader = new JList(listNames);
		rowHeader.setFixedCellWidth(50);
		// Row header cells share the table's row height so that each schema element name lines up
		// with its row.
		rowHeader.setFixedCellHeight(nlsTable.getRowHeight());
		rowHeader.setCellRenderer(new RowHeaderRenderer(nlsTable));
		_choiceNamesScrollPane = new JScrollPane(nlsTable);
		_choiceNamesScrollPane.setRowHeaderView(rowHeader);
		_choiceNamesScrollPane.setPreferredSize(new Dimension(100, 80));
		nlsComponent = _choiceNamesScrollPane;
		return nlsComponent;
	}

	public void mouseClicked(MouseEvent e) {
		// Clicking a disabled field ticks the checkbox and enables the field without storing
		// anything. focusLost writes the text later, because the box is now ticked.
		if((_textFieldLanguage != null) &&(!_textFieldLanguage.isEnabled()) && _textFieldLanguage.contains(e.getPoint())){
			_checkBoxNLS.setSelected(true);
			_textFieldLanguage.setEnabled(true);
		}
		
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
