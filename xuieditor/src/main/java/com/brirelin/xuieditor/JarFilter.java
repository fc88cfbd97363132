/*
 * File filter that accepts directories and any file whose extension is "jar" in any letter case.
 */
package com.brirelin.xuieditor;

import java.io.File;
import java.io.FileFilter;

public class JarFilter implements FileFilter {

	public JarFilter() {
		super();
	}

	public boolean accept(File pathname) {
		boolean result = pathname.isDirectory();

		if (!result) {

			String suffix = getSuffix(pathname);

			if (suffix != null) {
				result = suffix.equals("jar");
			}
		}

		return result;
	}

	private String getSuffix(File file) {

		String result = null;

		String path = file.getPath();

		int i = path.lastIndexOf('.');

		// Example: "lib/a.JAR" gives "jar". A trailing dot, or a dot only at index 0, gives null,
		// and accept rejects it.
		if ((i > 0) && (i < (path.length() - 1))) {
			result = path.substring(i + 1).toLowerCase();
		}

		return result;
	}
}
