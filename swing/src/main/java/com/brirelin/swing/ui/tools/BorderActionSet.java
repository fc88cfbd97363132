package com.brirelin.swing.ui.tools;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.GrayFilter;

/**
 * A control painted on a FunctionalTitleBorder: an image with an action, or a toggle of two
 * actions and images. While not toggled the pressed action and image apply; firing a toggle
 * switches to the normal action and image, and firing again back.
 */
public class BorderActionSet {

    private String _name;
    private Action _pressedAction;
    private Action _normalAction;
    private Image _pressedImage;
    private Image _normalImage;
    private Image _disabledImage;
    private Image _pressedSelectedImage;
    private String _bubbleHelpText;

    /** 0 = left, 1 = right */
    private int _alignment;

    private boolean _toggled = false;
    private boolean _willToggled = false;
    private boolean _visible = true;
    private boolean _enabled = true;
    private boolean _actionEnabled = true;

    /** Position and size on the border; x counts from the right edge for right aligned sets. */
    private Rectangle _uiRange = new Rectangle();

    /**
     * @param pressedImage the image of the untoggled state
     * @param normalImage the image of the toggled state, null for a plain action
     * @param disabledImage shown while disabled; if null a grayed image is shown
     * @param pressedSelectedImage shown while the mouse is pressed on the set, if not null
     * @param alignment 0 = left, 1 = right
     */
    public BorderActionSet(String name, Action pressedAction, Action normalAction, Image pressedImage,
            Image normalImage, Image disabledImage, Image pressedSelectedImage, String bubbleHelpText, int alignment) {
        _name = name;
        _pressedAction = pressedAction;
        _normalAction = normalAction;
        _pressedImage = pressedImage;
        _normalImage = normalImage;
        _disabledImage = disabledImage;
        _pressedSelectedImage = pressedSelectedImage;
        _bubbleHelpText = bubbleHelpText;
        _alignment = alignment;
    }

    public String getName() {
        return _name;
    }

    public String getBubbleHelpText() {
        return _bubbleHelpText;
    }

    public int getAlignment() {
        return _alignment;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public boolean isActionEnabled() {
        return _actionEnabled;
    }

    public void setActionEnabled(boolean actionEnabled) {
        _actionEnabled = actionEnabled;
    }

    /** Marks a pending press; the painter then draws the set shifted. */
    public void setWillToggled(boolean willToggled) {
        _willToggled = willToggled;
    }

    public boolean willToggled() {
        return _willToggled;
    }

    public void setToggled(boolean toggled) {
        _toggled = toggled;
    }

    public Rectangle getUIRange() {
        return _uiRange;
    }

    public void setUIRange(Rectangle uiRange) {
        _uiRange = uiRange;
    }

    public Rectangle getPaintRectangle() {
        return new Rectangle(_uiRange);
    }

    /**
     * Whether p, in the coordinates of component c, lies on this set. Right aligned sets are
     * placed as FunctionalTitleBorder paints them, from the inner right edge (width - 4).
     */
    public boolean isMouseInRange(Point p, Component c) {
        Rectangle r = getPaintRectangle();
        if (_alignment == 1) {
            r.x = c.getWidth() - 4 - r.x;
        }
        return r.contains(p);
    }

    /** The image of the current toggle state. */
    public Image getActionImage() {
        if (_toggled && _normalImage != null) {
            return _normalImage;
        }
        return _pressedImage;
    }

    public Image getActionImageToBeDisplayed() {
        if (!_enabled) {
            if (_disabledImage != null) {
                return _disabledImage;
            }
            return getActionImage() != null ? GrayFilter.createDisabledImage(getActionImage()) : null;
        }
        if (_willToggled && _pressedSelectedImage != null) {
            return _pressedSelectedImage;
        }
        return getActionImage();
    }

    /**
     * Fires the action of the current state; a toggle (a set with a normal action) then switches
     * its state.
     */
    public void fireActualAction(ActionEvent e) {
        if (!_actionEnabled) {
            return;
        }
        Action action = _toggled && _normalAction != null ? _normalAction : _pressedAction;
        if (_normalAction != null) {
            _toggled = !_toggled;
        }
        if (action != null) {
            action.actionPerformed(e);
        }
    }
}
