package com.brirelin.search;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.SearchResult;
import com.brirelin.repository.ResultRow;
import com.brirelin.repository.ResultSet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Maps repository result rows to pages and table models. Every getTableInfoPagingFactor() raw rows
 * form one logical row, so counts and sizes are divided by it.
 */
public class ResultParser {
	private ResultSet _resultSet;
	private List _results;
	private SearchResult _searchResult;
	private Vector _columnNames, _columnWidths;
	/**
	 * Row index starts at -1 so the first getNextResultRow() lands on row 0.
	 */
	private int _pageSize = -1;
	private int _currentSelectedRow = -1;
	private int _resultSetCount = -1;
	private int _currentResultSetCount = 0;
		
	/**
	 * Constructor for ResultParser
	 */
	public ResultParser(Document document) {
		_searchResult = document.getSearchDefinition().getSearchResult();
		_pageSize = document.getSearchDefinition().getPageSize();		
	}
	
	/**
	 * Get columnNames
	 */
	public Vector getColumnNames() { return _columnNames; }
	
	/**
	 * Get columnWidths
	 */
	public Vector getColumnWidths() { return _columnWidths; }

	/**
	 * Get current result set count
	 */
	public int getCurrentResultSetCount() { return _currentResultSetCount; }
	
	/**
	 * 
	 * @return ID of the Next Result
	 */
	public String getNextID(){
		ResultRow row = getNextResultRow();
		if(row != null)
			return row.getId();	
		else return null;
	}
	
	
	/**
	 * Gets the nextResultRow
	 */
	public ResultRow getNextResultRow() {
		int resultSetCount = _resultSet.getResultSetCount();
		int currentResultSetCount = getCurrentResultSetCount();
		// The index is advanced before any check. Past the end of the page, the next page is
		// loaded and the index wraps, e.g. index 10 on a 10-row page gives 10 % 10 = 0. An empty
		// next page makes the modulo throw ArithmeticException.
		_currentSelectedRow++;
		
		// The result set is first moved until its count matches the count the caller marked as
		// current with setCurrentResultSetCount.
		if(resultSetCount == currentResultSetCount) {
			if(_currentSelectedRow < _results.size())
				return (ResultRow)_results.get(_currentSelectedRow);
			else _results = reduceListToPageSizeFactor(_resultSet.getNextRows());
			_currentSelectedRow = _currentSelectedRow % _results.size();
			return (ResultRow)_results.get(_currentSelectedRow);	
		} else if(resultSetCount < currentResultSetCount) {
			// go back from processed rs to the sequence
			while(resultSetCount != currentResultSetCount) {
				_results = reduceListToPageSizeFactor(_resultSet.getNextRows());
				resultSetCount = _resultSet.getResultSetCount();
			}
		} else if(resultSetCount > currentResultSetCount) {
			// go to the rs from processed rs to the sequence
			while(resultSetCount != currentResultSetCount) {
				_results = reduceListToPageSizeFactor(_resultSet.getPreviousRows());
				resultSetCount = _resultSet.getResultSetCount();
			}
		}

		
		if(_currentSelectedRow < _results.size())
			return (ResultRow)_results.get(_currentSelectedRow);
		else {
			_results = reduceListToPageSizeFactor(_resultSet.getNextRows());
			_currentSelectedRow = _currentSelectedRow % _results.size();	
			return (ResultRow)_results.get(_currentSelectedRow);	
		}
	}
	
	/**
	 * Gets results as list.
	 */
	public List getNextResults() {
		_results  = reduceListToPageSizeFactor(_resultSet.getNextRows());
		return _results;
	}
	
	/**
	 * 
	 * @return ID of the Previous Result
	 */
	public String getPreviousID(){
		ResultRow row = getPreviousResultRow();
		if(row != null)
			return row.getId();	
		else return null;
	}
	
	/**
	 * Gets the PreviousResultRow
	 */
	public ResultRow getPreviousResultRow() {
		int resultSetCount = _resultSet.getResultSetCount();
		int currentResultSetCount = getCurrentResultSetCount();
		_currentSelectedRow--;
		
		if(resultSetCount == currentResultSetCount) {
			// Stepping back from row 0 gives -1. The previous page is loaded and the index becomes
			// size + (-1), e.g. 10 - 1 = 9, its last row.
			if(_currentSelectedRow > -1 && _results.size() > _currentSelectedRow)
				return (ResultRow)_results.get(_currentSelectedRow);
			else {
				_results = reduceListToPageSizeFactor(_resultSet.getPreviousRows());
				_currentSelectedRow = _results.size() + _currentSelectedRow;
				return (ResultRow)_results.get(_currentSelectedRow);	
			}
		} else if(resultSetCount < currentResultSetCount) {
			// go back from processed rs to the sequence
			while(resultSetCount != currentResultSetCount) {
				_results = reduceListToPageSizeFactor(_resultSet.getNextRows());
				resultSetCount = _resultSet.getResultSetCount();
			}
		} else if(resultSetCount > currentResultSetCount) {
			// go to the rs from processed rs to the sequence
			while(resultSetCount != currentResultSetCount) {
				_results = reduceListToPageSizeFactor(_resultSet.getPreviousRows());
				resultSetCount = _resultSet.getResultSetCount();
			}
		}
		
		if(_currentSelectedRow > -1 && _results.size() > _currentSelectedRow)
			return (ResultRow)_results.get(_currentSelectedRow);
		else {
			_results = reduceListToPageSizeFactor(_resultSet.getPreviousRows());
			_currentSelectedRow = _results.size() + _currentSelectedRow;
			return (ResultRow)_results.get(_currentSelectedRow);	
		}
	}
	
	/**
	 * Gets results as list.
	 */
	public List getPreviousResults() {
		_results  = reduceListToPageSizeFactor(_resultSet.getPreviousRows());
		return _results;	
	}

	/**
	 * Gets read count
	 */
	public int getReadCount() { return _resultSet.getReadCount() / getTableInfoPagingFactor(); }
	
	/**
	 * Gets the pagesize respecting the columnCount
	 * 
	 * @return int
	 */
	public int getRealPageSize(){ 
		// Page size in logical rows, e.g. 30 raw rows with a factor of 3 gives 10. Zero or negative
		// sizes are returned unchanged.
		if((_pageSize > 0) && (getTableInfoPagingFactor() > 1))	
			return _pageSize / getTableInfoPagingFactor();
		else return _pageSize;
		}
	
	/**
	 * Builds a table model from the result rows in the list.
	 */
	private DefaultTableModel getResults(List results) { 
		// Column 0 is the row ID, followed by one column per line info. _columnWidths has no entry
		// for ID, so its index j matches _columnNames index j + 1.
		int rowCount = results.size();
		
		_columnNames = new Vector();
		_columnWidths = new Vector();
		
		// first column is key 
		_columnNames.add("ID");
		
		for(int i=0;i<_searchResult.getTableInfo().getLineInfos().size();i++) {
			String columnName = ((ColumnInfo)_searchResult.getTableInfo().getLineInfos().get(i)).getName();
			Integer columnWidth = new Integer(((ColumnInfo)_searchResult.getTableInfo().getLineInfos().get(i)).getLineWidth());
			
			_columnNames.add(columnName);
			_columnWidths.add(columnWidth);
		}
		
		DefaultTableModel model = new DefaultTableModel(_columnNames, rowCount);
		
		for(int i=0;i<results.size();i++) {
			model.setValueAt(((ResultRow)results.get(i)).getId(), i, 0);
			for(int j=0;j<_searchResult.getTableInfo().getLineInfos().size();j++) {
				String columnPath = ((ColumnInfo)_searchResult.getTableInfo().getLineInfos().get(j)).getFormulaExpression();
				// Row values are keyed by the last path step without a leading "@", e.g.
				// "a/b/@code" gives "code". Missing values are shown as "".
				String columnName = columnPath.substring(columnPath.lastIndexOf("/")+1);
				if(columnName.startsWith("@")) {
					columnName = columnName.substring(1);
				}	
				
				String columnValue = ((String)((ResultRow)results.get(i)).getValues().get(columnName));
				if(columnValue == null) columnValue = ""; 
				model.setValueAt(columnValue, i, j+1);
			}
		}
		
		return model;
	}
	
	
	/**
	 * Gets results as list.
	 */
	public List getResultsAsList(ResultSet rs) {
		this._resultSet = rs;
		if(rs != null){
			_results = reduceListToPageSizeFactor(_resultSet.getRows());
		}
		else{
			_results = new Vector();
		}
		return _results;
	}
		
	/**
	 * Gets resultSetCount
	 */
	public int getResultSetCount() { return _resultSet.getResultSetCount(); }
	
	/**
	 * Sets and converts a ResultSet into a table model.
	 */
	public DefaultTableModel getResultTableModel(ResultSet rs) {
		if(rs != null) {
			this._resultSet = rs;		
			_results = reduceListToPageSizeFactor(_resultSet.getRows());
		} else {
			return null; // no results
		}
		
		return getResults(_results);
	}
	
	/**
	 * returns a datamapped tableModell by ResultList
	 */
	public DefaultTableModel getResultTableModel(List results) {
		if(results != null) 
			return getResults(results);
		else 
			return null; // no results
	}

	/**
	 * Gets real pagingfactor: 1, as a result row holds the values of every line info of the xui
	 */
	public int getTableInfoPagingFactor() {
		return 1;
	}

	/**
	 * Gets totalCount
	 */
	public int getTotalCount() { 
		// Zero or negative totals are returned without dividing.
		if(_resultSet.getTotalCount() > 0) {
			return _resultSet.getTotalCount() / getTableInfoPagingFactor();
		} else {
			return _resultSet.getTotalCount();
		}
	}
	
	/**
	 * Verify if next result is possible to regard resultcount
	 * @return boolean true when correct parameters exist - and false when no next result exists
	 */
	public boolean hasNextResult() {
		// True while the result set has more rows, or while the index is not yet on the last row
		// of the loaded page.
		if(_resultSet.hasNext()) 
			return true; 
		else if(_currentSelectedRow == _results.size() - 1) 
			return false; 
		else return true;
	}


	/**
	 * Verify if previous result is possible to regard resultcount
	 * @return boolean true when correct parameters exist - and false when no previous result exists
	 */
	public boolean hasPreviousResult() {
		// Without earlier pages, false once the index is 0 or below.
		if(_resultSet.hasPrevious()) 
			return true; 
		else if(_currentSelectedRow < 1) 
			return false; 
		else return true;
	}
	
	
	/**
	 * Resets List (ResultRows from resultSet) to pagingsize after multiplication by tablelinefactor
	 * @param results List
	 * @return List a recalculated list with a size reduced by factor tableInfo depending of a Map of values
	 */
	private List reduceListToPageSizeFactor(List results) {
		// Consecutive groups of 'factor' rows are merged into one row. Later keys overwrite
		// earlier ones, and the merged row takes the ID of the group's last row. An incomplete
		// trailing group is dropped, e.g. 7 rows with factor 3 give 2 rows. With factor <= 1 the
		// same list is returned.
		int factor = getTableInfoPagingFactor();
		if(factor > 1) {
			List newResults = new Vector();
			Hashtable result = new Hashtable();
			int col = 1;

			for(int i = 1; i <= results.size(); i++) {
				ResultRow resultRow = (ResultRow)results.get(i - 1);
				Enumeration keys = resultRow.getValues().keys(); 
				while(keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					result.put(key, resultRow.getValues().get(key));	
				}
				
				if(col == factor) {
					resultRow = new ResultRow(resultRow.getId(), result);
					col = 1;
					result = new Hashtable(); // reset because buffering completed
					newResults.add(resultRow);
				} else {
					col++;
				}
			}
			results = newResults;
		}
		
		return results;
	}
	
	/**
	 * Sets the currentResultSetCount
	 * @param _currentResultSetCount int
	 */
	public void setCurrentResultSetCount(int _currentResultSetCount){
		this._currentResultSetCount = _currentResultSetCount;
	}
	
	/**
	 * setCurrentselectedRow
	 */
	public void setCurrentSelectedRow(int _currentSelectedRow) {
			this._currentSelectedRow = _currentSelectedRow;
		}
}
