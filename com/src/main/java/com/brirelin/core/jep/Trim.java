package com.brirelin.core.jep;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

public class Trim extends PostfixMathCommand{
	public Trim() 
	{
		super();		
		numberOfParameters = -1;
	}	

	/**
	 * Trims a given input string, or removes a given substring (or each
	 * substring of an array) from its start and end.
	 */
	public void run(Stack stack) throws ParseException {

		checkStack(stack);//check empty stack
		Object ob1,ob2= null;
		String s = "";
		Vector result = null;
		if( curNumberOfParameters == 1 )
		{
			ob1 = stack.pop();
			if(ob1 == NULL._null){
				stack.push(NULL._null);
				return;
			}
			s = ((String)ob1).trim();
		}
		else if(curNumberOfParameters == 2)
		{
			ob2 = stack.pop();//trimString
			ob1 = stack.pop();//main str
			if(ob1 == NULL._null || ob2 == NULL._null) {
				stack.push(NULL._null);
				return;
			}
			String mainString = (String)ob1;
			// Array entries are removed from first to last, each once from both ends. Entries must
			// be Strings.
			if(ob2 instanceof ArrayResult)
			{
				result = (ArrayResult)ob2;					
				for(int i = 0; i < result.size(); i++)
				{
					String str = (String)result.get(i);
					// A "" or " " entry trims whitespace first.
					if( str.equals("") || str.equals(" ") ) 
						mainString = mainString.trim();
					mainString = trim(mainString,str);
				}					
				s = mainString;
			}
			else
			{
				s = (String)ob2;					
				// A "" or " " argument trims whitespace first.
				if( s.equals("") || s.equals(" ") ) 
					mainString = mainString.trim();							
				s = trim(mainString, s);	
			}
		}
		else
			throw new ParseException(this.getClass() + " Invalid parameters");
		stack.push(s);
	}

	/*
	 * trims out the given substring occurring at start or end of main string 
	 */  
	public String trim(String mainString, String s){
		// Removes at most one occurrence at each end: ("xxaxx", "x") gives "xax". An exact match
		// gives "".
		int start = 0;
		int end = mainString.length();
		if( mainString.equals(s) )
		{
			mainString = "";
		}
		else
		{

			if (mainString.startsWith(s)){
				start = s.length();
			}
			if (mainString.endsWith(s)){
				end = Math.max(start, mainString.length()-s.length());
			}
			mainString = mainString.substring(start,end);
		}
		return mainString;
	}
}
