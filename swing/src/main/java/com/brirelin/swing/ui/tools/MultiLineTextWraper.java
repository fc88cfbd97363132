/*
 * Inserts a line-break marker before any space-delimited token that would push the current line
 * past a pixel width measured with the given FontMetrics. Text that is null, empty or narrower
 * than the width, and any width under 10, is returned unchanged.
 */
package com.brirelin.swing.ui.tools;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

public class MultiLineTextWraper {

  public static String wrapText(String text, FontMetrics metrics, int width,
      String lineBreak, boolean xhtml) {
    if (width < 10)
      return text;

    String ret = "";
    if (text == null || text.length() == 0)
      return text;

    if (lineBreak == null)
      lineBreak = "<BR>";

    int textWidth = metrics.stringWidth(text);

    if (textWidth < width)
      return text;

    int position = 0;

    StringBuffer wrapper = new StringBuffer(text.length());

    // Spaces come back as tokens, so they are kept in the output and counted in the line width.
    StringTokenizer tokenizer = new StringTokenizer(text, " ", true);
    boolean lastTokenWasSpace = false;
    while (tokenizer.hasMoreTokens()) {
      ret = tokenizer.nextToken();
      int currentWidth = metrics.stringWidth(ret);

      // Check whether or not this is a significant space.
      if (ret.equals(" ") && lastTokenWasSpace) {
        wrapper.append(ret);
        position += currentWidth;
        continue;
      }

      // A break happens only when the line already has content. For example, with width 100,
      // position 80 and a 30 px word, a marker is inserted and position becomes 30. A word wider
      // than the whole width is still appended unbroken.
      if (position > 0 && position + currentWidth > width) {
        // no space for this string; start new line

        ret = lineBreak + ret;
        wrapper.append(ret);
        position = currentWidth;
      } else {
        wrapper.append(ret);
        position += currentWidth;
      }
    }

    ret = wrapper.toString();
    return ret;
  }
}
