package com.brirelin.swing.ui.beans;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.URLHelper;
import com.brirelin.swing.ui.editor.EditorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JPanel;

/**
 * @see Document
 */
public class EditorPanelBean extends JPanel implements Visualizer{

	 /** the URL of the XSD  */
   protected URL _xsdUrl = null;

   /** the URL of an XML file (optional) */
   protected URL _xmlUrl = null;

   /** the URL of an XUI file (optional)*/
   protected URL _xuiUrl = null;

   /** root complex type to select */
   protected String _root = null;


/**
 * @see Document
 */
   private EditorPanel _editorPanel;
   /**
    * The model is kept apart from the document. populateView uses it only to size the editor
    * panel.
    */
   private Type _model;
   private Document _dom;





   /**
	*  Default constructor; should not be used, only here for Bean support
	*/
   public EditorPanelBean() {
   	
   		// The cast selects the Document constructor. With no document and no XSD URL, the result
   		// is an empty panel.
   		this((Document) null); 	
   }
   
   /**
    * Constructor with DOM-Object
    * @param aDoc
    */
   public EditorPanelBean(Document aDoc) {
	
	  _dom=aDoc;
	
	  // Builds right away. If aDoc is null, getDom tries to build from the URLs, which are all
	  // unset here.
	  populateView();
   }   

   /**
	*  Constructor with one URL
	*  @param xsdPath an URL pointing to an xsd file; may be the url to a root element!
	*
	*/
   public EditorPanelBean(URL xsdPath) {
	  
		// Delegates so that all URL forms end in the four-argument constructor.
		this(xsdPath,null);
   }
	
	
   /**
	* Constructor with two URLs: xsd and xml
	* @param xsdPath an URL pointing to an xsd file
	* @param xmlPath an URL pointing to an xml file
	*/
   public EditorPanelBean(URL xsdPath, URL xmlPath) {

		this(xsdPath,xmlPath,null);
   }
	
   /** Constructor with three URLs: xsd, xml and xui
	* @param xsdPath an URL pointing to an xsd file
	* @param xmlPath an URL pointing to an xml file
	* @param xuiPath an URL pointing to an xui file
	*/
   public EditorPanelBean(URL xsdPath, URL xmlPath, URL xuiPath) {

		this(xsdPath,xmlPath,xuiPath,null);
	}


   /**
	* Constructor with three URLs: xsd, xml and xui
	* @see #EditorPanelBean(URL, URL, URL)
	* @param root the document root element, for which the UI is to be built
	*/
	public EditorPanelBean(URL xsdPath, URL xmlPath, URL xuiPath, String root) {
	   _xsdUrl = xsdPath;
	   _xmlUrl = xmlPath;
	   _xuiUrl = xuiPath;
	   _root = root;

	// Without an XSD URL nothing is built. Setting the URLs later does not rebuild; populateView
	// must be called.
	if (_xsdUrl != null) {
		populateView();
	}
   }

   /**
	*  Constructor with three or four URLs: xsd, xml, xui and root: URLs may be strings
	*  @param xsdPath an URL pointing to an xsd file; may be the url to a root element!
	*  @param xmlPath an URL pointing to an xml file
	*  @param xuiPath an URL pointing to an xui file
	*/
   public EditorPanelBean(String xsdPath, String xmlPath, String xuiPath, String root) {
	   try {

		  // The XSD path is always resolved. Empty XML, XUI or root strings are treated as absent.
		  _xsdUrl = URLHelper.getUserURL(xsdPath);

		  if ((xmlPath != null) && (xmlPath.length() > 0)) {
			 _xmlUrl = URLHelper.getUserURL(xmlPath);
		  }

		  if ((xuiPath != null) && (xuiPath.length() > 0)) {
			 _xuiUrl = URLHelper.getUserURL(xuiPath);
		  }

		  if ((root != null) && (root.length() > 0)) {
			 _root = root;
		  }

		  if (_xsdUrl != null) {
			   populateView();
		  }
	   } catch (Exception e) {
		   // Any failure while resolving or building is only logged. The panel keeps whatever was
		   // built so far.
		   LogRegistry.getInstance().error(this.getClass(), e);
	   }
   }

   /** Looks up the schema (xsd) URL
	*
	*/
   public URL getXsdUrl(){
	   return _xsdUrl;
   }

   /** Looks up the xml URL
	*
	*/
   public URL getXmlUrl(){
	   return _xmlUrl;
   }
	/** Looks up the xui URL
	 *
	 */
	public URL getXuiUrl() {
		return _xuiUrl;
	}

	/**
	 * returns the current root complex type to select
	 */
	public String getRoot() {
		return _root;
	}

	/**
	 * Sets the current root complex type to select
	 * @param root complex type
	 */
	public void setRoot(String root) {
		this._root = root;
	}

	/**
	 * Sets the XSD-URL
	 * @param url URL
	 */
	public void setXsdUrl(URL url) {
		this._xsdUrl = url;
	}
	
	/**
	 * Sets the XML-URL
	 * @param url URL
	 */
	public void setXmlUrl(URL url) {
		this._xmlUrl = url;
	}


	/**
	 * Sets the XUI-URL
	 * @param url URL
	 */
	public void setXuiUrl(URL url) {
		this._xuiUrl = url;
	}

	/**
	 * returns the current document object
	 */
	public Document getDom() {
		// The document is built lazily. If building fails, _dom stays null and the next call tries
		// again.
		if (_dom == null) {
			initializeDom();
		}
		return _dom;
	}

	/**
	 * @see Document
	 */
	public void initializeDom() {
		
		if (getXsdUrl() != null) {

						try {
							_dom =
								DOMBuilder.getInstance().build(
									getXsdUrl(),
									getXmlUrl(),
									getXuiUrl(),
									getRoot());

						} catch (DocumentCreationException e) {
								LogRegistry.getInstance().error(this.getClass(), e);
						}
		}		
	}


	  /**
		* @see Visualizer#getLabelText()
		*/
	  public String getLabelText() {
		  return null; 

	  }

	   /**
		* @see Visualizer#getModel()
		*/
	  public Type getModel() {
		  return _model;
	  }

	  /**
		* @see Visualizer#jumpTo()
		*/
		public void jumpTo() {
			
		}

	  /**
		* @see Visualizer#markError()
		*/
	  public void markError() {

	  }

	  public void populateModel() {
		System.out.println("test");
	  }

	  public void populateView() {
		  // Clearing first makes repeated calls replace the previous editor instead of adding
		  // another.
		  this.removeAll();
		  setLayout(new BorderLayout());
		  if (getDom() != null) {
			  _editorPanel = new EditorPanel(getDom().getRootType(),null);
				// A preferred screen size is applied only once a model has been set.
				if(getModel() != null)
					_editorPanel.setPreferredSize(getModel().getDOM().getGlobalDefinition().getScreenSize());
			  _editorPanel.setBorder(null);
			  _editorPanel.getWorkspace().setBorder(null);
			  _editorPanel.getNavigationTree().setBorder(null);
			  add(_editorPanel, java.awt.BorderLayout.CENTER);
		  }
	  }

	  /**
	   * Removes the workspace of the embedded editor panel.
		*/
	  public void removeWorkspace() {
		  if (_editorPanel != null) {
			  _editorPanel.removeWorkspace();
		  }
	  }

	  
	  public void postInitialization() {

	  }



	  /**
		* @see Visualizer#release()
		*/
	  public void release() {
		  this.removeAll();
		  // After release, getDom returns null until an XSD URL is set again.
		  _model = null;
		  _xsdUrl = null;
	   	  _xmlUrl = null;
		  _xuiUrl = null;
		  _root = null;
		  _dom = null;
		  
	  }

	  public void removeLabel() {

	  }


	  public void resetError() {

	  }

	  /**
	   * @see Visualizer#setApplicationRequired(boolean)
	   */
	  public void setApplicationRequired(boolean aFlag) {

	  }


	  /**
		* set the typeview to editable or uneditable
		* @param aFlag
		*/
	  public void setEditable(boolean aFlag) {
		  
		if(getDom() != null)
		 	getDom().setImmutable(!aFlag);
		
	  }


	  /**
		* @see java.awt.Component#setEnabled(boolean)
		*/
	  public void setEnabled(boolean enabled) {
		  super.setEnabled(enabled);
	  }


	  /**
		* @see Visualizer#setLabelColor(Color)
		*/
	  public void setLabelColor(Color aColor) {

	  }


	  /**
		* @see Visualizer#setModel(Type)
		*/
	  public void setModel(Type aModel) {
		  // A null model, or the same model again, is ignored, so no rebuild happens.
		  if( _model != aModel && aModel != null) {	
			_model = aModel;
			populateView();
		  }
	  }


		public void setRequired(boolean aFlag) {

		}


	  /**
	   * @see java.awt.Component#setVisible(boolean)
	   */
	  public void setVisible(boolean aVisible) {
		  super.setVisible(aVisible);

	  }


	  public void showLabel(boolean aFlag) {

	  }


}
