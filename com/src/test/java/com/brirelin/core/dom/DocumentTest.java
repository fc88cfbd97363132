/*
 * Builds Documents from contact.xsd and the contact test instances, some of them with contact.xui,
 * and reads them through the root type's children. Small helpers fetch a SimpleType by name,
 * collect the values of a list's items, and return a type's errors as a Vector that is never null.
 * A view-less factory is installed before any Document is built.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A Document built by DOMBuilder from contact.xsd and an instance of it: its values are read and
 * changed through the SimpleTypes, validated, serialized and saved, and read again. Then the rules
 * of Document this rests on: the validation walk, serialization, independent documents and copies,
 * save events and the UI specification.
 */
public class DocumentTest
{
	/**
	 * Each test gets a fresh folder, removed afterwards, for the files it saves.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Removing an error resets its view through the UI factory; the core has none of its own, so
	 * this test runs with a factory that has no views.
	 */
	public static class NoViewFactory extends TypeVisualizerFactory
	{
		/**
		 * Every create method answers null, so no view is made for any kind of type.
		 */
		public Visualizer createRecursiveView(AbstractCompositeType type) { return null; }
		public Visualizer createView(ComplexGroup type) { return null; }
		public Visualizer createView(ComplexGroupList type) { return null; }
		public Visualizer createView(SimpleGroup type) { return null; }
		public Visualizer createView(SimpleGroupList type) { return null; }
		public Visualizer createView(SimpleType type) { return null; }
		public Visualizer createView(SimpleTypeList type) { return null; }
		public Visualizer createView(VirtualType type) { return null; }
	}

	@BeforeClass
	public static void withoutViews()
	{
		// Runs once, before any test of this class builds a Document.
		TypeVisualizerFactory.setInstance(new NoViewFactory());
	}

	private static URL resource(String name)
	{
		return DocumentTest.class.getResource(name);
	}

	private static Document build(URL xml, URL xui) throws Exception
	{
		// Every document here uses contact.xsd with the root element contact. A null xui builds it
		// without a UI specification.
		return DOMBuilder.getInstance().build(resource("contact.xsd"), xml, xui, "contact");
	}

	private static SimpleType simple(Document doc, String name)
	{
		return (SimpleType) doc.getRootType().getChild(name);
	}

	private static List values(Document doc, String listName)
	{
		// Walks the list's items in order and collects their values. The items must be
		// SimpleTypes, or the cast fails.
		List values = new ArrayList();
		for (Object item : ((ListType) doc.getRootType().getDirectChild(listName)).getList())
		{
			values.add(((SimpleType) item).getValue());
		}
		return values;
	}

	private static Vector errors(Document doc, Type type)
	{
		// The error controller may answer null for a type without errors. The empty Vector lets
		// tests call size() and isEmpty() directly.
		Vector errors = doc.getController().getErrorController().getErrorsForType(type);
		return errors == null ? new Vector() : errors;
	}

	@Test
	public void buildChangeValidateSerializeSaveAndReadAgain() throws Exception
	{
		Document doc = build(resource("contact.xml"), null);
		assertEquals("c1", simple(doc, "id").getValue());
		assertEquals("private", simple(doc, "kind").getValue());
		assertEquals(Arrays.asList("111", "222"), values(doc, "phone"));
		assertEquals("ann@example.org", simple(doc, "email").getValue());
		assertNull(simple(doc, "name").getValue());

		// friend is not an allowed kind. After validate, kind holds one error that is not a
		// mandatory error, while the empty name holds a mandatory error.
		simple(doc, "kind").setValue("friend");
		doc.validate();
		Vector nameErrors = errors(doc, simple(doc, "name"));
		assertEquals(1, nameErrors.size());
		assertTrue(((ValidationError) nameErrors.get(0)).isMandatoryError());
		Vector kindErrors = errors(doc, simple(doc, "kind"));
		assertEquals(1, kindErrors.size());
		assertFalse(((ValidationError) kindErrors.get(0)).isMandatoryError());

		// A filled name, an allowed kind and an added third phone leave no validation errors at
		// all.
		simple(doc, "name").setValue("Bob");
		simple(doc, "kind").setValue("business");
		((SimpleType) ((ListType) doc.getRootType().getDirectChild("phone")).addNewChild()).setValue("333");
		doc.validate();
		assertFalse(doc.getController().getErrorController().hasValidationErrors());

		String xml = doc.serialize().toString();
		assertTrue(xml, xml.contains("<name>Bob</name>"));
		assertTrue(xml, xml.contains("<kind>business</kind>"));
		assertTrue(xml, xml.contains("<phone>333</phone>"));

		// Saving and building again from the saved file gives a new type tree with every changed
		// value, including the added phone at the end of the list.
		File file = _folder.newFile("contact-saved.xml");
		doc.saveAs(file);
		Document again = build(file.toURI().toURL(), null);
		assertNotSame(doc.getRootType(), again.getRootType());
		assertEquals("c1", simple(again, "id").getValue());
		assertEquals("Bob", simple(again, "name").getValue());
		assertEquals("business", simple(again, "kind").getValue());
		assertEquals(Arrays.asList("111", "222", "333"), values(again, "phone"));
		assertEquals("ann@example.org", simple(again, "email").getValue());
	}

	@Test
	public void aNewDocumentWithoutValuesSavesItsRootElementAndBuildsAgain() throws Exception
	{
		URL xsd = resource("/com/brirelin/core/xui/note.xsd");
		File file = _folder.newFile("note-new.xml");
		// A document built without an instance still saves its root element, so the file builds
		// again and its title stays null.
		DOMBuilder.getInstance().build(xsd, (URL) null, null, "note").saveAs(file);
		Document again = DOMBuilder.getInstance().build(xsd, file.toURI().toURL(), null, "note");
		assertEquals("note", again.getRootType().getName());
		assertNull(simple(again, "title").getValue());
	}

	@Test
	public void validateChecksListCardinalityAndSkipsEmptyOptionalPartsAndUnchosenChoices() throws Exception
	{
		// This instance is one phone short of the list's cardinality, and it has required fields
		// inside an absent optional element and inside an unchosen choice alternative.
		Document doc = build(resource("contact-incomplete.xml"), null);
		Type phones = doc.getRootType().getDirectChild("phone");
		SimpleType title = simple(doc, "title");
		doc.validate();
		assertEquals(1, errors(doc, phones).size());
		assertTrue(((ValidationError) errors(doc, phones).get(0)).isCardinalityError());
		assertTrue("required field of an absent optional element", errors(doc, title).isEmpty());
		assertTrue("required field of an unchosen choice", errors(doc, simple(doc, "post")).isEmpty());

		// Giving dept a value makes the walk visit title, which now reports a mandatory error.
		simple(doc, "dept").setValue("sales");
		doc.validate();
		assertTrue(((ValidationError) errors(doc, title).get(0)).isMandatoryError());

		((SimpleType) ((ListType) phones).addNewChild()).setValue("999");
		doc.validate();
		// Validating again must drop the phone error yet keep exactly one title error, so repeated
		// walks don't pile up duplicates.
		assertTrue("a fixed list loses its cardinality error", errors(doc, phones).isEmpty());
		assertEquals(1, errors(doc, title).size());
	}

	@Test
	public void serializeWritesHeaderAndNamespacesAndRefusesErrorsUnlessAllowed() throws Exception
	{
		Document doc = build(resource("contact-incomplete.xml"), null);
		String xml = doc.serialize().toString();
		// The header is the XML declaration followed by the program's own processing instruction.
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?brirelin version=1.60"));
		// The root element carries the xsi namespace and points at the schema URL through
		// noNamespaceSchemaLocation, ahead of its id attribute.
		assertTrue(xml, xml.contains("<contact xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\""
			+ resource("contact.xsd").toExternalForm() + "\" id=\"c2\">"));

		SimpleType kind = simple(doc, "kind");
		kind.setValue("friend");
		// Serialization writes a value even when it is invalid. Only saving is refused, and only
		// when saving with errors is forbidden.
		assertTrue(doc.serialize().toString().contains("<kind>friend</kind>"));

		// With saving with errors forbidden, saveAs throws a ValidationException whose source is
		// the invalid kind field, and no file is created.
		doc.getGlobalDefinition().setAllowingSavingWithErrors(false);
		File file = new File(_folder.getRoot(), "refused.xml");
		try
		{
			doc.saveAs(file);
			fail("saved with errors");
		}
		catch (ValidationException e)
		{
			assertSame(kind, e.getSource());
		}
		assertFalse(file.exists());
	}

	@Test
	public void documentsOfOneSchemaAndCopiesAreIndependent() throws Exception
	{
		Document first = build(resource("contact.xml"), null);
		Document second = build(resource("contact.xml"), null);
		// Both documents share one schema object but keep separate type trees. A change in one
		// leaves the other unchanged, and each type's getDOM answers its own document.
		assertSame(first.getSchema(), second.getSchema());
		simple(first, "email").setValue("first@example.org");
		assertEquals("ann@example.org", simple(second, "email").getValue());
		assertSame(second, simple(second, "email").getDOM());

		// The copy takes the current values, not the ones on disk, and its list's editing type
		// belongs to the copy. The fingerprint and the XUI document are the same objects as the
		// original's.
		Document copy = first.copy();
		assertEquals("first@example.org", simple(copy, "email").getValue());
		assertEquals(Arrays.asList("111", "222"), values(copy, "phone"));
		assertSame(copy, ((ListType) copy.getRootType().getDirectChild("phone")).getEditingType().getDOM());
		assertSame(first.getFingerPrint(), copy.getFingerPrint());
		assertSame(first.getXUIDocument(), copy.getXUIDocument());
		// Changing a value in the copy or adding a list item to it doesn't reach the original.
		simple(copy, "email").setValue("copy@example.org");
		((ListType) copy.getRootType().getDirectChild("phone")).addNewChild();
		assertEquals("first@example.org", simple(first, "email").getValue());
		assertEquals(2, values(first, "phone").size());
		assertSame(first, simple(first, "email").getDOM());
	}

	@Test
	public void saveAsTellsListenersAndResetsTheChangedFlag() throws Exception
	{
		final Document doc = build(resource("contact.xml"), null);
		final List events = new ArrayList();
		doc.addDOMChangeListener(new DOMChangeListener()
		{
			public void domChanged(DOMChangeEvent e)
			{
				// Only events whose source is this document are recorded, in the order they
				// arrive.
				if (e.getSource() == doc)
				{
					events.add(e.getType());
				}
			}
		});
		assertFalse(doc.hasChanged());
		simple(doc, "name").setValue("Ann");
		assertTrue(doc.hasChanged());
		File file = _folder.newFile("contact-events.xml");
		doc.saveAs(file);
		// Saving sends exactly two events, about to save and then saved. It also clears the
		// changed flag and stores the file's name as the fingerprint's XML location.
		assertEquals(Arrays.asList(DOMChangeEvent.DOM_IS_ABOUT_TO_SAVE, DOMChangeEvent.DOM_SAVED), events);
		assertFalse(doc.hasChanged());
		assertEquals(file.getName(), doc.getFingerPrint().getXmlLocation());
	}

	@Test
	public void xuiComponentsDefineTheirTypesAndWaitForListItems() throws Exception
	{
		Document doc = build(resource("contact.xml"), resource("contact.xui"));
		assertTrue(doc.isXUIInitialized());
		Type xuiRoot = doc.getXUIDocument().getRootType();
		// The XUI's components are read in order, and each component's user object is the type it
		// defines.
		List components = ((ListType) xuiRoot.getDirectChild("component")).getList();
		SimpleType name = simple(doc, "name");
		assertTrue(name.getXUIDefinition().hasBeenInitializedFromFile());
		assertSame(name, ((Type) components.get(0)).getUserObject());
		// kind gets a definition that is not from the file, since no component defines it.
		assertFalse(simple(doc, "kind").getXUIDefinition().hasBeenInitializedFromFile());

		AbstractListType phones = (AbstractListType) doc.getRootType().getDirectChild("phone");
		// One component waits for a phone item that doesn't exist yet. Adding the third phone
		// gives that item its definition from the file, binds the component to it and empties the
		// waiting list.
		assertEquals(1, phones.getNoTargetXUIDefinitions().size());
		Type third = phones.addNewChild();
		assertTrue(third.getXUIDefinition().hasBeenInitializedFromFile());
		assertSame(third, ((Type) components.get(1)).getUserObject());
		assertTrue(phones.getNoTargetXUIDefinitions().isEmpty());
	}
}
