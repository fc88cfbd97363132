package com.brirelin.swing.ui.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A decorator for TitledBrorder, wich enables it to paint additional control
 * buttons (actions).
 */

public class FunctionalTitleBorder extends TitledBorder implements MouseListener, MouseMotionListener {
	/** Last mouse position within the root component */
	private static Point _lastMouseLoc = new Point();

	private Graphics _graphics;

	private Rectangle _titelBoxRectangle;

	private boolean _isEnabled = true;

	private boolean _listenerInitialized = false;

	private float _captionIndent = 0;

	/**
	 * The associated component. The colorse of this component will be used to
	 * render the controls
	 */
	private Component _rootComponent;

	private Vector _registeredBorderActions;

	/** Position adjustment: draw image x pixels to bottom. */
	private final static int _imageYOffset = 1;

	/** Position adjustment: draw image x pixels to right. */
	public final static int _imageXOffset = 5;

	/** Last painted height */
	int _titelH = 0;

	/** Last painted width */
	int _titelW = 0;

	/** bubble help text, tooltip for example */
	private String _bubbleHelpText;

	/**
	 * Bytes of an empty placeholder image.
	 */
	private final static byte[] NULL_IMAGE_DEF = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Empty placeholder icon.
	 */
	private final static ImageIcon emptyIcon = new ImageIcon(NULL_IMAGE_DEF);

	/** not used yet */
	private final static ImageIcon disabledIcon = null;

	// title action for each mouse button
	private Action _titleActionLeftMouse;
	private Action _titleActionRightMouse;
	private Action _titleActionCenterMouse;

	public FunctionalTitleBorder(String label) {
		super(label);
	}

	public FunctionalTitleBorder(String label, Component rootComponent) {
		super(label);
		setRootComponent(rootComponent);
	}

	public FunctionalTitleBorder(Border border) {
		super(border);
	}

	public FunctionalTitleBorder(Border border, String title) {
		super(border, title);
	}

	public FunctionalTitleBorder(Border border, String title, int titleJustification, int titlePosition) {
		super(border, title, titleJustification, titlePosition);
	}

	public FunctionalTitleBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
	}

	public FunctionalTitleBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont,
			Color titleColor) {
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
	}

	/** register this component's mouse event listener */
	private void initRootListeners(Component c) {
		// Listeners are registered at most once per instance; after the flag is set, later calls
		// do nothing, even with a different component.
		if (c != null && !_listenerInitialized) {
			// This runs before the caller stores the new root, so it detaches this border from the
			// previous root component.
			removeRootListeners();
			c.addMouseListener(this);
			c.addMouseMotionListener(this);
			_listenerInitialized = true;
		}
	}

	/** Clears the component's listeners for this instance. */
	private void removeRootListeners() {
		if (getRootComponent() != null) {
			getRootComponent().removeMouseListener(this);
			getRootComponent().removeMouseMotionListener(this);
		}
	}

	public void resetAllActions() {
		for (int i = 0; i < getRegisteredBorderActions().size(); i++) {
			((BorderActionSet) getRegisteredBorderActions().get(i)).setWillToggled(false);
		}
		// Repaints only when actions exist; in that case a root component must be set.
		if (getRegisteredBorderActions().size() > 0) {
			getRootComponent().repaint();
		}
	}

	/**
	 * Returns the first visible action in registration order whose range holds p, or null.
	 */
	public BorderActionSet getActionInRange(Point p) {
		// assumption: there can't be two or more concurrent actions, in which
		// _mouseEvent.getPoint() is true

		for (int i = 0; i < getRegisteredBorderActions().size(); i++) {
			BorderActionSet a = (BorderActionSet) getRegisteredBorderActions().get(i);
			if (a.isVisible()) {
				if (a.isMouseInRange(p, getRootComponent())) {
					// get a button...
					return a;
				}
			}
		}
		return null;
	}

	private int getCaptionIndent() {
		// Zero or negative indents give 0, and fractions are truncated.
		if (_captionIndent > 0) {
			// space after caption...
			return (int) _captionIndent;
		}
		return 0;
	}

	/** Sets the space after the caption that still counts as title box. */
	public void setCaptionIndent(float captionIndent) {
		_captionIndent = captionIndent;
	}

	/** Whether p lies in the title painted last, widened by the caption indent. */
	public boolean isInTitelBox(Point p) {
		_titelBoxRectangle = getTitleRectangle();
		if (_titelBoxRectangle == null) {
			return false;
		}
		_titelW = _titelBoxRectangle.width + getCaptionIndent();
		_titelH = _titelBoxRectangle.height;
		return new Rectangle(_titelBoxRectangle.x, _titelBoxRectangle.y, _titelW, _titelH).contains(p);
	}

	/**
	 * Paint additional controls for each given action.
	 * 
	 * Does not respect any Position axis orientation at the moment. Be reminded
	 * when coding inside this method, that x increments to right.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.border.Border#paintBorder(java.awt.Component,
	 *      java.awt.Graphics, int, int, int, int)
	 */
	public void paintBorder(Component c, Graphics g2, int x, int y, int w, int h) {
		Rectangle leftSideComponentsRectangle = getActionAreaRectangle(getRegisteredBorderActions(), 0);

		Rectangle rightSideComponentsRectangle = new Rectangle(x + 2, y + 2, w - 4, h - 4);

		// shift the title text past the left-aligned controls
		TEXT_INSET_H = leftSideComponentsRectangle.width + _imageXOffset;

		super.paintBorder(c, g2, x, y, w, h);

		for (int i = getRegisteredBorderActions().size() - 1; i >= 0; i--) {
			BorderActionSet borderActionSet = ((BorderActionSet) getRegisteredBorderActions().get(i));
			if (borderActionSet.isVisible()) {

				Rectangle elemRect = borderActionSet.getPaintRectangle();
				int x2 = 0;

				if (borderActionSet.getAlignment() == 0) {
					x2 = elemRect.x;
				} else {
					// For right-aligned actions, UIRange x counts from the right inner edge of the
					// border (w-4). With a stored x of 21 and a 16 px icon, the icon's right edge
					// sits 5 px inside that edge.
					x2 = rightSideComponentsRectangle.width - elemRect.x;
				}

				int y2 = elemRect.y;

				// check for toggeled action (will be fired...)
				if (borderActionSet.willToggled()) {
					// The 2x1 pressed shift appears only while a press is pending on an action
					// that is enabled both ways. A disabled action stays where it is.
					if (borderActionSet.isEnabled() && borderActionSet.isActionEnabled()) {
						// draw shifted image 2x1 pixel to right/bottom
						x2 += 2;
						y2 += 1;
					}
				}

				g2.drawImage(borderActionSet.getActionImageToBeDisplayed(), x2, y2, null, null);

			}
		}
	}

	/**
	 * Besides the title color, the enabled flag gates press and release handling.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			super.setTitleColor(Color.black);
		} else {
			super.setTitleColor(Color.gray);
		}
		_isEnabled = enabled;
	}

	/**
	 * Returns whether this border is enabled.
	 */
	public boolean isEnabled() {
		return _isEnabled;
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mousePressed(MouseEvent _mouseEvent) {

		if (_mouseEvent.getSource() == getRootComponent() && isEnabled()) {

			if (_mouseEvent.getButton() == MouseEvent.BUTTON1) {
				// ------------------------------------
				// LEFT MOUSE BUTTON pressed
				BorderActionSet a = getActionInRange(_mouseEvent.getPoint());
				// first: borderaction-button part
				if (a != null) {
					a.setWillToggled(true);
					getRootComponent().repaint();
				} else if (isInTitelBox(_mouseEvent.getPoint())) {
					// second: title part (clickable title)
					if (_titleActionLeftMouse != null) {
						_titleActionLeftMouse.actionPerformed(new ActionEvent(_mouseEvent.getSource(),
								_mouseEvent.getID(), "mousePressed"));
					}
				}
			} else if (_mouseEvent.getButton() == MouseEvent.BUTTON2) {
				// ------------------------------------
				// MIDDLE MOUSE BUTTON pressed
				if (isInTitelBox(_mouseEvent.getPoint())) {
					// title part (clickable title)
					if (_titleActionCenterMouse != null) {
						_titleActionCenterMouse.actionPerformed(new ActionEvent(_mouseEvent.getSource(), _mouseEvent
								.getID(), "mousePressed"));
					}
				}
			} else if (_mouseEvent.getButton() == MouseEvent.BUTTON3) {
				// ------------------------------------
				// RIGHT MOUSE BUTTON pressed
				if (isInTitelBox(_mouseEvent.getPoint())) {
					// title part (clickable title)
					if (_titleActionRightMouse != null) {
						_titleActionRightMouse.actionPerformed(new ActionEvent(_mouseEvent.getSource(), _mouseEvent
								.getID(), "mousePressed"));
					}
				}
			}
		}

		// Any press closes the bubble help, whatever its source or this border's enabled state.
		BubbleHelpSingleton.getInstance().defuse();
	}

	public void mouseReleased(MouseEvent e) {

		if (e.getSource() == getRootComponent() && isEnabled()) {

			if (e.getButton() == MouseEvent.BUTTON1) {

				// The action fired is the one under the release point, which may differ from the
				// one pressed. Releasing outside any enabled action clears every pending press.
				BorderActionSet a = getActionInRange(e.getPoint());

				if (a != null && a.isEnabled()) {
					a.setWillToggled(false);
					a.fireActualAction(new ActionEvent(e.getSource(), e.getID(), "mouseClicked"));
					getRootComponent().repaint();
				} else {
					resetAllActions();
				}
			}

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		BubbleHelpSingleton.getInstance().defuse();
	}

	/** Ad-Hoc test */
	public static void main(String[] args) {
		javax.swing.JFrame jf = new javax.swing.JFrame("TestBorder");

		javax.swing.JPanel buttons = new JPanel();

		javax.swing.JButton jwingsbutton = new JButton("buttonjwingscheiss");

		buttons.add(jwingsbutton);

		// The border is created before its root component. Listeners get attached when
		// setRootComponent runs below, since addBorderAction still sees a null root.
		javax.swing.border.Border b = new FunctionalTitleBorder("Blah");
		((FunctionalTitleBorder) b).setBubbleHelpText("bubbleTextBubble");

		javax.swing.JComponent comp1 = new CollapsiblePanel(buttons);

		((FunctionalTitleBorder) b).addBorderAction(CollapsiblePanel.getExpandCollapseBorderSet(comp1));
		((FunctionalTitleBorder) b).setRootComponent(comp1);

		((FunctionalTitleBorder) b).setTitleAction(new GenericAction("button1", (FunctionalTitleBorder) b, "button1"),
				MouseEvent.BUTTON1);

		((FunctionalTitleBorder) b).setTitleAction(new GenericAction("button2", (FunctionalTitleBorder) b, "button2"),
				MouseEvent.BUTTON2);

		((FunctionalTitleBorder) b).setTitleAction(new GenericAction("button3", (FunctionalTitleBorder) b, "button3"),
				MouseEvent.BUTTON3);
		comp1.setBorder(b);

		jf.getContentPane().setLayout(new BorderLayout());
		jf.getContentPane().add(comp1, BorderLayout.CENTER);
		jf.setSize(300, 300);

		jf.setVisible(true);

	}

	/** The title action of mouse button 1 in the demo (main). */
	public void button1() {
		LogRegistry.getInstance().info(getClass(), "title action of mouse button 1");
	}

	/** The title action of mouse button 2 in the demo (main). */
	public void button2() {
		LogRegistry.getInstance().info(getClass(), "title action of mouse button 2");
	}

	/** The title action of mouse button 3 in the demo (main). */
	public void button3() {
		LogRegistry.getInstance().info(getClass(), "title action of mouse button 3");
	}

	public Vector getRegisteredBorderActions() {

		// Created lazily, so callers never see null.
		if (_registeredBorderActions == null) {
			_registeredBorderActions = new Vector();
		}
		return _registeredBorderActions;
	}

	/**
	 * Adds a given action to the list.
	 */
	public void addBorderAction(BorderActionSet a) {

		// The root may still be null here; listeners are then attached later by setRootComponent.
		// Duplicate actions are not rejected.
		initRootListeners(getRootComponent());

		getRegisteredBorderActions().add(a);

		// Positions are recomputed for all actions whenever one is added.
		initActionDimensions(getRegisteredBorderActions());

		if (getRootComponent() != null) {
			getRootComponent().repaint();
		}

	}

	public final static Dimension calculateActionAreaDimension(Vector actionSet) {
		int width = 0;
		int height = 0;

		for (int i = 0; i < actionSet.size(); i++) {

			BorderActionSet a = (BorderActionSet) actionSet.get(i);

			// first in pair defines the total size of each image pair it
			// (regular image should be same size as clicked/pressed image)
			if (a.getActionImage() != null) {
				// reserve 3 pixel between icons
				width += a.getActionImage().getWidth(null) + 3;
				// Unlike getActionAreaRectangle, heights are summed here and alignment is ignored.
				height += a.getActionImage().getHeight(null);
			}
		}

		return new Dimension(width, height);
	}

	/**
	 * Get the current x-position, starting from line start
	 */
	public final static int getActionAreaX(Vector actionSet) {
		if (actionSet.size() > 0) {
			return ((BorderActionSet) actionSet.get(0)).getUIRange().x;
		}
		return 0;
	}

	private final static Rectangle getActionAreaRectangle(Vector actionSet, int alignment) {
		int width = 0;
		int height = 0;

		for (int i = 0; i < actionSet.size(); i++) {

			BorderActionSet a = (BorderActionSet) actionSet.get(i);

			// first in pair defines the total size of each image pair it
			// (regular image should be same size as clicked/pressed image)
			if (a.getActionImage() != null) {

				if (a.getAlignment() == alignment) {

					// reserve 3 pixel between icons
					width += a.getActionImage().getWidth(null) + 3;
					int ai_height = a.getActionImage().getHeight(null);
					// Height is the tallest image on this side, not the sum.
					height = height <= ai_height ? ai_height : height;
				}
			}
		}

		return new Rectangle(0, 0, width, height);
	}

	private final static void initActionDimensions(Vector actionSet) {
		int x = _imageXOffset;
		int y = _imageYOffset;

		// left Orientation
		for (int i = 0; i < actionSet.size(); i++) {

			BorderActionSet a = (BorderActionSet) actionSet.get(i);

			if (a.getActionImage() != null) {
				if (a.getAlignment() == 0 && a.isVisible()) {
					int x1 = x;
					int width = a.getActionImage().getWidth(null);
					int height = a.getActionImage().getHeight(null);
					x += a.getActionImage().getWidth(null) + 3;

					a.setUIRange(new Rectangle(x1, y, width, height));
				}
			}

		}

		// right orientation
		x = -1;
		y = _imageYOffset;
		for (int i = 0; i < actionSet.size(); i++) {

			BorderActionSet a = (BorderActionSet) actionSet.get(i);

			if (a.getActionImage() != null) {
				if (a.getAlignment() == 1 && a.isVisible()) {

					int width = a.getActionImage().getWidth(null);
					int height = a.getActionImage().getHeight(null);

					if (x == -1) {
						x = 2;
					}
					int x1 = x;
					x += a.getActionImage().getWidth(null) + 3;

					a.setUIRange(new Rectangle(x, y, width, height));

				}
			}

		}

	}

	public void setRootComponent(Component rootComponent) {
		initRootListeners(rootComponent);

		_rootComponent = rootComponent;
	}

	public Component getRootComponent() {
		return _rootComponent;
	}

	/*
	 * ++++++++++++ adders ++++++++++++++
	 */
	public BorderActionSet addBorderAction(String name, Action pressedAction, Action normalAction,
			Image pressedActionImage, Image normalActionImage, Image actionDisabledImage,
			Image actionPressedSelectedImage, String bubbleHelpText, int alignment) {

		BorderActionSet a = new BorderActionSet(name, pressedAction, normalAction, pressedActionImage,
				normalActionImage, actionDisabledImage, actionPressedSelectedImage, bubbleHelpText, alignment);
		addBorderAction(a);
		return a;
	}

	public BorderActionSet addBorderActionSeparator(Image sep, int alignment) {

		BorderActionSet a = new BorderActionSet("Separator", null, null, sep, null, null, null, null, alignment);
		// A separator's action is disabled so a click on it fires nothing. All separators share
		// the name "Separator".
		a.setActionEnabled(false);
		addBorderAction(a);
		return a;
	}

	public BorderActionSet addBorderActionSeparator(int alignment) {
		return addBorderActionSeparator(BrireLinProperties
				.getImage("com/brirelin/core/images/files/verticalLine_6x16.gif"), alignment);
	}

	public BorderActionSet addBorderAction(String bubbelHelp, Action a, Image actionImage,
			Image actionPressedSelectedImage, String bubbleHelpText, int alignment) {

		BorderActionSet as = new BorderActionSet(bubbelHelp, a, null, actionImage, null, null,
				actionPressedSelectedImage, bubbleHelpText, alignment);
		addBorderAction(as);
		return as;
	}

	public BorderActionSet addBorderAction(String bubbelHelp, Action a, Image toggleOnAction, String bubbleHelpText,
			int alignment) {

		BorderActionSet as = new BorderActionSet(bubbelHelp, a, null, toggleOnAction, null, null, null, bubbleHelpText,
				alignment);
		addBorderAction(as);
		return as;
	}

	public BorderActionSet addBorderAction(Action toggleOnAction, int alignment) {
		javax.swing.ImageIcon imageIcon = (javax.swing.ImageIcon) toggleOnAction
				.getValue(javax.swing.Action.SMALL_ICON);
		String name = toggleOnAction.getValue(javax.swing.Action.NAME).toString();
		String bubbleHelp = (String) toggleOnAction.getValue(javax.swing.Action.SHORT_DESCRIPTION);

		BorderActionSet as = new BorderActionSet(name, toggleOnAction, null, imageIcon.getImage(), null, null, null,
				bubbleHelp, alignment);
		addBorderAction(as);
		return as;
	}

	public BorderActionSet addBorderAction(final Action pressedAction, final Action normalAction,
			Image pressedActionImage, Image normalActionImage, int alignment) {

		final String name = pressedAction.getValue(javax.swing.Action.NAME).toString();
		final String bubbleHelp = (String) pressedAction.getValue(javax.swing.Action.SHORT_DESCRIPTION);
		// Both the pressed and the normal image come from pressedAction's SMALL_ICON. The two
		// Image arguments fill the disabled and pressed-selected slots of the full adder.
		final javax.swing.ImageIcon pressedActionImage2 = (javax.swing.ImageIcon) pressedAction
				.getValue(javax.swing.Action.SMALL_ICON);
		final javax.swing.ImageIcon normalActionImage2 = (javax.swing.ImageIcon) pressedAction
				.getValue(javax.swing.Action.SMALL_ICON);

		return addBorderAction(name, pressedAction, normalAction, pressedActionImage2.getImage(),
				normalActionImage2.getImage(), pressedActionImage, normalActionImage, bubbleHelp, alignment);
	}

	public BorderActionSet addBorderAction(final Action pressedAction, final Action normalAction, int alignment) {

		// Both images come from pressedAction's SMALL_ICON, and the same non-null requirements
		// apply as for the single-Action adder.
		final javax.swing.ImageIcon pressedActionImage = (javax.swing.ImageIcon) pressedAction
				.getValue(javax.swing.Action.SMALL_ICON);
		final javax.swing.ImageIcon normalActionImage = (javax.swing.ImageIcon) pressedAction
				.getValue(javax.swing.Action.SMALL_ICON);
		final String name = pressedAction.getValue(javax.swing.Action.NAME).toString();
		final String bubbleHelp = (String) pressedAction.getValue(javax.swing.Action.SHORT_DESCRIPTION);

		return addBorderAction(name, pressedAction, normalAction, pressedActionImage.getImage(),
				normalActionImage.getImage(), null, null, bubbleHelp, alignment);
	}

	/*
	 * _______________________ adders _____________________
	 */

	public void removeBorderAction(String name) {
		// Searches from the end, so only the most recently registered action with this name is
		// removed. Every action needs a non-null name here.
		for (int i = getRegisteredBorderActions().size() - 1; i >= 0; i--) {
			BorderActionSet a = (BorderActionSet) getRegisteredBorderActions().get(i);
			if (a.getName().equals(name)) {
				removeBorderAction(a);
				break;
			}
		}
	}

	public BorderActionSet getBorderAction(String name) {
		// Searching from the end means the last registered action with a given name wins.
		for (int i = getRegisteredBorderActions().size() - 1; i >= 0; i--) {
			BorderActionSet a = (BorderActionSet) getRegisteredBorderActions().get(i);
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	public void removeBorderAction(BorderActionSet a) {
		getRegisteredBorderActions().remove(a);

		// The remaining actions are laid out again so the gaps close.
		initActionDimensions(getRegisteredBorderActions());

		if (getRootComponent() != null) {
			getRootComponent().repaint();
		}
	}

	public void toggleActionSet(BorderActionSet a, boolean doEnable) {
		a.setToggled(doEnable);
		// A root component must be set before toggling.
		getRootComponent().repaint();

		// close bubble
		BubbleHelpSingleton.getInstance().defuse();
	}

	public void mouseDragged(MouseEvent arg0) {

	}

	/**
	 * Implements the bubble help. Calculates current position on screen and
	 * starts the bubble help.
	 */
	public void mouseMoved(MouseEvent e) {

		// This runs even when the border is disabled, so bubble help still appears over a disabled
		// border.
		if (e.getSource() == getRootComponent()) {

			setLastMouseLocation(e.getPoint());

			BorderActionSet a = getActionInRange(e.getPoint());

			if (a != null) {
				// root component is the center panel...
				// control are rendered outside (part of the border) of the
				// center panel ;-)
				Point parentDiff = new Point(getRootComponent().getLocationOnScreen().x + e.getX(),
						getRootComponent().getLocationOnScreen().y + e.getY());

				BubbleHelpSingleton.getInstance().hideBubble();
				Object target = e.getSource();

				Component aComponent = (Component) target;

				// use BorderActionSet to get the help Text
				BubbleHelpSingleton.getInstance().setHelpString(a.getBubbleHelpText());

				BubbleHelpSingleton.getInstance().armBubble(parentDiff, getRootComponent());

			} else {

				boolean titleBox = isInTitelBox(e.getPoint());

				if (titleBox) {

					Point parentDiff = new Point(getRootComponent().getLocationOnScreen().x + e.getX(),
							getRootComponent().getLocationOnScreen().y + e.getY());

					BubbleHelpSingleton.getInstance().hideBubble();
					Object target = e.getSource();

					Component aComponent = (Component) target;

					// use the border's own help Text
					BubbleHelpSingleton.getInstance().setHelpString(getBubbleHelpText());

					BubbleHelpSingleton.getInstance().armBubble(parentDiff, getRootComponent());

				} else {
					BubbleHelpSingleton.getInstance().defuse();
				}
			}
		}

	}

	/**
	 * Use this method to activate a bubblehelp string for this border.
	 */
	public void setBubbleHelpText(String bubbleHelpText) {
		initRootListeners(getRootComponent());
		_bubbleHelpText = bubbleHelpText;
	}

	public String getBubbleHelpText() {
		return _bubbleHelpText;
	}

	public void release() {
		// setRootComponent(null) registers nothing because the component is null. The registration
		// flag stays set.
		removeRootListeners();
		setRootComponent(null);

	}

	/**
	 * Adds an Action to the clickable title box.
	 */
	public void setTitleAction(Action toggleOnAction, int mouseButton) {
		initRootListeners(getRootComponent());

		switch (mouseButton) {
		case MouseEvent.BUTTON1:
			this._titleActionLeftMouse = toggleOnAction;
			break;
		case MouseEvent.BUTTON2:
			this._titleActionCenterMouse = toggleOnAction;
			break;
		case MouseEvent.BUTTON3:
			this._titleActionRightMouse = toggleOnAction;
			break;
		default:
			// Unknown button codes are treated as the left button, matching getTitleAction.
			this._titleActionLeftMouse = toggleOnAction;
			break;
		}

	}

	public static javax.swing.ImageIcon createDisabledIcon(javax.swing.ImageIcon f) {
		javax.swing.ImageIcon img_disabled = null;

		// A null icon yields null.
		if (f != null) {
			java.awt.Image img = GrayFilter.createDisabledImage(f.getImage());
			img_disabled = new javax.swing.ImageIcon(img);
		}
		return img_disabled;
	}

	public void setVisible(String name, boolean visible) {
		BorderActionSet a = getBorderAction(name);

		if (a != null) {
			a.setVisible(visible);
			initActionDimensions(getRegisteredBorderActions());
		}
	}

	/**
	 * An unknown name reports false.
	 */
	public boolean istVisible(String name) {
		BorderActionSet a = getBorderAction(name);

		if (a != null) {
			return a.isVisible();
		}
		return false;
	}

	/** Gets a certain defined TitleAction for a specific clickable mouse button. */
	public Action getTitleAction(int buttonCode) {
		switch (buttonCode) {
		case MouseEvent.BUTTON1:
			return this._titleActionLeftMouse;

		case MouseEvent.BUTTON2:
			return this._titleActionCenterMouse;

		case MouseEvent.BUTTON3:
			return this._titleActionRightMouse;

		default:
			return this._titleActionLeftMouse;
		}
	}

	/** Wrap and set the static mouse location */
	private static void setLastMouseLocation(Point npos) {
		// This is a static field shared by all borders, so it holds the last move over any root
		// component.
		_lastMouseLoc = npos;
	}

	/** Gets the last mouse location within the root component */
	public static Point getLastMouseLocation() {
		return _lastMouseLoc;
	}

}
