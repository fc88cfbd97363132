package com.brirelin.core.ui;

/**
 * Marks the classes that define or edit the form layout of a XUI component.
 */
public interface LayoutConstants {
}
