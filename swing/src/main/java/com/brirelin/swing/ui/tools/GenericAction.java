package com.brirelin.swing.ui.tools;

import com.brirelin.core.log.LogRegistry;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/**
 * Generic implementation of the abstract Action class. This class makes it
 * possible to call an Controller class with a named method simply by giving
 * the controller and it's methodname all as parameter.
 * 
 */
public class GenericAction extends AbstractAction
{
  private Object controller;
  private String functionName = "";
  private String labelName = "";
  /**
   * Shared by all instances. actionPerformed does not store its event here; callers set it through
   * setActionEvent.
   */
  private static ActionEvent actionEvent;

  /**
   * Only reached through the public constructor, which then sets the method name.
   */
  private GenericAction ( String name, Object controller )
  {
    super( name );
    this.controller = controller;
  }
  
  /**
   * Constructor for the Generic Action
   * 
   * @param label label of the GenericAction
   * @param controller Controllerclass for the GenericAction
   * @param functionName name of the no-argument method to call on the controller
   */
  
  public GenericAction ( String label, Object controller, String functionName )
  {
    this( label, controller );
    this.functionName = functionName;
  }
  
  /**
   * Inherited method from AbstractAction
   * 
   * This method is called when an action should be done. We try 
   * to call a method in the Controller object that was passed to 
   * the constructor with the name passed. If we can not call the method,
   * a warning is logged and the action is not performed.
   */

  public void actionPerformed( ActionEvent e )
  {
    // A null controller throws a NullPointerException at getClass.
    Object controlObject = getController();
    Class theClass = null;

    theClass = controlObject.getClass();

    Class[] params = null;
    Method method;
    try
    {
      params = new Class[] {};
      // getMethod finds only public methods, inherited ones included, and only a no-argument
      // signature matches.
      method = theClass.getMethod( functionName, params );
    }
    catch ( NoSuchMethodException exp )
    {
      LogRegistry.getInstance().warn( getClass(), new StringBuffer().append("NoSuchMethodException: Unable to call method (").append(functionName).append(") on objet (").append(controlObject.getClass().getName()).append(").").toString());
      return;
    }
    catch ( SecurityException exp )
    {
      LogRegistry.getInstance().warn( getClass(), new StringBuffer().append("SecurityException: Unable to call method (").append(functionName).append(") on objet (").append(controlObject.getClass().getName()).append(").").toString());
      return;
    }
    try
    {
      // The return value is discarded. Exceptions thrown by the target arrive wrapped in
      // InvocationTargetException and are logged, not rethrown.
      method.invoke( controlObject );
    }
    catch ( IllegalAccessException exp )
    {
      LogRegistry.getInstance().warn( getClass(), new StringBuffer().append(exp.toString()).append(": Unable to call method (").append(functionName).append(") on objet (").append(controlObject.getClass().getName()).append(").").toString());
    }
    catch ( IllegalArgumentException exp )
    {
      LogRegistry.getInstance().warn( getClass(), new StringBuffer().append(exp.toString()).append(": Unable to call method (").append(functionName).append(") on objet (").append(controlObject.getClass().getName()).append(").").toString());
    }
    catch ( InvocationTargetException exp )
    {
      StringWriter trace = new StringWriter();
      exp.getCause().printStackTrace( new PrintWriter( trace ) );
      LogRegistry.getInstance().warn( getClass(), new StringBuffer().append("Method (").append(functionName).append(") on objet (").append(controlObject.getClass().getName()).append(") threw an exception: ").append(trace.toString()).toString());
    }
    
  }
  
  public static ActionEvent getActionEvent()
  {
    return actionEvent;
  }
  
  protected Object getController()
  {
    return controller;
  }

  public boolean isEnabled()
  {
    return super.isEnabled();
  }

  public static void setActionEvent( ActionEvent actionEvent )
  {
    GenericAction.actionEvent = actionEvent;
  }
}
