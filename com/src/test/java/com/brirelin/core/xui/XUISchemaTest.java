package com.brirelin.core.xui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.type.Type;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XUI schema (xui.xsd) as DOMBuilder and Document join it: a XUI file for note.xsd gives its
 * component's style to the target type and the schema defaults to the global settings; an empty
 * XUI built from xui.xsd, as the editor's New builds it, is saved and read back; a XUI of another
 * version is refused the way XUIEditor expects it.
 */
public class XUISchemaTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private URL res(String name) {
        return getClass().getResource(name);
    }

    private Document build(URL xui) throws Exception {
        return DOMBuilder.getInstance().build(res("note.xsd"), res("note.xml"), xui, "note");
    }

    private static Type type(Document doc, String xpath) {
        return (Type) doc.getTypes(xpath).get(0);
    }

    @Test
    public void styleAndDefaultsFromXUIAndNewXUISavedAndReadBack() throws Exception {
        Document doc = build(res("note.xui"));

        StyleDefinition style = type(doc, "/note").getXUIDefinition().getStyle();
        assertFalse(style.isEditable());
        assertFalse(type(doc, "/note/title").getXUIDefinition().getStyle().isEditable());
        assertTrue(style.isCaptionTypeHeader());
        assertTrue(style.isTableLayout());
        // the help entry's text is its simple content, read as "text()"
        assertEquals("A short note", style.getHelpText());
        FormLayoutInfo layout = (FormLayoutInfo) style.getLayoutManager("main");
        assertEquals(2, layout.getCells().size());
        // the xpath cell points at the title
        assertSame(type(doc, "/note"), type(doc, "/note/title").getXUIDefinition().getStyle().getTableViewType());

        // values the XUI does not set come from the defaults of xui.xsd
        assertEquals("en", doc.getLanguage());
        assertEquals(new Dimension(800, 600), doc.getScreenSize());
        assertEquals(0.3f, doc.getDividerLocation(), 0f);
        assertTrue(doc.isUsingStatusBar());
        assertFalse(doc.systemExitOnClose());
        assertEquals(5, doc.getGlobalDefinition().getGlobalTopIndent());
        assertEquals(1, type(doc, "/note/body").getXUIDefinition().getStyle().getMultiLineNumberComponent());

        // New: an empty XUI from xui.xsd gets its language, is saved and read back
        Document xui = DOMBuilder.getInstance().getXUISchemaDOM().copy();
        xui.setFingerPrint(new FingerPrint(null, res("note.xsd"), null));
        xui.refresh(null, DOMBuilder.getInstance().getXUISchemaDOM().getXUIDocument());
        xui.getRootType().getDirectChild("global").getDirectChild("general").setDirectChildValue("language", "de");
        File file = _tmp.newFile("new.xui");
        xui.saveAs(file);

        String saved = new Scanner(file, "UTF-8").useDelimiter("\\A").next();
        assertTrue(saved, saved.contains("<?brirelin version=1.60;"));
        assertEquals("de", build(file.toURI().toURL()).getLanguage());
    }

    @Test
    public void nlsTextStartingWithAPlaceholderTakesItsArgument() {
        assertEquals("3 of 5", NLS.replaceVariables("%1 of %2", new String[] {"3", "5"}));
    }

    @Test
    public void xuiOfAnotherVersionIsRefused() throws Exception {
        InputStream in = res("note.xui").openStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        File file = _tmp.newFile("old.xui");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.replace("version=1.60", "version=1.55").getBytes("UTF-8"));
        out.close();
        URL url = file.toURI().toURL();

        // XUIEditor.createDOM: the migration dialog opens on type 1 with the fingerprint
        FingerPrint print = new FingerPrint(DOMHelper.createDocument(url), res("note.xsd"), url);
        try {
            DOMBuilder.getInstance().getExpandedXUIDOM(DOMHelper.createDocument(url), print);
            fail("version 1.55 accepted");
        } catch (DocumentCreationException e) {
            assertEquals(DocumentCreationException.WRONG_XUI_VERSION, e.getType());
            assertSame(print, e.getFingerprint());
        }

        // DOMBuilder itself drops such a XUI: the document keeps the default style
        Document doc = build(url);
        assertNotNull(doc);
        assertTrue(type(doc, "/note").getXUIDefinition().getStyle().isEditable());
    }
}
