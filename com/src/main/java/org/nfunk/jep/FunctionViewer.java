/*
 * Shows a single Swing window that logs formula evaluation as text rows in a scrolling list. The
 * static entry points all go through getInstance, which builds and shows the window on first use
 * and shows it again if it was hidden. startTraceUnit must run first: it sets the shared _inScope
 * flag from the scope text field, and most later row writers check that flag. Three checkboxes
 * flip the flags for formulas, actions and math functions, so each kind of row can be turned on or
 * off. Error rows ignore both the scope and the checkboxes.
 */
package org.nfunk.jep;

import com.brirelin.core.util.PrintfFormat;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.nfunk.jep.function.PostfixMathCommandI;

public class FunctionViewer {
	
	/**
	 * One indent level of five spaces, used to nest the rows: action and formula rows get one
	 * level, function headers two, and stack value rows three.
	 */
	private static String _tab = "     ";
	/**
	 * Each stack entry becomes one row, with its class name and its value in left-aligned columns
	 * 14 characters wide after a three-level indent.
	 */
	PrintfFormat functionPrintFormat = new PrintfFormat(_tab + _tab + _tab +"ClassName: %-14s Value: %-14s");
	PrintfFormat errorPrintFormat = new PrintfFormat("Error    : %s");
	PrintfFormat formulaPrintFormat = new PrintfFormat("%-s");
	private JFrame _frame = null;
	private javax.swing.JList _list = null;
	/**
	 * The text typed here is read again on every startTraceUnit call, so editing it changes which
	 * trace units get logged from the next unit on.
	 */
	private JTextField _scope = new JTextField("*");
	private static FunctionViewer _instance;
	private static String _wildCard = "*";
	private String _traceUnitXPath = "";
	private String _formulaExpression = "";
	private javax.swing.Action clearAction;
	boolean _showFunctions = false;
	boolean _showFormulas = true;
	/**
	 * Starts false, so action, formula and function rows are dropped until startTraceUnit finds a
	 * matching path.
	 */
	private boolean _inScope = false;
	boolean _showActions = true;
	private javax.swing.Action _showFunctionAction;
	private javax.swing.Action _showFormulaAction;
	private javax.swing.Action _showRuleAction;
	private javax.swing.Action _showActionAction;

    private javax.swing.Action getFunctionAction() 
    {
		// Each call builds a new Action and overwrites the field, but getFrame calls this only
		// once, while building the frame. The handler inverts the flag rather than reading the
		// checkbox, which works because getFrame first sets the checkbox to the flag's value.
		_showFunctionAction = new javax.swing.AbstractAction("MathFunctions")
	   	 {
	        public void actionPerformed(ActionEvent evt)
	        {
	        	_showFunctions = !_showFunctions;
	        }
	    };
	    return _showFunctionAction;
    }
    
    private javax.swing.Action getFormulaAction() 
    {
    	_showFormulaAction = new javax.swing.AbstractAction("Formulas")
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			_showFormulas = !_showFormulas;
    		}
    	};
	    return _showFormulaAction;
    }
    
    private javax.swing.Action getActionAction() 
    {
    	_showActionAction = new javax.swing.AbstractAction("Actions")
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			_showActions = !_showActions;
    		}
    	};
	    return _showActionAction;
    }
    
	
	private boolean hasScope(){
		
		return _inScope;
	}
	
	/**
	 * Returns whether the given path is in scope and keeps the answer in _inScope for later row
	 * writers. For example, scope "item" matches "/Root/Item" because indexOfIgnoreCase returns 6.
	 */
	private boolean setScope(String xpath){
		
		String scope = _scope.getText();
		_traceUnitXPath = xpath;
		// The wildcard test comes before the null check, so scope "*" puts even a null path in
		// scope.
		if (_wildCard.equals(scope)){
			_inScope =  true;
			return _inScope;
		}
		if (xpath!=null)
		{
			_inScope = FunctionViewer.indexOfIgnoreCase(xpath,_scope.getText(),0)>=0;
			return _inScope;      
		}
		else
		{
			_inScope = false;
			return _inScope;
		}
	}
	/**
	 * Writes a separator, the function's short class name and one row per stack entry, from the
	 * bottom of the stack upward, as the function starts.
	 */
	public static void viewFunctionStart(PostfixMathCommandI fi,
			Stack stack) {

		// Needs both the function checkbox and the current trace unit to be in scope; unlike
		// markNewCall, it reads _inScope directly.
		if ( getInstance()._showFunctions )
			if (getInstance()._inScope)
		{
			javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getInstance().getList().getModel();
			dm.addElement( _tab + _tab + "----------------------------------------------------" );
			dm.addElement( _tab + _tab + "Function:" + removePackageName(fi) );
			dm.addElement(_tab + _tab + "StackValues:");
			for (int i=0; i<stack.size(); ++i) {
			    dm.addElement( getInstance().functionPrintFormat.sprintf(new Object[] { removePackageName(stack.get(i)) , stack.get(i).toString() }) );
			}
		}
    }
	
	public void init (){
		getFrame().setVisible(true);
	}
	
	/**
	 * Matches viewFunctionStart: it writes the stack after the call under "Result:" and closes the
	 * block with the same separator.
	 */
	public static void viewFunctionEnd( Stack stack) {

		if ( getInstance()._showFunctions )
			if (getInstance()._inScope)
		{
			javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getInstance().getList().getModel();
			dm.addElement(_tab + _tab + "Result:");
			for (int i=0; i<stack.size(); ++i) {
				dm.addElement(  getInstance().functionPrintFormat.sprintf(new Object[] { removePackageName(stack.get(i)) , stack.get(i).toString() }  ));
			}
			dm.addElement(_tab + _tab + "----------------------------------------------------" );
		}
    }
	
	/**
	 * Lazily creates the single viewer and makes sure its frame is visible on every call, so any
	 * logging call pops the window back up after the user closes it.
	 */
	public static FunctionViewer getInstance(){
		if (_instance==null){
			_instance = new FunctionViewer();
			_instance.init ();
		}
		if (!_instance.getFrame().isVisible()){
			_instance.getFrame().setVisible(true);
		}
		return _instance;
	}
	
	/**
	 * Builds the window only once: checkboxes and the scope field at the top, the list in the
	 * middle and the clear button at the bottom.
	 */
	JFrame getFrame(){
		if (_frame==null){
			_frame = new JFrame();
			_frame.getContentPane().setLayout(new java.awt.BorderLayout());
			_frame.setSize(300,200);
			   
			JPanel top = new JPanel(new java.awt.BorderLayout());
			
			JPanel trackerGroup = new JPanel();
			new JPanel();
			JCheckBox ck2 = null;
			JCheckBox ck3 = null;
			JCheckBox ck1 = null;
			ck1 = new JCheckBox( getFormulaAction() );
			// The selection is copied from the flag so that the checkbox state and the toggling
			// action start in step.
			ck1.setSelected(_showFormulas);
			ck2 = new JCheckBox( getActionAction() );
			ck2.setSelected(_showActions);
			ck3 = new JCheckBox( getFunctionAction() );
			ck3.setSelected(_showFunctions);
			trackerGroup.add(ck1);
			trackerGroup.add(ck2);
			trackerGroup.add(ck3);
			top.add(trackerGroup , BorderLayout.CENTER ); 
			top.add(_scope , BorderLayout.SOUTH);
			_frame.getContentPane().add( top , BorderLayout.NORTH );
			_frame.getContentPane().add( new JScrollPane(getList()) ,java.awt.BorderLayout.CENTER);
			_frame.getContentPane().add(new JButton(getClearAction()), BorderLayout.SOUTH);
			_frame.setVisible(true);
		}
		return _frame;
	}
	
	/**
	 * Logs the action name one level deep, but only if the Actions checkbox is on and the trace
	 * unit is in scope.
	 */
	public static void startAction (String actionName){
		if ( getInstance()._showActions )  getInstance().markNewCall(_tab + "->" + actionName) ;

	}
	
	public static void showError (String error){
		
		getInstance().markError(error);
	}
	
	/**
	 * Frames the error with two rows that hold only the "Error" prefix, and puts the formula being
	 * evaluated above it. If Formulas was off, the stored expression is null and markError skips
	 * that row.
	 */
	public static void showFormulaError (String error){
		
		getInstance().markError("");
		getInstance().markError(getInstance().getFormulaExpression());
		getInstance().markError(error);
		getInstance().markError("");
	}
	
	public static void endAction (String actionName){

		if ( getInstance()._showActions ) {
			getInstance().markEndCall(_tab + actionName);
			getInstance().jumptToLastRow();
		}
	}
	
	public static void startFormulas(String exp){
		
		if ( getInstance()._showFormulas ) {
			getInstance().setFormulaExpression(exp);
			getInstance().markNewCall( _tab+"Formula: " + exp );
		}else{
			// Clears the stored expression so a later showFormulaError does not print a formula
			// from an earlier call.
			getInstance().setFormulaExpression(null);
		}
	}
	
	public static void endFormulas(String res){

		if ( getInstance()._showFormulas ) {			
			getInstance().markEndCall(_tab+"Formula Result    : " +res);
			getInstance().jumptToLastRow();
		}
	}
	
	/**
	 * Must come before the other logging calls of a unit, since it sets the scope they check. The
	 * banner is only written when the path is in scope.
	 */
	public static void startTraceUnit(String xpath, String description) {
		
		getInstance().setScope(xpath);
		if (getInstance()._inScope)
		{
			javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getInstance().getList().getModel();
			dm.addElement(" ");
			dm.addElement( "*** TraceUnit XPath:" +xpath +" "+description +"***");
			dm.addElement(" ");			
		}
		
	}
	
	private void markNewCall(String txt){
		
		if (hasScope())
		{
			javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getList().getModel();
			dm.addElement(formulaPrintFormat.sprintf(txt));
		}
	}
	
	/**
	 * Writes any non-null text whatever the scope or the checkboxes, and an empty string still
	 * gives a row with just the prefix.
	 */
	private void markError(String error){
		
		javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getList().getModel();
		if (error!=null)
		{
			dm.addElement(errorPrintFormat.sprintf(error));
		}
	}
	
	private void markEndCall(String txt){
		
		if (hasScope()){			
			javax.swing.DefaultListModel dm =(javax.swing.DefaultListModel) getList().getModel();
			dm.addElement(formulaPrintFormat.sprintf(txt));
			jumptToLastRow();
		}
	}
	
	 /**
	  * The model is always a DefaultListModel with a start row, which is why the other methods can
	  * safely cast getModel() to it.
	  */
	 JList getList() {
		if (_list==null){
			javax.swing.DefaultListModel dm =
			    new javax.swing.DefaultListModel();
			dm.addElement("FunView started!---------------------------------------------");
			_list = new JList(dm);
		}
		return _list;
	}
	
	public void clearTrackingList(){
		
		javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getInstance().getList().getModel();
		dm.removeAllElements();
	}
	
	public void jumptToLastRow (){
		
		javax.swing.DefaultListModel dm = (javax.swing.DefaultListModel) getInstance().getList().getModel();
		getList().ensureIndexIsVisible(dm.size()-1);
	}
	
	/**
	 * Because getInstance shows the frame first, hiding it only lasts until the next logging call.
	 */
	public static void setVisible(boolean visited){
		
		getInstance().getFrame().setVisible(visited);
	}
	
	/**
	 * Gives the class name without its package, so an instance of java.lang.Double gives "Double"
	 * (the 9-character package plus the dot is cut off). A nested class keeps its "$" form, and
	 * null gives "".
	 */
	public static String removePackageName(Object obj){
		
        if (obj != null) 
        {
        	String packageName = obj.getClass().getPackage().getName();
        	return obj.getClass().getName().substring(packageName.length() +1);
        }
        
		return "";
	}
	
	private void setClearAction (javax.swing.Action act){
		clearAction = act;
	}
	
	private javax.swing.Action getClearAction (){
		
		clearAction = new javax.swing.AbstractAction("ClearTrackings")
	   	 {
	        public void actionPerformed(ActionEvent evt)
	        {
	        	clearTrackingList();
	        }
		};
		return clearAction;
	}
	
	private void setFormulaExpression(String acctFormula) {
		_formulaExpression = acctFormula;
	}
	
	public String getFormulaExpression() {
		return _formulaExpression;
	}
	
	/**
	 * Finds the first position at or after start where subString occurs, comparing each character
	 * in both upper and lower case. An empty subString matches at once, and -1 means no match.
	 */
	public  static int indexOfIgnoreCase (String s, String subString, int start) {
        final int length = s.length();
        
        // With start past the end, only an empty subString can match, and it reports the string's
        // length.
        if (start >= length) {
            return (subString.length() == 0) ? length : -1;
        }

        final char subChars[] = subString.toCharArray();
        final int subLength = subChars.length;

        //
        // A negative start is treated as zero.
        //
        if (start < 0) {
            start = 0;
        }

        //
        // An empty subString matches at the start position.
        //
        if (subLength == 0) {
            return start;
        }

        // Both cases of the first character are computed once, so the outer loop can quickly skip
        // positions that cannot begin a match.
        final char subCharLower = Character.toLowerCase(subChars[0]);
        final char subCharUpper = Character.toUpperCase(subChars[0]);
        
        //
        // Each character in subChars must match a character in the
        // string to be a match.  What this loop does is subtract the
        // subChars length from the length of the string so that we 
        // don't waste time looking for a match in a string that's too short.
        //
        final int endLength = length - subLength;

        for (int i = start; i <= endLength; i++) {
           
            final char charI = s.charAt(i);
			// A match on either upper or lower case lets through letters whose case mapping is not
			// symmetric.
			if (Character.toUpperCase(charI) == subCharUpper 
					|| Character.toLowerCase(charI) == subCharLower) {
				int j = 0;
				boolean loop = true;
				// Moves j forward while the characters keep matching; it stops at the first
				// mismatch or once all subLength characters have been compared.
				while (loop) {
					j++;
					if (j < subLength) {
						final char char2I = s.charAt(i + j);
						if (Character.toUpperCase(char2I) != Character.toUpperCase(subChars[j])
								&& Character.toLowerCase(char2I) !=	Character.toLowerCase(subChars[j])) {
							
							loop = false;
						}
					} else {
						loop = false;
					}
				}
                //
                // If we get to the end of subChars, then it was a match.
                // Otherwise, break out of the loop.
                //
                if (j == subLength) {
                    // Reaching j == subLength means every character matched, so i is the lowest
                    // index where the match starts.
                    return i;
                }
            }

        }
        //
        // No match for subString in string
        //
        return -1;
    } // indexOfIgnoreCase ()

}
