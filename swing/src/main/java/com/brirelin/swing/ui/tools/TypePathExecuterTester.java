/*
 * Runs a build-and-release cycle against one schema, instance and UI description. The constructor
 * reads the URLs and root type name from the arguments, then init builds a document, gets a
 * visualizer for its root type and releases the document, four times over, with garbage collection
 * around each release. Afterwards it releases the last build's cached schema and the whole schema
 * cache, then pauses forty seconds before main returns.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.io.cache.XMLSchemaCache;

import java.net.MalformedURLException;
import java.net.URL;

public class TypePathExecuterTester
{
     private Document dom;
     private URL _xsdURL;
     private URL _xmlURL;
     private URL _xuiURL;
     
     String rootTypeName = "purchaseOrder";
     
     public TypePathExecuterTester(String[] args)
     {
	 	// Only exactly four arguments replace the defaults; otherwise all three URLs stay null and
	 	// the root type name stays "purchaseOrder". If one URL is malformed, the fields set before
	 	// it keep their values, the rest stay null and the root type name is not read.
	 	if (args != null && args.length == 4)
		 {
		 	
		 	try {
			 _xsdURL= new URL(args[0]);
			 _xmlURL= new URL(args[1]);
			 _xuiURL= new URL(args[2]);
			 rootTypeName=args[3];			 
			}
			catch (MalformedURLException e) {e.printStackTrace();}
		}	 	
	
        init();
     }

 	private synchronized void init()
	{

		Type rootType;
	  	
	    try{
    
	    	// Each block builds a fresh document into the same field, so after the fourth block
	    	// dom refers to the last build, which the cleanup below works on.
	    	dom = DOMBuilder.getInstance().build(_xsdURL, _xmlURL, _xuiURL, rootTypeName);

			{
		    	rootType=dom.getRootType();
		   		Object container=TypeVisualizerFactory.getInstance().getVisualizer(rootType);
				System.gc();
				dom.release();
				System.gc();

			}
			{
				dom = DOMBuilder.getInstance().build(_xsdURL, _xmlURL, _xuiURL, rootTypeName);
				rootType=dom.getRootType();
				Object container=TypeVisualizerFactory.getInstance().getVisualizer(rootType);
				System.gc();
				dom.release();
				System.gc();
			}
			
			{
				dom = DOMBuilder.getInstance().build(_xsdURL, _xmlURL, _xuiURL, rootTypeName);
				rootType=dom.getRootType();
				Object container=TypeVisualizerFactory.getInstance().getVisualizer(rootType);
				System.gc();
				dom.release();
				System.gc();
			}
				
			{
				dom = DOMBuilder.getInstance().build(_xsdURL, _xmlURL, _xuiURL, rootTypeName);
				rootType=dom.getRootType();
				Object container=TypeVisualizerFactory.getInstance().getVisualizer(rootType);
				System.gc();
				dom.release();
				System.gc();
			}			

			// The last build's schema is released from the cache first, and only then is the whole
			// cache released.
			if (dom != null && dom.getSchema() != null)
			{
			    XMLSchemaCache.getInstance().releaseCached(dom.getSchema());	
			}
			
			System.gc();		
			XMLSchemaCache.getInstance().releaseCache();
			dom.release();
			dom=null;
			rootType=null;
	    	System.gc();

		   // wait needs this object's monitor, which the synchronized method holds; it pauses up
		   // to 40000 ms, and an interruption is caught and printed below.
		   wait(40000);
	    }
	    catch (Exception e) 
	   {e.printStackTrace();}
		
	}
    public static void main(String[] args)
	{		
		new TypePathExecuterTester(args);
	}


}
