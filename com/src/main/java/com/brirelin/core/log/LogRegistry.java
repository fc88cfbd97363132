package com.brirelin.core.log;

import com.brirelin.core.util.BrireLinProperties;

import java.util.Vector;

/**
 * This singleton is the interface to different logTools.
 * The LOG-TOOL is chosen using the BOOTSTRAP property brirelin.logTool.
 * Log4J is used when that property is set to Log4J, otherwise
 * log messages are discarded.
 */
public class LogRegistry implements Logger {
	private static LogRegistry _singleton;
	private Logger _logger = null;
	private static final String KEY_PROPERTY_LOG4J = "Log4J";
	private String _logFileUrl;

	/**
	 * Only the first value of the bootstrap property brirelin.logTool counts; anything other than
	 * "Log4J", an empty value or any failure while reading it yields the discarding logger.
	 */
	private LogRegistry() {
		super();
		try {
			Vector v = (Vector)BrireLinProperties.getInstance().getBootStrapProperties().get("brirelin.logTool");
			if (v != null && v.size() > 0) {
				if (((String)v.firstElement()).equalsIgnoreCase(KEY_PROPERTY_LOG4J)) {
					this._logger = new Log4JLogRegistry();
				} else {
					this._logger = new DummyLogRegistry();
				}
			} else {
				this._logger = new DummyLogRegistry();
			}
		} catch (Throwable t) {
			this._logger = new DummyLogRegistry();
		}
	}

	/**
	 * All Logger methods just delegate to the logger chosen at construction, which never changes
	 * afterwards.
	 */
	public void setLogFileUrl(String url) {
		this._logger.setLogFileUrl(url);
	}

	public String getLogFileUrl() {
		return this._logger.getLogFileUrl();
	}

	public void setLogLevels(String[] levels) {
		this._logger.setLogLevels(levels);
	}

	public void error(Class clazz,Exception e) {
		this._logger.error(clazz,e);
	}

	public void error(Class clazz,String msg) {
		this._logger.error(clazz,msg);
	}

	public void fatal(Class clazz,java.lang.Exception e) {
		this._logger.fatal(clazz,e);
	}

	public void fatal(Class clazz,String msg) {
		this._logger.fatal(clazz,msg);
	}

	/**
	 * Created lazily on first use.
	 */
	public static LogRegistry getInstance() {
		if (_singleton == null) {
			_singleton = new LogRegistry();
		}
		return _singleton;
	}

	public Logger getLogger() {
		return _logger;
	}

	public void info(Class clazz,String msg) {
		this._logger.info(clazz,msg);
	}

	public void log(Class clazz,String msg) {
		this._logger.log(clazz,msg);
	}

	public void warn(Class clazz,String msg) {
		this._logger.warn(clazz, msg);
	}

}
