/*
 * Builds an XMLSchema from a URL or from system and public identifiers, failing with
 * SchemaCreationException.
 */
package com.brirelin.core.schema;

import java.net.URL;

public interface XMLSchemaBuilder {
	public XMLSchema build(URL schemaURL, String resid) throws SchemaCreationException;
	public XMLSchema build(String systemId, String publicId) throws SchemaCreationException;
}
