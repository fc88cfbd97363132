package com.brirelin.core.util.io;

/**
 * Splits a text into tokens at delimiters that are dropped (nontoken delimiters) or returned as
 * tokens of their own (token delimiters), optionally returning the empty tokens between two
 * delimiters; the work is done by {@link com.Ostermiller.util.StringTokenizer}.
 */
public class StringTokenizer extends com.Ostermiller.util.StringTokenizer {
	public StringTokenizer(String text, String nontokenDelims, String tokenDelims, boolean returnEmptyTokens) {
		super(text, nontokenDelims, tokenDelims, returnEmptyTokens);
	}
}
