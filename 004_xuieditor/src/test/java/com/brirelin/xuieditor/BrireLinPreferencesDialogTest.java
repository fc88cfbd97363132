package com.brirelin.xuieditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brirelin.xuieditor.EditorUser.all;
import static com.brirelin.xuieditor.EditorUser.leave;
import static com.brirelin.xuieditor.EditorUser.onEDT;
import static com.brirelin.xuieditor.EditorUser.waitFor;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Preferences dialog: its tabs show brirelin.xml, config/functions.xml, config/plugins.xml
 * and config/actions.xml through their XUIs, and Ok writes each changed document back to the file
 * it was read from. The dialog runs as its own program (main below) with copies of these files
 * first on its class path, where it looks for them, so that Ok writes to the copies.
 */
public class BrireLinPreferencesDialogTest {

	private static final String[] FILES = { "brirelin.xml", "config/functions.xml", "config/plugins.xml", "config/actions.xml" };

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test(timeout = 180000)
	public void okWritesTheChangedDocumentsBackToTheirFiles() throws Exception {
		File dir = _folder.getRoot();
		for (String name : FILES) {
			File copy = new File(dir, name);
			copy.getParentFile().mkdirs();
			InputStream in = getClass().getClassLoader().getResourceAsStream(name);
			Files.copy(in, copy.toPath());
			in.close();
		}
		byte[] plugins = Files.readAllBytes(new File(dir, "config/plugins.xml").toPath());
		byte[] actions = Files.readAllBytes(new File(dir, "config/actions.xml").toPath());
		int functions = DOMHelper.createDocument(new File(dir, "config/functions.xml").toURI().toURL())
				.getElementsByTagName("function").getLength();

		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + dir,
				"-cp", dir + File.pathSeparator + System.getProperty("java.class.path"), getClass().getName()));
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(dir, "dialog.log")).start();
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		assertEquals(new String(Files.readAllBytes(new File(dir, "dialog.log").toPath())), 0, process.exitValue());

		// the changed value of brirelin.language in brirelin.xml
		NodeList properties = DOMHelper.createDocument(new File(dir, "brirelin.xml").toURI().toURL())
				.getElementsByTagName("property");
		String language = null;
		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element) properties.item(i);
			if (text(property, "key").equals("brirelin.language")) {
				language = text(property, "value");
			}
		}
		assertEquals("de", language);
		// the changed description, all functions kept
		NodeList written = DOMHelper.createDocument(new File(dir, "config/functions.xml").toURI().toURL())
				.getElementsByTagName("function");
		assertEquals(functions, written.getLength());
		assertEquals("Adds an item.", text((Element) written.item(0), "Description"));
		// shown but not changed, and never shown
		assertArrayEquals(plugins, Files.readAllBytes(new File(dir, "config/plugins.xml").toPath()));
		assertArrayEquals(actions, Files.readAllBytes(new File(dir, "config/actions.xml").toPath()));
	}

	private static String text(Element parent, String name) {
		return parent.getElementsByTagName(name).item(0).getTextContent();
	}

	/**
	 * The user's steps: on the Preferences tab the value of brirelin.language becomes "de", on
	 * the Functions tab the description of the first function is typed anew, the Plug-in tab is
	 * looked at, and Ok is pressed.
	 */
	public static void main(String[] args) throws Exception {
		final BrireLinPreferencesDialog[] dialog = new BrireLinPreferencesDialog[1];
		onEDT(new Runnable() {
			public void run() {
				dialog[0] = new BrireLinPreferencesDialog(new JFrame(), true);
				dialog[0].setSize(750, 600);
				new Thread() {
					public void run() {
						dialog[0].setVisible(true);
					}
				}.start();
			}
		});
		waitFor("the dialog", new Callable<Boolean>() {
			public Boolean call() {
				return dialog[0].isShowing();
			}
		});
		onEDT(new Runnable() {
			public void run() {
				JTable properties = all(dialog[0], JTable.class).get(0);
				for (int row = 0; row < properties.getRowCount(); row++) {
					if ("brirelin.language".equals(properties.getValueAt(row, 0))) {
						properties.setRowSelectionInterval(row, row);
					}
				}
			}
		});
		onEDT(new Runnable() {
			public void run() {
				JTable values = all(dialog[0], JTable.class).get(1);
				values.setValueAt("de", 0, values.getColumnCount() - 1);
				JTabbedPane tabs = all(dialog[0], JTabbedPane.class).get(0);
				tabs.setSelectedIndex(1);
			}
		});
		onEDT(new Runnable() {
			public void run() {
				for (AbstractSimpleTypeView view : all(dialog[0], AbstractSimpleTypeView.class)) {
					if (view.isShowing() && view.getModel().getName().equals("Description")) {
						leave((JTextComponent) view.getEditorField(), "Adds an item.");
					}
				}
				all(dialog[0], JTabbedPane.class).get(0).setSelectedIndex(2);
			}
		});
		onEDT(new Runnable() {
			public void run() {
				for (JButton button : all(dialog[0], JButton.class)) {
					if ("Ok".equals(button.getText())) {
						button.doClick();
					}
				}
			}
		});
		System.exit(dialog[0].isShowing() ? 1 : 0);
	}
}
