package com.brirelin.xuieditor;

import java.io.File;
import java.io.FileFilter;

/**
 * Provides a File Filter for the ".class" Suffix
 */
public class ClassFilter implements FileFilter {

    /**
     * Whether the given file is accepted by this filter.
     */
    public boolean accept(File f) {
        // Directories are always accepted.
        boolean accept = f.isDirectory();
        if (!accept) {
            String suffix = getSuffix(f);
            if (suffix != null) {
                accept = (suffix.equals("class"));
            }
        }
        return accept;
    }

    /*
    * Get the extension of a file.
    */
    private String getSuffix(File f) {
        String s = f.getPath();
        String suffix = null;

        int i = s.lastIndexOf('.');
        // A dot at index 0 or as the last character yields no suffix. The comparison ignores case,
        // so "A.CLASS" passes.
        if (i > 0 && i < s.length() - 1) {
            suffix = s.substring(i + 1).toLowerCase();
        }
        return suffix;
    }


}
