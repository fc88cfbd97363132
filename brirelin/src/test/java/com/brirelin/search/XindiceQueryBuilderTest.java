package com.brirelin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brirelin.repository.XindiceRepositoryTest.DB;
import static com.brirelin.repository.XindiceRepositoryTest.createStore;
import static com.brirelin.repository.XindiceRepositoryTest.dropStore;
import static com.brirelin.repository.XindiceRepositoryTest.resource;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.SearchFilter;
import com.brirelin.repository.Repository;
import com.brirelin.repository.RepositoryManager;
import com.brirelin.repository.ResultRow;
import com.brirelin.repository.XindiceRepository;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Searches the XML instances of a Xindice repository (the in-memory Xindice stand-in of stubs/)
 * with a query that XindiceQueryBuilder builds from the search definition of a XUI, and pages the
 * hits into the table model of ResultParser.
 */
public class XindiceQueryBuilderTest {

	private Repository _repository;
	private Document _document;
	private SearchFilter _companyFilter;

	@Before
	public void setUp() throws Exception {
		_repository = RepositoryManager.registerXindiceRepository("search", DB, "SEARCH", "160");
		createStore("SEARCH");
		_repository.addXML(resource("anna.xml"), "anna");
		_repository.addXML(resource("bruno.xml"), "bruno");

		_document = DOMBuilder.getInstance().build(resource("person.xsd"), resource("anna.xml"), resource("person.xui"), "person");
		_companyFilter = (SearchFilter) _document.getSearchDefinition().getSearchFilters().get(0);
	}

	@After
	public void tearDown() throws Exception {
		dropStore("SEARCH");
		RepositoryManager.removeRepository("search");
	}

	@Test
	public void findsTheMatchingInstanceAndPagesItIntoTheTableModel() {
		String query = _repository.getQueryBuilder(_document).getQuery(_companyFilter, "*Smith $(AND) Jones*");
		assertEquals("/person[contains(./company,'Smith and Jones')]", query);

		DefaultTableModel model = new ResultParser(_document).getResultTableModel(_repository.query(query));
		assertEquals(1, model.getRowCount());
		assertEquals("anna", model.getValueAt(0, 0));
		assertEquals("Anna Meier", model.getValueAt(0, 1));
	}

	@Test
	public void wildcardsExactValuesQuotesNavigationAndXMLResult() {
		QueryBuilder builder = _repository.getQueryBuilder(_document);
		// stars on both sides search inside the value, no star compares the whole value
		ResultParser parser = new ResultParser(_document);
		assertEquals(2, parser.getResultTableModel(_repository.query(builder.getQuery(_companyFilter, "*Smith*"))).getRowCount());
		assertEquals("anna", parser.getNextID());
		assertTrue(parser.hasNextResult());
		assertEquals("bruno", parser.getNextID());
		assertFalse(parser.hasNextResult());
		assertEquals("anna", parser.getPreviousID());
		assertFalse(parser.hasPreviousResult());
		DefaultTableModel exact = new ResultParser(_document).getResultTableModel(_repository.query(builder.getQuery(_companyFilter, "Smith Bau")));
		assertEquals(1, exact.getRowCount());
		assertEquals("Bruno Keller", exact.getValueAt(0, 1));
		assertEquals(0, _repository.query(builder.getQuery(_companyFilter, "Smith")).getRows().size());
		// a quote in the text cannot end the XPath literal
		assertEquals("/person[./company=\"O'Neil\"]", builder.getQuery(_companyFilter, "O'Neil"));
		assertEquals(0, _repository.query(builder.getQuery(_companyFilter, "O'Neil")).getRows().size());

		String xml = _repository.queryAsXML(builder.getQuery(_companyFilter, "*Smith*")).toString();
		assertTrue(xml.startsWith("<root>") && xml.endsWith("</root>"));
		assertTrue(xml.contains("Anna Meier") && xml.contains("Bruno Keller"));
	}

	@Test
	public void aLoneStarBuildsNoQuery() {
		// a leading star without a trailing one leaves the query empty, the lone star too
		assertEquals("", _repository.getQueryBuilder(_document).getQuery(_companyFilter, "*"));
	}

	@Test
	public void countsAndPagesTheHitsWithBothColumns() {
		for (int i = 3; i <= 5; i++) {
			_repository.addXML("<person><name>P" + i + "</name><company>Smith " + i + "</company><age>" + (20 + i) + "</age></person>", "p" + i);
		}
		String query = _repository.getQueryBuilder(_document).getQuery(_companyFilter, "*Smith*");
		assertEquals(5, _repository.count(query));
		// page size 2 and the columns name and age of person.xui
		ResultParser parser = new ResultParser(_document);
		DefaultTableModel first = parser.getResultTableModel(((XindiceRepository) _repository).query(query, parser.getRealPageSize()));
		assertEquals(5, parser.getTotalCount());
		assertEquals(2, first.getRowCount());
		assertEquals("anna", first.getValueAt(0, 0));
		assertEquals("Anna Meier", first.getValueAt(0, 1));
		assertEquals("41", first.getValueAt(0, 2));
		assertEquals("bruno", first.getValueAt(1, 0));
		assertEquals("35", first.getValueAt(1, 2));

		List kept = parser.getNextResults();
		assertEquals(2, kept.size());
		assertEquals("p3", ((ResultRow) kept.get(0)).getId());
		assertEquals("24", ((ResultRow) kept.get(1)).getValues().get("age"));
		List page = parser.getNextResults();
		assertEquals(1, page.size());
		assertEquals("P5", ((ResultRow) page.get(0)).getValues().get("name"));
		// a page kept from before is drawn from its own rows
		DefaultTableModel keptModel = parser.getResultTableModel(kept);
		assertEquals(2, keptModel.getRowCount());
		assertEquals("p4", keptModel.getValueAt(1, 0));
		// the third page, marked as the current one: its row is the last result
		assertEquals(2, parser.getResultSetCount());
		parser.setCurrentResultSetCount(2);
		assertEquals("p5", parser.getNextID());
		assertFalse(parser.hasNextResult());
		assertEquals("p3", ((ResultRow) parser.getPreviousResults().get(0)).getId());
		assertEquals("anna", ((ResultRow) parser.getPreviousResults().get(0)).getId());

		// hits 1 to 3, counted from 0
		List rows = _repository.query(query, 1, 3).getRows();
		assertEquals(3, rows.size());
		assertEquals("bruno", ((ResultRow) rows.get(0)).getId());
		assertEquals("p4", ((ResultRow) rows.get(2)).getId());
	}
}
