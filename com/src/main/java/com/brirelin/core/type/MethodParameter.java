/*
 * Holds one method argument given as text, a type token matching a TYPE_ constant plus a string
 * value, and turns it into a Class and an argument object. getParameterClass maps the token to a
 * Class, caching loaded classes in static fields shared by all instances. getParameterValue parses
 * the value into a matching object. For Type, SimpleType, Visualizer and Type[] tokens it resolves
 * the value as a path against the owning Type. Global user properties in the value are substituted
 * once at construction, only when an owning Type is given.
 */
package com.brirelin.core.type;

import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class MethodParameter implements Serializable {

    /**
     * Owning type; context for property substitution, the $xpath value and path lookups.
     */
    private Type _type;
    private String _className;
    /**
     * Stays null when no value was given; getParameterValue then supplies defaults for the basic
     * tokens.
     */
    private String _value;

    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_STRING = "String";
    public static final String TYPE_STRING_ARRAY = "String[]";
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";
    public static final String TYPE_INTEGER_PRIMITIVE = "int";
    public static final String TYPE_COLOR = "Color";
    public static final String TYPE_VISUALIZER = "Visualizer";
    public static final String TYPE_TYPE = "Type";
    public static final String TYPE_SIMPLE_TYPE = "SimpleType";
    public static final String TYPE_TYPE_ARRAY = "Type[]";
    public static final String TYPE_URL = "URL";
    public static final String TYPE_INT_ARRAY = "int[]";

    /**
     * Lazy caches for getParameterClass, shared by all instances.
     */
    static Class classBoolean;
    static Class classString;
    static Class arrayStringClass;
    static Class classInteger;
    static Class arrayIntClass;
    static Class classColor;
    static Class classVisualizer;
    static Class classType;
    static Class classUrl;
    static Class arrayTypeClass;

    public MethodParameter(Type argType, String className, String value) {
        _type = argType;
        _className = className;
        if(value != null) {
          if(argType!=null){
          _value=TextTools.replaceGlobalUserProperties(value,argType.getDOM());
          }else{
          _value=value;
          }
        }
    }

    /**
     * Needs exactly three comma-separated parts, trimmed, e.g. "255, 0, 0" gives Color(255,0,0);
     * any other count gives black. A non-numeric part throws NumberFormatException and a value
     * outside 0 to 255 makes Color throw IllegalArgumentException.
     */
    private Color createColor(String value) {
        Color c;
        StringTokenizer st = new StringTokenizer(value, ",");
        if(st.countTokens() != 3) {
            c = Color.black;
        } else {
            int r = new Integer(st.nextToken().trim()).intValue();
            int g = new Integer(st.nextToken().trim()).intValue();
            int b = new Integer(st.nextToken().trim()).intValue();
            c = new Color(r, g, b);
        }
        return c;
    }

    /**
     * Tokens are not trimmed, so "1,2,3" gives {1,2,3} but "1, 2" throws NumberFormatException on
     * " 2"; StringTokenizer skips empty tokens, so "1,,2" gives {1,2}.
     */
    private Object createIntArray(String value) {
        StringTokenizer st = new StringTokenizer(value, ",");
        int[] oa = new int[st.countTokens()];
        int counter = 0;
        while(st.hasMoreElements()) {
            String str = st.nextToken();
            Integer i=new Integer(str);
            oa[counter]=i.intValue();
            counter++;
        }
        return oa;
    }

    /**
     * Tokens keep their spaces, e.g. "a, b" gives {"a", " b"}; consecutive commas produce no empty
     * entries.
     */
    private Object createStringArray(String value) {
        StringTokenizer st = new StringTokenizer(value, ",");
        String[] sa = new String[st.countTokens()];
        int counter = 0;
        while(st.hasMoreElements()) {
            sa[counter] = st.nextToken();
            counter++;
        }
        return sa;
    }

    /**
     * Returns null for a null or unrecognised token. Primitive tokens map to boolean.class and
     * int.class, while array classes are loaded by their JVM binary names, such as "[I" for int[].
     */
    public Class getParameterClass() {
        if(_className!= null) {
            if(_className.equals(TYPE_BOOLEAN)) {
                return classBoolean == null ? (classBoolean = loadClass("java.lang.Boolean")) : classBoolean;
            } else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
                return boolean.class;
            } else if(_className.equals(TYPE_STRING)) {
                return classString == null ? (classString = loadClass("java.lang.String")) : classString;
            } else if(_className.equals(TYPE_STRING_ARRAY)) {
                return arrayStringClass == null ? (arrayStringClass = loadClass("[Ljava.lang.String;")) : arrayStringClass;
            } else if(_className.equals(TYPE_INTEGER)) {
                return classInteger == null ? (classInteger = loadClass("java.lang.Integer")) : classInteger;
            } else if(_className.equals(TYPE_INTEGER_PRIMITIVE)) {
                return int.class;
            } else if(_className.equals(TYPE_INT_ARRAY)) {
                return arrayIntClass == null ? (arrayIntClass = loadClass("[I")) : arrayIntClass;
            } else if(_className.equals(TYPE_COLOR)) {
                return classColor == null ? (classColor = loadClass("java.awt.Color")) : classColor;
            } else if(_className.equals(TYPE_VISUALIZER)) {
                return classVisualizer == null ? (classVisualizer = loadClass("com.brirelin.core.ui.Visualizer")) : classVisualizer;
            } else if(_className.equals(TYPE_TYPE)) {
                return classType == null ? (classType = loadClass("com.brirelin.core.type.Type")) : classType;
            } else if(_className.equals(TYPE_SIMPLE_TYPE)) {
                return SimpleType.class;
            } else if(_className.equals(TYPE_URL)) {
                return classUrl == null ? (classUrl = loadClass("java.net.URL")) : classUrl;
            } else if(_className.equals(TYPE_TYPE_ARRAY)) {
                return arrayTypeClass == null ? (arrayTypeClass = loadClass("[Lcom.brirelin.core.type.Type;")) : arrayTypeClass;
            }
        }
        return null;
    }

    /**
     * Primitive tokens still yield wrapper objects. Boolean(String) gives true only for "true" in
     * any case, so "yes" becomes false.
     */
    public Object getParameterValue() {
        Object param = null;
        if(_className!= null) {
          if(_value!=null){
            if(_className.equals(TYPE_BOOLEAN)) {
                param = new Boolean(_value);
            } else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
                param = new Boolean(_value);
            } else if(_className.equals(TYPE_STRING_ARRAY)) {
                param = createStringArray(_value);
            } else if(_className.equals(TYPE_STRING)) {
                // The literal "$xpath" passes the owning type's own XPath location instead of the
                // text, which needs a non-null owning type.
                if (_value.equals("$xpath"))
                    param = _type.getXPathLocation();
                else
                param = new String(_value);
            } else if(_className.equals(TYPE_INTEGER)) {
                // Integer(String) throws NumberFormatException on non-numeric text such as "1.5".
                param = new Integer(_value);
            } else if(_className.equals(TYPE_INTEGER_PRIMITIVE)) {
                param = new Integer(_value);
            } else if(_className.equals(TYPE_INT_ARRAY)) {
                param = createIntArray(_value);
            } else if(_className.equals(TYPE_COLOR)) {
                param = createColor(_value);
            } else if(_className.equals(TYPE_VISUALIZER)) {
                param = getVisualizer(_value);
            } else if(_className.equals(TYPE_TYPE) || _className.equals(TYPE_SIMPLE_TYPE)) {
                param = getType(_value);
            } else if(_className.equals(TYPE_TYPE_ARRAY)) {
                param = getTypeArray(_value);
            } else if(_className.equals(TYPE_URL)) {
                param = URLHelper.getUserURL(_value);
            } } else { if(_className.equals(TYPE_BOOLEAN)) {
                param = new Boolean(false);
            } else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
                param = new Boolean(false);
            } else if(_className.equals(TYPE_STRING_ARRAY)) {
                String[] sa = new String[0];
                param = sa;
            } else if(_className.equals(TYPE_STRING)) {
                param = new String("");
            } else if(_className.equals(TYPE_INTEGER)) {
                param = new Integer(0);
            } else if(_className.equals(TYPE_INTEGER_PRIMITIVE)) {
                param = new Integer(0);
            } else if(_className.equals(TYPE_INT_ARRAY)) {
                int[] ia = new int[0];
                param = ia;
            } else if(_className.equals(TYPE_COLOR)) {
                param = Color.black;
            } }
        }
        return param;
    }

    private Type getType(String value) {
        // Evaluates the value as a path from the owning type and returns the first match, or null
        // when nothing matches.
        List l = TypePathExecuter.getInstance().processXPath(this._type, value, false, true);
        if (l.size() > 0) {
            return (Type) l.get(0);
        }
        return null;
    }

    private Type[] getTypeArray(String value) {
        // Copies every type the document returns for the path into an array in list order; no
        // match gives a zero-length array.
        List l = this._type.getDOM().getTypes(value);
        Iterator it = l.iterator();
        Type[] t = new Type[l.size()];
        int f = 0;
        while (it.hasNext()) {
            t[f] = (Type) it.next();
            f++;
        }
        return t;
    }

    private Visualizer getVisualizer(String value) {
        // The path may resolve to null, and that null is passed to the factory as is.
        Type type = this.getType(value);
        return TypeVisualizerFactory.getInstance().getVisualizer(type);
    }

    /**
     * Wraps a missing class in NoClassDefFoundError, an Error, so callers of getParameterClass
     * need no checked exception handling.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
