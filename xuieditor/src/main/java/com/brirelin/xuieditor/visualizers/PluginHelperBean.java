/*
 * Swing editor for a simple-type value that holds a class name, paired with a sibling parameter
 * list found at the XPath "../param[list]". The class name is chosen through a type-ahead driver
 * whose pool is parsed from an XML definition. When the name changes, buildParameters loads the
 * class through the system class loader and lists its public constructors as semicolon-joined
 * parameter type strings. maintainParameterTypes then resizes the sibling list and sets each
 * entry's type and value behaviour. Focus changes on the text field and double clicks on either
 * list drive this recalculation, and _choosenClassName keeps repeated events for the same name
 * from redoing it. Components are created lazily, and release must remove the listeners before the
 * driver is dropped.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.typeahead.DefaultTypeAheadPoolImpl;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.typeahead.TypeAheadItem;
import com.brirelin.xuieditor.typeahead.TypeAheadPool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

/**
 * PluginHelperBean.
 */
public class PluginHelperBean extends AbstractView implements
        FocusListener, MouseListener
{
    
    /**
     * Type-ahead driver holding the class-name field and the plug-in list; getTypeAheadPanel
     * creates it lazily and release sets it back to null.
     */
    private TypeAheadDriver _typeAheadPanel = null;
    
    /** Panel holding the type-ahead driver. */
    private JPanel _expandedView = null;
    
    /** Whether the type-ahead helpers are shown. */
    private boolean _showHelpers = true;
    
    /** Whether the type-ahead helpers are initially opened. */
    private boolean _helpersOpened = true;
    
    /**
     * When false, each constructor parameter type name is shortened with TextTools.substringAfter
     * on "." before it is listed and stored as a parameter type.
     */
    private boolean _fullQualifiedParameters = false;
    
    /**
     * Guards buildExpandedView so the driver is added to the expanded panel only once.
     */
    private boolean _expandedViewBuilded = false;
    
    /**
     * Location of the type-ahead definition that createEditorComponent parses into the pool; it
     * stays empty unless a constructor supplies it.
     */
    private String _typeAheadDefLoc = "";
    
    /**
     * Language code passed to the pool builder together with the definition location.
     */
    private String _selectedLanguage = "EN";
    
    /** The size of the border */
    private static final int _borderSize = 10;
    
    /**
     * Holds one semicolon-joined type string per public constructor of the chosen class; created
     * lazily.
     */
    private JList _constructorList = null;
    
    /**
     * Receives the Constructor objects in the same order their signature strings are added to the
     * visible constructor list.
     */
    private Vector _parameterList = new Vector();
    
    /**
     * Class name last handled by buildParameters. It starts empty, so an empty field never
     * triggers a class lookup, and later focus events with the same text are ignored.
     */
    private String _choosenClassName = "";
    
    /**
     * Pool of plug-in entries; it stays null when parsing the definition fails, and the initial
     * selection in createEditorComponent is then skipped.
     */
    private TypeAheadPool _pool;
    
    public PluginHelperBean() {
        super();
    }
    
    /**
     * Sets only the definition location; the flags keep their defaults.
     */
    public PluginHelperBean(String typeAheadDef) {
        this();
        _typeAheadDefLoc = typeAheadDef;
    }
    
    /**
     * Also sets whether the driver shows its helpers, whether they start opened, and whether
     * parameter types keep fully qualified names.
     */
    public PluginHelperBean(String typeAheadDef,
            boolean showHelpers, boolean helpersOpened,
            boolean fullQualifiedParameters) {
        this(typeAheadDef);
        _showHelpers = showHelpers;
        _helpersOpened = helpersOpened;
        _fullQualifiedParameters = fullQualifiedParameters;
    }
    
    public PluginHelperBean(String typeAheadDefLoc,
            boolean showHelpers, boolean helpersOpened, Type model,
            boolean fullQualifiedParameters) {
        this(typeAheadDefLoc, showHelpers, helpersOpened,
                fullQualifiedParameters);
        setModel(model);
        
    }
    
    /**
     * Only sets the model; the definition location stays empty and the flags keep their defaults
     * (helpers shown and opened, shortened parameter names).
     */
    public PluginHelperBean(Type type) {
        setModel(type);
    }
    
    protected void defaultBuild() {
        setLayout(new BorderLayout());
        // The component is stored in _editorComponent first so that getEditorComponent returns it
        // for the add call.
        _editorComponent = createEditorComponent();
        add(getEditorComponent(), BorderLayout.CENTER);
    }
    
    /**
     * Reports a height of zero when the model's XUI style uses a plug-in, and otherwise the
     * inherited default height.
     */
    protected double getDefaultComponentHeight() {
        boolean pluginPresent = getModel().getXUIDefinition().getStyle()
                .isUsingPlugIn();
        if (pluginPresent) {
            return 0.0;
        } else {
            return super.getDefaultComponentHeight();
        }
    }
    
    /**
     * Both column widths are read from the model's XUI style rather than kept in this view.
     */
    protected float getLabelColumnWidth() {
        return getModel().getXUIDefinition().getStyle().getLabelColumnWidth();
    }
    
    protected float getComponentColumnWidth() {
        return getModel().getXUIDefinition().getStyle()
                .getComponentColumnWidth();
    }
    
    /**
     * Puts the type-ahead driver in the centre of the expanded panel on the first call; later
     * calls do nothing.
     */
    private void buildExpandedView() {
        
        if (!_expandedViewBuilded) {
            getExpandedView().setLayout(new BorderLayout());
            getExpandedView().add(getTypeAheadPanel(), BorderLayout.CENTER);
            getExpandedView().setVisible(true);
            _expandedViewBuilded = true;
        }
        
    }
    
    /**
     * Not used
     */
    public void markError() {
    }
    
    /**
     * Tearing down the view releases the listeners and components through release.
     */
    public void unProcessView() {
        release();
    }
    
    /**
     * Populates the model from the value of the editor field.
     */
    public void populateModel() {
        
        // A null model value counts as empty text, so an empty field is not treated as a change;
        // update runs only when the text really differs.
        String oldValue = ((SimpleType) getModel()).getValue();
        if (oldValue == null) {
            oldValue = "";
        }
        String newValue = getTypeAheadPanel().getText();
        if (!oldValue.equals(newValue)) {
            // value has been changed
            ((SimpleType) getModel()).update(newValue);
        }
        
    }
    
    /**
     * Populates the view from the value of the model.
     */
    public void populateView() {
        
        String oldValue = ((SimpleType) getModel()).getValue();
        getTypeAheadPanel().getTypeAheadField().setText(oldValue);
    }
    
    /**
     * Not used
     */
    public void resetError() {
    }
    
    /**
     * Not used
     */
    public void setLabelColor(Color color) {
    }
    
    /**
     * Not used
     */
    public void setRequired(boolean flag) {
    }
    
    /**
     * Not used
     */
    public void setApplicationRequired(boolean required) {
        
    }
    
    /**
     * Registers this bean for focus on the class-name field and for clicks on both lists.
     * createEditorComponent calls it only after the initial text and parameters are set.
     */
    private void initListeners() {
        getTypeAheadPanel().getTypeAheadField().addFocusListener(this);
        getTypeAheadPanel().getFunctionList().addMouseListener(this);
        getConstructorList().addMouseListener(this);
    }
    
    /**
     * Makes the sibling parameter list match a constructor signature. The default-constructor
     * label empties the list instead. A null entry, such as a double click with nothing selected,
     * or a missing list does nothing.
     */
    private void maintainParameterTypes(String selectedEntry,
            boolean deleteValues) {
        
        ListType parameterList = (ListType) TypePathExecuter.getInstance()
                .getTypeForXPath(getModel(), "../param[list]");
        if (parameterList != null && selectedEntry != null) {
            if (selectedEntry.equals("Default Constructor (no parameters)")) {
                // remove all constructor parameters from list
                parameterList.removeAll(false, false);
            } else {
                // create/remove the correct parameters types
                StringTokenizer tokens = null;
                tokens = new StringTokenizer(selectedEntry, ";");
                int cnt = 0;
                // Example: "String;int;" tokenizes to "String" and "int", so with 3 existing
                // entries one trailing entry is removed and two are reused; with 1 existing entry
                // nothing is removed and one is appended in the loop.
                int hiddenElements = parameterList.getDirectChildren().size();
                int neededElements = tokens.countTokens();
                // remove surplus parameters
                for (int i = neededElements; i < hiddenElements; i++) {
                    parameterList.removeLastChild(false);
                }
                int foundedElements = parameterList.getDirectChildren().size();
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    Type param = null;
                    // Entries at existing positions are reused so that their values are kept;
                    // positions beyond the current size are appended.
                    if (cnt < foundedElements) {
                        // reuse an existing param
                        param = (Type) parameterList.getDirectChildren().get(
                                cnt);
                    } else {
                        // add new param
                        param = parameterList.addNewChild();
                    }
                    cnt++;
                    param.setDirectChildValue("type", token);
                    
                    Type dataChild = param.getChild("value");
                    // Type names match case-insensitively, so "boolean" and "Boolean" both select
                    // the boolean behaviour. Any type not listed here, including array names,
                    // makes the value act as a string.
                    if (dataChild != null && dataChild.isSimple()) {
                        SimpleType paramChild = (SimpleType) dataChild;
                        if (token.equalsIgnoreCase("Boolean")) {
                            paramChild.actAsBoolean();
                        } else if (token.equalsIgnoreCase("Color")) {
                            paramChild.actAsColor();
                        } else if (token.equalsIgnoreCase("SimpleType")) {
                            paramChild.actAsVisualizer();
                        } else if (token.equalsIgnoreCase("Type")) {
                            paramChild.actAsVisualizer();
                        } else if (token.equalsIgnoreCase("int")) {
                            paramChild.actAsInt();
                        } else if (token.equalsIgnoreCase("Integer")) {
                            paramChild.actAsInteger();
                        } else {
                            paramChild.actAsString();
                        }
                        if (deleteValues) {
                            paramChild.setValue(null);
                        }
                        // force refresh possible caches
                        TypeVisualizerFactory.getInstance().releaseCache(
                                paramChild);
                    }
                    
                }
            }
        }
    }
    
    // remove all listeners to avoid memory leaks
    private void removeListeners() {
        // remove listeners
        getTypeAheadPanel().getTypeAheadField().removeFocusListener(this);
        getConstructorList().removeMouseListener(this);
        getTypeAheadPanel().getFunctionList().removeMouseListener(this);
    }
    
    /**
     * Not used
     */
    public void showLabel(boolean flag) {
    }
    
    /**
     * Created lazily; release drops it, so the next build gets a new panel.
     */
    private JPanel getExpandedView() {
        if (_expandedView == null) {
            _expandedView = new JPanel();
        }
        return _expandedView;
    }
    
    /**
     * Builds one help line of the form "<Root is>: <model XPath>. <help text>." from localized
     * texts and shows it in a 9-point plain font.
     */
    private JLabel getInformationLabel(Type model) {
        String rootIs = GUIComponentNLS.getInstance().getNLSText(
                "message_rootIs", "Root is");
        String infoText = GUIComponentNLS.getInstance().getNLSText(
                "message_xpathBeanHelpText",
                "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')");
        JLabel helpLbl = new JLabel(rootIs + ": "
                + model.getXPathLocation() + ". " + infoText + ".");
        helpLbl.setFont(FontTools.getFont(helpLbl.getFont().getName(),
                Font.PLAIN, 9.0F));
        return helpLbl;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        
        // Only the class-name field is handled, and temporary focus changes such as switching
        // windows are ignored.
        if (e.getSource() == getTypeAheadPanel().getTypeAheadField()) {
            // focus changed -> recalculate
            if (!e.isTemporary()) {
                // Passing true empties the parameter list, but only when the trimmed text names a
                // different class than the one last handled.
                buildParameters(true);
            }
            
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        
        // Uses the same recalculation as focusLost, so the parameters are refreshed both when the
        // user enters the field and when they leave it.
        if (e.getSource() == getTypeAheadPanel().getTypeAheadField()) {
            // focus changed -> recalculate
            if (!e.isTemporary()) {
                buildParameters(true);
            }
            
        }
    }
    
    /**
     * Creates the driver on first use around a new text field, using the helper settings from the
     * constructor. Callers such as removeListeners rely on this lazy creation.
     */
    private TypeAheadDriver getTypeAheadPanel() {
        if (_typeAheadPanel == null) {
            JTextField custInputField = new JTextField();
            // create components
            _typeAheadPanel = new TypeAheadDriver(custInputField,
                    _showHelpers, _helpersOpened);
            _typeAheadPanel.setDeleteMode(true);
            GUIComponentNLS.getInstance().getNLSText("label_help", "Help");
            String pluginsText = GUIComponentNLS.getInstance().getNLSText(
                    "label_plugin", "PlugIns");
            _typeAheadPanel.setFunctionBorderText(pluginsText);
            _typeAheadPanel.setTypeAheadLabel(new JLabel(GUIComponentNLS
                    .getInstance().getNLSText("label_selected_plugin",
                            "Selected PlugIn")
                    + ": "));
        }
        return _typeAheadPanel;
    }
    
    private void setTypeAheadPanel(TypeAheadDriver panel) {
        this._typeAheadPanel = panel;
    }
    
    /**
     * Listeners are removed first because removeListeners reaches the components through the
     * driver. Nulling the driver and the panel afterwards lets the next build create new ones.
     */
    public void release() {
        // remove all listeners to avoid memory leaks
        removeListeners();
        _typeAheadPanel.release();
        _typeAheadPanel = null;
        _expandedView = null;
    }
    
    /**
     * Builds and returns the editor component.
     * 
     * @return the created editor component
     */
    protected JComponent createEditorComponent() {
        // Order matters here: the pool is loaded before the initial selection, parameters are
        // built before listeners are attached, and index 0 is chosen last only if nothing matched
        // the current value.
        JPanel contentViewer = new JPanel(new BorderLayout());
        // load file and create initial pool
        try {
            // A parse failure is printed and leaves _pool null, so the view still builds, but
            // without plug-in entries or an initial selection.
            _pool = DefaultTypeAheadPoolImpl.buildPoolModel(_typeAheadDefLoc,
                    _selectedLanguage);
            getTypeAheadPanel().addTypeAheadPool(_pool);
        } catch (XMLParseException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (getModel().isSimple()) {
            String text = ((SimpleType) getModel()).getValue();
            // select the typeahead item matching the current value
            if (text != null && _pool != null) {
                // The index is counted over the pool's entries sorted ascending and then applied
                // to the function list. If several entries share the insertion text, the last one
                // wins because idx is overwritten.
                Iterator it = _pool.getSortedEntries(TreeSort.SORT_ASC).iterator();
                int idx = -1;
                int cnt = 0;
                while (it.hasNext()) {
                    TypeAheadItem item = (TypeAheadItem) it.next();
                    if (item.getInsertionText() != null
                            && item.getInsertionText().equals(text)) {
                        // found -> we set the index
                        idx = cnt;
                    }
                    cnt++;
                }
                if (idx != -1) {
                    getTypeAheadPanel().getFunctionList().setSelectedIndex(idx);
                }
            }
            getTypeAheadPanel().setText(text);
            // Passing false keeps the existing parameter entries and preselects the constructor
            // whose signature matches their stored types.
            buildParameters(false);
        }
        buildExpandedView();
        JScrollPane top = new JScrollPane(getExpandedView());
        
        JScrollPane bottom = new JScrollPane(getConstructorList());
        // A width of 0 leaves the width to the layout, while the constructor list's preferred
        // height is fixed at 100 pixels.
        bottom.setPreferredSize(new Dimension(0, 100));
        bottom.setBorder(BorderFactory.createTitledBorder(GUIComponentNLS
                .getInstance().getNLSText("label_constructors",
                        "Constructors")));
        contentViewer.add(top, BorderLayout.NORTH);
        contentViewer.add(bottom, BorderLayout.CENTER);
        initListeners();
        if (getTypeAheadPanel().getFunctionList().getSelectedIndex() < 0) {
            getTypeAheadPanel().getFunctionList().setSelectedIndex(0);
        }
        return contentViewer;
    }
    
    void setConstructorList(JList _constructorList) {
        this._constructorList = _constructorList;
    }
    
    /**
     * Created lazily, so listener setup and parameter building can reach it in any order.
     */
    JList getConstructorList() {
        if (_constructorList == null) {
            _constructorList = new JList();
        }
        return _constructorList;
    }
    
    /**
     * Turns JVM array type names into source-style names: "[I" becomes "int[]", and
     * "[Ljava.awt.Color;" becomes "java.awt.Color[]" by dropping the leading "[L" and the trailing
     * ";". The exact name "String;" maps to "String[]", and any other name is returned unchanged.
     */
    private String convertArrayIdentifiers(String name) {
        if (name.equals("[I")) {
            return "int[]";
        } else if (name.equals("[B")) {
            return "byte[]";
        } else if (name.equals("[C")) {
            return "char[]";
        } else if (name.equals("[D")) {
            return "double[]";
        } else if (name.equals("[F")) {
            return "float[]";
        } else if (name.equals("[I")) {
            return "int[]";
        } else if (name.equals("[J")) {
            return "long[]";
        } else if (name.equals("[S")) {
            return "short[]";
        } else if (name.equals("[Z")) {
            return "boolean[]";
        } else if (name.equals("String;")) {
            return "String[]";
        } else if (name.startsWith("[L")) {
            // any object array convert
            return name.substring(2, name.length() - 1) + "[]";
        } else {
            return name;
        }
    }
    
    /**
     * Recomputes the constructor list for the class named in the field. With delete true and a new
     * name, the sibling parameter list is emptied first. For a new name, the class is loaded, its
     * public constructors are listed, the entry matching the stored parameter types is selected,
     * and the name is recorded and written to the model.
     */
    private void buildParameters(boolean delete) {
        String clsName = getTypeAheadPanel().getText().trim();
        
        ListType parameterList = (ListType) TypePathExecuter.getInstance()
                .getTypeForXPath(getModel(), "../param[list]");
        if (delete && !clsName.equals(_choosenClassName)) {
            // remove all constructor parameters from list
            parameterList.removeAll(false, false);
        }
        // avoid blocking values -> kill current editing session before
        try {
            // A ClassCastException means that some other visualizer shows the list, so there is no
            // table cell edit to stop.
            ListVisualizer dispatcher = (ListVisualizer) TypeVisualizerFactory
                    .getInstance().getVisualizer(parameterList);
            if (dispatcher.getDataTable() != null) {
                if (dispatcher.getDataTable().getCellEditor() != null) {
                    dispatcher.getDataTable().getCellEditor()
                            .stopCellEditing();
                }
            }
        } catch (ClassCastException e) {
            // no list visualizer -> nothing to do
        }
        if (!clsName.equals(_choosenClassName)) {
            try {
                Class classObj = ClassLoader.getSystemClassLoader().loadClass(
                        clsName);
                // get constructors
                Constructor[] cons = classObj.getConstructors();
                Vector constructorList = new Vector();
                // build constructors
                for (int i = 0; i < cons.length; i++) {
                    Constructor constructorObj = cons[i];
                    if (Modifier.isPublic(constructorObj.getModifiers())) {
                        String paramsStr = "";
                        // Each parameter type is appended with a trailing ";". With fully
                        // qualified names, a constructor (String, int) gives
                        // "java.lang.String;int;", the same form createConstructorString builds,
                        // so setSelectedValue can match the two.
                        for (int j = 0; j < constructorObj.getParameterTypes().length; j++) {
                            String paramType = constructorObj.getParameterTypes()[j]
                                    .getName();
                            // test if fullqualified name should be used?
                            if (!_fullQualifiedParameters) {
                                paramType = TextTools.substringAfter(
                                        paramType, ".");
                            }
                            paramType = convertArrayIdentifiers(paramType);
                            paramsStr += paramType + ";";
                        }
                        // A constructor without parameters is listed under the fixed label that
                        // maintainParameterTypes treats as "empty the list".
                        if (paramsStr.equals("")) {
                            paramsStr = "Default Constructor (no parameters)";
                        }
                        _parameterList.add(constructorObj);
                        constructorList.add(paramsStr);
                    }
                }
                getConstructorList().setListData(constructorList);
                // maintain params and types
                String optParamStr = "Default Constructor (no parameters)";
                // Stored parameter types are turned back into a signature string to preselect that
                // constructor, and an empty list preselects the default-constructor label. If no
                // entry matches, nothing is selected, but the types are still applied with their
                // values kept.
                if (parameterList.getList().size() > 0) {
                    optParamStr = createConstructorString(parameterList
                            .getList());
                }
                getConstructorList().setSelectedValue(optParamStr, true);
                maintainParameterTypes(optParamStr, false);
                getConstructorList().repaint();
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded empties both the Constructor collection and the
                // visible list. The name is still recorded below, so it is not tried again until
                // the text changes.
                _parameterList.removeAllElements();
                getConstructorList().setListData(new Vector());
                getConstructorList().repaint();
            }
            // Recording the name before populateModel means later events with unchanged text skip
            // all of the work above.
            _choosenClassName = clsName;
            populateModel();
        }
        
    }
    
    /**
     * Joins each entry's "type" child value with a trailing ";", for example entries typed "int"
     * and "Color" give "int;Color;". An empty list gives an empty string.
     */
    private String createConstructorString(List params) {
        String paramTypeList = "";
        Iterator elements = params.iterator();
        Type paramChild = null;
        while (elements.hasNext()) {
            paramChild = (Type) elements.next();
            paramTypeList += paramChild.getDirectChildValue("type");
            paramTypeList += ";";
        }
        return paramTypeList;
    }
    
    /**
     * Only double clicks count. On the constructor list, the selected signature is applied to the
     * parameters with values kept. On the plug-in list, the parameters are rebuilt for the field's
     * current class name.
     */
    public void mouseClicked(MouseEvent e) {
        String constructorStr = "";
        if (e.getClickCount() == 2) {
            if (e.getSource() == getConstructorList()) {
                constructorStr = (String) ((JList) e.getSource())
                        .getSelectedValue();
                maintainParameterTypes(constructorStr, false);
                
            } else if (e.getSource() == getTypeAheadPanel()
                    .getFunctionList()) {
                buildParameters(true);
            }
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
    
    /**
     * Enables or disables the expanded panel, the constructor list and the driver together.
     */
    public void setEnabled(boolean flag, boolean recursive) {
        getExpandedView().setEnabled(flag);
        getConstructorList().setEnabled(flag);
        getTypeAheadPanel().setEnabled(flag);
    }
    
    public void setChoosenKeyValue(String keyCode, String message) {
        // NOTHING TO DO
    }
    
    public void setChoosenKeyContextValue(String keyCode, String message) {
        // NOTHING TO DO
    }
    
}
