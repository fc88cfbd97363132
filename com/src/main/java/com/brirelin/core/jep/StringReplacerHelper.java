package com.brirelin.core.jep;

public class StringReplacerHelper
{
	private StringBuffer source = null;

	public StringReplacerHelper()
	{
		super();
	}

	public StringReplacerHelper(String sourceString)
	{
		super();
		setSource(new StringBuffer(sourceString));
	}

	private StringBuffer getSource()
	{
		// Created lazily as an empty buffer, so an instance made without a source works on "".
		if (source == null) {
			setSource(new StringBuffer());
		}
		return source;
	}

	/**
	 * Replaces all occurences of shortcut with expanded
	 */
	public String replace(
		String shortcut,
		String expanded)
	{
		int index = -1;
		// Each pass searches from the start, so replaced text is matched again, e.g. "aab" with
		// "ab" to "b" yields "b". shortcut must be non-empty and not contained in expanded, or the
		// loop never ends.
		while ((index = getSource().toString().indexOf(shortcut)) != -1) {
			getSource().replace(index, index + shortcut.length(), expanded);
		}
		return getSource().toString();
	}

	public void setValue(String source)
	{
		setSource(new StringBuffer(source));
	}

	private void setSource(StringBuffer value)
	{
		this.source = value;
	}

	public String toString()
	{
		return getSource().toString();
	}
}
