/*
 * Drives the editor through its menus and dialogs with the EditorUser helpers, against copies of
 * the item files in a temporary folder. Each test gets a fresh editor in open() and ends with
 * EditorUser.quit() in close(). Swing components are read and changed inside onEDT blocks, and the
 * files written by Save, Export or Import are then read back from disk as ISO-8859-1 text. The
 * tests that change user.home point it at an empty folder and put the old value back in a finally
 * block.
 */
package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.xuieditor.EditorUser.all;
import static com.brirelin.xuieditor.EditorUser.button;
import static com.brirelin.xuieditor.EditorUser.chooseFile;
import static com.brirelin.xuieditor.EditorUser.click;
import static com.brirelin.xuieditor.EditorUser.dialog;
import static com.brirelin.xuieditor.EditorUser.field;
import static com.brirelin.xuieditor.EditorUser.hide;
import static com.brirelin.xuieditor.EditorUser.leave;
import static com.brirelin.xuieditor.EditorUser.onEDT;
import static com.brirelin.xuieditor.EditorUser.pressLater;
import static com.brirelin.xuieditor.EditorUser.waitFor;
import static com.brirelin.xuieditor.EditorUser.window;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.xuieditor.nls.NLSTypeView;
import com.brirelin.xuieditor.visualizers.XUIDebugView;
import com.brirelin.xuieditor.visualizers.XUIGlobalSettings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's NLS, rule and global settings jobs, tried through its menus on item.xsd with
 * item.xui (a rule in the behaviour of /item/quantity, a global rule referred to by /item/price,
 * both setting /item/total) and item_en.nls. The editor (EditorUser) starts behind the license
 * check.
 */
public class NLSRulesSettingsTest {

	/**
	 * JUnit makes a new root folder for each test, so the copies one test edits never reach
	 * another; file() and read() resolve names against it.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Set in open(); textsImportedIntoANewXUIAreReadThroughUserHome disposes it and puts an editor
	 * without -XUI in its place.
	 */
	private EditorUser _editor;

	@Before
	public void open() throws Exception {
		// The editor is pointed at these copies, so saves change files in the temporary folder and
		// not the test resources.
		for (String name : new String[] {"item.xsd", "item.xml", "item.xui", "item_en.nls"}) {
			InputStream in = getClass().getResourceAsStream(name);
			Files.copy(in, new File(_folder.getRoot(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			// Files.copy does not close the input stream, so it is closed here.
			in.close();
		}
		// The schema path comes first, then the instance, the XUI and the root element as -XML=,
		// -XUI= and -ROOT= options.
		_editor = new EditorUser(file("item.xsd").getPath(), "-XML=" + file("item.xml").getPath(),
				"-XUI=" + file("item.xui").getPath(), "-ROOT=item");
	}

	@After
	public void close() throws Exception {
		// Runs after every test, passing or failing, so no editor from one test is left for the
		// next.
		EditorUser.quit();
	}

	/**
	 * Two minutes; a GUI wait that never ends fails the test instead of hanging the build.
	 */
	@Test(timeout = 120000)
	public void maintainedTextIsSavedBesideTheXUI() throws Exception {
		_editor.useMenu("NLS", "Maintain NLS");
		Window dialog = dialog("Maintain NLS (en)");
		final JTable table = all(dialog, JTable.class).get(0);
		final JButton save = button(dialog, JButton.class, "Save");
		onEDT(new Runnable() {
			public void run() {
				assertEquals(2, table.getRowCount());
				for (int row = 0; row < table.getRowCount(); row++) {
					// The row is found by its key in column 0, so the test does not depend on row
					// order; column 1 holds the English text.
					if (table.getValueAt(row, 0).equals("/item/quantity_label")) {
						table.setValueAt("Amount", row, 1);
					}
				}
				save.doClick();
			}
		});
		hide(dialog);
		// The trailing asterisk in the title shows the XUI counts as changed, although nothing has
		// been written yet.
		assertTrue(_editor.getTitle(), _editor.getTitle().endsWith("item.xui*]"));

		_editor.useMenu("File", "Save");
		// waitFor polls until the file holds the new text; read gives "" while the file is
		// missing, so polling does not throw.
		waitFor("the NLS file is written", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return read("item_en.nls").contains("/item/quantity_label=Amount");
			}
		});
		// The untouched key keeps its text, so the save writes the whole table and not only the
		// edited row.
		assertTrue(read("item_en.nls").contains("/item/name_label=Article"));
	}

	@Test(timeout = 120000)
	public void nlsPreviewTakesTheEditedTextOver() throws Exception {
		// Kept so the final assertion can check that the same factory instance is back once the
		// preview closes.
		TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
		_editor.useMenu("NLS", "NLS Preview");
		final Window preview = dialog("XUIEditor - preview frame - ");
		List views = all(preview, NLSTypeView.class);
		assertEquals("item and its four fields", 5, views.size());
		List nlsButtons = new ArrayList();
		for (JButton button : all(preview, JButton.class)) {
			if ("NLS".equals(button.getText())) {
				nlsButtons.add(button);
			}
			// The NLS preview shows no Cancel button bar.
			assertFalse("no button bar", "Cancel".equals(button.getText()));
		}
		assertEquals("one NLS button per field", 4, nlsButtons.size());
		// Index 1 is the second field's NLS button; its fly-over holds the text Count, which
		// field() finds by value.
		pressLater((JButton) nlsButtons.get(1));
		Window flyOver = dialog("NLS");
		final JTextField label = field(flyOver, "Count");
		final JButton ok = button(flyOver, JButton.class, "Ok");
		// Ok and the WINDOW_CLOSING event run in one EDT task, so the preview closes right after
		// the text is committed.
		onEDT(new Runnable() {
			public void run() {
				label.setText("Quantity");
				ok.doClick();
				preview.dispatchEvent(new WindowEvent(preview, WindowEvent.WINDOW_CLOSING));
			}
		});
		hide(flyOver);
		hide(preview);

		// The edited text has reached the editor's NLS table.
		assertEquals("Quantity", _editor.getNLS().get("/item/quantity_label"));
		assertSame("closing restores the editor's visualizer factory", factory, TypeVisualizerFactory.getInstance());
	}

	@Test(timeout = 120000)
	public void exportedTextsAreImportedBack() throws Exception {
		String home = System.getProperty("user.home");
		// Points user.home at an empty folder, so any temporary NLS file written there can be seen
		// and counted.
		System.setProperty("user.home", _folder.newFolder("home").getPath());
		// A German file beside the XUI adds the de column to the export.
		Files.write(file("item_de.nls").toPath(), "/item/quantity_label=Anzahl\n".getBytes("ISO-8859-1"));
		try {
			_editor.useMenu("NLS", "Export NLS");
			chooseFile("Export Help Information", file("texts.csv"));
			waitFor("the CSV is written", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return file("texts.csv").length() > 0;
				}
			});
			// Read in the default charset, the same one the test uses to write the CSV for the
			// import.
			List lines = Files.readAllLines(file("texts.csv").toPath(), Charset.defaultCharset());
			assertEquals("id;en;de", lines.get(0));
			// Compared as sets because row order is not asserted; name_label has no German text,
			// so its de cell reads <n.a.>.
			assertEquals(new HashSet(Arrays.asList("/item/name_label;Article;<n.a.>", "/item/quantity_label;Count;Anzahl")),
					new HashSet(lines.subList(1, lines.size())));
			assertEquals("the temporary NLS in user.home is deleted", 0, new File(System.getProperty("user.home")).list().length);

			// A single row; the ü is written in the default charset, as the export was read.
			Files.write(file("texts.csv").toPath(), "id;en;de\n/item/quantity_label;Pieces;Stück\n".getBytes(Charset.defaultCharset()));
			_editor.useMenu("NLS", "Import NLS");
			chooseFile("Import Help Information", file("texts.csv"));
			Window dialog = dialog("Maintain NLS (en)");
			final JTable table = all(dialog, JTable.class).get(0);
			onEDT(new Runnable() {
				public void run() {
					// The dialog the import opens lists only the imported key, with its English
					// text Pieces.
					assertEquals(1, table.getRowCount());
					assertEquals("Pieces", table.getValueAt(0, 1));
				}
			});
			hide(dialog);
			assertTrue(read("item_de.nls").contains("/item/quantity_label=St\\u00FCck"));
		} finally {
			// Restored even on failure, so later tests see the real home folder.
			System.setProperty("user.home", home);
		}
	}

	@Test(timeout = 120000)
	public void textsImportedIntoANewXUIAreReadThroughUserHome() throws Exception {
		_editor.dispose();
		// No -XUI option, so the editor works on a new XUI with no file behind it.
		_editor = new EditorUser(file("item.xsd").getPath(), "-XML=" + file("item.xml").getPath(), "-ROOT=item");
		File home = _folder.newFolder("home");
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		try {
			Files.write(file("texts.csv").toPath(), "id;en;de\n/item/quantity_label;Pieces;Stück\n".getBytes(Charset.defaultCharset()));
			_editor.useMenu("NLS", "Import NLS");
			chooseFile("Import Help Information", file("texts.csv"));
			hide(dialog("Maintain NLS (en)"));
		} finally {
			// Restored before the assertions, so a failing assertion cannot leave user.home
			// redirected.
			System.setProperty("user.home", userHome);
		}
		assertEquals("Pieces", _editor.getNLS().get("/item/quantity_label"));
		assertEquals("the temporary NLS files are deleted", 0, home.list().length);
		// With no XUI file open, the import changes only the editor's NLS; item_en.nls on disk
		// keeps its texts.
		assertFalse("the texts of item.xui stay as they are", read("item_en.nls").contains("Pieces"));
	}

	@Test(timeout = 120000)
	public void rulesAreListedAndFireInTheDebuggedPreview() throws Exception {
		_editor.useMenu("View", "Show Rules");
		final Rectangle inlineRule = onEDT(new Callable<Rectangle>() {
			public Rectangle call() {
				JTree rules = null;
				// The last showing tree is taken as the rules tree.
				for (JTree tree : all(_editor, JTree.class)) {
					if (tree.isShowing()) {
						rules = tree;
					}
				}
				rules.expandRow(0);
				// With the root expanded there are five rows: the rule list node, the template,
				// the global rule, and the rules of quantity and price.
				assertEquals("the rule list (template, global rule) and the rules of quantity and price", 5, rules.getRowCount());
				assertTrue(rules.getPathForRow(2).toString().contains("/XUI/rule[1]"));
				assertEquals("the rule in the behaviour of /item/quantity", "(1) rule /item/quantity",
						((XUITreeNode) rules.getPathForRow(3).getLastPathComponent()).getVisualName());
				Rectangle bounds = rules.getRowBounds(3);
				// Row bounds are in tree coordinates; they are converted to content pane
				// coordinates because the click is made on the content pane.
				bounds.setLocation(SwingUtilities.convertPoint(rules, bounds.getLocation(), _editor.getContentPane()));
				return bounds;
			}
		});
		// Clicks 10 px into row 3 at half its height; false here, where the pop-up clicks
		// elsewhere pass true.
		click(_editor.getContentPane(), new Point(inlineRule.x + 10, inlineRule.y + inlineRule.height / 2), false);
		waitFor("the clicked rule shows in the workspace", new Callable<Boolean>() {
			public Boolean call() {
				Type shown = ((XUIEditorPanel) _editor.getEditor()).getSelectedType();
				return shown != null && shown.getXPathLocation().equals("/XUI/component[1]/behaviour/rule[1]");
			}
		});
		_editor.useMenu("View", "Rule Manager");
		onEDT(new Runnable() {
			public void run() {
				JTable manager = null;
				for (JTable table : all(_editor, JTable.class)) {
					// The manager table is told apart by having three columns with COLUMN_XPATH as
					// the first column name.
					if (table.getColumnCount() == 3 && table.getColumnName(0).equals(RuleManager.COLUMN_XPATH)) {
						manager = table;
					}
				}
				List rows = new ArrayList();
				for (int row = 0; row < manager.getRowCount(); row++) {
					Type rule = (Type) manager.getValueAt(row, 0);
					// A rule under a component is named by that component's xpath; a rule with no
					// component parent is named global.
					String xpath = rule.getParent("component") != null ? rule.getParent("component").getDirectChildValue("xpath") : "global";
					rows.add(xpath + " " + ((SimpleType) manager.getValueAt(row, 2)).getValue());
				}
				// The order is asserted: the quantity rule, then price with a null value in column
				// 2, then the global rule.
				assertEquals(Arrays.asList("/item/quantity change", "/item/price null", "global change"), rows);
			}
		});

		// Debug is switched on first, so the preview opened next is the debugged one that shows
		// the formula trace.
		_editor.useMenu("View", "Debug");
		_editor.useMenu("View", "Preview");
		final PreviewFrame preview = window(PreviewFrame.class);
		// Fields are found by their starting values; total 3.0 is quantity 2 times price 1.5.
		final JTextField quantity = field(preview, "2");
		final JTextField price = field(preview, "1.5");
		final JTextField total = field(preview, "3.0");
		onEDT(new Runnable() {
			public void run() {
				// Quantity 4 times price 1.5 gives 6.0; then price 2 makes 4 times 2, so 8.0.
				leave(quantity, "4");
				assertEquals("the component's rule sets the total", "6.0", total.getText());
				leave(price, "2");
				assertEquals("the global rule referred to by price sets it", "8.0", total.getText());
			}
		});

		JFrame viewer = null;
		// The trace window is a plain JFrame, not a subclass, that is showing and holds a JList;
		// the last match is kept.
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window.getClass() == JFrame.class && !all(window, JList.class).isEmpty()) {
				viewer = (JFrame) window;
			}
		}
		assertNotNull("the formula trace (FunctionViewer) shows", viewer);
		JList trace = all(viewer, JList.class).get(0);
		String text = "";
		// The trace entries are joined into one text, one per line, so the assertion message shows
		// all of them.
		for (int i = 0; i < trace.getModel().getSize(); i++) {
			text += trace.getModel().getElementAt(i) + "\n";
		}
		assertTrue(text, text.contains("Set Value: 6.0 on: /item/total"));
		assertTrue(text, text.contains("Set Value: 8.0 on: /item/total"));
	}

	@Test(timeout = 120000)
	public void fingerprintPopupCommitsItsChanges() throws Exception {
		_editor.useMenu("View", "Global Settings");
		waitFor("the global settings", new Callable<Boolean>() {
			public Boolean call() {
				return all(_editor, XUIGlobalSettings.class).size() == 1 && button(_editor, JButton.class, "Fingerprint").isShowing();
			}
		});
		// the pop-up closes when its button moves, so the view is given time to lay out
		Thread.sleep(1000);
		// Looked up again after the wait, so the button pressed is the one in place after layout.
		final JButton fingerprint = button(_editor, JButton.class, "Fingerprint");
		pressLater(fingerprint);
		// The fingerprint pop-up is a JWindow holding a FingerPrintBean.
		final JWindow popup = window(JWindow.class);
		final FingerPrintBean bean = all(popup, FingerPrintBean.class).get(0);
		onEDT(new Runnable() {
			public void run() {
				// The first text field of the bean takes 2.0, which the save below shows as
				// appversion=2.0.
				leave(all(bean, JTextField.class).get(0), "2.0");
				((DefaultTableModel) all(bean, JTable.class).get(0).getModel()).addRow(new Object[] {"common.xui", ""});
				// Pressing Fingerprint again closes the pop-up and commits its changes to the XUI.
				fingerprint.doClick();
			}
		});
		assertFalse(popup.isShowing());
		assertTrue(_editor.getTitle(), _editor.getTitle().endsWith("item.xui*]"));

		_editor.useMenu("File", "Save");
		waitFor("the XUI is written", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return read("item.xui").contains("appversion=2.0");
			}
		});
		// The include lands in the processing instruction of the saved XUI.
		assertTrue(read("item.xui").contains(";include=common.xui?>"));
	}

	/**
	 * In the debugged preview, the XUI button of quantity opens the XUI-Definition dialog, which
	 * shows the schema's documentation of quantity as help; after it, the editor's own global
	 * settings take a change again.
	 */
	@Test(timeout = 120000)
	public void xuiDefinitionShowsTheSchemaHelpAndLeavesTheEditorAsItWas() throws Exception {
		_editor.useMenu("View", "Preview");
		final PreviewFrame preview = window(PreviewFrame.class);
		// The last tool bar button is Debug; each press switches the debug view on or off.
		final List<JButton> tools = all(preview._toolBar, JButton.class);
		// Debug is switched on first so the form holds XUIDebugView components; null is returned
		// if none is bound to /item/quantity.
		final JButton xui = onEDT(new Callable<JButton>() {
			public JButton call() {
				tools.get(tools.size() - 1).doClick();
				for (XUIDebugView view : all(preview, XUIDebugView.class)) {
					if (view.getModel().getXPathLocation().equals("/item/quantity")) {
						return button(view, JButton.class, "XUI");
					}
				}
				return null;
			}
		});
		// Pressed later so the test thread is free to wait for the dialog the button opens.
		pressLater(xui);
		final Window definition = dialog("XUI-Definition");
		onEDT(new Runnable() {
			public void run() {
				List texts = new ArrayList();
				for (JTextArea area : all(definition, JTextArea.class)) {
					texts.add(area.getText());
				}
				assertTrue(texts.toString(), texts.contains("The number of pieces ordered"));
				definition.setVisible(false);
			}
		});
		// Debug is switched off again before the editor's own settings are used.
		onEDT(new Runnable() {
			public void run() {
				tools.get(tools.size() - 1).doClick();
			}
		});

		_editor.useMenu("View", "Global Settings");
		waitFor("the fingerprint button", new Callable<Boolean>() {
			public Boolean call() {
				return button(_editor, JButton.class, "Fingerprint").isShowing();
			}
		});
		// As in fingerprintPopupCommitsItsChanges, the view is given time to lay out, because the
		// pop-up closes when its button moves.
		Thread.sleep(1000);
		final JButton fingerprint = button(_editor, JButton.class, "Fingerprint");
		pressLater(fingerprint);
		final FingerPrintBean bean = all(window(JWindow.class), FingerPrintBean.class).get(0);
		onEDT(new Runnable() {
			public void run() {
				leave(all(bean, JTextField.class).get(0), "2.0");
				fingerprint.doClick();
			}
		});
		// The change made after the XUI-Definition dialog still marks the XUI as changed.
		assertTrue(_editor.getTitle(), _editor.getTitle().endsWith("item.xui*]"));
	}

	// --- the test's files (the user's hand is EditorUser's) -------------------------------------

	private File file(String name) {
		return new File(_folder.getRoot(), name);
	}

	private String read(String name) throws Exception {
		File file = file(name);
		// Gives "" for a missing file; ISO-8859-1 maps every byte to one character, so any file
		// content can be read.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1") : "";
	}
}
