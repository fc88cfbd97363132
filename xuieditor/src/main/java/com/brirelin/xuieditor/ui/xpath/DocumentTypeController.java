/*
 * Refills a TypePathPool with completion candidates as an XPath text field changes. Each insert or
 * remove rereads the whole document. When the trimmed text ends with "/" and holds no "[list]",
 * the path is evaluated from the root type, and the pool is cleared and refilled. Other text
 * leaves the pool as it was, so the last candidates can still be filtered by the partial name.
 */
package com.brirelin.xuieditor.ui.xpath;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class DocumentTypeController implements DocumentListener
{
  private Type _rootType;
  private TypePathPool _pool;

  public DocumentTypeController(TypePathPool pool, Type rootType)
  {
    _pool = pool;
    _rootType = rootType;
  }

  private void callSelector(DocumentEvent e)
  {
    String xpathRoot = null;
    try
    {
      xpathRoot = e.getDocument().getText(0, e.getDocument().getLength()).trim();

      boolean isRelative = false;

      // Only a lone "/" can reach the lookup at length one; its matches go into the pool as they
      // are.
      if (xpathRoot.length() == 1) 
      {
        isRelative = true;
      }

      if (xpathRoot.endsWith("/") && xpathRoot.indexOf("[list]") == -1)
      {
        // The XPath engine refuses a trailing "/", so the path is looked up without it; a lone "/"
        // stays as it is.
        List result = TypePathExecuter.getInstance().processXPath(_rootType,
            isRelative ? xpathRoot : xpathRoot.substring(0, xpathRoot.length() - 1), true);

        _pool.clear();

        for (Iterator iter = result.iterator(); iter.hasNext();)
        {
          Type type = (Type) iter.next();

          // An editing-type match wins outright; failing that, the first match derived from an
          // editing type does.
          if (type.isEditingType())
          {
            result.clear();
            result.add(type);

            break;
          }
        }

        if (result.size() > 1)
        {
          boolean becomeOut = false;
          for (Iterator iter = result.iterator(); iter.hasNext() && !becomeOut;)
          {
            Type type = (Type) iter.next();

            if (type.isDerivedFromEditingType())
            {
              becomeOut = true;
              result.clear();
              result.add(type);
            }
          }
        }

        // For "/a/b/" with a single match, the pool gets that node's direct children, the names
        // that may follow the slash.
        if (result.size() == 1 && !isRelative)
        {
          Type type = (Type) result.get(0);
          result = type.getDirectChildren();

          _pool.addEntry(result);
        }
        else
        {
          if (result.size() > 0)
          {
            _pool.addEntry(result);
          }
        }
      }
    }
    catch (BadLocationException e1)
    {
      LogRegistry.getInstance().error(getClass(), e1);
    }
  }

  /**
   * Attribute changes leave the text unchanged, so no lookup runs.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }

  public void insertUpdate(DocumentEvent e)
  {
    callSelector(e);
  }

  public void removeUpdate(DocumentEvent e)
  {
    callSelector(e);
  }
}
