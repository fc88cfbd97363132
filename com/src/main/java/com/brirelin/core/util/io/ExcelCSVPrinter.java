package com.brirelin.core.util.io;

import java.io.Writer;

/**
 * Writes values to a CSV file as Excel reads it; the work is done by
 * {@link com.Ostermiller.util.ExcelCSVPrinter}.
 */
public class ExcelCSVPrinter extends com.Ostermiller.util.ExcelCSVPrinter {
	public ExcelCSVPrinter(Writer out) {
		super(out);
	}

	/**
	 * Sets the character that separates the values, a comma by default.
	 * 
	 * @throws BadDelimeterException if the character can't be a separator
	 */
	public void setSeparator(char separator) throws BadDelimeterException {
		try {
			changeDelimiter(separator);
		} catch (com.Ostermiller.util.BadDelimiterException e) {
			throw new BadDelimeterException(e.getMessage());
		}
	}
}
