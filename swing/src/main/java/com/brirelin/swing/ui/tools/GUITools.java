/*
 * Static Swing helpers that place and size windows against the screen or a root frame, build
 * HeaderPanel headers and separators, paint simple primitives (bevelled borders, per-pixel
 * gradients, boxed labels) and do small layout and scrolling jobs. Header colours come from a
 * Type's DOM global definition when one is given, otherwise from fixed RGB fallbacks. The class
 * shares some static state: spacings handed to every HeaderPanel it builds, look-and-feel colours
 * read once when the class loads and used as gradient fallbacks, and a lazily cached default
 * component height. No method depends on another having been called first.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * GUITools helps you with things like centering a window, creating headers
 * and separators and drawing gradients and 3d rectangles.
 */

public class GUITools 
{
  /**
   * Stays null until the first getDefaultComponentHeight call, which fills it and reuses it
   * afterwards.
   */
  private static Double     _defaultComponentHeight           = null;
  /**
   * Read once when the class loads, so a later look-and-feel change does not update it. It is the
   * end colour of classic separators and the null fallback for the end of drawHorizontalGradient.
   */
  private static Color      _labelEndColor                    = UIManager.getLookAndFeelDefaults().getColor("Label.background");
  /**
   * The null fallback for the start colour of drawHorizontalGradient and drawGradient. The cast
   * requires the UI default to be a Color or null.
   */
  private static Color      _titelColor                       = (Color)UIManager.getDefaults().get("TitledBorder.titleColor");
  /**
   * Top spacing passed to every HeaderPanel built here.
   */
  private static int        _topSpacing                       = 5;
  /**
   * Bottom spacing for headers only; every separator factory passes 10 instead.
   */
  private static int        _bottonSpacing                    = 5;

  /**
   * No instances; all members are static.
   */
  private GUITools()
  {
  }
  
  /**
   * This method centers a window on the screen.
   * @param window the window to center.
   */
  public static void centerWindow( final Window window )
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenBounds = tk.getScreenSize();
    
    // Uses the window's current bounds, so size the window before calling this. Integer division,
    // e.g. a 1920x1080 screen and an 800x600 window give location (560, 240).
    window.setLocation((screenBounds.width - window.getBounds().width) / 2,
                       (screenBounds.height - window.getBounds().height) / 2); 
  }
  
  /**
   * Centers a component (e.g. a dialog) relative to the root of another component.
   * 
   */
  public static void centerRelativeToParentFrame( final Component relativeTo, final Component objectToCenter )
  {
    // The size is read before the root lookup, so objectToCenter must already be sized or it is
    // treated as 0x0.
    double componentWidth = objectToCenter.getWidth();
    double componentHeight = objectToCenter.getHeight();
    
    Component root = null;
    
    // A JFrame passed directly is its own root. For any other component the root is looked up from
    // its parent, not from the component itself.
    if (relativeTo instanceof javax.swing.JFrame)
    {
      root = relativeTo;
    }
    else if (relativeTo != null)
    {
      root = SwingUtilities.getRoot( relativeTo.getParent() );
    }
    else
    {
      // With no reference component, objectToCenter is centred within the root of its own parent.
      root = SwingUtilities.getRoot( objectToCenter.getParent() );
    }
    
    // If no root is found, the location is left unchanged.
    if (root != null)
    {
      Point pos = root.getLocation();
      double positionBestX = root.getWidth();
      double positionBestY = root.getHeight();
      
      // The int cast applies to the difference before halving. For example, a root at (100, 50)
      // sized 1000x700 and a 400x300 component give (400, 250).
      double positionX = (int) (positionBestX - componentWidth) / 2 + root.getLocation().x;
      double positionY = (int) (positionBestY - componentHeight) / 2 + root.getLocation().y;
      
      objectToCenter.setLocation( (int) positionX, (int) positionY );
    }
  }
  
  /**
   * Formats the calendar's instant in the calendar's own time zone, so the printed date matches
   * its field values rather than the JVM default zone. For example, a calendar for 3 March 2021
   * gives "2021-03-03". A new formatter is made on every call because SimpleDateFormat instances
   * are not thread-safe.
   */
  public static String convertToISODate( Calendar calendar )
  {
    String returnValue;
    
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    df.setTimeZone(calendar.getTimeZone());
    
    returnValue = df.format(calendar.getTime());
    
    return returnValue;
  }
  
  /**
   * Creates a header without an icon path.
   * 
   * @param domType The DomType to create the header
   * @param labelName label of the component to create the header
   * @return the HeaderPanel
   */

  public static HeaderPanel createHeader( Type domType, String labelName )
  {
    // A null path takes the gradient branch of the three-argument overload, inset height 16.
    return createHeader( domType, labelName, null );
  }
  
  /**
   * Same as the three-argument overload, except that the caller chooses the inset height for both
   * the icon and the gradient variant.
   */
  public static HeaderPanel createHeader( Type domType, String labelName, int insetHeight, String path )
  {
    Color headerForeground = new Color( 204, 204, 255 );
    Color headerBackground = new Color( 102, 102, 153 );
    Color headerGradientColor = new Color( 204, 204, 204 );
    
    if (domType != null)
    {
      // All three colours come from the DOM's global definition, replacing the fallbacks together.
      headerForeground = domType.getDOM().getGlobalDefinition().getHeaderTextColor();
      headerBackground = domType.getDOM().getGlobalDefinition().getHeaderStartColor();
      headerGradientColor = domType.getDOM().getGlobalDefinition().getHeaderEndColor();
    }
    
    
    HeaderPanel panel;
    
    if ( (path != null) && (path.length() > 0) )
    {

      // The path is resolved twice: once to test it and once to load the icon. An unresolvable
      // path makes the method return null, so callers must handle a null panel.
      if (URLHelper.getUserURL( path ) != null)
      {
        panel = new HeaderPanel( domType, labelName, insetHeight, _topSpacing, _bottonSpacing, headerForeground, new ImageIcon( URLHelper.getUserURL( path ) ));
      }
      else
      {
        panel = null;
      }
    }
    else
    {
      // Without a path, the header is the gradient variant, running from the start colour to the
      // end colour with the text colour as foreground.
      panel = new HeaderPanel( domType, labelName, insetHeight, _topSpacing, _bottonSpacing, headerForeground, headerBackground, headerGradientColor, 0 );
    }
    
    return panel;
  }
  
  /**
   * Builds a dialog owned by the top-level frame or dialog that contains the component, so it is
   * tied to that window. An unowned dialog results when there is no root or the root is some other
   * kind of container.
   */
  public static JDialog createDialogFor( Component component )
  {
    Component root = null;
    
    JDialog dialog = null;
    
    // getRoot returns the topmost ancestor, which may be a window or some other top-level
    // container.
    root = SwingUtilities.getRoot( component );
    
    if (root == null)
    {
      dialog = new JDialog();
    }
    else
    {
      if (root instanceof javax.swing.JFrame)
      {
        dialog = new JDialog( (JFrame)root );
      }
      else if (root instanceof java.awt.Dialog)
      {
        dialog = new javax.swing.JDialog( (java.awt.Dialog)root );
      }
      else
      {
        dialog = new JDialog();
      }
    }
    
    return dialog;
  }
  
  /**
   * Same as the four-argument overload, but the inset height is fixed: 2 with an icon, 16 with a
   * gradient.
   */
  public static HeaderPanel createHeader( Type domType, String labelName, String path )
  {
    Color headerForeground = new Color( 204, 204, 255 );
    Color headerBackground = new Color( 102, 102, 153 );
    Color headerGradientColor = new Color( 204, 204, 204 );
    
    if (domType != null)
    {
      headerForeground = domType.getDOM().getGlobalDefinition().getHeaderTextColor();
      headerBackground = domType.getDOM().getGlobalDefinition().getHeaderStartColor();
      headerGradientColor = domType.getDOM().getGlobalDefinition().getHeaderEndColor();
    }
    
    
    HeaderPanel panel;
    
    if ( (path != null) && (path.length() > 0) )
    {
      if (URLHelper.getUserURL( path ) != null)
      {
        // Icon headers get a fixed inset height of 2.
        panel = new HeaderPanel( domType, labelName, 2, _topSpacing, _bottonSpacing, headerForeground, new ImageIcon( URLHelper.getUserURL( path ) ));
      }
      else
      {
        // An unresolvable icon path yields null, not a gradient header.
        panel = null;
      }
    }
    else
    {
      // Gradient headers get a fixed inset height of 16.
      panel = new HeaderPanel( domType, labelName, 16, _topSpacing, _bottonSpacing, headerForeground, headerBackground, headerGradientColor, 0 );
    }
    
    return panel;
  }
  
  /**
   * Creates a classic separator with a horizontal gradient.
   */
  
  public static HeaderPanel createSeparatorClassic( Type domType, String labelName )
  {
    // Separators use a bottom spacing of 10 instead of _bottonSpacing and no foreground.
    return new HeaderPanel( domType, labelName, 1, _topSpacing, 10, null, Color.lightGray, _labelEndColor, HeaderPanel.SEPARATOR_CLASSIC );
  }
  
  /**
   * Creates a classic separator with the given inset height and a horizontal gradient.
   */
  
  public static HeaderPanel createSeparatorClassic( Type domType, String labelName, int insetHeight )
  {
    // Classic separators have no foreground and fade from light grey to the look-and-feel label
    // background.
    return new HeaderPanel( domType, labelName, insetHeight, _topSpacing, 10, null, Color.lightGray, _labelEndColor, HeaderPanel.SEPARATOR_CLASSIC );
  }
  
  /**
   * Creates a modern separator.
   */
  
  public static HeaderPanel createSeparatorModern( Type domType, String labelName )
  {
    // Modern separators use light grey at both ends, so their colour is flat.
    return new HeaderPanel( domType, labelName, 1, _topSpacing, 10, null, Color.lightGray, Color.lightGray, HeaderPanel.SEPARATOR_MODERN );
  }
  
  /**
   * Creates a modern separator with the given inset height.
   */
  
  public static HeaderPanel createSeparatorModern( Type domType, String labelName, int insetHeight )
  {
    return new HeaderPanel( domType, labelName, insetHeight, _topSpacing, 10, null, Color.lightGray, Color.lightGray, HeaderPanel.SEPARATOR_MODERN );
  }
  
  /**
   * Vertical separators use the same flat light grey as modern ones, with an inset of 1.
   */
  public static HeaderPanel createSeparatorVertical( Type domType, String labelName )
  {
    return new HeaderPanel( domType, labelName, 1, _topSpacing, 10, null, Color.lightGray, Color.lightGray, HeaderPanel.SEPARATOR_VERTICAL );
  }
  
  /**
   * Draws a two-pixel bevel as an outer ring and an inner ring. When raised, the top and left are
   * white outside and light grey inside, and the bottom and right are black outside and grey
   * inside. Sunken swaps each pair. For x=0 and width 10, the outer right edge is at x=9 and the
   * inner one at x=8.
   */
  public static void draw3dRect( Graphics g, int inX, int inY, int inWidth, int inHeight, boolean raised )
  {
    Color col = g.getColor();
    
    Color shadow = new Color( 0, 0, 0 );
    Color darkShadow = new Color( 128, 128, 128 );
    Color highLight = new Color( 255, 255, 255 );
    Color lightHighLight = new Color( 224, 224, 224 );
    
    g.setColor( (raised) ? highLight : shadow );
    g.drawLine( inX, inY, inX + inWidth - 1, inY );
    g.drawLine( inX, inY, inX, inY + inHeight - 1 );
    g.setColor( (raised) ? lightHighLight : darkShadow );
    g.drawLine( inX + 1, inY + 1, inX + inWidth - 2, inY + 1 );
    g.drawLine( inX + 1, inY + 1, inX + 1, inY + inHeight - 2 );
    
    g.setColor( (raised) ? shadow : highLight );
    g.drawLine( inX, inY + inHeight - 1, inX + inWidth - 1, inY + inHeight - 1 );
    g.drawLine( inX + inWidth - 1, inY, inX + inWidth - 1, inY + inHeight - 1 );
    g.setColor( (raised) ? darkShadow : lightHighLight );
    g.drawLine( inX + 1, inY + inHeight - 2, inX + inWidth - 2, inY + inHeight - 2 );
    g.drawLine( inX + inWidth - 2, inY + 1, inX + inWidth - 2, inY + inHeight - 2 );
    // Restores the caller's colour, which the gradient methods do not do.
    g.setColor( col );
  }
  
  /**
   * Draws one vertical line per column with linearly interpolated colour. Integer maths means the
   * last column stops short of the end colour. For example, red 0 to 200 over width 4 gives 0, 50,
   * 100, 150. drawLine is inclusive, so each line covers height+1 pixels. A negative width draws
   * nothing because the loop does not run.
   */
  public static void drawHorizontalGradient( Graphics g, Color start, Color end, int x, int y, int width, int height )
  {
    // Ignore if width is zero (or neg.)
    if (width == 0)
    {
      return;
    }
    
    if (start == null)
    {
      start = _titelColor;
    }
    
    if (end == null)
    {
      end = _labelEndColor;
    }
    
    int startR = start.getRed();
    int startG = start.getGreen();
    int startB = start.getBlue();
    int endR = end.getRed();
    int endG = end.getGreen();
    int endB = end.getBlue();
    for (int i = 0; i < width; i++)
    {
      int r = startR + (endR - startR) * i / width;
      int gr = startG + (endG - startG) * i / width;
      int b = startB + (endB - startB) * i / width;
      g.setColor( new Color( r, gr, b ) );
      g.drawLine( x + i, y, x + i, y + height );
    }
  }
  
  /**
   * Draws a single solid line from (x1, y1) to (x2, y2) in the start colour, or in the title
   * colour if start is null.
   */
  public static void drawGradient( Graphics g, Color start, Color end, int x1, int y1, int x2, int y2 )
  {
    if (start == null)
    {
      start = _titelColor;
    }
    
    g.setColor( start );
    g.drawLine( x1, y1, x2, y2 );
  }
  
  /**
   * A null icon draws nothing.
   */
  public static void drawImage( Graphics g, ImageIcon icon, int x, int y )
  {
    if (icon != null)
    {
      g.drawImage( icon.getImage(), x, y, icon.getImageObserver() );
    }
  }
  
  /**
   * paint a background and the label text and a border for the dialog windows
   */
  
  public static void drawLabel( Graphics g, String label, int x, int y, Color foregroundColor, Color backgroundColor )
  {
    // Requires a Graphics2D. setRenderingHints replaces all existing hints with text antialiasing
    // alone, and the hint stays on the Graphics afterwards.
    Graphics2D g2d = (Graphics2D)g;
    g2d.setRenderingHints( new RenderingHints( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON ) );
    
    FontMetrics fm = g.getFontMetrics();
    
    g.setColor( backgroundColor );
    // The box is the text width plus 4 pixels of padding on each side, and one font height tall.
    // drawRect then outlines it one pixel wider and taller than the fill.
    g.fillRect( x, y, fm.stringWidth( label ) + 8, fm.getHeight() );
    
    //Draw a border to the label background
    g.setColor( Color.black );
    g.drawRect( x, y, fm.stringWidth( label ) + 8, fm.getHeight() );
    
    //Draw the label text
    g.setColor( foregroundColor );
    // The baseline sits at the ascent plus half the leading, so the text is vertically centred in
    // the box.
    g.drawString( label, x + 4, y + fm.getAscent() + fm.getLeading() / 2 );
  }
  
  /**
   * A single-pixel version of draw3dRect: white and grey edges, swapped when sunken. It restores
   * the caller's colour.
   */
  public static void drawLight3dRect( Graphics g, int inX, int inY, int inWidth, int inHeight, boolean raised )
  {
    Color col = g.getColor();
    Color shadow = new Color( 128, 128, 128 );
    Color highLight = new Color( 255, 255, 255 );
    
    g.setColor( (raised) ? highLight : shadow );
    g.drawLine( inX, inY, inX + inWidth - 1, inY );
    g.drawLine( inX, inY, inX, inY + inHeight - 1 );
    g.setColor( (raised) ? shadow : highLight );
    g.drawLine( inX, inY + inHeight - 1, inX + inWidth - 1, inY + inHeight - 1 );
    g.drawLine( inX + inWidth - 1, inY, inX + inWidth - 1, inY + inHeight - 1 );
    g.setColor( col );
  }
  
  /**
   * The row-by-row counterpart of drawHorizontalGradient. It has no null fallback, so both colours
   * must be non-null.
   */
  public static void drawVerticalGradient( Graphics g, Color start, Color end, int x, int y, int width, int height )
  {
    // Ignore if height is zero (or neg.)
    if (height == 0)
    {
      return;
    }
    
    int startR = start.getRed();
    int startG = start.getGreen();
    int startB = start.getBlue();
    int endR = end.getRed();
    int endG = end.getGreen();
    int endB = end.getBlue();
    for (int i = 0; i < height; i++)
    {
      int r = startR + (endR - startR) * i / height;
      int gr = startG + (endG - startG) * i / height;
      int b = startB + (endB - startB) * i / height;
      g.setColor( new Color( r, gr, b ) );
      g.drawLine( x, y + i, x + width, y + i );
    }
  }
  
  /**
   * Sizes the window to cover the screen. When resizeByInsets is true, the window is offset and
   * enlarged by its insets so the decorations fall outside the visible screen. For example, insets
   * of top 30 and 8 elsewhere on 1920x1080 give bounds (-8, -30, 1936, 1118).
   */
  public static void resizeFullscreen( Window p, boolean resizeByInsets )
  {
    int leftO;
    int topO;
    int rightO;
    int bottomO;
    
    Insets insets;
    
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    Dimension screenDimension = toolkit.getScreenSize();
    
    if (resizeByInsets == true)
    {
      insets = p.getInsets();
    }
    else
    {
      insets = new Insets( 0, 0, 0, 0 );
    }
    
    leftO = -insets.left;
    topO = -insets.top;
    rightO = screenDimension.width + insets.left + insets.right;
    bottomO = screenDimension.height + insets.top + insets.bottom;
    
    p.setBounds( leftO, topO, rightO, bottomO );
  }
  
  public static void setToolTip( JComponent component, String toolTip )
  {
    StringBuffer buffer = new StringBuffer();
    
    // The tooltip text is inserted as HTML without escaping, so markup inside it is rendered.
    buffer.append( "<html>" ).append( "<body bgcolor=#FFFF99>" ).append( "<font color=#000000 size=2 face=tahoma,helvetica>" ).append( "&nbsp;" ).append( toolTip ).append( "&nbsp;" ).append( "</body" ).append( "></html>" );
    
    component.setToolTipText( buffer.toString() );
  }
  
  /**
   * The first call creates a JTextField just to measure its preferred height. Later calls return
   * the cached value.
   */
  public static double getDefaultComponentHeight()
  {
    if (_defaultComponentHeight == null)
    {
      _defaultComponentHeight = new java.lang.Double( new javax.swing.JTextField().getPreferredSize().getHeight() );
    }
    
    return _defaultComponentHeight.doubleValue();
    
  }
  
  /**
   * Returns null when the component is null or invisible, when its root is not a JFrame, or when
   * it is not showing on screen, since getLocationOnScreen then throws. A relative y below 50 is
   * clamped to 0; otherwise 50 is added. For example, a frame at (100, 100) and a component at
   * screen (300, 400) give (200, 350).
   */
  public static java.awt.Rectangle getComponentPositionRelativeToFrame( JComponent component )
  {
    java.awt.Rectangle returnValue = null;
    
    if (component != null)
    {
      if (component.isVisible())
      {
        java.awt.Component root = javax.swing.SwingUtilities.getRoot( component );
        
        if (root instanceof javax.swing.JFrame)
        {
          try
          {
            java.awt.Point corner = component.getLocationOnScreen();
            
            int absoluteY = corner.y;
            int absoluteX = corner.x;
            
            int relativeY = absoluteY - root.getLocation().y;
            int relativeX = absoluteX - root.getLocation().x;
            
            if (relativeY < 50)
            {
              returnValue = new java.awt.Rectangle( relativeX, 0, component.getWidth(), component.getHeight() );
            }
            else
            {
              returnValue = new java.awt.Rectangle( relativeX, relativeY + 50, component.getWidth(), component.getHeight() );
            }
          }
          catch ( IllegalComponentStateException exp )
          {
            returnValue = null;
          }
        }
      }
    }
    
    return returnValue;
  }
  
  public static void scrollToTopComponent( JComponent topComponent, JScrollPane scrollPane, JPanel componentPanel )
  {
    if ( (topComponent != null) && (scrollPane != null) && (componentPanel != null) )
    {
      // Scrolls the viewport so that the top component is at the top of the view,
      // as long as the panel still leaves room to scroll.
      
      int viewPositionMaxY = scrollPane.getViewport().getHeight();
      int componentPanelHeight = componentPanel.getHeight();
      int viewPositionY = scrollPane.getViewport().getViewPosition().y;
      int topComponentY = topComponent.getY();
      int absoluteY = topComponent.getY();
      // topComponent.getY is relative to the component's parent, and the scroll pane's own y is
      // subtracted from it.
      int relativeY = absoluteY - scrollPane.getY();
      
      // Scrolls only while the view is not past its maximum offset (panel height minus viewport
      // height), and only if either the component plus one viewport still fits inside the panel,
      // or the component is below the current view and the view is not already at the maximum. For
      // example, panel 1000, viewport 300, view y 0, component y 200 and scroll pane y 0 pass the
      // check, so the view moves to 200.
      if ( ( (componentPanelHeight - viewPositionMaxY) >= viewPositionY ) && (( (relativeY + viewPositionMaxY) < componentPanelHeight) || ( ( relativeY > viewPositionY ) && ( (componentPanelHeight - viewPositionMaxY) != viewPositionY ) ) ) )
      {
        scrollPane.getViewport().setViewPosition( new java.awt.Point( 0, topComponent.getY() ) );
      }
    }
  }
  
  /**
   * Wraps the component in a 3x3 FormLayout panel with the component in the centre cell. A null
   * component returns null.
   */
  public static JComponent createIndentedComponent( JComponent component, int upper, int middle, int left, int right )
  {
    JComponent returnValue;
    
    if (component != null)
    {
      // Negative sizes are clamped to 0 so the layout specs stay valid.
      if (upper < 0)
      {
        upper = 0;
      }
      
      if (middle < 0)
      {
        middle = 0;
      }
      
      if (left < 0)
      {
        left = 0;
      }
      
      if (right < 0)
      {
        right = 0;
      }
      
      StringBuffer columnSpec = new StringBuffer();
      StringBuffer rowSpec = new StringBuffer();
      
      // For example, left 5, right 10, upper 3 and middle 4 give the column spec
      // "5,f:p:grow(100),10" and the row spec "3,f:p:g,4". The centre column fills and takes the
      // extra width, while the outer gaps stay fixed.
      columnSpec.append( "" ).append( left ).append( ",f:p:grow(100)," ).append( right );
      rowSpec.append( "" ).append( upper ).append( ",f:p:g," ).append( middle );
      
      FormLayout layout = new FormLayout( columnSpec.toString(), // 3 columns
              rowSpec.toString() ); // 3 rows
      JPanel returnPanel = new JPanel( layout );
      
      // "2,2" places the component in the centre column and the centre row.
      returnPanel.add( component, "2,2" );
      
      returnValue = returnPanel;
    }
    else
    {
      returnValue = null;
    }
    
    return returnValue;
  }
}
