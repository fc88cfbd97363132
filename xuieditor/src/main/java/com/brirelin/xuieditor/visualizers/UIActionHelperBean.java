package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.beans.ParamVisualizer;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.typeahead.DefaultTypeAheadPoolImpl;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

/**
 * This bean lets the user choose an action method from a type-ahead list<br>
 * and shows a parameter editor for the selected method.
 *
 * 
 */

public class UIActionHelperBean extends AbstractView implements FocusListener, MouseListener {

	//GUI Components
	private TypeAheadDriver _typeAheadPanel = null;

	private JPanel _expandedView = null;
	private JPanel _paramHolderPanel = null;

	/**
	 * These flags are read only when the type-ahead panel is first created, so they must be set
	 * before getTypeAheadPanel is called.
	 */
	private boolean _showHelpers = true;
	private boolean _helpersOpened = true;
	private boolean _fullQualifiedParameters = false;
	private boolean _expandedViewBuilded = false;

	private String _typeAheadDefLoc = "";
	private String _selectedLanguage = "EN";


    private static final int _borderSize = 10;

	private JList _constructorList = null;
	private Vector _parameterList = new Vector();
	private String _choosenClassName = "";
	private JComponent _paramVisualizer = null;
	// set while a ParamVisualizer is built: it writes the method name into the model itself
	private boolean _isBuildingParameters = false;
    private SimpleGroupList _parameterType = null;

    /**
     * This caches the AbstractView class; extractClass loads it lazily on first use.
     */
    static Class abstractViewClass;

	/**
	 *  Constructor for the UIActionHelperBean object
	 */
	public UIActionHelperBean() {
		super();
	}

	/**
	 *  Constructor for the UIActionHelperBean object.
	 *
	 *  @param  typeAheadDefLoc  location of the type-ahead definition
	 */
	public UIActionHelperBean(String typeAheadDefLoc) {
		this();
		_typeAheadDefLoc = typeAheadDefLoc;
	}

	/**
	 *  Constructor for the UIActionHelperBean object.
	 *
	 *  @param  typeAheadDefLoc      location of the type-ahead definition
	 *  @param  showHelpers          whether helpers are shown
	 *  @param  helpersOpened        whether helpers are opened
	 *  @param  fullQualifiedParameters    not used
	 */
	public UIActionHelperBean
			(String typeAheadDefLoc
			, boolean showHelpers
			, boolean helpersOpened
			, boolean fullQualifiedParameters
			) {
		this(typeAheadDefLoc);
		_showHelpers = showHelpers;
		_helpersOpened = helpersOpened;
	}

	/**
	 *  Constructor for the UIActionHelperBean object.
	 *
	 *  @param  typeAheadDefLoc    location of the type-ahead definition
	 *  @param  showHelpers          whether helpers are shown
	 *  @param  helpersOpened        whether helpers are opened
	 *  @param  model    the model of this view
	 */
	public UIActionHelperBean
			(String typeAheadDefLoc
			, boolean showHelpers
			, boolean helpersOpened
			, Type model
			, boolean fullQualifiedParameters
			) {
		// The model must be non-null. Registering as listener lets propertyChange refresh the
		// view; removeListeners undoes it.
		this(typeAheadDefLoc, showHelpers, helpersOpened, fullQualifiedParameters);
		setModel(model);
		model.getPropertyChangeSupport().addPropertyChangeListener(this);
	}

	/**
	 *  Constructor for the UIActionHelperBean object.
	 *
	 *  @param  model  the model of this view
	 */
	public UIActionHelperBean(Type model) {
		this();
		setModel(model);
		model.getPropertyChangeSupport().addPropertyChangeListener(this);
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#defaultBuild()
	 */
	protected void defaultBuild() {
		createEditorComponent();
	}

	/**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#getDefaultComponentHeight()
     */
    protected double getDefaultComponentHeight() {
        // Views using a plug-in report a default height of 0.
        if (getModel().getXUIDefinition().getStyle().isUsingPlugIn()){
            return 0;
        }
        return super.getDefaultComponentHeight();
    }
    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#getLabelColumnWidth()
     */
    protected float getLabelColumnWidth() {
        return getModel().getXUIDefinition().getStyle().getLabelColumnWidth();
    }

    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractView#getComponentColumnWidth()
     */
    protected float getComponentColumnWidth() {
        return getModel().getXUIDefinition().getStyle().getComponentColumnWidth();
    }

	/**
	 *  Builds the expanded view once.
	 */
	private void buildExpandedView() {
		// The guard keeps the type-ahead panel from being laid out into the expanded view more
		// than once.
		if (!_expandedViewBuilded) {

		    getExpandedView().setLayout(new BorderLayout());
			//  build expanded view
			getExpandedView().add(getTypeAheadPanel(), BorderLayout.CENTER);
			getExpandedView().setVisible(true);
			_expandedViewBuilded = true;
		}
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#markError()
	 */
	public void markError() {
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#unProcessView()
	 */
	public void unProcessView() {
		//remove listeners
		release();
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#populateModel()
	 */
    public void populateModel() {
			// A null model value counts as "", so an empty field does not update a model that
			// holds null. The model is updated only when the text really differs.
			String currentModelValue = ((SimpleType)getModel()).getValue();
			if (currentModelValue==null){
			    currentModelValue = "";
			}
			
			String newModelValue = getTypeAheadPanel().getText();
			if (!currentModelValue.equals(newModelValue)){
			    ((SimpleType)getModel()).update(newModelValue);
			}
					}

	/**
     * Selects the method stored in the model and shows its text.
     */
	public void populateView() {
		// The parent must be a SimpleGroup. Its parameter signature separates overloads that share
		// the stored method name.
		String methodSignature = ParamVisualizer.createMethodSignature((SimpleGroup)getModel().getParent()); 
		setSelectedMethod(((SimpleType)getModel()).getValue(), methodSignature);

		// With no matching item the field keeps its previous text.
		if (getSelectedMethod()!=null){
			setTypeAheadFieldText(getSelectedMethod().getInsertionText());	
		}
	}

    /**
     * Refreshes the view and its parameters when the model changes.
     *
     * @param evt the property change event
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // React only to events from this model whose name starts with "propertyChange". This
        // rebuilds parameters as a non-initial build.
        if (evt.getSource() == getModel() && !_isBuildingParameters &&
                evt.getPropertyName() != null && evt.getPropertyName().startsWith("propertyChange")) {
            populateView();
            buildParameters(false);
        }
    }

    /**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#resetError()
	 */
	public void resetError() {
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setLabelColor(java.awt.Color)
	 */
	public void setLabelColor(Color labelColor) {
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setRequired(boolean)
	 */
	public void setRequired(boolean required) {
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setApplicationRequired(boolean)
	 */
	public void setApplicationRequired(boolean applicationRequired) {
	}

	/**
	 *  Registers the mouse listener on the function list.
	 */
	private void initListeners() {
		getTypeAheadPanel().getFunctionList().addMouseListener(this);
	}

	/**
	 *  Adjusts the parameter list to the given types.
	 *
	 *  @  typeList  parameter types separated by ';'
	 */
	private void maintainParameterTypes(String typeList) {
    // Only the first node matched by "../param[list]" is maintained. Nothing changes if there is
    // none or typeList is null.
    List parameterList = TypePathExecuter.getInstance().processXPath(getModel(),"../param[list]");
    if(parameterList.size()>0){
        //add or remove params if needed
        ListType params = (ListType)parameterList.get(0);
        if (typeList!=null){
            // StringTokenizer skips empty tokens, so "int;;String" counts as two types.
            StringTokenizer tokenizer = new StringTokenizer(typeList, ";");
            int index = 0;
            int childrenCount= params.getDirectChildren().size();
            int tokenizerCount= tokenizer.countTokens();
            // Surplus parameters are removed from the end. For example, 3 children and
            // "int;String" remove 1, leaving 2.
            if (tokenizerCount<childrenCount){
                //remove unused parameters
                for (int i = tokenizerCount; i < childrenCount; i++) {
                    params.removeLastChild(false);
                }
            }
            // Recount after removal. Existing children are reused by index, and missing ones are
            // appended. For example, 1 child and "int;String;Color" set child 0 to int and add two
            // children typed String and Color.
            childrenCount= params.getDirectChildren().size();
            while (tokenizer.hasMoreTokens()) {
                String type = tokenizer.nextToken();
                Type param = null;
                if (index < childrenCount) {
                    param = (Type) params.getDirectChildren().get(index);
                } else {
                    param = params.addNewChild();
                }
                index++;
                param.setDirectChildValue("type",type);
            }
        }        
    }
	}

	/**
	 *  Removes the mouse and property change listeners.
	 */
	private void removeListeners() {
		// This runs in release before the panel is cleared; calling getTypeAheadPanel afterwards
		// would create a new panel.
		getTypeAheadPanel().getFunctionList().removeMouseListener(this);
		if (getModel()!=null){
		 getModel().getPropertyChangeSupport().removePropertyChangeListener(this);
		}
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#showLabel(boolean)
	 */
	public void showLabel(boolean show) {
	}

	/**
	 *  Gets the expandedView attribute of the UIActionHelperBean object.
	 *
	 *  @return    The expandedView value
	 */
	private JPanel getExpandedView() {
		if (_expandedView == null) {
			_expandedView = new JPanel();
		}
		return _expandedView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 *  Gets the typeAheadPanel attribute of the UIActionHelperBean object.
	 *
	 *  @return    The typeAheadPanel value
	 */
	private TypeAheadDriver getTypeAheadPanel() {
		if (_typeAheadPanel == null) {
			// The panel is created lazily with localized labels that fall back to English. The
			// field is read-only, so a method is chosen by double-clicking the function list.
			_typeAheadPanel = new TypeAheadDriver(_showHelpers, _helpersOpened, true);
			String helpLocaleString = GUIComponentNLS.getInstance().getNLSText("label_help","Help");
			String functionLocaleString = GUIComponentNLS.getInstance().getNLSText("label_methods","Methods");
			_typeAheadPanel.setHelpBorderText(helpLocaleString);
			_typeAheadPanel.setFunctionBorderText(functionLocaleString);
			_typeAheadPanel.setInformationLabel(new JLabel(" "));
			String localeString = GUIComponentNLS.getInstance().getNLSText("label_selectedMethod","Selected Method");
			_typeAheadPanel.setTypeAheadLabel(new JLabel(localeString+": "));
			_typeAheadPanel.getTypeAheadField().setEditable(false);
		}
		return _typeAheadPanel;
	}

	/**
	 *  Sets the typeAheadPanel attribute of the UIActionHelperBean object
	 *
	 *  @param  typeAheadPanel  The new typeAheadPanel value
	 */
	private void setTypeAheadPanel(TypeAheadDriver typeAheadPanel) {
		_typeAheadPanel = typeAheadPanel;
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#release()
	 */
	public void release() {
		// Listeners must be removed while _typeAheadPanel is still set, because removeListeners
		// goes through getTypeAheadPanel.
		removeListeners();

		_typeAheadPanel.release();
		_typeAheadPanel = null;
		_expandedView = null;

		super.release();
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#createEditorComponent()
	 */
	protected JComponent createEditorComponent() {

        this.setLayout(new BorderLayout());

		//fill type-ahead pool
		try {
			// If the pool definition fails to parse, the trace is printed and the view is built
			// without that pool.
			getTypeAheadPanel().addTypeAheadPool(DefaultTypeAheadPoolImpl.buildPoolModel(_typeAheadDefLoc,_selectedLanguage));
		} catch (XMLParseException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		this.buildExpandedView();

        this.add(new JScrollPane(getExpandedView()), BorderLayout.NORTH);
        // The holder panel must exist before buildParameters, which adds the parameter visualizer
        // to it.
        _paramHolderPanel = new JPanel(new BorderLayout());
        this.add(_paramHolderPanel, BorderLayout.CENTER);

		//initialize visualizers
		populateView();

		// buildParameters reads the field text that populateView has just set, so this order
		// matters. Listeners are attached last.
		buildParameters(true);
		initListeners();
		setVisible(true);
		return this;
	}

	/**
	 *  Sets the typeAheadFieldText attribute of the UIActionHelperBean object
	 *
	 *  @param  text  The new typeAheadFieldText value
	 */
	private void setTypeAheadFieldText(
		String text) {
		// A null text leaves the field unchanged.
		if (getTypeAheadPanel()!=null&&text != null && getTypeAheadPanel().getTypeAheadField()!=null){
				getTypeAheadPanel().getTypeAheadField().setText(text);
		}
	}

	/**
	 *  Gets the class named before the last '.' of the item, AbstractView otherwise.
	 *
	 *  @param  currentItem  the method text
	 *  @return              The class value
	 */
	private Class extractClass(String currentItem) {
		// Everything before the last '.' is taken as the class name. For example,
		// "pkg.Cls.doIt(int a)" gives class "pkg.Cls". Without a '.', or if the class is not found
		// (which is logged), AbstractView is used.
		Class result = abstractViewClass != null ? abstractViewClass : (abstractViewClass = loadClass("com.brirelin.swing.ui.visualizers.AbstractView"));
		if (currentItem.indexOf(".") >= 0) {
			String className =
				currentItem.substring(0, currentItem.lastIndexOf("."));

			try {
				result = Class.forName(className);
			} catch (ClassNotFoundException e) {
				LogRegistry.getInstance().error(getClass(),"Can't create Class for:"+className);
			}

		}
		return result;
	}

	/**
	 *  Returns the part of the item after the last '.'.
	 *
	 *  @param  item  the method text
	 *  @return      String with short description
	 */
	private String extractMethodDescription(String item) {
		String result = item; //default
		if (item.indexOf(".") >= 0) {
			// For example, "pkg.Cls.doIt(int a)" gives "doIt(int a)". Text without a '.' is
			// returned unchanged.
			result = item.substring(item.lastIndexOf(".") + 1, item.length());
		}
		return result;
	}

	/**
	 *  Sets the constructorList attribute of the UIActionHelperBean object.
	 *
	 *  @param  constructorList  The new constructorList value
	 */
	void setConstructorList(JList constructorList) {
		_constructorList = constructorList;
	}

	/**
	 *  Sets the selectedMethod attribute of the UIActionHelperBean object.
	 *
	 *  @param  value  The new selectedMethod value
	 */
	private void setSelectedMethod(String value, String signature) {
        TypeAheadItem selectedItem = null;
		if (value!=null){
            ListModel lm = getTypeAheadPanel().getFunctionList().getModel();
			// Names are compared ignoring case, and the first item whose signature also matches is
			// selected. With no match, the list selection is left as it was.
			for (int i = 0; i < lm.getSize(); i++) {
				TypeAheadItem currentItem = (TypeAheadItem) lm.getElementAt(i);
                if (currentItem!=null && currentItem.getName()!=null && currentItem.getName().equalsIgnoreCase(value)){
                    //the method signature has to match as well
                    if (signature.equalsIgnoreCase(ParamVisualizer.createMethodSignature(currentItem.getInsertionText()))){
                        selectedItem = currentItem;
                        break;
                    }
                }
			}
			if (selectedItem != null) {
				getTypeAheadPanel().getFunctionList().setSelectedValue(selectedItem, true);
			}
		}
	}

	/**
	 *  Splits the item at '_' into parameter descriptions.
	 *
	 *  @param  currentItem  the item to split
	 *  @return              the parameter descriptions
	 */
	private String[] getMethodParameterDescriptions(String currentItem) {
		String[] parameters = null;
		if (currentItem != null) {
			// For example, "a_b_c" gives {"a","b","c"}, and empty pieces are dropped. A null item
			// gives null, not an empty array.
			StringTokenizer st = new StringTokenizer(currentItem, "_");
			parameters = new String[st.countTokens()];
			int c = 0;
			while (st.hasMoreTokens()) {
				parameters[c] = st.nextToken();
				c++;
			}
		}
		return parameters;
	}

	/**
	 *  Builds the parameter visualizer for the selected method.
	 *
	 *  @param  initialBuild  whether this is the first build
	 */
	private void buildParameters(boolean initialBuild) {

		// If no method is resolved from the field text, the previous parameter visualizer stays in
		// place.
		String description = getTypeAheadPanel().getText();
		Class currentClass = extractClass(description);
		String methodName = extractMethodDescription(description);
		Method method = getMethod(currentClass, methodName);
		if (method != null) {
			if (_paramVisualizer != null) {
				_paramVisualizer = null;
				_paramHolderPanel.removeAll();
			}
            // This is the 1-based position of the enclosing action in its parent list. If the
            // action is not found, indexOf returns -1 and the position becomes 0.
            int position = getModel().getParentList().getList().indexOf(getModel().getParent("action"))+1;
			// The visualizer is always created and kept, but it is shown only when the method
			// takes parameters.
			_isBuildingParameters = true;
			_paramVisualizer = new ParamVisualizer(getParameterType(),method,position, initialBuild);
			_isBuildingParameters = false;
			//only add if there are parameters
			if (method.getParameterTypes()!=null && method.getParameterTypes().length>0){
				_paramHolderPanel.add(_paramVisualizer, BorderLayout.NORTH);	
			}
			// refresh the form
			repaint();
			updateUI();
		}
	}

    /**
     * Gets the parameter list of the parent.
     *
     * @return the "param" list
     */
    private SimpleGroupList getParameterType() {
        if (_parameterType == null) {
            // The param list is looked up once and cached. Later replacement of the parent's
            // "param" child is not seen.
            _parameterType = (SimpleGroupList) getModel().getParent().getChild("param");
        }
        return _parameterType;
    }

	/**
	 *  Looks up the method described by the item, e.g. "name(type a,type b)".
	 *
	 *  @param  currentClass  the class to search
	 *  @param  currentItem   the method description
	 *  @return               the method, or null if not found
	 */
	private Method getMethod(Class currentClass, String currentItem) {
		Method result = null;
		if (currentItem != null && currentItem.length() > 0) {
			String methodName = null;
			List parameters = new ArrayList();
			//break to  item
			StringTokenizer st = new StringTokenizer(currentItem, "(,)");
			if (st.hasMoreTokens()) {
				methodName = st.nextToken();
			}
			//parse all parameters;
			while (st.hasMoreTokens()) {
				//only add type to array
				String parameter = st.nextToken();
				StringTokenizer paramParser = new StringTokenizer(parameter, " ");
				if (paramParser.hasMoreTokens()) {
					parameters.add(paramParser.nextToken());
				}
			}
			if (methodName != null) {
				//retrieve the method
				try {
					if (parameters.size() == 0) {
						// Class.getMethod finds public methods only, including inherited ones.
						result = currentClass.getMethod(methodName, null);
					} else {
						Class[] methodTypes = new Class[parameters.size()];
						//create paramaters for method
						for (int i = 0; i < parameters.size(); i++) {
							// Each type name is mapped through getMethodTypeMapping; unknown names
							// map to null.
							methodTypes[i] = getMethodTypeMapping((String) parameters.get(i));
						}
						result = currentClass.getMethod(methodName, methodTypes);
					}
				} catch (NoSuchMethodException e) {
					LogRegistry.getInstance().error(getClass(),"Method: "+currentItem+"was not found at AbstractView");
				}
			}
		}
		return result;
	}

	/**
	 *  Maps a type name to its class.
	 *
	 *  @param  type  the type name
	 *  @return       the class, or null if unknown
	 */
	private Class getMethodTypeMapping(String type) {
		Class result = null;
		if (type == null) {
			return result;
		}
		// Integer and Boolean map to the primitive classes, while Integer[] stays an object array.
		// Visualizer maps to Component, and any other name gives null.
		if (type.equals("int[]")) {
			result = int[].class;
		} else if (type.equals("int")) {
			result = int.class;
		} else if (type.equals("Integer")) {
			result = int.class;
		} else if (type.equals("Integer[]")) {
			result = Integer[].class;
		} else if (type.equals("Type")) {
			result = Type.class;
		} else if (type.equals("String")) {
			result = String.class;
		} else if (type.equals("String[]")) {
			result = String[].class;
		} else if (type.equals("boolean")) {
			result = boolean.class;
		} else if (type.equals("Boolean")) {
			result = boolean.class;
		} else if (type.equals("Visualizer")) {
			result = Component.class;
		} else if (type.equals("Color")) {
			result = Color.class;
        }    
		return result;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// This reacts only to double-clicks on the function list and expects a selected item. It
		// changes only the field and parameters; the model is written in populateModel.
		if (e.getClickCount() == 2 && getTypeAheadPanel()!=null && e.getSource() == getTypeAheadPanel().getFunctionList()
				&& getTypeAheadPanel().getFunctionList().getSelectedValue() != null) {
			setTypeAheadFieldText(((TypeAheadItem) getTypeAheadPanel().getFunctionList().getSelectedValue()).getInsertionText());
			buildParameters(false);
		}
	}

	/**
	 *  Gets the item selected in the function list.
	 *
	 *  @return    the selected item, or null
	 */
	private TypeAheadItem getSelectedMethod() {
		TypeAheadItem result = null;
		if (getTypeAheadPanel()!=null&&getTypeAheadPanel().getFunctionList()!=null){
			result = (TypeAheadItem) getTypeAheadPanel().getFunctionList().getSelectedValue();
		}
		return result;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}


	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setEnabled(boolean, boolean)
	 */
	public void setEnabled(boolean isFieldEnabled,boolean isLabelEnabled) {
		getExpandedView().setEnabled(isFieldEnabled);
		getTypeAheadPanel().setEnabled(isFieldEnabled);
    }

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setChoosenKeyValue(String, String)
	 */
	public void setChoosenKeyValue(String key, String value) {
	}

	/**
	 * @see com.brirelin.swing.ui.visualizers.AbstractView#setChoosenKeyContextValue(String, String)
	 */
	public void setChoosenKeyContextValue(String contextKey, String contextValue) {
	}

	/**
	 * Gets the "type" values of the parameter list.
	 *
	 * @return the parameter types, or null
	 */
	private String[] getMethodParameter() {
		String[] result = null;

		if (getParameterType() != null) {
			List list = ((AbstractListType)getParameterType()).getList();
			if (list != null) {
                // There is one entry per list element, and each element is cast to SimpleGroup.
                result = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    SimpleGroup param = (SimpleGroup)list.get(i);
                    result[i] = param.getDirectChildValue("type");
                }				
			}
		}
		return result;
	}

	/**
	 *  Looks up a method by name and parameter types.
	 *
	 *  @param  currentClass  the class to search
	 *  @param  mName         the method name
	 *  @param  parameter     the parameter types
	 *  @return               the method, or null
	 */
	private Method getMethod(Class currentClass, String mName, String[] parameter) {
		if (mName == null || parameter == null) {
			return null;
		}
		// The types are joined with commas inside parentheses after the name, and the result is
		// passed to the string-based getMethod.
		String param = " (";
		for (int i = 0; i < parameter.length; i++) {
			param += parameter[i];
			if (i != (parameter.length - 1)) {
				param += ",";
			}
		}
		param += ")";
		mName += param;
		return getMethod(currentClass, mName);
	}

    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
