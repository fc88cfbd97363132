/*
 * Checks that LicenseChecker rejects three inputs in turn: a path to a file that does not exist, a
 * plain text file, and a null path. After each one, the returned License has a negative LicenseVal
 * and the shared singleton reports no valid license. For the first two, the evaluation days left
 * are -1.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvibex.lic.License;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The license check of the editor (LicenseChecker over com.alvibex.lic.License) refuses what is no
 * license.
 */
public class LicenseCheckerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void refusesMissingFileAndFileThatIsNoLicense() throws Exception {
        License license = LicenseChecker.verifyLicense(new File(_folder.getRoot(), "missing.lic").getPath());
        assertTrue(license.LicenseVal < 0);
        assertFalse(LicenseChecker.getInstance().hasValidLicense());
        assertTrue(LicenseChecker.getEvaluationDaysLeft() == -1);

        File text = _folder.newFile("text.lic");
        FileWriter writer = new FileWriter(text);
        // Three newline-separated lines go into an ordinary file, and the test expects
        // LicenseChecker to refuse them like the missing file.
        writer.write("Temporary-License\nSomeone\n12/31/2099 00:00:00\n");
        writer.close();
        license = LicenseChecker.verifyLicense(text.getPath());
        assertTrue(license.LicenseVal < 0);
        assertFalse(LicenseChecker.getInstance().hasValidLicense());
        assertTrue(LicenseChecker.getEvaluationDaysLeft() == -1);

        assertTrue(LicenseChecker.verifyLicense(null).LicenseVal < 0);
        assertFalse(LicenseChecker.getInstance().hasValidLicense());
    }
}
