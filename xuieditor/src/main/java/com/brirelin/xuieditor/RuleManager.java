/*
 * Lists every rule element of a document in a sortable three-column table showing the rule, its
 * priority and its event type. Pressing on a row opens that rule in the document's XUI editor.
 * Rows are filled once from an XPath query during construction, then kept current by DOM change
 * events that add or remove rule nodes. Each cell holds a Type, not text: the nested renderer
 * turns it into a string and the nested editor into an editor component. release detaches the
 * listeners this panel registered and drops the document.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.tools.DefaultTableSorter;
import com.brirelin.swing.ui.visualizers.JavaSwingFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class RuleManager extends JPanel implements MouseListener, DOMChangeListener, ListSelectionListener {
    private Document _dom;
    private JTable _localRuleTable;
    /**
     * Model rows follow insertion order. The table shows them through a sorter, so view rows can
     * differ from model rows.
     */
    private DefaultTableModel _tableModel;
    public static String COLUMN_XPATH = "XPath";
    public static String COLUMN_PRIORITY = "Priority";
    public static String COLUMN_TYPE = "Type";
    
    public RuleManager(Document dom){
        // The document must be non-null, because initialize registers with it and queries it.
        _dom = dom;

        initialize();
    }

    public void release(){
        if (_dom != null){
            _dom.removeDOMChangeListener(this);
        }
        if (_localRuleTable != null){
            _localRuleTable.removeMouseListener(this);
        }
        _dom = null;
    }

    private void initialize(){
        this.setLayout(new BorderLayout());

        _dom.addDOMChangeListener(this);

        // "//rule" selects every rule element anywhere below the root. Each result becomes one
        // row, in the order returned.
        List dataList = TypePathExecuter.getInstance().processXPath(_dom.getRootType(), "//rule");

        String columnNames [] = {COLUMN_XPATH, COLUMN_PRIORITY, COLUMN_TYPE};

        _tableModel = new DefaultTableModel(columnNames, 0);

        for (int i = 0; i< dataList.size(); i++){
            addRule((Type)dataList.get(i));
        }
                                        
        // The table views the model through this sorter, which compares cells of every class with
        // the rule comparator. The sorter gets the table header once the table exists.
        DefaultTableSorter defaultSorter = new DefaultTableSorter(_tableModel);
        defaultSorter.setColumnComparator(Object.class, DefaultTableSorter.RULE_COMAPRATOR);
        
        _localRuleTable = new JTable(defaultSorter);
        TableColumnModel columnModel = _localRuleTable.getColumnModel();

        _localRuleTable.setColumnSelectionAllowed(false);
        // Every cell is declared as Object and holds a Type, so these defaults apply to all three
        // columns.
        _localRuleTable.setDefaultEditor(java.lang.Object.class, new RuleCellEditor());
        
        _localRuleTable.setDefaultRenderer(java.lang.Object.class,new RuleTypeCellRenderer());
        _localRuleTable.addMouseListener(this);
        
        _localRuleTable.getSelectionModel().addListSelectionListener(this);
        _localRuleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _localRuleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        defaultSorter.setTableHeader(_localRuleTable.getTableHeader()); 
        // Preferred widths in pixels. With auto resize off they are kept, and the table scrolls
        // sideways instead.
        _localRuleTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        _localRuleTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        _localRuleTable.getColumnModel().getColumn(2).setPreferredWidth(100);

        this.add(new JScrollPane(_localRuleTable), BorderLayout.CENTER);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
        // Works from the current selection, so it returns at once when no row is selected.
        int selectedRow = this._localRuleTable.getSelectedRow();
        // nothing selected
        if (selectedRow < 0){
            return;
        }
        // JTable's getValueAt takes view indices. convertColumnIndexToView finds where model
        // column 0 is shown, so the rule Type is read even after columns are moved or rows sorted.
        Object selectedValue = this._localRuleTable.getValueAt(selectedRow, _localRuleTable.convertColumnIndexToView(0));
        JavaSwingFactory factory = (JavaSwingFactory)TypeVisualizerFactory.getInstance();
        // The casts require the factory to be a JavaSwingFactory and the editor registered for
        // this document to be an XUIEditorPanel.
        XUIEditorPanel editor = (XUIEditorPanel)factory.getEditor(_dom);
        Type type = (Type)selectedValue;
        TypeController.updateXUICompUserObject(type);
        editor.visualizeType(type);
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Only events whose source is a Type named "rule" change the table. Added rules go at the end,
     * not at their document position, and removed rules drop the row holding that same object.
     */
    public void domChanged(DOMChangeEvent evt) {
        Object source = evt.getSource();
        
        if (source instanceof Type) {
            Type root = (Type)source;
            
            if (root.getName().equals("rule")) {
                if (evt.getType().equals("DOM_ADD_NODE")){
                    addRule(root);
                }else if (evt.getType().equals("DOM_REMOVE_NODE")){
                    removeRule(root);
                }
            }
        }
    }

    /**
     * Every cell is a Type: the rule itself, its priority child and the type child of its direct
     * event child.
     */
    public Object[] createRuleArray(Type rule){
        Object row[] = new Object[3];
        row [0] = rule;
        row[1] = rule.getChild("priority");
        row[2] = rule.getDirectChild("event").getChild("type");

        return row; 
    }
    
    public void addRule(Type rule){      
        _tableModel.addRow(createRuleArray(rule));
    }

    /**
     * position is a model row index.
     */
    public void addRule(int position, Type rule){
        _tableModel.insertRow(position, createRuleArray(rule));
    }

    public void removeRule(Type rule){
       // getRowForRule returns -1 for a rule that is not listed, and removeRow rejects that with
       // an exception, so the rule must already be in the table.
       _tableModel.removeRow(getRowForRule(rule));
    }
    
    /**
     * Compares by object identity on model column 0 and returns a model index, not a view index.
     */
    public int getRowForRule(Type rule){
        for (int i = 0; i< _tableModel.getRowCount(); i++){
            if (_tableModel.getValueAt(i, 0) == rule){
                return i; 
            }
        }
        return -1;    
    }

    public void valueChanged(ListSelectionEvent e) {

    }
    
    class RuleCellEditor extends DefaultTypeCellEditor{
           
           /**
            * A complex type, such as the rule in the first column, gets a read-only field. It
            * shows the enclosing component's xpath value, or the type's own XPath location when
            * there is no component ancestor. A simple type gets the inherited editor component,
            * disabled when its XUI style is not editable or is read-only.
            */
           public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
               SimpleType simple = null;  
               if (value instanceof Type){
                   _editorType = (Type)value;
                   if (!_editorType.isSimple()){
                       Type parent = _editorType.getParent("component");
                       String xpathValue = "";
                       if (parent != null){
                         xpathValue = _editorType.getParent("component").getDirectChildValue("xpath");
                       }else{
                         xpathValue = _editorType.getXPathLocation();  
                       }
                       JTextField textfield = new JTextField(xpathValue);
                       textfield.setEditable(false);
                       return textfield;
                   }else{
                       simple = (SimpleType)value;
                   }
               } 
               // When value is not a Type, simple stays null and _editorType keeps whatever an
               // earlier call left in it.
               _editorComponent = (getEditorComponent(simple));
               if (_editorType != null && 
                   (!_editorType.getXUIDefinition().getStyle().isEditable() || _editorType.getXUIDefinition().getStyle().isReadOnly())){
                   _editorComponent.setEnabled(false);    
               }
               return _editorComponent;
           }
       }
       
    static class RuleTypeCellRenderer extends DefaultTableCellRenderer
    {
        
        /**
         * Follows the editor's text. A rule inside a component shows the component's xpath, a
         * simple type shows its value and any other Type shows its XPath location. Values of other
         * classes keep the text the superclass set.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (value == null)
                return null;
            
            if ( value instanceof Type )
            {
                Type type = (Type)value;

                if (type.getName().equals("rule") && type.getParent("component") != null){
                    setValue(type.getParent("component").getDirectChildValue("xpath"));    
                }else 
                    if ( type.isSimple())
                    {
                        SimpleType st = (SimpleType) type;
                        setValue(st.getValue() );
                    }else{
                        setValue(type.getXPathLocation());    
                }
            }
            
            return this;
        }

    }
}
