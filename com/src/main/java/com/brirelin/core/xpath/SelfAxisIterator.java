/*
 * Extends Jaxen's self-axis iterator so that, in chosen-type-only mode, a non-serializable Type
 * yields an empty self axis.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.type.Type;

public class SelfAxisIterator extends org.jaxen.util.SelfAxisIterator {

	private boolean _notSerializable = false;
	private boolean _choosenTypeOnly =false;

	public SelfAxisIterator(Object contextNode, boolean choosenTypeOnly) {
		super(contextNode);
		this._choosenTypeOnly = choosenTypeOnly;
		// The check is made once, at construction, and only applies to Type context nodes.
		if (this._choosenTypeOnly && (contextNode instanceof Type)) {
			if (!((Type) contextNode).isSerializable()) {
				// A non-serializable node delivers nothing
				_notSerializable = true;
			}
		}
	}

	public boolean hasNext() {
		if (_notSerializable) {
			return false;
		}
		return super.hasNext();
	}
}
