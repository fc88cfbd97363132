package com.brirelin.persistency.mapping.xmldb;

/**
 * A named XML field with an optional length, bound by {@link XmlFieldDescriptor}.
 */
public class XmlField {

    private String _name;

    private int _length;

    /**
     * Tells whether _length holds a value, since a primitive cannot be null.
     */
    private boolean _has_length;

    public String getName() {
        return _name;
    } //-- java.lang.String getName()

    public void setName(String name) {
        _name = name;
    } //-- void setName(java.lang.String)

    public int getLength() {
        return _length;
    } //-- int getLength()

    public void setLength(int length) {
        _length = length;
        _has_length = true;
    } //-- void setLength(int)

    public boolean hasLength() {
        return _has_length;
    } //-- boolean hasLength()

    public void deleteLength() {
        _has_length = false;
    } //-- void deleteLength()
}
