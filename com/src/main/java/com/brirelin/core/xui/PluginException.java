package com.brirelin.core.xui;

/**
 * Thrown when the plug-in visualizer that a XUI names can't be found or is no Visualizer.
 */
public class PluginException extends Exception {
	public PluginException(String msg) {
		super(msg);
	}
}
