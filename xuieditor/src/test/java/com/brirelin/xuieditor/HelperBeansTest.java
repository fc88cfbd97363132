/*
 * Tests drive the editor's helper beans through the Swing UI, on an editor opened fresh on
 * invoice.xsd and invoice.xml before each test and quit after it. Beans are found by walking the
 * component tree with EditorUser.all, and Swing state is read or changed inside EditorUser.onEDT
 * callables. A button that opens a modal dialog is pressed with pressLater, and the test then
 * waits for the dialog by its title or answers a file chooser. Each test checks its result in the
 * model Type through TypePathExecuter xpaths, in a saved file or in the text a field shows.
 */
package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.swing.ui.beans.ParamVisualizer;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.visualizers.CodesetEditorBean;
import com.brirelin.xuieditor.visualizers.FormulaHelperBean;
import com.brirelin.xuieditor.visualizers.ImageFileDialog;
import com.brirelin.xuieditor.visualizers.PluginHelperBean;
import com.brirelin.xuieditor.visualizers.UIActionHelperBean;
import com.brirelin.xuieditor.visualizers.W3CXPathChooser;
import com.brirelin.xuieditor.visualizers.XPathHelperBean;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J4, the helper beans that xuiEditor.xui names for single settings of a component: the Formula
 * Editor, the plug-in helper (config/plugins.xml), the UI action helper (config/actions.xml), the
 * XPath helpers and the code-set editor.
 */
public class HelperBeansTest {

	/**
	 * Replaced by the reopened editor in variableIdIsSavedAndShownAgain, so close quits whichever
	 * editor is current when a test ends.
	 */
	private EditorUser _editor;

	/**
	 * Runs before every test, so each test starts from a new editor on the unchanged invoice
	 * sample, rooted at invoice.
	 */
	@Before
	public void open() throws Exception {
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
	}

	/**
	 * Quits the editor even when a test fails, so the next test can open its own.
	 */
	@After
	public void close() throws Exception {
		EditorUser.quit();
	}

	@Test
	public void formulaEditorEvaluatesAndReportsSyntaxErrors() throws Exception {
		// The formula helper exists only once the customer component is created; it sits under the
		// displayValue view of its style mode.
		_editor.createComponent("/invoice/customer");
		final FormulaHelperBean bean = EditorUser.onEDT(new Callable<FormulaHelperBean>() {
			public FormulaHelperBean call() {
				Component view = EditorUser.view(_editor.component("/invoice/customer"), "./style/mode/displayValue");
				return EditorUser.all(view, FormulaHelperBean.class).get(0);
			}
		});
		// The Formula Editor is modal, so Edit is pressed with pressLater and the dialog is then
		// looked up by its title.
		EditorUser.pressLater(EditorUser.button(bean, JButton.class, "Edit"));
		final JDialog dialog = EditorUser.dialog("Formula Editor");
		// The formula runs on the customer node, so nodeValue(".") gives that node's text and
		// concat appends "!", which yields "Miller!".
		assertEquals("Miller!", evaluate(dialog, "concat(nodeValue(\".\"), \"!\")"));
		// The formula lacks its last argument and closing parenthesis; the result text is also the
		// assertion message, so a failure shows what was reported.
		String error = evaluate(dialog, "concat(nodeValue(\".\"), ");
		assertTrue(error, error.contains("ERROR"));
	}

	@Test
	public void pluginHelperListsPluginsAndSetsOne() throws Exception {
		final PluginHelperBean bean = pluginHelper("/invoice/customer");
		final Type component = _editor.component("/invoice/customer");
		// The plug-in list is the function list of the bean's first type-ahead driver; the sample
		// configuration gives it eight entries.
		JList plugins = EditorUser.all(bean, TypeAheadDriver.class).get(0).getFunctionList();
		assertEquals(8, plugins.getModel().getSize());
		EditorUser.doubleClick(plugins, "SimpleTypeColorView");
		JList constructors = null;
		// After a plug-in is picked, every other JList in the bean is taken for its constructors;
		// the last one found wins if there are several.
		for (JList list : EditorUser.all(bean, JList.class)) {
			if (list != plugins) constructors = list;
		}
		// "Type;" picks the constructor that takes a Type, which is written as a param whose type
		// is Type.
		EditorUser.doubleClick(constructors, "Type;");
		// settle lets the model update before the plug-in class and its param are read back.
		EditorUser.settle();
		assertEquals("com.brirelin.swing.ui.visualizers.SimpleTypeColorView", component.getChild("style").getChild("plugIn").getDirectChildValue("class"));
		Type param = (Type) TypePathExecuter.getInstance().processXPath(component, "./style/plugIn/param").get(0);
		assertEquals("Type", param.getDirectChildValue("type"));

		// going into the class field and out again keeps the parameter
		EditorUser.click(EditorUser.all(bean, TypeAheadDriver.class).get(0).getTypeAheadField());
		// Moving focus from the class field to the constructor list must not add a second param or
		// drop the first one, so exactly one is expected.
		EditorUser.click(constructors);
		EditorUser.settle();
		assertEquals(1, TypePathExecuter.getInstance().processXPath(component, "./style/plugIn/param").size());
	}

	@Test
	public void uiActionHelperSetsAnActionWithItsParameters() throws Exception {
		_editor.createComponent("/invoice/customer");
		final Type component = _editor.component("/invoice/customer");
		// The rule and its mainAction choice are set up on the event thread, since they click
		// buttons and change views.
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				addRule(component);
				EditorUser.choose(EditorUser.view(component, "./behaviour/rule/action/mainAction"), "uiAction");
				return null;
			}
		});
		// The UI action helper is looked up in the whole editor after the choice of uiAction,
		// because the bean appears only then; the first one found is used.
		final UIActionHelperBean bean = EditorUser.onEDT(new Callable<UIActionHelperBean>() {
			public UIActionHelperBean call() {
				return EditorUser.all(_editor, UIActionHelperBean.class).get(0);
			}
		});
		EditorUser.reveal(bean);
		// Double-clicking setEditable sets methodName and gives the method's single boolean
		// parameter a row in the parameter table.
		EditorUser.doubleClick(EditorUser.all(bean, TypeAheadDriver.class).get(0).getFunctionList(), "setEditable");
		// the method's parameter, a boolean, is ticked in the parameter table
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				// the parameter view on the screen is the last one the helper built
				java.util.List<ParamVisualizer> all = EditorUser.all(bean, ParamVisualizer.class);
				ParamVisualizer params = all.get(all.size() - 1);
				javax.swing.JTable table = EditorUser.all(params, javax.swing.JTable.class).get(0);
				// Row 0 is the only parameter; the value column is found by its header name, so
				// column order does not matter.
				table.editCellAt(0, table.getColumnModel().getColumnIndex("value"));
				EditorUser.all(table.getEditorComponent(), javax.swing.JCheckBox.class).get(0).doClick();
				// JTable.getCellEditor returns null when no edit is running, so the stop is
				// guarded in case the click already ended the edit; stopping commits "true" to the
				// model.
				if (table.isEditing()) table.getCellEditor().stopCellEditing();
				return null;
			}
		});
		// The uiAction node is read back from the model, not from the view, to show that the table
		// edit reached the document.
		Type uiAction = (Type) TypePathExecuter.getInstance().processXPath(component, "./behaviour/rule/action/mainAction/uiAction").get(0);
		assertEquals("setEditable", uiAction.getDirectChildValue("methodName"));
		Type param = (Type) TypePathExecuter.getInstance().processXPath(uiAction, "./param").get(0);
		assertEquals("boolean", param.getDirectChildValue("type"));
		assertEquals("true", param.getDirectChildValue("value"));
	}

	@Test
	public void xpathHelpersCompleteAndTestAnXPath() throws Exception {
		// Ctrl+Space in the target of a rule action offers the children of the component's node
		_editor.createComponent("/invoice");
		final Type component = _editor.component("/invoice");
		final XPathHelperBean targetBean = EditorUser.onEDT(new Callable<XPathHelperBean>() {
			public XPathHelperBean call() {
				addRule(component);
				XPathHelperBean bean = null;
				for (XPathHelperBean b : EditorUser.all(_editor, XPathHelperBean.class)) {
					// Several XPath helpers can be in the editor; only the first bean whose model
					// is named target and has the parent mainAction is kept.
					if (bean == null && "target".equals(b.getModel().getName()) && "mainAction".equals(b.getModel().getParent().getName())) bean = b;
				}
				return bean;
			}
		});
		EditorUser.reveal(targetBean);
		// Waiting for the queue to empty after reveal lets the field be laid out before the robot
		// clicks on it.
		EditorUser.robot().waitForIdle();
		final javax.swing.text.JTextComponent target = EditorUser.all(targetBean, TypeAheadDriver.class).get(0).getTypeAheadField();
		EditorUser.click(target);
		EditorUser.type("./cu");
		EditorUser.key(java.awt.event.KeyEvent.VK_CONTROL, java.awt.event.KeyEvent.VK_SPACE);
		// The pause gives the suggestion popup time to appear, so that Enter takes its first
		// entry.
		Thread.sleep(500);
		EditorUser.key(0, java.awt.event.KeyEvent.VK_ENTER);
		EditorUser.settle();
		assertEquals("./customer", EditorUser.onEDT(new Callable<String>() {
			public String call() {
				return target.getText();
			}
		}));
		// and a name typed without a path
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				target.setText("");
				return null;
			}
		});
		// With no path typed, the completion is the bare child name, without the leading "./".
		assertEquals("customer", complete(target, "cu"));

		// the tree selection of the global settings is tested against a sample XML file
		final W3CXPathChooser chooser = EditorUser.onEDT(new Callable<W3CXPathChooser>() {
			public W3CXPathChooser call() {
				// Opening Global Settings builds the W3CXPathChooser, and the first one in the
				// editor is used.
				_editor.menuItem("View", "Global Settings").doClick();
				return EditorUser.all(_editor, W3CXPathChooser.class).get(0);
			}
		});
		EditorUser.pressLater(EditorUser.button(chooser, JButton.class, "Select"));
		// The sample invoice.xml is picked in the file chooser that Select opens, titled "Select";
		// the xpath is then tested against it.
		EditorUser.chooseFile("Select", new java.io.File(EditorUser.resource("invoice.xml").toURI()));
		Thread.sleep(500);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				javax.swing.text.JTextComponent field = chooser.getTypeAheadPanel().getTypeAheadField();
				field.setText("/invoice/customer");
				// populateModel pushes the field's text into the model; the chooser's model should
				// then report "true" under XPathOK for /invoice/customer.
				chooser.populateModel();
				return null;
			}
		});
		assertEquals("true", chooser.getModel().getClientProperty("XPathOK"));
	}

	@Test
	public void codesetEditorOpensAFileAndChangesAnItem() throws Exception {
		// A temporary copy is edited, so the saves below leave the invoice-states.codes resource
		// unchanged.
		final java.io.File codes = copyOfCodes();
		final CodesetEditorBean bean = codeSetUrlBean();
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() throws Exception {
				((javax.swing.JTextField) bean.getEditorField()).setText(codes.toURI().toURL().toString());
				return null;
			}
		});
		// Edit opens the Codeset Editor on the URL set in the field, which is the copy's file URL.
		EditorUser.pressLater(EditorUser.button(bean, JButton.class, "Edit"));
		final JDialog dialog = EditorUser.dialog("Codeset Editor");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				// the code set "states" in the tree, then the English text of the second code in its table
				JTree tree = EditorUser.all(dialog, JTree.class).get(0);
				tree.setSelectionRow(2);
				return null;
			}
		});
		// settle lets the table of the selected code set be built before it is searched for.
		EditorUser.settle();
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				javax.swing.JTable table = null;
				// The loop keeps the last table with four columns.
				for (javax.swing.JTable t : EditorUser.all(dialog, javax.swing.JTable.class)) {
					if (t.getColumnCount() == 4) table = t; // id, status, en, de
				}
				int en = table.getColumnModel().getColumnIndex("en");
				// Row 1 is the second code; its English cell is edited through the cell editor's
				// text field.
				table.editCellAt(1, en);
				javax.swing.JTextField field = EditorUser.all(table.getEditorComponent(), javax.swing.JTextField.class).get(0);
				field.setText("Settled");
				// Stopping the edit commits the text before Save; without it the saved file would
				// keep the old value.
				table.getCellEditor().stopCellEditing();
				EditorUser.button(dialog, JButton.class, "Save").doClick();
				return null;
			}
		});
		String saved = new String(java.nio.file.Files.readAllBytes(codes.toPath()), "UTF-8");
		// Both the changed English text and the unchanged German text of the same file are
		// checked, so the save keeps the other language.
		assertTrue(saved, saved.contains("<en>Settled</en>") && saved.contains("<de>Bezahlt</de>"));
		// Save As to a new file chosen by its absolute path: the field gets that file's URL
		final java.io.File copy = new java.io.File(codes.getParentFile(), "saved-" + codes.getName());
		// The copy is removed when the JVM exits, like the temporary codes file.
		copy.deleteOnExit();
		EditorUser.pressLater(EditorUser.button(dialog, JButton.class, "Save As"));
		EditorUser.chooseFile("Save", copy);
		// The field is polled by waitFor, not read once, so the check passes even if the URL is
		// set some time after chooseFile returns.
		EditorUser.waitFor("the field holds the saved file", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((javax.swing.JTextField) bean.getEditorField()).getText().equals(copy.toURI().toURL().toString());
			}
		});
		assertTrue(new String(java.nio.file.Files.readAllBytes(copy.toPath()), "UTF-8").contains("<en>Settled</en>"));
	}

	/**
	 * A plug-in of config/plugins.xml whose constructor takes a SimpleType (the type itself, ".")
	 * is drawn in the preview once the XUI uses plug-ins.
	 */
	@Test
	public void pluginWithASimpleTypeConstructorIsDrawnInThePreview() throws Exception {
		final PluginHelperBean bean = pluginHelper("/invoice/state");
		final Type component = _editor.component("/invoice/state");
		JList plugins = EditorUser.all(bean, TypeAheadDriver.class).get(0).getFunctionList();
		EditorUser.doubleClick(plugins, "SimpleTypeRadioView");
		// Each list other than the plug-in list gets a double-click on the constructor that takes
		// a SimpleType.
		for (JList list : EditorUser.all(bean, JList.class)) {
			if (list != plugins) EditorUser.doubleClick(list, "SimpleType;");
		}
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				((Type) TypePathExecuter.getInstance().processXPath(component, "./style/plugIn/param").get(0)).setDirectChildValue("value", ".");
				((SimpleType) _editor.getWorkXuiDocument().getRootType().getChild("global").getChild("general").getChild("usePlugins")).setValue("true");
				// drawPreview is called after the param value is set to "." and usePlugins to
				// "true", so the preview is built with the plug-in.
				_editor.drawPreview(false);
				return null;
			}
		});
		final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
		// The cast unboxes the Integer from onEDT, so assertEquals compares two numbers; the
		// preview must hold exactly two radio buttons.
		assertEquals(2, (int) EditorUser.onEDT(new Callable<Integer>() {
			public Integer call() {
				return EditorUser.all(preview, javax.swing.JRadioButton.class).size();
			}
		}));
	}

	/**
	 * Select in the image field of a label and in a code-set url: the picked image previews, the
	 * picked codes file opens in the Codeset Editor.
	 */
	@Test
	public void selectPicksAnImageAndACodesFile() throws Exception {
		// A real 8 by 6 GIF is written, so the preview can read the image and show its size in the
		// dialog title.
		final java.io.File image = java.io.File.createTempFile("icon", ".gif");
		image.deleteOnExit();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", image);
		_editor.createComponent("/invoice/customer");
		final ImageFileDialog icon = EditorUser.onEDT(new Callable<ImageFileDialog>() {
			public ImageFileDialog call() {
				return EditorUser.all(EditorUser.view(_editor.component("/invoice/customer"), "./style/leaf/label/icon"), ImageFileDialog.class).get(0);
			}
		});
		EditorUser.pressLater(EditorUser.button(icon, JButton.class, "Select"));
		EditorUser.chooseFile("File Selection", image);
		// Preview is pressed only after the file chooser has set the image field.
		EditorUser.pressLater(EditorUser.button(icon, JButton.class, "Preview"));
		// The preview dialog's title is the image's width and height followed by its file URL.
		JDialog shown = EditorUser.dialog("8 x 6, " + image.toURI().toURL());
		EditorUser.hide(shown);

		// A second codes copy is picked with Select; the test passes once the Codeset Editor
		// dialog appears after Edit.
		final java.io.File codes = copyOfCodes();
		final CodesetEditorBean bean = codeSetUrlBean();
		EditorUser.pressLater(EditorUser.button(bean, JButton.class, "Select"));
		EditorUser.chooseFile("File Selection", codes);
		EditorUser.pressLater(EditorUser.button(bean, JButton.class, "Edit"));
		EditorUser.dialog("Codeset Editor");
	}

	@Test
	public void variableIdIsSavedAndShownAgain() throws Exception {
		_editor.createComponent("/invoice/customer");
		// Edit in the component's header shows its xpath and id; the id is typed and left
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				// Edit is found by its action command, not its text, among the buttons of the
				// first XUIComponent.
				for (JButton b : EditorUser.all(EditorUser.all(_editor, com.brirelin.xuieditor.visualizers.XUIComponent.class).get(0), JButton.class)) {
					if ("EDIT".equals(b.getActionCommand())) b.doClick();
				}
				// "stars" is typed into the VariableIDView field and focus leaves it, which
				// commits the value.
				EditorUser.leave(EditorUser.all(EditorUser.all(_editor, com.brirelin.xuieditor.visualizers.VariableIDView.class).get(0), javax.swing.JTextField.class).get(0), "stars");
				return null;
			}
		});
		// The model stores the typed id with a leading "$".
		assertEquals("$stars", ((com.brirelin.core.type.SimpleType) TypePathExecuter.getInstance().processXPath(_editor.component("/invoice/customer"), "./@id").get(0)).getValue());
		// The saved file must carry the id as the attribute id="$stars".
		final java.io.File xui = _editor.saveToTemporaryFile();
		String saved = new String(java.nio.file.Files.readAllBytes(xui.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("id=\"$stars\""));

		// the XUI opened again shows the id
		EditorUser.quit();
		// The editor is rebuilt on the event thread from the schema and the saved XUI file, rooted
		// at invoice, and replaces the current editor.
		_editor = EditorUser.onEDT(new Callable<EditorUser>() {
			public EditorUser call() {
				return new EditorUser(EditorUser.resource("invoice.xsd").toString(), "-XUI=" + xui.getPath(), "-ROOT=invoice");
			}
		});
		// The reopened editor shows the id without its "$".
		assertEquals("stars", EditorUser.onEDT(new Callable<String>() {
			public String call() {
				Component view = EditorUser.view(_editor.component("/invoice/customer"), "./@id");
				return EditorUser.all(view, javax.swing.JTextField.class).get(0).getText();
			}
		}));
	}

	@Test
	public void xpathsCompletePastTheRoot() throws Exception {
		// Ctrl+Space after "/invoice/" offers the children of invoice: the xpath a caption's
		// visibility depends on
		_editor.createComponent("/invoice/customer");
		final Type component = _editor.component("/invoice/customer");
		final javax.swing.text.JTextComponent dependsOn = EditorUser.onEDT(new Callable<javax.swing.text.JTextComponent>() {
			public javax.swing.text.JTextComponent call() {
				// Choosing dependsOn for the caption's visibility creates the TypePathBean whose
				// editor field is completed.
				EditorUser.choose(EditorUser.view(component, "./style/caption/style/occurrence/visibility"), "dependsOn");
				return (javax.swing.text.JTextComponent) EditorUser.all(_editor, com.brirelin.xuieditor.ui.xpath.TypePathBean.class).get(0).getEditorField();
			}
		});
		// Completing "/invoice/cu" gives "/invoice/customer", so suggestions reach below the root
		// element.
		assertEquals("/invoice/customer", complete(dependsOn, "/invoice/cu"));

		// and the root xpath of the navigation tree in the global settings, which names its root
		final com.brirelin.xuieditor.visualizers.W3CXPathHelperBean rootXPath = EditorUser.onEDT(new Callable<com.brirelin.xuieditor.visualizers.W3CXPathHelperBean>() {
			public com.brirelin.xuieditor.visualizers.W3CXPathHelperBean call() {
				_editor.menuItem("View", "Global Settings").doClick();
				return EditorUser.all(_editor, com.brirelin.xuieditor.visualizers.W3CXPathHelperBean.class).get(0);
			}
		});
		// The root xpath field of the navigation tree completes the same way as the dependsOn
		// field.
		assertEquals("/invoice/customer", complete(rootXPath.getTypeAheadPanel().getTypeAheadField(), "/invoice/cu"));
		// String.valueOf turns a null label text into "null", so labels without text do not throw;
		// one label must name /invoice as the root.
		assertTrue(EditorUser.onEDT(new Callable<Boolean>() {
			public Boolean call() {
				for (javax.swing.JLabel label : EditorUser.all(rootXPath, javax.swing.JLabel.class)) {
					if (String.valueOf(label.getText()).startsWith("Root is: /invoice.")) return true;
				}
				return false;
			}
		}));
	}

	@Test
	public void defaultSelectionOffersTheCodesOfACodeSetUrl() throws Exception {
		final CodesetEditorBean url = codeSetUrlBean();
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				// The code set's name is set to "states" before its URL is tried in both forms.
				EditorUser.leave(EditorUser.all(EditorUser.view(_editor.component("/invoice/state"), "./style/leaf/component/value/enumeration/codeSet/@name"),
						javax.swing.JTextField.class).get(0), "states");
				return null;
			}
		});
		// a name beside the schema (the XUI is new) and a file: URL, as the preview reads them
		for (final String codes : new String[] {"invoice-states.codes", EditorUser.resource("invoice-states.codes").toString()}) {
			// The form tried is the assertion message; each combo item is written in brackets, so
			// the first, empty item shows as "[]" before Open and Paid.
			assertEquals(codes, "[][Open][Paid]", EditorUser.onEDT(new Callable<String>() {
				public String call() {
					EditorUser.leave((javax.swing.JTextField) url.getEditorField(), codes);
					javax.swing.JComboBox box = EditorUser.all(EditorUser.all(_editor, com.brirelin.xuieditor.visualizers.DefaultSelectionBean.class).get(0), javax.swing.JComboBox.class).get(0);
					String items = "";
					for (int i = 0; i < box.getItemCount(); i++) {
						items += "[" + box.getItemAt(i) + "]";
					}
					return items;
				}
			}));
		}
	}

	/** Creates the component of the node; returns the plug-in helper of its style. */
	private PluginHelperBean pluginHelper(String xpath) throws Exception {
		// The component must exist before its view and plug-in helper can be found.
		_editor.createComponent(xpath);
		final Type component = _editor.component(xpath);
		return EditorUser.onEDT(new Callable<PluginHelperBean>() {
			public PluginHelperBean call() {
				return EditorUser.all(EditorUser.view(component, "./style/plugIn/class"), PluginHelperBean.class).get(0);
			}
		});
	}

	/** A copy of invoice-states.codes in a temporary file. */
	private static java.io.File copyOfCodes() throws Exception {
		// createTempFile already creates the file, so the copy needs REPLACE_EXISTING; without it
		// Files.copy fails because the target exists.
		java.io.File codes = java.io.File.createTempFile("states", ".codes");
		codes.deleteOnExit();
		java.nio.file.Files.copy(EditorUser.resource("invoice-states.codes").openStream(), codes.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return codes;
	}

	/**
	 * Creates the component of /invoice/state whose value is an enumeration from a code set given
	 * by url; returns the bean of that url.
	 */
	private CodesetEditorBean codeSetUrlBean() throws Exception {
		// The three choices deepen the path one level each: enumeration, then codeSet under it,
		// then url; each choice opens the view the next one needs.
		_editor.createComponent("/invoice/state");
		final Type component = _editor.component("/invoice/state");
		return EditorUser.onEDT(new Callable<CodesetEditorBean>() {
			public CodesetEditorBean call() {
				EditorUser.choose(EditorUser.view(component, "./style/leaf/component/value"), "enumeration");
				EditorUser.choose(EditorUser.view(component, "./style/leaf/component/value/enumeration"), "codeSet");
				EditorUser.choose(EditorUser.view(component, "./style/leaf/component/value/enumeration/codeSet"), "url");
				return EditorUser.all(_editor, CodesetEditorBean.class).get(0);
			}
		});
	}

	/**
	 * Types the start of an xpath into the field, presses Ctrl+Space and Enter for the first
	 * suggestion; returns the field's text.
	 */
	private String complete(final javax.swing.text.JTextComponent field, final String start) throws Exception {
		// The field's parent is scrolled into view, and the queue is drained, before the robot
		// clicks it.
		EditorUser.reveal((javax.swing.JComponent) field.getParent());
		EditorUser.robot().waitForIdle();
		EditorUser.click(field);
		// Focus is requested again on each try until the field owns it, because the robot's keys
		// go to the focus owner.
		EditorUser.waitFor("the field has the focus", new Callable<Boolean>() {
			public Boolean call() {
				field.requestFocusInWindow();
				return field.isFocusOwner();
			}
		});
		EditorUser.type(start);
		// The wait makes sure every typed character has reached the field before Ctrl+Space.
		EditorUser.waitFor("the start is typed", new Callable<Boolean>() {
			public Boolean call() {
				return start.equals(field.getText());
			}
		});
		EditorUser.key(java.awt.event.KeyEvent.VK_CONTROL, java.awt.event.KeyEvent.VK_SPACE);
		// The pause lets the suggestion popup open, so that Enter takes its first entry.
		Thread.sleep(500);
		EditorUser.key(0, java.awt.event.KeyEvent.VK_ENTER);
		EditorUser.settle();
		return EditorUser.onEDT(new Callable<String>() {
			public String call() {
				return field.getText();
			}
		});
	}

	/** Adds a rule to the behaviour of the component, on its Behaviour tab (on the event thread). */
	private void addRule(Type component) {
		// The Behaviour tab is selected first; the first Add works on the behaviour view and the
		// second on the rule view it produced.
		EditorUser.selectTab(_editor, "Behaviour");
		EditorUser.button(EditorUser.view(component, "./behaviour"), JButton.class, "Add").doClick();
		EditorUser.button(EditorUser.view(component, "./behaviour/rule"), JButton.class, "Add").doClick();
	}

	/** Types a formula into the Formula Editor and presses Evaluate; returns the result shown. */
	private String evaluate(final JDialog dialog, final String formula) throws Exception {
		// The result area is the first JTextArea in the dialog that is not the formula field; null
		// is returned if there is none.
		return EditorUser.onEDT(new Callable<String>() {
			public String call() {
				TypeAheadDriver field = EditorUser.all(dialog, TypeAheadDriver.class).get(0);
				field.getTypeAheadField().setText(formula);
				EditorUser.button(dialog, JButton.class, "Evaluate").doClick();
				for (JTextArea area : EditorUser.all(dialog, JTextArea.class)) {
					if (area != field.getTypeAheadField()) return area.getText();
				}
				return null;
			}
		});
	}

}
