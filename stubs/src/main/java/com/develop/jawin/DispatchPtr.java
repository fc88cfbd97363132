package com.develop.jawin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Jawin's DispatchPtr (Jawin, the Windows COM bridge, is not to be had here). It points
 * to a plain Java object made of named properties and event listeners instead of a COM object.
 * Copies made through the copy constructor point to the same object; a pointer built from null is
 * a null pointer.
 */
public class DispatchPtr {

	private final Map _properties;
	private final List _listeners;
	private final PropertyChangeSupport _changeSupport;

	/** Points to a new, empty object. */
	public DispatchPtr() {
		_properties = new HashMap();
		_listeners = new ArrayList();
		_changeSupport = new PropertyChangeSupport(this);
	}

	/** Points to the object of ptr, or is a null pointer when ptr is null or itself null. */
	public DispatchPtr(DispatchPtr ptr) {
		_properties = ptr == null ? null : ptr._properties;
		_listeners = ptr == null ? null : ptr._listeners;
		_changeSupport = ptr == null ? null : ptr._changeSupport;
	}

	public boolean isNull() {
		return _properties == null;
	}

	public Object get(String name) throws COMException {
		checkNull();
		return _properties.get(name);
	}

	/** Sets a property and tells the property listeners of the object. */
	public void put(String name, Object value) throws COMException {
		checkNull();
		Object old = _properties.put(name, value);
		_changeSupport.firePropertyChange(name, old, value);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) throws COMException {
		checkNull();
		_changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Subscribes listener to the events of eventInterface, which it must implement. Returns the
	 * subscription.
	 */
	public Object addEventListener(Class eventInterface, Object listener) throws COMException {
		checkNull();
		if (!eventInterface.isInstance(listener)) {
			throw new COMException(listener + " does not implement " + eventInterface.getName());
		}
		_listeners.add(listener);
		return listener;
	}

	/** The subscribed listeners that implement eventInterface. */
	protected List getEventListeners(Class eventInterface) {
		List result = new ArrayList();
		for (int i = 0; _listeners != null && i < _listeners.size(); i++) {
			if (eventInterface.isInstance(_listeners.get(i))) {
				result.add(_listeners.get(i));
			}
		}
		return result;
	}

	/** Drops every event subscription of the object. */
	public void close() throws COMException {
		checkNull();
		_listeners.clear();
	}

	private void checkNull() throws COMException {
		if (isNull()) {
			throw new COMException("null dispatch pointer");
		}
	}
}
