package com.brirelin.core.util;

/**
 * Formats values after a printf format such as "Name: %-12s". It hands on to
 * {@link String#format(String, Object...)}; a left-justify flag without a width, as in "%-s",
 * prints the value as it is.
 */
public class PrintfFormat {
	private String _format;

	public PrintfFormat(String fmtArg) {
		_format = fmtArg.replaceAll("(?<!%)%-([a-zA-Z])", "%$1");
	}

	/**
	 * Formats the given values, one for each conversion.
	 */
	public String sprintf(Object[] o) {
		return String.format(_format, o);
	}

	/**
	 * Formats one String value.
	 */
	public String sprintf(String x) {
		return sprintf(new Object[] { x });
	}
}
