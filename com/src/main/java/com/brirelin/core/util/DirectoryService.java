/*
 * Builds, once per role, a lookup table from lookup names to file locations, read from a directory
 * XML document that is validated against an XSD from the class path. getInstance keeps one
 * instance per role in a shared static table, and the constructor fills it. It picks the online or
 * offline directory location using a socket probe that runs once and is shared by all roles. It
 * then builds the document and walks each "directory" element, storing the child values of its
 * online or offline schemaBased branch. The get*Location methods read that two-level table and
 * return null when either level has no entry.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DirectoryService {

  /**
   * Role name to instance; as a Hashtable it accepts no null key.
   */
  private static Hashtable _directoryServices = null;
    
  private String _role;
  
  private String rootName;
  /**
   * Null until the first isOnline call, then fixed and shared by every role.
   */
  private static Boolean _isOnline = null;
  private static final String XSD = "xsd";
  private static final String DBM = "dbm";
  private static final String XML = "xml";
  private static final String XUI = "xui";

  // Hashtable to store all existing directories
  private Hashtable _directory; 


  // Server URLs
  private URL _directoryXsdUrl;
  private URL _directoryXmlUrl;
  private URL _directoryXuiUrl;
  
  /**
   * Construction does all socket and file reading through initialize, so the first getInstance for
   * a role can block.
   */
  private DirectoryService( String role ) {
  	_role = role;
    initialize();
  }

  public URL getDBSearchXSDUrl() {
   return URLHelper.getInternalURL( "xmlDBSearch.xsd" );
  }
  public URL getDBSearchXUIUrl() {
   return URLHelper.getInternalURL( "xmlDBSearch.xui" );
  }
  
  /**
   * The directory file is read once per role; later calls with the same role reuse the cached
   * instance.
   */
  public static DirectoryService getInstance( String role ) {
  	DirectoryService directoryService = (DirectoryService)getDirectoryServices().get( role );
  	if ( directoryService == null ) {
  		directoryService = new DirectoryService( role );
  		getDirectoryServices().put( role, directoryService );
  	}
  	return directoryService;
  }
  
  private void initialize() {
    
    String directoryLocation = BrireLinProperties.getInstance().getDirectoryLocation();
    
    // The first isOnline call runs the host probe before the offline location can be chosen.
    if ( !isOnline() ) {
      directoryLocation = BrireLinProperties.getInstance().getDirectoryLocationOffline();
    }
  
    // Get locations of directory request parameter dtd's
    String directoryXSD = BrireLinProperties.getInstance().getDirectoryXSD();

    _directoryXsdUrl = this.getClass().getClassLoader().getResource( directoryXSD );

    // The configured XSD name must contain a dot, else substring(0, -1) throws;
    // "dir/directory.xsd" gives "dir/directory.xui".
    String xuiFileName = directoryXSD.substring( 0, directoryXSD.lastIndexOf( "." ) ) + "." + XUI;
    _directoryXuiUrl = this.getClass().getClassLoader().getResource( xuiFileName );
    
    try {
      if ( _role == null ) {
        directoryLocation += "/directory.xml";
      }
      else {
        directoryLocation += "directory_"+_role+".xml";
      }
      
      _directoryXmlUrl = URLHelper.getUserURL( directoryLocation );
      
      // A DocumentCreationException here skips all parsing, leaving the table empty so every
      // lookup returns null.
      Document directoryDocument = DOMBuilder.getInstance().build( _directoryXsdUrl, _directoryXmlUrl, null, null );
      
      // read complete directory of document
      List directories = TypePathExecuter.getInstance().processXPath( directoryDocument.getRootType(), "//directory" );
      Iterator directoriesIterator = directories.iterator();

      while ( directoriesIterator.hasNext() ) {
        
        Type directoryEntry = (Type)directoriesIterator.next();
        String lookupName = directoryEntry.getDirectChildValue( "lookupName" );

        if ( lookupName != null ) {
          
          Hashtable directory = new Hashtable();
          // The name is registered before its locations are read, so it appears in getLookupNames
          // even when no location is stored; a repeated lookupName replaces the earlier entry.
          getDirectory().put( lookupName, directory );
          
          // The chosen alternative of the UNNAMED1 child decides the location kind; anything other
          // than schemaBased leaves this entry's table empty.
          Type directoryLocations = directoryEntry.getDirectChild( "UNNAMED1" ).getChoosenType();
          
          // only support schema based locations 
          if ( directoryLocations != null && directoryLocations.getName().equals( "schemaBased" ) ) {
          
            Type locations = null;
            
            // This uses the same cached flag as the location choice above, so the directory file
            // and its entries come from the same side.
            if ( isOnline() ) {
              // only use online side here
              locations = directoryLocations.getChild( "online" );
            }
            else {
              // only use offline side here
              locations = directoryLocations.getChild( "offline" );
            }
            
            // read file type and location
            List typeLocations = locations.getDirectChildren();
            Iterator typeLocationsIterator = typeLocations.iterator();
            
            while ( typeLocationsIterator.hasNext() ) {
              Type typeLocation = (Type)typeLocationsIterator.next();
              
              // Each remaining child's name, such as "xsd", "dbm" or "root", becomes the type key,
              // and its text value becomes the location.
              if ( !typeLocation.isAttribute() && !typeLocation.getName().equals( directoryEntry.getName() ) ) {
                
                String type = typeLocation.getName();
                String location = locations.getDirectChildValue( type );
              
                // Null values are skipped because a Hashtable cannot hold them.
                if ( location != null ) {
                  directory.put( type, location );
                }
              }
            }
          }
        }
      }
    }
    catch( DocumentCreationException exception ) {
      
      // Will appear if the location of the XSD is not valid or the XML file was unable to read.
      LogRegistry.getInstance().warn( this.getClass(), new StringBuffer().append( "unable to initialize directory (" ).append( directoryLocation ).append( ")." ).toString() );
    }
  }
  
  private Hashtable getDirectory() {
    
    if ( _directory == null ) {
      _directory = new Hashtable();
    }
    
    return _directory;
  }

  public String getDBMLocation( String lookupName ) {
    return getLocation( DBM, lookupName );
  }

  public String getXMLLocation( String lookupName ) {
    return getLocation( XML, lookupName );
  }
  
  public String getXUILocation( String lookupName ) {
    return getLocation( XUI, lookupName );
  }
  
  public String getXSDLocation( String lookupName ) {
    return getLocation( XSD, lookupName );
  }
  
  /**
   * Two-level lookup, so getXSDLocation("orders") returns getDirectory().get("orders").get("xsd"),
   * or null if either is missing.
   */
  private String getLocation( String type, String lookupName ) {
    Hashtable locations = (Hashtable)getDirectory().get( lookupName );
    if ( locations != null ) {
      return (String)locations.get( type );
    }
    
    return null;
  }
  
  public String getRoot( String lookupName ) {
    // "root" is not one of the constants; a value exists only when the branch has a child named
    // root.
    return getLocation( "root", lookupName );
  }
  
  public URL getDirectoryXsdUrl() {
    return _directoryXsdUrl;
  }
  
  public URL getDirectoryXmlUrl() {
    return _directoryXmlUrl;
  }
  
  public URL getDirectoryXuiUrl() {
    return _directoryXuiUrl;
  }
  
  private static Hashtable getDirectoryServices() {
  	if ( _directoryServices == null ) {
  		_directoryServices = new Hashtable();
  	}
  	return _directoryServices;
  }
  
  public static boolean isOnline() {
    if ( _isOnline == null ) {
      checkOnlineAvailability();
    }
    return _isOnline.booleanValue();
  }

  /**
   * Opens a TCP connection to the host of the online directory location; any IOException, such as
   * an unknown host or a refused connection, marks the service offline.
   */
  private static void checkOnlineAvailability() {
  	
    boolean isOnline = true;
    
    try {
      String directoryLocation = BrireLinProperties.getInstance().getDirectoryLocation();
      String host = URLHelper.getHostAddress( directoryLocation );
      int port = URLHelper.getHostPort( directoryLocation );
      // A location with no explicit port yields -1, so port 80 is used.
      if ( port == -1 ) {
        port = 80;
      }
      Socket socket = new Socket( host, port );
      socket.getOutputStream();
      socket.close();
    }
    catch ( IOException ioe ) {
      isOnline = false;
    }
    _isOnline = new Boolean( isOnline );
  }
  
  public Enumeration getLookupNames() {
    return getDirectory().keys();
  }
}
