package com.brirelin.swing.ui.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for XUI form definitions: accepts all directories and all *.xui files.
 */
public class XUIFilter extends FileFilter {

    public boolean accept(File f) {
        // Directories are always accepted so the user can navigate into them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xui");
    }

    //The description of this filter
    public String getDescription() {
        return "XUI Definition (*.xui)";
    }
}
