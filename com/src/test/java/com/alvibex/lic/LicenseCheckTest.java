/*
 * Runs the license tool's main method on a missing file, an empty file and a file of plain text,
 * and reads what it prints. Each case must be refused with a numbered error, and the text file is
 * also refused by License.verifyLicenseFile directly.
 */
package com.alvibex.lic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The license tool, started as the README says, reports the license file it checks through License.ReportLicense.
 */
public class LicenseCheckTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Swaps System.out for an autoflushing buffer while main runs. The finally block restores the
     * real stream even when main throws, so JUnit and later tests print normally again.
     */
    private String check(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            LicenseCheck.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void refusesMissingFileAndFileThatIsNoLicense() throws Exception {
        File missing = new File(_folder.getRoot(), "missing.lic");
        // Given only a path, the report shows seed 0 marked as implied. A second argument, as in
        // the empty-file case, is shown as the seed instead.
        String report = check(missing.getPath());
        assertTrue(report, report.contains("Checking : " + missing.getPath() + "  seed: 0 (implied)"));
        assertTrue(report, report.contains("Error #2: Missing License File."));

        File empty = _folder.newFile("empty.lic");
        report = check(empty.getPath(), "7");
        assertTrue(report, report.contains("seed: 7"));
        assertTrue(report, report.contains("Error #3: Missing Line1."));

        File text = _folder.newFile("text.lic");
        FileWriter writer = new FileWriter(text);
        writer.write("this is no license\nat all\n");
        writer.close();
        report = check(text.getPath());
        // Any error number is accepted for free text, but the report must stop before the version
        // and options line.
        assertTrue(report, report.contains("Error #"));
        assertFalse(report, report.contains("Version+Options"));
        assertFalse(new License(0).verifyLicenseFile(text.getPath()));
    }
}
