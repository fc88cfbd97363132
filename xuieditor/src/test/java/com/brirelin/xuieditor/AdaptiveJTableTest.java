package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The AdaptiveJTable demo: a 10 x 5 table whose columns take the width of their header and data.
 */
public class AdaptiveJTableTest {

	@Test(timeout = 60000)
	public void demoShowsColumnsFittedToTheirData() throws Exception {
		EditorUser.onEDT(new Runnable() {
			public void run() {
				AdaptiveJTable.main(new String[0]);
			}
		});
		try {
			List<AdaptiveJTable> tables = EditorUser.all(EditorUser.window(JFrame.class), AdaptiveJTable.class);
			assertFalse(tables.isEmpty());
			final AdaptiveJTable table = tables.get(0);
			assertEquals(10, table.getRowCount());
			assertEquals(5, table.getColumnCount());
			// "360000" needs more room than "0" and the header "Col 0"
			int narrow = table.getColumnModel().getColumn(0).getWidth();
			int wide = table.getColumnModel().getColumn(4).getWidth();
			assertTrue(narrow + " < " + wide, narrow < wide);
			// a long text typed into a cell of the first column widens it
			EditorUser.onEDT(new Runnable() {
				public void run() {
					table.setValueAt("a text much longer than its header", 3, 0);
				}
			});
			final int widened = table.getColumnModel().getColumn(0).getWidth();
			assertTrue(widened + " > " + wide, widened > wide);
			// a short text in another cell leaves it as wide as the long one
			EditorUser.onEDT(new Runnable() {
				public void run() {
					table.setValueAt("b", 5, 0);
				}
			});
			assertEquals(widened, table.getColumnModel().getColumn(0).getWidth());
			// the table hears each change of its model once
			assertEquals(1, Collections.frequency(Arrays.asList(((DefaultTableModel) table.getModel()).getTableModelListeners()), table));
		} finally {
			EditorUser.quit();
		}
	}
}
