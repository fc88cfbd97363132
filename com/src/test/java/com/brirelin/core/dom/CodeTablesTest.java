/*
 * Loads the code set file beside this class through the schema of a freshly built order Document.
 * It checks lookups both ways: from id to text in each language, from text back to id, the item
 * texts of one language, and an array of ids to texts. An unknown id gives null, and a file that
 * can't be found gives no tables at all.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.OrderDocument;
import com.brirelin.core.type.Type;

import org.junit.Test;

/**
 * The texts of a code set file (states.codes), read in two languages for a field of a Document.
 */
public class CodeTablesTest {

    @Test
    public void readsCodeSetTextsInTwoLanguages() throws Exception {
        Document doc = OrderDocument.build();
        Type status = doc.getRootType().getChild("status");

        CodeTables tables = doc.getSchema().getCodeTables(getClass().getResource("states.codes").toExternalForm());
        assertEquals("Open", tables.getText(status, "states", "open", "en"));
        assertEquals("Offen", tables.getText(status, "states", "open", "de"));
        // The reverse lookup takes the German text exactly as stored, tildes included, and answers
        // its id.
        assertEquals("closed", tables.getId(status, "states", "~Geschlossen~", "de"));
        assertArrayEquals(new String[] {"Offen", "~Geschlossen~"}, tables.getItems(status, "states", "de"));
        // The English text of closed exists, but isValueInvalid must judge it invalid.
        assertTrue(CodeTables.isValueInvalid(tables.getText(status, "states", "closed", "en")));
        assertNull(tables.getText(status, "states", "lost", "en"));

        assertNull("a code file that can't be found gives no tables", doc.getSchema().getCodeTables("missing.codes"));
    }

    @Test
    public void readsTheTextsOfGivenIds() throws Exception {
        Document doc = OrderDocument.build();
        Type status = doc.getRootType().getChild("status");

        CodeTables tables = doc.getSchema().getCodeTables(getClass().getResource("states.codes").toExternalForm());
        assertArrayEquals(new String[] {"Offen"}, tables.getTextArray(status, "states", new String[] {"open"}, "de"));
    }
}
