package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.ui.LayoutConstants;
import com.brirelin.swing.ui.tools.BubbleHelpComponent;
import com.brirelin.xuieditor.formbuilder.widgets.FieldBorder;
import com.brirelin.xuieditor.formbuilder.widgets.RubberBand;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Holds a cell component inside the design panel and handles its selection,
 * resizing and span changes.
 */
public class CellComponentHolder 
    extends JPanel  
    implements LayoutConstants, MouseListener, MouseMotionListener, PropertyChangeListener
{  
    private JComponent _component; 
    // Holds the reference to the CELL that this holder holds.
    private Cell _cell;   
    // Border
    private FieldBorder _border;
    // Flag to control draw.
    private boolean _isOnHandler;
    // Are we on a border handle.
    private boolean _isOnABorderHandle=false;
    // Are we drawing a border ?
    private boolean _drawBorder=true;
    // Holds the flag to show the drag and drop handle.
    private boolean _showDragAndDropHandle=false;
    // Bubble help
    private BubbleHelpComponent _bubbleHelp;
    // Holds the rubber band. 
    private RubberBand _rubberBand;
    // Holds the cell bounds.
    private Rectangle _cellRectangle;
    // Holds the drag gesture recogniser 
    private DragGestureRecognizer _dragGestureRecognizer;
    // Holds the top drag and drop bar
    private JPanel _dragAndDropHolderBar;
    // Column and row sizes used in the holder layout.
    private String _rowSize="0";
    private String _colSize="0";
    
    /**
     * Creates a holder without a border.
     */
    protected CellComponentHolder()
    {
        // No border, rubber band, bubble help, component or mouse listeners are set up. mouseMoved
        // does nothing, and isOnHandle is always false.
        super();
        drawBorder(false);
        setOpaque(false);
        _cellRectangle = new Rectangle();
    }
    
    /**
     * Creates a holder for the given component.
     */
    public CellComponentHolder(JComponent component)
    {
        super();
        // Set draw border
        drawBorder(true);
        // Construct the bubble help
        _bubbleHelp = new BubbleHelpComponent(this, "");
        // Set the component to display
        setComponent(component);
        // Construct the rubber band.
        _rubberBand = new RubberBand(this);
        // The holder handles its own mouse events. layoutComponent registers it on the drag bar
        // too.
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        // Initialise cell bounds rectangle
        _cellRectangle = new Rectangle();
    }
    
    /**
     * Set the drag gesture recognizer.
     * @param dragGestureRecognizer
     */
    protected void setDragGestureRecognizer(DragGestureRecognizer dragGestureRecognizer)
    {
        _dragGestureRecognizer = dragGestureRecognizer;
    }
    
    /**
     * Refreshes the UI of the held component.
     */
    public void updateComponent()
    {
       // we put the refresh here to make sure we always have the updated version ... 
       this.getHolderComponent().updateUI();
    }
     
    /**
     * Returns the drag and drop bar for this holder. 
     * 
     * @return JPanel
     */
    public JPanel getDragAndDropHolderBar()
    {
        return _dragAndDropHolderBar;
    }
    
    /**
     * Returns the holder component for this class.
     * 
     * @return JComponent
     */
    public JComponent getHolderComponent()
    {
        return _component;
    }
        
    /**
     * Takes the row and column sizes from the headers of the cell's grid position.
     */
    private void initContainerConstraints()
    {
        // When the cell, its manager or a header is missing, the matching size keeps its previous
        // value, which starts as "0". Any header size other than PREF (ignoring case) becomes "0".
        if ((getCell()!=null) && (getCell().getCellManager()!=null))
        {
            int tmp_colNumber = getCell().getCellConstraints().gridX;
            int tmp_rowNumber = getCell().getCellConstraints().gridY;
            // Get the cell column or row
            if (getCell().getCellManager().getGridManager().getRowHeader(tmp_rowNumber)!=null)
            {
                if (getCell().getCellManager().getGridManager().getRowHeader(tmp_rowNumber).getSize().equalsIgnoreCase("PREF"))
                {
                    setRowSize("PREF");        
                }
                else
                {
                    setRowSize("0"); 
                }
            }
            
        	// Get the cell column or row
            if (getCell().getCellManager().getGridManager().getColumnHeader(tmp_colNumber)!=null)
            {
                if (getCell().getCellManager().getGridManager().getColumnHeader(tmp_colNumber).getSize().equalsIgnoreCase("PREF"))
                {
                    setColSize("PREF");        
                }
                else
                {
                    setColSize("0");
                }
            }
        }
    }
    
    /**
     * Set the cell that this class holds. 
     * 
     * @param cell com.brirelin.xuieditor.formbuilder.Cell
     *  
     */
    public void setCell(Cell cell)
    {
        // The cell must not be null; it is dereferenced below. The holder listens to it until
        // release.
        _cell = cell;
        // Initialise the container constraints
        initContainerConstraints();
        // Layout the holder container.
        layoutComponent();
        // Update the UI to refresh the engine.
        updateComponent();
        // Listen for property changes on the cell.
        _cell.addPropertyChangeListener(this);
        // Set the alignment
        layoutCellComponent(cell.getCellConstraints());
    }
    
    /**
     * Return the Cell object that this holder holds.
     * 
     * @return
     */
    public Cell getCell()
    {
        return _cell;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        // While enabled and drawing borders, 2px strips are painted on all four sides: green while
        // hovered, grey otherwise.
        super.paint(g);
        if (this.isEnabled())
        {
        	// Use this only when in design mode. 
        	if (_drawBorder)
        	{
        	    // A copy of the graphics is used, so the colour change does not carry over to the
        	    // paintBorder call below.
        	    Graphics bgr = g.create();
        		Rectangle bounds = this.getBounds();
        		if (_isOnHandler)
        			bgr.setColor(new Color(0,200,0));
        		else
        			bgr.setColor(new Color(190,190,190));
        		// Top
                bgr.fillRect(0,0,bounds.width, 2);
                // Left 
                bgr.fillRect(0,2,2,bounds.height);
        		// Right
        		bgr.fillRect(bounds.width-2,2,bounds.width,bounds.height-2);
        		// Bottom
        		bgr.fillRect(2,bounds.height-2,bounds.width-2,bounds.height);
        		bgr.dispose();
        		// The Swing border (the field border while selected) is painted over the strips.
        		super.paintBorder(g);
        	}
        }
    }
         
    
    /**
     * Removes and returns the component from the holderComponent. 
     * 
     * @return JComponent
     */
    public JComponent removeHolderComponent()
    {
        this.remove(_component);
        return _component;
    }
    
    /**
     * Release all resources.
     */
    public void release()
    {
        if (_cell!=null)
        {
           // Remove the property listener.
           _cell.removePropertyChangeListener(this);
           // Release the cell ...
           _cell=null;
        }
        // Clean up drag and drop bar
        if (_dragAndDropHolderBar!=null)
        {
            // The holder's own listeners and rubber band are kept; only the drag bar is detached.
            _dragAndDropHolderBar.removeMouseListener(this);
            _dragAndDropHolderBar.removeMouseMotionListener(this);
            _dragAndDropHolderBar = null;
        }
        
        // Clean up bubble help.
        if (_bubbleHelp!=null)
        {
            _bubbleHelp.release();
            _bubbleHelp=null;
        }
        
    }
    
    /**
     * Sets the component for this holder and clears the holder.
     * 
     * @param component
     */
    public void setComponent(JComponent component)
    {
        _component = component;
        // Labels stay enabled; any other component is disabled while shown in the designer.
        if ((_component!=null) && (!(_component instanceof JLabel)))
        {
            this._component.setEnabled(false);
        }
        // The component is not added here; layoutComponent adds it.
        removeAll();
    }
    
    /**
     * Sets a layout that gives the component its preferred size.
     */
    public void setComponentSizeToPref()
    {
        // The next layoutComponent call replaces this layout.
        this.setLayout(new FormLayout("7px,f:p:g,7px","7px,f:p:g,7px"));
        // Finally update the component.
        updateComponent();
    }
    
    /**
     * 
     * @param col
     */
    public void setColSize(String col)
    {
        _colSize = col;
    }
    
    /**
     * 
     * @param row
     */
    public void setRowSize(String row)
    {
        _rowSize = row;
    }
    
    /**
     * Rebuilds the layout of this holder.
     */
    public void layoutComponent()
    {
       // REMOVE ALL COMPONENTS
       removeAll();
       // REBUILD AND LAYOUT THIS PANEL
       initContainerConstraints();
       // The layout has 7px margins around a center cell sized "0" or "PREF" with fill and grow.
       // Example: a PREF column gives "7px,f:PREF:g(0.99),7px". The center cell "2,2" holds the
       // component, row 1 holds the drag bar and row 3 a filler.
       this.setLayout(new FormLayout(
               new StringBuffer().append("7px,f:").append(_colSize).append(":g(0.99),7px").toString(),
               new StringBuffer().append("7px,f:").append(_rowSize).append(":g(0.99),7px").toString()
               ));
      if (_dragAndDropHolderBar==null)
      {
          _dragAndDropHolderBar = new JPanel();
          _dragAndDropHolderBar.setBackground(Color.BLACK);
          _dragAndDropHolderBar.addMouseListener(this);
          _dragAndDropHolderBar.addMouseMotionListener(this);
      } 
      // Add the drag and drop handle.
      this.add(_dragAndDropHolderBar,"1,1,3,1,F,F");
      // Add the component TO THE CENTER
      this.add(_component, "2,2");
      // Filler panels
      JPanel bottomRow = new JPanel();
      JPanel topRow = new JPanel();
      JPanel leftColumn = new JPanel();
      // ADD ROWS
      this.add(bottomRow, "1,3,3,1,F,F");
      // ADD COLUMNS
      this.add(topRow,"2,1,F,F");
      this.add(leftColumn,"1,2,F,F");
      // Avoid null constraints.
      if ((getCell()!=null) && (getCell().getCellConstraints()!=null))
      {
        // Re-adds the component with the cell's alignment, since it was just added to "2,2" with
        // no alignment.
        layoutCellComponent(getCell().getCellConstraints());
      }
      // Show or hide the drag and drop handle.
      _dragAndDropHolderBar.setVisible(_showDragAndDropHandle);
    }
    
    /**
     * 
     * @param constrains
     */
    public void layoutCellComponent(CellConstraints constrains)
    {
       if (_component!=null)
       {
           // Remove old component
           this.remove(_component);
           // Add the component with the cell alignment
           this.add(_component, new StringBuffer().append("2,2,").append(constrains.hAlign).append(",").append(constrains.vAlign).toString());
           // Revalidate
           this.validate();
       }
    }
    
    /**
     * Sets the default preferred size for the holder and its component.
     */
    public void setDefaultSize()
    {
        if (_component !=null)
        {
            // Both the holder and its component get 70 by 30.
            _component.setPreferredSize(new Dimension(70,30));
        }
        this.setPreferredSize(new Dimension(70,30));
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        // Enabling the holder also enables its component, including one disabled by setComponent.
        super.setEnabled(enabled);
        // Ensure that we don't cause NPE here.
        if (_component!=null)
            this._component.setEnabled(enabled);
    }
    
    /**
     * Returns the bounds of the cell in the design panel grid.
     * 
     * @return
     */
    public Rectangle getCellBounds()
    {
        // Index 0 of the grid size holds column edges and index 1 holds row edges. gridX and gridY
        // are 1-based, so the edge before the cell is at index gridX-1. Example: column edges
        // {0,50,120} with gridX 2 give x 50 and width 70. Only the start column and row are
        // measured; gridWidth and gridHeight are not used.
        int startX = this.getDesignPanel().getGridSize()[0][(getCell().getCellConstraints().gridX-1)];
        int endX = this.getDesignPanel().getGridSize()[0][getCell().getCellConstraints().gridX];
        int startY =this.getDesignPanel().getGridSize()[1][(getCell().getCellConstraints().gridY-1)];
        int endY = this.getDesignPanel().getGridSize()[1][getCell().getCellConstraints().gridY];
        // Set the values in the rectangle
        _cellRectangle.x =startX;
        _cellRectangle.y =startY;
        _cellRectangle.width = endX - startX;
        _cellRectangle.height = endY - startY;
        // The same Rectangle instance is returned and overwritten on every call, so a caller that
        // keeps it must copy it.
        return _cellRectangle;
    }
    
    /**
     * Returns whether the point is in our component. 
     * 
     * @param point
     * @return boolean
     */
    public boolean isInComponent(Point point)
    {
        boolean b = false;
        // The point must be in parent coordinates, as getBounds is.
        if (this.getBounds().contains(point))
            b = true;
        return b;                       
    }
    
    /**
     * Sets whether a border is drawn; creates the field border when enabled.
     * 
     * @param draw
     */
    protected void drawBorder(boolean draw)
    {
        // Each enable creates a new FieldBorder. Disabling keeps the existing one, so border
        // handle tests still work.
        if (draw)
        {
            _drawBorder = draw;
            _border = new FieldBorder();
        }
        else
        {
            _drawBorder =draw;
        }
    }
    
    /**
     * Returns the field border for this component.
     * 
     * @return com.brirelin.xuieditor.formbuilder.widgets.FieldBorder
     */
    public FieldBorder getFieldBorder()
    {
        return _border;
    }     
    
    /**
     * Returns if we are inside the Handle area. 
     * 
     * @param point 
     * @return true if we are on handle.
     */
    public boolean isOnHandle(Point point)
    {
        if (_border!=null)
        {
            return _border.isOnHandle(point);
        }
        return false;
    }
   
    /**
     * Sets the cursor for the component. 
     * 
     */
    private void changeCursor(int anchor)
    {
        // Codes: 0 default, 1 drag bar, 2 east/west, 3 north/south, 4 NE/SW, 5 NW/SE, 6 move.
        // Nothing changes while the holder has no parent. Except for 0, each code also sets the
        // panel's resizing and dragging flags.
        if (getDesignPanel()!=null)
        {
           switch(anchor)
           {
                case 0: // Default
                    this.setCursor(Cursor.getDefaultCursor());
                    break;
                case 1: // DRAG BAR
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    getDesignPanel().setIsResizing(false);
                    getDesignPanel().setIsDraging(false);
                    break;
                case 2: // East / west
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    getDesignPanel().setIsResizing(true);
                    getDesignPanel().setIsDraging(false);
                    break;
                case 3: // North / south
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                    getDesignPanel().setIsResizing(true);
                    getDesignPanel().setIsDraging(false);
                    break;
                case 4: // North east / south west
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                    getDesignPanel().setIsResizing(true);
                    getDesignPanel().setIsDraging(false);
                    break;
                case 5: // North west / south east
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                    getDesignPanel().setIsResizing(true);
                    getDesignPanel().setIsDraging(false);
                    break;
                case 6: // CELL DRAG
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    getDesignPanel().setIsResizing(false);
                    getDesignPanel().setIsDraging(true);
                    break;
                default:
                    break;
           }
        }
    }
    
    /**
     * Returns the Designer pane. 
     * 
     * @return com.brirelin.xuieditor.formbuilder.DesignPanel
     */
    public DesignPanel getDesignPanel()
    {
        // The parent must be a DesignPanel or null, otherwise the cast fails.
        return (DesignPanel)this.getParent();
    }
    
    /**
     * Called when a border for this component is selected or deselected 
     * 
     * @param selected
     */
    public void selectBorder(boolean selected)
    {
        // Clear the border of the currently selected component
        if (getDesignPanel()!=null && getDesignPanel().getCurrentSelectedComponent()!=null)
        {
            ((JComponent)getDesignPanel().getCurrentSelectedComponent()).setBorder(null);
        }
        // Needs the drag bar, which only exists after layoutComponent has run (setCell runs it).
        // The flag keeps the bar's visibility across later layout rebuilds.
        if (selected)
        {
            // Set the new border
            this.setBorder(_border);
            // Update the UI
            updateUI();
            // Show drag bar
            _dragAndDropHolderBar.setVisible(true);     
            _showDragAndDropHandle = true;
        }
        else
        {
            // Set border to null
            this.setBorder(null);
            // Hide drag bar
            _dragAndDropHolderBar.setVisible(false);
            _showDragAndDropHandle = false;
        }
    }
    
    /**
     * Get the point offset from we are against our parent/ 
     * 
     * @param point
     * @return
     */
    private Point getAbsTargetPoint(Point point)
    {
        // Converts a point from holder coordinates to parent coordinates. Example: holder at
        // (100,40) and local point (5,8) give (105,48).
        return new Point((point.x+this.getX()), (point.y+this.getY()));
    }
    
    /**
     * Sets the new Cell span
     * 
     * @param dropPoint
     * @param dragMode
     */
    private void spanCell(Point dropPoint, int dragMode)
    {
        DesignPanel designPanel = getDesignPanel();
        // Get the point offset ( per to our parent ).
        Point p = getAbsTargetPoint(dropPoint);
        // Before spaning the cell the valify that we are not in a
        // space occupied by another Cell.
        Component[] components  = getDesignPanel().getComponents();
        // Do some validations before painting the stuff out
        for (int i=0; i<components.length; ++i)
        {
           // Every child of the design panel is cast to a holder, so any other kind of child
           // component there throws a ClassCastException. getCellBounds is also called on each of
           // them, so each must have a cell.
           CellComponentHolder holder = (CellComponentHolder)components[i];
           // Any overlap between the rubber band's drag area and another holder's grid cell or
           // on-screen bounds aborts the span, leaving the cell unchanged.
           if ((_rubberBand.getDragBounds().intersects(holder.getCellBounds()) && holder!=this) ||
               (_rubberBand.getDragBounds().intersects(holder.getBounds()) && holder!=this))
           {
               return;
           }
        }
        // Holds a reference to the current cell.
        Cell cell = getCell();
        // The header containers are queried with design-panel coordinates. A column or row number
        // of zero or less skips all span logic.
        int colNumber = getDesignPanel().getFormLayoutContainer().getColumnHeaderContainer().getColNumber(p.x);
        int rowNumber = getDesignPanel().getFormLayoutContainer().getRowHeaderContainer().getRowNumber(p.y);
                  
        // Get the current cell column and row.
        int origColumn = cell.getCellConstraints().gridX;
        int origRow = cell.getCellConstraints().gridY;
        // Get the current cell width and height.
        int origWidth = cell.getCellConstraints().gridWidth;
        int origHeight = cell.getCellConstraints().gridHeight;
        // Get the current cell alignment values.
        CellConstraints.Alignment origHorizontalHalign = cell.getCellConstraints().hAlign;
        CellConstraints.Alignment origHorizontalValign = cell.getCellConstraints().vAlign;
        // Get the current cell end column and row.
        int originalEndColumn = origColumn + origWidth-1;
        int originalEndRow = origRow + origHeight-1;        
        // The new values start as the originals. Each drag mode keeps one edge fixed, so an
        // unchanged width and height also means an unchanged column and row. In that case the
        // method returns without touching the grid.
        int newWidth = origWidth;
        int newHeight = origHeight;
        int newColumn = origColumn;
        int newRow = origRow;
    
        // Only span when the drop point is on a valid column and row.
        if (colNumber>0 && rowNumber>0)
        {
            // Do the adjustment for the column and row.
            switch(dragMode)
            {
                // Top Left
                case RubberBand.NORTH_WEST:
                {
                    // NORTH
                    if (rowNumber>originalEndRow)
                        newRow = originalEndRow;
                    else
                        newRow = rowNumber;
                    // Set the new height.
                    newHeight = originalEndRow -newRow + 1;
                    // WEST
                    if (colNumber>originalEndColumn)
                        newColumn = originalEndColumn;
                    else
                        newColumn = colNumber;
                    // Set the new horizontal width
                    newWidth = originalEndColumn - newColumn + 1;
                    break;
                }
                // Top
                case RubberBand.NORTH:
                {
                    // A north drag keeps the bottom edge fixed and clamps the new top to it.
                    // Example: rows 3 to 4, a drop on row 1 gives row 1 with height 4, and a drop
                    // on row 6 gives row 4 with height 1.
                    if (rowNumber>originalEndRow)
                        newRow = originalEndRow;
                    else
                        newRow = rowNumber;
                    // Set the new height.
                    newHeight = originalEndRow -newRow + 1;
                    break;
                }
                // Top Right
                case RubberBand.NORTH_EAST:
                {
                    // NORTH
                    if (rowNumber>originalEndRow)
                        newRow = originalEndRow;
                    else
                        newRow = rowNumber;
                    // Set the new height.
                    newHeight = originalEndRow -newRow + 1;
                    // EAST
                    newColumn = origColumn;
                    // An east drag keeps the left column. Dropping left of it gives a width of 1.
                    // Example: column 3, a drop on column 5 gives width 3, and a drop on column 1
                    // gives width 1.
                    if (colNumber<origColumn)
                        newWidth = origColumn - newColumn +1;
                    else    
                        newWidth = colNumber - newColumn + 1;
                    break;
                }
                // Right
                case RubberBand.EAST:
                {
                    newColumn = origColumn;
                    if (colNumber<origColumn)
                        newWidth = origColumn - newColumn +1;
                    else    
                        newWidth = colNumber - newColumn + 1;
                    break;
                }
                // Bottom Right 
                case RubberBand.SOUTH_EAST:
                {
                    // SOUTH
                    newRow = origRow;
                    // A south drag keeps the top row. Dropping above it gives a height of 1.
                    if (rowNumber<origRow)
                        newHeight = origRow - newRow+1;
                    else    
                        newHeight = rowNumber - newRow + 1;
                    // EAST
                    newColumn = origColumn;
                    if (colNumber<origColumn)
                        newWidth = origColumn - newColumn +1;
                    else    
                        newWidth = colNumber - newColumn + 1;
                    break;
                }
                // Bottom
                case RubberBand.SOUTH:
                {
                    newRow = origRow;
                    if (rowNumber<origRow)
                        newHeight = origRow - newRow+1;
                    else    
                        newHeight = rowNumber - newRow + 1;
                    break;
                }
                // Bottom Left
                case RubberBand.SOUTH_WEST:
                {
                    // SOUTH
                    newRow = origRow;
                    if (rowNumber<origRow)
                        newHeight = origRow - newRow+1;
                    else    
                        newHeight = rowNumber - newRow + 1;
                    // WEST
                    if (colNumber>originalEndColumn)
                        newColumn = originalEndColumn;
                    else
                        newColumn = colNumber;
                    // Set the new horizontal width
                    newWidth = originalEndColumn - newColumn + 1;
                    break;
                }
                // Left
                case RubberBand.WEST:
                {
                    // A west drag keeps the right edge fixed and clamps the new left column to it,
                    // as the north drag does for rows.
                    if (colNumber>originalEndColumn)
                        newColumn = originalEndColumn;
                    else
                        newColumn = colNumber;
                    // Set the new horizontal width
                    newWidth = originalEndColumn - newColumn + 1;
                    break;
                }
                // An unknown drag mode leaves the cell unchanged.
                default:
                    return;
            }
            // check to see if the size has changed .
            if ((newHeight==origHeight) && (newWidth==origWidth))
            {
                // Don't refresh anything here...
                return;
            }
            // First - remove cell from grid.
            designPanel.getFormLayoutContainer().getGridManager().getCellManager().removeCell(origColumn,origRow, false, true);
            // The cell is removed from the cell manager at its original column and row, so that
            // must happen before xywh overwrites the constraints. The holder leaves the panel here
            // and is re-added below with the new fill constraints, after setNewCell.
            designPanel.remove(this);
            // Update Cell constraints using the xywh constants from Cellconstraints
            cell.getCellConstraints().xywh(newColumn, newRow, newWidth, newHeight, origHorizontalHalign, origHorizontalValign);
            // Update the cell type.
            cell.updateCellType();
            // Update the nls key for this cell.
            cell.getNlsSupport().updateNlsKey();
            // Add the cell to the Grid
            designPanel.getFormLayoutContainer().getGridManager().getCellManager().setNewCell(cell);
            // Refresh the property editor.
            designPanel.getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().refreshTableModel();
            // Add the cell use the new constraints.
            designPanel.add(this, cell.getCellConstraintsFILL() );
            // update the component.
            designPanel.getFormLayoutContainer().updateUI();
            // Rebuilds the holder so the row and column sizes are reread from the headers at the
            // cell's new position.
            layoutComponent();
        }
    } 

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) 
	{        
        // Left mouse only for rubberband.
        if (SwingUtilities.isLeftMouseButton(e))
        {
            // check to see if we are in rubberband mode , if so end drag gesture.
            if (_rubberBand!=null)
            {
                // A span is attempted only when the press started a rubber band. mouseReleased
                // needs a parent design panel.
                if (_rubberBand.isRubberBanding())
                {
                    // End drag on rubber band.
                    _rubberBand.endDragGesture(e.getX(), e.getY());
                    // SPAN 
                    spanCell(e.getPoint(), _rubberBand.getDragMode());
                }
            }   
            getDesignPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) 
	{
	    // Ensure that we have a designer.
        if (getDesignPanel()!=null) 
        {
		  // Only if we are not the current selected rect do the following.
		  if (getDesignPanel().getCurrentSelectedComponent()!=this)
		  {
    		  _isOnHandler=true;
    		  // If the left button is down i.e. for cell move.
    		  if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
    		  {
    		      this.setCursor((getDesignPanel()).getComponentCursor());
    		  }
    	      // repaint
    	      updateUI();
              this.requestFocus();
		  }
        }
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) 
	{
	    // The parent is refreshed too, so the green hover strips are cleared.
	    _isOnHandler=false;
	    // Repaint
        updateUI();
        // Update parent.
        if (this.getParent()!=null)
            ((JComponent)this.getParent()).updateUI();
        // Transfer focus
        this.transferFocus();
	}
    
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) 
    {
        // The context menu only opens for a selected holder, which is the only one with a border.
        if (SwingUtilities.isRightMouseButton(e))
        {
            // Show the menu and handle choice from there.
            if (this.getBorder()!=null)
                getDesignPanel().getCellContextMenu().showMenu(this, e);
        }
        else
        {
            if (_rubberBand!=null)
            {
                // Start the drag gesture
                _rubberBand.startDragGesture(e.getX(), e.getY());
            }
            // Get the panel header info and reset. 
            getDesignPanel().getFormLayoutContainer().getRowHeaderContainer().resetSelectedRow();
            getDesignPanel().getFormLayoutContainer().getColumnHeaderContainer().resetSelectedColumn();
            // Set the cursor to the current cursor type.
            getDesignPanel().setComponentCursor(this.getCursor());
            // Show the properties for the current cell
            getDesignPanel().getFormLayoutContainer().getFormLayoutUIBilder().getCellPropertyEditor().setBean(getCell());
            // Add to selection
            getDesignPanel().getFormLayoutContainer().getGridManager().getCellManager().setSelectedCell(getCell());
            // Set our current selected component
            getDesignPanel().setCurrentSelectedComponent(this);
        }
    } 
        
    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) 
    {
        
        // Only the left button can resize. Every border zone maps to one of the four resize cursor
        // types below, while the hand and move cursors never start a rubber band drag.
        if (SwingUtilities.isLeftMouseButton(e))
        {
           boolean doResize = false;
           // Only resize cursors start a rubber band drag.
           switch(this.getCursor().getType())
           {
               case Cursor.NW_RESIZE_CURSOR:
                   doResize = true;
                   break;
               case Cursor.NE_RESIZE_CURSOR:
                   doResize = true;
                   break;
               case Cursor.N_RESIZE_CURSOR:
                   doResize = true;
                   break;
               case Cursor.E_RESIZE_CURSOR:
                   doResize = true;
                   break;
                default:
                    break;
           }
           if (doResize)
           {
               getDesignPanel().setIsDraging(true);
               if (_rubberBand!=null)
               {
                   _rubberBand.dragGesture(e.getX(), e.getY());
                   // Predefined cursors are shared instances, so comparing by reference is enough
                   // here.
                   if (getDesignPanel().getComponentCursor()!=Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
                   {
                       this.getParent().setCursor(getDesignPanel().getComponentCursor());
                   }
               }
           }      
        }
    }   
    
    /**
     * Sets the drag mode and cursor depending on the border area under the mouse.
     */
    public void mouseMoved(MouseEvent e) 
    {
        // Events come from both this holder and the drag bar, so the point is converted into
        // holder coordinates before the border zones are tested.
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
        // Edges are tested before corners, so a point inside both takes the edge's mode. Drag
        // modes follow spanCell: 0 top-left, 1 top, 2 top-right, 3 right, 4 bottom-right, 5
        // bottom, 6 bottom-left, 7 left. Cursor codes are those of changeCursor, a separate
        // numbering.
        if (getFieldBorder()!=null)
        {
            // EAST
            if (getFieldBorder().isInEast(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.EAST);
               }
               changeCursor(2);
            }
            // NORTH
            else if (getFieldBorder().isInNorth(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.NORTH);
               }
               changeCursor(3);
            }
            // NORTH EAST
            else if (getFieldBorder().isInNorthEast(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.NORTH_EAST);
               }
               changeCursor(4);
            }
            // NORTH WEST
            else if (getFieldBorder().isInNorthWest(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.NORTH_WEST);
               }
               changeCursor(5);
            }
            // SOUTH
            else if (getFieldBorder().isInSouth(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.SOUTH);
               }
               changeCursor(3);
            }
            // SOUTH EAST
            else if (getFieldBorder().isInSouthEast(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.SOUTH_EAST);
               }
               changeCursor(5);
            }
            // SOUTH WEST
            else if (getFieldBorder().isInSouthWest(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.SOUTH_WEST);
               }
               changeCursor(4);
            }
            // WEST
            else if (getFieldBorder().isInWest(p))
            {
               if (_rubberBand!=null)
               {
                  _isOnABorderHandle = true;
                  _rubberBand.setDragMode(RubberBand.WEST);
               }
               changeCursor(2);
            }
            else
            {
                if (_rubberBand!=null)
                {
                    _isOnABorderHandle = false;
                }
                // Outside the border zones, only the drag bar shows the hand cursor.
                if (e.getSource()==this.getDragAndDropHolderBar())
                {
                    changeCursor(1);
                }
                else
                {
                    changeCursor(0);
                }
            }
        }                
    }
        
    /**
     * Sets the bubble help text for the given cell.
     * 
     * @param cell
     */
    private void info(Cell cell)
    {
        Object o = null;
        
        if (cell!=null)
        {
            String str;
            if (cell.getTypeObject()!=null)
            {
                str = new StringBuffer().append(cell.getStringType()).append(":")
                                        .append(cell.getTypeObject().getXPathLocation()).toString();
            }
            else
            {
                str = new StringBuffer().append(cell.getStringType()).append(":")
                                        .append(cell.getTranslatedCellText()).toString();
            }
            
            _bubbleHelp.setHelpString(str);
        }
        
    }

    /**
     * Re-lays out this holder in its parent when a cell property changes.
     * 
     * @param e
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        // Removing and re-adding makes the parent lay out the holder with the cell's current
        // constraints. This needs a cell; release drops the listener before clearing it.
        Container parent = this.getParent();
        // Relayout 
        if (parent!=null)
        {
            parent.remove(this);
            parent.add(this, this.getCell().getCellConstraintsFILL() );
            layoutCellComponent(this.getCell().getCellConstraints());
        }
        // Update this component
        updateComponent();
    }
    
}
