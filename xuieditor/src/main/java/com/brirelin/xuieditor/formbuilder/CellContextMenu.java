/*
 * Offers a one-item popup menu for deleting a cell in the form designer. showMenu must run first:
 * it remembers the target cell, titles the menu with the cell component's name, loads the
 * localized item text and opens the menu at the click point. A left-button release on the item
 * then asks the DesignPanel to remove the remembered cell.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.util.GUIComponentNLS;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CellContextMenu
    extends JPopupMenu
    implements MouseListener
{
    private JMenuItem _deleteComponentMenuItem;

    private DesignPanel _designPanel;

    /**
     * Cell chosen by the last showMenu call; null until then, and mouseReleased ignores the item
     * while it is null.
     */
    private CellComponentHolder _actualCell;

    public CellContextMenu(DesignPanel designPanel)
    {
        this._designPanel = designPanel;
        this._deleteComponentMenuItem = new JMenuItem();
        this.add(this._deleteComponentMenuItem);
        this._deleteComponentMenuItem.addMouseListener(this);
    }

    public void showMenu(CellComponentHolder comp, MouseEvent event)
    {
        this.setLabel(((Component) comp).getName());
        this._actualCell = comp;
        String deleteCell = GUIComponentNLS.getInstance().getNLSText("label_delete_cell", "Delete cell");
        this._deleteComponentMenuItem.setText(deleteCell);
        int y = event.getY();
        int x = event.getX();
        // show expects coordinates relative to comp, so a click reported by another component is
        // shifted by the screen offset between that source and the cell; e.g. source at screen y
        // 150, cell at 100, event y 10 gives y 60.
        if (!(event.getSource() instanceof CellComponentHolder))
        {
            y += (int) ((JComponent) event.getSource()).getLocationOnScreen().getY()
                - (int) ((Component) comp).getLocationOnScreen().getY();
            x += (int) ((JComponent) event.getSource()).getLocationOnScreen().getX()
                - (int) ((Component) comp).getLocationOnScreen().getX();
        }
        this.show(comp, x, y);
    }

    /** empty implementation of @link java.awt.event.MouseListener() */
    public void mouseClicked(MouseEvent event)
    {
    }

    /** empty implementation of @link java.awt.event.MouseListener() */
    public void mouseEntered(MouseEvent event)
    {
    }

    /** empty implementation of @link java.awt.event.MouseListener() */
    public void mouseExited(MouseEvent event)
    {
    }

    /** empty implementation of @link java.awt.event.MouseListener() */
    public void mousePressed(MouseEvent event)
    {
    }

    public void mouseReleased(MouseEvent event)
    {
        if (SwingUtilities.isLeftMouseButton(event) && event.getSource() == this._deleteComponentMenuItem
            && this._actualCell != null)
        {
            this._designPanel.removeCell(this._actualCell, false);
        }
    }
}
