package com.brirelin.core.util.io;

import java.io.Reader;

/**
 * Reads values from a CSV file as Excel writes it; the work is done by
 * {@link com.Ostermiller.util.ExcelCSVParser}.
 */
public class ExcelCSVParser extends com.Ostermiller.util.ExcelCSVParser {
	public ExcelCSVParser(Reader in) {
		super(in);
	}

	/**
	 * Changes the delimiter, a comma by default.
	 * 
	 * @throws BadDelimeterException if the character can't be a delimiter
	 */
	public void changeDelimiter(char newDelim) throws BadDelimeterException {
		try {
			super.changeDelimiter(newDelim);
		} catch (com.Ostermiller.util.BadDelimiterException e) {
			throw new BadDelimeterException(e.getMessage());
		}
	}
}
