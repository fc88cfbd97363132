/*
 * Presents the items of a ListType as a Swing table whose orientation can be flipped. In normal
 * orientation each list item is a row and each ColumnInfo of the TableInfo is a column. When
 * flipped, the ColumnInfos become rows and the list items become columns. In both orientations an
 * extra column 0 holds row headers or column names. Cell values come from the ColumnInfo formula
 * expressions, either evaluated or cached. DOM change and property change events keep the row
 * headers and formulas in step with the list, then fire table events. release detaches the
 * listeners and clears the shared state.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class FlipOrientationTableModel extends AbstractTableModel
		implements DOMChangeListener, PropertyChangeListener {

	/**
	 * Lazily computed by isComplexList and reset to null by release, so that null means not yet
	 * computed.
	 */
	private Boolean _isComplexList;

	/**
	 * The same list object as the TableInfo line infos, not a copy, so changes made through the
	 * TableInfo show up here.
	 */
	private List _columns;

	/**
	 * Holds one header per list item, in list order, and is rebuilt by fillRowHeaders.
	 */
	private Vector _rowHeaders;

	private RowHeaderLabellingStrategy _strategy = null;

	private boolean _isFlipped = false;

	private boolean _showRowHeaders = false;

	private ListType _listType = null;

	private TableInfo _tableInfo = null;

	public FlipOrientationTableModel(AbstractListType source) {
		this((ListType) source);
	}

	public FlipOrientationTableModel(ListType listtype) {
		super();
		_listType = listtype;
		// Only property changes are registered here; DOM changes reach domChanged through whatever
		// registers this model as a DOMChangeListener.
		_listType.getDOM().getController().addPropertyChangeListener(this);
		_tableInfo = listtype.getXUIDefinition().getStyle().getTableInfo();
		
		// Runs before the orientation flags below are read, because it may create _tableInfo when
		// the style supplies none.
		initializeRowHeaderStrategy();
		// is the flipping on or off...
		_isFlipped = (_tableInfo.getLineDirection() == TableInfo.ASCOLUMN);
		_showRowHeaders = _tableInfo.showSequenceNumbering();
	}
	
	private void addRow(Type listItem) {
		// When flipped, a new list item adds a column, so the structure must change rather than
		// just the data.
		if (isFlipped()) {
			fireTableStructureChanged();
		} else {
			// lets reflect the changes
			// we don't have to add columns because we get it initialy from the
			// lineinfos
			_rowHeaders.add(getStrategy().getRowHeader(listItem));
			fireTableDataChanged();
		}
	}

	private void createDefaultLineInfos(TableInfo inform) {
		// Only called while the TableInfo has no line infos, so the simple branch adds its single
		// column without clearing first.
		if (_listType.getEditingType().isSimple()) {
			ColumnInfo columnInfo = new ColumnInfo(
					_listType.getEditingType(), 0, _listType.getEditingType()
							.getXUIDefinition().getStyle().getLabelText());
			columnInfo.setUsingDefaultRendering(true);
			inform.addLineInfo(columnInfo);
		} else {
			CompositeType composite = (CompositeType) _listType
					.getEditingType();
			Iterator i = composite.getComposites().iterator();
			
			// generate the lineInfos
			int count = 0;

			// Column indexes follow count, so skipped children leave no gaps: for children simple,
			// complex, simple the two columns get indexes 0 and 1.
			inform.releaseLineInfos();
			while (i.hasNext()) {
				Type decendant = (Type) i.next();
				if (decendant.isSimple() || decendant instanceof SimpleTypeList || decendant instanceof SimpleGroup ) {
					ColumnInfo columnInfo = new ColumnInfo(decendant, count,
							decendant.getXUIDefinition().getStyle()
									.getLabelText());
					columnInfo.setUsingDefaultRendering(true);
					inform.addLineInfo(columnInfo);
					count++;
				}
			}

			// we could not find a field to display
			if (inform.size() == 0) {
				ColumnInfo columnInfo = new ColumnInfo(composite, 0, "no name");
				inform.addLineInfo(columnInfo);
			}
		}
	}

	private TableInfo createTableInfo() {
		// add list style to the document...
		List result = TypePathExecuter.getInstance().processXPath(
						DOMBuilder.getInstance().getXUISchemaDOM().getRootType(), "./component/style/list", true);

		// Takes the first XPath match, so this relies on the XUI schema containing at least one
		// list style node.
		Type list = (Type) result.get(0);

		int lineDirection = 1;
		boolean generateColumns = true;

		// generate Table Info for our list
		TableInfo inform = new TableInfo(list, _listType, lineDirection,
				generateColumns);
		// Marks the generated TableInfo as not coming from the XUI definition.
		inform.setIsXUIControlled(false);

		return inform;
	}

	public void domChanged(DOMChangeEvent evt) {
		
		Type source = (Type) evt.getSource();
		
		AbstractCompositeType directParent = null;
		
		// Events are handled only for root nodes or direct children of a list; changes deeper in
		// an item are ignored here.
		if(source.getParent() != null && !source.getParent().isList()){
			return;
		}

		if (isComplexList())
			directParent = getComplexGroupParent(source);
		else
			directParent = getSimpleGroupParent(source);

		if (isComplexList()) {
			// Only events on items of this very list are applied incrementally. Changes in other
			// complex lists just trigger a redraw, unless default rendering or dialog edit mode is
			// on.
			if (getDirectComplexGroupParent(source) == _listType) {
				performEvent(evt, directParent);
			} else {
				boolean isDialog = false;

				if (_listType.getXUIDefinition().getStyle().getTableInfo() != null)
					isDialog = _listType.getXUIDefinition().getStyle()
							.getTableInfo().isDialogEditMode();
				
				if (!getTableInfo().isUsingDefaultRendering() && !isDialog)
					fireTableDataChanged();
			}
		} else { 
			performEvent(evt, directParent);
		}
	}

	private Object evaluate(int index, int columnIndex, boolean forceCached) {

		ColumnInfo colInfo = _tableInfo.getLineInfo(index);
		Object value = null;

		// Cached values avoid re-running the formula. Either way a null result becomes an empty
		// string, so renderers never get null.
		if (forceCached) {
			value = colInfo.getCachedValue(columnIndex);
		} else {
			value = colInfo.evalFormulaObject(columnIndex);
		}
		
		if (value == null)
			value = "";

		return value;
	}

	/**
	 * Must run after _strategy is set, since each header is produced by the strategy.
	 */
	protected void fillRowHeaders() {
		_rowHeaders = new Vector();

		for (int i = 0; i < _listType.getList().size(); i++) {
			_rowHeaders
					.add(_strategy.getRowHeader((Type)_listType.getList().get(i)));
		}

	}

	public Class getColumnClass(int columnIndex) {
		if (isComplexList()) {

			// Key lists report SimpleType so that a SimpleType renderer or editor can be chosen
			// even for complex rows.
			if (getListType().isKey())
				return SimpleType.class;
			else
				return super.getColumnClass(columnIndex);

		} else
			return SimpleType.class;

	}

	public int getColumnCount() {
		int columnCount = 0;

		if (_isFlipped)
			columnCount = _listType.getList().size();
		else
			columnCount = _columns.size();

		// Adds one column for the header or name column 0. For example, 3 line infos unflipped
		// give 4 columns, and 5 list items flipped give 6.
		columnCount++;
		return columnCount;
	}

	public String getColumnName(int columnIndex) {
		if (_isFlipped) {
			if (columnIndex == 0) {
				return new String("");
			} else if (_showRowHeaders) {
				// Flipped data columns are numbered by their view index, so column 1 is titled
				// "1".
				return String.valueOf(columnIndex);
			} else {
				return new String(" ");
			}

		} else {
			if (columnIndex == 0) {
				return new String("");
			} else {
				ColumnInfo info = (ColumnInfo) _columns.get(columnIndex - 1);
				return info.getName();
			}
		}
	}

	/**
	 * Indexes the ColumnInfos directly, which matches the rows only in flipped orientation.
	 */
	public String getRowName(int row) {
		ColumnInfo info = (ColumnInfo) _columns.get(row);
		return info.getName();
	}

	/**
	 * Walks up the parents and returns the ancestor (or the type itself) whose parent is a
	 * ComplexGroupList, which is the list item containing the type. Returns null at the root.
	 */
	private ComplexGroup getComplexGroupParent(Type type) {
		if (type.getParent() != null
				&& type.getParent() instanceof ComplexGroupList) {
			return (ComplexGroup) type;
		} else if (type.getParent() != null) {
			return getComplexGroupParent(type.getParent());
		}
		return null;
	}

	/**
	 * Checks only the immediate parent and does not walk further up.
	 */
	private ComplexGroupList getDirectComplexGroupParent(Type type) {
		if (type.getParent() != null
				&& type.getParent() instanceof ComplexGroupList) {
			return (ComplexGroupList) type.getParent();
		} else
			return null;
	}

	public String getExcelTableData() {
		StringBuffer excel = new StringBuffer();
		String text = null;

		int rows = getRowCount();
		int columns = getColumnCount();

		// Each cell, including the last in a row, is followed by a tab, and each row ends with a
		// newline.
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				text = (String) getValueAt(r, c);
				if (text == null) {
					text = "";
				}
				excel.append(text).append("\t");
			}
			excel.append("\n");
		}

		return excel.toString();
	}

	public int getIndexFor(Type type) {
		int index = -1;

		for (int i = 0; i < _listType.getList().size(); i++) {
			CompositeType listItem = (CompositeType) _listType.getList().get(i);
			// Matching is by identity, not equals, and the result is -1 when the type is not in
			// the list.
			if (listItem == type) {
				index = i;
				break;
			}
		}

		return index;

	}

	public ListType getListType() {
		return _listType;
	}

	public int getRowCount() {
		if (_isFlipped)
			return _columns.size();
		else
			return _listType.getList().size();
	}

	private SimpleGroup getSimpleGroupParent(Type type) {
		if (type.getParent() != null
				&& type.getParent() instanceof SimpleGroupList) {
			return (SimpleGroup) type;
		} else if (type.getParent() != null) {
			return getSimpleGroupParent(type.getParent());
		}
		return null;
	}

	public SimpleType getSimpleTypeAt(int row, int column) {
		SimpleType result = null;

		FormulaExpression expression = null;

		// Complex lists never yield a SimpleType here, which makes their cells non-editable
		// through isCellEditable. The column argument is a data index without the header column.
		if (!isComplexList()) {

			// The ColumnInfo selects the line and the formula within it selects the list item, so
			// the two indexes swap with orientation.
			if (this.isFlipped())
				expression = (FormulaExpression) _tableInfo.getLineInfo(row)
						.getFormulaExpressions().get(column);
			else
				expression = (FormulaExpression) _tableInfo.getLineInfo(column)
						.getFormulaExpressions().get(row);

			// A formula string is evaluated and used only when it yields a SimpleType. A
			// FormulaException leaves the result null. Without a formula string, the expression
			// source is used directly if it is a SimpleType.
			if (expression != null && expression.getExpression() != null) {
				try {
					Object o = expression.evaluateObject();
					if (o != null && o instanceof SimpleType) {
						result = (SimpleType) o;
					}
				} catch (FormulaException f) {
				}
			} else if (expression != null && expression.getSource() != null
					&& expression.getSource() instanceof SimpleType) {
				result = (SimpleType) expression.getSource();
			}
		}
		return result;
	}

	private boolean isContextNavigationField(int row, int column) {
		ColumnInfo info = null;
		if (isFlipped())
			info = _tableInfo.getLineInfo(row);
		else
			info = _tableInfo.getLineInfo(column);

		return info.allowContextNavigation();
	}

	public RowHeaderLabellingStrategy getStrategy() {
		return _strategy;
	}

	public TableInfo getTableInfo() {
		return _tableInfo;
	}

	public Object getValueAt(int row, int column) {
		Object resultValue = null;
		if (_isFlipped) {
			if (column == 0) {
				ColumnInfo info = (ColumnInfo) _columns.get(row);
				resultValue = info.getName();
			} else {
				resultValue = evaluate(row, column - 1, false);
			}
		} else {
			if (column == 0) {
				if (_showRowHeaders) {
					// When headers lag behind the list, the row index is shown instead; row 7 with
					// 5 headers shows "7".
					if (row >= _rowHeaders.size())
						resultValue = String.valueOf(row);
					else
						resultValue = (String) _rowHeaders.get(row);
				} else {
					resultValue = new String(" ");
				}
			} else {
				// The unflipped view swaps the arguments: the data column picks the ColumnInfo and
				// the row picks the formula.
				resultValue = evaluate(column - 1, row, false);
			}
		}
		return resultValue;
	}
	
	public List getRowFormulas(int row){
    	// Returns a clone of the row's formula list rather than the list itself, so callers are
    	// not handed the TableInfo's own list object.
    	return (List)_tableInfo.getLineInfo(row).getFormulaExpressions().clone();
    }
    
    /**
     * Same cell layout as getValueAt, but it reads the values the ColumnInfos have cached instead
     * of evaluating formulas.
     */
    public Object getCachedValueAt(int row, int column) {
        Object resultValue = null;
        if (_isFlipped) {
            if (column == 0) {
                ColumnInfo info = (ColumnInfo) _columns.get(row);
                resultValue = info.getName();
            } else {
                resultValue = evaluate(row, column - 1,true);
            }
        } else {
            if (column == 0) {
                if (_showRowHeaders) {
                    if (row >= _rowHeaders.size())
                        resultValue = String.valueOf(row);
                    else
                        resultValue = (String) _rowHeaders.get(row);
                } else {
                    resultValue = new String(" ");
                }
            } else {
                resultValue = evaluate(column-1,row,true);
            }
        }
        return resultValue;
    }

	private void initializeRowHeaderStrategy() {

		String strategyName = "";

		// An existing, populated TableInfo supplies the strategy name. Otherwise the TableInfo is
		// created or filled with default columns first, and the primitive strategy's class name is
		// used when none is configured.
		if (_tableInfo != null && _tableInfo.getLineInfos().size() != 0)
			strategyName = _tableInfo.getColumnHeaderLabellingStrategy();
		else {

			_strategy = new PrimitiveRowHeaderLabellingStrategy();

			if (_tableInfo == null) {
				_tableInfo = createTableInfo();
			} else if (_tableInfo.getLineInfos().size() == 0) {
				createDefaultLineInfos(_tableInfo);
			}

			if (_tableInfo.getColumnHeaderLabellingStrategy() == null) {
				strategyName = _strategy.getClass().getName();
			}

		}

		// The strategy must exist before fillRowHeaders, which calls it for every list item.
		_strategy = RowHeaderLabellingStrategy.create(strategyName, this);

		fillRowHeaders();
		
		// get a reference to the column informs
		_columns = _tableInfo.getLineInfos();
	
		// Brings the line infos into line with the list's current items after the column reference
		// is taken.
		_tableInfo.updateLineInfos(_listType);
	}

	public boolean isCellEditable(int row, int column) {
		if (isCellEditableEnabled()) {
			// Column 0 is not shifted, so the header column is checked against the first data
			// column.
			int cellIndex = column;
			if (column > 0) {
				cellIndex = column - 1;
			}
			// For key lists, context navigation fields stay editable even in dialog mode, because
			// the checks below come after this one.
			if (getListType().isKey() && isContextNavigationField(row, cellIndex))
				return true;
			if (getListType().getXUIDefinition().getStyle().isDialogMode())
				return false;

			if (getListType() instanceof SimpleGroupList
					&& getListType().getXUIDefinition().getStyle()
							.getTableInfo() != null) {
				if (!getListType().getXUIDefinition().getStyle()
						.getTableInfo().isDefaultPanelEditMode())
					return false;
			}
			// Past all mode checks, a cell is editable exactly when a SimpleType backs it.
			return (getSimpleTypeAt(row, cellIndex) != null);
		}
		return false;
	}

	/**
	 * Edit means editing content, but context navigation buttons must be
	 * enabled.
	 * 
	 * @return boolean is editing mode is enable
	 */
	public boolean isCellEditableEnabled() {
		// if it's about the key, it can be edited, but only for opening
		if (getListType().isKey()) {
			// Key lists are checked first, so a key list that is also complex still counts as
			// enabled.
			return true;
		}
		// As a complexlist is not editable in table model mode
		if (isComplexList()) {
			return false;
		}
		// if it is a selection only list, it is also not editable
		if (getListType().getXUIDefinition().getStyle().getTableInfo() != null
				&& getListType().getXUIDefinition().getStyle().getTableInfo()
						.isSelectionOnly())
			return false;
		// if it's using dialog edit mode or panel edit mode, editing must be
		// done in a dialog table is used as viewer only
		if (getListType().getXUIDefinition().getStyle().isDialogMode()
				|| getListType().getXUIDefinition().getStyle().isPanelMode())
			return false;
		else
			return true;
	}

	private boolean isComplexList() {
		if (_isComplexList == null)
			_isComplexList = new Boolean(getListType() instanceof ComplexGroupList);

		return _isComplexList.booleanValue();
	}

	/**
	 * @return boolean
	 */
	public boolean isFlipped() {
		return _isFlipped;
	}

	protected void performEvent(DOMChangeEvent evt, AbstractCompositeType parent){

		Type sourceNode = (Type) evt.getSource();

		// Value changes only need a redraw when the table does not use default rendering.
		if (evt.isChangingNode()){
			if (!getTableInfo().isUsingDefaultRendering()){
				fireTableDataChanged();
			}
		}else if (evt.isAddingNode()){
			Type changedListItem = parent;
			// A simple node added without a group parent becomes the row itself and gets a single
			// formula. Otherwise formulas are created for the whole group item.
			if(changedListItem == null && sourceNode.isSimple()){
				changedListItem = sourceNode;
				getTableInfo().createFormula((SimpleType)sourceNode);
			}
			else
				getTableInfo().createFormulas(parent);
			
			addRow(changedListItem);
		}else if (evt.isSwappingNode()){
			// Swaps and removals shift item positions, so sequence-number headers are rebuilt
			// before the table is told.
			if (showSequenceNumbering()) {
				fillRowHeaders();
			}
			fireTableStructureChanged();
		}else if (evt.isRemovingNode()){
			getTableInfo().updateLineInfo(sourceNode, evt.getType());
			if (showSequenceNumbering()) {
				fillRowHeaders();
			}
			// Flipped removals drop a column, which needs a structure change.
			if (isFlipped()) {
				fireTableStructureChanged();
			} 
			else {
				fireTableDataChanged();
			}
		}
	}

	public void propertyChange(PropertyChangeEvent arg0) {
		
		boolean isDialog = false;
		
		// Reacts only to events named "propertyChange" whose source belongs to this list, and then
		// redraws under the same rendering and dialog conditions as domChanged.
		if (arg0.getPropertyName().equals("propertyChange")){
			if(((Type)arg0.getSource()).getParentList() == _listType ){
	
				if (_listType != null 
					&& _listType.getXUIDefinition().getStyle().getTableInfo() != null){
					isDialog = _listType.getXUIDefinition().getStyle()
							.getTableInfo().isDialogEditMode();
				}
				if (getTableInfo() != null 
						&& !getTableInfo().isUsingDefaultRendering()
						&& !isDialog)
					fireTableDataChanged();
	
			}
		}
	}

	/**
	 * Sets the flipped.
	 * @param flipped The flipped to set
	 */
	public void setFlipped(boolean flipped) {
		_isFlipped = flipped;
	}

	public void setValueAt(Object value, int row, int column) {

		// Converts the view column into a data index by skipping the header column 0.
		column--;

		SimpleType type = getSimpleTypeAt(row, column);

		// check if the simple type is involved in a plugin
		if (type != null
				&& !type.getXUIDefinition().getStyle().isUsingPlugIn()) {
			// only modify on conditions that the value are not the same
			if ( (type.getValue() == null || value == null || !((String) value).equals(type.getValue()))){
				type.setValue((String) value);
			}	
		}
	}

	/**
	 * @return boolean
	 */
	public boolean showRowHeaders() {
		return _showRowHeaders;
	}

	private boolean showSequenceNumbering() {
		// Without a TableInfo in the style, sequence numbering defaults to on.
		if (_listType.getXUIDefinition().getStyle().getTableInfo() == null) {
			return true;
		}
		
		return _listType.getXUIDefinition().getStyle().getTableInfo()
				.showSequenceNumbering();
	}

	public void swapFormula(int source, int target) {

		// Guards against the -1 that getIndexFor returns for an unknown item.
		if (source == -1 || target == -1) {
			return;
		}

		int lineSize = _columns.size();

		// Every ColumnInfo swaps the same pair of item positions, so all columns stay aligned.
		for (int i = 0; i < lineSize; i++) {
			ColumnInfo columnInfo = (ColumnInfo) _columns.get(i);
			// swap formula expressions.
			columnInfo.swapFormula(source, target);
		}
	}
	
	public void release(){
		
		_isComplexList = null;
        _columns = null;
        _rowHeaders = null;
        _strategy = null;
        
        // The listeners are removed and _listType is cleared only when the list still has a DOM.
        // Otherwise _listType stays set.
        if (_listType != null){
        	if (_listType.getDOM() != null){
        		_listType.getDOM().getController().removePropertyChangeListener(this);
        		_listType.getDOM().removeDOMChangeListener(this);
        		_listType = null;
        	}
        }
        
        _tableInfo = null;
	}
}
