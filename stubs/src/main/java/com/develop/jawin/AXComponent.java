package com.develop.jawin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for Jawin's AXComponent (Jawin, the Windows COM bridge, and the ActiveX control it hosts
 * are not to be had here). A Canvas that hosts a plain control object (a DispatchPtr) instead of
 * the ActiveX control of clsID: it creates it when shown, calls initInstance then and exitInstance
 * when removed, and paints the control's "LocationURL" property with a note that the ActiveX
 * control is not available.
 */
public class AXComponent extends Canvas {

	private final String _clsID;
	private DispatchPtr _control;

	public AXComponent(String clsID) throws COMException {
		_clsID = clsID;
	}

	public DispatchPtr getControl() {
		return _control;
	}

	/** Called once the control exists; subclasses wrap it and subscribe to its events. */
	public void initInstance() throws COMException {
	}

	/** Called before the control goes away. */
	public void exitInstance() throws COMException {
	}

	public void addNotify() {
		super.addNotify();
		try {
			_control = new DispatchPtr();
			_control.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					repaint();
				}
			});
			initInstance();
		} catch (COMException e) {
			e.printStackTrace();
		}
	}

	public void removeNotify() {
		try {
			exitInstance();
		} catch (COMException e) {
			e.printStackTrace();
		}
		_control = null;
		super.removeNotify();
	}

	public void paint(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.DARK_GRAY);
		int line = g.getFontMetrics().getHeight();
		g.drawString("ActiveX control " + _clsID + " is not available on this machine.", 10, 10 + line);
		Object location = null;
		try {
			location = _control == null ? null : _control.get("LocationURL");
		} catch (COMException e) {
			// a null control shows no location
		}
		g.drawString("Location: " + (location == null ? "" : location), 10, 10 + 2 * line);
	}
}
