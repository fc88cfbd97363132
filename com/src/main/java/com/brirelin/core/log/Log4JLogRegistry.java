/*
 * Sends log messages to Log4J categories named after the calling class and, once a file path is
 * set, also copies them into that file. Five flags gate the five levels, and all are on at
 * construction. Each logging method checks its flag, logs through the category and attaches the
 * optional appender. It then appends a formatted line to a shared buffer and rewrites the whole
 * file from that buffer.
 */
package com.brirelin.core.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

public class Log4JLogRegistry implements Logger {
	public static final String ERROR =  "ERROR";
	public static final String WARN =  "WARN";
	public static final String FATAL =  "FATAL";
	public static final String LOG = "LOG";
	public static final String INFO = "INFO";

	private Appender _appender;
	/**
	 * Never emptied, so each file write contains every message recorded so far, including those
	 * recorded before a path change.
	 */
	private StringBuffer _buffer;

	private String _logFileUrl;
	private boolean _logErrors;
	private boolean _logWarnings;
	private boolean _logInfos;
	private boolean _logLogs;
	private boolean _logFatals;

	public Log4JLogRegistry() {
		super();
		// Installs Log4J's default console configuration so categories have an output before any
		// appender is set.
		BasicConfigurator.configure();
		_logErrors = true;
		_logWarnings = true;
		_logInfos = true;
		_logLogs = true;
		_logFatals = true;
	}

	public void error(Class clazz,Exception e) {
		if (logErrors()) {
			Category log = Category.getInstance(clazz.getName());
			log.error(e.getMessage(), e);
			// The appender is attached after the message is emitted, so it only sees later
			// messages on this category.
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				// Only the exception message goes to the file, and it is written as "null" when
				// the exception has none.
				writeMessageToBuffer(ERROR, clazz, e.getMessage());
			}
		}
	}

	public void error(Class clazz,String msg) {
		if (logErrors()) {
			Category log = Category.getInstance(clazz.getName());
			log.error(msg);
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				writeMessageToBuffer(ERROR, clazz, msg);
			}
		}
	}

	public void fatal(Class clazz,java.lang.Exception e) {
		if (logFatals()) {
			// The stack trace is rendered to text for Log4J, while the file copy below gets only
			// getMessage().
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream writer = new PrintStream(out);
			e.printStackTrace(writer);
			writer.flush();

			Category log = Category.getInstance(clazz.getName());
			log.fatal(out.toString());
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				writeMessageToBuffer(FATAL, clazz, e.getMessage());
			}
		}
	}

	public void fatal(Class clazz,String msg) {
		if (logFatals()) {
			Category log = Category.getInstance(clazz.getName());
			log.fatal(msg);
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				writeMessageToBuffer(FATAL, clazz, msg);
			}
		}
	}

	public void info(Class clazz,String msg) {
		if (logInfos()) {
			Category log = Category.getInstance(clazz.getName());
			log.info(msg);
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				// Info lines are written without the class, e.g. "[INFO] started" rather than
				// "[INFO] class a.B: started".
				writeMessageToBuffer(INFO, null, msg);
			}
		}
	}

	public void log(Class clazz,String msg) {
		if (logLogs()) {
			Category log = Category.getInstance(clazz.getName());
			log.debug(msg);
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				writeMessageToBuffer(LOG, clazz, msg);
			}
		}
	}

	public void setAppender(Appender appender) {
		_appender = appender;
	}

	private boolean writeToFile() {
		return getLogFileUrl() != null;
	}

	public void warn(Class clazz,String msg) {
		if (logWarnings()) {
			Category log = Category.getInstance(clazz.getName());
			log.warn(msg);
			if (_appender != null) {
				log.addAppender(_appender);
			}
			if (writeToFile()) {
				writeMessageToBuffer(WARN, clazz, msg);
			}
		}
	}

	public void setLogFileUrl(String url) {
		_logFileUrl = url;
		// Empties an existing file at the new path, but the buffer is kept, so the next message
		// rewrites all earlier lines into that file.
		clearFile();
	}


	public String getLogFileUrl() {
		return _logFileUrl;
	}

	/**
	 * Disables all levels, then enables each one named, matching case-insensitively. Unknown names
	 * are ignored, and a null array turns everything off. E.g. {"warn", "Error"} keeps only
	 * warnings and errors.
	 */
	public void setLogLevels(String[] levels) {
		_logWarnings = false;
		_logErrors = false;
		_logFatals = false;
		_logInfos = false;
		_logLogs = false;

		if (levels != null) {
			for (int i=0;i < levels.length;i++) {
				String lvl = levels[i];
				if (lvl.equalsIgnoreCase(WARN)) {
					_logWarnings = true;
				}
				if (lvl.equalsIgnoreCase(ERROR)) {
					_logErrors = true;
				}
				if (lvl.equalsIgnoreCase(FATAL)) {
					_logFatals = true;
				}
				if (lvl.equalsIgnoreCase(INFO)) {
					_logInfos = true;
				}
				if (lvl.equalsIgnoreCase(LOG)) {
					_logLogs = true;
				}
			}
		}
	}

	private boolean logWarnings() {
		return _logWarnings;
	}

	private boolean logErrors() {
		return _logErrors;
	}

	private boolean logLogs() {
		return _logLogs;
	}

	private boolean logInfos() {
		return _logInfos;
	}

	private boolean logFatals() {
		return _logFatals;
	}

	private void writeMessageToBuffer(String logtype,Class clazz,String msg) {
		if (_buffer == null) {
			_buffer = new StringBuffer();
		}
		if (clazz != null) {
			// Lines read "[TAG] ", then the class's toString (which starts with "class "), then ":
			// " and the message.
			_buffer.append("[" + logtype + "] " + clazz + ": " + msg);
		} else {
			_buffer.append("[" + logtype + "] " + msg);
		}

		_buffer.append("\n");
		writeFile();
	}

	private File getFile() {
		return new File(getLogFileUrl());
	}

	private void clearFile() {
		if (getLogFileUrl() == null) {
			return;
		}
		File file = getFile();
		try {
			if (file.exists()) {
				FileWriter fw = new FileWriter(file);
				fw.write("");
				fw.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void writeFile() {
		if (getLogFileUrl() != null) {
			try {
				File file = getFile();
				// Opening without append truncates the file, which is why the full buffer is
				// written each time.
				FileWriter fw = new FileWriter(file);
				try {
					fw.write(_buffer.toString());
				} finally {
					fw.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
