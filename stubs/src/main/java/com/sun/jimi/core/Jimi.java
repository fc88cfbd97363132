package com.sun.jimi.core;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Jimi image library (not served by any registry): only the member the project
 * calls, decoding through the JDK's ImageIO (GIF, JPEG, PNG, BMP).
 */
public class Jimi {
	/**
	 * Reads an image from the stream and closes it.
	 * 
	 * @return the image, or null if the stream holds no image that can be read
	 */
	public static Image getImage(InputStream in) {
		try {
			return ImageIO.read(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
