package com.brirelin.swing.ui.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Implements both the Swing and the java.io FileFilter, so one instance serves a file chooser and
 * File.listFiles.
 */
public class XMLFilter extends FileFilter implements java.io.FileFilter {

    //Accept all directories and all xml files.
    
    public boolean accept(File f) {
	// Directories are always accepted so the user can navigate into them.
	boolean accept = f.isDirectory();

	if (!accept) {
	    String extension = getSuffix(f);
	    if (extension != null) {
		accept = extension.equals("xml");
	    }
	}
	
        return accept;
    }

    //The description of this filter
    public String getDescription() {
        return "XML Instance (*.xml)"; 
    }

    /*
     * Get the extension of a file.
     */  
    private String getSuffix(File f) {
	String result = null;
        String s = f.getPath();
        int i = s.lastIndexOf('.');
        
         // Returns the lower-cased text after the last dot; "Data.XML" gives "xml", while "file."
         // gives null.
         if (i>0 &&  i<s.length()-1) {
            result = s.substring(i+1).toLowerCase();
        }

        return result;
    }
}
