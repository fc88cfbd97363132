package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.xuieditor.visualizers.XUIEditorDebugSwingFactory;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's open, create component, save and reopen path, and the global types tree. The tests
 * begin behind the license check: their editor does what XUIEditor.main and start do once the
 * license has passed.
 */
public class XUIEditorTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Starts as XUIEditor.start does once the license check has passed: the GUI, then the files
	 * given as arguments.
	 */
	static class LicensedEditor extends XUIEditor {

		LicensedEditor(String... args) {
			super(args);
		}

		protected void start(String[] args) {
			BrireLinProperties.getInstance().setRunningAsXUIEditor(true);
			BrireLinProperties.getInstance().setUsingXUICache(true);
			AbstractXUIElement.initializeDefaultProperties();
			TypeVisualizerFactory.setInstance(new XUIEditorDebugSwingFactory());
			preInitialize();
			invoke("initGUI", new Class[0]);
			setVisible(true);
			invoke("initialize", new Class[] {String[].class}, (Object) args);
			refresh(_xsdURL, _xmlURL, _xuiURL, _rootName);
			setFileIsInOriginalState(true);
			populateMenuBar();
		}

		private void invoke(String name, Class[] types, Object... args) {
			try {
				Method method = XUIEditor.class.getDeclaredMethod(name, types);
				method.setAccessible(true);
				method.invoke(this, args);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test(timeout = 120000)
	public void createdComponentIsSavedAndShownOnReopen() throws Exception {
		String xsd = getClass().getResource("order.xsd").toString();
		String xml = "-XML=" + getClass().getResource("order.xml");
		File xui = new File(_folder.getRoot(), "order.xui");
		LicensedEditor editor = new LicensedEditor(xsd, xml, "-ROOT=order");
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

		editor = new LicensedEditor(xsd, xml, "-XUI=" + xui.toURI().toURL(), "-ROOT=order");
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
	public void globalComponentIsDeletedAndSidePanelsSurviveReload() throws Exception {
		LicensedEditor editor = new LicensedEditor(getClass().getResource("order.xsd").toString(),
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
}
