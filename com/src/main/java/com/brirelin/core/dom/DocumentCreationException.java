package com.brirelin.core.dom;

/**
 * An exception that is thrown when a document could not be created.
 */
public class DocumentCreationException extends Exception {
    /**
     * When set, this exception's message replaces both its own message and the type text in
     * getMessage.
     */
    private Exception _occuredException;

    private boolean _isSevere;
    private int _type;
    private FingerPrint _fingerprint;

    /**
     * Constant for specifying the exception is caused by a wrong version number
     * set in the finger print
     */
    public static final int WRONG_XUI_VERSION = 1;

    /**
     * Creates a non-severe exception wrapping the given exception.
     */
    public DocumentCreationException(Exception e) {
        this(e, false);
    }

    /**
     * Creates an exception wrapping the given exception with the given severity.
     */
    public DocumentCreationException(Exception e, boolean severe) {
        // The public constructors always use type 0 and leave the fingerprint null; only
        // wrongXUIVersion sets a type and a fingerprint.
        this(e, severe, 0);
    }

    /**
     * Creates an exception wrapping the given exception with the given severity and type.
     */
    private DocumentCreationException(Exception e, boolean severe, int type) {
        _occuredException = e;
        _isSevere = severe;
        _type = type;
    }

    /**
     * Creates an exception with the given message.
     */
    public DocumentCreationException(String s) {
        // Leaves the wrapped exception null and the type 0, so getMessage falls through to this
        // message.
        super(s);
    }

    /**
     * Creates an exception wrapping the given exception with the given severity, type and fingerprint.
     */
    private DocumentCreationException(Exception e, boolean severe, int type,
            FingerPrint fp) {
        _occuredException = e;
        _isSevere = severe;
        _type = type;
        _fingerprint = fp;
    }

    /**
     * Get the fingerprint attribute of the DocumentCreationException object
     * 
     * @return the fingerprint value
     */
    public FingerPrint getFingerprint() {
        return _fingerprint;
    }

    /**
     * Gets the message attribute of the Exception class
     * 
     * @return the message value
     */
    public String getMessage() {
        // The wrapped message wins over the type text, so a wrongXUIVersion built with a non-null
        // cause reports the cause's message; the version text appears only when the cause is null.
        if (_occuredException != null) {
            return _occuredException.getMessage();
        } else if (getType() == WRONG_XUI_VERSION) {
            // 1 is WRONG_XUI_VERSION. The version named here must stay in step with the one
            // FingerPrint.serialize writes.
            return "wrong XUI version specified, must be 1.60";
        }
        return super.getMessage();
    }

    /**
     * Gets the occuredException attribute of the DocumentCreationException object
     * 
     * @return the occuredException value
     */
    public Exception getOccuredException() {
        return _occuredException;
    }

    /**
     * Return the type for this exception
     * 
     * @return The type value
     */
    public int getType() {
        return _type;
    }

    /**
     * Return whether the infiltrated Exception occurs severely or not
     * 
     * @return True only when the exception is severe
     */
    public boolean isSevere() {
        return _isSevere;
    }

    /**
     * Create Exception for a wrong Version number in the XUI file
     * 
     * @param e  - Causing Exception
     * @param fp - FingerPrint of the XUI file
     * @return DCE Linked to a wrong Version number in the XUI file
     */
    public static DocumentCreationException wrongXUIVersion(Exception e, FingerPrint fp) {
        // Always severe, whatever the cause.
        return new DocumentCreationException(e, true, DocumentCreationException.WRONG_XUI_VERSION, fp);
    }

}
