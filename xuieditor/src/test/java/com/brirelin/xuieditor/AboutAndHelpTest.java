package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.util.io.BrowserControl;
import com.brirelin.swing.ui.editor.AboutDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help - About shows the shipped licence text; the Help links go to the system's browser through
 * BrowserControl.
 */
public class AboutAndHelpTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test(timeout = 120000)
	public void aboutShowsTheLicenceText() throws Exception {
		final XUIEditor editor = new EditorUser(getClass().getResource("order.xsd").toString(), "-ROOT=order");
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Help is the last menu, About its first item
					JMenu help = editor.getJMenuBar().getMenu(editor.getJMenuBar().getMenuCount() - 1);
					((JMenuItem) help.getMenuComponent(0)).doClick();
				}
			});
			List<JTextArea> licence = EditorUser.all(EditorUser.window(AboutDialog.class), JTextArea.class);
			assertFalse("no About dialog with a licence text", licence.isEmpty());
			String text = licence.get(0).getText();
			assertTrue(text, text.startsWith("BrireLin XUI-Editor - License Agreement"));
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * Where Java knows no browser (here: a headless program), the URL goes to xdg-open; a stand-in
	 * for it on the PATH notes what it is given.
	 */
	@Test(timeout = 120000)
	public void helpLinkIsHandedToTheBrowser() throws Exception {
		File bin = _folder.newFolder("bin");
		File opened = new File(_folder.getRoot(), "opened");
		File xdgOpen = new File(bin, "xdg-open");
		Files.write(xdgOpen.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
		xdgOpen.setExecutable(true);
		String url = "http://www.forms-vendor.example/pages/support.html";
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), getClass().getName(), url);
		builder.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		Process process = builder.redirectErrorStream(true).redirectOutput(new File(_folder.getRoot(), "help.log")).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		for (int i = 0; i < 100 && opened.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(url, new String(Files.readAllBytes(opened.toPath())).trim());
	}

	/** Shows the URL as the Help menu's links do. */
	public static void main(String[] args) {
		BrowserControl.displayURL(args[0]);
	}
}
