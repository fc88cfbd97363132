/*
 * Keeps the cells of a form-layout grid in a table keyed by column and row. Cells are built either
 * as empty placeholders for each grid position or from a cell definition in the model. createCell
 * reads a definition's chosen type and dimension and picks an add helper by type name. That helper
 * checks the constraints and hands off to a create method, which builds the Cell subclass and sets
 * its text and type string. Removal takes a cell out of the table, can delete its data and NLS
 * entry, can ask the grid manager to check the emptied position, and clears the selection when it
 * pointed at that cell.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class CellManager {
	/**
	 * Set once in the constructor; it supplies the model, the header and row counts, and the
	 * container that holds the target type.
	 */
	private GridManager _gridManager;

	/**
	 * Maps FormLayoutHelper.createKey(col, row) to a Cell; created lazily, so read it only through
	 * getCells.
	 */
	private Hashtable _cells;

	/**
	 * Written by createCell when a button's chosen type is "class", then read straight away by
	 * addClassButton; it keeps the last class button seen.
	 */
	private Type _classType;

	/**
	 * Highlighted cell; cleared by releaseCell when that cell is removed.
	 */
	private Cell _selectedCell;

	public CellManager(GridManager gridManager) {
		_gridManager = gridManager;
	}

	public Type getModel() {
		return getGridManager().getTableXuiType();
	}

	public GridManager getGridManager() {
		return _gridManager;
	}

	/**
	 * Fills every position from 1..colCount by 1..rowCount with a placeholder, e.g. 3 column
	 * headers and 2 row headers give 6 cells; entries already at those keys are replaced.
	 */
	public void createDefaultCells() {
		int colCount = getGridManager().getColHeaders().size();
		int rowCount = getGridManager().getRowHeaders().size();

		Type model = getModel().getXUIDefinition().getTargetType();
		model.getDirectChildren().iterator();

		for (int col = 1; col <= colCount; col++) {
			for (int row = 1; row <= rowCount; row++) {
				addDefaultCell(col, row);
			}
		}
	}

	/**
	 * The placeholder has no type object, so removeCell later drops it from the table without
	 * touching data, the line check or the selection; always returns true.
	 */
	public boolean addDefaultCell(int colIdx, int rowIdx) {
		String pos = new StringBuffer().append(colIdx).append(", ")
				.append(rowIdx).toString();
		CellConstraints cc = new CellConstraints(colIdx, rowIdx);
		Cell c = new Cell(getModel(), null, cc, this);
		// Overwrites any cell already stored at this position.
		getCells().put(FormLayoutHelper.createKey(colIdx, rowIdx), c);
		return true;
	}

	public Hashtable getCells() {
		if (_cells == null) {
			_cells = new Hashtable();
		}

		return _cells;
	}

	/**
	 * Returns null when no cell is stored at that position.
	 */
	public Cell getCell(int col, int row) {
		String key = FormLayoutHelper.createKey(col, row);
		Cell c = null;

		if (getCells().containsKey(key)) {
			c = (Cell) getCells().get(key);
		}

		return c;
	}

	/**
	 * Passes removeData true and checkLine false, so each typed cell's data is deleted without
	 * triggering the empty-line check; the final clear also drops keys outside the current counts.
	 */
	public void removeAllCells() {
		int cols = getGridManager().getCountColumns();
		int rows = getGridManager().getCountRows();

		for (int col = 1; col <= cols; col++) {
			for (int row = 1; row <= rows; row++) {
				removeCell(col, row, true, false);
			}
		}

		getCells().clear();
	}

	/**
	 * Removes the cell at the given position. The underlying data is only
	 * removed when removeData is set.
	 */
	public Cell removeCell(int colIdx, int rowIdx, boolean removeData,
			boolean checkLine) {
		// The entry leaves the table first, whether or not the cell has a type object.
		Cell cell = (Cell) getCells().remove(
				FormLayoutHelper.createKey(colIdx, rowIdx));

		if (cell != null) {
			// Placeholder cells stop here, so the data removal, the line check and the selection
			// release apply only to cells backed by a type object.
			if (cell.getTypeObject() != null) {

				if (removeData) {
					// An xpath cell's field has a visualizer cached by the factory; that cache
					// entry is released before the data goes.
					if (cell.isXPathCell()) {
						Type field = ((XpathCell) cell).getXpathType();
						if (field != null) {
							TypeVisualizerFactory.getInstance().releaseCache(
									field);
						}
					}

					cell.getNlsSupport().deleteNLSType();
					cell.getTypeObject().remove();
				}

				// Lets the grid manager react to the freed position; removeAllCells passes false
				// to skip this for bulk removal.
				if (checkLine) {
					_gridManager.checkEmptyCells(colIdx, rowIdx);
				}

				releaseCell(cell);
			}
		}
		return cell;
	}

	/**
	 * The selection is reset only when the given cell is the selected one.
	 */
	public void releaseCell(Cell cell) {
		// Compared by identity, so another cell at the same position does not clear the selection.
		if (_selectedCell == cell) {
			_selectedCell = null;
		}
	}

	/**
	 * Turns off the old selection's border before turning on the new one; comp must be non-null
	 * because its holder is used directly.
	 */
	public void setSelectedCell(Cell comp) {
		if (getSelectedCell() != null) {
			getSelectedCell().getCellComponentHolder().selectBorder(false);
		}
		_selectedCell = comp;
		comp.getCellComponentHolder().selectBorder(true);
	}

	public Cell getSelectedCell() {
		return _selectedCell;
	}

	/**
	 * The key comes from the cell's own gridX and gridY, replacing any cell already there.
	 */
	public void setNewCell(Cell cell) {
		getCells().put(
				FormLayoutHelper.createKey(cell.getCellConstraints().gridX,
						cell.getCellConstraints().gridY), cell);
	}

	/**
	 * The model's dimension string is converted by FormLayoutHelper before CellConstraints parses
	 * it.
	 */
	private CellConstraints createCellConstraintFromDefinition(
			String dimensionString) {
		String dimension = FormLayoutHelper
				.getConvertedCellPositionFromModelAsString(dimensionString);
		return new CellConstraints(dimension);
	}

	/**
	 * Builds a cell from a definition and stores it at its constraint position. If no cell
	 * results, it logs a warning, removes the definition from the model and returns null.
	 */
	public Cell createCell(Type xuiType) {
		Cell cell = null;

		Type cellType = xuiType.getDirectChild("type").getChoosenType();
		String type = cellType.getName();
		String text = null;

		String dimensionString = xuiType.getDirectChildValue("dimension");
		CellConstraints cc = createCellConstraintFromDefinition(dimensionString);

		boolean isXPathLabel = false;

		// A non-empty xpath child marks the label as bound to a field, resolved further down;
		// otherwise literal text is used.
		if (type.equals("label")) {
			text = cellType.getDirectChildValue("xpath");
			if (text != null && text.length() > 0) {
				isXPathLabel = true;
			} else {
				text = cellType.getDirectChildValue("text"); // the label text

				String xpathSource = cellType.getXUIDefinition()
						.getTargetType().getXPathLocation();// the source of the
															// label text
				String key = dimensionString;
				// The NLS key uses the first two comma tokens of the dimension, e.g. "2,3,1,1"
				// gives "2,3" and the key becomes source + "_tableLayout_2,3"; a string without a
				// comma is used whole.
				StringTokenizer tok = new StringTokenizer(dimensionString, ",");
				if (tok.hasMoreTokens()) {
					key = tok.nextToken();
				}
				if (tok.hasMoreTokens()) {
					key += "," + tok.nextToken();
				}
				key = xpathSource + '_' + "tableLayout" + '_' + key;
				String nlsText = xuiType.getDOM().getNLS().get(key);
				// A stored NLS text replaces the literal label text.
				if (nlsText != null) {
					text = nlsText;
				}
			}
			// labelType decides which render branch the label takes below, defaulting to "label".
			type = cellType.getDirectChildValue("labelType");
			if (type == null) {
				type = "label";
			}

			String xpathFormula = cellType
					.getDirectChildValue("formulaExpression");
			// A formula label is built here, using constraints from the enclosing cell's
			// dimension, so the type dispatch below is skipped.
			if (xpathFormula != null && xpathFormula.length() > 0) {
				cell = addFormula(xuiType, type,
						createCellConstraintFromDefinition(cellType
								.getDirectChild("formulaExpression")
								.getParent("cell")
								.getDirectChildValue("dimension")), cellType
								.getDirectChild("formulaExpression"));
				text = null;
			}

		} else if (cellType.getName().equals("button")) {
			// For buttons, the chosen type's name separates class buttons from action buttons.
			Type btType = cellType.getChoosenType();
			type = btType.getName();

			if (type.equals("class")) {
				_classType = cellType.getChoosenType();
				cell = addClassButton(xuiType, createCellConstraintFromDefinition(_classType
						.getParent("cell").getDirectChildValue("dimension")));
			} else {
				// The action name (add, delete, copy) becomes the type passed on and is mapped to
				// a localized caption.
				type = cellType.getDirectChildValue("action");
				cell = addActionButton(xuiType, type, cc);
			}

			text = null;
		} else {
			// Any other chosen type is cast to SimpleType and its value becomes the text, e.g. the
			// xpath for type "xpath".
			SimpleType simpleType = (SimpleType) cellType;
			text = simpleType.getValue();
		}

		if (cell != null) {
			// a formula or button cell has already been built above
		} else if (dimensionString != null) {
			if (type.equals("xpath")) {
				cell = addVisualizer(xuiType, text, cc, false, false);
			} else if (type.equals("label")) {

				if (isXPathLabel) {
					// Only the first xpath match is used, and it becomes a label showing the field
					// name when the field is simple or a list whose editing type is simple.
					List l = TypePathExecuter.getInstance().processXPath(
							cellType.getXUIDefinition().getTargetType(), text);
					if (l != null && l.size() > 0) {
						Type xuiField = (Type) l.get(0);
						if ((xuiField != null && xuiField.isSimple())
								|| (xuiField.isList() && (((ListType) xuiField)
										.getEditingType()).isSimple())) {
							cell = addLabel(xuiType, xuiField.getName(), cc);
						}
					}

				} else {
					cell = addLabel(xuiType, text, cc);
				}

			} else if (type.equals("label_multiline")) {
				cell = addLabelMultiLine(xuiType, text, cc);
			} else if (type.equals("separator_classic")) {
				// The separator codes are 1 classic, 2 modern, 0 multiline label and 3 vertical;
				// see addSeperator.
				cell = addSeperator(xuiType, text, cc, 1, false);
			} else if (type.equals("separator_modern")) {
				cell = addSeperator(xuiType, text, cc, 2, false);
			} else if (type.equals("separator_label_multiline")) {
				cell = addSeperator(xuiType, text, cc, 0, true);
			} else if (type.equals("separator_vertical")) {
				cell = addSeperator(xuiType, text, cc, 3, false);
			} else if (type.equals("header")) {
				// addHeader names the cell "image" when a url is present.
				String imageUrl = cellType.getDirectChildValue("url");
				cell = addHeader(xuiType, text, imageUrl, cc);
			} else if (type.equals("image")) {
				String imageUrl = cellType.getDirectChildValue("url");
				cell = addImage(xuiType, imageUrl, cc);
			} else if (type.equals("list")) {
				cell = addList(xuiType, cc);
			} else {
				// An unknown type leaves cell null, so the definition is removed below.
				LogRegistry.getInstance().warn(
						getClass(),
						new StringBuffer().append(type).append(
								" not specified for TableLayout...").toString());
				cell = null;
			}
		} else {
			// Without a dimension, only list and editingType definitions produce a cell.
			if (type.equals("list")) {
				cell = addList(xuiType, cc);
			} else if (type.equals("editingType")) {
				cell = addEditingType(xuiType, cc);
			}
		}

		if (cell != null) {
			getCells().put(FormLayoutHelper.createKey(cc.gridX, cc.gridY), cell);
		} else {
			LogRegistry
					.getInstance()
					.warn(getClass(),
							new StringBuffer()
									.append("can't add cell to tablelayout:")
									.append(xuiType.getXPathLocation())
									.toString());
			// A definition that produced no cell is removed from the model so it does not stay
			// behind.
			xuiType.remove();
		}
		return cell;
	}

	/**
	 * Like the other add helpers, it returns null when cc is null, which createCell treats as
	 * failure.
	 */
	private Cell addLabel(Type xuiType, String text, CellConstraints cc) {
		Cell cell = null;
		if (cc != null) {
			cell = createLabelCell(xuiType, text, cc, "label");
		}

		return cell;
	}

	private Cell addLabelMultiLine(Type xuiType, String text, CellConstraints cc) {
		Cell cell = null;
		if (cc != null) {
			cell = createLabelCell(xuiType, text, cc, "label_multiline");
		}

		return cell;
	}

	private Cell addEditingType(Type xuiType, CellConstraints cc) {
		Cell cell = null;
		if (cc != null) {
			cell = createEditingTypeCell(xuiType, "editing Type", cc,
					"editingType");
		}
		return cell;
	}

	private Cell addImage(Type xuiEmbedTag, String imagePath, CellConstraints cc) {
		Cell cell = null;
		if (cc != null) {
			cell = createImageCell(xuiEmbedTag, imagePath, cc, "image");
		}

		return cell;
	}

	private Cell addList(Type xuiType, CellConstraints cc) {
		Cell cell = null;

		if (cc != null) {
			cell = createListCell(xuiType, "list", cc, "list");
		}

		return cell;
	}

	/**
	 * Needs both cc and xuiType; a non-null imagePath names the cell "image" instead of "header".
	 */
	private Cell addHeader(Type xuiType, String text, String imagePath,
			CellConstraints cc) {
		Cell cell = null;

		if (cc != null && xuiType != null) {
			String cellName = null;

			if (imagePath != null) {
				cellName = "image";
			} else {
				cellName = "header";
			}

			cell = createHeaderCell(xuiType, text, cc, cellName);
		}

		return cell;
	}

	/**
	 * Codes 1 and 2 build label cells, 3 builds a vertical cell without text, and any other code
	 * builds a cell only when multiline is set; otherwise it returns null.
	 */
	private Cell addSeperator(Type xuiType, String labelText,
			CellConstraints cc, int sepType, boolean multiline) {
		Cell cell = null;
		String cellName = "separator_classic";

		if (cc != null) {
			switch (sepType) {
			case 1:
				cellName = "separator_classic";
				cell = createLabelCell(xuiType, labelText, cc, cellName);
				break;
			case 2:
				cellName = "separator_modern";
				cell = createLabelCell(xuiType, labelText, cc, cellName);
				break;
			case 3:
				cellName = "separator_vertical";
				cell = createVerticalSepCell(xuiType, cc, cellName);
				break;
			default:
				if (multiline) {
					cellName = "separator_label_multiline";
					cell = createLabelCell(xuiType, labelText, cc, cellName);
				}
			}
		}

		return cell;
	}

	/**
	 * Depends on _classType being set by createCell just before; when it is null, no cell is
	 * built.
	 */
	private Cell addClassButton(Type xuiType, CellConstraints cc) {
		if (_classType != null) {
			Cell cell = null;
			String buttonName = _classType.getDirectChildValue("buttonName");

			if (cc != null) {
				cell = createClassButtonCell(xuiType, buttonName, cc, "class");
			}
			return cell;
		}

		return null;
	}

	/**
	 * A null action type gives no cell; an action outside add, delete and copy gets a null
	 * caption.
	 */
	private Cell addActionButton(Type xuiType, String type, CellConstraints cc) {
		Cell cell = null;

		if (type != null && cc != null) {
			cell = createActionButtonCell(xuiType,
					getNLSNameFromActionType(type), cc, "action");
		}
		return cell;
	}

	/**
	 * Writes labelType back onto the formula tag's parent: separator types and "header" are kept,
	 * anything else becomes "formulaExpression", e.g. "label" turns into a "formulaExpression"
	 * cell with empty text.
	 */
	private Cell addFormula(Type xuiType, String labelType, CellConstraints cc,
			Type formulaTag) {
		if (labelType.startsWith("separator")) {
			Type parent = formulaTag.getParent();
			parent.setDirectChildValue("labelType", labelType);
		} else if (labelType.equals("header")) {
			Type parent = formulaTag.getParent();
			parent.setDirectChildValue("labelType", "header");
		} else {
			Type parent = formulaTag.getParent();
			parent.setDirectChildValue("labelType", "formulaExpression");
			labelType = "formulaExpression";
		}

		return createLabelCell(xuiType, "", cc, labelType);
	}

	private Cell addVisualizer(Type xuiType, String xpath, CellConstraints cc,
			boolean forceLabel, boolean newVisualizer) {
		Cell cell = null;

		if (cc != null) {
			// resolve the xpath against the target type; only a unique match gets a cell
			List l = TypePathExecuter.getInstance().processXPath(
					getTargetType(), xpath);
			if (l.size() == 1) {
				Type xuiField = (Type) l.get(0);
				cell = createXPathCell(xuiType, xuiField, cc, "xpath");
			}
		}
		return cell;
	}

	/**
	 * Each create helper builds its Cell subclass on the shared model and this manager, then sets
	 * the display text and the type string naming the cell kind.
	 */
	private Cell createLabelCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new LabelCell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createHeaderCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new HeaderCell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createSepModernCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new SepModernCell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createSepClassicCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new SepClassicCell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createListCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new Cell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createEditingTypeCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new Cell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createActionButtonCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new Cell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createVerticalSepCell(Type xuiType, CellConstraints cc,
			String type) {
		// Vertical separators get no cell text.
		Cell lc = new VerticalSepCell(getModel(), xuiType, cc, this);
		lc.setStringType(type);

		return lc;
	}

	private Cell createImageCell(Type xuiEmbedTag, String bilderPfad,
			CellConstraints cc, String type) {
		Cell lc = new ImageCell(getModel(), xuiEmbedTag, cc, this);
		lc.setCellText(bilderPfad);
		lc.setStringType(type);

		return lc;
	}

	private Cell createClassButtonCell(Type xuiType, String labelText,
			CellConstraints cc, String type) {
		Cell lc = new ButtonCell(getModel(), xuiType, cc, this);
		lc.setCellText(labelText);
		lc.setStringType(type);

		return lc;
	}

	private Cell createXPathCell(Type xuiType, Type xField, CellConstraints cc,
			String type) {

		// The xpath cell holds the resolved field as well as its definition, starts with empty
		// text and is flagged as an xpath label.
		Cell cell = new XpathCell(getModel(), xField, xuiType, cc, this);
		cell.setStringType(type);
		cell.setCellText("");
		cell.setIsXPathLabel(true);
		return cell;
	}

	/**
	 * Maps add, delete and copy to localized captions with English fallbacks; any other action
	 * gives null.
	 */
	private String getNLSNameFromActionType(String actionType) {
		if (actionType.equals("add")) {
			return GUIComponentNLS.getInstance().getNLSText("button_add", "Add");
		} else if (actionType.equals("delete")) {
			return GUIComponentNLS.getInstance().getNLSText("button_delete",
					"Delete");
		} else if (actionType.equals("copy")) {
			return GUIComponentNLS.getInstance().getNLSText("button_copy",
					"Copy");
		}

		return null;
	}

	/**
	 * The type that addVisualizer resolves xpaths against, reached through the container's
	 * builder.
	 */
	private Type getTargetType() {
		return getGridManager().getFormLayoutContainer()
				.getFormLayoutUIBilder().getTargetType();
	}

	/**
	 * Deletes the data of every typed cell in the current grid and empties the table.
	 */
	public void release() {
		removeAllCells();
	}

	public static class MyKeyListener extends KeyAdapter {
		private final CellManager cellManager;

		public MyKeyListener(CellManager cellManager) {
			this.cellManager = cellManager;
		}

		public void keyPressed(KeyEvent e) {
			// Only the Delete key is checked; other keys are ignored.
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				System.out.println("delete");
			}
		}
	}

}
