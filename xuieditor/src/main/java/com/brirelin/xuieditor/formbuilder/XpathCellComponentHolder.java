/*
 * Holds the read-only visualizer shown in an XpathCell. setComponent makes it unfocusable and
 * transparent and registers the holder as mouse and mouse-motion listener on every descendant, so
 * pointer events over any child reach the holder.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

public class XpathCellComponentHolder extends CellComponentHolder {
	public XpathCellComponentHolder(Visualizer component) {
		super((JComponent) component);
	}

	public void setComponent(JComponent component) {
		// Accepts only AbstractView instances; anything else fails this cast.
		AbstractView comp = (AbstractView) component;

		((Component) comp).setFocusable(false);
		comp.setOpaque(false);

		addMouseListeners(comp);

		super.setComponent(component);
	}

	private void addMouseListeners(Container c) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			comp.addMouseListener(this);
			comp.addMouseMotionListener(this);

			if (comp instanceof Container) {
				addMouseListeners((Container) comp);
			}
		}
	}
}
