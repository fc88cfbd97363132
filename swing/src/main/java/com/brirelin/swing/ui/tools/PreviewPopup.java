package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Class takes a scrollpane and creates a preview image in a popup panel. The previewer will also allow
 * a user to move around with the mouse using the miniature view of the JScrollPane
 */

@SuppressWarnings("serial")
public class PreviewPopup extends JPopupMenu implements MouseListener, MouseMotionListener {

    private JScrollPane _scrollPane;
    private JViewport _viewPort;
    private JLabel _zoomWindow;
    private JLabel _cursorLabel;
    private JLayeredPane _layeredPane;
    private int _iconWidth;
    private int _iconHeight;
    private boolean _doCloseAfterClick;
    /**
     * Content pixels per miniature pixel. Set in showUpInCorner and used by scrollViewPort; always
     * at least 1 after a show.
     */
    int _ratio;  
    private static int DELTA = 5;  // take offset to the lower right to see icon under cursor
    /**
     * The miniature is about a quarter of the viewport along the axis used for the ratio.
     */
    private static int SCALEFACTOR = 4;
    
    /**
     * Constructor to create a preview popup for a scrollpane
     * @param scrollPane
     * @param doCloseAfterClick when true the popup will close after mouseclick
     */
    public PreviewPopup( JScrollPane scrollPane, boolean doCloseAfterClick) {
        setBorder(BorderFactory.createEtchedBorder());
        _doCloseAfterClick = doCloseAfterClick;
        _scrollPane = scrollPane;
        _viewPort = _scrollPane.getViewport();
        _zoomWindow = new JLabel();
        _cursorLabel = createCursor();
        _layeredPane = new JLayeredPane();
        // miniature on the lower layer, cursor frame above it
        _layeredPane.add( _zoomWindow, new Integer(0));
        _layeredPane.add( _cursorLabel, new Integer(1));
        // make the original cursor in the viewport invisible 
        BufferedImage cursor 
          = new BufferedImage(1,1,BufferedImage.TYPE_4BYTE_ABGR);
        // A new ABGR image is fully transparent, so the pointer disappears over the popup and only
        // the frame label marks the position.
        this.setCursor( this.getToolkit().createCustomCursor(
                                  cursor ,new Point(0,0), "HiddenM" ));
        
        add (_layeredPane);
        // Listeners sit on the layered pane, so event coordinates are in miniature pixels.
        _layeredPane.addMouseListener(this);
        _layeredPane.addMouseMotionListener(this);
    }
    
    /**
     * Show popup in the desired corner of the viewport
     * @param Component for location of the popup
     * @param corner identifier of corner empty string means default = top left
     */
    public void showUpInCorner(java.awt.Component component, String corner) {
        // An empty viewport has nothing to preview, so no popup is shown.
        if ( _viewPort.getComponentCount() == 0){
            return;
        }
        
        // Example: a 400x300 viewport takes this branch, since 400 < 1200, and 2000x1500 content
        // gives ratio 2000/(400/4) = 20. The miniature is then 100x75 and the frame 20x15.
        if ( _viewPort.getWidth() < (_viewPort.getHeight() * SCALEFACTOR))
        {
            _ratio = _viewPort.getComponent(0).getWidth() /(_viewPort.getWidth()/SCALEFACTOR);
        }else{
            _ratio = _viewPort.getComponent(0).getHeight() /(_viewPort.getHeight()/SCALEFACTOR);
        }
        // content smaller than the miniature must not yield a zero ratio
        _ratio = Math.max(_ratio, 1);
        
        int w = _viewPort.getComponent(0).getWidth()/_ratio;
        int h = _viewPort.getComponent(0).getHeight()/_ratio;
        
        // Paints the whole view component, not only the visible part, then scales it down.
        java.awt.Image image = captureComponentViewAsBufferedImage(_viewPort.getComponent(0), Color.WHITE).getScaledInstance(w,h, java.awt.Image.SCALE_SMOOTH);
        ImageIcon icon = new ImageIcon(image);
        
        _iconWidth = icon.getIconWidth();
        _iconHeight = icon.getIconHeight();
         
        // set the icon
        _zoomWindow.setIcon(icon);
        _zoomWindow.setBounds(0, 0, _iconWidth, _iconHeight);
        
        // The frame covers the viewport's area in miniature pixels.
        int curW = _viewPort.getWidth()/_ratio;
        int curH = _viewPort.getHeight()/_ratio;
          
        // set the cursor
        _cursorLabel.setBounds(0, 0, curW, curH);
        // set the layered pane and display the popup
        _layeredPane.setPreferredSize( new Dimension( _iconWidth, _iconHeight ) );
        // The offset of icon size plus DELTA is taken from the button. It is negated for right and
        // lower corners so the popup opens toward the inside of the scrollpane; for a 100px-wide
        // icon, upper right gives x = -105.
        int x = icon.getIconWidth() + DELTA;
        int y = icon.getIconHeight() + DELTA;
        
        if ( corner != JScrollPane.UPPER_LEFT_CORNER){
            if ( corner == JScrollPane.UPPER_RIGHT_CORNER ) {
                x = -x;
            }else if ( corner == JScrollPane.LOWER_RIGHT_CORNER ) {
                x = -x;
                y = -y;
            }else if ( corner == JScrollPane.LOWER_LEFT_CORNER ) {
                y = -y;
            }
        }
        
        // if a corner is defined use it for placing the popup

        show( component, x, y );
    }
    

    /**
     * Demo: shows the image named by the single argument in a scrollpane with a preview button in
     * the lower right. Exits with -1 on a wrong argument count or a missing or unreadable file.
     */
    public static void main(String[] args) throws IOException {

        // Handle command line
        if (args.length != 1) {
            System.err.println("Usage: java SampleApp <ImageFilePath>");
            System.exit(-1);
        }
        File imgFile = new File(args[0]);
        if (!imgFile.exists()) {
            System.err.println("The given image file does not exist:"
                    + imgFile.getAbsolutePath());
            System.exit(-1);
        }

        // Load image
        BufferedImage image = null;
        try {
            image = ImageIO.read(imgFile);
        } catch (IOException e) {
            System.err.println("Could not read the given image file:"
                    + imgFile.getAbsolutePath());
            System.exit(-1);
        }
        if (image == null) {
            System.err.println("Could not read the given image file:"
                    + imgFile.getAbsolutePath());
            System.exit(-1);
        }

        // Generate view component
        JLabel label = new JLabel(new ImageIcon(image));
        JScrollPane scroller = new JScrollPane( label );
        
        // test to add a navigator in the lower right corner
        
        ImageIcon imgScroller = new ImageIcon("previewscroller.png");
        scroller.setCorner( JScrollPane.LOWER_RIGHT_CORNER, new PreviewCorner(scroller, imgScroller, true, JScrollPane.LOWER_RIGHT_CORNER) );

        // Generate main frame
        JFrame frame = new JFrame(
                "Press button at lower right corner to invoke previewer...");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scroller,
                java.awt.BorderLayout.CENTER);
        frame.setSize(700, 300);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

    }
    
    /**
     * Creates the cursor
     * 
     * @return JLabel
     */
    public JLabel createCursor() {
        // Stays hidden until the mouse enters the miniature.
        JLabel label = new JLabel();
        label.setBorder(BorderFactory.createLineBorder(Color.black));
        label.setVisible(false);
        return label;
    }
    
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
        _cursorLabel.setVisible(true);
    }

    public void mouseExited(MouseEvent e) {
        _cursorLabel.setVisible(false);
    }

    public void mousePressed(MouseEvent e) {
    }
    
    /**
     * With doCloseAfterClick, releasing the button closes the popup, so a drag ends by navigating
     * there.
     */
    public void mouseReleased(MouseEvent e) {
        if (_doCloseAfterClick){
            this.setVisible(false);
            _cursorLabel.setVisible(false);
        }
    }

    public void mouseDragged(MouseEvent e) {
        moveCursor(e.getX(), e.getY());
        scrollViewPort();
    }

    public void mouseMoved(MouseEvent e) {
        moveCursor(e.getX(), e.getY());
        scrollViewPort();
    }

    private void moveCursor(int x, int y) {
        // Centres the frame on the pointer. Pointer (50,40) with a 20x15 frame gives (40,33).
        int locX = x - (_cursorLabel.getWidth() / 2);
        int locY = y - (_cursorLabel.getHeight() / 2);
        _cursorLabel.setLocation(locX, locY);
    }

    private void scrollViewPort() {
        java.awt.Point loc = _cursorLabel.getLocation();
        // Move image inside of viewport
        int scrollX = (int) Math.max(loc.getX(),0);
        int scrollY = (int) Math.max(loc.getY(),0);
        scrollX = scrollX * _ratio;
        scrollY = scrollY * _ratio;
        ((javax.swing.JComponent) _viewPort.getComponent(0)).scrollRectToVisible( new Rectangle(scrollX,scrollY,_viewPort.getWidth(),_viewPort.getHeight()));
    }

    /**
     * Paints the component into a new image filled with the given background
     * 
     * @param Component component
     * @param Color background
     * @return BufferedImage created image
     */
    
    public static BufferedImage captureComponentViewAsBufferedImage(
            Component component, Color background) {

        // Create BufferedImage
        BufferedImage bi = new BufferedImage((int) component.getSize()
                .getWidth(), (int) component.getSize().getHeight(),
                BufferedImage.TYPE_INT_RGB);
        // TYPE_INT_RGB has no alpha, so the background is filled first and anything the component
        // leaves unpainted shows it.
        Graphics graphics = bi.createGraphics(); // Create Graphics

        // Background & Outline
        graphics.setColor(background);
        graphics.fillRect(0, 0, bi.getWidth(), bi.getHeight());

        component.paint(graphics); // Paint Component
        graphics.dispose();
        return bi;
    }    
}
