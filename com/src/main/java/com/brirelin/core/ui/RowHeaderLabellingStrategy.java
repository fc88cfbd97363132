package com.brirelin.core.ui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

/**
 * This abstract class is responsible for creating the labels for the row headers.
 * 
 * By default, row headers are sequential numbers starting from 1. One can 
 * override this to satisfy other needs.
 * 
 * To create a strategy, call the {@link #create(String, FlipOrientationTableModel)} 
 * factory method. This method creates a strategy fully configured and ready to use. 
 * If no class name or an invalid class name is given, the default
 * {@link PrimitiveRowHeaderLabellingStrategy} is created.
 */
public abstract class RowHeaderLabellingStrategy
{

   /**
    * Set by create before the strategy is returned, so subclasses can rely on it in getRowHeader.
    */
   protected FlipOrientationTableModel  _model;

   /**
    * Creates this strategy using reflection mechanisms based on the given class name.
    * @param model
    * @param className      Concrete strategy to create
    */
   public static RowHeaderLabellingStrategy create(String className, FlipOrientationTableModel model)
   {
      RowHeaderLabellingStrategy strategy = null;
      
      try
      {
         // A custom class needs a public no-argument constructor and must extend this class. A
         // null or empty name selects the primitive strategy.
         strategy = (className == null || className.length() == 0) ? new PrimitiveRowHeaderLabellingStrategy() : 
                        (RowHeaderLabellingStrategy)Class.forName(className).newInstance();
      } catch (Exception e)
      {
         // Any failure, including class not found, a failed cast or a failed instantiation, falls
         // back to the primitive strategy and logs a warning.
         strategy = new PrimitiveRowHeaderLabellingStrategy();  
         LogRegistry.getInstance().warn(strategy.getClass(), "Row Header Labelling Strategy could not be created, creating default" + e.getClass().getName() + e.getMessage());
      }
      
      // Runs on both paths, so the returned strategy always has the model set.
      strategy.setModel(model);
      return strategy;
   }
   
   
   /**
    * Returns the row header.
    */
   public abstract String getRowHeader(Type model);
      
   /**
    * Indicates if this strategy is for primitives or not.
    */
   public boolean isPrimitive()
   {
      return false;
   }
   
   protected void setModel(FlipOrientationTableModel model)
   {
      _model = model;
   }
   
   /**
    * Indicates if the row headers have to be switched when rows are moved up or down.
    */
   public boolean shouldSwitchHeadersOnMove()
   {
      // Default is true; subclasses override it to keep headers in place when rows move.
      return true;
   }
   
}
