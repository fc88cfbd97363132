/*
 * Handles keys in the XPath field to offer completions from the shared TypePathPool. After a "/",
 * Ctrl+Space lists every pool entry; otherwise it lists the entries prefixed by the last path
 * segment. A lone candidate is inserted directly, while several open a popup list beside the typed
 * text, where Enter inserts the choice through TypePathBean.insertText. Backspace over a trailing
 * "/" refills the pool for the parent path, since the document listener reacts only to text ending
 * in "/".
 */
package com.brirelin.xuieditor.ui.xpath;

import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.xuieditor.XUIEditor;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class TypeFieldController implements KeyListener
{
  private TypePathBean _bean;
  private TypePathPool _pool;
  private JPopupMenu _menu;
  private JList _list;
  /**
   * Set while the popup list holds focus and cleared when Enter closes it.
   */
  private boolean _isSelecting;

  public TypeFieldController(TypePathPool pool, TypePathBean bean)
  {
    _pool = pool;
    _bean = bean;
    _isSelecting = false;
  }

  /**
   * Drops the last segment of a path: "/a/b/" gives "/a", "/a/" gives "/", "//" stays "//", and a
   * one-character path is returned as is. Empty segments are skipped, so "//a/b/" also gives "/a".
   */
  private String goLevelDown(String xpath)
  {    
    if (xpath.trim().length() > 1 && !xpath.trim().equalsIgnoreCase("//"))
    {      
      StringTokenizer st = new StringTokenizer(xpath, "/");

      String newPath = "";

      while (st.hasMoreTokens())
      {
        String temp = "/" + st.nextToken();

        if (st.hasMoreTokens())
        {
          newPath += temp;
        }
      }

      xpath = newPath;
    }
    else 
    {
      if (xpath.trim().equalsIgnoreCase("//"))
      {
        return "//";
      }
    }

    if (xpath.equals(""))
    {
      xpath = "/";
    }

    return xpath;
  }

  private boolean isSelecting()
  {
    return _isSelecting;
  }

  public boolean isShowingPopup()
  {
    if (_menu != null)
    {
      return _menu.isShowing();
    }

    return false;
  }

  public void keyPressed(KeyEvent e)
  {
    // keyPressed runs before the character is removed, so the text still ends in "/" here and
    // goLevelDown computes the level being returned to.
    if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
    {
      if (_bean.getLastChar() == '/')
      {
        List result = null;
        result = TypePathExecuter.getInstance().processXPath(
            _bean.getTargetRootType(), goLevelDown(_bean.getText()));

        _pool.clear();
        _pool.addEntry(result);
      }
    }
  }

  public void keyReleased(KeyEvent e)
  {
    // Only plain Ctrl is accepted; Ctrl+Shift+Space fails the exact modifier test.
    if (e.getKeyCode() == KeyEvent.VK_SPACE
        && e.getModifiers() == InputEvent.CTRL_MASK)
    {
      // A path that continues past a list component is refused with a dialog, and the pool is
      // emptied.
      if (_bean.getText().indexOf("[list]/") == -1)
      {
        DefaultListModel model = new DefaultListModel();

        if (_bean.getLastChar() == '/')
        {
          for (int i = 0; i < _pool.getSize(); i++)
          {
            model.addElement(_pool.getEntry(i));
          }
        }
        else
        {
          Vector suggestions = _pool.suggestValue(_bean.getPartialInput());

          for (int i = 0; i < suggestions.size(); i++)
          {
            model.addElement(suggestions.get(i));
          }
        }

        if (!model.isEmpty())
        {
          _list = new JList(model);
          // The row count follows the pool size, not the model: a pool of 10 shows 5 rows and a
          // pool of 4 shows 4.
          _list.setVisibleRowCount(_pool.getSize() > 6 ? 5 : _pool.getSize());
          _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

          JScrollPane scrollPane = new JScrollPane(_list);

          _menu = new JPopupMenu();
          _menu.add(scrollPane);
          // The list gets this listener too, so Enter pressed in the popup reaches the Enter
          // branch below.
          _list.addKeyListener(this);

          _list.setSelectedIndex(0);

          if (model.getSize() > 1)
          {
            Point p = ((AbstractSimpleTypeView) _bean).getEditorField()
                .getLocationOnScreen();
            FontMetrics fm = ((AbstractSimpleTypeView) _bean).getEditorField()
                .getFontMetrics(
                    ((AbstractSimpleTypeView) _bean).getEditorField()
                        .getFont());
            int stringWidth = fm
                .stringWidth(((JTextField) ((AbstractSimpleTypeView) _bean)
                    .getEditorField()).getText());
            // Places the popup to the right of the typed text and 20 pixels below the field's
            // top-left corner on screen.
            p = new Point((int) p.getX() + stringWidth, (int) p.getY() + 20);

            _menu.setInvoker(_bean);
            _menu.setLocation(p);
            _menu.setVisible(true);

            setSelecting(true);
            _list.requestFocus();
          }
          else
          {
            _bean.insertText((String) _list.getSelectedValue());
          }
        }
      }
      else
      {
        JOptionPane
            .showMessageDialog(XUIEditor.getInstance(),
                "Be carefull with the path. It's not allowed to continue the path with a list component.",
                "Attention", JOptionPane.ERROR_MESSAGE);

        _pool.clear();
      }
    }
    if (_menu != null && _menu.isShowing())
    {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
        _bean.insertText((String) _list.getSelectedValue());
        _menu.setVisible(false);
        setSelecting(false);

        // The field's focus request is queued to run after the current key event is done, once the
        // popup has been hidden.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            ((AbstractSimpleTypeView) _bean).getEditorField().requestFocus();
          }
        });
      }
    }
  }

  public void keyTyped(KeyEvent e)
  {
  }

  private void setSelecting(boolean selection)
  {
    _isSelecting = selection;
  }
}
