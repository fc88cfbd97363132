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
import javax.swing.JDialog;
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
		File dir = copies();
		byte[] plugins = Files.readAllBytes(new File(dir, "config/plugins.xml").toPath());
		byte[] actions = Files.readAllBytes(new File(dir, "config/actions.xml").toPath());
		int functions = DOMHelper.createDocument(new File(dir, "config/functions.xml").toURI().toURL())
				.getElementsByTagName("function").getLength();
		run(dir);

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

	/**
	 * View / Preferences of the editor, Cancel after edits on the Preferences and Functions tabs,
	 * then View / Preferences again, a new description and Ok (see cancelThenOk below).
	 */
	@Test(timeout = 180000)
	public void afterCancelPreferencesShowsTheFilesAgainAndOkWritesOnlyItsOwnEdits() throws Exception {
		File dir = copies();
		byte[] preferences = Files.readAllBytes(new File(dir, "brirelin.xml").toPath());
		run(dir, "cancelThenOk");
		assertArrayEquals(preferences, Files.readAllBytes(new File(dir, "brirelin.xml").toPath()));
		assertEquals("Ok", text((Element) DOMHelper.createDocument(new File(dir, "config/functions.xml").toURI().toURL())
				.getElementsByTagName("function").item(0), "Description"));
	}

	/** Copies the files to the temporary folder, to be first on the dialog's class path. */
	private File copies() throws Exception {
		File dir = _folder.getRoot();
		for (String name : FILES) {
			File copy = new File(dir, name);
			copy.getParentFile().mkdirs();
			InputStream in = getClass().getClassLoader().getResourceAsStream(name);
			Files.copy(in, copy.toPath());
			in.close();
		}
		return dir;
	}

	/** Runs main below with these arguments and the copies first on its class path. */
	private void run(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + dir,
				"-cp", dir + File.pathSeparator + System.getProperty("java.class.path"), getClass().getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(dir, "dialog.log")).start();
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		assertEquals(new String(Files.readAllBytes(new File(dir, "dialog.log").toPath())), 0, process.exitValue());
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
		if (args.length > 0) {
			cancelThenOk();
		}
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

	/**
	 * The editor started behind its license check: View / Preferences, brirelin.languages becomes
	 * "xx,yy" and the first function's description "Cancel", and Cancel is pressed; View /
	 * Preferences again must show the values of the files as before, where the description
	 * becomes "Ok", and Ok is pressed.
	 */
	private static void cancelThenOk() throws Exception {
		EditorUser editor = onEDT(() -> new EditorUser());
		final List<Object> shown = new ArrayList<Object>();
		for (final String button : new String[] { "Cancel", "Ok" }) {
			editor.useMenu("View", "Preferences");
			final JDialog dialog = EditorUser.dialog("BrireLin Preferences");
			onEDT(() -> {
				JTable properties = all(dialog, JTable.class).get(0);
				for (int row = 0; row < properties.getRowCount(); row++) {
					if ("brirelin.languages".equals(properties.getValueAt(row, 0))) {
						properties.setRowSelectionInterval(row, row);
					}
				}
			});
			onEDT(() -> {
				JTable values = all(dialog, JTable.class).get(1);
				shown.add(values.getValueAt(0, values.getColumnCount() - 1));
				if (button.equals("Cancel")) {
					values.setValueAt("xx,yy", 0, values.getColumnCount() - 1);
				}
				all(dialog, JTabbedPane.class).get(0).setSelectedIndex(1);
			});
			onEDT(() -> {
				for (AbstractSimpleTypeView view : all(dialog, AbstractSimpleTypeView.class)) {
					if (view.isShowing() && view.getModel().getName().equals("Description")) {
						shown.add(((JTextComponent) view.getEditorField()).getText());
						leave((JTextComponent) view.getEditorField(), button);
						break;
					}
				}
				EditorUser.button(dialog, JButton.class, button).doClick();
			});
		}
		System.out.println("shown: " + shown);
		System.exit(shown.size() == 4 && shown.subList(0, 2).equals(shown.subList(2, 4)) ? 0 : 1);
	}
}
