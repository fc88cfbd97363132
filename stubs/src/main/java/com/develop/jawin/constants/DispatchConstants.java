package com.develop.jawin.constants;

/**
 * Stand-in for Jawin's DispatchConstants (Jawin, the Windows COM bridge, is not to be had here). The
 * project only implements it and reads none of its constants.
 */
public interface DispatchConstants {
}
