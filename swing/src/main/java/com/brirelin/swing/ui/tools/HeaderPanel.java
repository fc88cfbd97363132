/*
 * Paints a header strip: a title drawn over a color gradient band, an optional image, or one of
 * three separator styles chosen by an int code, with 0 meaning no separator. The constructors all
 * funnel into the twelve-argument one, which only stores settings; getPreferredSize and paint then
 * derive the layout from inset height, top and bottom spacing, separator thickness and image
 * height. The panel registers itself as its own mouse listener, giving a clickable link, a hover
 * tooltip and a popup menu whose copy and paste actions read the package-visible _type field.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.BrowserControl;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class HeaderPanel
	extends JPanel
	implements MouseListener, MouseMotionListener {
	/**
	 * Read by CopyContentAction and PasteContentAction, which act only when it is non-null; it
	 * also supplies the language for the popup labels.
	 */
	Type _type;
	private String _headerTitle;
	private String _httpURL;
	private String _toolTipText;
	/**
	 * One of the SEPARATOR_ constants, or 0 for no separator; useSeparator treats every non-zero
	 * value as a separator.
	 */
	private int _separator;
	/**
	 * Null until set; getFont then picks a font matching the separator style and caches it here.
	 */
	private Font _textFont;
	private int _insetHeight = 20;
	private Color _textColor;
	private Color _startColor;
	private Color _endColor;
	private int _topSpacing;
	private int _bottomSpacing;
	private boolean _showUnderline;
	private boolean _popupEnabled = true;
	/**
	 * Guards initListener so the panel is not added twice as its own listener.
	 */
	private boolean _listenerInitialized = false;
	private ImageIcon _imageIcon;
	public static final int SEPARATOR_CLASSIC = 1;
	public static final int SEPARATOR_MODERN = 2;
	public static final int SEPARATOR_VERTICAL = 3;
	/**
	 * Popup and actions are built lazily on first use and reused afterwards.
	 */
	private JPopupMenu _popUpMenu;
	private Action _copyContentAction;
	private Action _pasteContentAction;
	
	public HeaderPanel(String headerTitle) {
		// Delegates with inset height 2 through the five-argument form, which adds spacing 1 above
		// and below and separator 0.
		this(headerTitle, 2, Color.yellow, Color.black, Color.lightGray);
	}
	/**
	 * Same defaults, but the text color comes from the look and feel's titled-border color.
	 */
	public HeaderPanel(String headerTitle, int separatorType) {
		this(
			headerTitle,
			2,
			(Color) UIManager.getDefaults().get("TitledBorder.titleColor"),
			Color.black,
			Color.lightGray,
			separatorType);
	}
	public HeaderPanel(
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		Color startColor,
		Color endColor,
		int separatorType) {
		// Passes a null Type, so the copy and paste actions do nothing for this panel.
		this(null, headerTitle,insetHeight,topSpacing,bottomSpacing,textColor, startColor,endColor,separatorType, 
		null);
	}
	public HeaderPanel(
		Type type,
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		Color startColor,
		Color endColor,
		int separatorType) {
		this(type, headerTitle,insetHeight,topSpacing,bottomSpacing,textColor, startColor,endColor,separatorType, 
		null);
	}
	public HeaderPanel(
		Type type,
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		Color startColor,
		Color endColor,
		int separatorType,
		Font textFont) {
		this(type, headerTitle,insetHeight,topSpacing,bottomSpacing,textColor,startColor,endColor,separatorType,textFont, 
		null);
	}
	public HeaderPanel(
		Type type,
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		Color startColor,
		Color endColor,
		int separatorType,
		Font textFont,
		ImageIcon imageIcon) {
		this(type,headerTitle,insetHeight,topSpacing,bottomSpacing,textColor,startColor,endColor,separatorType,textFont,imageIcon,true);
	}
	public HeaderPanel(
		Type type,
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		Color startColor,
		Color endColor,
		int separatorType,
		Font textFont,
		ImageIcon imageIcon,
		boolean popupEnabled){
			
			// Text color and font go through the setters; a null color or font is resolved later
			// by getTextColor and getFont.
			_type = type;
		
			_headerTitle = headerTitle;
			_insetHeight = insetHeight;
			_topSpacing = topSpacing;
			_bottomSpacing = bottomSpacing;
			setTextColor(textColor);
			_startColor = startColor;
			_endColor = endColor;
			_separator = separatorType;
			setFont(textFont);
			_imageIcon = imageIcon;
			setPopupMenuEnabled(popupEnabled);
		

	}

	public HeaderPanel(
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		ImageIcon imageIcon) {
		// No separator and no gradient colors; the look and feel's label font is passed
		// explicitly.
		this(
			null,
			headerTitle,
			insetHeight,
			topSpacing,
			bottomSpacing,
			textColor,
			null,
			null,
			0,
			(Font) UIManager.getDefaults().get("Label.font"),
			imageIcon);

	}
	public HeaderPanel(
		Type type,
		String headerTitle,
		int insetHeight,
		int topSpacing,
		int bottomSpacing,
		Color textColor,
		ImageIcon imageIcon) {
		this(
			type,
			headerTitle,
			insetHeight,
			topSpacing,
			bottomSpacing,
			textColor,
			null,
			null,
			0,
			(Font) UIManager.getDefaults().get("Label.font"),
			imageIcon);

	}

	public HeaderPanel(
		String headerTitle,
		int insetHeight,
		Color textColor,
		Color startColor,
		Color endColor) {
			this(headerTitle,insetHeight,1,1,textColor,startColor,endColor,0);
	}
	public HeaderPanel(
		String headerTitle,
		int insetHeight,
		Color textColor,
		Color startColor,
		Color endColor,
		int separatorType) {
		this(headerTitle,insetHeight,1,1,textColor,startColor,endColor,separatorType);
	}


	/**
	 * Height is the sum of both spacings, the inset height, a fixed separator thickness (4
	 * classic, 2 modern, otherwise 0) and the icon height; a classic header with inset 10, no
	 * spacing and no image asks for 0 + 0 + 10 + 4 = 14 pixels. The width follows the current size
	 * less 100.
	 */
	public Dimension getPreferredSize() {
		int separatorThickness = 0;
		int separatorIntend = 0;
		int imageHeight = 0;
		
		if (_separator == SEPARATOR_CLASSIC) {
			separatorThickness = 4;
			separatorIntend = 0;
		} else if (_separator == SEPARATOR_MODERN) {
			separatorThickness = 2;
			separatorIntend = 0;
		}

		if (_imageIcon != null){
			imageHeight = _imageIcon.getIconHeight();
		}

		// A vertical separator asks for a 5-pixel-wide strip as tall as the panel currently is.
		if (_separator == SEPARATOR_VERTICAL) {
			return new Dimension(5, super.getHeight());
		} else {
			return new Dimension(
				getSize().width - 100,
				_bottomSpacing + _topSpacing + _insetHeight + separatorThickness + imageHeight);
		}
	}

	/**
	 * Demo frame stacking a classic-separator header above a text field, an unseparated header
	 * with 30 pixels of top spacing, and an image header; a failed image load only prints the
	 * stack trace.
	 */
	public static void main(String[] args) {
		
		JFrame frame = new JFrame();
		
		Container pane1 = new JPanel();
		pane1.setLayout(new BoxLayout(pane1 ,BoxLayout.Y_AXIS));
		
		
		HeaderPanel test1 =
			new HeaderPanel("HEADER 1", 10, 0, 0, Color.yellow, Color.black, Color.lightGray,SEPARATOR_CLASSIC);
		pane1.add(test1);
		pane1.add(new JTextField());
		
		HeaderPanel test2 =
			new HeaderPanel("HEADER 2",10,30,10,Color.yellow, Color.black, Color.lightGray,0);
		
		pane1.add(test2);
		
		try {
			HeaderPanel test3 = new HeaderPanel("Image Test",100,0,0,Color.yellow, new ImageIcon(new File("c:/temp/brirelin.gif").toURL()));
			pane1.add(test3);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		

		frame.getContentPane().add(pane1);
		
		frame.pack();
		GUITools.centerWindow(frame);
		frame.show();
	}

	/**
	 * Draws the background through super.paint, then the separator or gradient band, then the
	 * title; textY is the title baseline and each branch may replace it.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		g.setFont(getFont());
		
		
		int textY = 0;
		// With a positive inset the baseline sits at inset plus top spacing; otherwise one font
		// line down.
		if (_insetHeight > 0){
			textY = _insetHeight + _topSpacing;
		} else {
			textY = g.getFontMetrics().getHeight();
		}
		
		int imageHeight = 0;
		
		int separatorThickness = 0;
		int separatorIntend = 0;
		int startExtraY = 0;
		int startExtraX = 0;
		if (useSeparator()) {
			FontMetrics fm = g.getFontMetrics(this.getFont());
			int titleWidth = 0;
			if (_headerTitle != null) {
				// The trimmed title is stored back into the field, so getHeaderTitle returns it
				// trimmed after a paint with a separator.
				_headerTitle = _headerTitle.trim();
				titleWidth =  fm.stringWidth(_headerTitle);
			}
			if (_separator == SEPARATOR_CLASSIC) {
				int startX = 0;
				// Classic: a gradient bar a tenth of the font line height thick near the font's
				// baseline; font size 12 and top spacing 0 give startY 8, the bar drawn at y 10,
				// and the title baseline raised above it by the bar height.
				int startY = (this.getFont().getSize() + _topSpacing) - 4;
				int width = this.getSize().width - 10;
				int height = fm.getHeight() / 10;
				textY = startY - height;
				
				GUITools.drawHorizontalGradient(
					g,
					_startColor,
					_endColor,
					startX,
					startY + 2,
					width,
					height);
			} else if (_separator == SEPARATOR_MODERN) {
				// Modern: a gray line starting 3 pixels right of the title, so title and line
				// share one row.
				int startX = titleWidth + 3;
				separatorThickness = fm.getHeight() / 10;
				// Keeps the line visible for small fonts where the line height / 10 rounds to 0.
				if (separatorThickness < 1){
					separatorThickness = 1;
				}
				int startY;
				// An inset of exactly 1 puts the line near the bottom of one font line; otherwise
				// it is centered in the inset, e.g. inset 20 and thickness 1 give startY 10 - 0 =
				// 10.
				if (_insetHeight == 1){
					startY = fm.getHeight() - separatorThickness - _insetHeight;
				}	else {
					startY = ((_insetHeight / 2) - (separatorThickness / 2));
				}
				int width = this.getSize().width - 10;
				int height = separatorThickness;
				// The baseline puts the descenders at the inset bottom: inset 20, descent 3,
				// thickness 1 give 20 - 3 + 0 = 17.
				textY = _insetHeight - fm.getDescent() + (height / 2);
				if (textY < 0) textY = 0;
			
				GUITools.drawVerticalGradient(g, Color.gray, Color.gray, startX, startY, width, height);
			} else if (_separator == SEPARATOR_VERTICAL) {
				// Vertical: a gray-to-white gradient fills the right half of the panel at full
				// height.
				int startX = this.getSize().width / 2;
				int startY = 0;
				int width = this.getSize().width / 2;
				int height = this.getSize().height;
				GUITools.drawGradient(g, Color.gray, Color.white, startX, startY, width, height);

			}
		} else {
			// No separator: the gradient band covers the inset height below the top spacing, or,
			// with an image, the icon's height with the icon drawn over it at the left.
			if (_imageIcon == null){
				GUITools.drawHorizontalGradient(
					g,
					_startColor,
					_endColor,
					0,
					0 + _topSpacing,
					this.getSize().width,
					_insetHeight);
			} else { // Has image background
				GUITools.drawHorizontalGradient(
					g,
					_startColor,
					_endColor,
					0,
					0 + _topSpacing,
					this.getSize().width,
					_imageIcon.getIconHeight());
				GUITools.drawImage(
					g,
					_imageIcon,
					0,
					_topSpacing);
			}
		}

		if (useSeparator()){
			// Separator styles draw the title in a darker shade of the text color.
			g.setColor(getTextColor().darker());
		} else {
			g.setColor(getTextColor());
		}
		if (_headerTitle != null) {
			// Fallback baseline for a non-positive result, such as a modern-style baseline clamped
			// to 0.
			if (textY <= 0){
				textY = this.getFont().getSize()+ _topSpacing;
			}
			if (useSeparator()){
				g.drawString(_headerTitle, 1, textY);
			} else {
				// Without a separator the title is centered vertically by font size: a 30-pixel
				// panel with a 12-point font gives y 9 and baseline 21.
				int x = 2;
				int y = ((this.getSize().height - this.getFont().getSize())/2);
				g.drawString(_headerTitle, x, y + this.getFont().getSize());
			}
		}
	}
	/**
	 * Any non-zero code counts, including values other than the three constants.
	 */
	private boolean useSeparator(){
		return(_separator != 0);
	}
	public void setHeaderTitle(String headerTitle) {
		_headerTitle = headerTitle;
	}
	/**
	 * @return String
	 */
	public String getHeaderTitle() {
		return _headerTitle;
	}
	/**
	 * A non-null link gives the panel a hand cursor and opens the URL on a left click.
	 */
	public void setLink(String httpURL) {
		_httpURL = httpURL;
	}
	/**
	 * Only stores the text; mouseMoved installs it through the superclass setter while the pointer
	 * is over the panel.
	 */
	public void setToolTipText(String toolTipText) {
		_toolTipText = toolTipText;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() instanceof HeaderPanel) {
			// Restricted to the first button, so a right click that raises the popup does not also
			// open the link.
			if (_httpURL != null && e.getButton() == MouseEvent.BUTTON1) {
				BrowserControl.displayURL(_httpURL);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	   // Shows the popup for the middle button or the right button, which AWT reports with
	   // META_MASK; before each showing the paste item is enabled only if the clipboard reports it
	   // can paste into _type.
	   if ((e.getModifiers()&InputEvent.BUTTON2_MASK)!=0||
	                      (e.getModifiers()&InputEvent.META_MASK)!=0) {
	   		getPasteContentAction().setEnabled(TypeVisualizerFactory.getClipBoard().canPaste(_type));
            getPopUpMenu().show(e.getComponent(), e.getX(), e.getY());
        }
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// Resets the hand cursor set by mouseMoved.
		setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		if (e.getSource() instanceof HeaderPanel) {
			if (_httpURL != null) {
				setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
			}
			// Uses the superclass setter because this class's own setToolTipText only stores the
			// text.
			super.setToolTipText(_toolTipText);
		} else {
			setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			super.setToolTipText(null);
		}
	}

	/**
	 * Built once with a copy item then a paste item, both backed by the cached actions.
	 */
	private JPopupMenu getPopUpMenu(){
	    if(_popUpMenu == null) {
	    	_popUpMenu = new JPopupMenu("------");
	    	_popUpMenu.add(new JMenuItem(getCopyContentAction()));
	    	_popUpMenu.add(new JMenuItem(getPasteContentAction()));
	    }
	    return _popUpMenu;       
	}

	/**
	 * Adds or removes this panel as its own mouse and motion listener; since those listeners also
	 * drive the link and tooltip, false disables them as well.
	 */
	public void setPopupMenuEnabled(boolean enabled){
		if (enabled) {
			initListener();
		} else {
			releaseListener();		
		}
		_popupEnabled = enabled;
	}
	public boolean isPopupMenuEnabled(){
		return _popupEnabled;
	}
	/**
	 * Null without a Type; the label lookup then receives a null language.
	 */
	private String getLanguage(){
		if (_type != null){
			return(_type.getDOM().getLanguage());
			}
		return null;
	}
	Action getCopyContentAction(){
		if (_copyContentAction == null) {
			// The label is looked up once by key with an English fallback, so the cached action
			// keeps the language in effect at first creation.
			_copyContentAction = new CopyContentAction(this, GUIComponentNLS.getInstance().getNLSText(
				getLanguage(),
				"button_copy_content", "copy content"),
				BrireLinProperties.getImageIcon("com/brirelin/core/images/files/copy_16x16.gif"));
		}
		return _copyContentAction;
	}
	Action getPasteContentAction(){
        if(_pasteContentAction == null) {
			// Same pattern as the copy action; mousePressed resets its enabled state before each
			// popup.
			_pasteContentAction = new PasteContentAction(this, GUIComponentNLS.getInstance().getNLSText(
				getLanguage(),"button_paste_content", "paste content"),
				BrireLinProperties.getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif"));
        }
        return _pasteContentAction;       
	}
	/**
	 * Skips the superclass setter and only stores the font; getFont reads it back.
	 */
	public void setFont(Font textFont) {
		_textFont = textFont;
	}
	public int getSeparatorType(){
		return _separator;
	}
	public void releaseListener(){
		removeMouseListener(this);
		removeMouseMotionListener(this);
		_listenerInitialized = false;

	}
	public void initListener(){
		if (!_listenerInitialized){
			addMouseListener(this);
			addMouseMotionListener(this);
			_listenerInitialized = true;
		}
	}
	public Font getFont() {
		// Lazily picks a header font matching the separator style and caches it in the field.
		if (_textFont == null){
			if (_separator == SEPARATOR_CLASSIC){
				_textFont = FontFactory.getHeaderFontClassicDefinition().createFont();
			} else if (_separator == SEPARATOR_MODERN) {
				_textFont = FontFactory.getHeaderFontModernDefinition().createFont();
			} else {
				_textFont = FontFactory.getHeaderFontDefinition().createFont();
			}
		
		}
		return _textFont;
	}
	public void setInsetHeight(int height) {
		_insetHeight = height;
	}
	public int getInsetHeight() {
		return _insetHeight;
	}
	public void setTextColor(Color textColor) {
		_textColor = textColor;
	}
	public Color getTextColor() {
		// Falls back to the look-and-feel titled-border color and caches it.
		if (_textColor == null){
			_textColor = (Color)UIManager.getDefaults().get("TitledBorder.titleColor");
			}
		return _textColor;
	}

}
