import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.SearchFilter;
import com.brirelin.persistency.connection.ConnectionManager;
import com.brirelin.persistency.mapping.JDBCXMLDBMapper;
import com.brirelin.persistency.mapping.xmldb.XMLDBMapping;
import com.brirelin.repository.Repository;
import com.brirelin.repository.RepositoryManager;
import com.brirelin.search.ResultParser;

import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.exolab.castor.xml.Unmarshaller;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;

/**
 * Example of the jobs of the module brirelin: an XML repository on the Xindice stand-in (stubs/), a
 * search built from a XUI search definition, and an XML instance mapped to an SQL table of an
 * in-process H2 database. Its data are the test files of the module brirelin.
 *
 * Run from the top of the project after "mvn install":
 *
 *   mvn -q -f brirelin/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/persist.cp
 *   CP=brirelin/target/classes:$(cat /tmp/persist.cp)
 *   javac -cp $CP -d /tmp/persist-example examples/PersistExample.java
 *   java -cp /tmp/persist-example:$CP PersistExample
 */
public class PersistExample {

	private static final String DATA = "brirelin/src/test/resources/";

	private static URL data(String name) throws Exception {
		return new File(DATA + name).toURI().toURL();
	}

	public static void main(String[] args) throws Exception {
		// 1. a repository on the XML:DB location of brirelin.xml (xmldb:xindice:///db)
		String location = BrireLinProperties.getInstance().getDBStoreLocation();
		String version = BrireLinProperties.getInstance().getDBVersionStoreName();
		org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
		Repository repository = RepositoryManager.registerXindiceRepository("xindice", location, "EXAMPLE", version);

		// the store's collections, as a Xindice administrator creates them
		Collection db = DatabaseManager.getCollection(location);
		CollectionManager manager = (CollectionManager) db.getService("CollectionManager", "1.0");
		String[] collections = {"EXAMPLE", "EXAMPLE/" + version, "EXAMPLE/" + version + "/XSD",
				"EXAMPLE/" + version + "/XML", "EXAMPLE/" + version + "/XUI"};
		for (int i = 0; i < collections.length; i++) {
			manager.createCollection(collections[i], null);
		}
		db.close();

		repository.addXSD(data("repository/person.xsd"), "person");
		repository.addXML(data("repository/anna.xml"), "anna");
		repository.addXML(data("repository/bruno.xml"), "bruno");
		repository.addXUI(data("repository/person.xui"), "person");
		System.out.println("XSD " + Arrays.asList(repository.getXSDNames()) + ", XML " + Arrays.asList(repository.getXMLNames())
				+ ", XUI " + Arrays.asList(repository.getXUINames()));
		System.out.println("anna: " + repository.getXML("anna").getElementsByTagName("name").item(0).getTextContent());

		// 2. a search: the query comes from the XUI's search filter and the text typed by a user
		Document document = DOMBuilder.getInstance().build(data("repository/person.xsd"), data("repository/anna.xml"),
				data("repository/person.xui"), "person");
		SearchFilter filter = (SearchFilter) document.getSearchDefinition().getSearchFilters().get(0);
		String query = repository.getQueryBuilder(document).getQuery(filter, "*Smith $(AND) Jones*");
		DefaultTableModel hits = new ResultParser(document).getResultTableModel(repository.query(query));
		System.out.println(query + " finds " + hits.getRowCount() + ": " + hits.getDataVector());

		repository.updateXML("anna", "<person><name>Anna Meier-Smith</name><company>Smith and Jones Ltd</company><age>42</age></person>");
		System.out.println("anna now: " + repository.getXML("anna").getElementsByTagName("name").item(0).getTextContent());
		repository.deleteXML("bruno");
		System.out.println("XML after deleting bruno " + Arrays.asList(repository.getXMLNames()));

		// 3. the instance in an SQL table, by the mapping person.dbm
		XMLDBMapping mapping;
		try (FileReader reader = new FileReader(DATA + "persistency/person.dbm")) {
			mapping = (XMLDBMapping) Unmarshaller.unmarshal(XMLDBMapping.class, reader);
		}
		JDBCXMLDBMapper mapper = new JDBCXMLDBMapper(mapping, data("repository/person.xsd").toString());
		Connection connection = ConnectionManager.getInstance().getConnection("jdbc:h2:mem:example", "org.h2.Driver", "sa", "");
		connection.createStatement().execute("CREATE TABLE person (uuid VARCHAR(30), name VARCHAR(30), age INT, XML VARCHAR(5000))");
		mapper.insertStatement(document, connection, "anna-1").executeUpdate();

		String search = new String(Files.readAllBytes(new File(DATA + "persistency/person-search.xml").toPath()), "UTF-8");
		ResultSet rows = mapper.selectStatement(search, connection, null).executeQuery();
		while (rows.next()) {
			System.out.println("row " + rows.getString("uuid") + ": " + rows.getString("name") + ", " + rows.getInt("age"));
		}
		ResultSet xml = mapper.selectXMLStatement("anna-1", connection).executeQuery();
		xml.next();
		System.out.println("stored XML: " + xml.getString("XML").length() + " characters");
		System.out.println("deleted rows: " + mapper.deleteXMLStatement("anna-1", connection).executeUpdate());
		connection.close();
	}
}
