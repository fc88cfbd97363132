/*
 * Converts one expression argument to Integer and pushes it. Strings, numbers and booleans each go
 * through the matching convert overload, and a list is converted item by item into a new
 * ArrayResult of the same length. A bad count, an unsupported type or unparseable text ends in
 * ParseException, so nothing is pushed in those cases.
 */
package com.brirelin.core.jep;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Casts a value to Integer
 */
public class IntegerCast extends PostfixMathCommand {

   public IntegerCast() {
      super();

      // A value of -1 lets the parser accept any argument count, so the single-argument rule is
      // checked only when run is called.
      numberOfParameters = -1;
   }

   private Integer convert(String toCast) {
      // Parsed as a double and then truncated, so "3.9" gives 3 and "-3.9" gives -3. Non-numeric
      // text throws NumberFormatException, which run turns into ParseException.
      return new Integer(new Double(toCast).intValue());
   }

   private Integer convert(Boolean toCast) {
      // true gives 1 and false gives 0.
      if (toCast.booleanValue()) {
         return new Integer(1);
      } else {
         return new Integer(0);
      }
   }

   private Integer convert(Number toCast) {
      // Any fraction is dropped.
      return new Integer(toCast.intValue());
   }

   public void run(Stack aStack) throws ParseException {
      checkStack(aStack); // check the stack

      Object textObject = null;
      Object result = null;
      // Exactly one argument is required.
      if (curNumberOfParameters == 1) {
         textObject = aStack.pop();
         try {
            if (textObject instanceof String) {
               result = convert((String) textObject);
            } else if (textObject instanceof Number) {
               result = convert((Number) textObject);
            } else if (textObject instanceof Boolean) {
               result = convert((Boolean) textObject);
            } else if (textObject instanceof ArrayResult) {
               Vector list = (ArrayResult) textObject;
               ArrayResult resultList = new ArrayResult(list.size());
               for (int i = 0; i < list.size(); i++) {
                  if (list.get(i) instanceof String) {
                     resultList.add(convert((String) list.get(i)));
                  } else if (list.get(i) instanceof Number) {
                     resultList.add(convert((Number) list.get(i)));
                  } else if (list.get(i) instanceof Boolean) {
                     resultList.add(convert((Boolean) list.get(i)));
                  } else {
                     // A list item of any other type becomes NULL instead of failing the call, so
                     // ["2.5", true, x] gives [2, 1, NULL].
                     resultList.add(NULL._null);
                  }
               }
               result = resultList;
            } else {
               // A scalar of any other type throws rather than pushing NULL, unlike list items.
               throw new ParseException(getClass() + " Invalid parameter type:" + textObject);
            }
         } catch (NumberFormatException nfe) {
            // One unparseable list item fails the whole list, and the message shows the full
            // argument.
            throw new ParseException(getClass() + " NumberFormatException can't parse:" + textObject);
         }
         aStack.push(result);
      } else {
         throw new ParseException(getClass() + " Invalid parameter count");
      }
   }
}
