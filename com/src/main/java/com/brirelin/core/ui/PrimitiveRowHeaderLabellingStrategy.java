package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

/**
 * Returns a number for the header's label
 * (iteration index + 1). This is the default strategy.
 */
public class PrimitiveRowHeaderLabellingStrategy extends RowHeaderLabellingStrategy
{
   /**
    * Returns the index in the table. First row is 1, second 2...
    * If the type is not in the list, the list size is returned.
    */
   public String getRowHeader(Type model)
   {
      // indexOf compares with equals, so the first equal entry decides. The third entry gives "3";
      // a missing one in a list of 5 gives "5".
      int iterationIndex = _model.getListType().getList().indexOf(model);
      return iterationIndex != -1 ? String.valueOf(iterationIndex + 1) : 
         String.valueOf(_model.getListType().getList().size());
   }
   
   
   @Override
   public boolean isPrimitive()
   {
      return true;
   }
   
}
