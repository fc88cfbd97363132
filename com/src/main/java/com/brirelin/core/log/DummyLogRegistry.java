/*
 * Implements Logger by discarding everything: each logging method and setter has an empty body,
 * and getLogFileUrl always returns null, so nothing is ever written to a file.
 */
package com.brirelin.core.log;

public class DummyLogRegistry implements Logger {
	public void error(Class clazz,Exception e) {
	}
	public void error(Class clazz,String msg) {
	}
	public void fatal(Class clazz,java.lang.Exception e) {
	}

	public void fatal(Class clazz,String msg) {
	}

	public void info(Class clazz,String msg) {
	}

	public void log(Class clazz,String msg) {
	}

	public void warn(Class clazz,String msg) {
	}
	public void setLogFileUrl(String url) {
	}
	
	public String getLogFileUrl() {
		return null;
	}
	
	public void setLogLevels(String[] levels) {
	}
}
