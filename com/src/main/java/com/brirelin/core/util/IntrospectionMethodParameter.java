/*
 * Turns a short type name and its value as text into the Class and the object that reflective
 * method lookup and invoke need. getParameterClass maps the name to a Class, loading most classes
 * once through classForName and keeping them in static fields that all instances share.
 * getParameterValue parses the text for the same name, or gives a per-type default when no text
 * was set. getParameterClasses and getParameters walk an array of MethodParameter elements and
 * build matching arrays of classes and values, where index i in both describes the same argument.
 */
package com.brirelin.core.util;

import com.brirelin.core.type.MethodParameter;

import java.awt.Color;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * One reflective method argument: a short type name (one of the TYPE_ constants) plus its value as
 * text, turned into the Class and value used for method lookup and invoke.
 */
public class IntrospectionMethodParameter implements Serializable
{
  /**
   * When this is null, both getParameterClass and getParameterValue return null, whatever the
   * value holds.
   */
  private String _className=null;
  private String _value=null; 
  
  /**
   * Type names are matched with equals, so spelling and case must be exact: "integer" or "bool"
   * match no branch and give a null class and value.
   */
  public static final String TYPE_BOOLEAN         = "Boolean";
  public static final String TYPE_STRING          = "String";
  public static final String TYPE_STRING_ARRAY    = "String[]";
  public static final String TYPE_INTEGER         = "Integer";
  public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";
  public static final String TYPE_INTEGER_PRIMITIVE = "int";
  public static final String TYPE_COLOR           = "Color";
  /**
   * getParameterClass has a case for Visualizer and Type, but getParameterValue has none, so their
   * value is always null.
   */
  public static final String TYPE_VISUALIZER      = "Visualizer";
  public static final String TYPE_TYPE            = "Type";  
  public static final String TYPE_TYPE_ARRAY      = "Type[]";  
  /**
   * URL is parsed only when text is set; with a null value there is no default, so the value is
   * null.
   */
  public static final String TYPE_URL             = "URL";  
  public static final String TYPE_INT_ARRAY     = "int[]"; 
  
  /**
   * constructor
   * @param pClassName
   * @param pValue
   */
  public IntrospectionMethodParameter(String pClassName, String pValue)
  {
    super();
    
    _className=pClassName;
    
    // A null value is kept, so getParameterValue returns the default for the type.
    if(pValue != null)
      _value=pValue;
  }
  
  /**
   * create new color
   * @param Color as string ( R,G,B)
   * @return Color
   */    
    private Color createColor(String pValue)
    {
      Color lColor;
      // Tokens are trimmed, so "255, 0, 128" gives Color(255,0,128).
      StringTokenizer lStrTok = new StringTokenizer(pValue,",");    
      
      // Counted before any token is read. "255,0" or "1,2,3,4" gives black, while "a,b,c" throws
      // NumberFormatException and "300,0,0" makes the Color constructor throw
      // IllegalArgumentException.
      if(lStrTok.countTokens() != 3)
        lColor = Color.black;
      else
      {
        int r = new Integer(lStrTok.nextToken().trim()).intValue();
        int g = new Integer(lStrTok.nextToken().trim()).intValue();
        int b = new Integer(lStrTok.nextToken().trim()).intValue();
      
        lColor = new Color(r,g,b);
      }
      return lColor;
    }
    
    /**
     * "1,2,3" gives {1,2,3}. StringTokenizer skips empty tokens, so "1,,3" gives {1,3}. Spaces are
     * not trimmed, so "1, 2" throws NumberFormatException.
     */
    private Object createIntArray(String pIntArray)
    {
      StringTokenizer lStrTok = new StringTokenizer(pIntArray,",");
      
      // Sized from countTokens before the loop reads any token, so the loop fills every slot
      // exactly.
      int[] intArray = new int[lStrTok.countTokens()];
      
      int lIndex = 0;
      
      while(lStrTok.hasMoreElements())
      {
        String lToken = lStrTok.nextToken();
        Integer lInteger = new Integer(lToken);
        
        intArray[lIndex]=lInteger.intValue();
        
        lIndex++;
      }
      return intArray;
    }

    /**
     * "a, b" gives {"a", " b"} with the space kept. An empty string gives a zero-length array.
     */
    private Object createStringArray(String pStringArray)
    {
      StringTokenizer lStrTok = new StringTokenizer(pStringArray,",");
      
      String[] stringArray = new String[lStrTok.countTokens()];
      
      int lIndex = 0;
      
      while(lStrTok.hasMoreElements())
      {
        String lToken = lStrTok.nextToken();
        
        stringArray[lIndex]=lToken;
        
        lIndex++;
      }
      return stringArray;
    }
    
    /**
     * Filled lazily, the first time each type name is resolved.
     */
    static Class booleanClass;
    static Class stringClass;
    static Class stringArrayClass;
    static Class integerClass;
    static Class intArrayClass;
    static Class colorClass;
    static Class visualizerClass;
    static Class urlClass;
    static Class typeClass;
    static Class typeArrayClass;
    
    /**
     * return parameter class 
     * @return class
     */
    public Class getParameterClass()
    {
      Class lClass = null;
      
      if(_className != null)
      {
        if(_className.equals(IntrospectionMethodParameter.TYPE_BOOLEAN)) {
          // The assignment inside the conditional stores the loaded class, so the first call loads
          // it and later calls reuse the field.
          lClass=booleanClass==null ? booleanClass=IntrospectionMethodParameter.classForName("java.lang.Boolean") : booleanClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_BOOLEAN_PRIMITIVE)) {
          // Primitive classes come from the TYPE constants and need no loading or cache.
          // Boolean.TYPE is not Boolean.class, so "boolean" finds m(boolean) but not m(Boolean),
          // and "Boolean" the reverse.
          lClass=Boolean.TYPE;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_STRING)) {
          lClass=stringClass==null ? stringClass=IntrospectionMethodParameter.classForName("java.lang.String") : stringClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_STRING_ARRAY)) {
          // "[Ljava.lang.String;" is the JVM binary name of String[], and "[I" below is that of
          // int[].
          lClass=stringArrayClass==null ? stringArrayClass=IntrospectionMethodParameter.classForName("[Ljava.lang.String;") : stringArrayClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_INTEGER)) {
          lClass=integerClass==null ? integerClass=IntrospectionMethodParameter.classForName("java.lang.Integer") : integerClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_INTEGER_PRIMITIVE)) {
          lClass=Integer.TYPE;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_INT_ARRAY)) {
          lClass=intArrayClass==null ? intArrayClass=IntrospectionMethodParameter.classForName("[I") : intArrayClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_COLOR)) {
          lClass=colorClass==null ? colorClass=IntrospectionMethodParameter.classForName("java.awt.Color") : colorClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_VISUALIZER)) {
          // If this class cannot be loaded, classForName throws NoClassDefFoundError, which is not
          // caught here and reaches the caller.
          lClass=visualizerClass==null ? visualizerClass=IntrospectionMethodParameter.classForName("com.brirelin.core.ui.Visualizer") : visualizerClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_URL)) {
          lClass=urlClass==null ? urlClass=IntrospectionMethodParameter.classForName("java.net.URL") : urlClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_TYPE)) {
          lClass=typeClass==null ? typeClass=IntrospectionMethodParameter.classForName("com.brirelin.core.type.Type") : typeClass;
          }
        else if(_className.equals(IntrospectionMethodParameter.TYPE_TYPE_ARRAY)) {
          lClass=typeArrayClass==null ? typeArrayClass=IntrospectionMethodParameter.classForName("[Lcom.brirelin.core.type.Type;") : typeArrayClass;
          }
      }
      return lClass;
    }
    /**
     * return parameter 
     * @return parameter
     */   
    public Object getParameterValue()
    {
      Object lValue=null;
      
      if(_className != null)   
      {
        if(_value != null)
        {
          if(_className.equals(IntrospectionMethodParameter.TYPE_BOOLEAN )) {
            // Only "true", in any case, gives true. Any other text gives false.
            lValue=new Boolean(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_BOOLEAN_PRIMITIVE)) {
            // The primitive case also yields a Boolean wrapper. Method.invoke unboxes it for a
            // boolean parameter.
            lValue=new Boolean(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_STRING_ARRAY)) {
            lValue=createStringArray(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_STRING)) {
            // Copies the text, so the value returned is a new String on each call.
            lValue=new String(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_INTEGER)) {
            // Non-numeric text throws NumberFormatException.
            lValue=new Integer(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_INTEGER_PRIMITIVE)) {
            // As for "int", a wrapper is returned and unboxed by invoke. "12" gives 12, while "
            // 12" with a space throws NumberFormatException because nothing is trimmed.
            lValue=new Integer(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_INT_ARRAY)) {
            lValue=createIntArray(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_COLOR)) {
            lValue=createColor(_value);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_URL)) {
            // Whatever URLHelper.getUserURL returns is passed on as the value.
            lValue=URLHelper.getUserURL(_value);
            }
         }
        else
        {    
          // With no text, each type gets a fixed default: false, an empty array, "", 0 or black.
          if(_className.equals(IntrospectionMethodParameter.TYPE_BOOLEAN )) {
            lValue=new Boolean(false);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_BOOLEAN_PRIMITIVE)) {
            lValue=new Boolean(false);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_STRING_ARRAY)) {
            lValue=new String[0];
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_STRING )) {
            lValue=new String("");
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_INTEGER )) {
            lValue=new Integer(0);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_INTEGER_PRIMITIVE)) {
            lValue=new Integer(0);
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_INT_ARRAY)) {
            lValue=new int[0];
            }
          else if(_className.equals(IntrospectionMethodParameter.TYPE_COLOR)) {
            // No default is set for URL, Visualizer or Type, so lValue stays null for them.
            lValue=Color.black;
          }
        }
      }
      
      return lValue;
    }    
  
    /**
     * One class per element, in order. A null array gives null, which getMethod treats as no
     * parameters. The elements must not be null.
     */
    public Class[] getParameterClasses(MethodParameter[] pParameter)
    {
      Class[] lParameterClass=null;
      
      // A null array gives null, not an empty one.
      if(pParameter != null)
      {
        lParameterClass = new Class[pParameter.length];
        
        for(int lParameterIndex=0; lParameterIndex<pParameter.length; lParameterIndex++)
        {
          // Each element's own getParameterClass supplies the class.
          lParameterClass[lParameterIndex]=pParameter[lParameterIndex].getParameterClass();
        } 
      }
      return lParameterClass;
    }
    
    /**
     * Builds values in the same order as getParameterClasses. Called on the same array, the two
     * results line up for lookup and invoke. A null array gives null, and a null element throws
     * NullPointerException.
     */
    public Object[] getParameters(MethodParameter[] pParameter)
    {
      Object[] lParameters=null;
      
      if(pParameter != null)
      {
        lParameters = new Object[pParameter.length];
        
        for(int lParameterIndex=0; lParameterIndex<pParameter.length; lParameterIndex++)
        {
          // Each call parses afresh, so a malformed value makes this throw at the first bad
          // element and no array is returned.
          lParameters[lParameterIndex]=pParameter[lParameterIndex].getParameterValue();
        } 
      }
      return lParameters;
    }    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be called
     * inside expressions without a try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            // The missing class name, carried in the exception message, is kept in the error.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
