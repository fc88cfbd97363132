/*
 * Declares the logging contract: severity methods that take the calling class, plus log file path
 * access and level selection, implemented by both registries and the delegating singleton.
 */
package com.brirelin.core.log;

public interface Logger {
	public void error(Class clazz,java.lang.Exception e);

	public void error(Class clazz,String msg);

	public void fatal(Class clazz,java.lang.Exception e);

	public void fatal(Class clazz,String msg);

	public void info(Class clazz,String msg);

	public void log(Class clazz,String msg);

	public void warn(Class clazz,String msg);

	public void setLogFileUrl(String url);

	public String getLogFileUrl();

	public void setLogLevels(String[] levels);
}
