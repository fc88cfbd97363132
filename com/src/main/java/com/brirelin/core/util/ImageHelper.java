/*
 * Scales an image to an exact width and height with a pixel-replicating filter. A MediaTracker is
 * used to wait until both the source and the scaled image have loaded.
 */
package com.brirelin.core.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;

public class ImageHelper {
  
  public static Image getScaledImage( Component component, Image image, int width, int height ) {
    Image _image = image;
    
    // A null component or image, or a non-positive size, returns the original image unscaled.
    if ( component != null && image != null && width > 0 && height > 0 ) {
      
      MediaTracker tracker = new MediaTracker( component );
      tracker.addImage( image, 0 );
      
      // An interrupt during the first wait returns the original image; during the second it
      // returns the scaled image as loaded so far.
      try {
        tracker.waitForID(0);
        
        ReplicateScaleFilter scaleFilter = new ReplicateScaleFilter( width, height );
        _image = component.createImage( new FilteredImageSource( image.getSource(), scaleFilter ) );
    
        tracker.addImage( _image, 1 );
        tracker.waitForID(1);
      }
      catch( InterruptedException interruptedException ) {
      }
    }
    
    return _image;
  }
}
