/*
 * Tests JDBCXMLDBMapper against an H2 database held in memory. setUp reads the person.dbm mapping
 * with Castor, builds the mapper and Anna's document, opens a connection and creates the person
 * table; tearDown drops the table and closes the connection, so each test starts from an empty
 * table. Each test builds statements through the mapper, runs them itself and checks the row
 * counts and column values they yield.
 */
package com.brirelin.persistency.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.persistency.PersistencyException;
import com.brirelin.persistency.connection.ConnectionManager;
import com.brirelin.persistency.mapping.xmldb.XMLDBMapping;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Scanner;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Stores, finds, reads and deletes an XML instance in an SQL table (an in-process H2 database)
 * through the statements that JDBCXMLDBMapper builds from a mapping (.dbm) file.
 */
public class JDBCXMLDBMapperTest {

	private Connection _connection;
	private JDBCXMLDBMapper _mapper;
	private Document _anna;

	private static URL resource(String name) {
		// The leading slash makes the lookup start at the classpath root instead of this class's
		// package.
		return JDBCXMLDBMapperTest.class.getResource("/" + name);
	}

	private static String text(String name) throws Exception {
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// resource as one token.
		return new Scanner(resource(name).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Before
	public void setUp() throws Exception {
		Reader dbm = new InputStreamReader(resource("persistency/person.dbm").openStream(), "UTF-8");
		XMLDBMapping mapping = (XMLDBMapping) Unmarshaller.unmarshal(XMLDBMapping.class, dbm);
		dbm.close();
		_mapper = new JDBCXMLDBMapper(mapping, resource("repository/person.xsd").toString());
		_anna = DOMBuilder.getInstance().build(resource("repository/person.xsd"), resource("repository/anna.xml"), null, "person");

		_connection = ConnectionManager.getInstance().getConnection("jdbc:h2:mem:persons", "org.h2.Driver", "sa", "");
		// the columns in the order the statements take them: uuid, the mapped fields, XML
		_connection.createStatement().execute("CREATE TABLE person (uuid VARCHAR(30), name VARCHAR(30), age INT, XML VARCHAR(5000))");
	}

	@After
	public void tearDown() throws Exception {
		_connection.createStatement().execute("DROP TABLE person");
		_connection.close();
	}

	@Test
	public void insertsSelectsReadsAndDeletesAnInstance() throws Exception {
		// executeUpdate returns the number of rows written, here the one row for uuid u1.
		assertEquals(1, _mapper.insertStatement(_anna, _connection, "u1").executeUpdate());

		// The search file names the columns and their LIKE patterns; null passes no extra columns,
		// unlike the {"age"} of the second test.
		ResultSet found = _mapper.selectStatement(text("persistency/person-search.xml"), _connection, null).executeQuery();
		assertTrue(found.next());
		assertEquals("u1", found.getString("uuid"));
		assertEquals("Anna Meier", found.getString("name"));
		assertEquals(41, found.getInt("age"));
		// Only one row was stored, so a second next() must fail.
		assertFalse(found.next());

		ResultSet xml = _mapper.selectXMLStatement("u1", _connection).executeQuery();
		assertTrue(xml.next());
		// The XML column holds the serialized document, so Anna's name element appears in it.
		assertTrue(xml.getString("XML").contains("<name>Anna Meier</name>"));
		// a connection opened again with the last settings sees the same row
		Connection again = ConnectionManager.getInstance().getConnection();
		assertTrue(_mapper.selectXMLStatement("u1", again).executeQuery().next());
		again.close();

		// One row removed, after which looking up u1 again yields nothing.
		assertEquals(1, _mapper.deleteXMLStatement("u1", _connection).executeUpdate());
		assertFalse(_mapper.selectXMLStatement("u1", _connection).executeQuery().next());
	}

	@Test
	public void filtersOnlyByGivenValuesAndOnlyMappedColumns() throws Exception {
		_mapper.insertStatement(_anna, _connection, "u1").executeUpdate();
		_mapper.insertStatement(_anna, _connection, "u2").executeUpdate();
		String noFilter = "<XMLDBMapping><field><columnName>name</columnName><value></value></field></XMLDBMapping>";
		// An empty value selects the name column without filtering, so both stored rows come back,
		// with the extra column age following name.
		ResultSet all = _mapper.selectStatement(noFilter, _connection, new String[]{"age"}).executeQuery();
		// Both next() calls must succeed, which leaves the cursor on the second row.
		assertTrue(all.next() && all.next());
		// Column 2 is age, read from the second row.
		assertEquals(41, all.getInt(2));
		assertFalse(all.next());

		// The column name is not one the mapping names, so selectStatement must throw before any
		// SQL runs.
		String otherColumn = "<XMLDBMapping><field><columnName>name; DROP TABLE person</columnName><value>x</value></field></XMLDBMapping>";
		try {
			_mapper.selectStatement(otherColumn, _connection, null);
			fail("a column that the mapping does not name");
		} catch (MappingTargetException expected) {
		}

		// The first field's XPath /person/street matches no simple type in Anna's document.
		XMLDBMapping unmatched = (XMLDBMapping) Unmarshaller.unmarshal(XMLDBMapping.class, new java.io.StringReader(
				"<XMLDBMapping><tableName>person</tableName><field><xpath>/person/street</xpath><columnName>name</columnName></field>"
				+ "<field><xpath>/person/age</xpath><columnName>age</columnName></field></XMLDBMapping>"));
		try {
			new JDBCXMLDBMapper(unmatched, null).insertStatement(_anna, _connection, "u3");
			fail("an XPath that matches no simple type");
		} catch (PersistencyException expected) {
			// insertStatement reports the unmatched XPath as a PersistencyException wrapping a
			// MappingTargetException.
			assertTrue(expected.getCause() instanceof MappingTargetException);
		}
	}
}
