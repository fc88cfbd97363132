/*
 * Opens XML files that name a DTD but no schema through DOMBuilder.buildImplicit, passing a null
 * schema URL, and reads values from the resulting Type tree. One test also expects
 * DTDGenerator.generateXSD to return null for a file without a DOCTYPE. The other opens two
 * same-named DTDs in separate folders to check that each instance is read through its own DTD.
 */
package com.brirelin.core.xsdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An XML instance that names no schema but a DTD is opened through an XML schema derived from
 * its DTD.
 */
public class DTDGeneratorTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void opensAnInstanceThroughTheSchemaOfItsDTD() throws Exception {
        URL xml = getClass().getResource("note.xml");
        Document doc = DOMBuilder.getInstance().buildImplicit(xml, (URL) null);
        assertEquals("note", doc.getRootType().getName());
        assertEquals("A", ((SimpleType) doc.getRootType().getChild("to")).getValue());
        assertEquals("1", ((SimpleType) doc.getRootType().getChild("id")).getValue());

        File plain = _folder.newFile("plain.xml");
        FileWriter writer = new FileWriter(plain);
        writer.write("<note/>");
        writer.close();
        // The bare <note/> has no DOCTYPE, and the test expects null rather than a schema.
        assertNull(DTDGenerator.generateXSD(plain.toURI().toURL()));
    }

    @Test
    public void instancesOfTwoDTDsOfOneNameGetTheSchemaOfTheirOwnDTD() throws Exception {
        // Both DTDs are named memo.dtd but declare different children. Reading B from by in the
        // second document shows it was not opened through the schema derived from the first DTD.
        Document first = DOMBuilder.getInstance().buildImplicit(memo("a", "to", "A"), (URL) null);
        Document second = DOMBuilder.getInstance().buildImplicit(memo("b", "by", "B"), (URL) null);
        assertEquals("A", ((SimpleType) first.getRootType().getChild("to")).getValue());
        assertEquals("B", ((SimpleType) second.getRootType().getChild("by")).getValue());
    }

    /** Writes folder/memo.dtd, of a memo with one text child, and folder/memo.xml, a memo with that child's value. */
    private URL memo(String folder, String child, String value) throws Exception {
        // TemporaryFolder.newFolder throws if the folder already exists, so each call needs a
        // distinct folder name.
        File dir = _folder.newFolder(folder);
        write(new File(dir, "memo.dtd"), "<!ELEMENT memo (" + child + ")>\n<!ELEMENT " + child + " (#PCDATA)>");
        File xml = new File(dir, "memo.xml");
        write(xml, "<?xml version=\"1.0\"?>\n<!DOCTYPE memo SYSTEM \"memo.dtd\">\n<memo><" + child + ">" + value + "</" + child + "></memo>");
        return xml.toURI().toURL();
    }

    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
