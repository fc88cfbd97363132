/*
 * Lets text or Type objects be dragged onto a JTextField to build an XPath. Drags and drops are
 * accepted only when the action includes MOVE. A drop reads the payload as a string (a Type gives
 * its XPath location) and splices it into the field. It then calls each registered
 * ChangeSupportListener with the dropped string; TypePathBean registers itself this way, so a drop
 * updates its model.
 */
package com.brirelin.xuieditor.ui.xpath;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.Caret;

public class TextDropTargetListener implements DropTargetListener
{
  /**
   * Field that receives dropped text; the no-argument constructor leaves it null.
   */
  private JTextField textField;
  /**
   * Created on the first addXPathListener call; fireListenerEvent walks it in the order the
   * listeners were added.
   */
  private Vector xPathBeanListener;

  public TextDropTargetListener()
  {
  }

  public TextDropTargetListener(JTextField component)
  {
    textField = component;
  }

  public void addXPathListener(ChangeSupportListener l)
  {
    if (xPathBeanListener == null)
    {
      xPathBeanListener = new Vector();
    }

    xPathBeanListener.add(l);
  }

  public void dragEnter(DropTargetDragEvent dtde)
  {
    dtde.getDropAction();
    if (!isDragAcceptable(dtde))
    {
      dtde.rejectDrag();
      return;
    }
  }

  public void dragExit(DropTargetEvent dte)
  {
  }

  public void dragOver(DropTargetDragEvent dtde)
  {
  }

  public void drop(DropTargetDropEvent dtde)
  {
    if (!isDropAcceptable(dtde))
    {
      dtde.rejectDrop();
      return;
    }

    String string = null;

    try
    {
      dtde.acceptDrop(DnDConstants.ACTION_MOVE);
      Transferable tr = dtde.getTransferable();
      Object transferData = tr.getTransferData(DataFlavor.stringFlavor);

      // A Type payload yields its XPath location; otherwise the string flavor is looked up among
      // the offered flavors, and the last match wins.
      if (transferData instanceof Type)
      {
        string = ((Type) transferData).getXPathLocation();
      }
      else
      {
        DataFlavor[] flavors = tr.getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++)
        {
          DataFlavor flavor = flavors[i];
          if (flavor.equals(DataFlavor.stringFlavor))
          {
            string = (String) tr.getTransferData(flavor);
          }
        }
      }
      // With existing text, the string goes in at the field's caret position, preceded by a space:
      // "/a" with the caret at 2 and "b" dropped gives "/a b". Otherwise the field is set to the
      // string outright.
      if (textField.getText() != null && string != null)
      {
        JTextField jc = (JTextField) dtde.getDropTargetContext()
            .getComponent();
        Caret caret = jc.getCaret();
        caret.setMagicCaretPosition(dtde.getLocation());

        StringBuffer text = new StringBuffer(textField.getText());
        text.insert(textField.getCaretPosition(), " " + string);

        textField.setText(text.toString());
      }
      else
      {
        textField.setText(string);
      }

      fireListenerEvent(string);
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(getClass(), e);
    }

    // Reached after a logged exception as well as after success, so the drag source is told the
    // drop finished in both cases.
    dtde.dropComplete(true);

  }

  /**
   * Rechecked when the user changes the drop action mid-drag, for example by pressing a modifier
   * key.
   */
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    if (!isDragAcceptable(dtde))
    {
      dtde.rejectDrag();
      return;
    }
  }

  private void fireListenerEvent(String label)
  {
    for (int i = 0; i < xPathBeanListener.size(); i++)
    {
      ((ChangeSupportListener) xPathBeanListener.elementAt(i))
          .fireTextChanged(label);
    }
  }

  /**
   * True when the MOVE bit is set in the action, so COPY_OR_MOVE passes but COPY alone is refused.
   */
  private boolean isDragAcceptable(DropTargetDragEvent dtde)
  {
    if ((dtde.getDropAction() & DnDConstants.ACTION_MOVE) == 0)
    {
      return false;
    }
    return true;
  }

  private boolean isDropAcceptable(DropTargetDropEvent dtde)
  {
    if ((dtde.getDropAction() & DnDConstants.ACTION_MOVE) == 0)
    {
      return false;
    }
    return true;
  }
}
