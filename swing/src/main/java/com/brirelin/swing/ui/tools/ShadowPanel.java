package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A small shadow panel with a configurable height, it paints a vertical gradient from the top color to the bottom color.
 *
 */
public class ShadowPanel extends JPanel {

	/**
	 * The top color.
	 */
	private Color top;
	
	/**
	 * The bottom color.
	 */
	private Color bottom;

	/**
	 * The preferred height.
	 */
	private int preferredHeight;

	/**
	 * Constructor - uses black and light gray for painting
	 * 
	 * @param preferredHeight the preferred height
	 */
	public ShadowPanel(int preferredHeight) {
		this(Color.black, Color.lightGray, preferredHeight);
	}

	/**
	 * Constructor
	 * 
	 * @param top the top color to start painting
	 * @param bottom the bottom color to end painting
	 * @param preferredHeight the preferred height
	 */
	public ShadowPanel(Color top, Color bottom, int preferredHeight) {
		this.top = top;
		this.bottom = bottom;
		this.preferredHeight = preferredHeight;
	}
	
	@Override
	public Dimension getPreferredSize() {
		// The width of 8 is only a hint for the layout. Only the height comes from the
		// constructor, so a stretching layout decides the real width.
		return new Dimension(8, preferredHeight);
	}

	@Override
	public void paint(Graphics g) {
		// Overriding paint without calling super skips Swing's border and child painting. The
		// gradient fills the whole current size instead.
		GUITools.drawVerticalGradient(g, top, bottom, 0, 0, getSize().width, getSize().height);
	}
}
