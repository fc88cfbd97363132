/*
 * Turns a JTextArea into a word-wrapping label that can draw a gradient underline. Only the
 * (String, boolean) constructor applies the label styling through init; the other constructors
 * give a plain text area. getPreferredSize reserves a few extra pixels below the text, and paint
 * draws the underline at the text's own preferred height, inside that band.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.tools.GUITools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.Document;

public class MultiLineLabel extends JTextArea {

  /**
   * Extra pixels of height added below the text to hold the underline.
   */
  private final int INDENT_BETWEEN_LETTER_AND_UNDERLINE = 3;

  private boolean _useUnderline = false;
  private String _text = null;
  private UIDefaults defaults =  UIManager.getLookAndFeelDefaults();

  public MultiLineLabel() {
    super();
  }

  public MultiLineLabel(int rows, int columns) {
    super(rows, columns);
  }

  public MultiLineLabel(String text) {
    super(text);
  }

  public MultiLineLabel(String text, int rows, int columns) {
    super(text, rows, columns);
  }

  public MultiLineLabel(Document doc) {
    super(doc);
  }

  public MultiLineLabel(Document doc, String text, int rows, int columns) {
    super(doc, text, rows, columns);
  }

  public MultiLineLabel(String text, boolean useUnderline) {
    super();
    _text = text;
    _useUnderline = useUnderline;
    init();
  }

  private void init() {
    // Disabled and not editable so the text cannot be changed or selected. The disabled text
    // colour is later set to the label foreground, so the text does not appear greyed.
    setEnabled(false);
    setEditable(false);
    setOpaque(false);
    setFocusable(false);
    setText(_text);
    setLineWrap(true);
    setWrapStyleWord(true);

    setBackground(defaults.getColor("Label.background"));
    setFont(UIManager.getFont("Label.font"));
    setDisabledTextColor(UIManager.getColor("Label.foreground"));
  }

  public Dimension getPreferredSize() {
    int preferredHeight = (int)super.getPreferredSize().getHeight();
    int preferredWidth = (int)super.getPreferredSize().getWidth();
    return new Dimension(preferredWidth, preferredHeight + INDENT_BETWEEN_LETTER_AND_UNDERLINE);
  }

  private boolean useSeparator() {
    return _useUnderline;
  }

   public void paint(Graphics g) {
     super.paint(g);
     if (useSeparator()) {
     // Draw a gradient separator line below the text
       Color endColor = defaults.getColor("Label.background");
       Color startColor = null;

       // The line fades from a darker shade of the label background into the background itself.
       // Without a label background it fades from light grey to white.
       if (endColor != null) {
         startColor = endColor.darker();
       } else {
         startColor = Color.LIGHT_GRAY;
         endColor = Color.WHITE;
       }

       // The line is one pixel high and 10 pixels shorter than the preferred text width.
       GUITools.drawHorizontalGradient(g, startColor, endColor, 0, (int)super.getPreferredSize().getHeight(), (int)super.getPreferredSize().getWidth() - 10, 1);
     }
    }

  }
