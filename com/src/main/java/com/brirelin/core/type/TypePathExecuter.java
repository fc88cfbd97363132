package com.brirelin.core.type;

import com.brirelin.core.util.TextTools;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerException;

public class TypePathExecuter  
{
  static private TypePathExecuter _singleton;
  
  private final static String PREDICATE_START        = "[";
  private final static String PREDICATE_END          = "]";
  private final static String PREDICATE_LIST         = "list";
  private final static String PREDICATE_LIST_IDENTIFIER = PREDICATE_START +  PREDICATE_LIST + PREDICATE_END;
  
 public static ListType getIndexedComponentListType(Type parent,String path)
 {
 
    // After "[list]" is removed the path must still contain '[', otherwise substring throws.
    // Example: "a/b[list]/c[3]" gives "a/b/c" and looks up "a/b/c[list]".
    String xpath = TextTools.replace (path,PREDICATE_LIST_IDENTIFIER,"");
    
    xpath = TypePathExecuter.getRelativeXPathLocation(xpath.substring(0,xpath.lastIndexOf(PREDICATE_START)));
    
    String listPath = xpath + PREDICATE_LIST_IDENTIFIER;

    List listTypes = TypePathExecuter.getInstance().processXPath(parent,listPath);  
    
    // Any result other than exactly one match gives null.
    if (listTypes.size() == 1)
    {
      return (ListType)listTypes.get(0);
    }
    else
    {
      return null;
    }
 
 }
 
 
 
 public static TypePathExecuter getInstance()
 {

   // Created on first use and shared by all callers.
   if (_singleton == null)
   {
     _singleton = new TypePathExecuter();
   }

   return _singleton;
 }
 
 public static String getRelativeXPathLocation(String completePath)
 
 {
 
  // Tokens alternate between path steps and predicate contents; only "[list]" predicates are kept.
  // Example: "a/b[2]/c[list]/d" gives "a/b/c[list]/d". An empty path gives null.
  StringTokenizer tokenizer = new StringTokenizer(completePath,PREDICATE_START+PREDICATE_END);
  
  String currToken = null;
  int currentcount = 0;
  String returnString = null;
  
  while (tokenizer.hasMoreElements())
  {

   currToken = tokenizer.nextToken();
   if (currentcount % 2 == 0)
   {

      if (currentcount > 0)
       returnString += currToken;
      else
       returnString = currToken;
   }  
   else
   {

     if (currToken.equals(PREDICATE_LIST))
       returnString += PREDICATE_LIST_IDENTIFIER;
   }   
   currentcount++;
  }
  
  return returnString;

 }
 
 public static boolean isAddressingIndexedComponent(String xpath)
 {
    boolean hasList = false;
    
    int currPos = 0;

    currPos = xpath.indexOf(PREDICATE_START);

    // Returns true once a predicate is found that does not start with "list"; paths with only
    // "[list]" predicates or none give false.
    while (currPos!=-1 && !hasList)
    {
      String tempPath = xpath.substring(currPos+1,xpath.length());
      hasList = !tempPath.startsWith(PREDICATE_LIST);
      xpath =  tempPath;
      currPos = xpath.indexOf(PREDICATE_START);
    }
    return hasList;

 } 
  
  public Type getTypeForXPath(Type parent,String xPath)  
  {

     return this.getTypeForXPath(parent,xPath, false);

  }
  
  
  /**
   * Get the Type for the specified XPath. When create is true a type will
   * automatically be created and inserted in the DOM.
   * !!! _NEVER_ visible to the user but only to internal operations otherwise we will generate unknown nodes !!!
   * @param baseType Type
   * @param xPath String
   * @return Type
   * @param create boolean
   */
  public Type getTypeForXPath(Type baseType, String xPath, boolean create) 
  {

     return this.getTypeForXPath(baseType, xPath,create, false);

  }

 /**
  * Get the Type for the specified XPath. When create is true a type will
  * automatically be created and inserted in the DOM.
  * !!! _NEVER_ visible to the user but only to internal operations otherwise we will generate unknown nodes !!!
  * @param baseType Type
  * @param xPath String
  * @return Type
  * @param create boolean
  */
  public Type getTypeForXPath(Type baseType, String xPath, boolean create,boolean strictAttributeMatching)
  {


    List list = this.processXPath(baseType,xPath,create,strictAttributeMatching);

    // Returns the first match, or null when nothing matched.
    if (list  != null && list.size() > 0)
    {

      return (Type)list.get(0);

    }
    else
    {
      return null;
    }
  }
  
  public List processXPath(Type baseType,String xPath)
  {
    // Overloads default create, strict attribute matching, parse and previousChoiceLasts to false.
    return this.processXPath(baseType,xPath,false);
  }

  public List processXPath(Type baseType,String xPath, boolean create)
  {

      return processXPath (baseType,xPath,create, false);

  }
  
  public List processXPath(Type baseType,String xPath, boolean create, boolean strictAttributeMatching)
  {

    return processXPath (baseType,xPath,create, strictAttributeMatching, false);

  }
  
  public List processXPath(Type baseType,String xPath, boolean create, boolean strictAttributeMatching, boolean parse)
  {
    return this.processXPath(baseType, xPath, create, strictAttributeMatching, parse, false);
 
  }
  
  public List processXPath(Type baseType,String xPath, boolean create, boolean strictAttributeMatching, boolean parse, boolean previousChoiceLasts)
  {

   List list = null;
   
   try
   {
    
    list = XPathExecuterImpl.getInstance().processXPath (xPath,baseType, create, strictAttributeMatching,parse, previousChoiceLasts);
	
   }
   catch (TransformerException trEx)
   {
   
     trEx.printStackTrace();
	 
     return new Vector();
   }
   
   
   return list;
   
  }
    
}
