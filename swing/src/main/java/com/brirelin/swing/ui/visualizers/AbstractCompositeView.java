package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.XMLSchemaPositionSorter;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class serves as baseclass for all composite-views (classes, choices and lists) in BrireLin.
 * @see com.brirelin.core.ui.Visualizer
 */
public abstract class AbstractCompositeView extends AbstractView implements TabbableView, ActionListener, DOMChangeListener, ChangeListener, ItemListener {

	/** The buttongroup of the choice radio-buttons. */
	protected ButtonGroup _group;

	/** The combobox for the choices, if radiobuttons are used for all options then this is null. */
	protected JAXJComboBox _comboBox;
	
	/**
	 * Visualizers is a map, that stores the child gui components like tabs and choice-components.
	 * The key is mostly the name of the Type.
	 */
	protected Hashtable _visualizers;

	/**
	 * If this component serves as a holder of other components, it might hold tabs. This is the pointer to the
	 * tabbedPane
	 */
	private TabbedPane _tabbedPane;

	/**
	 * The visualizer-component that represents the current choosenType of a choice.
	 */
	protected JComponent _visibleComponent;

	/**
	 * The checkbox that enables or disables the combobox, the label and the visible component.
	 */
	protected JAXJCheckBox _optionalCheckBox;

	/**
	 * The panel that represents the GUI used for choices.
	 * It contains a panel for presenting the different choices (comboBox or radioButtons).
	 * below that there is a panel, representing the currently selected choice.
	 */
	protected JPanel _choicePanel;

	/**
	 * The panel holding the visualizer of the currently selected choice.
	 */
	protected JPanel _selectedPanel;

	/**
	 * This panel is used to place the choiceRadioButtons or the comboBox in it.
	 */
	protected JPanel _selectionPanel;

	/**
	 * This is the panel, that serves as container for all gui elements added by the visualizer.
	 */
	protected JPanel _componentHolderPanel;

	/**
	 * The panel holding the choice radioButtons, if radioButtons are used.
	 */

	protected JPanel _choiceRadioButtonPanel;

	/**
	 * The panel holding the choice comboBox, if a comboBox is used.
	 */
	protected JPanel _choiceComboBoxPanel;

	/**
	 * The panel the choice radioButtons are added to.
	 */
	protected JPanel _radioButtonPanel;

	/**
	 * The radioButtons created for the choices, returned by the method "getChoiceGuiElements".
	 */
	private Vector _choiceGuiElements;
	
	private Vector _tabElements;

	/**
	 * The layout of the component holder panel (see getComponentHolderTL()).
	 */
	protected FormLayout _componentHolderTableLayout;
	
	/**
	 * States if this view is currently initializing.
	 * While initializing, added tabs are not selected and tree entries are not highlighted.
	 */
	private boolean _isInitializing = false;

	/**
	 * True while a tab is inserted, so that stateChanged ignores the resulting events.
	 */
	private boolean _isInsertingTab = false;

	protected boolean _isUsingComboBox = false; //true if a combobox is used (instead of radiobuttons)

	/**
	 * Default text used to represent "no choice".
	 */
	private final static String noSelectionField = "None";

	//Client-Property-Name (used for adding and retrieving a TYPE-Object from tabElements.
	private static final String CLIENT_PROPERTY_TAB_TYPE = "TAB_TYPE";

	/**
	 * Creates a new instance of the view, used to represent composite attributes (basically all except simple Types (int, string, ...))
	 */
	public AbstractCompositeView() {
		super();
	}

	/**
	 * This method is called whenever any Radio-Button (see addButton()) has been clicked,
	 * or the combobox has been changed.
	 */
	public void actionPerformed(ActionEvent e) {
		
		Type newType=null;
		if(isUsingComboBox()){
			ChoiceName cn = (ChoiceName) getComboBox().getSelectedItem();
			// A type name of " " marks the "no choice" entry. newType then stays null, and the
			// model's choice is cleared.
			if(!cn.getTypeName().equals(" ")){
				newType = getModel().getDirectChild(cn.getTypeName());
				// If the model has no child of that name yet, the choice type is created on
				// demand.
				if(newType==null){
					newType = ((CompositeType)getModel()).createChoiceType(cn.getTypeName());
				}
			}
		}else {
			// With no radio button selected, newType stays null and the choice is cleared.
			if(getButtonGroup().getSelection()!=null){
				//find the selected radioButton:
				String selectedActionCommand = getButtonGroup().getSelection().getActionCommand();
				// The action command of each button is the choice type name (see
				// initRadioButtons).
				newType = getModel().getDirectChild(selectedActionCommand);
				// This loop only moves the first focusable component to the selected button.
				Enumeration en = getButtonGroup().getElements();
				while(en.hasMoreElements()){
					JRadioButton b = (JRadioButton) en.nextElement();
					if(b.getActionCommand().equals(selectedActionCommand)){
						if(b.isSelected()){
							setFirstFocusableComponent(b);
							break;
						}
					}
				}
			}
		}
		
		//Set the new choice on the model:
		getModel().setChoosenType(newType);
		
		return;
	}

	/**
	 * Creates a new radioButton using the given data and adds it to the given panel.
	 * The new button is automatically added to the _group and a listener is added to it.
	 */
	private JAXJRadioButton addButton(final String actCmd, final String txt, final JPanel rbPanel, final boolean isSelected, final boolean isDisabled) {
		// Buttons are kept in the choice GUI elements so that setEnabled and setEditable can reach
		// them.
		JAXJRadioButton button = new JAXJRadioButton(txt, isSelected);
		getChoiceGuiElements().add(button);
		button.setActionCommand(actCmd);
		getButtonGroup().add(button);

		button.addActionListener(this);
		button.addFocusListener(this); //informs superclass about the current focus state.

		// Left alignment keeps the buttons lined up inside the BoxLayout.
		button.setAlignmentX(0.0f);
		button.setEnabled(!isDisabled);

		rbPanel.add(button);

		// Under this radio button UI class, a spacer label is added after each button. showChoice
		// depends on this pairing when it removes the "no choice" button.
		if(button.getUI().getClass().getName().equals("com.jgoodies.plaf.plastic.PlasticXPRadioButtonUI")){
			rbPanel.add(new  JLabel("  "));
		}
		return button;
	}

	/**
	 * A table layout mode is switched on via an existing and configured main layout-manager in the xui style-definition. 
	 * This layout can only be applied when building the view.
	 * @param addTo The content to be build will be added to this panel.
	 */
	protected void applyTableLayout(JPanel addTo) {
		JComponent holder = null;

		FormLayoutInfo flm = (FormLayoutInfo) getModel().getXUIDefinition().getStyle().getLayoutManager("main");
		if(flm!=null){
			
			//create the parameters for the table layout:
			List cols = flm.getColumns();
			double size[] = new double[cols.size()];
			for(int i = 0;i<cols.size();i++){
				size[i] = ((Double) cols.get(i)).doubleValue();
			}

			List rows = flm.getRows();
			double[] rowSpecs = new double[rows.size()];
			for(int i = 0;i<rows.size();i++){
				rowSpecs[i] = ((Double) rows.get(i)).doubleValue();
			}

			String columns = null;
			StringBuffer tmp = new StringBuffer();
			for(int i = 0;i<size.length;i++){
				double val = size[i];
				// Each column value is turned into a FormLayout column spec: -1 gives
				// "fill:default:grow", -2 gives "pref", any other value below 1 gives a weighted
				// grow column with zero minimum width, and values of 1 or more are pixel widths
				// cut to whole numbers. For example, columns 120.0, -1, 0.5 give
				// "120px,fill:default:grow,0:g(0.5)".
				if(val < 1){
					if(val == -1){
						tmp.append("fill:default:grow");
					}else if(val == -2){
						tmp.append("pref");
					}else{
						tmp.append("0:g(");
						tmp.append(val);
						tmp.append(")");
					}
				}else{
					tmp.append((int) val);
					tmp.append("px");
				}
				if(i != size.length - 1){
					tmp.append(",");
				}
			}
			// An empty column list leaves columns null; it is not turned into an empty string.
			if(tmp.length() > 0){
				columns = tmp.toString();
			}

			String rows1 = null;
			tmp = new StringBuffer();
			for(int i = 0;i<rowSpecs.length;i++){
				double val = rowSpecs[i];
				// Rows use the same encoding as columns, except that a weighted row keeps its
				// preferred height as minimum ("p:g(...)"). For example, rows 30.0, -2, 0.25 give
				// "30px,pref,p:g(0.25)".
				if(val < 1){
					if(val == -1){
						tmp.append("fill:default:grow");
					}else if(val == -2){
						tmp.append("pref");
					}else{
						tmp.append("p:g(");
						tmp.append(val);
						tmp.append(")");
					}
				}else{
					tmp.append((int) val);
					tmp.append("px");
				}
				if(i != rowSpecs.length - 1){
					tmp.append(",");
				}
			}
			if(tmp.length() > 0){
				rows1 = tmp.toString();
			}

			FormLayout tableLayout = new FormLayout(columns, rows1);
			JPanel tableHolderPanel = new JPanel(tableLayout);
			tableHolderPanel.setName("tablePanel");

			//add the GUI elements to the main-layout at their declared cells:
			List cs = flm.getCells();
			for(int i = 0;i<cs.size();i++){
				TableCell tc = (TableCell) cs.get(i);
				addTableCell(tc, tableHolderPanel, null);
			}

			//use this component for showing the content:
			holder = tableHolderPanel;

			//if the style names this composite as a caption-type then the content should be "captioned"
			if(getModel().getXUIDefinition().getStyle().hasCaption()){

				tableHolderPanel.setBorder(null);

				JComponent tablePanelWithCaption = getCaptionPanel(tableHolderPanel);
				holder = tablePanelWithCaption;
			}else
				if(getModel().getXUIDefinition().getStyle().isRepresentedAsTab() || (getModel().getParent() != null && getModel().getParent().isChoice())){

					tableHolderPanel.setBorder(null);
				}

			setParentTableLayout(tableLayout);
			setParentTablePanel(tableHolderPanel);
		}

		// Without a "main" layout manager, holder stays null, and addComponentToComponentHolder
		// ignores null components, so nothing is added.
		addComponentToComponentHolder(addTo, holder);
	}

	private float getNestedCaptionIndent(){
		return getModel().getXUIDefinition().getStyle().getCaptionIndentValue();
	}
	
	private boolean isApplyCaptionOnLabel() {
		return this.getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnLabel();
	}
	
	private boolean isApplyCaptionOnComponent() {
		return this.getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnComponent();
	}
	
	private boolean isApplyCaptionOnBoth() {
		return this.getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnBoth();
	}
	

	private boolean applyCaption() {
		return(isApplyCaptionOnComponent()||isApplyCaptionOnLabel());
	}
	
	
	/**
	 * This method is used to build the content of the editor.
	 */
	protected void defaultBuild() {

		this.setName("mainVisualizerPanel");
		// While this flag is set, addTab does not select new tabs and stateChanged does not
		// highlight tree entries. It is cleared at the end of this method.
		_isInitializing = true;

		setBorder(null);

		setLayout(new BorderLayout());

		JPanel panel = null;
		CompositeType model = (CompositeType) getModel();

		List choices = model.getComposites();
		List tabElements = new Vector();

		//create the one-column layout of the component holder:
		_componentHolderTableLayout = new FormLayout("0:g(-1.0)", "p");
		getComponentHolder().setLayout(_componentHolderTableLayout);

		// A choice shows its attributes as options. An abstract type shows no children here; its
		// derived types are offered in the combo box instead.
		if(model.isChoice()){
			choices = model.getAttributes();
		}

		if(model.isAbstract()){
			choices = new Vector();
		}

		//If a table layout is used, the children are placed by it.
		if(isUsingTableLayout()){
			applyTableLayout(getComponentHolder());
			add(getComponentHolder(), BorderLayout.CENTER);
		}else{

			if(getModel().getXUIDefinition().getStyle().isTabHolder()){
				//the visualizers of the tabs are created when their tab is selected (see stateChanged)
				getTabbedPane().addChangeListener(UIController.getInstance());
				getTabbedPane().addChangeListener(this);
			}else
				if(getModel().getXUIDefinition().getStyle().isSerialView()){
					panel = new JPanel(new ListLayout(1));
					panel.setName("serialHolderPanel");
				}

			for(int i = 0;i<choices.size();i++){
				Type model2 = (Type) choices.get(i);

				JComponent subView = null;

				/**
				 * Add the RecursiveView at the position of the recursive element.
				 */
				if(this.getModel().isRecursiveHolder() && !this.getModel().hasRecursionBeenBuilt() && i==getModel().getSchemaElement().getSchemaType().getRecursiveElementIndex().intValue()) {
					
					RecursiveView newRecursionHolder = new RecursiveView(this.getModel());
					addComponentToComponentHolder(this.getComponentHolder(),newRecursionHolder);
				}
				
				//Only visible children (or children whose visibility is decided at runtime) get a view:
				if(model2.getXUIDefinition().getStyle().isVisible()||model2.getXUIDefinition().getStyle().isVisibleAtRuntime()){
					// Tab holders and tree-node self-view holders get no direct view here. Their
					// views are created lazily or elsewhere.
					if(getModel().getXUIDefinition().getStyle().isTabHolder()||
							(model2.getXUIDefinition().getStyle().isRepresentedAsTreeNode()&&
									model2.getXUIDefinition().getStyle().isSelfViewHolder())){
						;//the subComponent is created and retrieved below.
					}else{
						subView = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(model2);
						if(model2.getXUIDefinition().getStyle().isVisibleAtRuntime()){
							subView.setVisible(model2.getXUIDefinition().getStyle().isVisible());
						}
					}

					if(getModel().getXUIDefinition().getStyle().isTabHolder() && !model2.getXUIDefinition().getStyle().isSelfViewHolder()){
						// Complex children of a tab holder become lazily built tabs. Simple types
						// and simple type lists are shown inline.
						if(!model2.isSimple() && !(model2 instanceof SimpleTypeList)){ //if it is not a simple view then add a tabElement with the nested type and a dummy-Panel
							if(model2.getXUIDefinition().getStyle().isVisibleInOptionalTreeMode()){
								addTab(model2);
							}
						}else{//simple types are shown directly instead of in a tab.
							subView = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(model2);
							getVisualizers().put(model2.getName(), subView);
							if(model2.getXUIDefinition().getStyle().isVisibleAtRuntime()){
								subView.setVisible(model2.getXUIDefinition().getStyle().isVisible());
							}
							addComponentToComponentHolder(getComponentHolder(), subView);
						}
					}else{
						if(subView!=null){
							getVisualizers().put(model2.getName(), subView);
							addComponentToComponentHolder(getComponentHolder(), subView,model2);
						}
					}

					// Only the first child can set the initial focus. If it has no view, no focus
					// component is set here.
					if(i == 0){
						if(subView != null){
							setFirstFocusableComponent(((AbstractView) subView).getFirstFocusableComponent());
						}
					}
					
					/**
					 * Hide children that are represented as tree nodes but are not visible in optional tree mode.
					 */
					if(!model2.getXUIDefinition().getStyle().isVisibleInOptionalTreeMode()){
						// A tree-node child that is hidden in optional tree mode keeps its view
						// but is made invisible.
						if(model2.isRepresentedAsTreeNode()&& subView!=null){
								subView.setVisible(false);
						}
					}
				}
			}

			if(getModel().getXUIDefinition().getStyle().isTabHolder()){
				addComponentToComponentHolder(this.getComponentHolder(), this.getTabbedPane());

				if(getTabbedPane().getTabCount() > 0){
					// Setting -1 and then 0 forces a selection change event even if index 0 was
					// already selected. stateChanged then builds the visualizer of the first tab.
					getTabbedPane().setSelectedIndex(-1); //ensure that the selectionTab is set to index = 0
					getTabbedPane().setSelectedIndex(0); //ensure that the selectionTab is set to index = 0
				}else{//just hide the tabbed pane if there are no tabs
					getTabbedPane().setVisible(false);
				}
			}else
				if(getModel().getXUIDefinition().getStyle().isSerialView()){
					addComponentToComponentHolder(getComponentHolder(), panel);
				}

			if(model.isChoice()){
				initChoicePanel();
				//add the choice-panel:
				addComponentToComponentHolder(getComponentHolder(),getChoicePanel());
				
			}

			//add the component-holder via caption-mode:
			JComponent componentToAdd = null;
			// A caption panel is used only once something has been added, which makes the row
			// count larger than 1. An empty holder is added as it is.
			if(_componentHolderTableLayout.getColumnCount()>1||_componentHolderTableLayout.getRowCount()>1){
				componentToAdd = getCaptionPanel(this.getComponentHolder());
			}else{
				componentToAdd = this.getComponentHolder();
			}

			this.setParentTableLayout(_componentHolderTableLayout);
			this.setParentTablePanel(this.getComponentHolder());
			add(componentToAdd, BorderLayout.CENTER);
			
		}

		// Show the hint if the style defines one.
		if(getModel().getXUIDefinition().getStyle().hasHint()){
			String hintText = getModel().getXUIDefinition().getStyle().getHintText();
			Color hintColor = getModel().getXUIDefinition().getStyle().getHintColor();
			showHint(hintText, getModel().getXUIDefinition().getStyle().isHintTextFormula(), hintColor, getModel().getXUIDefinition().getStyle().isHintTextBold());
		}
		
		/**
		 * If the style is not editable, the children are made read-only.
		 */
		if(!getModel().getXUIDefinition().getStyle().isEditable()){
			setEditable(false);
		}

		_isInitializing=false;
	}

	/**
	 * Adds a new tabElement holding a empty Panel, with a clientProperty, identifying the given Type-Object.
	 * The visualizer of the tab is created when the tab is selected (see stateChanged).
	 * @param newNode The Type, for whom a new tab has to be shown.
	 */
	public void addTab(Type newNode){

		if(newNode==null){
			return;
		}

		// Tabs are unique per Type instance; getTabIndex compares by identity.
		if(getTabIndex(newNode)!=-1){
			return;
		}

		int dependedTabIndex = 0;

		int globalTop = getDOM().getGlobalDefinition().getGlobalTopIndent();
		int globalBottom = getDOM().getGlobalDefinition().getGlobalBottomIndent();

		int globalLeft = getDOM().getGlobalDefinition().getGlobalLeftIndent();
		int globalRight = getDOM().getGlobalDefinition().getGlobalRightIndent();

		// Three columns (left indent, a 400px growing fill column, right indent) and three rows
		// (top indent, pref, bottom indent). The tab content goes into the middle cell "2,2". For
		// example, left 5 and right 8 give "5,f:400px:g(100),8".
		String cols = ("" + globalLeft + ",f:" + 400 + "px:g(100),"  + globalRight);
		String rows = ("" + globalTop       + ",pref," + globalBottom);

		//Use a sub-panel with a top- and bottom-indent for each tab.
		FormLayout layout2 = new FormLayout(cols, rows);

		JPanel subPanel = new JPanel(layout2);
		subPanel.setName("indentPanel");
		subPanel.putClientProperty(CLIENT_PROPERTY_TAB_TYPE, newNode);
		
		//Find the index of the new tab by schema position
		XMLSchemaPositionSorter tabComparator = new XMLSchemaPositionSorter(false);

		// The new tab goes before the first typed tab that the schema-position comparator does not
		// put before it. If every typed tab comes before it, the tab is appended after the last
		// one. With no tabs, the index stays 0.
		for(int i = 0;i<getTabbedPane().getTabCount();i++){
			JComponent tabElement = (JComponent) getTabbedPane().getComponentAt(i);
			Type tabType = (Type)tabElement.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
			
			if(tabType!=null){
					boolean isFirstBeforeSecond=tabComparator.compare(tabType, newNode);
					if(!isFirstBeforeSecond){
						dependedTabIndex = i;
						break;
					}else if(i==getTabbedPane().getTabCount()-1){
						dependedTabIndex = i+1;
						break;
					}
				}
		}

		// insertTab can fire a change event (for example when the first tab becomes selected).
		// This flag makes stateChanged ignore it, so no visualizer is built for a half-inserted
		// tab.
		_isInsertingTab=true;
		getTabbedPane().insertTab(newNode.getXUIDefinition().getStyle().getCaptionTitleLabel(), null,  subPanel, null, dependedTabIndex);
		_isInsertingTab=false;//reset isInsertingTab
		if(!_isInitializing){
			// Setting -1 and then the new index forces stateChanged to run even if that index was
			// already selected, so the new tab's lazy visualizer gets built.
			getTabbedPane().setSelectedIndex(-1);
			getTabbedPane().setSelectedIndex(dependedTabIndex);
		}
		getTabbedPane().setVisible(true);
	}

	/**
	 * This returns the index of the tab for the given type or -1 if no tab contains the Type object.
	 */
	private int getTabIndex(Type t) {

		int result = -1;
		for(int i = 0;i<getTabbedPane().getTabCount();i++){
			JComponent tabElement = (JComponent) getTabbedPane().getComponentAt(i);
			Type typ = (Type)tabElement.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);

			if(typ==t){
				result=i;
				break;
			}
		}


		return result;
	}

	/**
	 * This method allows to remove the Tab for a certain Type-Object.
	 * @param myType The type, whose associated tab has to be deleted.
	 */
	public void removeTab(Type myType){

		if(this.getTabbedPane()!=null&&this.getTabbedPane().getTabCount() > 0){

			int index = getTabIndex(myType);			

			if(index>-1){
				this.getTabbedPane().removeTabAt(index);//remove the tab from the parent:

				/**
				 * Remove the visualizer from the map
				 */
				this.getVisualizers().remove(myType.getName());

			}

			// Deselecting and then reselecting the current index forces stateChanged for the tab
			// that now shows. If nothing remains selected, the tabbed pane is hidden.
			int selectedIndex = this.getTabbedPane().getSelectedIndex();

			this.getTabbedPane().setSelectedIndex(-1);
			if(selectedIndex>-1){
				this.getTabbedPane().setSelectedIndex(selectedIndex);
			}else{
				this.getTabbedPane().setVisible(false);
			}

		}
	}

	private void addComponentToComponentHolder(JPanel createHere, JComponent subComponent){
		if(subComponent!=null&&createHere!=null){
			if(_componentHolderTableLayout!=null){
				// The row count is read before the insert, so the new row goes in just before the
				// last row. That last row is the initial "p" row from defaultBuild, and it always
				// stays last. For example, with only that row, the first child is placed at "1,1"
				// and the "p" row moves to row 2.
				int rowIndex = _componentHolderTableLayout.getRowCount();
				RowSpec rs = new RowSpec("pref");


				_componentHolderTableLayout.insertRow(rowIndex, rs);
				createHere.add(subComponent,new StringBuffer().append("1,").append(rowIndex).toString());
			}
		}

	}

	private void addComponentToComponentHolder(JPanel createHere, JComponent subComponent, Type subModel){

		if(subComponent!=null&&createHere!=null){
			if(_componentHolderTableLayout!=null){
				int rowIndex = _componentHolderTableLayout.getRowCount();//add the element at the end
				// The child keeps its row index and the parent layout so it can change its own row
				// later.
				if(subComponent instanceof AbstractView){
					AbstractView sub = (AbstractView) subComponent;
					sub.setRowIndexInParentTableLayout(rowIndex);
					sub.setParentTableLayout(this._componentHolderTableLayout);
				}

				// A child that is decided at runtime and is hidden now gets a top-aligned row
				// instead of the default row spec.
				if((subModel.getXUIDefinition().getStyle().isVisibleAtRuntime()&&!subModel.getXUIDefinition().getStyle().isVisible())){
					RowSpec rs = new RowSpec("top:pref");
					_componentHolderTableLayout.insertRow(rowIndex, rs);
				}else{
					RowSpec rs = getRowSpec("pref");
					_componentHolderTableLayout.insertRow(rowIndex, rs);
				}
				createHere.add(subComponent,new StringBuffer().append("1,").append(rowIndex).toString());

			}
		}
	}

	/**
	 * This is the layout used to add new components to the container of the holder of components.
	 */
	private FormLayout getComponentHolderTL(){
		return this._componentHolderTableLayout;	
	}
	
	/**
	 * Contains all components that are added to the view while building the view.
	 */
	private JPanel getComponentHolder() {
		if(_componentHolderPanel==null){
			// Recursive models use a RecursiveView as the component holder instead of a plain
			// panel.
			if(getModel().isRecursive()) {
				_componentHolderPanel = new RecursiveView(getModel());
			}else {
				_componentHolderPanel = new JPanel();
			}
		_componentHolderPanel.setName("componentHolderPanel");	
		}
		return _componentHolderPanel;
	}

	/**
	 * getter-method for the visual presentation of the choice panel (consisting of a selectedPane and a selectionPane).
	 */
	public JPanel getChoicePanel() {
		if(_choicePanel == null){
			_choicePanel = new JPanel();
			_choicePanel.setName("choicePanel");

		}
		return _choicePanel;
	}

	/**
	 * Listens to DOMChange-Events, that are sent by the DOM.
	 * If a node relevant for this choice (or its empty type) is added, it is shown as current choice.
	 */
	public void domChanged(DOMChangeEvent event) {
		//This only works on adding events and only when the model of the
		//Visualizer is set.

		if(getModel() != null){
			CompositeType model = (CompositeType) getModel();
			if(model.isChoice()){
				if(event.isAddingNode()){
					Type responsibleTypeObject = (Type) event.getSource();
					// An empty type is shown only when it is this choice's own empty type. Other
					// added nodes are shown only if they are among the relevant choice types.
					if(responsibleTypeObject.isEmpty()){
						EmptyType et = model.getEmptyType();
						if(et != null && et == responsibleTypeObject){
							showChoice(responsibleTypeObject);
						}
					}else if(isRelevant(responsibleTypeObject)){
						showChoice(responsibleTypeObject);
					}
				}
			}
		}

	}

	/**
	 * Returns the current border of this view, if null then no border should be drawn for surrounding this view.
	 */
	public Border getBorder(){
		Border b = null;
		if(_borderPanel != null){
			b = _borderPanel.getBorder();
		}
		return b;
	}

	/**
	 * The ButtonGroup used for choices if there are a bunch of radioButtons
	 */
	private ButtonGroup getButtonGroup() {
		if(_group == null){
			_group = new ButtonGroup();
		}
		return _group;

	}

	/**
	 * If choices are available then either a comboBox or a set of radioButtons are used.
	 * This comboBox is created lazily; for abstract types it lists the derived types.
	 */
	private JAXJComboBox getComboBox() {
		if(_comboBox == null){
			if(getModel().isAbstract()){
				_comboBox = AbstractView.getDerrivedTypesComboBox(this.getModel(), getModel().getChoosenType());
				_comboBox.addActionListener(this);
				_comboBox.addFocusListener(this);
				setFirstFocusableComponent(_comboBox);
			}else{
				_comboBox = new JAXJComboBox();
				_comboBox = AbstractView.getChoiceComboBox(_comboBox,this,(CompositeType) getModel(), getModel().getChoosenType());

				// The width is kept, and the height is set to a plain text field's preferred
				// height.
				_comboBox.setPreferredSize(new Dimension(((int)_comboBox.getPreferredSize().getWidth()), (int)new javax.swing.JTextField().getPreferredSize().getHeight()));
				_comboBox.addFocusListener(this);
				setFirstFocusableComponent(_comboBox);
			}

		}
		return _comboBox;
	}

	/**
	 * Map, that holds all child-visualizers.
	 * Initialized before the first element is added.
	 */
	protected Hashtable getVisualizers() {
		if(_visualizers == null){
			_visualizers = new Hashtable();
		}

		return _visualizers;
	}

	/**
	 * Initializes the "choicePanel" depending on the style-setting.
	 * If radiobuttons are used, then these are added to choicePanel, Otherwise a 
	 * ComboBox is shown.
	 * In any case a panel for the "selectedChoice" is added below the "selectionButtons".
	 * Also registers this as "DomChangeListener" so that in case choices are changed
	 * the gui representation in the choicePanel is changed.
	 */
	protected void initChoicePanel() {
		//1. Create the main panel for any choice:
		getChoicePanel().setLayout(new BorderLayout());
		getSelectedPanel().setLayout(new BorderLayout());

		if(getModel().getXUIDefinition().getStyle().isChoiceAsRadioButton()){
			setSelectionPanel(getChoiceRadioButtonPanel());
		}else{
			setSelectionPanel(getChoiceComboBoxPanel());
		}

		getChoicePanel().add(getSelectionPanel(), BorderLayout.NORTH);
		getChoicePanel().add(getSelectedPanel(), BorderLayout.CENTER);

		// Get informed about added nodes:
		getDOM().addDOMChangeListener(this);

		// Show the choosen type of the model in gui.
		Type type = getModel().getChoosenType();
		if(type != null){
			showChoice(type);
		}
	}

	/**
	 * Preparing the panel used to show the ComboBox for choices will be called, when
	 * the panel is shown for the first time (Lazy Initialization)
	 */
	protected JPanel getChoiceComboBoxPanel() {
		if(_choiceComboBoxPanel == null){
			_choiceComboBoxPanel = initComboBox();
		}
		return _choiceComboBoxPanel;
	}

	/**
	 * This will be called, when the ChoiceComboBox is used instead of RadioButtons.
	 * It creates the visualizer panel holding the label panel and the comboBox, which will be returned.
	 */
	private JPanel initComboBox() {
		_isUsingComboBox = true;

		if(getModel().getXUIDefinition().getStyle().isRepresentedAsTab()){
			// When shown as a tab, the label takes the caption of the parent that represents the
			// tab.
			_visualizerPanel = this.createVisualizerPanel((this.getLabelPanel(createLabel(getModel().getRepresentedTabParent(true).getXUIDefinition().getStyle().getCaptionTitleLabel(),false,false))), getComboBox());
		}
		_visualizerPanel = this.createVisualizerPanel((this.getLabelPanel()), getComboBox());

		return _visualizerPanel;
	}

	/**
	 * This method is called when the OptionalCheckBox is selected or deselected.
	 * The comboBox, the label and the visible component are enabled accordingly.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(e.getSource() == _optionalCheckBox){
			CompositeType myModel = (CompositeType) getModel();

			if(_comboBox != null){
				_comboBox.setEnabled(_optionalCheckBox.isSelected());
			}
			if(_label != null){
				_label.setEnabled(_optionalCheckBox.isSelected());
			}

			if(_visibleComponent != null){
				_visibleComponent.setEnabled(_optionalCheckBox.isSelected());
			}
		}
	}

	/**
	 * getter-method for the visual presentation of the radio button panel.
	 * Completly lazy-intialization.
	 */
	protected JPanel getChoiceRadioButtonPanel() {
		if(_choiceRadioButtonPanel == null){
			_choiceRadioButtonPanel = initRadioButtons();
		}
		return _choiceRadioButtonPanel;
	}

	/**
	 * Whenever radioButtons are used insteadt of a comboBox to represent choice, then this method
	 * will be called. It creates a new panel (boxLayout), in which all radiobuttons will be added.
	 * The action command of each button is the choice type name, its text the visual name.
	 */
	private JPanel initRadioButtons() {
		boolean isSelected = false;
		//create the panel representing the choices:
		_radioButtonPanel = new JPanel();
		_radioButtonPanel.setName("radioButtonPanel");
		// 0 and 1 are BoxLayout.X_AXIS and BoxLayout.Y_AXIS, so buttons are vertical unless the
		// style asks for horizontal.
		int orientation = 0;
		if(!getModel().getXUIDefinition().getStyle().isChoiceOrientationHorizontal()){
			orientation = 1;
		}

		_radioButtonPanel.setLayout(new BoxLayout(_radioButtonPanel, orientation));

		ChoiceName[] choices = ChoiceName.get((CompositeType) getModel());

		String actCmd, txt;
		JAXJRadioButton b;
		b = null;

		for(int i = 0;i<choices.length;i++){
			ChoiceName name = choices[i];
			if((getModel().getChoosenType() != null) && (getModel().getChoosenType().getName().equals(name.getTypeName()))){
				isSelected = true;
			}

			actCmd = name.getTypeName();
			txt = name.getVisualName();
			// The " " entry is the "no choice" option. It is shown with the localized
			// "button_none" text, or "None" by default.
			if(txt.equals(" ")){
				txt = GUIComponentNLS.getInstance().getNLSText("button_none", noSelectionField);
			}

			b = addButton(actCmd, txt, _radioButtonPanel, isSelected, false);

			/**
			 * Default values for focusable components:
			 */
			if(i == 0){
				setFirstFocusableComponent(b);
			}
		}
		

		if(getModel().getXUIDefinition().getStyle().isRepresentedAsTab()){
			this.createLabel(getModel().getRepresentedTabParent(true).getXUIDefinition().getStyle().getCaptionTitleLabel());
		} 
		_visualizerPanel =  createVisualizerPanel((this.getLabelPanel()), _radioButtonPanel);
		
		return _visualizerPanel;

	}

	/**
	 * Checks, if the relevant types of this choice (using CompositeType.getRelevantChoiceTypes)
	 * contain the Type given as argument.
	 */
	protected boolean isRelevant(Type responsibleTypeObject) {
		boolean result = false;

		List elements = ((CompositeType) getModel()).getRelevantChoiceTypes();
		for(int i = 0;i<elements.size();i++){
			Object element = elements.get(i);

			if(responsibleTypeObject.equals(element)){
				return true;
			}
		}

		return result;
	}

	/**
	 * returns whether the given type is a composite with exactly a single simple child.
	 */
	private boolean isSimpleComposite(Type composite) {

		if(!composite.isComposite()){
			return false;
		}

		CompositeType cv = (CompositeType) composite;
		if(cv.getComposites().size() == 1 && ((Type) cv.getComposites().get(0)).isSimple()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns true if the choices are shown in a comboBox instead of radioButtons.
	 */
	protected boolean isUsingComboBox() {
		return _isUsingComboBox;
	}

	/**
	 * States whether the View places its child elements by using a "table-layout" or not.
	 * A table-layout is used, whenever a "main" layoutManager is available for this type.
	 */
	protected boolean isUsingTableLayout() {
		boolean result = false;
		if(getModel().getXUIDefinition().getStyle().getLayoutManager("main") != null){
			result = true;
		}

		return result;

	}

	/**
	 * Whenever the "model" has an error, then its border is replaced by an
	 * etched border in the error marking color of the DOM.
	 */
	public void markError() {
		setBorder(BorderFactory.createEtchedBorder(getModel().getDOM().getErrorMarkingColor(), java.awt.Color.lightGray));
	}

	/**
	 * Writes the current view-settings to the Type-Objects by calling populateModel
	 * on the child visualizers.
	 */
	public void populateModel() {

		CompositeType ComposridirectItem = (CompositeType) getModel();
		if(ComposridirectItem.isChoice()){
			//The Visualizer is responsible for the current choosen type:
			Type selectedType = getModel().getChoosenType();
			// A chosen type shown as a tree node is populated here only when this model is itself
			// a tree node.
			if(selectedType != null && (!selectedType.isRepresentedAsTreeNode()|| getModel().isRepresentedAsTreeNode()) ){
				Visualizer currentVisualizer = (Visualizer) (getVisualizers().get(selectedType.getName()));
				if(currentVisualizer != null){
					currentVisualizer.populateModel();
				}
			}
		}else{
			List items = ((CompositeType) getModel()).getComposites();
			for(int i = 0;i<items.size();i++){
				Type item = (Type) items.get(i);
				// Children shown as tree nodes are skipped because their views are not held by
				// this view.
				if(!item.isRepresentedAsTreeNode()){
					Visualizer currentVisualizer = (Visualizer) (getVisualizers().get(item.getName()));
					if(currentVisualizer != null){
						currentVisualizer.populateModel();
					}
				}
			}
		}
	}

	
	/** Shows the current choice of the model in the radioButtons or the comboBox.
	 */
	public void populateView() {
		
		if(getModel()!=null && ((CompositeType) getModel()).isChoice()){
			if(getModel().getXUIDefinition().getStyle().isChoiceAsRadioButton()){
				String value = " ";
				if(getModel().getChoosenType()!=null){
					value = getModel().getChoosenType().getName();
				}
				selectRadioButton(value);
			}else{
				if(getModel().getChoosenType()!=null){
					getComboBox().setSelectedItem(getModel().getChoosenType());
				}else{
					// An optional choice with nothing chosen selects the first combo entry. A
					// required one leaves the selection as it is.
					if(!getModel().isRequired()){
						getComboBox().setSelectedIndex(0);
					}
				}
			}
		}
	}

	/**
	 * Whenever the "model" is valid again, then this border is yet again replaced by the original
	 * border.
	 */
	public void resetError() {
		setBorder(_originalBorder);
	}

	/**
	 * Selects the radioButton with the given actionCommand, if it is not selected yet,
	 * and applies the selection to the model.
	 *
	 * @param actionCommand the actionCommand of the button
	 */
	private void selectRadioButton(String actionCommand) {

		//select the given radio button:
		Enumeration en = getButtonGroup().getElements();
		while(en.hasMoreElements()){
			JRadioButton b = (JRadioButton) en.nextElement();

			if(b.getActionCommand().equals(actionCommand)){
				// Only an unselected button is changed. Re-selecting the current button does not
				// push the selection to the model again.
				if(!b.isSelected()){
					b.setSelected(true);
					// actionPerformed never reads its event, so null is passed. The call writes
					// the newly selected choice to the model.
					actionPerformed(null);
					break;
				}
			}
		}
	}

	public void setBorder(Border b) {
		// The border is kept on the border panel. Without one, setting a border has no effect and
		// getBorder returns null.
		if(_borderPanel != null){
			_borderPanel.setBorder(b);
		}
	}

	/**
	 * Enables or disables all child types and the choice elements like the comboBox and radioButtons,
	 * as well as the label, the visible component, the border panel and the optional checkbox.
	 */
	public void setEnabled(boolean enabled) {
		List subs = null;
		subs = ((CompositeType) getModel()).getComposites();
		if(subs != null){

			for(int i = 0;i<subs.size();i++){
				Type tab = (Type) subs.get(i);
				if(tab != null){
					// Enabling goes through the child Types, not through their visualizers
					// directly.
					tab.setEnabled(enabled);
				}
			}
		}
		for(int i = 0; i < getChoiceGuiElements().size(); i++){
			Object o = getChoiceGuiElements().get(i);
			if(o instanceof JAXJRadioButton)
				((JAXJRadioButton)o).setEnabled(enabled);
		}
		if(_comboBox != null){
			_comboBox.setEnabled(enabled);
		}
		if(_label != null){
			_label.setEnabled(enabled);
		}
		if(_visibleComponent != null){
			_visibleComponent.setEnabled(enabled);
		}
		if(_borderPanel != null){
			_borderPanel.setEnabled(enabled);
		}
		if(_optionalCheckBox != null){
			_optionalCheckBox.setEnabled(enabled);
		}
	}

	
	public void setEnabled(boolean b, boolean restoreDisabledCheckboxes) {
		setEnabled(b);
		if(_optionalCheckBox != null){
			if(restoreDisabledCheckboxes){
				_optionalCheckBox.setEnabled(b);
			}
		}
	}

	/**
	 * Sets the editable state of the optional checkbox, the choice elements and all child types.
	 */
	public void setEditable(boolean editable) {

		if(_optionalCheckBox != null){
			_optionalCheckBox.setEditable(editable);
		}

			if(_comboBox != null){
				// For a combo box, the choice panel is enabled and focusability is toggled,
				// instead of calling a setEditable on the combo box.
				this.getChoicePanel().setEnabled(editable);
				_comboBox.setFocusable(editable);
			}
		for(int i = 0; i < getChoiceGuiElements().size(); i++){
			Object o = getChoiceGuiElements().get(i);
			if(o instanceof JAXJRadioButton){
				((JAXJRadioButton)o).setEnabled(editable);
				((JAXJRadioButton)o).setFocusable(editable);
			}
		}

		List subs = ((CompositeType) getModel()).getComposites();
		if(subs != null){//Sometimes there are no subs (empty)

			for(int i = 0;i<subs.size();i++){
				Type tab = (Type) subs.get(i);
				if(tab != null){
					tab.setEditable(editable);
				}
			}
		}
	}

	public void setLabelColor(Color c) {			
	}

	/**
	 * Sets the status of the child components to required or not required
	 */
	public abstract void setRequired(boolean b);

	/**
	 * 
	 * Sets the status of the child components to application-required or not (logical) required
	 */
	public abstract void setApplicationRequired(boolean b);

	/**
	 * This method removes the tree entries for a certain choice.
	 * 1. The current TreeNode is removed from the treeModel.
	 * 2. If the represented Type itself is a choice-element, then the removal is "cascaded" through its
	 * choosen type, otherwise through its direct children.
	 * @param representedByTreeNode
	 */
	private void removeChoiceTreeEntry(Type representedByTreeNode){
		if(representedByTreeNode!=null){
			// Only types shown as tree nodes are removed, and only when an editor with a tree
			// model exists. Choices recurse through their chosen type, other types through their
			// direct children.
			if(representedByTreeNode.isRepresentedAsTreeNode() && representedByTreeNode.getDOM().getEditor()!=null && representedByTreeNode.getDOM().getEditor().getTreeModel()!=null){
				representedByTreeNode.getDOM().getEditor().getTreeModel().removeNode(representedByTreeNode);
			}
			if(representedByTreeNode.isComposite() && representedByTreeNode.isChoice()){
				removeChoiceTreeEntry(representedByTreeNode.getChoosenType());
			}else{
				/**
				 * If the representedByTreeNode has childElements then check if any of those must also be removed from the domTree.
				 */
				if(representedByTreeNode.getDirectChildren()!=null){
					List myChildren = representedByTreeNode.getDirectChildren();
					if(myChildren.size()>0){
						Iterator iter = myChildren.iterator();
						while (iter.hasNext()) {
							Type myChild = (Type) iter.next();
							removeChoiceTreeEntry(myChild);
						}
					}
				}
			}
		}
	}
	
	/**
	 * This method adds the tree entries for a certain choice.
	 * If the given type is represented as tree node, it is inserted into the treeModel; then the method
	 * is called for its choosen type (if it is a choice) or for its direct children.
	 */
	private void addChoiceTreeEntry(Type representedByTreeNode){
		if(representedByTreeNode!=null){
			// Mirrors removeChoiceTreeEntry. The recursion follows the chosen type of a choice,
			// otherwise the direct children.
			if(representedByTreeNode.isRepresentedAsTreeNode() && representedByTreeNode.getDOM().getEditor()!=null && representedByTreeNode.getDOM().getEditor().getTreeModel()!=null){
				representedByTreeNode.getDOM().getEditor().getTreeModel().insertNode(representedByTreeNode);
			}
			if(representedByTreeNode.isComposite() && representedByTreeNode.isChoice()){
				addChoiceTreeEntry(representedByTreeNode.getChoosenType());
			}else{
				/**
				 * If the representedByTreeNode has childElements then check if any of those must also be added to the domTree.
				 */
				if(representedByTreeNode.getDirectChildren()!=null){
					List myChildren = representedByTreeNode.getDirectChildren();
					if(myChildren.size()>0){
						Iterator iter = myChildren.iterator();
						while (iter.hasNext()) {
							Type myChild = (Type) iter.next();
							addChoiceTreeEntry(myChild);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the choice-Panel for the given Type-Object.
	 * 1. Removes the previous visual component (the current choice) if existing.
	 * 2. Selects the given type in the combo box or the radioButtons.
	 * 3. Creates the visualizer of the given type and adds it to the selected panel,
	 *    unless the type is empty.
	 */
	public void showChoice(Type selectedChoosenType) {

		// The tree entries of the previous choice are removed before those of the new choice are
		// added in the block below.
		if(_visibleComponent != null){
			/**
			 * Whenever a choice is changed, then the subTree of the GUI-Model must be removed.
			 */
			removeChoiceTreeEntry(((Visualizer)_visibleComponent).getModel());
			getSelectedPanel().remove(_visibleComponent);
		}

		if(selectedChoosenType != null){
			//find the corresponding element and show its visual representation:
			if(!selectedChoosenType.getXUIDefinition().getStyle().isRepresentedAsTreeNode()||
				!selectedChoosenType.getXUIDefinition().getStyle().isSelfViewHolder()){
					
					if(isUsingComboBox()){
						// The listener is taken off while the index is set, so the change coming
						// from the model does not go back through actionPerformed and set the
						// model choice again.
						this.getComboBox().removeActionListener(this);
							
							//visual name should equal typeName:
							int index = -1;
							for(int i = 0;i<_comboBox.getItemCount();i++){
								ChoiceName cn = (ChoiceName) _comboBox.getItemAt(i);
								if(cn.getTypeName().equals(selectedChoosenType.getName())){
									index = i;
									break;
								}
							}// End 'for(int i = ...)'
							
							// If no entry has the type name, index stays -1 and the combo box ends
							// up with no selection.
							getComboBox().setSelectedIndex(index);
							this.getComboBox().addActionListener(this);
					}else{//use radioButtons
						// The radio button action command is the type name. selectRadioButton only
						// calls actionPerformed when the button was not yet selected.
						selectRadioButton(selectedChoosenType.getName());
					}

					if(!selectedChoosenType.isEmpty()){

						/**
						 * If the Visualizer for this Choice is configured as single choice and serialize, then the
						 * "no choice" entry is removed.
						 */
						if(this.getModel().getXUIDefinition().getStyle().isSingleChoiceAndSerialize()){
							if(this.isUsingComboBox()){
								// The "no choice" entry is expected at index 0, with type name "
								// ". Once it is removed, later calls find a real entry there and
								// remove nothing.
								ChoiceName cn = (ChoiceName) _comboBox.getModel().getElementAt(0);
								if(cn.getTypeName().equals(" ")){
									_comboBox.removeItemAt(0);
									selectedChoosenType.setSerializable(true,false);
								}
							}else{//ChoiceWithRadioButtons
								Enumeration e = getButtonGroup().getElements();
								// Only the first button in the group is checked. It is taken to be
								// the "no choice" button when its text matches the localized
								// "button_none" text.
								JAXJRadioButton b = (JAXJRadioButton) e.nextElement();
								if(b.getText()!=null&&b.getText().equals(GUIComponentNLS.getInstance().getNLSText("button_none", noSelectionField))){
									getButtonGroup().remove(b) ;
									// The first child of the radio panel is the "no choice" button
									// itself.
									getRadioButtonPanel().remove(0);
									
									if(b.getUI().getClass().getName().equals("com.jgoodies.plaf.plastic.PlasticXPRadioButtonUI")){
										// Under this radio button UI class, addButton placed a
										// spacer label right after each button. After the button
										// is removed, that label is now at index 0.
										getRadioButtonPanel().remove(0);
									}
									selectedChoosenType.setSerializable(true,false);
								}
							}
						}

						_visibleComponent = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(selectedChoosenType);				

						if(_visibleComponent != null){
							if(selectedChoosenType.isSimple()){//for simple views hide the label:
								((Visualizer)_visibleComponent).showLabel(false);
							}else if(isSimpleComposite(selectedChoosenType)){
								_visibleComponent.setBorder(null);
							}
							//add the visualizer-component to the panel _selectedPanel.
							showSelection(_visibleComponent);

						}
					}
			}
			

			// Tree entries are added even when the style skipped building a visualizer, which is
			// the case for a tree-node self-view holder.
			if(!selectedChoosenType.isEmpty()){
				/**
				 * The newly selected Type might itself have a sub-Tree,
				 * which has to be added to the tree.
				 */
				addChoiceTreeEntry(selectedChoosenType);
			}
		}

		//Refresh the view:
		updateUI();
	}
    
	
	public void showLabel(boolean showLabel){
	}

	/**
	 * Adds the given component to the selected panel.
	 */
	private void showSelection(JComponent newSelection) {
		getSelectedPanel().add(newSelection);
	}

	/**
	 * Shows the tab, in which the component given by the argument
	 * is contained as visible component.
	 * The component must be of type "Visualizer".
	 * If the component is not yet in a tab, it is added to the tab whose title equals the caption of its model.
	 * If no such tab can be found, then nothing happens.
	 * @param tabContent The component to be shown.
	 */
	public void showTab(JComponent tabContent) {
		if(this.getTabbedPane()!=null){			
			//Try to find the wanted tab-component by index:
			int index = getTabbedPane().indexOfComponent(tabContent);
			// A view not yet placed in a tab is matched to the first tab whose title equals its
			// caption. That tab's layout is replaced by a BorderLayout holding the view. Without a
			// matching tab, nothing changes.
			if(index==-1){
				//find out the index by the label:
				Type typOfView = ((Visualizer)tabContent).getModel();
				index = getTabbedPane().indexOfTab(typOfView.getXUIDefinition().getStyle().getCaptionTitleLabel());
				if(index!=-1){
					getTabbedPane().setSelectedIndex(index);
	
					JPanel tabPanel = (JPanel) getTabbedPane().getSelectedComponent();
					tabPanel.setLayout(new BorderLayout());
					tabPanel.add(tabContent,BorderLayout.CENTER);
				}
			}else{
				getTabbedPane().setSelectedIndex(index);
			}
		}
	}

	/**
	 * Releases the listeners and references of this view.
	 */
	public void release() {

		// Listeners are removed while the DOM and combo box references still exist; the fields are
		// cleared afterwards.
		if(_comboBox != null){
			_comboBox.removeFocusListener(this);
		}

		if(this.getDOM()!=null){
			getDOM().removeDOMChangeListener(this);
		}
		super.release();

		_group = null;
		_comboBox = null;

		_visualizers = null;

		if(this._tabbedPane!=null){
			this._tabbedPane.removeChangeListener(UIController.getInstance());
			this._tabbedPane.removeChangeListener(this);
		}
		_tabbedPane = null;

		_visibleComponent = null;

		_choicePanel = null;
		_selectedPanel = null;
		
		_selectionPanel = null;
		_optionalCheckBox = null;
		_componentHolderPanel = null;
		_choiceRadioButtonPanel = null;
		_choiceComboBoxPanel = null;
		_componentHolderTableLayout = null;	
		// getChoiceGuiElements creates an empty vector if needed, so clearing never fails on null.
		getChoiceGuiElements().clear();
		_choiceGuiElements = null;
		
	}

	/**
	 * Composite views have no editor component.
	 */
	protected JComponent createEditorComponent() {
		
		
		return null;
	}

	/**
	 * Returns the caption tool tip of the style.
	 */
	private String getTableLayoutCaptionToolTip() {
		return getModel().getXUIDefinition().getStyle().getCaptionTitleToolTip();
	}

	/**
	 * This method is called by tabbedPane whenever the current selection is changed.
	 * The visualizer of the selected tab is created on first selection and focused.
	 */
	public void stateChanged(ChangeEvent e) {
		if(!this._isInsertingTab) {//in this case nothing is to be done at all.
			JTabbedPane tp = (JTabbedPane) e.getSource();

			if(tp.getSelectedComponent() != null){
				Type selectedTabType = getSelectedTabType();
				
				if(selectedTabType!=null){
					Visualizer selectedTabVisualizer = (Visualizer) (getVisualizers().get(selectedTabType.getName()));
					

					if(selectedTabVisualizer == null){

						JPanel tabSpaceHolder = null;
						// The "tabHolder" property is set only while the factory builds the
						// visualizer, so that only this creation step can see the tabbed pane.
						selectedTabType.putClientProperty("tabHolder", tp);
						selectedTabVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(selectedTabType);
						selectedTabType.removeClientProperty("tabHolder");


						// When the global definition asks for tab spacing, the visualizer is
						// wrapped in a panel with pixel spacing rows and placed in its middle row.
						// For example, top 4 and bottom 6 give rows "4px,pref,6px".
						if(this.getDOM().getGlobalDefinition().hasTabsTopSpace()||this.getDOM().getGlobalDefinition().hasTabsBottomSpace()){
							int topSpace=this.getDOM().getGlobalDefinition().getTopSpaceTabs();
							int bottomSpace=this.getDOM().getGlobalDefinition().getBottomSpaceTabs();

							//Use a sub-panel with a top- and bottom-indent for each tab.
							String columns="f:p:g(100)";
							String cont = "pref";
							String rows=  topSpace+"px,"+cont+","+bottomSpace+"px";
							FormLayout layout = new FormLayout(columns,rows);
							tabSpaceHolder=new JPanel(layout);
							tabSpaceHolder.setName("tabSpaceHolder");
							tabSpaceHolder.add((JComponent)selectedTabVisualizer, "1,2");
						}
						
						// The visualizer is cached by type name, so later selections of the tab
						// reuse it instead of building it again.
						getVisualizers().put(selectedTabType.getName(), selectedTabVisualizer);

						// "2,2" is the middle cell of the indent panel created in addTab.
						if(tabSpaceHolder==null){
							((JPanel)tp.getSelectedComponent()).add((JComponent)selectedTabVisualizer, "2,2");//add the visualizer to the panel of the tab.
						}else{
							((JPanel)tp.getSelectedComponent()).add(tabSpaceHolder, "2,2");//add the visualizer to the panel of the tab.
						}

						EditablePanel myEdPan = this.getModel().getDOM().getEditor();
						if(myEdPan!=null){
							((JComponent) myEdPan).updateUI();
						}
					}

					final AbstractView finalView = (AbstractView)selectedTabVisualizer;
					
					/**
					 * Highlights the tree entry of the selected tab type.
					 */
					if(!this._isInitializing){
						finalView.highlightTreeEntry(selectedTabType);
					}
					// Focus is moved later, after Swing has finished handling the selection
					// change.
					SwingUtilities.invokeLater(new Runnable() {
						/**
						 * Sets the focus inside the selected tab.
						 */
						public void run() {
							finalView.focusFirstComponent(true);
						}
					});
				}
			}
		}
	}
	
	
	protected double getDefaultComponentHeight(){
		//in plugin-mode or with vertical choice radiobuttons return 0
		if (getModel().getXUIDefinition().getStyle().isUsingPlugIn()||
				(getModel().getXUIDefinition().getStyle().isChoiceAsRadioButton()&&
				!getModel().getXUIDefinition().getStyle().isChoiceOrientationHorizontal())
				){
			return 0;
		}
		return super.getDefaultComponentHeight();
	}
	
	protected String getStringDefaultComponentHeight(){
		//in plugin-mode or with vertical choice radiobuttons return "pref"
		if (getModel().getXUIDefinition().getStyle().isUsingPlugIn()||
				(getModel().getXUIDefinition().getStyle().isChoiceAsRadioButton()&&
						!getModel().getXUIDefinition().getStyle().isChoiceOrientationHorizontal())){
			return "pref";
		}
		return super.getStringDefaultComponentHeight();
	}

	private boolean isRecursionStart() {
		boolean result=true;
		// Returns false only for a recursive holder whose parent has the same name.
		if(this.getModel().isRecursiveHolder()&&this.getModel().getParent()!=null) {
			if(this.getModel().getParent().getName().equals(this.getModel().getName())){
				result=false;
			}
		}
		return result;
	}

	
	public void setChoosenKeyValue(String parentElement, String value){
		//may be subclassed
	}
	
	public void setChoosenKeyContextValue(String keyValue, String contextValue){
		//may be subclassed
	}		
	
	/**
	 * @return the composite type shown by this view
	 */
	public Type getModel(){
		// Casting to CompositeType throws a ClassCastException if the model is not a composite.
		return (CompositeType) super._model;
	}

	/**
	 * Return the radioButtons that are used to represent the choices as GUI.
	 */
	protected Vector getChoiceGuiElements() {
		if(_choiceGuiElements==null){
			_choiceGuiElements=new Vector();
		}
		return _choiceGuiElements;
	}

	/**
	 * Return the type of content, represented by the current element of the tabbedPane.
	 * @return the Type found in the clientProperty of the currently shown element of the tabbedPane
	 */
	final Type getSelectedTabType() {
		Type result = null;
		if(getTabbedPane()!=null){
			// The type is read from the client property that addTab put on the selected tab panel.
			result = (Type) ((JComponent) getTabbedPane().getSelectedComponent()).getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
		}
		return result;
	}

	/**
	 * getter-method for the parent-panel of the visualizer representing the currently selected item of this composite.
	 */
	private JPanel getSelectedPanel() {
		if(_selectedPanel == null){
			_selectedPanel = new JPanel();
			_selectedPanel.setName("selectedPanel");
		}
		return _selectedPanel;
	}

	/**
	 * Returns the panel holding the choice radio buttons or the combo box.
	 */
	private JPanel getSelectionPanel() {
		return _selectionPanel;
	}

	/**
	 * This sets the selectionPanel to be used by this view.
	 */
	private void setSelectionPanel(JPanel selection) {
		this._selectionPanel = selection;
	}

	/**
	 * returns the index of the tab, whose tab-element contains the clientProperty, containing the given type-object
	 * as value. If such a tab-index can not be found or there is no tabbed pane at all, then -1 is returned otherwise
	 * the index of the tab (meaning a position starting at 0) 
	 */
	private int getCurrentTabIndex(Type currentTab){
		int result=-1;
		if(currentTab!=null&&this.getTabbedPane()!=null){
			for(int i=0;i<this.getTabbedPane().getTabCount();i++){
				JComponent tabElement = (JComponent) this.getTabbedPane().getComponentAt(i);
				Type tabType = (Type)tabElement.getClientProperty(CLIENT_PROPERTY_TAB_TYPE);
				if(tabType==currentTab){
					result=i;break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Selects the tab of the given Type-object. If no such tab can be found, nothing happens.
	 * @param selectTab the Type that represents the tab to be shown.
	 */
	public void setSelectedTab(Type selectTab){
		if(selectTab!=null&&this.getTabbedPane()!=null){
			//find the corresponding tab and select it as current selection:
			int tabIndex = getCurrentTabIndex(selectTab);
			if(tabIndex>-1&&tabIndex<this.getTabbedPane().getTabCount()){
				this.getTabbedPane().setSelectedIndex(tabIndex);
			}
		}
	}

	/**
	 * Sets the tabbed-pane, holding all tabs.
	 */
	protected void setTabbedPane(TabbedPane tabbedPane) {
		this._tabbedPane=tabbedPane;
	}

	/**
	 * getter for the tabbed-pane used to show the tabs of this composite.
	 * It is created on first access.
	 */
	private TabbedPane getTabbedPane() {
		if(this._tabbedPane==null){
			_tabbedPane = new TabbedPane(this);
			_tabbedPane.setFont(FontFactory.getTabFontDefinition().createFont());
		}
		return this._tabbedPane;
	}

	/**
	 * This method can be used to set the title of a tab to a new title.
	 * If no such tab can be found nothing is done.
	 * @param OldTitle
	 * @param NewTitle
	 */
	public void setTabName(String OldTitle, String NewTitle){
		int tabIndex = getTabbedPane().indexOfTab(OldTitle);
		if(tabIndex!=-1){
			getTabbedPane().setTitleAt(tabIndex, NewTitle);
		}		
	}
	
	/**
	 * getter for the _radioButtonPanel.
	 */
	private JPanel getRadioButtonPanel(){
		return this._radioButtonPanel;
	}

	/**
	 * Tabbed pane that shows a copy/paste popup menu when a tab is clicked with the right or middle mouse button.
	 */
	static class TabbedPane extends JTabbedPane implements MouseListener{
		private JPopupMenu _popUpMenu;
		
		final AbstractCompositeView compositeView;
		
		public TabbedPane(AbstractCompositeView compView){
			this.compositeView=compView;
			this.addMouseListener(this);
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Brings up the popup menu when a tab is clicked with the right or middle mouse button.
		 */
		public void mousePressed(MouseEvent e) {
			// Both the BUTTON3 and the BUTTON2 modifier open the menu, but only over a tab.
			boolean isRightMBFromUI = (e.getModifiers() & e.BUTTON3_MASK) != 0;
			boolean isRightMBFromUI2 = (e.getModifiers() & e.BUTTON2_MASK) != 0;
			if (isRightMBFromUI||isRightMBFromUI2){
				int index = compositeView.getTabbedPane().indexAtLocation(e.getX(), e.getY());
				if(index >= 0){//if a tab is clicked the popup-menu is opened:
					getPopUpMenu().show(e.getComponent(), e.getX(), e.getY());
				}

			}

		}

		public void mouseReleased(MouseEvent e) {
		}

		/**
		 * The popup menu with the actions to copy and paste the content of the selected tab.
		 */
		private JPopupMenu getPopUpMenu() {
			if(_popUpMenu == null){
				// The popup menu is built once and reused. Copy and paste act on the type of the
				// currently selected tab.
				_popUpMenu = new JPopupMenu("------");

				AbstractAction cpClip = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(compositeView.getDOM().getLanguage(), "button_copy_content", "copy content"), BrireLinProperties.getImageIcon(("com/brirelin/core/images/files/copy_16x16.gif"))){
					public void actionPerformed(ActionEvent ev) {
						Type myCurrentTab = compositeView.getSelectedTabType();
						if(myCurrentTab!=null){
							TypeVisualizerFactory.getClipBoard().copy(myCurrentTab);
						}
					}
				};
				_popUpMenu.add(new JMenuItem(cpClip));
				AbstractAction pasteClip = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(compositeView.getDOM().getLanguage(), "button_paste_content","paste content"), BrireLinProperties.getImageIcon(("com/brirelin/core/images/files/pasteContent_16x16.gif"))){
					public void actionPerformed(ActionEvent ev) {
						Type myCurrentTab = compositeView.getSelectedTabType();
						if(myCurrentTab!=null){
							TypeVisualizerFactory.getClipBoard().paste(myCurrentTab);
						}
					}		
				};

				_popUpMenu.add(new JMenuItem(pasteClip));

			}

			return _popUpMenu;
		}


	}

}
