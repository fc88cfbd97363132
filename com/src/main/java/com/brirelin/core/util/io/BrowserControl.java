package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;

import java.awt.Desktop;
import java.net.URI;

/**
 * Shows a URL in the system's web browser.
 */
public class BrowserControl {
	/**
	 * Opens the URL in the default browser, or through xdg-open where Java knows no browser. A
	 * failure is logged.
	 * 
	 * @param url the URL, e.g. "http://host/page.html" or "file:/tmp/a.html"
	 */
	public static void displayURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(BrowserControl.class, "Can't display URL: " + url + " " + e);
		}
	}
}
