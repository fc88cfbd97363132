package com.brirelin.xuieditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.Type;
import com.brirelin.xuieditor.nls.NLSBean;
import com.brirelin.xuieditor.visualizers.LeafBean;
import com.brirelin.xuieditor.visualizers.XUIComponent;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * J4: a XUI component made for a schema node shows its Style and Behaviour tabs (the editor's own
 * XUI, xuiEditor.xui, names XUIComponent for /XUI/component), and what is changed there shows in
 * the preview.
 */
public class ComponentEditorTest {

	private EditorUser _editor;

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
}
