/*
 * Thrown when a field's XPath or a requested column name does not match the mapping.
 */
package com.brirelin.persistency.mapping;

public class MappingTargetException extends Exception {
}
