package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A sorting view on any table model: a click on a column header of the attached table header
 * sorts the rows by that column, a second click on the same column reverses the order. The cells
 * are compared with the comparator set for the column class, else as Comparables of one class,
 * else by their text. Any change of the model drops the sort order.
 */
public class DefaultTableSorter extends AbstractTableModel implements TableModelListener {

    /**
     * Compares rule table cells (core Types) by the text the rule table shows for them: the
     * component xpath of a rule, the value of a simple type, else the XPath location. Numbers
     * compare by value.
     */
    public static Comparator RULE_COMAPRATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = getRuleText(o1);
            String s2 = getRuleText(o2);
            try {
                return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
            } catch (NumberFormatException e) {
                return s1.compareToIgnoreCase(s2);
            }
        }
    };

    private TableModel _model;
    private JTableHeader _tableHeader;
    private Map _columnComparators = new HashMap();

    /** view row -> model row; null while unsorted */
    private Integer[] _viewToModel;
    private int _sortColumn = -1;
    private boolean _ascending = true;

    private MouseAdapter _headerListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            int viewColumn = _tableHeader.columnAtPoint(e.getPoint());
            if (viewColumn != -1) {
                int column = _tableHeader.getTable().convertColumnIndexToModel(viewColumn);
                sortByColumn(column, column == _sortColumn ? !_ascending : true);
            }
        }
    };

    public DefaultTableSorter(TableModel model) {
        _model = model;
        _model.addTableModelListener(this);
    }

    static String getRuleText(Object o) {
        String text = null;
        if (o instanceof Type) {
            Type type = (Type) o;
            if (type.getName().equals("rule") && type.getParent("component") != null) {
                text = type.getParent("component").getDirectChildValue("xpath");
            } else if (type.isSimple()) {
                text = ((SimpleType) type).getValue();
            } else {
                text = type.getXPathLocation();
            }
        } else if (o != null) {
            text = o.toString();
        }
        return text == null ? "" : text;
    }

    public void setColumnComparator(Class type, Comparator comparator) {
        if (comparator == null) {
            _columnComparators.remove(type);
        } else {
            _columnComparators.put(type, comparator);
        }
    }

    /**
     * Attaches the header whose clicks sort this model.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        if (_tableHeader != null) {
            _tableHeader.removeMouseListener(_headerListener);
        }
        _tableHeader = tableHeader;
        if (_tableHeader != null) {
            _tableHeader.addMouseListener(_headerListener);
        }
    }

    protected Comparator getComparator(int column) {
        Comparator comparator = (Comparator) _columnComparators.get(_model.getColumnClass(column));
        if (comparator != null) {
            return comparator;
        }
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof Comparable && o2 != null && o1.getClass() == o2.getClass()) {
                    return ((Comparable) o1).compareTo(o2);
                }
                return String.valueOf(o1).compareTo(String.valueOf(o2));
            }
        };
    }

    public void sortByColumn(final int column, boolean ascending) {
        _sortColumn = column;
        _ascending = ascending;
        Integer[] rows = new Integer[_model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Integer.valueOf(i);
        }
        final Comparator comparator = getComparator(column);
        final int direction = ascending ? 1 : -1;
        // nulls sort first
        Arrays.sort(rows, new Comparator() {
            public int compare(Object r1, Object r2) {
                Object o1 = _model.getValueAt(((Integer) r1).intValue(), column);
                Object o2 = _model.getValueAt(((Integer) r2).intValue(), column);
                if (o1 == null || o2 == null) {
                    return direction * ((o1 == null ? 0 : 1) - (o2 == null ? 0 : 1));
                }
                return direction * comparator.compare(o1, o2);
            }
        });
        _viewToModel = rows;
        fireTableDataChanged();
    }

    /**
     * The model row shown in the given view row.
     */
    public int modelIndex(int viewRow) {
        if (_viewToModel == null || viewRow >= _viewToModel.length) {
            return viewRow;
        }
        return _viewToModel[viewRow].intValue();
    }

    public void tableChanged(TableModelEvent e) {
        // rows may have come or gone: show the model order again
        _viewToModel = null;
        _sortColumn = -1;
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }

    public int getRowCount() {
        return _model.getRowCount();
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    public String getColumnName(int column) {
        return _model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return _model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return _model.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        _model.setValueAt(value, modelIndex(row), column);
    }
}
