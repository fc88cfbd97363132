/*
 * Keeps a registry from lowercase font names to Font objects, filled once at class load from every
 * font in the local graphics environment. On top of the registry it chooses an
 * operating-system-dependent default font and offers lookups that fall back to a default when a
 * name is not registered. It also applies a font recursively to an AWT container tree. PLAINFONT
 * and BOLDFONT are fixed when the class loads, while setDefaultFont can later replace the default.
 * After such a change they can differ from getDefaultFont.
 */
package com.brirelin.swing.ui.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

public class FontTools {
  /**
   * Keys are always lowercased by registerFont, and getFont lowercases its argument, so lookups
   * ignore case.
   */
  private static Hashtable _fonts = new Hashtable();
  private static Font      _defaultFont;

  static {
    // getAllFonts returns one-point instances, so every registered font needs deriveFont with a
    // size before use.
    Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    for (int i = 0; i < fonts.length; i++) {
      registerFont(fonts[i].getName().toLowerCase(), fonts[i]);
    }
    // Must run after the registry loop, because evaluateDefaultFont finds its candidates through
    // getFont.
    _defaultFont = evaluateDefaultFont();
    PLAINFONT = _defaultFont;
    BOLDFONT = _defaultFont.deriveFont(Font.BOLD);
  }

  public static final Font PLAINFONT;
  public static final Font BOLDFONT;

  /**
   * On Windows it tries Tahoma, Verdana and Arial in that order; on other systems, Helvetica and
   * then Lucida. The first registered match is derived to plain 11pt. If none matches, it returns
   * a logical sansserif plain 11pt font. Names must match a registered font name exactly, ignoring
   * case.
   */
  public static Font evaluateDefaultFont() {
    String osname = System.getProperty("os.name");
    if (osname != null && osname.toLowerCase().startsWith("windows")) {
      Font ret = getFont("Tahoma");
      if (ret == null) {
        ret = getFont("Verdana");
      }
      if (ret == null) {
        ret = getFont("Arial");
      }

      if (ret == null) {
        return new Font("sansserif", Font.PLAIN, 11);
      } else if (ret == null) {
        return new Font("Dialog", Font.PLAIN, 12);
      } else {
        return ret.deriveFont(Font.PLAIN, 11f);
      }
    } else {
      Font ret = getFont("Helvetica");
      if (ret == null) {
        ret = getFont("Lucida");
      }

      if (ret == null) {
        return new Font("sansserif", Font.PLAIN, 11);
      } else if (ret == null) {
        return new Font("Dialog", Font.PLAIN, 12);
      } else {
        return ret.deriveFont(Font.PLAIN, 11f);
      }
    }
  }

  /**
   * Derived from BOLDFONT, which was fixed at class load, so setDefaultFont does not affect it.
   */
  public static Font getBoldFont(float size) {
    return BOLDFONT.deriveFont(size);
  }

  public static Font getDefaultFont() {
    return _defaultFont;
  }

  /**
   * Returns null for unknown names. Throws NullPointerException for a null name because of
   * toLowerCase.
   */
  public static Font getFont(String name) {
    return (Font) _fonts.get(name.toLowerCase());
  }

  /**
   * On a miss, evaluates the operating-system default again instead of using _defaultFont. Only
   * the size changes; the found font's style is kept.
   */
  public static Font getFont(String name, float size) {
    Font ret = getFont(name);
    if (ret == null) {
      ret = evaluateDefaultFont();
    }
    return ret.deriveFont(size);
  }

  /**
   * On a miss, uses the current _defaultFont. deriveFont(int, float) replaces both style and size,
   * e.g. Font.BOLD|Font.ITALIC at 36.
   */
  public static Font getFont(String name, int fontflags, float size) {
    Font ret = getFont(name);
    if (ret == null) {
      ret = _defaultFont;
    }
    return ret.deriveFont(fontflags, size);
  }

  public static Font getPlainFont(float size) {
    return PLAINFONT.deriveFont(size);
  }

  /**
   * Demo frame: the first two labels ask for named fonts at 36pt, which resolve to the default
   * font with that style and size when those fonts are not installed.
   */
  public static void main(String[] args) {
    Frame frame = new Frame("FontTools | Test");

    Label2D l1 = new Label2D("On the 8th day God started debugging");
    Label2D l2 = new Label2D("On the 8th day God started debugging");
    Label2D l3 = new Label2D("On the 8th day God started debugging");

    l1.setBackground(new Color(0x990033));
    l2.setBackground(new Color(0x330099));

    l1.setForeground(Color.white);
    l2.setForeground(Color.white);

    l1.setAntialias(true);
    l2.setAntialias(true);
    l3.setAntialias(true);

    l1.setFont(getFont("GoodDogPlain", Font.BOLD | Font.ITALIC, 36));
    l2.setFont(getFont("Staccato 222 BT", Font.PLAIN, 36));
    l3.setFont(FontTools.getDefaultFont());

    frame.setLayout(new BorderLayout());
    frame.setBackground(Color.lightGray);
    frame.add(l1, BorderLayout.NORTH);
    frame.add(l2, BorderLayout.CENTER);
    frame.add(l3, BorderLayout.SOUTH);
    frame.setLocation(200, 200);
    frame.setSize(400, 300);
    frame.show();
  }

  /**
   * A later registration under the same name, in any case, replaces the earlier one.
   */
  public static void registerFont(String name, Font font) {
    _fonts.put(name.toLowerCase(), font);
  }

  /**
   * A null argument is ignored. PLAINFONT and BOLDFONT stay as they were.
   */
  public static void setDefaultFont(Font font) {
    if (font != null) {
      _defaultFont = font;
    }
  }

  public static void setFont(Container container) {
    setFont(container, getDefaultFont());
  }

  /**
   * Sets the font on every descendant depth-first, but not on the container passed in.
   */
  public static void setFont(Container container, Font font) {
    int count = container.getComponentCount();
    for (int i = 0; i < count; i++) {
      Component comp = container.getComponent(i);
      comp.setFont(font);
      if (comp instanceof Container) {
        setFont((Container) comp, font);
      }
    }
  }
}
