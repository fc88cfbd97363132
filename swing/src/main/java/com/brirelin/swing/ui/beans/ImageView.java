package com.brirelin.swing.ui.beans;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * View for an image.
 * 
 *
 */
public class ImageView extends JPanel {
	
	/**
	 * Filename of the given image
	 */
	private String _fileName = null;
	
	
	/**
	 * URL of the given image
	 */
	private URL _fileUrl = null;
	
	/**
	 * The image to display
	 */
	private ImageIcon _image = null;

   /**
	* Constructs the image view.
	* @param filename the file name of the image
	*/
   public ImageView(String filename) {
	   _fileName = filename;
	
	  init();
   }

   /**
	* Loads the image and builds the view
	*/
   private void init() {
      if ( _fileName != null) { 
      	// With a null name the icon is not replaced, so any previous icon and label stay in place.
      	_image = BrireLinProperties.getImageIcon(_fileName);
      }
	  // resolve the user url from the full filename, otherwise fall back to a lookup without base
      _fileUrl = URLHelper.getUserURL(_fileName);
      _fileUrl = _fileUrl != null ? _fileUrl : URLHelper.getUserURL(null, _fileName);      

	  if (_image != null) {
		 // The panel is rebuilt only when an icon exists, replacing the earlier label.
		 this.removeAll();
		 JLabel _message = new JLabel(_image);
		 this.setLayout(new BorderLayout());
		 this.add(_message, BorderLayout.CENTER);
	  }
   }
	
   /**
	* Sets the embedded image.
	* @param aFilename String of an image
	*/
   public void setFileURL(String aFilename) {
	  _fileName = aFilename;
	
	  init();
   }
   
   public String getFileURL(){
   	// Returns the name as given, not the resolved _fileUrl.
   	return _fileName;
   }


}
