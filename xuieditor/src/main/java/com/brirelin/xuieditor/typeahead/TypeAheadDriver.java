package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TreeSort;
import com.brirelin.swing.ui.Printer;
import com.brirelin.swing.ui.tools.FunctionalTitleBorder;
import com.brirelin.swing.ui.tools.GenericAction;
import com.brirelin.xuieditor.XUIEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The TypeAheadDriver is driver class for the TypeAhead functionality. The TypeAheadDriver
 * presents a GUI onto the user and manages all the TypeAhead-functionality.
 */

public class TypeAheadDriver extends JPanel implements KeyListener, ListSelectionListener, MouseListener {
	/**
	 * Created eagerly; getHelpTextArea builds a bevelled replacement only after release() has
	 * cleared this field.
	 */
	private JLabel _helpArea = new JLabel();

	/**
	 * The dialog that pops up the list of functions
	 */
	private JDialog _functionListDialog;

	/**
	 * The TypeAheadToolkit that performs result-search and item-insertion
	 * functionalities
	 */
	private TypeAheadToolkit _typeAheadToolkit = null;

	/**
	 * The text component where the user enters his expression
	 */
	private JTextComponent _typeAheadField = null;

	/**
	 * Together with the next two flags, fixed at construction, this picks one of the three layouts
	 * in buildGui and the branch taken in setEnabled.
	 */
	private boolean _showEntryHelpers = false;

	private boolean _helpersOpened = true;
	private boolean _showTypeAheadField = true;

	/**
	 * The size of the etchings in pixels
	 */
	private static final int _borderSize = 10;

	/**
	 * Panel that contains the type-ahead field
	 */
	private JPanel _expressionPanel = null;

	/**
	 * TabbedPane, that contains several jlists
	 */
	private JTabbedPane _functionListTabPane = null;

	JDialog _fullScreenHelpDialog = null;

	/**
	 * Border of the help area
	 */
	private FunctionalTitleBorder _funkBorder = null;

	/**
	 * The JLabel below the type-ahead field
	 */
	private JLabel _infoLabel = null;

	/**
	 * Hashtable that maps the pool names to their function lists
	 */
	private Hashtable _typeAheadFunctionLists = null;

	/**
	 * Scrollpane containing the helpArea
	 */
	private JScrollPane _helpScrollPane = null;

	public TypeAheadDriver(boolean showEntryHelpers, boolean helpersOpened, boolean showTypeAheadField) {
		this(null, null, showEntryHelpers, helpersOpened, showTypeAheadField);
	}

	public TypeAheadDriver(boolean showEntryHelpers, boolean helpersOpened) {
		this(null, null, showEntryHelpers, helpersOpened, true);
	}

	public TypeAheadDriver(boolean showEntryHelpers) {
		this(null, null, showEntryHelpers, true, true);
	}

	public TypeAheadDriver() {
		this(null, null, true, true, true);
	}

	public TypeAheadDriver(JTextComponent field, boolean showEntryHelpers) {
		this(field, null, showEntryHelpers, true, true);
	}

	public TypeAheadDriver(JTextComponent field, boolean showEntryHelpers, boolean helpersOpened) {
		this(field, null, showEntryHelpers, helpersOpened, true);
	}

	/**
	 * Constructor: Builds this driver-panel
	 * 
	 * 
	 * @param field
	 *            The type-ahead field, or null to create a default one
	 * @param pool
	 *            The TypeAheadPool to attach
	 */
	public TypeAheadDriver(JTextComponent field, TypeAheadPool pool, boolean showEntryHelpers, boolean helpersOpened,
			boolean showTypeAheadField) {
		super();
		this.setLayout(new BorderLayout());
		this._showEntryHelpers = showEntryHelpers;
		this._helpersOpened = helpersOpened;
		this._showTypeAheadField = showTypeAheadField;

		// The field must be set before buildGui, because the layout wraps getTypeAheadField(),
		// which creates a default JTextArea when the field is null.
		setTypeAheadField(field);

		// Built before the toolkit, so the toolkit receives the same field instance that is
		// already placed in the layout.
		buildGui();

		setTypeAheadToolkit(new TypeAheadToolkit(this.getTypeAheadField(), null));
		// Selections in the toolkit's own list also reach valueChanged and update the help text.
		getTypeAheadToolkit().getSelectionList().addListSelectionListener(this);

		// A null pool is ignored, so constructors without a pool leave the tab pane empty.
		addTypeAheadPool(pool);
	}

	/**
	 * Build gui
	 */
	private void buildGui() {

		// When entry helpers are off, showTypeAheadField is ignored and the field is always shown.
		if (_showEntryHelpers) {
			if (_showTypeAheadField) {
				buildGuiWithEntryHelpers();
			} else {
				buildGuiOnlyWithEntryHelpers();
			}
		} else {
			buildGuiWithoutEntryHelpers();
		}
	}

	/**
	 * Build Gui (Only Entry Helpers)
	 */
	private JSplitPane buildGuiOnlyWithEntryHelpers() {
		// Returns the vertical split so buildGuiWithEntryHelpers can put the expression panel at
		// its bottom; otherwise the bottom stays empty.
		String label = GUIComponentNLS.getInstance().getNLSText("label_functions", "Functions");

		JSplitPane spliter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		getFunctionListTabPane().setBorder(createFunctionBorder(label));

		_helpScrollPane = new JScrollPane(getHelpTextArea());
		// _helpScrollPane must be assigned before getFunkBorder() first runs, because the border
		// takes it as its root component when it is created.
		_helpScrollPane.setBorder(getFunkBorder());
		spliter.setLeftComponent(_helpScrollPane);
		spliter.setRightComponent(getFunctionListTabPane());
		spliter.setDividerSize(5);
		spliter.setOneTouchExpandable(true);
		spliter.setContinuousLayout(true);
		// A weight of 1.0 gives all extra width to the help area on the left, while the function
		// tabs keep their size.
		spliter.setResizeWeight(1.0);

		JSplitPane masterspliter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		masterspliter.setOneTouchExpandable(true);
		masterspliter.setDividerSize(5);
		masterspliter.setTopComponent(spliter);
		this.add(masterspliter, BorderLayout.CENTER);
		spliter.setDividerLocation(350);

		return masterspliter;
	}

	/**
	 * Build Gui (with EntryHelpers)
	 */
	private void buildGuiWithEntryHelpers() {
		JSplitPane spliterComponent = buildGuiOnlyWithEntryHelpers();
		spliterComponent.setBottomComponent(getExpressionPanel());
	}

	/**
	 * Build Gui (without EntryHelpers)
	 */
	private void buildGuiWithoutEntryHelpers() {
		// This layout has no scroll pane. The flag only matters on the first getExpressionPanel
		// call, because the panel is cached after that.
		this.add(getExpressionPanel(false), BorderLayout.CENTER);
	}

	/**
	 * No change of focus needed
	 */
	public void focusGained(FocusEvent event) {
	}

	/**
	 * No change of focus needed
	 */

	public void focusLost(FocusEvent event) {
	}

	/**
	 * Returns the string inside the userpane
	 * 
	 * @return String
	 */
	public String getText() {
		return getTypeAheadField().getText();
	}

	/**
	 * Displays a dialog window which shows long texts.
	 */
	public void showFullScreenHelp() {
		JDialog helpDialog = this.getFullScreenHelpDialog();
		// The dialog is reused, so its old content is removed before each show.
		helpDialog.getContentPane().removeAll();
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(new JLabel(this.getHelpTextArea().getText()), BorderLayout.NORTH);
		contentPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		JScrollPane scrollPane = new JScrollPane(contentPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		helpDialog.getContentPane().add(scrollPane);

		// The dialog opens at this panel's position converted to screen coordinates.
		Point point = new Point(0, 0);
		SwingUtilities.convertPointToScreen(point, this);
		helpDialog.setLocation(point);

		Dimension contentSize = contentPane.getPreferredSize();
		// Small content gets a 30 px margin, e.g. 400x300 gives a 430x330 dialog. If either side
		// exceeds its limit, e.g. 200x600, the size is fixed at 750x550 and the scroll bars take
		// over.
		if (contentSize.height <= 550 && contentSize.width <= 750)
			helpDialog.setSize(contentSize.width + 30, contentSize.height + 30);
		else
			helpDialog.setSize(750, 550);
		helpDialog.setVisible(true);
	}

	private JDialog getFullScreenHelpDialog() {
		if (this._fullScreenHelpDialog == null) {
			// Created once, owned by the editor instance, and reused by later calls.
			this._fullScreenHelpDialog = new JDialog(XUIEditor.getInstance());
		}
		return this._fullScreenHelpDialog;
	}

	/**
	 * Prints the help text
	 */
	public void printFullScreenHelp() {
		Printer.print(getHelpTextArea());
	}

	/**
	 * Set the string inside the inputfield
	 * 
	 * @param text
	 *            the string that shoud be set in the inputfield
	 */
	public void setText(String text) {
		getTypeAheadField().setText(text);
	}

	/**
	 * Returns the document of the userpane
	 * 
	 * @return a document
	 */
	public Document getDocument() {
		return getTypeAheadField().getDocument();
	}

	/**
	 * Get the text component of the userpane, creating a JTextArea if none is set
	 * 
	 * @return the text component
	 */
	public JTextComponent getTypeAheadField() {
		// Never returns null. After release() has cleared the field, the next call creates a new
		// area that is not in the layout.
		if (this._typeAheadField == null) {
			this._typeAheadField = new JTextArea();
			this._typeAheadField.setFocusable(true);
			((JTextArea) this._typeAheadField).setBorder(BorderFactory.createEtchedBorder());
		}
		return this._typeAheadField;
	}

	/**
	 * Returns a whole Expressionpane that contains the type-ahead field inside
	 * a scrollpane, so more then one line of text can be entered
	 * 
	 * @return the ExpressionPanel
	 */
	public JPanel getExpressionPanel() {
		return getExpressionPanel(true);
	}

	private JPanel getExpressionPanel(boolean useScrollPane) {
		// Built only once; later calls return the cached panel whatever useScrollPane says, unless
		// setExpressionPanel replaces it.
		if (_expressionPanel == null && getTypeAheadField() != null) {
			_expressionPanel = new JPanel(new BorderLayout());
			if (useScrollPane) {
				JComponent component = new JScrollPane(getTypeAheadField(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				// Removes the scroll pane's own border so only the field's border shows.
				component.setBorder(null);
				_expressionPanel.add(component, BorderLayout.CENTER);
			} else {
				_expressionPanel.add(getTypeAheadField(), BorderLayout.CENTER);
			}
		}

		return _expressionPanel;
	}

	/**
	 * Sets this ExpressionPanel
	 * 
	 * @param expressionPanel
	 *            ExpressionPanel for Userdialogs
	 */
	public void setExpressionPanel(JPanel expressionPanel) {
		_expressionPanel = expressionPanel;
	}

	/**
	 * Needed for KeyListener
	 */
	public void keyPressed(KeyEvent event) {
	}

	/**
	 * Paste selected String in the JTextArea on enter
	 */
	public void keyReleased(KeyEvent event) {

		Object source = event.getSource();

		// The source is always a function list, because this listener is registered only in
		// createFunctionList. Enter inserts the selected item.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			TypeAheadItem item = (TypeAheadItem) ((JList) source).getSelectedValue();
			getTypeAheadToolkit().insertText(item);
		} else if (Character.isLetterOrDigit(event.getKeyChar()) || Character.isWhitespace(event.getKeyChar())) {
			// A single letter, digit or whitespace key jumps to the first matching entry of the
			// active pool's list; null stands for the active pool.
			selectBestListIndexFor(null, "" + event.getKeyChar());
		}
	}

	/**
	 * Needed for KeyListener
	 */
	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Paste selected String in the JTextArea on Doublecklick
	 */
	public void mouseClicked(MouseEvent event) {

		// Only a double click inserts; single clicks just change the selection.
		if (event.getClickCount() == 2) {
			Object source = event.getSource();

			TypeAheadItem item = (TypeAheadItem) ((JList) source).getSelectedValue();
			getTypeAheadToolkit().insertText(item);
		}
	}

	/**
	 * Needed for MouseListener
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * Needed for MouseListener
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Override setBackground so only the type-ahead field gets the
	 * backgroundcolor
	 */
	public void setBackground(Color bg) {
		// Only the field takes the colour; the panel's own background is never changed here.
		getTypeAheadField().setBackground(bg);
	}

	/**
	 * Needed for MouseListener
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * Needed for MouseListener
	 */
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * Sets which tab is selected in the TabbedPane
	 * 
	 * @param title
	 *            Title of the selected tab
	 */
	public void showTab(String title) {

		// indexOfTab gives -1 for an unknown title, e.g. an invisible pool that got no tab; the
		// selection then stays unchanged.
		int index = getFunctionListTabPane().indexOfTab(title);

		if (index >= 0) {
			getFunctionListTabPane().setSelectedIndex(index);
		}
	}

	/**
	 * Selects the first list entry whose name starts with the given key
	 * 
	 * @param fieldsEntryType
	 *            name of the pool, or null for the active pool
	 * @param key
	 *            the prefix to look for
	 */

	private void selectBestListIndexFor(String fieldsEntryType, String key) {
		// Without an active pool nothing is selected, even when a pool name is given.
		if (getTypeAheadToolkit().getActivePool() == null) {
			return;
		}

		if (fieldsEntryType == null) {
			fieldsEntryType = getTypeAheadToolkit().getActivePool().getName();
		}

		showTab(fieldsEntryType);

		// Lists are keyed by pool name and include invisible pools.
		JList list = (JList) getTypeAheadFunctionLists().get(fieldsEntryType);
		ListModel model = list.getModel();

		for (int i = 0; i < model.getSize(); i++) {
			TypeAheadItem item = (TypeAheadItem) model.getElementAt(i);
			String name = item.getName();

			// The prefix match is case-sensitive and takes the first hit in ascending order, e.g.
			// key "s" over "sin", "sqrt" selects "sin".
			if (name.startsWith(key)) {
				list.setSelectedIndex(i);
				list.ensureIndexIsVisible(i);
				getFunctionListTabPane().setSelectedIndex(searchTabFor(fieldsEntryType));
				return;
			}
		}
	}

	/**
	 * Sets the TypeAheadField which will be extended by this tool
	 * 
	 * @param field
	 *            The TypeAheadField. If the TypeAheadFieldEditor is based on a
	 *            JTextField, give that field to this method
	 */
	private void setTypeAheadField(JTextComponent field) {
		this._typeAheadField = field;
	}

	/**
	 * Adds a TypeAheadPool
	 * 
	 * @param pool
	 *            the pool to add
	 */
	public void addTypeAheadPool(TypeAheadPool pool) {
		if (pool != null) {
			getTypeAheadToolkit().addPool(pool);

			JList list = createFunctionList(pool);
			// A second pool with the same name replaces the earlier list in the map, while the
			// earlier tab remains.
			getTypeAheadFunctionLists().put(pool.getName(), list);
			// only visible pools get a tab
			if (pool.isVisible()) {
				getFunctionListTabPane().add(pool.getName(), new JScrollPane(list));
			}
		}
	}

	/**
	 * Removes all TypeAheadPools from the toolkit
	 */
	public void removeTypeAheadPools() {
		// Only the toolkit forgets its pools; the lists and tabs built by addTypeAheadPool remain.
		getTypeAheadToolkit().removePools();
	}

	/**
	 * Needed for ListSelectionListener
	 */
	public void valueChanged(ListSelectionEvent event) {
		// The source is either a function list or the toolkit's selection list registered in the
		// constructor.
		JList list = (JList) event.getSource();
		String helpText = "";

		// -1 means nothing is selected, so the help text is left as it is.
		if (list.getSelectedIndex() != -1 && list.getModel().getSize() > 0) {
			// With an active pool, help updates only if that pool is visible; with no active pool
			// it always updates.
			if (getTypeAheadToolkit().getActivePool() != null) {
				if (getTypeAheadToolkit().getActivePool().isVisible()) {
					helpText = ((TypeAheadItem) list.getSelectedValue()).getDescription();
					setHelpText(helpText);
					selectBestListIndexFor(list.getName(), ((TypeAheadItem) list.getSelectedValue()).getName());
				}
			} else {
				helpText = ((TypeAheadItem) list.getSelectedValue()).getDescription();
				setHelpText(helpText);
				selectBestListIndexFor(list.getName(), ((TypeAheadItem) list.getSelectedValue()).getName());
			}
		}
	}

	/**
	 * Searches the tab for the given title
	 * 
	 * @param title
	 *            The title to select
	 * 
	 * @return The index of the tab in the TabbedPane
	 */

	private int searchTabFor(String title) {
		// Linear search by exact title; returns -1 if no tab matches.
		for (int i = 0; i < getFunctionListTabPane().getTabCount(); i++) {
			if (title.equals(getFunctionListTabPane().getTitleAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the HelpTextArea
	 * 
	 * @return HelpTextArea
	 */
	private JLabel getHelpTextArea() {
		if (this._helpArea == null) {
			this._helpArea = new JLabel();
			this._helpArea.setBorder(BorderFactory.createRaisedBevelBorder());
		}
		return this._helpArea;
	}

	/**
	 * Sets the HelpTextArea
	 * 
	 * @param textArea
	 *            HelpTextArea
	 */
	private void setHelpTextArea(JLabel textArea) {
		this._helpArea = textArea;
	}

	/**
	 * Release all internal component so the GUI will be a candidate for
	 * garbage-collection.
	 */
	public void release() {
		// Listeners are removed first, while the lists are still reachable through the map and
		// before the references are dropped.
		removeListeners();
		getTypeAheadToolkit().release();
		if (getFunkBorder() != null) {
			getFunkBorder().release();
		}
		if (_fullScreenHelpDialog != null) {
			_fullScreenHelpDialog.dispose();
		}
		_fullScreenHelpDialog = null;
		if (_functionListDialog != null) {
			_functionListDialog.dispose();
			_functionListDialog = null;
		}
		setHelpTextArea(null);
		setExpressionPanel(null);
		setTypeAheadField(null);
		setTypeAheadToolkit(null);
		_helpScrollPane = null;
		_functionListTabPane = null;
	}

	/**
	 * Removes all listeners from the function lists so the GUI will be a
	 * candidate for garbage-collection.
	 */
	private void removeListeners() {
		// Each list had all three listeners added in createFunctionList.
		Enumeration elements = getTypeAheadFunctionLists().elements();

		while (elements.hasMoreElements()) {
			JList list = (JList) elements.nextElement();
			list.removeListSelectionListener(this);
			list.removeKeyListener(this);
			list.removeMouseListener(this);
		}
	}

	public void setHelpTextAreaEnabled(boolean flag) {
		getHelpTextArea().setEnabled(flag);
	}

	public void setEnabled(boolean flag) {
		if (_showEntryHelpers) {
			Enumeration elements = getTypeAheadFunctionLists().elements();
			while (elements.hasMoreElements()) {
				((JList) elements.nextElement()).setEnabled(flag);
			}
			getHelpTextArea().setEnabled(flag);
			// If no expression panel exists yet, this call creates one with a scroll pane.
			getExpressionPanel().setEnabled(flag);
			getTypeAheadField().setEnabled(flag);
		} else {
			getExpressionPanel().setEnabled(flag);
			getTypeAheadField().setEnabled(flag);
		}
		// The info label exists only after setInformationLabel has been called.
		if (_infoLabel != null)
			_infoLabel.setEnabled(flag);
	}

	void setHelpText(String helpText) {
		// A null text is ignored and leaves the previous help text in place.
		if (helpText == null) {
			return;
		}

		// setText is skipped when the text is unchanged.
		if (!this.getHelpTextArea().getText().equals(helpText)) {
			getHelpTextArea().setText(helpText);
		}
	}

	/**
	 * Sets the special JLabel on the gui below the type-ahead field.
	 * 
	 * @param label
	 *            The label to be displayed.
	 */
	public void setInformationLabel(JLabel label) {
		if (_infoLabel != null) {
			// The previous info label is removed so only one sits in the SOUTH position.
			getExpressionPanel().remove(_infoLabel);
		}
		getExpressionPanel().add(label, BorderLayout.SOUTH);
		_infoLabel = label;
	}

	/**
	 * Sets the text of the help border.
	 * 
	 * @param title
	 *            The new title to set.
	 */
	public void setHelpBorderText(String title) {
		// Valid only in layouts with entry helpers; otherwise _helpScrollPane was never assigned.
		this._helpScrollPane.setBorder(createHelpBorder(title));
	}

	/**
	 * Sets the text of the function list border.
	 * 
	 * @param title
	 *            The new title to set.
	 */
	public void setFunctionBorderText(String title) {
		getFunctionListTabPane().setBorder(createFunctionBorder(title));
	}

	/**
	 * Adds a special JLabel for the type-ahead field.
	 * 
	 * @param label
	 *            The label to display.
	 */
	public void setTypeAheadLabel(JLabel label) {
		// Each call adds at WEST, and the most recently added label takes that position.
		getExpressionPanel().add(label, BorderLayout.WEST);
	}

	/**
	 * Delegates the deletion-mode flag to the toolkit.
	 * 
	 * @param deleActive
	 */
	public void setDeleteMode(boolean deleActive) {
		// The toolkit is null after release(), and the call is then ignored.
		if (getTypeAheadToolkit() != null)
			getTypeAheadToolkit().setDeleteMode(deleActive);
	}

	/**
	 * Switches the visibility of the help text area.
	 */
	public void setHelpTextAreaVisible(boolean vis) {
		getHelpTextArea().setVisible(vis);
	}

	/**
	 * Switches the enabled-state of the function list.
	 * 
	 * @param state
	 *            <code>true</code> = enables the list.
	 */
	public void setFunctionListEnabled(boolean state) {
		Enumeration e = getTypeAheadFunctionLists().elements();
		while (e.hasMoreElements()) {
			JList list = (JList) e.nextElement();
			list.setEnabled(state);
		}
	}

	/**
	 * Selects the first item of every function list that has no selection.
	 */
	public void setSelectedFunctionListItemsToZero() {
		Enumeration e = getTypeAheadFunctionLists().elements();
		while (e.hasMoreElements()) {
			JList list = (JList) e.nextElement();
			// Only lists with no selection get index 0; on an empty list JList ignores the call.
			if (list.getSelectedIndex() < 0)
				list.setSelectedIndex(0);
		}
	}

	/**
	 * Returns the first function list in the Hashtable
	 * 
	 * @return the first JList, or null if there is none
	 */
	public JList getFunctionList() {
		// Hashtable order is not insertion order, so with several pools the list returned is
		// arbitrary.
		Enumeration e = getTypeAheadFunctionLists().keys();
		if (e.hasMoreElements()) {
			return (JList) getTypeAheadFunctionLists().get(e.nextElement());
		}
		return null;
	}

	/**
	 * Sets the visible state for this function list dialog
	 * 
	 * @param state
	 *            the visible state
	 */
	public void setFunctionListVisible(boolean state) {
		// On the first call the tab pane moves into the dialog. A Swing component has one parent,
		// so it leaves the split pane.
		getFunctionListDialog().setVisible(state);
	}

	/**
	 * Sets the enabled state for this typeahead field
	 * 
	 * @param state
	 *            the enabled state
	 */
	public void setTypeAheadFieldEnabled(boolean state) {
		getTypeAheadField().setEnabled(state);
	}

	/**
	 * Sets the visible state for this typeahead field
	 * 
	 * @param state
	 *            the visible state
	 */
	public void setTypeAheadFieldVisible(boolean state) {
		getTypeAheadField().setVisible(state);
	}

	/**
	 * Creates the physical function list from the given pool.
	 */
	public JList createFunctionList(TypeAheadPool typeAheadPool) {
		JList list = new JList();
		// Ascending order is what lets selectBestListIndexFor take the first prefix match.
		list.setListData(typeAheadPool.getSortedEntries(TreeSort.SORT_ASC));
		// The list name equals the pool name; valueChanged uses it to find the map entry and the
		// tab.
		list.setName(typeAheadPool.getName());
		list.addListSelectionListener(this);
		list.addKeyListener(this);
		list.addMouseListener(this);
		return list;
	}

	/**
	 * Sets the TypeAheadToolkit to perform the functional part of this driver
	 */
	private void setTypeAheadToolkit(TypeAheadToolkit toolkit) {
		this._typeAheadToolkit = toolkit;
	}

	/**
	 * Returns the TypeAheadToolkit to perform the functional part of this
	 * driver
	 * 
	 * @return TypeAheadToolkit
	 */
	private TypeAheadToolkit getTypeAheadToolkit() {
		return this._typeAheadToolkit;
	}

	/**
	 * Creates the function list border.
	 */
	private Border createFunctionBorder(String title) {
		return BorderFactory.createTitledBorder(title);
	}

	/**
	 * Creates the help border.
	 */
	private Border createHelpBorder(String title) {
		return BorderFactory.createTitledBorder(title);
	}

	/**
	 * Returns the function list dialog.
	 * 
	 * @return JDialog
	 */
	private JDialog getFunctionListDialog() {
		if (_functionListDialog == null) {
			// Modal and owned by the enclosing window; if this panel is not yet in a dialog or
			// frame, the dialog has no owner.
			Component root = SwingUtilities.getRoot(this);
			if (root instanceof JDialog) {
				_functionListDialog = new JDialog(((JDialog) root), true);
			} else if (root instanceof JFrame) {
				_functionListDialog = new JDialog(((JFrame) root), true);
			} else {
				_functionListDialog = new JDialog();
			}
			_functionListDialog.setUndecorated(true);
			_functionListDialog.getContentPane().setLayout(new java.awt.BorderLayout());
			if (getFunctionListTabPane() != null) {
				_functionListDialog.getContentPane().add(getFunctionListTabPane(), BorderLayout.CENTER);
			}
			// Sized once to the tab pane's preferred size at creation.
			_functionListDialog.pack();
		}

		return _functionListDialog;
	}

	/**
	 * Returns the help border with its print and full screen actions.
	 */
	FunctionalTitleBorder getFunkBorder() {
		if (this._funkBorder == null) {
			this._funkBorder = new FunctionalTitleBorder(BorderFactory.createBevelBorder(2),
					GUIComponentNLS.getInstance().getNLSText("label_help", "Help"));
			// Depends on _helpScrollPane being set first; see buildGuiOnlyWithEntryHelpers.
			this._funkBorder.setRootComponent(this._helpScrollPane);
			// The action strings match the public methods printFullScreenHelp and
			// showFullScreenHelp.
			this._funkBorder.addBorderAction("printFullScreenHelp",
					new GenericAction("printFullScreenHelp", this, "printFullScreenHelp"), BrireLinProperties
							.getImageIcon("com/brirelin/core/images/files/print_16x16.gif").getImage(),
					"Print Help", 1);
			this._funkBorder.addBorderAction("showFullScreenHelp",
					new GenericAction("showFullScreenHelp", this, "showFullScreenHelp"), BrireLinProperties
							.getImageIcon("com/brirelin/core/images/files/help_16x16.gif").getImage(),
					"show FullScreenHelp", 1);
		}

		return this._funkBorder;
	}

	/**
	 * @param tabedPane
	 *            JTabbedPane
	 */
	private void setFunctionListTabPane(JTabbedPane tabedPane) {
		_functionListTabPane = tabedPane;
	}

	/**
	 * @return TabeddPane
	 */
	private JTabbedPane getFunctionListTabPane() {
		if (_functionListTabPane == null) {
			_functionListTabPane = new JTabbedPane();
		}

		return _functionListTabPane;
	}

	/**
	 * @return Hashtable containing lists
	 */
	public Hashtable getTypeAheadFunctionLists() {
		if (_typeAheadFunctionLists == null) {
			_typeAheadFunctionLists = new Hashtable();
		}

		return _typeAheadFunctionLists;
	}

	public void updatePoolRootTypes(Type type) {
		// Only pools still held by the toolkit are updated; after removeTypeAheadPools none are.
		Enumeration pools = getTypeAheadToolkit().getPools().elements();

		while (pools.hasMoreElements()) {
			TypeAheadPool pool = (TypeAheadPool) pools.nextElement();
			pool.setRootType(type);
		}
	}

	/**
	 * A scroll pane that reports a zero preferred size, so its layout sizes it only from the space
	 * left over.
	 */
	private static class InnerScrollPane extends JScrollPane {
		private final TypeAheadDriver driver;

		public InnerScrollPane(TypeAheadDriver driver, Component view, int vsbPolicy, int hsbPolicy) {
			super(view, vsbPolicy, hsbPolicy);
			this.driver = driver;
		}

		public InnerScrollPane(TypeAheadDriver driver, Component view) {
			super(view);
			this.driver = driver;
		}

		public InnerScrollPane(TypeAheadDriver driver, int vsbPolicy, int hsbPolicy) {
			super(vsbPolicy, hsbPolicy);
			this.driver = driver;
		}

		public InnerScrollPane(TypeAheadDriver driver) {
			this.driver = driver;
		}

		public Dimension getPreferredSize() {
			return new Dimension(0, 0);
		}
	};
}
