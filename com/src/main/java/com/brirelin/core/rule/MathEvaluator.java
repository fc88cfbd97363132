/*
 * Wraps a FormulaParser that is extended with functions declared in an XML definitions document,
 * and evaluates expression text in the context of model nodes. Each typed evaluate call that takes
 * nodes first pushes the root node and the optional query node into every registered node
 * function. It then parses the text and reads the result, and calls release on the node functions
 * in a finally block. Functions flagged for referenced-node evaluation also get a set that they
 * fill while the expression runs, which is how evaluateReferencedNodes reports what an expression
 * reads. The functions document is parsed once and shared statically, while each instance keeps
 * its own parser and function lists.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.jep.SuperTypeNode;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.nfunk.jep.FunctionViewer;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommandI;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Use this class for performing complex arithmetic calculations.
 * It supports double, boolean, integer, long, string and object results.
 * It collects the functions from an external file and has some interesting functions for node evaluation.
 */
public class MathEvaluator {
    
  /**
   * When set, each parse and result is mirrored to the FunctionViewer, and setDebug also switches
   * the parser's debug mode.
   */
  private transient boolean _debug = false;

  /**
   * Created lazily by getParser; init calls getParser first, so it exists once the constructor has
   * run.
   */
  private FormulaParser _parser;

  /**
   * Static, so it counts parses across all instances; it is shown in debug output and returned by
   * getCalls.
   */
  private static int _callCount = 0;

  /**
   * Parsed functions document shared by all instances, so the definitions file is read only once.
   */
  private static Document _functionsDom;

  /**
   * Created on the first getInstance call.
   */
  private static MathEvaluator _mathEvaluator;
  private static MathEvaluator _secondMathEvaluator;
  
  /**
   * Function instances declared as node functions; each is cast to SuperTypeNode when node context
   * is set or released, so each must be one.
   */
  private Vector _nodeFunctions = new Vector(); //nodefunctions contain type informations or values...

  /**
   * Node function names as keys; every value is the empty string.
   */
  private Hashtable _nodeFunctionNames = new Hashtable();
  
  /**
   * Functions that collect referenced nodes into a result set; an instance can also be in
   * _nodeFunctions.
   */
  private Vector _resultBagFunctions = new Vector();
  
  /**
   * Element and child names read from the functions document.
   */
  private static final String NODE_NAME_FUNCTION = "function";

  private static final String NODE_NAME_IMPLEMENTATIONCLASS = "ImplementationClass";

  private static final String NODE_NAME_FUNCTION_NAME = "Name";
  
  private static final String NODE_NAME_IS_NODE_FUNCTION = "IsNodeFunction";  

  private static final String NODE_NAME_EVALUATE_REFERENCED_NODES = "EvaluateReferencedNodes";

  public boolean isDebug() {
    return _debug;
  }

  public void setDebug(boolean debug) {
    _debug = debug;
    _parser.setDebug(debug);
  }
  
  /**
   * A failure during setup, such as an unreadable functions document, is only logged, leaving an
   * evaluator that may lack the external functions or the true, false and NULL variables.
   */
  public MathEvaluator() {
    super();
    try {
      init();
    } catch (Exception e) {
      LogRegistry.getInstance().error(getClass(), e);
    }
  }

  public double evaluate(Type node, String expression) throws ParseException {
    setFunctionBaseTypes(node, null);
    return evaluate(expression);
  }

  public double evaluate(Type node, Type queryNode, String expression) throws ParseException {
    setFunctionBaseTypes(node, queryNode);
    return evaluate(expression);
  }  

  /**
   * The computed value is discarded; only the nodes gathered by the result-bag functions are
   * returned. A parser error surfaces as a ParseException from getResult.
   */
  public HashSet evaluateReferencedNodes(Type node, Type queryNode, String expression) throws ParseException {
    HashSet referencedNodes = new HashSet();
    setFunctionBaseTypes(node, queryNode, referencedNodes);
    evaluate(expression);
    return referencedNodes;
  }
  
  /**
   * Uses whatever node context was last pushed into the node functions; getResult calls release on
   * them after each run.
   */
  public double evaluate(String expression) throws ParseException {
    parseExpression(expression);
    return getResult();
  }

  public boolean evaluateBoolean(Type node, String expression) throws ParseException {
    setFunctionBaseTypes(node, null);
    return evaluateBoolean(expression);
  }

  public boolean evaluateBoolean(Type node, Type queryNode, String expression) throws ParseException {
    setFunctionBaseTypes(node, queryNode);
    return evaluateBoolean(expression);
  }

  public boolean evaluateBoolean(String expression) throws ParseException  {
    parseExpression(expression);
    // A numeric result above zero is true: 1 is true, while 0 and -0.5 are false.
    return getResult() > 0;
  }

  public double evaluateDouble(Type node, String expression) throws ParseException {
    setFunctionBaseTypes(node, null);
    return evaluateDouble(expression);
  }

  public double evaluateDouble(Type node, Type queryNode, String expression) throws ParseException {
    setFunctionBaseTypes(node, queryNode);
    return evaluateDouble(expression);
  }

  public double evaluateDouble(String expression) throws ParseException {
    parseExpression(expression);
    return getResult();
  }

  public int evaluateInteger(Type node, String expression)  throws ParseException {
    setFunctionBaseTypes(node, null);
    return evaluateInteger(expression);
  }

  public int evaluateInteger(Type node, Type queryNode, String expression) throws ParseException {
    setFunctionBaseTypes(node, queryNode);
    return evaluateInteger(expression);
  }

  public int evaluateInteger(String expression)  throws ParseException {
    parseExpression(expression);
    // Truncates toward zero through Double.intValue: 2.9 gives 2 and -2.9 gives -2.
    return new Double(getResult()).intValue();
  }

	public long evaluateLong(Type node, String expression) throws ParseException {
		setFunctionBaseTypes(node, null);
		return evaluateLong(expression);
	}

	public long evaluateLong(Type node, Type queryNode, String expression) throws ParseException {
		setFunctionBaseTypes(node, queryNode);
		return evaluateLong(expression);
	}

	public long evaluateLong(String expression) throws ParseException {
		parseExpression(expression);
		// Same truncation as evaluateInteger, but to a long.
		return new Double(getResult()).longValue();
	}

	public Object evaluateObject(Type node, String expression) throws ParseException {
		setFunctionBaseTypes(node, null);
		return evaluateObject(expression);
	}

	public Object evaluateObject(Type node, Type queryNode, String expression) throws ParseException {
		setFunctionBaseTypes(node, queryNode);
		return evaluateObject(expression);
	}

  public Object evaluateObject(String expression)  throws ParseException {
    parseExpression(expression);
    return getResultAsObject();
  }

  public String evaluateString(Type node, String expression)  throws ParseException {
    setFunctionBaseTypes(node, null);
    return evaluateString(expression);
  }

  public String evaluateString(Type node, Type queryNode, String expression) throws ParseException {
    setFunctionBaseTypes(node, queryNode);
    return evaluateString(expression);
  }

  public String evaluateString(String expression)  throws ParseException  {
    parseExpression(expression);
    Object result = getResultAsObject();
    // A null object result becomes the empty string; otherwise its toString is returned.
    if(result == null) return "";
    return result.toString();
  }

  public String getErrorInfo() {
    return getParser().getErrorInfo();
  }

  /**
   * Creates one shared instance on the first call and returns it on later calls.
   */
  public static MathEvaluator getInstance() {
    if (_mathEvaluator == null) {
      _mathEvaluator = new MathEvaluator();
    }
    return _mathEvaluator;
  }

	public Enumeration getRegisteredFunctions() {
		return getParser().getFunctionTable().keys();
	}

  /**
   * The parser's error info is the error signal: any non-null value turns into a ParseException
   * carrying that text, even when a value was computed.
   */
  private double getResult()  throws ParseException {
    try {
      double result = getParser().getValue();
      boolean error = false;
      String errorStr = "";
      if ((errorStr = getParser().getErrorInfo()) != null) {
        error = true;
      }
      if (error) {
        if (isDebug()) {
          FunctionViewer.showFormulaError(errorStr);
        }
        throw new ParseException(errorStr);
      } else {
        if (isDebug()) {
          FunctionViewer.endFormulas("" + result);
        }
      }
      return result;
    } finally {
      // release the state held by the node functions after the evaluation
      releaseNodeFunctions();
    } 
  }

  public int getCalls() {
    return _callCount;
  }

  /**
   * Calls release on every node function; both result readers run this in finally, whether or not
   * they threw.
   */
  public void releaseNodeFunctions() {
    for (int i = 0; i < getNodeFunctions().size(); i++) {
      ((SuperTypeNode) getNodeFunctions().get(i)).release();
    }
  }

  /**
   * Same error handling as getResult, but reads the object value, so strings and other non-numeric
   * results are kept.
   */
  private Object getResultAsObject()  throws ParseException {
    try {
      Object result = getParser().getValueAsObject();
      boolean error = false;
      String errorStr = "";
      if ((errorStr = getParser().getErrorInfo()) != null) {
        error = true;
      }
      if (error) {
        if (isDebug()) {
          FunctionViewer.showError(errorStr);
        }
        throw new ParseException(errorStr);
      } else {
        if (isDebug()) {
          FunctionViewer.endFormulas("" + result);
        }
      }
      return result;
    } finally {
      // release the state held by the node functions after the evaluation
      releaseNodeFunctions();
    }
  }

  /**
   * Parser options and the built-in function table are set up before the external functions are
   * added, so the external functions are registered after the built-ins.
   */
  private void init() throws XMLParseException, SAXException, IOException {
    getParser().setTraverse(false);
    getParser().setImplicitMul(false);
    getParser().initFunTab();

    // add support for external xml function definitions
    initExternalFunctions();

    // add some variables to the parser
    getParser().addVariable("true", 1.0);
    // Truth constants are numeric, matching evaluateBoolean's greater-than-zero rule.
    getParser().addVariable("false", 0.0);
    getParser().addVariableAsObject("NULL", NULL._null);
  }

  private Object createFunctionInstance(Class functionClass) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {
    // Requires a public no-argument constructor.
    return functionClass.getConstructor().newInstance();
  }

  /**
   * Each function element needs non-empty ImplementationClass and Name children, or it is skipped
   * without a log entry; a class that fails to load or instantiate is logged, and the loop
   * continues.
   */
  private void initExternalFunctions() throws XMLParseException, SAXException, IOException {
    if (getFunctionsDocument() == null) {
      setFunctionsDocument(DOMHelper.createDocument(getFunctionsURL()));
    }
    NodeList nl = getFunctionsDocument().getElementsByTagName(NODE_NAME_FUNCTION);
    for (int i = 0; i < nl.getLength(); i++) {
      String implementationClassName = DOMHelper.getChildText((Element) nl.item(i), NODE_NAME_IMPLEMENTATIONCLASS);
      String functionName = DOMHelper.getChildText((Element) nl.item(i), NODE_NAME_FUNCTION_NAME);
      String isNodeFunction = DOMHelper.getChildText((Element) nl.item(i), NODE_NAME_IS_NODE_FUNCTION);
      String evaluateReferencedNodes = DOMHelper.getChildText((Element) nl.item(i), NODE_NAME_EVALUATE_REFERENCED_NODES);
      if (implementationClassName != null && !implementationClassName.equals("")) {
        if (functionName != null && !functionName.equals("")) {
          try {
            Object function = createFunctionInstance(Class.forName(implementationClassName.trim()));
            // The flags apply only when the child text is exactly "true". The node-function name
            // is stored as read, while the parser receives the trimmed name.
            if (isNodeFunction != null && isNodeFunction.equals("true")) {
              _nodeFunctions.add(function);
              _nodeFunctionNames.put(functionName, "");
            }
            if(evaluateReferencedNodes!=null && evaluateReferencedNodes.equals("true")) {
              _resultBagFunctions.add(function);
            }
            getParser().addFunction(functionName.trim(), (PostfixMathCommandI) function);
          } catch (Exception e) {
            LogRegistry.getInstance().error(getClass(), "Can't register function: " + functionName + " " + e.getClass().getName());
          }
        }
      }
    }
  }

  public URL getFunctionsURL() {
    return URLHelper.getFunctionsURL(); 
  }

  public URL getFunctionsXSD() {
    return URLHelper.getFunctionsXSDURL();
  }

  /**
   * Every node function receives the same root and query node; a null query node is passed on as
   * is.
   */
  private void updateNodeFunctions(Type node, Type queryNode) {
    for (int i = 0; i < _nodeFunctions.size(); i++) {
      ((SuperTypeNode) _nodeFunctions.get(i)).setRootType(node);
      ((SuperTypeNode) _nodeFunctions.get(i)).setTargetType(queryNode);
    }
  }

  /**
   * Also hands the shared result set to each result-bag function, which fills it during
   * evaluation.
   */
  private void updateNodeFunctions(Type node, Type queryNode, Set referencedNodes) {
    updateNodeFunctions(node, queryNode);
    for (int i = 0; i < _resultBagFunctions.size(); i++) {
      ((SuperTypeNode) _resultBagFunctions.get(i)).setResultBag(referencedNodes);
    }
  }
    
  /**
   * Counts the call, resets the evaluator visitor and parses; parse errors are not thrown here but
   * read later from getErrorInfo by getResult or getResultAsObject.
   */
  private void parseExpression(String expression) {
    _callCount++;
    if (isDebug()) {
      FunctionViewer.startFormulas(expression + " (Calls:" + _callCount + ")");
    }
    getParser().resetEvaluatorVisitor();
    getParser().parseExpression(expression);
  }

  private void setFunctionBaseTypes(Type node, Type queryNode) {
    updateNodeFunctions(node, queryNode);
  }

  private void setFunctionBaseTypes(Type node, Type queryNode, Set referencedNodes) {
    updateNodeFunctions(node, queryNode, referencedNodes);
  }

  public void setVariable(String name, Object value) {
    getParser().addVariableAsObject(name, value);
  }

  /**
   * Keys must be Strings, or the cast throws ClassCastException.
   */
  public void setVariables(Hashtable vars) {
    Enumeration keys = vars.keys();
    while(keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      Object value = vars.get(key);
      getParser().addVariableAsObject(key, value);
    }
  }

  public Hashtable getVariables() {
    return getParser().getSymbolTable();
  }

  private FormulaParser getParser() {
    if (_parser == null) {
      _parser = new FormulaParser();
    }
    return _parser;
  }

  public Vector getNodeFunctions() {
    return _nodeFunctions;
  }

  public Hashtable getNodeFunctionNames() {
    return _nodeFunctionNames;
  }

  private static void setFunctionsDocument(Document dom) {
    _functionsDom = dom;
  }

  private static Document getFunctionsDocument() {
    return _functionsDom;
  }
}
