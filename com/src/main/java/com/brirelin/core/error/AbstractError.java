/*
 * Base for the error objects that attach a message to a source Type, with subclasses supplying the
 * text, classification, flags and error type code. Subclass constructors write the package-private
 * fields directly, and the identifier is held only weakly. The shared methods build on those
 * answers: getMessageIcon and shouldMarkError read the classification, markError and resetError go
 * through the visualizer factory, and equals compares error type, source and identifier. After
 * release, any message reference is dropped.
 */
package com.brirelin.core.error;

import com.brirelin.core.rule.Message;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;

import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class AbstractError implements Error {

    /**
     * Icon resource paths picked by getMessageIcon according to the classification string.
     */
    private static final String ERROR_MESSAGE_IMAGE = "com/brirelin/core/images/files/error_18x18.gif";
    private static final String INCOMPLETE_MESSAGE_IMAGE = "com/brirelin/core/images/files/incomplete_16x16.gif";
    private static final String INFO_MESSAGE_IMAGE = "com/brirelin/core/images/files/info_18x18.gif";
    private static final String WARNING_MESSAGE_IMAGE = "com/brirelin/core/images/files/warn_18x18.gif";
    private static final String HINT_MESSAGE_IMAGE = "com/brirelin/core/images/files/hint_18x18.gif";
    private static final String QUESTION_MESSAGE_IMAGE = "com/brirelin/core/images/files/question_18x18.gif";
    /**
     * Error type codes returned by getErrorType: ValidationError, ConditionalError and UserError
     * return 1, 2 and 3 respectively.
     */
    public static final int ALL_ERROR = 0;
    public static final int VALIDATION_ERROR = 1;
    public static final int CONDITIONAL_ERROR = 2;
    public static final int USER_ERROR = 3;
    /**
     * Weak so the error does not keep its identifier alive; once the referent is collected
     * getUniqueIdentification returns null and equals falls back to identity.
     */
    private WeakReference _identifierObject = null;
    /**
     * Package-private so subclass constructors can set them directly; subclasses read them as
     * fallbacks or caches.
     */
    String _classification = null;
    private String _messageClassification = null;
    private Type _source = null;
    private Message _message = null;
    String _messageText = null;
    boolean _needsUserAcceptance = false;
    boolean _isMandatoryException = false;
    boolean _isCardinalityException = false;
    boolean _showDialog = false;

    public AbstractError(Type source) {
        this._source = source;
    }

    public AbstractError(Object identifier, Type source) {
        this._source = source;
        setUniqueIdentification(identifier);
    }

    public Type getSourceType() {
        return _source;
    }

    /**
     * Nulling the field after releasing makes a second call a no-op.
     */
    public void release() {
        if (_message != null) {
            _message.release();
            _message = null;
        }
    }

    /**
     * Does nothing when no factory instance exists; when the factory has no visualizer for the
     * source, the source's XUI style is marked instead.
     */
    public void markError() {
        if (TypeVisualizerFactory.getInstance() != null) {
            Visualizer _vis = TypeVisualizerFactory.getInstance().getVisualizer(getSourceType(), false);
            if (_vis != null) {
                _vis.markError();
            } else {
                getSourceType().getXUIDefinition().getStyle().markAsError(true);
            }
        }
    }

    /**
     * Equal only for the same error type, the same source instance and equal identifiers; a
     * non-Error, a differing type or a cleared identifier on the other side falls back to Object
     * identity.
     */
    public boolean equals(Object err) {
        if (!(err instanceof Error)) return super.equals(err);
        if (((Error) err).getErrorType() != getErrorType()) {
            return super.equals(err);
        }
        Object otherId = ((Error) err).getUniqueIdentification();
        if (otherId == null) return super.equals(err);
        return (((Error) err).getSourceType() == getSourceType() && otherId.equals(getUniqueIdentification()));
    }

    /**
     * Unlike markError there is no style fallback, so a mark placed on the style is not cleared
     * here.
     */
    public void resetError() {
        Visualizer _vis = TypeVisualizerFactory.getInstance().getVisualizer(getSourceType(), false);
        if (_vis != null) {
            _vis.resetError();
        }
    }

    /**
     * Uses the one-argument getVisualizer and expects the result to be a JComponent.
     */
    public void setFocus() {
        Visualizer _ddvis = TypeVisualizerFactory.getInstance().getVisualizer(getSourceType());
        JComponent _jcomp = (JComponent) _ddvis;
        _jcomp.requestFocus();
    }

    public String toString() {
        return getMessageText();
    }

    /**
     * The lookup key is "message_classification_" plus the classification, e.g.
     * "message_classification_error", in the source DOM's language, with the raw classification as
     * the default text.
     */
    public String getMessageClassification() {
        return GUIComponentNLS.getInstance().getNLSText(getSourceType().getDOM().getLanguage(),
                "message_classification_" + getClassification(), getClassification());
    }

    public abstract String getMessageClassificationForIcon();

    /**
     * A null classification is treated as "warning"; any string outside the six known ones yields
     * a null icon.
     */
    public ImageIcon getMessageIcon() {
        String msgClassification = getMessageClassificationForIcon();
        ImageIcon img = null;
        if (msgClassification == null) {
            msgClassification = "warning";
        }
        
        if (msgClassification.equals("error")) {
            img = BrireLinProperties.getImageIcon(ERROR_MESSAGE_IMAGE);
        } else if (msgClassification.equals("info")) {
            img = BrireLinProperties.getImageIcon(INFO_MESSAGE_IMAGE);
        } else if (msgClassification.equals("incomplete")) {
            img = BrireLinProperties.getImageIcon(INCOMPLETE_MESSAGE_IMAGE);
        } else if (msgClassification.equals("warning")) {
            img = BrireLinProperties.getImageIcon(WARNING_MESSAGE_IMAGE);
        } else if (msgClassification.equals("hint")) {
            img = BrireLinProperties.getImageIcon(HINT_MESSAGE_IMAGE);
        } else if (msgClassification.equals("question")) {
            img = BrireLinProperties.getImageIcon(QUESTION_MESSAGE_IMAGE);
        }
        return img;
    }

    /**
     * For list types the element name is appended, e.g. location "/order/items" with name "item"
     * gives "/order/items/item"; null when there is no source.
     */
    public String getSourceXPath() {
        if (getSourceType() != null) {
            String _path = getSourceType().getXPathLocation();
            if (getSourceType().isList()) {
                _path = _path + "/" + getSourceType().getName();
            }
            return _path;
        }
        return null;
    }

    public String getMessageContext() {
        return getSourceType().getShortCaption();
    }

    public ImageIcon getMessageContextIcon() {
        return getMessageContextIcon(getSourceType());
    }

    public Object getUniqueIdentification() {
        return _identifierObject == null ? null : _identifierObject.get();
    }

    void setUniqueIdentification(Object obj){
        _identifierObject = new WeakReference(obj);
    }

    /**
     * Walks upward: uses the represented tree-node parent's tree icon if it is non-empty,
     * otherwise repeats the search from that parent's own parent, returning null when the chain
     * ends.
     */
    private ImageIcon getMessageContextIcon(Type source) {
        if (source == null) return null;
        Type parent = source.getRepresentedTreeNodeParent();
        if (parent != null) {
            String icon = parent.getXUIDefinition().getStyle().getTreeIcon();
            if (icon != null && icon.length() > 0) {
                return BrireLinProperties.getImageIcon(icon);
            } else {
                ImageIcon img = getMessageContextIcon(parent.getParent());
                if (img != null) {
                    return img;
                }
            }
        }
        return null;
    }

    /**
     * Only "error" and "incomplete" lead to marking; the classification must be non-null here.
     */
    public boolean shouldMarkError() {
        String classification = getClassification();
        return (classification.equals("error") || classification.equals("incomplete"));
    }

    /**
     * Defaults to false; only ValidationError overrides this and isCardinalityError.
     */
    public boolean isMandatoryError() {
        return false;
    }

    public boolean isCardinalityError() {
        return false;
    }

    public abstract boolean isShowingDialog();

    public abstract String getMessageText();

    public abstract boolean isNeedingUserAcceptance();

    public abstract int getErrorType();

    public abstract String getClassification();

}
