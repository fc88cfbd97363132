package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.xui.NLS;
import com.brirelin.xuieditor.nls.NLSBean;
import com.brirelin.xuieditor.typeahead.TypeAheadDriver;
import com.brirelin.xuieditor.visualizers.LeafBean;
import com.brirelin.xuieditor.visualizers.MessageNLSBean;
import com.brirelin.xuieditor.visualizers.XUIComponent;
import com.brirelin.xuieditor.visualizers.XUIListComponent;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J4: a XUI component made for a schema node shows its Style and Behaviour tabs (the editor's own
 * XUI, xuiEditor.xui, names XUIComponent for /XUI/component), and what is changed there shows in
 * the preview.
 */
public class ComponentEditorTest {

	private EditorUser _editor;

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void close() throws Exception {
		EditorUser.quit();
	}

	@Test
	public void styleChangesShowInPreview() throws Exception {
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
		_editor.createComponent("/invoice/customer");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				XUIComponent view = EditorUser.all(_editor, XUIComponent.class).get(0);
				JTabbedPane tabs = EditorUser.selectTab(view, "Style");
				assertNotNull(tabs);
				assertTrue(tabs.getTitleAt(1).endsWith("Behaviour"));

				// the label text, in the NLS part of the leaf settings
				NLSBean nls = EditorUser.all(EditorUser.all(view, LeafBean.class).get(0), NLSBean.class).get(0);
				// its own check box and field (the tooltip part has others)
				JCheckBox checkBox = null;
				for (JCheckBox c : EditorUser.all(nls, JCheckBox.class)) {
					if (java.util.Arrays.asList(c.getItemListeners()).contains(nls)) checkBox = c;
				}
				checkBox.doClick();
				JTextField text = null;
				for (JTextField f : EditorUser.all(nls, JTextField.class)) {
					if (java.util.Arrays.asList(f.getFocusListeners()).contains(nls)) text = f;
				}
				EditorUser.leave(text, "Customer name");
				// mode / editable unticked
				Type component = _editor.component("/invoice/customer");
				JCheckBox editable = EditorUser.all(EditorUser.view(component, "./style/mode/editable"), JCheckBox.class).get(0);
				assertTrue(editable.isSelected());
				editable.doClick();
				_editor.drawPreview(false);
				return null;
			}
		});
		final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
		assertNotNull(preview);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				JLabel label = null;
				for (JLabel l : EditorUser.all(preview, JLabel.class)) {
					if ("Customer name".equals(String.valueOf(l.getText()).trim())) label = l;
				}
				assertNotNull("label text from the component's NLS", label);
				JTextField field = EditorUser.field(preview, "Miller");
				assertFalse(field.isEditable() && field.isEnabled());
				return null;
			}
		});
	}

	/**
	 * The message of the style (with function completion) and the message of a rule's condition:
	 * the typed text is saved under the key the rule reads, and the rule's error shows it in the
	 * preview while its condition holds, also once the errors of the preview's first set-up are
	 * gone (a garbage collection).
	 */
	@Test
	public void messageTextsReachTheNLSFileAndThePreview() throws Exception {
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
		_editor.createComponent("/invoice/amount");
		final Type component = _editor.component("/invoice/amount");
		final File xui = new File(_folder.getRoot(), "invoice.xui");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() throws Exception {
				MessageNLSBean style = EditorUser.all(EditorUser.view(component, "./style/mode/message"), MessageNLSBean.class).get(0);
				assertTrue(EditorUser.all(style, TypeAheadDriver.class).get(0).getFunctionList().getModel().getSize() > 0);

				EditorUser.selectTab(_editor, "Behaviour");
				EditorUser.button(EditorUser.view(component, "./behaviour"), JButton.class, "Add").doClick();
				EditorUser.button(EditorUser.view(component, "./behaviour/rule"), JButton.class, "Add").doClick();
				Type rule = (Type) TypePathExecuter.getInstance().processXPath(component, "./behaviour/rule").get(0);
				((SimpleType) rule.getChild("event").getChild("type")).setValue("change");
				Type condition = rule.getChild("condition");
				((SimpleType) condition.getChild("formulaExpression")).setValue("nodeValue(\"/invoice/amount\") > 100");
				((SimpleType) condition.getChild("showError")).setValue("true");
				MessageNLSBean message = EditorUser.all(EditorUser.view(component, "./behaviour/rule/condition/message"), MessageNLSBean.class).get(0);
				EditorUser.all(message, JCheckBox.class).get(0).doClick();
				EditorUser.leave(EditorUser.all(message, JTextArea.class).get(0), "Amount too high");
				_editor.setFileToShow(xui);
				_editor.save();
				_editor.drawPreview(false);
				return null;
			}
		});
		String nls = new String(Files.readAllBytes(new File(_folder.getRoot(), "invoice_en.nls").toPath()), "UTF-8");
		assertTrue(nls, nls.contains("/invoice/amount_message_0=Amount too high"));
		final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				assertEquals("Amount too high", errors(preview));
				System.gc();
				EditorUser.leave(EditorUser.field(preview, "120.50"), "50");
				assertEquals("", errors(preview));
				EditorUser.leave(EditorUser.field(preview, "50"), "150");
				assertEquals("Amount too high", errors(preview));
				return null;
			}
		});
	}

	/**
	 * The component of a list of elements is a table (XUIListComponent) whose lineInfo rows have
	 * their texts in the NLS; deleting a row moves the texts of the rows after it up with them.
	 */
	@Test(timeout = 120000)
	public void deletedLineInfoRowTakesOnlyItsOwnText() throws Exception {
		final File xsd = _folder.newFile("lines.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"line\"><xs:complexType><xs:sequence><xs:element name=\"article\" type=\"xs:string\"/>"
				+ "</xs:sequence></xs:complexType></xs:element><xs:element name=\"order\"><xs:complexType><xs:sequence>"
				+ "<xs:element ref=\"line\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8"));
		_editor = EditorUser.onEDT(new Callable<EditorUser>() {
			public EditorUser call() {
				return new EditorUser(xsd.getPath(), "-ROOT=order");
			}
		});
		_editor.createComponent("/order/line[list]");
		final Type component = _editor.component("/order/line[list]");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				assertEquals(1, EditorUser.all(_editor, XUIListComponent.class).size());
				Type table = (Type) TypePathExecuter.getInstance().processXPath(component, "./style/list/table").get(0);
				ListType rows = (ListType) table.getDirectChild("lineInfo");
				NLS nls = ((XUIEditorPanel) _editor.getEditor()).getCurrentNLS();
				String[] texts = {"Article", "Count", "Price"};
				for (int row = 0; row < texts.length; row++) {
					rows.addNewChild();
					nls.put("/order/line[list]_lineInfo_" + row, texts[row]);
				}
				// what the list view's Delete does with the selected row
				((Type) rows.getList().get(1)).remove();
				assertEquals("Article", nls.get("/order/line[list]_lineInfo_0"));
				assertEquals("Price", nls.get("/order/line[list]_lineInfo_1"));
				assertNull(nls.get("/order/line[list]_lineInfo_2"));
				return null;
			}
		});
	}

	/** The texts of the errors the preview's message bar offers. */
	private static String errors(PreviewFrame preview) {
		String shown = "";
		for (JComboBox box : EditorUser.all(preview, JComboBox.class)) {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (box.getItemAt(i) instanceof com.brirelin.core.error.Error) {
					shown += ((com.brirelin.core.error.Error) box.getItemAt(i)).getMessageText();
				}
			}
		}
		return shown;
	}

	/** A label given an image, and no icon position, shows with the image on its left. */
	@Test
	public void labelWithAnIconShowsIt() throws Exception {
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
		_editor.createComponent("/invoice/customer");
		final Type component = _editor.component("/invoice/customer");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				((SimpleType) TypePathExecuter.getInstance().processXPath(component, "./style/leaf/label/icon").get(0))
						.setValue("com/brirelin/core/images/files/error_18x18.gif");
				_editor.drawPreview(false);
				return null;
			}
		});
		final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				JLabel label = null;
				for (JLabel l : EditorUser.all(preview, JLabel.class)) {
					if ("customer".equals(l.getText())) label = l;
				}
				assertTrue(label != null && label.isShowing());
				JLabel icon = EditorUser.all(label.getParent(), JLabel.class).get(0);
				assertTrue(icon.getIcon() != null && icon.getX() < label.getX());
				return null;
			}
		});
	}
}
