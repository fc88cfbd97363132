/*
 * Lets a Swing file chooser, or File.listFiles through java.io.FileFilter, show directories and
 * files whose extension is xsl in any letter case.
 */
package com.brirelin.xuieditor.migration;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class XSLTFilter
  extends
    FileFilter
  implements
    java.io.FileFilter
{
  //Accept all directories and all xsl files.
  public boolean accept(File f)
  {
    boolean
      accept =
        f.isDirectory();

    if (!accept)
    {
      String
        extension =
          getSuffix(f);

      if (extension != null)
      {
        accept =
          extension.equals(
            "xsl");
      }
    }
    return
      accept;
  }

  //The description of this filter
  public String getDescription()
  {
    return
      "XSL Transformation (*.xsl)";
  }

  /**
   * Returns the lowercased text after the last dot, or null when the dot is missing, first or
   * last: a.XSL gives xsl, while .xsl and a. give null.
   */
  private String getSuffix(File f)
  {
    String
      s =
        f.getPath();
    String
      suffix =
        null;

    int
      i =
        s.lastIndexOf('.');

    if (i>0 &&  i<s.length()-1)
    {
      suffix =
        s.substring(i+1).toLowerCase();
    }
    return
      suffix;
  }
}
