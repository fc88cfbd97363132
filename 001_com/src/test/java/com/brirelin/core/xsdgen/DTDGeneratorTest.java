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
        assertNull(DTDGenerator.generateXSD(plain.toURI().toURL()));
    }
}
