/*
 * Turns form-builder cells into Swing preview components, each wrapped in a CellComponentHolder
 * that is linked back to its cell. createVisualComponent picks a builder by the cell's string
 * type. A cell that matches no type but is an XpathCell gets a read-only visualizer from the
 * XUIEditorSwingFactory, which this class creates lazily and whose cache it releases. One shared
 * instance is reached through getInstance.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.beans.ImageView;
import com.brirelin.swing.ui.beans.MultiLineLabel;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.xuieditor.visualizers.XUIEditorSwingFactory;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TypeVisualizerFactory {
	/**
	 * Created on the first getInstance call and then kept.
	 */
	private static TypeVisualizerFactory _singleton = null;

	/**
	 * Created on the first getFactory call, and cast to the core TypeVisualizerFactory wherever
	 * its cache or visualizers are used.
	 */
	private XUIEditorSwingFactory _factory;

	public static final String VIEW_HOLDER_TYPE = "VIEW_HOLDER_TYPE"; //$NON-NLS-1$

	/**
	 * Returns a holder for any input, never null. The string-type checks run before the XpathCell
	 * test, so an XpathCell whose string type is, say, "label" becomes a plain label rather than a
	 * visualizer.
	 */
	public CellComponentHolder createVisualComponent(Cell cell) {
		CellComponentHolder holder = null;
		if (cell != null && cell.getStringType() != null) {
			if (cell.getStringType().equals("label")) { //$NON-NLS-1$
				holder = createLabel(cell);
			} else if (cell.getStringType().equals("formulaExpression")) { //$NON-NLS-1$
				holder = createFormulaLabel(cell);
			} else if (cell.getStringType().equals("header")) { //$NON-NLS-1$
				holder = createHeader(cell);
			} else if (cell.getStringType().equals("separator_classic")) { //$NON-NLS-1$
				holder = createSeperatorClassic(cell);
			} else if (cell.getStringType().equals("separator_modern")) { //$NON-NLS-1$
				holder = createSeperatorModern(cell);
			} else if (cell.getStringType().equals("separator_vertical")) { //$NON-NLS-1$
				holder = createSeperatorVertical(cell);
			} else if (cell.getStringType().equals("image")) { //$NON-NLS-1$
				holder = createImage(cell);
			} else if (cell.getStringType().equals("class")) { //$NON-NLS-1$
				holder = createActionButton(cell);
			} else if (cell.getStringType().equals("text module")) { //$NON-NLS-1$
				holder = createModule(cell);
			} else if (cell.getStringType().equals("label_multiline")) { //$NON-NLS-1$
				holder = createLabelMultiline(cell);
			} else if (cell instanceof XpathCell) {
				holder = createXpathComponent((XpathCell) cell);
			}
		}

		// Reached for a null cell, a null string type or a type that no branch matches. A
		// placeholder label with a diagnostic text stands in, and it is still given the cell, even
		// when that cell is null.
		if (holder == null) {
			holder = new CellComponentHolder(new JLabel(
					"!! component=null -> getVisualComponent(Cell) !!")); //$NON-NLS-1$
			holder.setCell(cell);
		}

		// Links the cell back to its holder so that each points at the other; this is skipped only
		// for a null cell.
		if (cell != null) {
			cell.setCellComponentHolder(holder);
		}
		return holder;
	}

	private CellComponentHolder createXpathComponent(XpathCell cell) {
		Type xpathType = cell.getXpathType();

		((com.brirelin.core.ui.TypeVisualizerFactory) getFactory()).releaseCache(xpathType);
		Visualizer v = ((com.brirelin.core.ui.TypeVisualizerFactory) getFactory()).getVisualizer(xpathType);

		// A simple model, or a list whose editing type is simple, loses its label, while complex
		// models keep theirs. The ListType cast is reached only after isList has been checked.
		if (v.getModel().isSimple() || (v.getModel().isList() && ((ListType) v.getModel()).getEditingType().isSimple())) {
			v.removeLabel();
		}

		// The visualizer is shown read-only: it is disabled here, and setDisabled then walks its
		// children.
		v.setEnabled(false);
		setDisabled((JComponent) v);

		CellComponentHolder holder = new XpathCellComponentHolder(v);
		holder.setCell(cell);
		return holder;
	}

	/**
	 * Walks the tree depth first. Only a JComponent with at least one child is itself disabled and
	 * stripped of its mouse listeners. A childless JComponent, whether passed in or reached by
	 * recursion, is left as it is, and non-JComponent AWT children are only disabled.
	 */
	private void setDisabled(JComponent component) {
		if (component != null) {
			if (component.getComponentCount() > 0) {
				Component[] children = component.getComponents();
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof JComponent) {
						this.setDisabled((JComponent) children[i]);

					} else {
						children[i].setEnabled(false);
					}
				}
				component.setEnabled(false);

				MouseListener[] mls = component.getMouseListeners();
				for (int i = 0; i < mls.length; i++) {
					component.removeMouseListener(mls[i]);
				}
			}
		}
	}

	private CellComponentHolder createLabelMultiline(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		CellComponentHolder holder = new CellComponentHolder(new MultiLineLabel(cellText, false));
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createModule(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		CellComponentHolder holder = new CellComponentHolder(new JLabel(cellText));
		holder.setCell(cell);
		return holder;

	}

	private CellComponentHolder createLabel(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		JLabel label = new JLabel(cellText);
		CellComponentHolder holder = new LabelCellComponentHolder(label);
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createFormulaLabel(Cell cell) {
		// Unlike the other builders, a formula shows the raw cell text, not the translated one.
		String cellText = cell.getCellText();

		JLabel label = new JLabel(cellText);
		CellComponentHolder holder = new LabelCellComponentHolder(label);
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createHeader(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		CellComponentHolder holder = new HeaderCellComponentHolder(GUITools.createHeader(cell
				.getTypeObject(), cellText));
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createSeperatorClassic(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		CellComponentHolder holder = new SeperatorClassicCellComponentHolder(GUITools
				.createSeparatorClassic(null, cellText));
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createSeperatorModern(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		CellComponentHolder holder = new SeperatorModernCellComponentHolder(GUITools
				.createSeparatorModern(null, cellText));
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createSeperatorVertical(Cell cell) {
		String cellText = cell.getTranslatedCellText();

		CellComponentHolder holder = new SeperatorModernCellComponentHolder(GUITools
				.createSeparatorVertical(null, cellText));
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createImage(Cell cell) {
		// The translated cell text is used as the image name handed to ImageView.
		String imageName = cell.getTranslatedCellText();

		CellComponentHolder holder = new ImageCellComponentHolder(new ImageView(imageName));
		holder.setCell(cell);
		return holder;
	}

	private CellComponentHolder createActionButton(final Cell cell) {
		String cellText = cell.getTranslatedCellText();
		JButton button = new JButton(cellText);

		CellComponentHolder holder = new ButtonCellComponentHolder(button);
		holder.setCell(cell);
		return holder;
	}

	public static TypeVisualizerFactory getInstance() {
		if (_singleton == null) {
			_singleton = new TypeVisualizerFactory();
		}

		return _singleton;
	}

	public XUIEditorSwingFactory getFactory() {
		if (_factory == null) {
			_factory = new XUIEditorSwingFactory();
		}

		return _factory;
	}

	/**
	 * Clears the whole cache of the shared factory, creating that factory first if getFactory was
	 * never called.
	 */
	public void release() {
		((com.brirelin.core.ui.TypeVisualizerFactory) getFactory()).releaseCache();

	}
}
