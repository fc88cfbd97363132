/*
 * Reflection helpers that create an object from a class name through a public constructor, call a
 * public method by name, or read a declared field. The class-name callFunktion chains createObject
 * into the object callFunktion. Null parameter arrays become empty ones, which selects a
 * no-argument constructor or method. Creation and call failures are logged and give null, so a
 * null result can mean failure, a null return or a void method.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class IntroSpectionHelper
{
  /**
   * Uses a public no-argument constructor, then a public no-argument method.
   */
  public static Object callFunktion(String pClassName,String pFunktionName)
  {
    return callFunktion(pClassName,null,null,pFunktionName,null,null);
  }
  public static Object callFunktion(Object pObj, String pFunktionName)
  {
    return callFunktion(pObj,pFunktionName,null,null);
  }
  
  /**
   * Searches only fields declared on the object's runtime class, not its superclasses;
   * NoSuchFieldException and IllegalAccessException reach the caller, and only SecurityException
   * is logged and yields null.
   */
  public static Object getPrivateFieldValue(String fieldName, Object obj) throws Exception {
    Class cls = obj.getClass();

    Object privateField = null;
    try {
      Field f = cls.getDeclaredField(fieldName);
      f.setAccessible(true);
      privateField = f.get(obj);
    } catch (SecurityException e) {
      LogRegistry.getInstance().error( obj.getClass(), new StringBuffer().append( "Can't access field!" ).append(fieldName).append("\n\n").append(e).append("\n").append(Arrays.toString(e.getStackTrace()) ).toString() );
    }

    return privateField;
  }

  /**
   * call to class function
   * @param pClassName
   * @param pConstructorParameterTypes
   * @param pConstructorParameter
   * @param pFunktionName
   * @param pFunktionParameterTypes
   * @param pFunktionParameter
   * @return return value of funktion 
   */
  public static Object callFunktion(String pClassName,Class[] pConstructorParameterTypes, Object[] pConstructorParameter, String pFunktionName,Class[] pFunktionParameterTypes,Object[] pFunktionParameter)
  {
    Object lReturn = null;
  
    Object lObject = createObject(pClassName,pConstructorParameterTypes,pConstructorParameter);
    
    // If creation failed, lObject is null and this returns null without a second log entry.
    lReturn = callFunktion(lObject,pFunktionName,pFunktionParameterTypes,pFunktionParameter);
    
    return lReturn;
  }
  
  /**
    * call funktion of object
    * @param pObj     object 
    * @param pFunktionName function name of object 
    * @param pFunktionParameterTypes
    * @param pFunktionParameter
    * @return return value of funktion 
    */
  public static Object callFunktion(Object pObj, String pFunktionName,Class[] pFunktionParameterTypes, Object[] pFunktionParameter)
  { 
    Object lReturn = null;
    
    if(pObj != null)
    {
      try 
      {
        
        if(pFunktionParameterTypes == null)
          pFunktionParameterTypes=new Class[0];
        
        if(pFunktionParameter == null)
          pFunktionParameter = new Object[0];
        //if function set
        if(pFunktionName != null)
        {
          
          // getMethod finds public methods, inherited ones included, by exact parameter types, so
          // an int parameter needs int.class, not Integer.class.
          Method lFunktion = pObj.getClass().getMethod(pFunktionName,pFunktionParameterTypes);
         
          // Primitive results come back boxed; a void method gives null.
          lReturn  = lFunktion.invoke(pObj,pFunktionParameter);
        } 
      } 
      catch( Exception pEx) 
      { 
        // Covers a missing method, denied access and exceptions thrown by the method itself; the
        // exception is not logged.
        LogRegistry.getInstance().error(IntroSpectionHelper.class, "can't call class:" + pObj.getClass().toString() + " function:" + pFunktionName);
      }
    }
    return lReturn;
  }
  
  
  public static Object createObject(String pClassName, Class[] pParameterTypes, Object[] pParameter)
  {
    Object lNewObject = null;
    
    if(pClassName != null)
    {
    
      try 
      {
        Class lClass=Class.forName(pClassName);
         
        if(pParameterTypes == null)
          pParameterTypes=new Class[0];
        
        if(pParameter == null)
          pParameter=new Object[0];

        // Only public constructors are found, matched by exact parameter types.
        lNewObject = lClass.getConstructor(pParameterTypes).newInstance(pParameter);
      }
      catch( Exception pEx) 
      { 
        LogRegistry.getInstance().error(IntroSpectionHelper.class, "can't create object from class:" + pClassName);
      }
    }
    return lNewObject;
  }
}
