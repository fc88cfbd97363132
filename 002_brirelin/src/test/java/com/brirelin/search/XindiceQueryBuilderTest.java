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
}
