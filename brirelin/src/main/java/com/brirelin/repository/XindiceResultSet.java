package com.brirelin.repository;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * XindiceResultSet imlementiert die im ResultSet angegebenen Methoden.
 * Xindice ResultSet wird im Zusamenhang von Xindice Query generiert
 * Dabei wird die ResourceSet von Query erhalten und daraus ein ResultSet
 * gecastet. Zur√ºck gegebene XMLResourcen werden, falls gew√ºnscht,
 * als DOM Dokumente gelesen; die Zeile traegt deren Werte nach Namen.
 */
public class XindiceResultSet implements ResultSet {

	private int _pageSize;
	private int _position;

	private boolean _createDOM;

	private Integer _totalCount;
	private String _xql;
	private List _rows;
	private Repository _repository;
	private ResourceSet _resourceSet;
	private ResourceIterator _unread;


	public XindiceResultSet(ResourceSet set, int pageSize, Repository repository, String xql) {
		this(set, pageSize, repository, xql, true);
	}


	/**
	 * @param set      ResourceSet resultset from xindice
	 * @param pageSize pagesize
	 */
	public XindiceResultSet(ResourceSet set, int pageSize,
			Repository repository, String xql, boolean createDOM) {
		_resourceSet = set;
		_pageSize = pageSize;
		_repository = repository;
		_xql = xql;
		_createDOM = createDOM;

		_rows = new Vector();

		// Rows are read here at construction, all of them or the first page; further pages are
		// read from the ResourceSet as they are asked for.
		this.initialize();
	}

	/**
	 * add new Row hinzuf√ºgen
	 *
	 * @param row ResultRow neue Reihe
	 */
	public void add(ResultRow row) {
		_rows.add(row);
	}

	/**
	 * Erzeugt eine ResultRow mit einem Object oder Node.
	 *
	 * @param next Resource
	 * @return die ResultRow, oder null wenn die Resource nicht gelesen werden kann
	 */
	private ResultRow createResultRow(Resource next) {
		Object content = null;
		try {
			// Content is only read from XML resources; for other types it stays null.
			if (next.getResourceType().equals(XMLResource.RESOURCE_TYPE)) {
				if (_createDOM)
					content = ((XMLResource)next).getContentAsDOM();
				else
					content = ((XMLResource)next).getContent();
			}
			String docID =((XMLResource)next).getDocumentId();
			// A DOM row holds the values read from the document, by name, for ResultParser.
			if (_createDOM)
				return new ResultRow(docID, getValues(((Document) content).getDocumentElement(), new Hashtable()));
			else
				return new ResultRow(docID, content);
		}
		catch(XMLDBException e) {
		}
		// Returns null when the resource cannot be read; the callers then add no row for it.
		return null;

	}

	/**
	 * Collects the row values that ResultParser reads by name: the text of every attribute and of
	 * every element without child elements, under its local name. The first one of a name in
	 * document order is kept.
	 *
	 * @param element the element to read
	 * @param values  the values found so far
	 * @return values
	 */
	private static Hashtable getValues(Element element, Hashtable values) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			putValue(values, attributes.item(i));
		}
		if (element.getElementsByTagName("*").getLength() == 0) {
			putValue(values, element);
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				getValues((Element) child, values);
			}
		}
		return values;
	}

	private static void putValue(Hashtable values, Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		if (!values.containsKey(name)) {
			values.put(name, node.getTextContent());
		}
	}

	public void deleteDOM(String id) throws RepositoryException {
		// The argument is matched against row ids, not positions. The document is deleted from the
		// repository before its row leaves the list, so a failed delete leaves the list unchanged.
		ResultRow row = this.getRow(id);
		if (row != null) {
			_repository.deleteXML(row.getId());
			_rows.indexOf(row);
			_rows.remove(row);

			int totalC = this.getTotalCount();
			_totalCount = new Integer(totalC - 1);

			// If the page was full before the removal, the read position moves back by one.
			if (_pageSize == _rows.size() + 1) {
				_position--;
			} else if (_pageSize > 0) {
				if ((_position % _pageSize) == 0) {
					if ((_rows.size() < _position) && (this.hasNext())) {
						this.readNext(1);
					}
				} else {
					if (_rows.size() < _position) {
						_position--;
					}
				}
			}
		}
	}

	public ResultRow getNextRow() {
		return null;
	}

	public List getNextRows() {
		if (!this.hasNext()) return new Vector();
		// Rows read before, on a page left with getPreviousRows, are not read again.
		this.readNext(_position + _pageSize - _rows.size());
		_position = Math.min(_position + _pageSize, _rows.size());
		return this.getRows();
	}


	/**
	 * @return null
	 */
	public ResultRow getPreviousRow() {
		return null;
	}

	public List getPreviousRows() {
		if (!this.hasPrevious()) return new Vector();
		// The read position moves back to the end of the page before, e.g. with a page size of
		// 10 from 25 to 20 and from 20 to 10.
		int shift = _position % _pageSize;
		_position -= (shift > 0) ? shift : _pageSize;
		return this.getRows();
	}

	public int getReadCount() {
		return _position;
	}

	/**
	 * @return the number of the page at the read position, from 0; 0 without paging
	 */
	public int getResultSetCount() {
		return (_pageSize > 0) ? (_position - 1) / _pageSize : 0;
	}

	/**
	 * get row for specified id
	 *
	 * @param id <code>String</code>
	 * @return ResultRow
	 */
	private ResultRow getRow(String id) {
		ResultRow result = null;
		if ((_rows != null) && (id != null)) {
			ResultRow tmpRow;
			Iterator iter = _rows.iterator();
			while (iter.hasNext() && (result == null)) {
				tmpRow = (ResultRow) iter.next();
				if (id.equals(tmpRow.getId())) {
					result = tmpRow;
				}
			}
		}
		return result;
	}

	/**
	 * Get all ResultRow's
	 *
	 * @return rows
	 */
	public List getRows() {
		if (_rows == null) _rows = new Vector();

		if ((_pageSize > 0) && (_pageSize <= this.getTotalCount())) {
			List currentList = new Vector();
			// Example with a page size of 10: a position of 20 gives a shift of 0 and rows 10 to
			// 19.
			int shift = _position % _pageSize;
			int toIndex = _position;
			int fromIndex;
			if (shift > 0) {
				toIndex = _rows.size();
				fromIndex = toIndex - shift;
			} else {
				fromIndex = toIndex - _pageSize;
			}
			// Check if the last page is rendered
			if ((_pageSize > _rows.size()) && !this.hasNext() && (_position == _rows.size())) {
				fromIndex = 0;
				toIndex = _rows.size() - 1;
			}
			for (int i = fromIndex; i < toIndex; i++) {
				currentList.add(_rows.get(i));
			}
			return currentList;
		}
		return _rows;
	}

	public int getTotalCount() {
		if ((_totalCount == null) && (_repository != null)) {
			// Counted once and cached; deleteDOM lowers the cached value on each removal.
			_totalCount = new Integer(_repository.count(_xql));
		}
		return _totalCount;
	}


	/**
	 * With paging, true while the read position is below the total count.
	 */
	public boolean hasNext() {
		return (_pageSize > 0 && _position < this.getTotalCount());
	}

	/**
	 * Wenn pageSize gr√∂√üer Null und die aktuelle Lesezeile gr√∂√üer pageSize
	 * ist, wird true zur√ºckgegeben.
	 */
	public boolean hasPrevious() {
		// Example with a page size of 10: position 20 gives true, position 10 gives false.
		return (_pageSize > 0 && _position > _pageSize);
	}

	/**
	 * Wenn erste Page zur√ºck gegeben werden muss, werden nur die Rows
	 * f√ºr die vorgegebene Page gesetzt, sonst werden alle Rows gelesen.
	 */
	private void initialize() {

		// Without paging, or with fewer hits than a page, every resource is read at once, and the
		// read position then equals the row count.
		if ((_pageSize > 0) && (_pageSize <= this.getTotalCount()) && this.hasNext()) {
			// load first page only
			this.readNext(_pageSize);
			_position = _rows.size();
		} else {
			try {
				for (ResourceIterator i = _resourceSet.getIterator(); i.hasMoreResources();){
					ResultRow row = this.createResultRow(i.nextResource());
					if (row != null) this.add(row);
				}
			} catch (XMLDBException e) {
			}
			_position = _rows.size();
		}
	}

	/**
	 * Reads up to number further resources of the ResourceSet as rows.
	 */
	private void readNext(int number) {
		try {
			if (_unread == null) _unread = _resourceSet.getIterator();
			for (int i = 0; i < number && _unread.hasMoreResources(); i++) {
				ResultRow row = this.createResultRow(_unread.nextResource());
				if (row != null) this.add(row);
			}
		} catch (XMLDBException e) {
		}
	}
}
