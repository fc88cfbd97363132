package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathHelper;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.xuieditor.XUIEditor;
import com.brirelin.xuieditor.visualizers.XUIDebugView;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Acts as drag-gesture listener, drag source, drop target and the Transferable passed to
 * startDrag, so a cell dragged on the design panel carries this object as its data. Drops either
 * move an existing cell, create a label/button cell from a string, or create an xpath cell from a
 * dropped Type.
 */
public class CellDragDropManager implements DragGestureListener, DragSourceListener, DropTargetListener,
														Transferable {
	/**
	 * Holds the DragSourceContext recorded by the source-side dragOver; it stays null until the
	 * first such event of a drag.
	 */
	private Object _transferableData;
	
	private DesignPanel _designPanel;
	private boolean _enabled = true;

												
	public CellDragDropManager(DesignPanel designPanel) {
		super();
		_designPanel=designPanel;
	}
	
	//------- Transferable --------
	static final DataFlavor[] supportedFlavors = new DataFlavor[3];
	
	public CellDragDropManager() {  
	}
	
	static{
		try {
			supportedFlavors[0] = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
			supportedFlavors[1] = new DataFlavor(DataFlavor.stringFlavor.getMimeType());
			supportedFlavors[2] = TypeSelection.TypeFlavor;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * Only the JVM-local flavor yields data, namely the recorded DragSourceContext; every other
	 * flavor returns null.
	 */
	public Object getTransferData(DataFlavor flavor) {  
	    if(flavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)){  
	       return _transferableData;  
	    } else {
	    	return null;
	    }
	}  
 
	public DataFlavor[] getTransferDataFlavors() {  
	    return supportedFlavors;
	}  
 
	public boolean isDataFlavorSupported(DataFlavor flavor){  
	    return flavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType);  
	}
	
	//---------------------------------------
	public void dragGestureRecognized(DragGestureEvent dge) {
		// A drag starts only while the panel shows the hand cursor. Reference comparison works
		// because getPredefinedCursor hands out shared instances.
		if (_designPanel.getComponentCursor() == Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) { 
			dge.startDrag(null, this, this);
		}
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		// nothing done

	}

	public void dragEnter(DragSourceDragEvent dsde) {
		// nothing done
	}

	public void dragExit(DragSourceEvent dse) {
		// nothing done

	}

	public void dragOver(DragSourceDragEvent dsde) {
		// Recorded on every source-side move so that moveCell can find the dragged component
		// through dsc.getComponent().
		_transferableData = dsde.getSource(); // DragSourceContext of the element you are moving
	}

	
	public void dropActionChanged(DragSourceDragEvent dsde) {
		// nothing done
	}

	
	public void dragEnter(DropTargetDragEvent dtde) {
		// nothing done
	}

	public void dragExit(DropTargetEvent dte) {
		// nothing done
	}
	
	/**
	 * getComponentAt returns the panel itself over empty space, so a hovered child component means
	 * the spot is occupied and the drag is rejected. A disabled manager rejects every drag.
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		if (isEnabled()) {
			// get object at this location
			Component target = _designPanel.getComponentAt(dtde.getLocation());
			if ((target != null) && (target != _designPanel)) dtde.rejectDrag();
			else dropTargetDrag(dtde);
		} else {
			dtde.rejectDrag();
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		 // Accepts without the occupancy check; the next dragOver checks again.
		 dropTargetDrag(dtde);
	}

	void dropTargetDrag(DropTargetDragEvent dtde){
	    dtde.acceptDrag(dtde.getDropAction());
	}

	public void drop(DropTargetDropEvent dtde) {
		boolean accepted = false;
		try {
			Transferable tr = dtde.getTransferable();  
			// first we check the flavor  
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			
			//calc the position of the drop
			int colno = _designPanel.getFormLayoutContainer().getColumnHeaderContainer().getColNumber( dtde.getLocation().x);
			int rowno = _designPanel.getFormLayoutContainer().getRowHeaderContainer().getRowNumber( dtde.getLocation().y);
			// Column and row numbers start at 1; a value of 0 or less means the point lies outside
			// the grid. The drop is rejected before acceptDrop is called.
			if ((colno<=0)||(rowno<=0)){
				dtde.rejectDrop();
				return;
			}
			
			dtde.acceptDrop(dtde.getDropAction());
			accepted = true;
			// Flavors are tried in the order the Transferable lists them, and the first match is
			// handled. While running as PDF editor the Type branch does nothing and the loop goes
			// on.
			for (int i=0; i<flavors.length;i++) {  
				DataFlavor aflavor = flavors[i];
				// we move Cells within the FormularContainer
				if (aflavor.match(supportedFlavors[0])) {  
					moveCell(dtde, colno, rowno);
					break;
				}
				
				// a String is dragged from the List
				if (aflavor.match(supportedFlavors[1])) {  
					createNewCell(dtde, colno, rowno); // selected component in the target
					break;
				}
				
				// a Type object is dropped onto the form
				if (aflavor.match(supportedFlavors[2])){
					if (!_designPanel.isRunningAsPDFEditor()) {
						Transferable tr2 = dtde.getTransferable();
						Component parent = ((DropTarget)dtde.getSource()).getComponent();
						// get transferred type
						Type newCellType = (Type)tr2.getTransferData(supportedFlavors[2]);
						Type newCellTypeRoot = getRoot( newCellType);
						// get the root of the type which should visualize
						DesignPanel panel = null;
						if (parent instanceof DesignPanel){
							panel = (DesignPanel)parent;
						}
						// first check - not drop my type to itself
						if (newCellType == panel.getTargetType()){
							dropNotAllowed(panel, dtde);
							return;
						}
						// second check - if the dropped type is not from the main DOM it has to be derived from the target type
						if (   (newCellTypeRoot!=newCellTypeRoot.getDOM().getRootType())
								&&(!newCellType.isDerivedFrom( panel.getTargetType()))){
							dropNotAllowed(panel, dtde);
							return;
						}
						// third check - if the dropped type is the root check if the target type is the same
						if ((newCellTypeRoot==newCellTypeRoot.getDOM().getRootType())&&(getRoot( panel.getTargetType())!=newCellTypeRoot)){
							dropNotAllowed(panel, dtde);
							return;
						}
						
						createCellFromType(newCellType, colno, rowno);
						dtde.dropComplete(true); 
						break;
					} 
				}
			}  
		}
		catch (Exception e1) {
			LogRegistry.getInstance().error(this.getClass(), e1);
			try{
				if (accepted) {
					dtde.dropComplete(false);
				} else {
					dtde.rejectDrop();
				}
			}catch (Exception e) {
				LogRegistry.getInstance().error(this.getClass(), e);				
			}		
		}
		// Reached after a handled drop or an exception, but not after the early returns above.
		this._designPanel.getFormLayoutContainer().updateUI();
	}
	
	/**
	 * Shows a modal message first, then completes the already accepted drop as failed.
	 */
	private void dropNotAllowed(Component panel, DropTargetDropEvent event){
		JOptionPane.showConfirmDialog(panel,
				GUIComponentNLS.getInstance().getNLSText("message_drag_and_drop_notallowed", "Drag & drop not allowed for this type."),
				"Information",
				JOptionPane.DEFAULT_OPTION
				, JOptionPane.INFORMATION_MESSAGE);
			event.dropComplete(false);
	}
	
	/**
	 * Follows getParent() until it returns null; a parentless type is its own root.
	 */
	private Type getRoot(Type type){
		if (type.getParent()==null) { 
			return type;
		} else {
			return getRoot(type.getParent());
		}			
	}
	
	/**
	 * 
	 * @param target
	 * @return true if the target is already layout on the Form as an table or a xpath label
	 */
	private boolean typeAlreadyLayedOut(Type target){
		boolean result = false;
		for (Cell cell : (Collection<Cell>) _designPanel.getFormLayoutContainer().getGridManager().getCellManager().getCells().values()){
			if (cell instanceof XpathCell){
				if (((XpathCell)cell).getXpathType()==target){
					result = true;
					break;
				}
			}
		}
		if (! result){
			Visualizer v = com.brirelin.core.ui.TypeVisualizerFactory.getInstance().getVisualizer( target, false);
			if (v!=null){
				if (v.getModel().getXUIDefinition().getStyle().getTableViewType()!=null){
					result = true;
				}
			}
		}
		if (result){
			Dialog.showConfirmDialog(XUIEditor.getInstance(),
					GUIComponentNLS.getInstance().getNLSText("message_type_already_visualized",
							"Drag & drop not allowed for this type."));
		}
		return result;
	}
	
	private void createNewCell(DropTargetDropEvent dtde, int colno, int rowno) {
		Transferable tr = dtde.getTransferable();
		// Flavor's check
		if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				Object obj = tr.getTransferData(DataFlavor.stringFlavor);
				dtde.getSource();
				if (obj instanceof String) {
					String cellStringType = (String)obj;
				
					// references are not created
					if (!cellStringType.startsWith(":ref:")){
						// create new text label
						if (cellStringType.startsWith(":string:")) {
							createLabel( cellStringType, colno, rowno);
							
							// create new buttons
						} else if (cellStringType.startsWith(":button:")){
							createButton( cellStringType, colno, rowno);
											
							// wildcard cells are accepted without creating a cell
						} else if ((cellStringType.equals(":cell:"))
								||(cellStringType.equals(":editingType:"))
								||(cellStringType.equals(":list:"))) {
						}
					}
				
					dtde.dropComplete(true);
				} else {
					dtde.dropComplete(false);
				}
			} catch (IOException ioe) {
				dtde.dropComplete(false);
			} catch (UnsupportedFlavorException ufe){
				dtde.dropComplete(false);	
			}
		}else if (tr.isDataFlavorSupported(TypeSelection.TypeFlavor)){
			try {
				Object obj = tr.getTransferData(TypeSelection.TypeFlavor);
				if (obj instanceof Type){
				}			
			} catch (IOException ioe) {
			} catch (UnsupportedFlavorException ufe){
			}
		}
	}
	
	private void moveCell(DropTargetDropEvent dtde, int colno, int rowno) {
		try {
			if ((colno<1)||(rowno<1)) {
				dtde.dropComplete(false);
				return;
			}
			Transferable transferable = dtde.getTransferable();
			// Precondition: the dragged component sits in a CellComponentHolder, and that holder's
			// parent is the grid container.
			DragSourceContext dsc = (DragSourceContext)transferable.getTransferData(supportedFlavors[0]);  
			Component comp = dsc.getComponent();
			CellComponentHolder holderPanel = (CellComponentHolder)comp.getParent();
			Container container = holderPanel.getParent();
			Cell cell = holderPanel.getCell();
			// Read before xywh overwrites the constraints, because removeCell below needs the old
			// position.
			int oldGridX = cell.getCellConstraints().gridX;
			int oldGridY = cell.getCellConstraints().gridY;		
			// calc the new position in the grid
			BaseHeaderProperty colHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getColumnHeader(colno);
			BaseHeaderProperty rowHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getRowHeader(rowno);
			// set the constraints on the cell
			if ((cell.getCellConstraints().hAlign == null)||(cell.getCellConstraints().vAlign== null)){
				cell.getCellConstraints().xywh(colno,
					 	   				   	rowno,
					 	   				   	1, // spanning over one column
					 	   				   	1, // spanning over one row
								 		   colHeaderProps.getHorizontalAlignment() + "," + rowHeaderProps.getVerticalAlignment());
			}else {
				cell.getCellConstraints().xywh(colno,
					 	   				   	rowno,
					 	   				   	1, // spanning over one column
					 	   				   	1, // spanning over one row
					 	   				   	cell.getCellConstraints().hAlign,
					 	   				 	cell.getCellConstraints().vAlign);
			}
			
			// re-add the CellComponent at its new position
			container.remove((Component) holderPanel);
			holderPanel.layoutComponent();
			container.add(holderPanel, cell.getCellConstraintsFILL());
			
			// remove the old cell from the old position
			_designPanel.getFormLayoutContainer().getGridManager().getCellManager().removeCell( oldGridX, oldGridY, false, true);
			// add the new cell to the new position
			_designPanel.getFormLayoutContainer().getGridManager().getCellManager().setNewCell( cell);
			dtde.dropComplete(true);
			// set the datas to the Property Editor
			_designPanel.getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(cell);
	
			if (cell.getNlsSupport() != null){
				cell.getNlsSupport().updateNlsKey();
			}
			cell.updateCellType();
			final DesignPanel panel = _designPanel;
			// The repaint is queued to run after the current drop event is done.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					panel.getFormLayoutContainer().getScrollPane().repaint();
				}
			});
			
		} catch (Exception e) {
			LogRegistry.getInstance().error(this.getClass(), e);
			dtde.dropComplete(false);
			return;
		}
	}

	private Type createNewXuiCellType(Type model){
		// The model must own a "cell" child that is a ListType; a new entry is appended to it.
		ListType cellList = (ListType) model.getChild("cell");
		Type xuiCell = null;
		xuiCell = cellList.addNewChild();
		return xuiCell;
	}
	
	private void createCellFromType(Type target, int col, int row){
		// this is the designe type for the cellmanger cell
		CellManager cellManager = _designPanel.getFormLayoutContainer().getGridManager().getCellManager();
		
		// target is the root type or the target type from the mainType
		if ((target == cellManager.getModel().getXUIDefinition().getTargetType())
			||(target.isRoot())) {return;}
		
		// target is already layed out on the Form as an table ore a vertical label
		if (typeAlreadyLayedOut( target)) return;
		
		// get the orientiation of the grid
		BaseHeaderProperty rowHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getRowHeader(row);
		// Simple types, and lists of simple types, get a label cell next to the xpath cell. With 5
		// columns and a drop at column 3, the label goes to 3 and the xpath cell to 4; if (4,row)
		// is taken, the xpath cell goes to 3 with no label.
		if ((target.isSimple())||((target.isList())&&((ListType)target).getEditingType().isSimple())){
				// create the connection label to the xpath
				CellConstraints cellConstraints = new CellConstraints();
				int xpathLabelCol = col;
				int cellLabelCol = xpathLabelCol;
				// A drop on the last column, say 5, puts the label at 4 and the xpath cell at 5.
				// If (4,row) is taken, no label is made.
				if (col == _designPanel.getFormLayoutContainer().getGridManager().getCountColumns()) { // the last
					xpathLabelCol = col;
					cellLabelCol = xpathLabelCol - 1;
					Cell cPrev = cellManager.getCell(cellLabelCol, row);
					if (cPrev != null){xpathLabelCol = col;cellLabelCol=-1;}
				}else {
					// label at the drop column, xpath cell in the next one
					cellLabelCol = col;
					xpathLabelCol = cellLabelCol + 1;
					Cell cNext = cellManager.getCell(xpathLabelCol, row);
					if (cNext != null){xpathLabelCol = col;cellLabelCol=-1;}
				}
					
				BaseHeaderProperty colHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getColumnHeader(xpathLabelCol);
					// setting the constraints on the cell
					cellConstraints.xy(xpathLabelCol,
												   row,
												   colHeaderProps.getHorizontalAlignment() + "," +
												   rowHeaderProps.getVerticalAlignment());
				CellComponentHolder xpathCellTool = createXpathCellCompHolder( target, cellConstraints);
		
				// Also skips the label when a one-column grid gives it column 0. The xpath cell
				// must exist first, because the label text comes from its visualizer.
				if (cellLabelCol>0){
					createLabel("text::label", cellLabelCol, row);
					LabelCell lCell = (LabelCell)cellManager.getCell(cellLabelCol, row);
					lCell.setCellText(((Visualizer)xpathCellTool.getHolderComponent()).getLabelText());
					String xpath = TypePathHelper.createRelativeXPath((Type)cellManager.getModel().getParent("component").getUserObject(), target);
					lCell.setIsXPathLabel(true); //cellText is already a xpath
					lCell.setXpathText(xpath);
				}
		}else {
			// create a xpath cell
			CellConstraints cellConstraints = new CellConstraints();
			BaseHeaderProperty colHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getColumnHeader(col);
			cellConstraints.xy(col,
												   row, 
												   colHeaderProps.getHorizontalAlignment() + "," +
												   rowHeaderProps.getVerticalAlignment());
		
			createXpathCellCompHolder( target, cellConstraints);
		}
	}
		
	/**
	 * Creates a new Type <cell> containing the added type
	 * 
	 * @param target
	 * @param cellConstraints
	 * @return The CellComponentHolder for the cell
	 */
	private CellComponentHolder createXpathCellCompHolder(Type target, CellConstraints cellConstraints){
		// Divergency display is off while the cell is built. An exception before the matching call
		// below leaves it off.
		XUIDebugView.setShowXUIDivergency(false);
		
		CellComponentHolder parent = null;
				
		// this is the designe type for the cellmanger cell
		CellManager cellManager = _designPanel.getFormLayoutContainer().getGridManager().getCellManager();
		
		// create a new Cell
		Type xuiCell = createNewXuiCellType( cellManager.getModel());
		// create the type of the new Cell
		Type xuiCellType = xuiCell.getChild("type");
		SimpleType newType = null;
		// set the typ of the new cell
		newType = (SimpleType)xuiCellType.getDirectChild("xpath");
		// The xpath choice is created only if the cell type lacks one.
		if (newType == null){
			newType = (SimpleType)((CompositeType)xuiCellType).createChoiceType("xpath");
		}
		xuiCellType.setChoosenType(newType); //add the new type
			
		// create the new Cell-Visualizer (without JLabel and Type)
		newType.setValue(TypePathHelper.createRelativeXPath((Type)cellManager.getModel().getParent("component").getUserObject(), target));
		Cell cell = new XpathCell(cellManager.getModel(),target, xuiCell, cellConstraints, cellManager);
		cell.setStringType("xpath");
		cell.setCellText("");
		cell.setIsXPathLabel(true);
		// create the corresponding Visualizer
		parent = TypeVisualizerFactory.getInstance().createVisualComponent( cell);
		// adding the component to the display
		_designPanel.add(parent,cell.getCellConstraintsFILL());
		_designPanel.refreshView();

		// replace any cell at this position
		cellManager.removeCell(cellConstraints.gridX, cellConstraints.gridY, false, true);
		cellManager.setNewCell(cell);
		// setting the dragGesture recognizer for the new component
		parent.setDragGestureRecognizer( new DragSource().createDefaultDragGestureRecognizer( parent.getDragAndDropHolderBar(),
							 																								DnDConstants.ACTION_MOVE,
							 																								this));
		//set the datas to the Property Editor
		cellManager.setSelectedCell(cell);
		_designPanel.getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(cell);
		
		XUIDebugView.setShowXUIDivergency(true);
		
		return parent;
	}
	
	/**
	 * creates a new Cell of the given stringType
	 * @param cellStringType
	 * @param col
	 * @param row
	 */
	private void createLabel(String cellStringType, int col, int row){
		// get the sub labelType, which should create
		StringTokenizer tokenizer = new StringTokenizer( cellStringType, ":");
		String subType = null;
		// Only an exactly two-token string sets subType, since empty tokens are skipped:
		// ":string:header" gives "header", and "text::label" gives "label".
		if (tokenizer.countTokens() == 2){
			subType = tokenizer.nextToken();
			subType = tokenizer.nextToken();
		}
		
		// get the orientation of the grid
		BaseHeaderProperty colHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getColumnHeader(col);
		BaseHeaderProperty rowHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getRowHeader(row);
		
		// setting the constraints on the cell
		CellConstraints cellConstraints = new CellConstraints();
		cellConstraints.xy(col, row, colHeaderProps.getHorizontalAlignment() + "," +
									   rowHeaderProps.getVerticalAlignment());

		// this is the designe type for the cellmanger cell
		CellManager cellManager = _designPanel.getFormLayoutContainer().getGridManager().getCellManager();

		// create a new Cell
		Type xuiCell = createNewXuiCellType( cellManager.getModel());

		Type xuiCellType = xuiCell.getChild("type");
		Type stringObj = null;
		stringObj = xuiCellType.getDirectChild("label");
		if (stringObj == null){
			stringObj = ((CompositeType)xuiCellType).createChoiceType("label");
		}
		xuiCellType.setChoosenType(stringObj);

		Cell cell = null;
		// create the new Cell-Visualizer (without JLabel and Type)
		if (subType.equals("label")){
			xuiCellType.getChoosenType().setDirectChildValue("labelType", "label");
			cell = new LabelCell(cellManager.getModel(),xuiCell, cellConstraints, cellManager);
		} else if (subType.equals("header")){
			xuiCellType.getChoosenType().setDirectChildValue("labelType", "header");
			// Header and separator cells take their alignment from FormlayoutDefaults instead of
			// the grid headers. A vertical separator fills vertically.
			cellConstraints.xy(col, row, FormlayoutDefaults.getInstance().getDefaultHeaderHorizontalAlignment() + "," +
					  					 FormlayoutDefaults.getInstance().getDefaultHeaderVerticalAlignment());
			cell = new HeaderCell(cellManager.getModel(), xuiCell, cellConstraints, cellManager);
		} else if (subType.equals("separator_classic")){
			xuiCellType.getChoosenType().setDirectChildValue("labelType", "separator_classic");
			cellConstraints.xy(col, row, FormlayoutDefaults.getInstance().getDefaultSepClassicHorizontalAlignment() + "," +
					  					 FormlayoutDefaults.getInstance().getDefaultSepClassicVerticalAlignment());
			cell = new SepClassicCell(cellManager.getModel(), xuiCell, cellConstraints, cellManager);
		} else if (subType.equals("separator_modern")){
			xuiCellType.getChoosenType().setDirectChildValue("labelType", "separator_modern");
			cellConstraints.xy(col, row, FormlayoutDefaults.getInstance().getDefaultSepModernHorizontalAlignment() + "," +
					  					 FormlayoutDefaults.getInstance().getDefaultSepModernVerticalAlignment());
			cell = new SepModernCell(cellManager.getModel(), xuiCell, cellConstraints, cellManager);
		} else if (subType.equals("separator_vertical")){
			xuiCellType.getChoosenType().setDirectChildValue("labelType", "separator_vertical");
			cellConstraints.xy(col, row, colHeaderProps.getHorizontalAlignment() + "," +
					  					 CellConstraints.FILL);
			cell = new VerticalSepCell(cellManager.getModel(), xuiCell, cellConstraints, cellManager);
		}  else if (subType.equals("image")){
			xuiCellType.getChoosenType().setDirectChildValue("labelType", "image");
			cell = new ImageCell(cellManager.getModel(), xuiCell, cellConstraints, cellManager);
		} 
				
		// create the corresponding Visualizer
		if (cell != null){
			cell.setStringType(xuiCellType.getChoosenType().getDirectChildValue("labelType"));
			cell.setCellText("");
			cell.setIsXPathLabel(false);
			CellComponentHolder parent = TypeVisualizerFactory.getInstance().createVisualComponent( cell);
			
			// adding the component to the display
			_designPanel.add((Component) parent,cell.getCellConstraintsFILL());
			_designPanel.getFormLayoutContainer().getGridManager().getCellManager().setNewCell(cell);
	
			// setting the dragGesture recognizer for the new component
			parent.setDragGestureRecognizer( new DragSource().createDefaultDragGestureRecognizer( parent.getDragAndDropHolderBar(),
								 																					DnDConstants.ACTION_MOVE,
																													this));
			//set the datas to the Property Editor
			cellManager.setSelectedCell(cell);
			_designPanel.getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(cell);
		}
	}
		
	/**
	 * Creates a new Cell the given stringType
	 * @param cellStringType
	 * @param col
	 * @param row
	 */
	private void createButton(String cellStringType, int col, int row){
		// get the sub buttonType, which should create
		StringTokenizer tokenizer = new StringTokenizer( cellStringType, ":");
		String buttonType = null;
		String value = null;
		// For ":button:action:SayHello" this gives buttonType "action" and value "SayHello". The
		// value only decides whether the action choice is selected.
		if (tokenizer.hasMoreElements()) tokenizer.nextToken(); // skip the type prefix
		if (tokenizer.hasMoreElements()) buttonType = tokenizer.nextToken(); // the Type of the button (e.g. action)
		if (tokenizer.hasMoreElements()) value = tokenizer.nextToken(); // the value fom the button (e.g. SayHello)

		if (buttonType == null) return;
		
		// get the orientation of the grid
		BaseHeaderProperty colHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getColumnHeader(col);
		BaseHeaderProperty rowHeaderProps = _designPanel.getFormLayoutContainer().getGridManager().getRowHeader(row);
		
		// setting the constraints on the cell
		CellConstraints cellConstraints = new CellConstraints();
		cellConstraints.xy(col, row, colHeaderProps.getHorizontalAlignment() + "," +
									   rowHeaderProps.getVerticalAlignment());
		
		// this is the write type for the cellmanger cell
		CellManager cellManager = _designPanel.getFormLayoutContainer().getGridManager().getCellManager();
		
		// create a new Cell
		Type xuiCell = createNewXuiCellType( cellManager.getModel());
		Type xuiCellType = xuiCell.getChild("type");
		Type dObj = null;
		dObj = xuiCellType.getDirectChild("button");
		if (dObj == null){
			dObj = ((CompositeType)xuiCellType).createChoiceType("button");
		}
		xuiCellType.setChoosenType(dObj);

		if (buttonType.equals("class")){
			Type choosenType = dObj.getDirectChild("class");
			dObj.setChoosenType(choosenType);
			
		} else if (buttonType.equals("action")){
			if (value != null){
				Type choosenType = dObj.getDirectChild("action");
				dObj.setChoosenType(choosenType);
			}	 	
		}
		Cell cell = new ButtonCell(cellManager.getModel(), xuiCell, cellConstraints, cellManager);
		cell.setCellText("");
		// The string type is the name of whichever child the button choice currently holds.
		cell.setStringType(dObj.getChoosenType().getName());
		cell.setIsXPathLabel(false);
		
		// create the corresponding Visualizer
		CellComponentHolder parent = TypeVisualizerFactory.getInstance().createVisualComponent( cell);
		_designPanel.getFormLayoutContainer().getGridManager().getCellManager().setNewCell(cell);
		
		// adding the component to the display
		_designPanel.add((Component) parent,cell.getCellConstraintsFILL());
			
		// setting the dragGesture recognizer for the new component
		parent.setDragGestureRecognizer( new DragSource().createDefaultDragGestureRecognizer( parent.getDragAndDropHolderBar(),
						 																								DnDConstants.ACTION_MOVE,
						 																								this));
		//set the datas to the Property Editor
		cellManager.setSelectedCell(cell);
		_designPanel.getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(cell);
	}

	/**
	 * When disabled, every drag over the panel is rejected.
	 */
	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	public boolean isEnabled() {
		return _enabled;
	}
}
