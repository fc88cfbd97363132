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
		int index = 0;
		// Each pass searches on after the text just inserted, so replaced text is not matched
		// again, e.g. "aab" with "ab" to "b" yields "ab". An empty shortcut replaces nothing.
		while (shortcut.length() > 0 && (index = getSource().toString().indexOf(shortcut, index)) != -1) {
			getSource().replace(index, index + shortcut.length(), expanded);
			index += expanded.length();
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
