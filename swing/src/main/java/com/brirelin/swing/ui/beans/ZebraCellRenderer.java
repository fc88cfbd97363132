/*
 * Renders table cells by reconfiguring and returning either this label or a visualizer component,
 * chosen by the type of the cell value, and then colours it for selection, focus and alternating
 * rows. Strings, icon pairs, plain simple types and other objects become label text. List types
 * under a key parent list, and plug-in simple types, are drawn by components from
 * TypeVisualizerFactory, and ContextView instances are cached per type. The selection colour and
 * the zebra colour are filled in on first use and kept for later calls, and each cell's tooltip is
 * looked up through the table's FlipOrientationTableModel.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.tools.MultiLineTextWraper;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.ContextView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ZebraCellRenderer extends JLabel implements TableCellRenderer {
	/**
	 * Multiplier applied to each RGB channel of the table background for striped rows; 0.9 turns
	 * (240,240,240) into (216,216,216).
	 */
	private double _zebraFactor = 0.9;
	private boolean _useZebraLook = true;
	/**
	 * Computed once by getZebraColor from the first background it receives and reused afterwards,
	 * so a later change of table background does not alter it.
	 */
	private Color _zebraColor = null;
	/**
	 * Stays null until the first render fills it from the table's selection background, unless the
	 * Color constructor supplied one.
	 */
	private Color _selectorColor = null;
	private JComponent _keyContextVisualizer;
	private Border _listFocusBorder = BorderFactory.createRaisedBevelBorder();
	
	private static final Border emptyCellBorder = BorderFactory.createEmptyBorder(0, 2, 0, 2);

	public ZebraCellRenderer() {
		this(0.9);
	}

	public ZebraCellRenderer(boolean useZebraLook) {
		this(0.9);
		_useZebraLook = useZebraLook;
	}

	public ZebraCellRenderer(double zebraFactor) {
		setOpaque(true);
		this._zebraFactor = zebraFactor;
	}
	
	/**
	 * The zebra factor keeps its field default of 0.9 and striping stays on.
	 */
	public ZebraCellRenderer(Color selectorColor) {
		setOpaque(true);
		this._selectorColor = selectorColor;
	}
	
	protected Color getSelectorColor(){
		return _selectorColor;
	}
	

	/*
	 * This is the only method defined by TableCellRenderer. We just reconfigure the JLabel (or the visualizer component) each time we're called.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Defaults to this label; the branches below may swap in a visualizer component, which
		// then receives the colours, border and tooltip instead.
		JComponent editorComponent = this;
		// Clearing text and icon first stops this reused label from showing the previous cell's
		// content when the value is null or is drawn by a visualizer.
		setText("");
		setIcon(null);
		 //double check if value exists
		if(value != null){
			if (value instanceof String) {
				String text = (String) value;
				// get nls text in case of booleans
				if (text.equals("true"))
					text = GUIComponentNLS.getInstance().getNLSText((String) table.getClientProperty("language"), "button_yes", "Yes");
				else if (text.equals("false"))
					text = GUIComponentNLS.getInstance().getNLSText((String) table.getClientProperty("language"), "button_no", "No");
				// The leading space pads the text away from the cell's left edge.
				setText(" " + text);
				setIcon(null);
			} else if (value instanceof Object[]) {
				Object[] values = (Object[]) value;
				// Expects at least two elements: the label text first and an icon path, resolved
				// through BrireLinProperties, second.
				setText(String.valueOf(values[0]));
				setIcon(BrireLinProperties.getImageIcon(String.valueOf(values[1])));
			} else if (value instanceof ListType) {
				Type t = (Type) value;
				
				// A ContextView is used only when the parent list of the value's parent is a key;
				// otherwise the cell stays an empty label.
				Type parent = t.getParent().getParentList();
				if(parent != null && parent.isKey()){
				
					
					Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(t, false);
					// A cached visualizer of any other kind is released, so that a ContextView can
					// be built and cached in its place.
					if(!(vis instanceof ContextView)){
						TypeVisualizerFactory.getInstance().releaseCache(t);
						vis = null;
					}
					
					if (vis == null) {
						boolean allowContextNav = true;
						FormulaExpression expr = null;
						
						// In a flipped table the model's lines run along rows, so the row index
						// selects the line info.
						int columnIndex = (((TableSorter)table.getModel()).isFlipped()) ? row : column;
						
						// Line info for this index may switch off context navigation, which
						// defaults to true, and supply a context formula.
						if(((AbstractXUIElement)(parent).getXUIDefinition().getStyle()).getTableInfo()!=null && ((AbstractXUIElement)(parent).getXUIDefinition().getStyle()).getTableInfo().getLineInfo(columnIndex)!=null){
							allowContextNav = ((AbstractXUIElement)(parent).getXUIDefinition().getStyle()).getTableInfo().getLineInfo(columnIndex).allowContextNavigation();
							expr = ((AbstractXUIElement)(parent).getXUIDefinition().getStyle()).getTableInfo().getLineInfo(columnIndex).getContextFormulaExpression();
						}
						
						vis = new ContextView(allowContextNav, expr);
						
						vis.setModel(t);
						TypeVisualizerFactory.getInstance().cacheVisualizer(t, vis);
					}
					
					vis.populateView();
					editorComponent = (JComponent)vis;
				}
			} else if (value instanceof SimpleType) {
				if (((SimpleType) value).getXUIDefinition().getStyle().isUsingPlugIn()) {
					Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer((Type) value, ((Type) value).getParentList());
					view.populateView();
					if (view instanceof AbstractSimpleTypeView) {
						// Simple type views are shown through their editor field rather than
						// through the view itself.
						editorComponent = ((AbstractSimpleTypeView) view).getEditorField();
					} else {
						editorComponent = (JComponent) view;
					}
				} else {
					setText(((SimpleType) value).getValue());
				}
			} else {
				setText(value.toString());
				setIcon(null);
			}
		}
		if(_selectorColor == null)
			_selectorColor = table.getSelectionBackground();

		if (isSelected) {
			editorComponent.setBackground(getSelectorColor());
			editorComponent.setForeground(table.getSelectionForeground());
		} else {

			Color bg =  table.getBackground();
			// odd rows get the darker zebra color
			if(_useZebraLook && (row % 2 !=0)) {
				bg = getZebraColor(bg);
			}				

			editorComponent.setBackground(bg);
			editorComponent.setForeground(table.getForeground());
		}
		if (hasFocus) {
			editorComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			// This runs after the selection and zebra colours are set, so an editable focused cell
			// shows the look-and-feel focus colours in their place.
			if (table.isCellEditable(row, column)) {
				editorComponent.setForeground(UIManager.getColor("Table.focusCellForeground"));
				editorComponent.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		} else {
			// Resetting the border matters because this label is returned for many cells and would
			// otherwise keep a focus border.
			editorComponent.setBorder(null);
		}
		
		
		// Any failure while locating the tooltip, such as a model that is not a TableSorter or an
		// index out of range, reaches the catch and clears the tooltip.
		try {
			FlipOrientationTableModel tableModel = ((TableSorter)table.getModel()).getModel();
			
			
			int columnIndex = column;
			int rowIndex = row;
			
			if(tableModel.isFlipped()) {	
				columnIndex=row;
				rowIndex=column;
			}
				
			// Line info is picked by the possibly swapped column index, and the row's Type from
			// the list type's list is passed in to build the text.
			String toolTipValue = tableModel.getTableInfo().getLineInfo(columnIndex).getToolTip((Type) tableModel.getListType().getList().get(rowIndex));
			// Empty text, or the literal NULL in any letter case, counts as no tooltip.
			if (toolTipValue != null && toolTipValue.length() > 0 && !toolTipValue.equalsIgnoreCase("NULL")) {
				Font f = UIManager.getFont("ToolTip.font");
				FontMetrics fm = this.getFontMetrics(f);

				// The text is passed to MultiLineTextWraper with the tooltip font's metrics and a
				// width of 200, then wrapped in HTML so Swing renders it as formatted text.
				toolTipValue = MultiLineTextWraper.wrapText(toolTipValue, fm, 200, null, true);
				toolTipValue = "<html><body><p>" + toolTipValue + "</p></body></html>";
	
				editorComponent.setToolTipText(toolTipValue);
			} else {
				editorComponent.setToolTipText(null);
			}
		} catch (Exception e) {
			// no tooltip for this cell
			editorComponent.setToolTipText(null);
		}
		return editorComponent;
	}


	private boolean hasKeyParent(Type t) {
		if (t.isKeyField()) {
			return true;
		} else {
			if (t.getParent() != null && hasKeyParent(t.getParent())) {
				return true;
			}
		}

		return false;
	}


	protected Color getZebraColor(Color background) {
		if (_zebraColor == null) {
			// Each channel is scaled by the zebra factor and truncated. With factor 0.9, a
			// background of (255,255,255) gives (229,229,229), and Math.max keeps every channel
			// from going below 0.
			_zebraColor = new Color(Math.max((int) (background.getRed() * getZebraFactor()), 0), Math.max((int) (background.getGreen() * getZebraFactor()), 0), Math.max((int) (background.getBlue() * getZebraFactor()), 0));
		}
		return _zebraColor;
	}


	private double getZebraFactor() {
		return _zebraFactor;
	}

}
