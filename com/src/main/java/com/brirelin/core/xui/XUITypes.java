package com.brirelin.core.xui;

/**
 * Marks the classes that stand for a part of a XUI: the types of the type tree and the XUI definitions of them.
 */
public interface XUITypes {
}
