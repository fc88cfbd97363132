/*
 * Filters a directory listing down to subdirectories and to files whose names end with one of
 * several suffixes given together in one string.
 */
package com.brirelin.xuieditor.macro;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * Accepts directories and files ending with one of the ";"-separated extensions.
 */
public class EndsWithFilter implements FilenameFilter {
  private String extension;

  public EndsWithFilter(String extension) {
    this.extension = extension;
  }

  public boolean accept(File dir, String name) {
    // Suffixes are matched as plain text, without an added dot, so "ac" matches "run.mac". An
    // empty or separator-only string yields no tokens, and then only directories are accepted.
    StringTokenizer tok = new StringTokenizer(extension, ";");
    String nextExt = "";
    while(tok.hasMoreTokens()) {
      nextExt = tok.nextToken();
          
        if(name.endsWith(nextExt)) {
            return true;
        }
    }
    return(new File(dir, name).isDirectory());
  }
}
