/*
 * Holds the completion strings offered by the XPath field. addEntry appends one name per node and
 * marks list nodes with "[list]". It numbers names that occur more than once and expands each list
 * node into its plain name and indexed child names. Entries accumulate, so callers clear the pool
 * before loading a new level. suggestValue filters the entries by a case-insensitive prefix.
 */
package com.brirelin.xuieditor.ui.xpath;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class TypePathPool
{
  private Vector _entries = new Vector();
  private List _nodes = null;
  /**
   * Names seen more than once across the entries, which controllEntries renames with an index.
   */
  private Vector _multiEntries = new Vector();

  public TypePathPool()
  {
  }

  public void addEntry(List nodes)
  {
    _nodes = nodes;
    boolean hasList = false;
    Vector matchingListEntries = new Vector();

    if (_nodes.size() > 0)
    {
      for (int i = 0; i < _nodes.size(); i++)
      {
        Type type = (Type) _nodes.get(i);
        String path = type.getName();

        if (type.isList())
        {
          path += "[list]";
          hasList = true;
          matchingListEntries.addElement(type);
        }

        if (_entries.contains(path) && !_multiEntries.contains(path))
        {
          _multiEntries.addElement(path);
        }

        _entries.addElement(path);
      }
    }

    controllEntries(hasList, matchingListEntries);
  }

  public void clear()
  {
    _entries.clear();
    _multiEntries.clear();
  }

  /**
   * Duplicates get a 1-based index in order: entries a, b, a become a[1], b, a[2]. A list node
   * "items" with children item, item then adds "items", "item[1]" and "item[2]" after
   * "items[list]".
   */
  private void controllEntries(boolean hasList, Vector matchingListEntries)
  {
    for (int i = 0; i < _multiEntries.size(); i++)
    {
      String multi = (String) _multiEntries.get(i);

      int cnt = 1;
      for (int m = 0; m < _entries.size(); m++)
      {
        if (multi.equals(_entries.get(m)))
        {
          _entries.remove(m);
          _entries.add(m, multi + "[" + cnt + "]");
          cnt++;
        }
      }
    }

    if (hasList)
    {
      for (int i = 0; i < matchingListEntries.size(); i++)
      {
        ListType listType = (ListType) matchingListEntries.get(i);
        _entries.addElement(listType.getName());

        for (int u = 0; u < listType.getDirectChildren().size(); u++)
        {
          _entries.add(((Type) listType.getDirectChildren().get(u)).getName() + "[" + (u + 1) + "]");
        }
      }
    }
  }

  private Vector getEntries()
  {
    return _entries;
  }

  public Object getEntry(int index)
  {
    return _entries.get(index);
  }

  public int getSize()
  {
    return _entries.size();
  }

  public void removeEntry(String entry)
  {
    _entries.removeElement(entry);
  }

  /**
   * Null input gives an empty vector; "bo" matches both "book[1]" and "Box".
   */
  public Vector suggestValue(String value)
  {
    Vector returnList = new Vector();

    if (value != null)
    {
      String searchFor = value.toLowerCase();

      Enumeration enumer = _entries.elements();
      while (enumer.hasMoreElements())
      {
        String current = enumer.nextElement().toString();

        if (current.toLowerCase().startsWith(searchFor))
        {
          returnList.add(current);
        }
      }
    }
    return returnList;
  }
}
