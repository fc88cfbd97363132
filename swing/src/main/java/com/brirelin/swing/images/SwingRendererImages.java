package com.brirelin.swing.images;

/**
 * @nlsHint This interface stores the paths to all images
 *          used by the BrireLin Swing Renderer.
 *          Images will be searched in the Classpath in
 *          that place.
 */

public interface SwingRendererImages
{
    /**
     * the paths to all images used by the application.
     */
    public static final String
            IMAGES_PATH = "com/brirelin/swing/images/files/",
            ICON_BOLD = IMAGES_PATH + "bold.gif",
            ICON_ITALIC = IMAGES_PATH + "italic.gif";
}
