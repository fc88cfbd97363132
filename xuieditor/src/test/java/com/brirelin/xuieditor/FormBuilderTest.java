package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.xuieditor.formbuilder.ColumnHeaderContainer;
import com.brirelin.xuieditor.formbuilder.RowHeaderContainer;
import com.brirelin.xuieditor.formbuilder.FormLayoutContainer;
import com.brirelin.xuieditor.formbuilder.FormLayoutUIBuilder;
import com.brirelin.xuieditor.formbuilder.ToolBar;
import com.brirelin.xuieditor.formbuilder.widgets.DefaultLayoutDialog;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * J5: the form builder that xuiEditor.xui names for a component's layout table, used with the mouse
 * as a user does: a default layout, cells from the toolbar and from the schema tree, rows and
 * columns from the header menus, a cell property, then Save and Preview.
 */
public class FormBuilderTest {

	private EditorUser _editor;

	@After
	public void close() throws Exception {
		EditorUser.quit();
	}

	@Test
	public void layoutIsBuiltSavedAndPreviewed() throws Exception {
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
		_editor.createComponent("/invoice");
		// the layout of the component is a table
		final FormLayoutUIBuilder builder = EditorUser.onEDT(new Callable<FormLayoutUIBuilder>() {
			public FormLayoutUIBuilder call() {
				JComponent layout = (JComponent) EditorUser.view(_editor.component("/invoice"), "./style/layout");
				JComboBox choice = EditorUser.all(layout, JComboBox.class).get(0);
				for (int i = 0; i < choice.getItemCount(); i++) {
					if ("table".equals(String.valueOf(choice.getItemAt(i)))) choice.setSelectedIndex(i);
				}
				return EditorUser.all(_editor, FormLayoutUIBuilder.class).get(0);
			}
		});
		final FormLayoutContainer form = builder.getFormLayoutContainer();
		showBuilder(builder);

		// New Default Layout: 2 columns, 3 rows, and yes to overwriting
		EditorUser.click(EditorUser.button(form, JButton.class, "..."));
		DefaultLayoutDialog dialog = EditorUser.window(DefaultLayoutDialog.class);
		assertNotNull(dialog);
		final java.util.List<JSpinner> spinners = EditorUser.all(dialog, JSpinner.class);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				spinners.get(0).setValue(3); // Rows (the dialog adds this field first)
				spinners.get(1).setValue(2); // Columns
				return null;
			}
		});
		EditorUser.click(EditorUser.button(dialog, JButton.class, "Ok"));
		JDialog confirm = EditorUser.dialog("Overwrite layout confirmation");
		EditorUser.click(EditorUser.button(confirm, JButton.class, "Yes"));
		EditorUser.waitFor("the default layout of 3 rows and 2 columns", new Callable<Boolean>() {
			public Boolean call() {
				return form.getGridManager().getCountRows() == 3 && form.getGridManager().getCountColumns() == 2;
			}
		});

		showBuilder(builder);
		// a label from the toolbar into cell 1,1; the schema node customer into cell 2,1
		ToolBar toolBar = EditorUser.all(builder, ToolBar.class).get(0);
		Component labelButton = toolBar.getComponent(0);
		EditorUser.drag(labelButton, new Point(labelButton.getWidth() / 2, labelButton.getHeight() / 2), form.getDesignPanel(), cell(form, 1, 1));
		EditorUser.waitFor("the label in cell 1,1", new Callable<Boolean>() {
			public Boolean call() {
				return form.getGridManager().getCellManager().getCell(1, 1) != null;
			}
		});
		JTree tree = (JTree) ((XUIEditorPanel) _editor.getEditor()).getSchemaTree().getNavigationTree();
		java.awt.Rectangle customerRow = tree.getRowBounds(1);
		EditorUser.drag(tree, new Point(customerRow.x + 10, customerRow.y + customerRow.height / 2), form.getDesignPanel(), cell(form, 1, 2));
		EditorUser.waitFor("the customer's label and field", new Callable<Boolean>() {
			public Boolean call() {
				return form.getGridManager().getCellManager().getCells().size() == 3;
			}
		});

		// a row and a column added after the last ones and deleted again, from the header menus
		RowHeaderContainer rows = EditorUser.all(builder, RowHeaderContainer.class).get(0);
		ColumnHeaderContainer columns = EditorUser.all(builder, ColumnHeaderContainer.class).get(0);
		headerMenu(rows, rowCentre(form, 3), "Add a new row after this row");
		assertEquals(4, form.getGridManager().getCountRows());
		headerMenu(rows, rowCentre(form, 4), "Delete row");
		assertEquals(3, form.getGridManager().getCountRows());
		headerMenu(columns, columnCentre(form, 2), "Add a new column after this column");
		assertEquals(3, form.getGridManager().getCountColumns());
		headerMenu(columns, columnCentre(form, 3), "Delete column");
		assertEquals(2, form.getGridManager().getCountColumns());

		// the customer field aligned right in the property table
		showBuilder(builder);
		EditorUser.click(form.getDesignPanel(), cell(form, 2, 2), false);
		final JTable properties = EditorUser.all(builder.getCellPropertyEditor(), JTable.class).get(0);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				for (int row = 0; row < properties.getRowCount(); row++) {
					if ("H.Align".equals(properties.getValueAt(row, 0))) {
						properties.editCellAt(row, 1);
						JComboBox combo = (JComboBox) properties.getEditorComponent();
						for (int i = 0; i < combo.getItemCount(); i++) {
							if ("right".equals(String.valueOf(combo.getItemAt(i)))) combo.setSelectedIndex(i);
						}
						if (properties.isEditing()) properties.getCellEditor().stopCellEditing();
					}
				}
				return null;
			}
		});

		// File / Save writes the layout into the XUI
		final File xui = _editor.saveToTemporaryFile();
		org.w3c.dom.Document saved = com.brirelin.core.dom.DOMHelper.createDocument(new java.io.FileInputStream(xui));
		javax.xml.xpath.XPath xp = javax.xml.xpath.XPathFactory.newInstance().newXPath();
		String table = "/XUI/component[@xpath='/invoice']/style/layout/table";
		assertEquals("3", xp.evaluate("count(" + table + "/row)", saved));
		assertEquals("2", xp.evaluate("count(" + table + "/column)", saved));
		assertEquals("3", xp.evaluate("count(" + table + "/cell)", saved));
		// columns and rows count from 0 in the XUI; R is right
		assertEquals("1,1,R,B", xp.evaluate(table + "/cell[type/xpath='./customer']/dimension", saved));
		assertEquals("0,1,L,B", xp.evaluate(table + "/cell[type/label/xpath='./customer']/dimension", saved));

		// the preview draws the customer field right of its label, in the second row
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				_editor.drawPreview(false);
				return null;
			}
		});
		final PreviewFrame preview = EditorUser.window(PreviewFrame.class);
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				JLabel label = null;
				for (JLabel l : EditorUser.all(preview, JLabel.class)) {
					if ("customer".equals(String.valueOf(l.getText()).trim())) label = l;
				}
				JTextField text = EditorUser.field(preview, "Miller");
				Point l = SwingUtilities.convertPoint(label, 0, 0, preview);
				Point t = SwingUtilities.convertPoint(text, 0, 0, preview);
				assertTrue(t.x > l.x + label.getWidth() / 2);
				assertTrue(Math.abs(t.y - l.y) < 20);
				return null;
			}
		});
	}

	@Test
	public void formulaEditorCancelKeepsTheCellsFormula() throws Exception {
		FormLayoutUIBuilder builder = labelWithFormula12();
		// typed, left and cancelled: the formula stays as it was
		assertEquals("12", editFormula(builder, "123", "Cancel"));
	}

	/** A label with a formula, saved and opened again, keeps its cell and its formula. */
	@Test
	public void formulaLabelIsKeptWhenTheXUIIsOpenedAgain() throws Exception {
		labelWithFormula12();
		final File xui = _editor.saveToTemporaryFile();
		EditorUser.quit();

		// the same schema, instance and the saved XUI opened again
		_editor = EditorUser.onEDT(new Callable<EditorUser>() {
			public EditorUser call() throws Exception {
				return new EditorUser(EditorUser.resource("invoice.xsd").toString(), "-XML=" + EditorUser.resource("invoice.xml"),
						"-XUI=" + xui.toURI().toURL(), "-ROOT=invoice");
			}
		});
		final FormLayoutUIBuilder reopened = EditorUser.onEDT(new Callable<FormLayoutUIBuilder>() {
			public FormLayoutUIBuilder call() {
				return EditorUser.all(EditorUser.view(_editor.component("/invoice"), "./style/layout"), FormLayoutUIBuilder.class).get(0);
			}
		});
		com.brirelin.xuieditor.formbuilder.LabelCell label = (com.brirelin.xuieditor.formbuilder.LabelCell) reopened.getFormLayoutContainer().getGridManager().getCellManager().getCell(1, 1);
		assertNotNull(label);
		// a formula cell, not a plain label
		assertEquals("formulaExpression", label.getStringType());
		assertEquals("12", label.getFormulaExpressionType().getValue());
	}

	/**
	 * Opens the invoice, gives it a table layout from the default layout dialog, drags a label from
	 * the toolbar into its first cell and gives the label the formula 12; returns the builder.
	 */
	private FormLayoutUIBuilder labelWithFormula12() throws Exception {
		_editor = EditorUser.open("invoice.xsd", "invoice.xml", "invoice");
		_editor.createComponent("/invoice");
		final FormLayoutUIBuilder builder = EditorUser.onEDT(new Callable<FormLayoutUIBuilder>() {
			public FormLayoutUIBuilder call() {
				EditorUser.choose(EditorUser.view(_editor.component("/invoice"), "./style/layout"), "table");
				return EditorUser.all(_editor, FormLayoutUIBuilder.class).get(0);
			}
		});
		final FormLayoutContainer form = builder.getFormLayoutContainer();
		showBuilder(builder);
		EditorUser.click(EditorUser.button(form, JButton.class, "..."));
		EditorUser.click(EditorUser.button(EditorUser.window(DefaultLayoutDialog.class), JButton.class, "Ok"));
		EditorUser.click(EditorUser.button(EditorUser.dialog("Overwrite layout confirmation"), JButton.class, "Yes"));
		showBuilder(builder);
		Component labelButton = EditorUser.all(builder, ToolBar.class).get(0).getComponent(0);
		EditorUser.drag(labelButton, new Point(labelButton.getWidth() / 2, labelButton.getHeight() / 2), form.getDesignPanel(), cell(form, 1, 1));
		EditorUser.waitFor("the label in cell 1,1", new Callable<Boolean>() {
			public Boolean call() {
				return form.getGridManager().getCellManager().getCell(1, 1) != null;
			}
		});
		showBuilder(builder);
		EditorUser.click(form.getDesignPanel(), cell(form, 1, 1), false);
		assertEquals("12", editFormula(builder, "12", "Ok"));
		return builder;
	}

	/**
	 * Opens the Formula Editor of the selected cell's formula property, types the formula, leaves
	 * the field and presses the button; returns the formula of the cell's XUI.
	 */
	private String editFormula(final FormLayoutUIBuilder builder, final String formula, String button) throws Exception {
		final JTable properties = EditorUser.all(builder.getCellPropertyEditor(), JTable.class).get(0);
		final com.brirelin.xuieditor.formbuilder.LabelCell label = (com.brirelin.xuieditor.formbuilder.LabelCell) builder.getFormLayoutContainer().getGridManager().getCellManager().getCell(1, 1);
		EditorUser.pressLater(EditorUser.onEDT(new Callable<JButton>() {
			public JButton call() {
				for (int row = 0; row < properties.getRowCount(); row++) {
					if ("Formula".equals(properties.getValueAt(row, 0))) properties.editCellAt(row, 1);
				}
				return EditorUser.button(properties.getEditorComponent(), JButton.class, "...");
			}
		}));
		final JDialog dialog = EditorUser.dialog("Formula Editor");
		EditorUser.onEDT(new Callable<Object>() {
			public Object call() {
				EditorUser.leave(EditorUser.all(dialog, com.brirelin.xuieditor.typeahead.TypeAheadDriver.class).get(0).getTypeAheadField(), formula);
				return null;
			}
		});
		EditorUser.click(EditorUser.button(dialog, JButton.class, button));
		EditorUser.waitFor("the Formula Editor closed", new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		return label.getFormulaExpressionType().getValue();
	}

	/** Selects a row or column in its header, then chooses an item of its context menu. */
	private void headerMenu(Component header, Point p, String item) throws Exception {
		EditorUser.click(header, p, false);
		EditorUser.click(header, p, true);
		JMenuItem menuItem = null;
		for (int i = 0; i < 50 && menuItem == null; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				for (JMenuItem m : EditorUser.all(w, JMenuItem.class)) {
					if (m.isShowing() && item.equals(m.getText())) menuItem = m;
				}
			}
			Thread.sleep(100);
		}
		assertNotNull(item, menuItem);
		EditorUser.click(menuItem);
		EditorUser.settle();
	}

	private Point rowCentre(final FormLayoutContainer form, final int row) throws Exception {
		Point p = cell(form, 1, row);
		return new Point(8, p.y);
	}

	private Point columnCentre(final FormLayoutContainer form, final int col) throws Exception {
		Point p = cell(form, col, 1);
		return new Point(p.x, 8);
	}

	/** Scrolls the workspace so that the form builder is on the screen. */
	private void showBuilder(final FormLayoutUIBuilder builder) throws Exception {
		EditorUser.reveal(builder);
		EditorUser.robot().waitForIdle();
	}

	private Point cell(final FormLayoutContainer form, final int col, final int row) throws Exception {
		return EditorUser.onEDT(new Callable<Point>() {
			public Point call() {
				int[][] grid = form.getDesignPanel().getGridSize();
				return new Point((grid[0][col - 1] + grid[0][col]) / 2, (grid[1][row - 1] + grid[1][row]) / 2);
			}
		});
	}
}
