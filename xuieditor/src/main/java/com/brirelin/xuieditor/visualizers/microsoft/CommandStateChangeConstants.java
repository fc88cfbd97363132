/*
 * Command codes matched by CommandStateChange when it updates navigation state.
 */
package com.brirelin.xuieditor.visualizers.microsoft;

interface CommandStateChangeConstants {

	int CSC_UPDATECOMMANDS = -1;
	int CSC_NAVIGATEFORWARD = 1;
	int CSC_NAVIGATEBACK = 2;
}
