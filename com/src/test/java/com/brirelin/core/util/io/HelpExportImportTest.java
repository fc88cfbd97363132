/*
 * Round-trips per-language NLS texts through one CSV file. The test writes form_en.nls and
 * form_de.nls into a temporary folder and exports them for form.xui, then checks the header and
 * rows. Next it overwrites both NLS files and imports the CSV back. form.xui itself is never
 * created; only its URL is passed, and the NLS files are found beside it by name.
 */
package com.brirelin.core.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brirelin.core.util.LanguageEnhancedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The NLS texts of a XUI (form_en.nls, form_de.nls beside form.xui) exported as one CSV file with
 * a column per language of brirelin.xml (en,de), and imported again.
 */
public class HelpExportImportTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Writes form_<language>.nls in UTF-8 and replaces any earlier file. The same helper seeds the
     * export and later overwrites the files before the import.
     */
    private void writeNLS(String language, String text) throws Exception {
        Writer out = new OutputStreamWriter(new FileOutputStream(new File(_folder.getRoot(), "form_" + language + ".nls")), "UTF-8");
        out.write(text);
        out.close();
    }

    private LanguageEnhancedProperties readNLS(String language) throws Exception {
        LanguageEnhancedProperties nls = new LanguageEnhancedProperties();
        InputStreamReader in = new InputStreamReader(new FileInputStream(new File(_folder.getRoot(), "form_" + language + ".nls")), "UTF-8");
        nls.load(in);
        in.close();
        return nls;
    }

    @Test
    public void exportsTextsAsCSVAndImportsThemBack() throws Exception {
        // The English value contains a semicolon, so the CSV must quote it. /b_label has no German
        // text, and the export marks that cell as <n.a.>.
        writeNLS("en", "/a_label=Apple; red\n/b_label=Bee\n");
        writeNLS("de", "/a_label=Äpfel\n");
        File xui = new File(_folder.getRoot(), "form.xui");
        File csv = new File(_folder.getRoot(), "help.csv");

        HelpExport.export(csv, xui.toURI().toURL(), "en");
        List lines = Files.readAllLines(csv.toPath(), java.nio.charset.Charset.defaultCharset());
        assertEquals("id;en;de", lines.get(0));
        // Rows after the header are compared as sets, so their order is not checked.
        assertEquals(new HashSet(Arrays.asList("/a_label;\"Apple; red\";Äpfel", "/b_label;Bee;<n.a.>")),
                new HashSet(lines.subList(1, lines.size())));

        // Emptying en and putting /old into de shows that the import rewrites each file rather
        // than merging into it.
        writeNLS("en", "");
        writeNLS("de", "/old=x\n");
        HelpImport.importHelp(csv, xui.toURI().toURL(), "en", "imported");
        LanguageEnhancedProperties en = readNLS("en");
        assertEquals("Apple; red", en.getProperty("/a_label"));
        assertEquals("Bee", en.getProperty("/b_label"));
        LanguageEnhancedProperties de = readNLS("de");
        assertEquals("Äpfel", de.getProperty("/a_label"));
        assertFalse("a missing text stays missing", de.containsKey("/b_label"));
        assertFalse("the import replaces the file", de.containsKey("/old"));
    }
}
