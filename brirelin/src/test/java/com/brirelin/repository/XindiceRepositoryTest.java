package com.brirelin.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.URL;

import org.apache.xindice.client.xmldb.services.CollectionManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;

/**
 * Stores, lists, reads, updates and deletes XSD, XML and XUI documents in a Xindice repository
 * (the in-memory Xindice stand-in of stubs/).
 */
public class XindiceRepositoryTest {

	public static final String DB = "xmldb:xindice:///db";

	private Repository _repository;

	/**
	 * Creates the collections store/160/XSD, XML and XUI below /db, as a Xindice administrator
	 * would before the repository is used.
	 */
	public static void createStore(String store) throws Exception {
		Collection db = DatabaseManager.getCollection(DB);
		CollectionManager manager = (CollectionManager) db.getService("CollectionManager", "1.0");
		String[] paths = {store, store + "/160", store + "/160/XSD", store + "/160/XML", store + "/160/XUI"};
		for (int i = 0; i < paths.length; i++) {
			manager.createCollection(paths[i], null);
		}
		db.close();
	}

	public static void dropStore(String store) throws Exception {
		Collection db = DatabaseManager.getCollection(DB);
		((CollectionManager) db.getService("CollectionManager", "1.0")).dropCollection(store);
		db.close();
	}

	public static URL resource(String name) {
		return XindiceRepositoryTest.class.getResource("/repository/" + name);
	}

	@Before
	public void setUp() throws Exception {
		// registering loads the driver by name and registers it with DatabaseManager
		_repository = RepositoryManager.registerXindiceRepository("test", DB, "REGISTRATION", "160");
		createStore("REGISTRATION");
	}

	@After
	public void tearDown() throws Exception {
		dropStore("REGISTRATION");
		RepositoryManager.removeRepository("test");
	}

	@Test
	public void storesListsReadsUpdatesAndDeletesDocuments() throws Exception {
		_repository.addXSD(resource("person.xsd"), "person");
		_repository.addXML(resource("anna.xml"), "anna");
		_repository.addXML(resource("bruno.xml"), "bruno");
		_repository.addXUI(resource("person.xui"), "person");

		assertArrayEquals(new String[]{"person"}, _repository.getXSDNames());
		assertArrayEquals(new String[]{"anna", "bruno"}, _repository.getXMLNames());
		assertArrayEquals(new String[]{"person"}, _repository.getXUINames());
		assertEquals("xs:schema", _repository.getXSD("person").getDocumentElement().getNodeName());
		assertEquals("Anna Meier", _repository.getXML("anna").getElementsByTagName("name").item(0).getTextContent());

		_repository.updateXML("anna", "<person><name>Anna Meier-Smith</name></person>");
		assertEquals("Anna Meier-Smith", _repository.getXML("anna").getElementsByTagName("name").item(0).getTextContent());

		_repository.deleteXML("bruno");
		assertArrayEquals(new String[]{"anna"}, _repository.getXMLNames());
	}

	@Test
	public void missingDocumentsAndStores() throws Exception {
		assertNull(_repository.getXML("nobody"));
		try {
			_repository.deleteXML("nobody");
			fail("deleting a missing document");
		} catch (RepositoryException expected) {
		}
		// without version numbers the path skips the "160" collection, where no XML collection is
		Repository unversioned = new XindiceRepository(DB, "REGISTRATION", "160", true, false);
		try {
			unversioned.addXML("<person/>", "anna");
			fail("adding to a missing collection");
		} catch (RepositoryException expected) {
		}
		// outside the resource store mode XSD, XML and XUI share the version collection
		_repository.setIsResourceStore(false);
		_repository.addXSD("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>", "person");
		_repository.addXML("<person/>", "anna");
		assertArrayEquals(new String[]{"anna", "person"}, _repository.getXSDNames());
	}
}
