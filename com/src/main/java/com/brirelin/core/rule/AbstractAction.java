/*
 * Base for actions bound to a source Type that run on targets chosen by an XPath. getTargetTypes
 * resolves targets anew on each call: "." or "$this" selects only the source, while other paths
 * are evaluated from the source, or from the document root when the source is null. perform and
 * performInverse tag each target with this action under ACTION_IDTENTIFIER and hand it to a
 * subclass worker. A user Action class, given by name, is loaded lazily, and clone rebinds a copy
 * to another node.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Performs an Action on a Type or Model.
 * Actions with empty XPath, XPath '.' or '$this' are performed on the source Type.
 */
public abstract class AbstractAction implements Cloneable, Serializable {

	protected Type _sourceType;
	/**
	 * Transient cache rebuilt on every getTargetTypes call; clone and release reset it.
	 */
	private transient List _targetTypes;
	private String _targetXPath;
	private AbstractAction _inverseAction;
	private transient Document _DOM;
	private String _className;
	private Action _userAction;
	public static final String ACTION_IDTENTIFIER = "ACTION_IDTENTIFIER";

	public AbstractAction(Document dom, Type source, String target, String className) {
		super();
		this._DOM = dom;
		this._sourceType = source;
		this._targetXPath = target;
		this._className = className;
		// A null or empty path becomes ".", so an action without a target path acts on its source.
		if (this._targetXPath == null || _targetXPath.length() == 0) {
			this._targetXPath = ".";
		}
	}

	public AbstractAction getInverseAction() {
		return _inverseAction;
	}

	public List getTargetTypes() {
		initializeTargetTypes();
		return this._targetTypes;
	}
	protected void initialize(Type parentCurrentNode) {
	}

	private void initializeTargetTypes() {
		_targetTypes = new Vector();
		if (_targetXPath.equals("$this") || _targetXPath.equals(".")) {
			_targetTypes.add(_sourceType);
		} else {
			Type context = _sourceType;
			if (context == null) {
				context = _DOM.getRootType();
			}
			// Replaces the empty list created above with the executer's result.
			_targetTypes = TypePathExecuter.getInstance().processXPath(context,this._targetXPath, true);
		}
	}

	public boolean isInversable() {
		return (_inverseAction != null);
	}

	public void perform() throws RuleInvocationException {
		perform(false);
	}

	/**
	 * worker method performing the action on a single target.
	 *
	 * @param obj the value the action is to be performed on
	 */
	protected abstract void perform(Object obj) throws RuleInvocationException;

	public void perform(boolean isInverse) throws RuleInvocationException {
		Iterator targets = getTargetTypes().iterator();
		while (targets.hasNext()) {
			try {
				Type target = (Type) targets.next();
				target.putClientProperty(ACTION_IDTENTIFIER, this);
				// The worker runs the user action itself, so it runs once per target.
				perform(target);
			} catch (Throwable t) {
				// Any failure is wrapped and ends the loop, so later targets are left unprocessed.
				throw new RuleInvocationException(t);
			}
		}
	}

	public boolean isUsingUserAction() {
		return _className != null;
	}

	public Action getUserAction() {
		// Loads the class through its no-arg constructor on first use. A load, instantiation or
		// cast failure is only warned about and leaves the field null, so the next call tries
		// again.
		if (_userAction == null && _className != null) {
			try {
				Class cls = Class.forName(_className);
				if (cls != null) {
					_userAction = (Action) cls.newInstance();
				}
			} catch (Exception ex) {
				LogRegistry.getInstance().warn(getClass(),"User Action Class (" + _className + ") can not be built.");
			}
		}
		return _userAction;
	}

	/**
	 * Targets come from the inverse action when one is set, yet each is tagged with and processed
	 * by this action's performInverse. Unlike perform, failures here are not wrapped.
	 */
	public void performInverse() throws RuleInvocationException {
		Iterator targets = null;
		if (getInverseAction() == null) {
			targets = getTargetTypes().iterator();
		} else {
			targets = getInverseAction().getTargetTypes().iterator();
		}
		while (targets.hasNext()) {
			Type obj = (Type) targets.next();
			obj.putClientProperty(ACTION_IDTENTIFIER, this);
			performInverse(obj);
		}
	}
	protected abstract void performInverse(Type obj) throws RuleInvocationException;

	/**
	 * Releases the inverse action's chain too, then drops every reference, so the action can no
	 * longer resolve targets.
	 */
	public void release() {
		_sourceType = null;
		_targetTypes = null;
		if (_inverseAction != null) {
			_inverseAction.release();
		}
		_inverseAction = null;
		_DOM = null;
		_className = null;
		_targetXPath = null;
		_userAction = null;
	}

	public void setInverseAction(AbstractAction inverse) {
		_inverseAction = inverse;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer(this.getClass().getName());
		ret.append(" on Type: ");
		// Without a source type (e.g. a released action) "null" is shown.
		ret.append(this._sourceType == null ? "null" : this._sourceType.getXPathLocation());
		// This call can instantiate the user action class as a side effect.
		if (getUserAction() != null) {
			ret.append(" User Action:");
			ret.append(getUserAction().toString());
		}
		return ret.toString();
	}

	public Object clone(Type currentNode) {
		// Stays null only if cloning were refused, which cannot happen since the class is
		// Cloneable.
		AbstractAction result = null;
		try {
			// Shallow copy: the DOM, target path and class name are shared. The source is rebound,
			// cached targets and the user action instance are reset, and the inverse action is
			// cloned onto the same node.
			result = (AbstractAction)super.clone();
			result._sourceType = currentNode;
			result._targetTypes = null;
			result._userAction = null;
			if (_inverseAction != null) {
				result._inverseAction = (AbstractAction)_inverseAction.clone(currentNode);
			}
		} catch (CloneNotSupportedException ex) {
		}
		return result;
	}

	public boolean isEmpty() {
		return false;
	}
	public String getTargetXPath() {
		return this._targetXPath;
	}

	public void setTargetXPath(String xPath) {
		this._targetXPath = xPath;
	}
}
