/*
 * Static helpers for composing and recoloring images: merge joins two images side by side or
 * stacked into a new RGB image whose uncovered area is pre-filled with a background color, and the
 * pixel loops replace, clear or fill individual ARGB values.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public class ImageTools {

	public static Image merge(
		Image top,
		Image under,
		ImageObserver io,
		Color background,
		boolean horizontal,
		boolean vertical) {
					
		int width = 0;
		int height = 0;
		int topDraw = 0;
		int underDraw = 0;
		
		// When exactly one input is null the other is returned as is.
		if ((top == null) && (under != null)){
			return under;
		} else if ((top != null) && (under == null)){
			return top;	
		}
		
		// Side by side: widths add and the height is the larger; 16x16 and 24x20 give 40x20 with
		// under drawn at x 16.
		if (horizontal) {
			width = top.getWidth(io) + under.getWidth(io);
			height = top.getHeight(io) > under.getHeight(io)? top.getHeight(io) : under.getHeight(io);
			underDraw = top.getWidth(io);
		} 
		
		// Stacked: under is drawn below top at y equal to top's height. If both flags are set
		// these sizes win and under lands at top's width and height.
		if (vertical) {
			width = top.getWidth(io) > under.getWidth(io)? top.getWidth(io) : under.getWidth(io);
			height = top.getHeight(io) + under.getHeight(io);
			topDraw = top.getHeight(io);
		}
		// TYPE_INT_RGB has no alpha, so transparent parts of either image show the background
		// fill.
		BufferedImage result = new BufferedImage(width, height , BufferedImage.TYPE_INT_RGB);
		fill(result,background);
		Graphics graphics = result.createGraphics();
		graphics.drawImage(top, 0, 0, io);
		graphics.drawImage(under, underDraw, topDraw, io);
		graphics.dispose();
		return result;
	}

	/**
	 * replace all pixels with background colour so that they become transparent
	 * 
	 * @param image
	 *            Buffered image
	 * @param background
	 */
	public static void makeTransparent(BufferedImage image, Color background) {
		// Alpha is forced on for both sides so only RGB is compared; matching pixels keep their
		// RGB with alpha 0.
		int controlValue = background.getRGB() | 0xFF000000;
		int color;
		for (int vertical = 0; vertical < image.getHeight(); vertical++) {
			for (int horizontal = 0; horizontal < image.getWidth(); horizontal++) {
				color = image.getRGB(horizontal, vertical);
				if ((color | 0xFF000000) == controlValue) {
					// same colour as given colour
					image.setRGB(horizontal, vertical, 0x00FFFFFF & color);
				}
			}

		}
	}
	/**
	 * set all pixels to fully transparent white (0x00FFFFFF)
	 * 
	 * @param image
	 *            Buffered image
	 */
	public static void clear(BufferedImage image) {
		for (int vertical = 0; vertical < image.getHeight(); vertical++) {
			for (int horizontal = 0; horizontal < image.getWidth(); horizontal++) {
					image.setRGB(horizontal, vertical, 0x00FFFFFF);
			}

		}
	}

	public static void fill(BufferedImage image, Color background) {
		// A null color leaves the image as it is.
		if (background != null){
			for (int vertical = 0; vertical < image.getHeight(); vertical++) {
				for (int horizontal = 0; horizontal < image.getWidth(); horizontal++) {
					image.setRGB(horizontal, vertical, background.getRGB());
					
				}
			}
		}

	}
	public static ImageIcon merge(
		ImageIcon top,
		ImageIcon under,
		ImageObserver io,
		Color background,
		boolean horizontal,
		boolean vertical) {
		if ((top == null) && (under != null)){
			return under;
		} else if ((top != null) && (under == null)){
			return top;	
		}

		Image one = top.getImage();
		Image two = under.getImage();
		return new ImageIcon(merge(one,two, io, background, horizontal, vertical));
	}

	public static void main(String[] args) {
	}

}
