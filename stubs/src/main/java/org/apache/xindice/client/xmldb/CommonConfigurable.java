package org.apache.xindice.client.xmldb;

import java.util.Properties;

import org.xmldb.api.base.Configurable;

/**
 * Part of the Xindice XML:DB stand-in (the Xindice client library is not to be had): the property
 * set of the XML:DB Configurable interface, which the stand-in's database, collections and services
 * keep alike. A property not set reads as null.
 */
public abstract class CommonConfigurable implements Configurable {

	private Properties _properties = new Properties();

	public String getProperty(String name) {
		return _properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		_properties.setProperty(name, value);
	}
}
