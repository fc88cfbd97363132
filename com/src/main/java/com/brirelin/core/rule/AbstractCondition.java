/*
 * Holds the state shared by conditions: the source Type, display flags and a message. When no
 * message was assigned, getMessage creates a default one on first request, with id -1 and bound to
 * the current source.
 */
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * Condition test a certain criterium and invokes its message
 */
public class AbstractCondition implements Cloneable {

	protected  boolean _showError = false;
	protected boolean _useToggle = false;
	protected Type _source;
	protected Message _message;

	public Type getSource() {
		return _source;
	}

	public boolean isShowingError() {
		return _showError;
	}

	public boolean isUsingToggle() {
		return _useToggle;
	}

	public void setSource(Type source) {
		_source = source;
	}

	public Message getMessage() {
		if (_message == null) {
			_message = new Message(-1, getSource(), null, false, null);
		}
		return _message;
	}
}
