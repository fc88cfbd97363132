/*
 * Builds the property panel: a PropertyEditorTable inside a scroll pane, with the table model
 * swapped to match the class of the bean being edited. The constructor fills a map from each
 * editable bean class to its own table model instance. It also registers default renderers and
 * editors keyed by value class. PropertyEditorTable picks these by the class of the cell value in
 * Object columns, so a property whose value is a JSlider, JSpinner or Integer gets the matching
 * editor. setBean then installs the model for the bean's class, and refreshTableModel asks the
 * current model to report its data changed.
 */
package com.brirelin.xuieditor.formbuilder.propertyeditor;

import com.brirelin.xuieditor.formbuilder.propertymodels.ButtonCellPropsTableModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.CaptionCellPropsTableModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.CellPropsTablemodel;
import com.brirelin.xuieditor.formbuilder.propertymodels.ColspecPropsTableModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.ImageCellPropsTableModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.LabelCellPropsTabelModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.PropertyInfoTableModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.RowspecPropsTablemodel;
import com.brirelin.xuieditor.formbuilder.propertymodels.VerticalSepCellPropsTableModel;
import com.brirelin.xuieditor.formbuilder.propertymodels.XpathCellPropsTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Panel to edit the properties for a selected component in the formlayout.
 * 
 */
public class PropertiesEditor extends JPanel {
    /**
     * Shared renderer and editor for cells whose value is a JComponent. JTable's default lookup
     * walks up the superclass chain, so any component subclass without its own entry ends up with
     * these.
     */
    private JComponentCellRenderer _DefaultCellComponentRenderer;
    private JComponentCellEditor   _DefaultCellComponentEditor;

    private Component              _simplePropEditor;
    private Component              _selectionPropEditor;

    private JScrollPane            _tableScroller;
    private JTable                 _propertyEditorTable;
    /**
     * Maps a bean's exact runtime class to one model instance, reused for every bean of that
     * class; the values are PropertyInfoTableModel subclasses.
     */
    private Map                    _beanClassToTablemodelMap;
    /**
     * Passed to the label and caption table models as a constructor argument, so it must be
     * assigned before mapBeanClassToTablemodel runs.
     */
    private boolean                _isRunningAsPdfEditor;

    public PropertiesEditor(boolean isRunningAsPdfEditor) {
        _isRunningAsPdfEditor = isRunningAsPdfEditor;
        _simplePropEditor = new JTextField();
        _selectionPropEditor = new JComboBox();
        // PropertyEditorTable chooses the renderer and editor for each cell from the value's
        // class, which the registrations in setupCellRenderers rely on.
        _propertyEditorTable = new PropertyEditorTable();
        _propertyEditorTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _tableScroller = new JScrollPane(_propertyEditorTable);
        // Starts with an empty base model because setBean and refreshTableModel cast the current
        // model to PropertyInfoTableModel; JTable's plain default model would fail that cast.
        _propertyEditorTable.setModel(new PropertyInfoTableModel());
        _propertyEditorTable.setRowMargin(0);
        // Adds 5 pixels of padding, so the standard 16-pixel JTable row becomes 21, giving
        // embedded component editors more room.
        _propertyEditorTable.setRowHeight(_propertyEditorTable.getRowHeight() + 5);
        setBorder(BorderFactory.createEtchedBorder());
        // Must come after the assignment of _isRunningAsPdfEditor, which the label and caption
        // models read when they are built here.
        mapBeanClassToTablemodel();
        setupCellRenderers();

        _tableScroller.setBorder(BorderFactory.createEmptyBorder());
        //setup the table
        _propertyEditorTable.setBorder(BorderFactory.createEmptyBorder());
        // Keeps columns in model order so column indexes seen by the renderers match the model.
        _propertyEditorTable.getTableHeader().setReorderingAllowed(false);
        _propertyEditorTable.getTableHeader().setEnabled(true);
        setLayout(new BorderLayout());
        add(_tableScroller, BorderLayout.CENTER);
    }

    /**
     * Class objects resolved by name on first use and cached in statics shared by all instances;
     * later uses of the same null-check pattern return the cached value without loading again.
     */
    static Class      cellClass                   = null;
    static Class      xpathCellClass              = null;
    static Class      labelCellClass              = null;
    static Class      buttonCellClass             = null;
    static Class      imageCellClass              = null;
    static Class      headerCellClass             = null;
    static Class      sepModernCellClass          = null;
    static Class      sepClassicCellClass         = null;
    static Class      verticalSepCellClass        = null;
    static Class      columnHeaderPropertyClass   = null;
    static Class      rowHeaderPropertyClass      = null;
    static Class      jComponentClass             = null;
    static Class      jComboBoxClass              = null;
    static Class      jSliderClass                = null;
    static Class      jaxSliderClass              = null;
    static Class      colRowEditorClass           = null;
    static Class      jSpinnerClass               = null;
    static Class      fileselectorPropertyEditorClass   = null;
    static Class      formulaPropertyEditorClass  = null;
    static Class      xpathPropertyEditorClass    = null;
    static Class      integerClass                = null;
    static Class      longClass                   = null;
    static Class      doubleClass                 = null;
    static Class      stringClass                 = null;
    static Class      colorPropertyEditorClass    = null; 

    /**
     * Each put creates a new model, so every bean class here has its own instance. Lookup in
     * setBean is by exact class, so a subclass of a listed class has no entry of its own.
     */
    private void mapBeanClassToTablemodel() {
        _beanClassToTablemodelMap = new HashMap();
        _beanClassToTablemodelMap.put(cellClass==null?cellClass = loadClass("com.brirelin.xuieditor.formbuilder.Cell"):cellClass, new CellPropsTablemodel());
        _beanClassToTablemodelMap.put(xpathCellClass==null?xpathCellClass = loadClass("com.brirelin.xuieditor.formbuilder.XpathCell"):xpathCellClass, new XpathCellPropsTableModel());
        _beanClassToTablemodelMap.put(labelCellClass==null?labelCellClass = loadClass("com.brirelin.xuieditor.formbuilder.LabelCell"):labelCellClass, new LabelCellPropsTabelModel(_isRunningAsPdfEditor));
        _beanClassToTablemodelMap.put(buttonCellClass==null?buttonCellClass = loadClass("com.brirelin.xuieditor.formbuilder.ButtonCell"):buttonCellClass, new ButtonCellPropsTableModel());
        _beanClassToTablemodelMap.put(imageCellClass==null?imageCellClass = loadClass("com.brirelin.xuieditor.formbuilder.ImageCell"):imageCellClass, new ImageCellPropsTableModel());
        // HeaderCell, SepModernCell and SepClassicCell share one model type but get separate
        // instances, so setBean swaps models when the selection moves between these cell types.
        _beanClassToTablemodelMap.put(headerCellClass==null?headerCellClass = loadClass("com.brirelin.xuieditor.formbuilder.HeaderCell"):headerCellClass, new CaptionCellPropsTableModel(_isRunningAsPdfEditor));
        _beanClassToTablemodelMap.put(sepModernCellClass==null?sepModernCellClass = loadClass("com.brirelin.xuieditor.formbuilder.SepModernCell"):sepModernCellClass, new CaptionCellPropsTableModel(_isRunningAsPdfEditor));
        _beanClassToTablemodelMap.put(sepClassicCellClass==null?sepClassicCellClass = loadClass("com.brirelin.xuieditor.formbuilder.SepClassicCell"):sepClassicCellClass, new CaptionCellPropsTableModel(_isRunningAsPdfEditor));
        _beanClassToTablemodelMap.put(verticalSepCellClass==null?verticalSepCellClass = loadClass("com.brirelin.xuieditor.formbuilder.VerticalSepCell"):verticalSepCellClass, new VerticalSepCellPropsTableModel());
        _beanClassToTablemodelMap.put(columnHeaderPropertyClass==null?columnHeaderPropertyClass = loadClass("com.brirelin.xuieditor.formbuilder.ColumnHeaderProperty"):columnHeaderPropertyClass, new ColspecPropsTableModel());
        _beanClassToTablemodelMap.put(rowHeaderPropertyClass==null?rowHeaderPropertyClass = loadClass("com.brirelin.xuieditor.formbuilder.RowHeaderProperty"):rowHeaderPropertyClass, new RowspecPropsTablemodel());
    }

    /**
     * Registers editors and renderers by value class. JTable tries the class, then its
     * superclasses, so the JComponent pair registered first is the fallback, for example for
     * JComboBox values, which get only an editor here.
     */
    private void setupCellRenderers() {
        _DefaultCellComponentRenderer = new JComponentCellRenderer();
        _DefaultCellComponentEditor = new JComponentCellEditor();
        _propertyEditorTable.setDefaultRenderer(jComponentClass==null?jComponentClass = loadClass("javax.swing.JComponent"):jComponentClass, _DefaultCellComponentRenderer);
        _propertyEditorTable.setDefaultEditor(jComponentClass==null?jComponentClass = loadClass("javax.swing.JComponent"):jComponentClass, _DefaultCellComponentEditor);
        _propertyEditorTable.setDefaultEditor(jComboBoxClass==null?jComboBoxClass = loadClass("javax.swing.JComboBox"):jComboBoxClass, new ComboboxCellEditor());
        _propertyEditorTable.setDefaultEditor(jSliderClass==null?jSliderClass = loadClass("javax.swing.JSlider"):jSliderClass, new SliderCellEditor());
        _propertyEditorTable.setDefaultEditor(jaxSliderClass==null?jaxSliderClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.JaxSlider"):jaxSliderClass, new JaxSliderCellEditor());
        _propertyEditorTable.setDefaultRenderer(jaxSliderClass==null?jaxSliderClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.JaxSlider"):jaxSliderClass, new JaxSliderCellRenderer());
        _propertyEditorTable.setDefaultEditor(colRowEditorClass==null?colRowEditorClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.ColRowEditor"):colRowEditorClass, new ColRowCellEditor());
        _propertyEditorTable.setDefaultRenderer(colRowEditorClass==null?colRowEditorClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.ColRowEditor"):colRowEditorClass, new ColRowCellRenderer());
        // JSpinner gets an editor only, so its cells are drawn by the JComponent renderer.
        _propertyEditorTable.setDefaultEditor(jSpinnerClass==null?jSpinnerClass = loadClass("javax.swing.JSpinner"):jSpinnerClass, new SpinnerCellEditor());
        _propertyEditorTable.setDefaultEditor(fileselectorPropertyEditorClass==null?fileselectorPropertyEditorClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.FileselectorPropertyEditor"):fileselectorPropertyEditorClass, new PathSelectorCellEditor());
        _propertyEditorTable.setDefaultEditor(formulaPropertyEditorClass==null?formulaPropertyEditorClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.FormulaPropertyEditor"):formulaPropertyEditorClass, new FormulaEditorCellEditor());
        _propertyEditorTable.setDefaultEditor(xpathPropertyEditorClass==null?xpathPropertyEditorClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.XpathPropertyEditor"):xpathPropertyEditorClass, new XpathEditorCellEditor());
        _propertyEditorTable.setDefaultRenderer(jSliderClass==null?jSliderClass = loadClass("javax.swing.JSlider"):jSliderClass, new SliderCellRenderer());
        // Integer and Long share LongRenderer. Each numeric type and String gets its own
        // BasicPropertyCellEditor with a fresh text field, so these editors never share one
        // component.
        _propertyEditorTable.setDefaultRenderer(integerClass==null?integerClass = loadClass("java.lang.Integer"):integerClass, new LongRenderer());
        _propertyEditorTable.setDefaultEditor(integerClass==null?integerClass = loadClass("java.lang.Integer"):integerClass, new BasicPropertyCellEditor(new JTextField()));
        _propertyEditorTable.setDefaultRenderer(longClass==null?longClass = loadClass("java.lang.Long"):longClass, new LongRenderer());
        _propertyEditorTable.setDefaultEditor(longClass==null?longClass = loadClass("java.lang.Long"):longClass, new BasicPropertyCellEditor(new JTextField()));
        _propertyEditorTable.setDefaultRenderer(doubleClass==null?doubleClass = loadClass("java.lang.Double"):doubleClass, new DoubleRenderer());
        _propertyEditorTable.setDefaultEditor(doubleClass==null?doubleClass = loadClass("java.lang.Double"):doubleClass, new BasicPropertyCellEditor(new JTextField()));
        _propertyEditorTable.setDefaultRenderer(stringClass==null?stringClass = loadClass("java.lang.String"):stringClass, new BaseCellRenderer());
        _propertyEditorTable.setDefaultEditor(stringClass==null?stringClass = loadClass("java.lang.String"):stringClass, new BasicPropertyCellEditor(new JTextField()));
        _propertyEditorTable.setDefaultEditor(colorPropertyEditorClass==null?colorPropertyEditorClass = loadClass("com.brirelin.xuieditor.formbuilder.widgets.ColorPropertyEditor"):colorPropertyEditorClass, new ColorPropertyCellEditor());
    }

    /**
     * Tells the current model that all its rows changed, so the table rereads and repaints every
     * value from the bound bean.
     */
    public void refreshTableModel() {
        if (_propertyEditorTable.getModel() != null) {
            ((PropertyInfoTableModel) _propertyEditorTable.getModel()).fireTableDataChanged();
   
        }

    }

    /**
     * Invocation hook. Sets the new bean the property editor is showing/editing.
     * The editor looks up the table model registered for the bean's class and
     * sets this tablemodel on the _propertyEditorTable.
     * 
     * @param bean The bean which properties must be shown/edited
     */
    public void setBean(Object bean) {
        if (bean != null) {
            // Exact-class lookup; the returned instance is the one shared by every bean of that
            // class.
            PropertyInfoTableModel model = (PropertyInfoTableModel) _beanClassToTablemodelMap.get(bean.getClass());
            PropertyInfoTableModel currentModel = (PropertyInfoTableModel) _propertyEditorTable.getModel();
            // Models are swapped only when the model for this class differs from the one shown,
            // because JTable.setModel rebuilds the columns. Otherwise the current model is just
            // re-bound to the new bean. The bean is set before setModel so the table reads columns
            // and rows from a model that already holds it.
            if (model != currentModel) {
                model.setBean(bean);
                _propertyEditorTable.setModel(model);
            } else {
                currentModel.setBean(bean);
            }
        } else {
            // A null bean installs a fresh empty model, which clears the table.
            _propertyEditorTable.setModel(new PropertyInfoTableModel());
        }
    }
    
    /**
     * Also enables or disables the table so editing follows the panel state. The null check covers
     * calls made before the constructor has created the table.
     */
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        if(_propertyEditorTable!=null)
            _propertyEditorTable.setEnabled(enabled);
    }
    
    /**
     * Resolves a class by name and turns the checked ClassNotFoundException into
     * NoClassDefFoundError. Being an Error, it propagates unchecked out of the constructor and no
     * panel is built.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
