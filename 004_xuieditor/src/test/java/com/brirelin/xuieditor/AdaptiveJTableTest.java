package com.brirelin.xuieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The AdaptiveJTable demo: a 10 x 5 table whose columns take the width of their header and data.
 */
public class AdaptiveJTableTest {

	@Test(timeout = 60000)
	public void demoShowsColumnsFittedToTheirData() throws Exception {
		final AdaptiveJTable[] table = new AdaptiveJTable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				AdaptiveJTable.main(new String[0]);
				for (Window w : Window.getWindows()) {
					if (w instanceof JFrame && w.isShowing()) {
						table[0] = find((Container) w);
					}
				}
			}
		});
		try {
			assertNotNull(table[0]);
			assertEquals(10, table[0].getRowCount());
			assertEquals(5, table[0].getColumnCount());
			// "360000" needs more room than "0" and the header "Col 0"
			int narrow = table[0].getColumnModel().getColumn(0).getWidth();
			int wide = table[0].getColumnModel().getColumn(4).getWidth();
			assertTrue(narrow + " < " + wide, narrow < wide);
		} finally {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}

	private static AdaptiveJTable find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof AdaptiveJTable) {
				return (AdaptiveJTable) child;
			}
			if (child instanceof Container && find((Container) child) != null) {
				return find((Container) child);
			}
		}
		return null;
	}
}
