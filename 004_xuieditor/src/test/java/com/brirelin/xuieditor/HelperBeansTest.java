package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.Type;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.visualizers.CodesetEditorBean;
import com.brirelin.xuieditor.visualizers.FormulaHelperBean;
import com.brirelin.xuieditor.visualizers.PluginHelperBean;
import com.brirelin.xuieditor.visualizers.UIActionHelperBean;
import com.brirelin.xuieditor.visualizers.W3CXPathChooser;
import com.brirelin.xuieditor.visualizers.XPathHelperBean;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J4, the helper beans that xuiEditor.xui names for single settings of a component: the Formula
 * Editor, the plug-in helper (config/plugins.xml), the UI action helper (config/actions.xml), the
 * XPath helpers and the code-set editor.
 */
public class HelperBeansTest {

	private EditorUser _editor;
	private Robot _robot;

	@Before
	public void open() throws Exception {
		_robot = new Robot();
		_robot.setAutoDelay(20);
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
	}

	@After
	public void close() throws Exception {
		_editor.quit();
	}

	@Test
	public void formulaEditorEvaluatesAndReportsSyntaxErrors() throws Exception {
		_editor.createComponent("/invoice/customer");
		final FormulaHelperBean bean = EditorUser.onEDT(new Callable<FormulaHelperBean>() {
			public FormulaHelperBean call() {
				Component view = EditorUser.view(_editor.component("/invoice/customer"), "./style/mode/displayValue");
				return EditorUser.all(view, FormulaHelperBean.class).get(0);
			}
		});
		pressLater(EditorUser.button(bean, JButton.class, "Edit"));
		final JDialog dialog = dialog("Formula Editor");
		assertEquals("Miller!", evaluate(dialog, "concat(nodeValue(\".\"), \"!\")"));
		String error = evaluate(dialog, "concat(nodeValue(\".\"), ");
		assertTrue(error, error.contains("ERROR"));
	}

	@Test
	public void pluginHelperListsPluginsAndSetsOne() throws Exception {
		_editor.createComponent("/invoice/customer");
		final Type component = _editor.component("/invoice/customer");
		final PluginHelperBean bean = EditorUser.onEDT(new Callable<PluginHelperBean>() {
			public PluginHelperBean call() {
				return EditorUser.all(EditorUser.view(component, "./style/plugIn/class"), PluginHelperBean.class).get(0);
			}
		});
		JList plugins = EditorUser.all(bean, TypeAheadDriver.class).get(0).getFunctionList();
		assertEquals(8, plugins.getModel().getSize());
		doubleClick(plugins, "SimpleTypeColorView");
		JList constructors = null;
		for (JList list : EditorUser.all(bean, JList.class)) {
			if (list != plugins) constructors = list;
		}
		doubleClick(constructors, "Type;");
		EditorUser.settle();
		assertEquals("com.brirelin.swing.ui.visualizers.SimpleTypeColorView", component.getChild("style").getChild("plugIn").getDirectChildValue("class"));
		Type param = (Type) com.brirelin.core.type.TypePathExecuter.getInstance().processXPath(component, "./style/plugIn/param").get(0);
		assertEquals("Type", param.getDirectChildValue("type"));
	}

	@Test
	public void uiActionHelperSetsAnActionWithItsParameters() throws Exception {
		_editor.createComponent("/invoice/customer");
		final Type component = _editor.component("/invoice/customer");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				EditorUser.selectTab(_editor, "Behaviour");
				EditorUser.button(EditorUser.view(component, "./behaviour"), JButton.class, "Add").doClick();
				EditorUser.button(EditorUser.view(component, "./behaviour/rule"), JButton.class, "Add").doClick();
				EditorUser.choose(EditorUser.view(component, "./behaviour/rule/action/mainAction"), "uiAction");
				return null;
			}
		});
		final UIActionHelperBean bean = EditorUser.onEDT(new Callable<UIActionHelperBean>() {
			public UIActionHelperBean call() {
				UIActionHelperBean b = EditorUser.all(_editor, UIActionHelperBean.class).get(0);
				b.scrollRectToVisible(new Rectangle(0, 0, b.getWidth(), b.getHeight()));
				return b;
			}
		});
		_robot.waitForIdle();
		doubleClick(EditorUser.all(bean, TypeAheadDriver.class).get(0).getFunctionList(), "setEditable");
		EditorUser.shot("uiaction"); // TEMP-XEUI
		Type uiAction = (Type) com.brirelin.core.type.TypePathExecuter.getInstance().processXPath(component, "./behaviour/rule/action/mainAction/uiAction").get(0);
		assertEquals("setEditable", uiAction.getDirectChildValue("methodName"));
		Type param = (Type) com.brirelin.core.type.TypePathExecuter.getInstance().processXPath(uiAction, "./param").get(0);
		assertEquals("boolean", param.getDirectChildValue("type"));
	}

	@Test
	public void xpathHelpersCompleteAndTestAnXPath() throws Exception {
		// Ctrl+Space in the target of a rule action offers the children of the component's node
		_editor.createComponent("/invoice");
		final Type component = _editor.component("/invoice");
		final XPathHelperBean targetBean = EditorUser.onEDT(new Callable<XPathHelperBean>() {
			public XPathHelperBean call() {
				EditorUser.selectTab(_editor, "Behaviour");
				EditorUser.button(EditorUser.view(component, "./behaviour"), JButton.class, "Add").doClick();
				EditorUser.button(EditorUser.view(component, "./behaviour/rule"), JButton.class, "Add").doClick();
				XPathHelperBean bean = null;
				for (XPathHelperBean b : EditorUser.all(_editor, XPathHelperBean.class)) {
					if (bean == null && "target".equals(b.getModel().getName()) && "mainAction".equals(b.getModel().getParent().getName())) bean = b;
				}
				return bean;
			}
		});
		EditorUser.reveal(targetBean);
		_robot.waitForIdle();
		final javax.swing.text.JTextComponent target = EditorUser.all(targetBean, TypeAheadDriver.class).get(0).getTypeAheadField();
		click(target);
		type("./cu");
		_robot.keyPress(java.awt.event.KeyEvent.VK_CONTROL);
		_robot.keyPress(java.awt.event.KeyEvent.VK_SPACE);
		_robot.keyRelease(java.awt.event.KeyEvent.VK_SPACE);
		_robot.keyRelease(java.awt.event.KeyEvent.VK_CONTROL);
		_robot.waitForIdle();
		Thread.sleep(500);
		EditorUser.shot("xpath1"); // TEMP-XEUI
		_robot.keyPress(java.awt.event.KeyEvent.VK_ENTER);
		_robot.keyRelease(java.awt.event.KeyEvent.VK_ENTER);
		_robot.waitForIdle();
		EditorUser.settle();
		assertEquals("./customer", EditorUser.onEDT(new Callable<String>() {
			public String call() {
				return target.getText();
			}
		}));

		// the tree selection of the global settings is tested against a sample XML file
		final W3CXPathChooser chooser = EditorUser.onEDT(new Callable<W3CXPathChooser>() {
			public W3CXPathChooser call() {
				_editor.menuItem("View", "Global Settings").doClick();
				return EditorUser.all(_editor, W3CXPathChooser.class).get(0);
			}
		});
		pressLater(EditorUser.button(chooser, JButton.class, "Select"));
		final javax.swing.JFileChooser files = fileChooser();
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() throws Exception {
				files.setSelectedFile(new java.io.File(EditorUser.resource("invoice.xml").toURI()));
				files.approveSelection();
				return null;
			}
		});
		Thread.sleep(500);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				javax.swing.text.JTextComponent field = chooser.getTypeAheadPanel().getTypeAheadField();
				field.setText("/invoice/customer");
				chooser.populateModel();
				return null;
			}
		});
		assertEquals("true", chooser.getModel().getClientProperty("XPathOK"));
		EditorUser.shot("xpath2"); // TEMP-XEUI
	}

	@Test
	public void codesetEditorOpensAFileAndChangesAnItem() throws Exception {
		final java.io.File codes = java.io.File.createTempFile("states", ".codes");
		codes.deleteOnExit();
		java.nio.file.Files.copy(EditorUser.resource("invoice-states.codes").openStream(), codes.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		_editor.createComponent("/invoice/state");
		final Type component = _editor.component("/invoice/state");
		// the value of the field is an enumeration from a code set file
		final CodesetEditorBean bean = EditorUser.onEDT(new Callable<CodesetEditorBean>() {
			public CodesetEditorBean call() throws Exception {
				EditorUser.choose(EditorUser.view(component, "./style/leaf/component/value"), "enumeration");
				EditorUser.choose(EditorUser.view(component, "./style/leaf/component/value/enumeration"), "codeSet");
				EditorUser.choose(EditorUser.view(component, "./style/leaf/component/value/enumeration/codeSet"), "url");
				CodesetEditorBean b = EditorUser.all(_editor, CodesetEditorBean.class).get(0);
				((javax.swing.JTextField) b.getEditorField()).setText(codes.toURI().toURL().toString());
				return b;
			}
		});
		pressLater(EditorUser.button(bean, JButton.class, "Edit"));
		final JDialog dialog = dialog("Codeset Editor");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				// the code set "states" in the tree, then the English text of the second code in its table
				JTree tree = EditorUser.all(dialog, JTree.class).get(0);
				tree.setSelectionRow(2);
				return null;
			}
		});
		EditorUser.settle();
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				javax.swing.JTable table = null;
				for (javax.swing.JTable t : EditorUser.all(dialog, javax.swing.JTable.class)) {
					if (t.getColumnCount() == 4) table = t; // id, status, en, de
				}
				int en = table.getColumnModel().getColumnIndex("en");
				table.editCellAt(1, en);
				javax.swing.JTextField field = EditorUser.all(table.getEditorComponent(), javax.swing.JTextField.class).get(0);
				field.setText("Settled");
				table.getCellEditor().stopCellEditing();
				EditorUser.button(dialog, JButton.class, "Save").doClick();
				return null;
			}
		});
		EditorUser.shot("codeset"); // TEMP-XEUI
		String saved = new String(java.nio.file.Files.readAllBytes(codes.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<en>Settled</en>") && saved.contains("<de>Bezahlt</de>"));
	}

	private javax.swing.JFileChooser fileChooser() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && !EditorUser.all(w, javax.swing.JFileChooser.class).isEmpty()) {
					return EditorUser.all(w, javax.swing.JFileChooser.class).get(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	private void click(final Component c) throws Exception {
		Point p = EditorUser.onEDT(new Callable<Point>() {
			public Point call() {
				Point q = new Point(c.getWidth() / 2, c.getHeight() / 2);
				SwingUtilities.convertPointToScreen(q, c);
				return q;
			}
		});
		_robot.mouseMove(p.x, p.y);
		_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		_robot.waitForIdle();
	}

	/** Types plain text (letters, '.', '/') with the keyboard. */
	private void type(String text) {
		for (char ch : text.toCharArray()) {
			int key = ch == '.' ? java.awt.event.KeyEvent.VK_PERIOD : ch == '/' ? java.awt.event.KeyEvent.VK_SLASH
					: java.awt.event.KeyEvent.getExtendedKeyCodeForChar(ch);
			_robot.keyPress(key);
			_robot.keyRelease(key);
		}
		_robot.waitForIdle();
	}

	/** Types a formula into the Formula Editor and presses Evaluate; returns the result shown. */
	private String evaluate(final JDialog dialog, final String formula) throws Exception {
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

	private void doubleClick(final JList list, final String entry) throws Exception {
		Point p = EditorUser.onEDT(new Callable<Point>() {
			public Point call() {
				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (entry.equals(String.valueOf(list.getModel().getElementAt(i)))) {
						list.ensureIndexIsVisible(i);
						Rectangle r = list.getCellBounds(i, i);
						Point q = new Point(r.x + 10, r.y + r.height / 2);
						SwingUtilities.convertPointToScreen(q, list);
						return q;
					}
				}
				throw new AssertionError(entry);
			}
		});
		_robot.mouseMove(p.x, p.y);
		for (int i = 0; i < 2; i++) {
			_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		_robot.waitForIdle();
		EditorUser.settle();
	}

	/** Presses a button whose action opens a modal dialog. */
	private static void pressLater(final JButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	private static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}
}
