package com.brirelin.core.type;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.Key;
import com.brirelin.core.schema.KeyRef;
import com.brirelin.core.schema.SchemaElement;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.TextTools;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.xs.XSConstants;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;

/**
 * The leaf of the type tree: the value of an attribute, of the text of an element or of the simple
 * content of an element, as its SchemaSimpleType describes it.
 * <p>
 * The value is a String, null while unset. A change made through setValue is validated and fired as
 * a "propertyChange" PropertyChangeEvent on the Document, whose TypeController marks the Document as
 * changed and runs the rules; nothing is fired while the Document is binding. Errors go to the
 * ErrorController of the Document.
 * </p>
 */
public class SimpleType extends AbstractType {

	/** Kinds a plugin parameter may be told to act as, instead of the kind of its schema type. */
	private static final int ACT_AS_SCHEMA = 0;
	private static final int ACT_AS_BOOLEAN = 1;
	private static final int ACT_AS_INT = 2;
	private static final int ACT_AS_INTEGER = 3;
	private static final int ACT_AS_STRING = 4;
	private static final int ACT_AS_COLOR = 5;
	private static final int ACT_AS_VISUALIZER = 6;

	private static final String PROPERTYCHANGE = "propertyChange";  //$NON-NLS-1$

	private String _value;                                                          // the value, null = unset
	private int _actAs = ACT_AS_SCHEMA;                                             // kind override of actAs...()
	private transient KeyRef _keyRefObject;                                         // key reference, if this is a keyref field

	/**
	 * Constructs a SimpleType, based on the given schemaElement.
	 */
	public SimpleType(SchemaElement schemaElement) {
		super(schemaElement);
	}

	//-----------------------------------------------------------------
	// VALUE
	//-----------------------------------------------------------------

	/**
	 * Returns the value, the schema's default value if it is unset, or null if it has neither.
	 */
	public String getValue() {
		return _value != null ? _value : getDefaultValue();
	}

	/**
	 * Returns the value as it is stored, without the default.
	 */
	public String getNativeValue() {
		return _value;
	}

	/**
	 * Sets the value. A change is validated and fired as "propertyChange" (a null old value counts
	 * as ""), unless the document is binding.
	 */
	public void setValue(String value) {
		String oldValue = _value;
		_value = value;
		if (getDOM() == null || getDOM().isBinding()) {
			return;
		}
		if (oldValue == null) {
			oldValue = "";
		}
		if (!oldValue.equals(value)) {
			validate();
			getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(this, PROPERTYCHANGE, oldValue, value));
		}
	}

	/**
	 * The entry point of the views: takes the String they show, turns a code-set text into its code
	 * and sets it as value.
	 */
	public void update(Object event) {
		String value = (String) event;
		String codeSetName = getXUIDefinition().getStyle().getCodeSetName();
		if (value != null && codeSetName != null && getDOM() != null) {
			String id = getDOM().getSchema().getCodeTables().getId(this, codeSetName, value, getDOM().getLanguage());
			if (id != null) {
				value = id;
			}
		}
		setValue(value);
	}

	/**
	 * Takes over the value and the serializability of the given SimpleType.
	 */
	public void bind(Type type) {
		if (type instanceof SimpleType) {
			_serializable = ((SimpleType) type)._serializable;
			setValue(((SimpleType) type).getNativeValue());
		}
		if (getXUIDefinition().getStyle().isUsingPlugIn()) {
			informPlugin(this);
		}
	}

	/**
	 * Binds the value to the given node: for an attribute the node is the owner element, for simple
	 * content the element that holds the text, otherwise the element itself. A null node unsets the
	 * value. No event is fired; errors are deferred by the ErrorController while binding.
	 */
	public void bind(Document dom, Element node) {
		super.bind(dom, node);
		String value = null;
		if (node != null) {
			if (isAttribute()) {
				if (node.getAttributeNode(getName()) != null) {
					value = node.getAttribute(getName());
				}
			}
			else if (isSimpleContent()) {
				value = DOMHelper.getMixedContentText(node);
			}
			else {
				value = DOMHelper.getText(node);
			}
		}
		if (value == null && node != null) {
			value = getFixedValue();
		}
		_value = value;
		_keyRefObject = null;
		if (getDOM() != null) {
			// a missing node (e.g. a document without data) is left to Document.validate()
			if (node != null) {
				validate();
			}
			if (isKeyRefField()) {
				getDOM().getController().addKeyRef(this);
			}
		}
	}

	public String getDefaultValue() {
		return getSchemaElement().getDefaultValue();
	}

	public String getFixedValue() {
		return getSchemaElement().getFixedValue();
	}

	/**
	 * Returns the code-set text of the value, or the value if it has none.
	 */
	public String getDisplayValue() {
		String text = translateToCodeSetValue();
		return text != null ? text : getValue();
	}

	/**
	 * Returns the text of the value in the code set of this field, or null if there is none.
	 */
	public String translateToCodeSetValue() {
		String codeSetName = getXUIDefinition().getStyle().getCodeSetName();
		if (codeSetName == null || getValue() == null || getDOM() == null) {
			return null;
		}
		return getDOM().getSchema().getCodeTables().getText(this, codeSetName, getValue(), getDOM().getLanguage());
	}

	/**
	 * [sic] Returns the values this field may choose from (code-set texts or schema enumeration).
	 */
	public String[] getEnumaration() {
		return getXUIDefinition().getStyle().getEnumeration();
	}

	/**
	 * Returns the value for formulas: a Double for numbers, NULL._null if empty, else the String.
	 */
	public Object getMathValueTyped() {
		String value = getValue();
		if (value == null || value.length() == 0) {
			return NULL._null;
		}
		if (isNumber()) {
			try {
				return new Double(value);
			} catch (NumberFormatException e) {
				// not a number after all: the String is used
			}
		}
		return value;
	}

	//-----------------------------------------------------------------
	// VALIDATION
	//-----------------------------------------------------------------

	/**
	 * Validates the value: an empty required field (unless an optional empty parent or an unchosen
	 * choice makes it irrelevant), a value the schema type rejects and a code marked invalid in the
	 * code set are reported to the ErrorController; a valid value removes the error of this type.
	 * Editing types of lists are templates and are not validated.
	 */
	public void validate() {
		if (getDOM() == null || isEditingType() || isDerivedFromEditingType()) {
			return;
		}
		ValidationException exception = null;
		try {
			String value = getValue();
			if (value == null || value.length() == 0) {
				if (isRequired() && !hasEmptyContentParent(false) && !hasUnChoosenChoiceParent()) {
					throw ValidationException.createMandatoryException(this);
				}
			}
			else {
				SchemaSimpleType schemaType = getSchemaSimpleType();
				if (schemaType != null) {
					schemaType.validate(this, value);
				}
				if (getXUIDefinition().getStyle().getCodeSetName() != null
						&& !getXUIDefinition().getStyle().isEnumerationAllowingInvalidCodes()
						&& CodeTables.isValueInvalid(translateToCodeSetValue())) {
					throw ValidationException.createInvalidCodeSetCodeException(this, value);
				}
			}
		} catch (ValidationException ve) {
			exception = ve;
		}
		ErrorController errorController = getDOM().getController().getErrorController();
		// errors are equal by source, so an old one must go before a new one can be added
		errorController.removeValidationError(this);
		if (exception != null) {
			errorController.handleValidationException(this, exception);
		}
	}

	//-----------------------------------------------------------------
	// KINDS
	//-----------------------------------------------------------------

	private SchemaSimpleType getSchemaSimpleType() {
		if (getSchemaElement() != null && getSchemaElement().getSchemaType() instanceof SchemaSimpleType) {
			return (SchemaSimpleType) getSchemaElement().getSchemaType();
		}
		return null;
	}

	public boolean isSimple() {
		return true;
	}

	/**
	 * True if the field chooses from an enumeration: of its schema type or of its code set.
	 */
	public boolean isChoice() {
		return super.isChoice() || (getDOM() != null && getXUIDefinition().getStyle().isEnumeration());
	}

	/**
	 * True if this holds the simple content (the text) of an element that also has attributes.
	 */
	public boolean isSimpleContent() {
		return getSchemaElement() != null && getSchemaElement().getSchemaType().isMixedContent();
	}

	public void actAsBoolean() {
		_actAs = ACT_AS_BOOLEAN;
	}

	public void actAsInt() {
		_actAs = ACT_AS_INT;
	}

	public void actAsInteger() {
		_actAs = ACT_AS_INTEGER;
	}

	public void actAsString() {
		_actAs = ACT_AS_STRING;
	}

	public void actAsColor() {
		_actAs = ACT_AS_COLOR;
	}

	public void actAsVisualizer() {
		_actAs = ACT_AS_VISUALIZER;
	}

	public boolean isBoolean() {
		if (_actAs != ACT_AS_SCHEMA) {
			return _actAs == ACT_AS_BOOLEAN;
		}
		return getSchemaSimpleType() != null && getSchemaSimpleType().isBoolean();
	}

	public boolean isNumber() {
		if (_actAs != ACT_AS_SCHEMA) {
			return _actAs == ACT_AS_INT || _actAs == ACT_AS_INTEGER;
		}
		return getSchemaSimpleType() != null && getSchemaSimpleType().isNumber();
	}

	public boolean isString() {
		if (_actAs != ACT_AS_SCHEMA) {
			return _actAs == ACT_AS_STRING;
		}
		return getSchemaSimpleType() != null && getSchemaSimpleType().isString();
	}

	public boolean isDate() {
		return _actAs == ACT_AS_SCHEMA && getSchemaSimpleType() != null && getSchemaSimpleType().isDate();
	}

	public boolean isDateTime() {
		return _actAs == ACT_AS_SCHEMA && getSchemaSimpleType() != null && getSchemaSimpleType().isDateTime();
	}

	public boolean isTime() {
		return _actAs == ACT_AS_SCHEMA && getSchemaSimpleType() != null && getSchemaSimpleType().isTime();
	}

	public boolean isDuration() {
		return _actAs == ACT_AS_SCHEMA && getSchemaSimpleType() != null && getSchemaSimpleType().isDuration();
	}

	/**
	 * True only after actAsColor(): the schema knows no colors.
	 */
	public boolean isColor() {
		return _actAs == ACT_AS_COLOR;
	}

	/**
	 * True only after actAsVisualizer(): the schema knows no visualizers.
	 */
	public boolean isVisualizer() {
		return _actAs == ACT_AS_VISUALIZER;
	}

	/**
	 * Returns the XSConstants built-in kind of the schema type, or of the kind set by actAs...().
	 */
	public int getPrimitiveDataType() {
		switch (_actAs) {
			case ACT_AS_BOOLEAN: return XSConstants.BOOLEAN_DT;
			case ACT_AS_INT: return XSConstants.INT_DT;
			case ACT_AS_INTEGER: return XSConstants.INTEGER_DT;
			case ACT_AS_SCHEMA: break;
			default: return XSConstants.STRING_DT;
		}
		return getSchemaSimpleType() != null ? getSchemaSimpleType().getPrimitiveDataType() : XSConstants.STRING_DT;
	}

	/**
	 * Returns the maximal length of the value, or -1 if it is unbounded.
	 */
	public int getMaxLength() {
		BigDecimal maxLength = getSchemaSimpleType() != null ? getSchemaSimpleType().getMaxLength() : null;
		return maxLength != null ? maxLength.intValue() : -1;
	}

	//-----------------------------------------------------------------
	// KEY REFERENCES
	//-----------------------------------------------------------------

	/**
	 * Returns the key reference of this keyref field, or null if it is none.
	 */
	public KeyRef getKeyRefObject() {
		if (_keyRefObject == null && isKeyRefField()) {
			_keyRefObject = new KeyRef(getSchemaElement().getKeyRef(), findKeyRefSelectorType());
		}
		return _keyRefObject;
	}

	/**
	 * The entry the keyref selector selects is the ancestor that this field's path
	 * (e.g. "@ref" or "a/ref") starts from.
	 */
	private Type findKeyRefSelectorType() {
		String[] fields = getSchemaKeyRefFields();
		String path = fields != null && fields.length > 0 ? fields[0] : getName();
		for (int i = 0; fields != null && i < fields.length; i++) {
			if (fields[i] != null && (fields[i].endsWith("/" + getName()) || fields[i].equals(getName())
					|| fields[i].endsWith("@" + getName()))) {
				path = fields[i];
				break;
			}
		}
		Type selector = this;
		StringTokenizer steps = new StringTokenizer(path, "/");
		while (steps.hasMoreTokens() && selector.getParent() != null) {
			if (!steps.nextToken().equals(".")) {
				selector = selector.getParent();
			}
		}
		return selector;
	}

	public Type getKeyRefSelectorType() {
		return getKeyRefObject() != null ? getKeyRefObject().getSelectorType() : null;
	}

	/**
	 * Returns the key this field refers to, or null if it is no keyref field.
	 */
	public Key getKeyContext() {
		if (!isKeyRefField() || getDOM() == null) {
			return null;
		}
		return getDOM().getKey(getSchemaElement().getKeyRef().getKey());
	}

	public Type getKeySelectorType() {
		return getKeyContext() != null ? getKeyContext().getSelector() : null;
	}

	public String[] getSchemaKeyRefFields() {
		return isKeyRefField() ? getSchemaElement().getKeyRef().getFields() : null;
	}

	/**
	 * Returns the entry whose key has the value of this field, or null.
	 */
	public Type getReferencedKeyType() {
		Key key = getKeyContext();
		if (key == null || key.getSelector() == null) {
			return null;
		}
		return getKeyRefObject().getReferencedType(getValue());
	}

	/**
	 * Returns the key field of the referenced entry, or null.
	 */
	public SimpleType getReferencedKeyFieldType() {
		Type referenced = getReferencedKeyType();
		String[] fields = getKeyContext() != null ? getKeyContext().getFields() : null;
		if (referenced != null && fields != null && fields.length > 0) {
			Type field = TypePathExecuter.getInstance().getTypeForXPath(referenced, fields[0]);
			if (field != null && field.isSimple()) {
				return (SimpleType) field;
			}
		}
		return null;
	}

	/**
	 * Returns the referenced entry that a context view jumps to, or null.
	 */
	public Object getContextKeyRefType() {
		return getReferencedKeyType();
	}

	/**
	 * Adds a new entry to the list of the referenced key and returns it, or null if there is none.
	 */
	public Type addNewReference() {
		Type selector = getKeySelectorType();
		if (selector != null && !selector.isList()) {
			selector = selector.getParentList();
		}
		return selector != null ? ((ListType) selector).addNewChild() : null;
	}

	/**
	 * Called when a parent was added: the key reference is resolved again in the new context.
	 */
	public void addRefContext(Type context) {
		_keyRefObject = null;
	}

	/**
	 * Called when a parent was removed: the key reference is resolved again when needed.
	 */
	public void removeRefContext(Type context) {
		_keyRefObject = null;
	}

	public void setChoosenKeyValue(String key, String value) {
	}

	public void setChoosenKeyContextValue(String key, String value) {
	}

	//-----------------------------------------------------------------
	// TREE
	//-----------------------------------------------------------------

	public Type deepClone(Document dom, boolean includeDefaults, boolean withData) throws CloneNotSupportedException {
		SimpleType clone = (SimpleType) clone();
		if (dom != null) {
			clone.setDOM(dom);
		}
		if (!withData) {
			clone._value = null;
		}
		clone._keyRefObject = null;
		return clone;
	}

	public Type getChild(String path) {
		return null;
	}

	public Type getDirectChild(String localName) {
		return null;
	}

	/**
	 * Always an empty list: callers add the children of every child.
	 */
	public List getDirectChildren() {
		return new Vector();
	}

	public List getDirectChildren(String localName) {
		return new Vector();
	}

	public void removeAll() {
	}

	public void removeChild(Type type) {
	}

	public void markAsDirtyXPath() {
		_isDirtyXPath = true;
	}

	/**
	 * Writes the element with its escaped value (or as CDATA if the style says so). Attributes are
	 * written by their parent; simple content and anonymous values are written as bare text.
	 */
	public void serialize(StringBuffer buf, int indentLevel, boolean serializeSelf, boolean serializeChildren) {
		if (isAttribute() || !isSerializable()) {
			return;
		}
		if (getFixedValue() != null && !getDOM().getGlobalDefinition().showAndSerializeFixedValues()) {
			return;
		}
		String value = getValue() == null ? "" : getValue();  //$NON-NLS-1$
		if (getXUIDefinition().getStyle().isSerializableAsCDATA()) {
			value = "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		else {
			value = TextTools.replaceGlobalEntities(value);
		}
		if (isSimpleContent() || isAnonymous()) {
			buf.append(value);
			return;
		}
		if (indentLevel > 0) {
			buf.append('\n');
			makeIndent(buf, indentLevel);
		}
		buf.append('<').append(getName()).append('>').append(value).append("</").append(getName()).append('>');  //$NON-NLS-1$
	}

	public void release() {
		_keyRefObject = null;
		super.release();
	}
}
