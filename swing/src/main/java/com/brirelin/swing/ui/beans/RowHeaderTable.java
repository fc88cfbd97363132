/*
 * JTable that is its own drop target and drag source listener. A drag carries, as text, the index
 * of the row under the drag origin, and a drop moves that entry of the table's
 * FlipOrientationTableModel list to the row under the drop point. The cursor changes between the
 * move and no-drop shapes as the drag enters and leaves a target.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.FlipOrientationTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JTable;

public class RowHeaderTable extends JTable implements
        DragSourceListener, DragGestureListener, DropTargetListener {

    public RowHeaderTable() {
        new DropTarget(this, this);
    }

    public void dragDropEnd(DragSourceDropEvent event) {

    }

    public void dragEnter(DragSourceDragEvent event) {
        event.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    }

    public void dragEnter(DropTargetDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
        event.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        // The row index is sent as a plain string so the drop side can read it back with the
        // string flavor.
        StringSelection transferable = new StringSelection(String.valueOf(this.rowAtPoint(event.getDragOrigin())));
        try {
            event.startDrag(DragSource.DefaultMoveDrop, transferable, this);
        } catch (InvalidDnDOperationException ex) {
            LogRegistry.getInstance().error(getClass(), ex);
        }
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        int dropRow = this.rowAtPoint(event.getLocation());

        // The drop is accepted before its data is read and is completed as failed when the data
        // cannot be parsed; dropping onto the source row leaves the list unchanged.
        event.acceptDrop(event.getDropAction());
        Transferable transferable = event.getTransferable();
        Integer from = null;
        try {
            from = new Integer((String) transferable.getTransferData(DataFlavor.stringFlavor));
        } catch (Exception ex) {
            LogRegistry.getInstance().error(getClass(), ex);
        }
        if (from != null && from.intValue() != dropRow) {
            ((FlipOrientationTableModel) this.getModel()).getListType().move(from, dropRow);
        }
        event.dropComplete(from != null);
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }
}
