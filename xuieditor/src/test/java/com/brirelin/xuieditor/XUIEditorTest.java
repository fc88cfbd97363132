package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LastFile;
import com.brirelin.swing.ui.editor.FileNameChooserModern;
import com.brirelin.swing.ui.editor.ShowXMLDialog;
import com.brirelin.swing.ui.tools.LicenseCheckerDialog;
import com.brirelin.xuieditor.visualizers.microsoft.IExplorerPlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The editor's open, create component, save and reopen path, and the global types tree. The tests
 * begin behind the license check: their editor (EditorUser) does what XUIEditor.main and start do
 * once the license has passed.
 */
public class XUIEditorTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test(timeout = 120000)
	public void createdComponentIsSavedAndShownOnReopen() throws Exception {
		String xsd = getClass().getResource("order.xsd").toString();
		String xml = "-XML=" + getClass().getResource("order.xml");
		File xui = new File(_folder.getRoot(), "order.xui");
		EditorUser editor = new EditorUser(xsd, xml, "-ROOT=order");
		try {
			XUIEditorPanel panel = (XUIEditorPanel) editor.getEditor();
			Type customer = panel.getTargetDOM().getRootType().getDirectChild("customer");
			assertNull(SchemaNavigationTree.getUISComponent(customer));

			editor.createXUIComponent(customer, false, true);
			Type component = SchemaNavigationTree.getUISComponent(customer);
			assertEquals("/order/customer", component.getDirectChildValue("xpath"));
			assertSame(component, panel.getSelectedType());
			assertTrue(panel.getWorkspace().getCenterPanel().getComponentCount() > 0);
			// the user sets a style value in the component's editor
			((SimpleType) component.getChild("style").getChild("mode").getChild("visible")).setValue("false");

			editor.setFileToShow(xui);
			editor.save();
			assertTrue(xui.exists());
			assertTrue(new File(_folder.getRoot(), "order_en.nls").exists());
		} finally {
			editor.dispose();
		}

		editor = new EditorUser(xsd, xml, "-XUI=" + xui.toURI().toURL(), "-ROOT=order");
		try {
			Type customer = ((XUIEditorPanel) editor.getEditor()).getTargetDOM().getRootType().getDirectChild("customer");
			Type component = SchemaNavigationTree.getUISComponent(customer);
			assertEquals("/order/customer", component.getDirectChildValue("xpath"));
			assertEquals("false", ((SimpleType) component.getChild("style").getChild("mode").getChild("visible")).getValue());
		} finally {
			editor.dispose();
		}
	}

	@Test(timeout = 120000)
	public void statusBarShowsTheTime() throws Exception {
		EditorUser editor = new EditorUser(getClass().getResource("order.xsd").toString(),
				"-XML=" + getClass().getResource("order.xml"), "-ROOT=order");
		try {
			final Component time = editor.getStatusBar().getComponent(3);
			EditorUser.waitFor("the time drawn in the last cell", () -> {
				BufferedImage cell = EditorUser.robot().createScreenCapture(new Rectangle(time.getLocationOnScreen(), time.getSize()));
				// the digits are drawn from x = 6 on, inside the cell's edges
				for (int x = 6; x < cell.getWidth() - 6; x++) {
					for (int y = 0; y < cell.getHeight(); y++) {
						if (cell.getRGB(x, y) != cell.getRGB(6, 0)) return true;
					}
				}
				return false;
			});
		} finally {
			editor.dispose();
		}
	}

	@Test(timeout = 120000)
	public void globalComponentIsDeletedAndSidePanelsSurviveReload() throws Exception {
		EditorUser editor = new EditorUser(getClass().getResource("order.xsd").toString(),
				"-XML=" + getClass().getResource("order.xml"), "-ROOT=order");
		try {
			XUIEditorPanel panel = (XUIEditorPanel) editor.getEditor();
			panel.setShowRulesTree(true);
			panel.setShowGlobalTree(true);
			Type address = panel.getGlobalSchemaTree().getRootType();

			editor.createXUIComponent(address, true, true);
			assertEquals("global:address", SchemaNavigationTree.getUISComponent(address).getDirectChildValue("xpath"));
			panel.deleteUISComponent(address, true);
			assertNull(SchemaNavigationTree.getUISComponent(address));
			assertNull(panel.getSelectedType());
			assertTrue(panel.getGlobalSchemaTree().getCreateUISComponentAction().isEnabled());

			// Reload, while a tree cell is in edit (as after a click on the selected row), releases
			// the panel and builds a new one over the reloaded documents
			final JTree tree = (JTree) panel.getGlobalSchemaTree().getNavigationTree();
			SwingUtilities.invokeAndWait(() -> tree.startEditingAtPath(tree.getPathForRow(0)));
			assertTrue(tree.isEditing());
			editor.refresh(editor._xsdURL, editor._xmlURL, editor._xuiURL, editor._rootName);
			assertNotSame(panel, editor.getEditor());
		} finally {
			editor.dispose();
		}
	}

	/**
	 * Preview (F12) draws the form, here of no instance; Validate lists the mandatory fields left
	 * empty by name, and Show XML shows what was typed in; View / Show XUI Syntax shows the XUI.
	 */
	@Test(timeout = 120000)
	public void previewValidatesAndShowsXMLAndTheXUISyntax() throws Exception {
		final EditorUser editor = EditorUser.open("order.xsd", null, "order");
		try {
			SwingUtilities.invokeAndWait(() -> editor.menuItem("View", "Preview").doClick());
			final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
			final List<JButton> tools = EditorUser.all(preview._toolBar, JButton.class);
			String errors = EditorUser.onEDT(() -> {
				tools.get(0).doClick();
				String shown = "";
				for (JComboBox box : EditorUser.all(preview, JComboBox.class)) {
					for (int i = 0; i < box.getItemCount(); i++) {
						if (box.getItemAt(i) instanceof com.brirelin.core.error.Error) {
							shown += ((com.brirelin.core.error.Error) box.getItemAt(i)).getMessageText() + "\n";
						}
					}
				}
				EditorUser.leave(EditorUser.all(preview, JTextField.class).get(0), "Ann");
				return shown;
			});
			assertEquals("The Field city is mandatory.\nThe Field customer is mandatory.\n", errors);

			assertTrue(shownXML(() -> tools.get(1).doClick()).contains("<customer>Ann</customer>"));
			assertTrue(shownXML(() -> editor.menuItem("View", "Show XUI Syntax").doClick()).contains("<language>en</language>"));
		} finally {
			EditorUser.quit();
		}
	}

	/** The text of the Show XML dialog that the action opens; the dialog is closed again. */
	private static String shownXML(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
		final ShowXMLDialog dialog = EditorUser.window(ShowXMLDialog.class);
		return EditorUser.onEDT(() -> {
			dialog.dispose();
			return EditorUser.all(dialog, JTextPane.class).get(0).getText();
		});
	}

	/**
	 * Exit asks whether to save only when there are unsaved changes (a created component); Yes
	 * saves the new XUI under the name the user gives, with its NLS beside it. The test answers
	 * the exit question with No, so that the editor stays open.
	 */
	@Test(timeout = 120000)
	public void exitAsksToSaveOnlyUnsavedChanges() throws Exception {
		assertTrue("Yes to the exit question would end the test", BrireLinProperties.getInstance().askForExit());
		final EditorUser editor = EditorUser.open("order.xsd", "order.xml", "order");
		try {
			assertEquals("Would you like to exit?", exit(editor, "No"));
			editor.createComponent("/order/customer");
			assertTrue(editor.getTitle(), editor.getTitle().endsWith("new*]"));
			assertEquals("Would you like to save your changes?", exit(editor, "Cancel"));
			assertTrue(editor.isShowing());

			final File xui = new File(_folder.getRoot(), "order.xui");
			assertEquals("Would you like to save your changes?", exit(editor, "Yes"));
			EditorUser.chooseFile("Save", xui);
			assertEquals("Would you like to exit?", answer("No"));
			assertTrue(xui.exists());
			assertTrue(new File(_folder.getRoot(), "order_en.nls").exists());
			assertTrue(editor.getTitle(), editor.getTitle().endsWith("order.xui]"));
		} finally {
			EditorUser.quit();
		}
	}

	/** Chooses File / Exit and answers the question it asks; returns the question. */
	private static String exit(final EditorUser editor, final String answer) throws Exception {
		EditorUser.pressLater(editor.menuItem("File", "Exit"));
		return answer(answer);
	}

	/** Answers the question the editor asks; returns the question. */
	private static String answer(final String answer) throws Exception {
		final JDialog dialog = EditorUser.window(JDialog.class);
		return EditorUser.onEDT(() -> {
			String question = String.valueOf(EditorUser.all(dialog, JOptionPane.class).get(0).getMessage());
			EditorUser.button(dialog, JButton.class, answer).doClick();
			return question;
		});
	}

	/**
	 * Help / License Manager with no license installed: Enter license with a file that is no
	 * license shows the checker's error for it; Cancel closes the dialog.
	 */
	@Test(timeout = 60000)
	public void enteringAFileThatIsNoLicenseShowsItsError() throws Exception {
		File file = _folder.newFile("license.txt");
		Files.write(file.toPath(), "no license\n".getBytes("UTF-8"));
		final EditorUser editor = EditorUser.onEDT(() -> new EditorUser());
		try {
			EditorUser.pressLater(editor.menuItem("Help", "License Manager"));
			final LicenseCheckerDialog dialog = EditorUser.window(LicenseCheckerDialog.class);
			EditorUser.pressLater(EditorUser.button(dialog, JButton.class, "Enter license"));
			// the user picks the file in the file dialog
			FileDialog chooser = EditorUser.window(FileDialog.class);
			chooser.setDirectory(file.getParent() + File.separator);
			chooser.setFile(file.getName());
			chooser.setVisible(false);
			String error = EditorUser.onEDT(() -> {
				String shown = null;
				for (JLabel label : EditorUser.all(dialog, JLabel.class)) {
					if (Color.red.equals(label.getForeground())) {
						shown = label.getText();
					}
				}
				EditorUser.button(dialog, JButton.class, "Cancel").doClick();
				return shown;
			});
			assertEquals("-4 Customer line is missing.", error);
			assertFalse(dialog.isShowing());
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * Every Preview (F12) of a session draws the current XUI, whether the last preview is still
	 * open, was rebuilt by its Debug button or was closed: here the customer field that a new
	 * component hides between two previews.
	 */
	@Test(timeout = 120000)
	public void everyPreviewShowsTheCurrentXUI() throws Exception {
		final EditorUser editor = EditorUser.open("order.xsd", null, "order");
		try {
			SwingUtilities.invokeAndWait(() -> editor.menuItem("View", "Preview").doClick());
			final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
			final List<JButton> tools = EditorUser.all(preview._toolBar, JButton.class);
			assertEquals(2, EditorUser.all(preview, JTextField.class).size());
			// Debug on and off again, each rebuilding the form
			SwingUtilities.invokeAndWait(() -> tools.get(tools.size() - 1).doClick());
			SwingUtilities.invokeAndWait(() -> tools.get(tools.size() - 1).doClick());

			editor.createComponent("/order/customer");
			EditorUser.onEDT(() -> ((SimpleType) editor.component("/order/customer").getChild("style").getChild("mode").getChild("visible")).setValue("false"));
			SwingUtilities.invokeAndWait(() -> editor.menuItem("View", "Preview").doClick());
			assertEquals(1, EditorUser.all(preview, JTextField.class).size());
			assertEquals("the tool bar and one form", 2, preview.getContentPane().getComponentCount());

			EditorUser.hide(preview);
			SwingUtilities.invokeAndWait(() -> editor.menuItem("View", "Preview").doClick());
			assertTrue(preview.isShowing());
			assertEquals(1, EditorUser.all(preview, JTextField.class).size());
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * A XUI that includes item.xui: Redefine XUI Component, from the schema tree's pop-up on
	 * quantity, gives quantity a component of its own, which is saved with the included one's rule.
	 */
	@Test(timeout = 120000)
	public void redefinedIncludedComponentIsSavedWithItsContent() throws Exception {
		for (String name : new String[] {"item.xsd", "item.xui"}) {
			Files.copy(getClass().getResourceAsStream(name), new File(_folder.getRoot(), name).toPath());
		}
		File xui = new File(_folder.getRoot(), "main.xui");
		Files.write(xui.toPath(), ("<?brirelin version=1.60;xsd=item.xsd;include=item.xui?>"
				+ "<XUI><global><general><language>en</language></general></global></XUI>").getBytes("UTF-8"));
		final EditorUser editor = EditorUser.onEDT(() -> new EditorUser(new File(_folder.getRoot(), "item.xsd").getPath(),
				"-XUI=" + xui.getPath(), "-ROOT=item"));
		try {
			final JTree tree = (JTree) ((XUIEditorPanel) editor.getEditor()).getSchemaTree().getNavigationTree();
			java.awt.Rectangle row = EditorUser.onEDT(() -> {
				tree.expandRow(0);
				tree.setSelectionRow(2);
				assertEquals("/item/quantity", ((XUITreeNode) tree.getPathForRow(2).getLastPathComponent()).getType().getXPathLocation());
				return tree.getRowBounds(2);
			});
			EditorUser.click(tree, new java.awt.Point(row.x + 10, row.y + row.height / 2), true);
			EditorUser.waitFor("the pop-up", () -> !EditorUser.all(editor.getLayeredPane(), JPopupMenu.class).isEmpty());
			EditorUser.onEDT(() -> {
				EditorUser.button(editor.getLayeredPane(), JMenuItem.class, "Redefine XUI Component").doClick();
				editor.save();
			});
			String saved = new String(Files.readAllBytes(xui.toPath()), "UTF-8");
			assertEquals(saved, 2, saved.split("<component xpath=\"/item/quantity\">").length);
			assertTrue(saved, saved.contains("<mainAction target=\"/item/total\">"));
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * A saved global component is known to the Global Types tree when the XUI is opened again: it
	 * shows on a click and can be deleted; included by another XUI, it can be imported or
	 * redefined there.
	 */
	@Test(timeout = 120000)
	public void globalComponentIsKnownAfterReopening() throws Exception {
		final String xsd = getClass().getResource("order.xsd").toString();
		final String xml = "-XML=" + getClass().getResource("order.xml");
		EditorUser editor = new EditorUser(xsd, xml, "-ROOT=order");
		try {
			XUIEditorPanel panel = (XUIEditorPanel) editor.getEditor();
			panel.setShowGlobalTree(true);
			editor.createXUIComponent(panel.getGlobalSchemaTree().getRootType(), true, true);
			editor.setFileToShow(new File(_folder.getRoot(), "order.xui"));
			editor.save();
		} finally {
			editor.dispose();
		}
		Files.write(new File(_folder.getRoot(), "main.xui").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<?brirelin version=1.60;xsd=order.xsd;include=order.xui?>\n"
				+ "<XUI><global><general><language>en</language></general></global></XUI>\n").getBytes("UTF-8"));
		assertEquals("[Delete XUI Component]", enabledGlobalActions(xsd, xml, "order.xui"));
		assertEquals("[Redefine XUI Component, Import XUI Component]", enabledGlobalActions(xsd, xml, "main.xui"));
	}

	/**
	 * Opens the XUI, clicks the global type in the Global Types tree and opens its context menu;
	 * returns the component actions enabled there. The component must be the one shown.
	 */
	private String enabledGlobalActions(final String xsd, final String xml, final String xui) throws Exception {
		try {
			final EditorUser editor = EditorUser.onEDT(() -> new EditorUser(xsd, xml,
					"-XUI=" + new File(_folder.getRoot(), xui).toURI().toURL(), "-ROOT=order"));
			final XUIEditorPanel panel = (XUIEditorPanel) editor.getEditor();
			final JTree tree = EditorUser.onEDT(() -> {
				panel.setShowGlobalTree(true);
				return (JTree) panel.getGlobalSchemaTree().getNavigationTree();
			});
			java.awt.Point row = EditorUser.onEDT(() -> {
				java.awt.Rectangle r = tree.getRowBounds(0);
				return new java.awt.Point(r.x + 10, r.y + r.height / 2);
			});
			EditorUser.click(tree, row, false);
			EditorUser.click(tree, row, true);
			final List<String> enabled = new java.util.ArrayList<String>();
			EditorUser.waitFor("context menu", () -> {
				enabled.clear();
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					for (JMenuItem item : EditorUser.all(w, JMenuItem.class)) {
						if (item.isShowing() && item.isEnabled() && item.getText().endsWith("XUI Component")) enabled.add(item.getText());
					}
				}
				return !enabled.isEmpty();
			});
			Type component = SchemaNavigationTree.getUISComponent(panel.getGlobalSchemaTree().getRootType());
			assertNotNull(component);
			assertEquals("global:address", component.getDirectChildValue("xpath"));
			assertSame(component, panel.getSelectedType());
			return enabled.toString();
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * Edit / Copy of a component, Edit / Delete of another, Edit / Paste: the copied content lands
	 * in the emptied component, which keeps its xpath, and the XUI counts as changed.
	 */
	@Test(timeout = 120000)
	public void pasteFillsTheComponentThatDeleteEmptied() throws Exception {
		final EditorUser editor = EditorUser.open("order.xsd", "order.xml", "order");
		try {
			editor.createComponent("/order/customer");
			final Type customer = editor.component("/order/customer");
			editor.createComponent("/order/address/city");
			final Type city = editor.component("/order/address/city");
			EditorUser.onEDT(() -> {
				XUIEditorPanel panel = (XUIEditorPanel) editor.getEditor();
				((SimpleType) customer.getChild("style").getChild("mode").getChild("visible")).setValue("false");
				panel.visualizeType(customer);
				editor.menuItem("Edit", "Copy").doClick();
				panel.visualizeType(city);
				editor.menuItem("Edit", "Delete").doClick();
				editor.setFileIsInOriginalState(true);
				editor.menuItem("Edit", "Paste").doClick();
				return null;
			});
			assertEquals("false", ((SimpleType) city.getChild("style").getChild("mode").getChild("visible")).getValue());
			// under its own xpath, not the copied one
			assertEquals("/order/address/city", city.getDirectChildValue("xpath"));
			assertTrue(editor.getTitle(), editor.getTitle().endsWith("*]"));
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * File / Open with a file that is no schema shows the chooser's error and keeps the File
	 * Selection open; a schema chosen there then opens.
	 */
	@Test(timeout = 60000)
	public void openingAFileThatIsNoSchemaShowsItsErrorAndKeepsTheChooser() throws Exception {
		final File notes = _folder.newFile("notes.txt");
		Files.write(notes.toPath(), "no schema\n".getBytes("UTF-8"));
		final EditorUser editor = EditorUser.onEDT(() -> new EditorUser());
		try {
			editor.useMenu("File", "Open");
			final JDialog chooser = EditorUser.dialog("File Selection");
			// the schema, instance and XUI fields, which the last files may have filled
			final List<FileNameChooserModern> files = EditorUser.all(chooser, FileNameChooserModern.class);
			final String url = notes.toURI().toURL().toString();
			EditorUser.onEDT(() -> enter(files.get(0), url));
			EditorUser.pressLater(EditorUser.button(chooser, JButton.class, "Open"));
			final JDialog error = EditorUser.dialog("Error");
			EditorUser.onEDT(() -> {
				EditorUser.button(error, JButton.class, "OK").doClick();
				assertTrue(chooser.isShowing());
				enter(files.get(0), getClass().getResource("order.xsd").toString());
				enter(files.get(1), "");
				enter(files.get(2), "");
				// the root element
				EditorUser.all(chooser, JComboBox.class).get(1).setSelectedItem("order");
			});
			EditorUser.pressLater(EditorUser.button(chooser, JButton.class, "Open"));
			EditorUser.waitFor("the schema opens", () -> editor.getEditor() instanceof XUIEditorPanel
					&& ((XUIEditorPanel) editor.getEditor()).getTargetDOM().getRootType().getName().equals("order"));
			assertFalse(chooser.isShowing());
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * Opening a schema with a XUI file that does not exist shows the File not found message.
	 */
	@Test(timeout = 60000)
	public void openingAMissingXUIShowsFileNotFound() throws Exception {
		final File missing = new File(_folder.getRoot(), "missing.xui");
		final Throwable[] failure = new Throwable[1];
		Thread user = new Thread() {
			public void run() {
				try {
					JDialog message = EditorUser.dialog("File not found");
					EditorUser.pressLater(EditorUser.button(message, JButton.class, "OK"));
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		user.start();
		XUIEditor editor = new EditorUser(getClass().getResource("order.xsd").toString(),
				"-XUI=" + missing.toURI().toURL(), "-ROOT=order");
		try {
			user.join(30000);
			if (failure[0] != null) {
				throw new AssertionError(failure[0]);
			}
		} finally {
			editor.dispose();
		}
	}

	/** Types the text into a file field of the File Selection and leaves it. */
	private static void enter(FileNameChooserModern field, String text) {
		EditorUser.all(field, JComboBox.class).get(0).getEditor().setItem(text);
		field.focusLost(null);
	}

	/**
	 * A field drawn by the IE plugin (on the Jawin stand-in) in the preview: the address typed
	 * and GO, and BACK, reach the instance.
	 */
	@Test(timeout = 60000)
	public void explorerPluginWritesTheAddressItNavigatesTo() throws Exception {
		File xui = _folder.newFile("order.xui");
		Files.write(xui.toPath(), ("<?brirelin version=1.60?><XUI><global><general><language>en</language><usePlugins>true</usePlugins></general></global>"
				+ "<component xpath=\"/order/customer\"><style><plugIn><class>" + IExplorerPlugin.class.getName() + "</class>"
				+ "<param><name>navigation</name><type>boolean</type><value>true</value></param>"
				+ "<param><name>height</name><type>int</type><value>150</value></param></plugIn></style></component></XUI>").getBytes("UTF-8"));
		final EditorUser editor = EditorUser.onEDT(() -> new EditorUser(getClass().getResource("order.xsd").toString(),
				"-XML=" + getClass().getResource("order.xml"), "-XUI=" + xui.toURI(), "-ROOT=order"));
		try {
			editor.useMenu("View", "Preview");
			final IExplorerPlugin plugin = EditorUser.all(EditorUser.window(PreviewFrame.class), IExplorerPlugin.class).get(0);
			final SimpleType customer = (SimpleType) plugin.getModel();
			EditorUser.onEDT(() -> {
				plugin.urlField.setText("http://example.invalid/orders");
				EditorUser.button(plugin, JButton.class, "GO").doClick();
				assertEquals("http://example.invalid/orders", customer.getValue());
				plugin.backButton.doClick();
				assertEquals("Ann", customer.getValue());
				assertEquals("Ann", plugin.urlField.getText());
			});
		} finally {
			EditorUser.quit();
		}
	}

	/**
	 * The settings that exit saves in user.home (.brirelin.xml) list every recently opened file,
	 * so the schema just opened is offered again at the next start.
	 */
	@Test(timeout = 60000)
	public void savedSettingsListEveryRecentFile() throws Exception {
		EditorUser editor = EditorUser.open("order.xsd", "order.xml", "order");
		String home = System.getProperty("user.home");
		System.setProperty("user.home", _folder.getRoot().getPath());
		try {
			BrireLinProperties properties = BrireLinProperties.getInstance();
			properties.save();
			File saved = new File(_folder.getRoot(), properties.getValue("brirelin.propertyFile"));
			NodeList keys = DOMHelper.createDocument(saved.toURI().toURL()).getElementsByTagName("key");
			List<String> recent = new ArrayList<String>();
			for (int i = 0; i < keys.getLength(); i++) {
				if (keys.item(i).getTextContent().equals("brirelin.lastFile")) {
					NodeList values = ((Element) keys.item(i).getParentNode()).getElementsByTagName("value");
					for (int j = 0; j < values.getLength(); j++) {
						recent.add(values.item(j).getTextContent());
					}
				}
			}
			assertEquals(Math.min(properties.getLastFiles().size(), properties.getLastFileCounter()), recent.size());
			assertEquals(EditorUser.resource("order.xsd"), new LastFile(recent.get(0)).getXsdURL());
		} finally {
			System.setProperty("user.home", home);
			EditorUser.quit();
		}
	}
}
