/*
 * Builds an editor panel for the parameters of a reflected method, held in a SimpleGroupList. init
 * writes the method name into the list's parent group. It replaces the list's children with one
 * name/type/value group per parameter and sets each value's input kind from its type name. It then
 * shows a freshly created visualizer of the list. With bindModelData, existing values are carried
 * over by position. String parameter values are loaded from and saved to the DOM's NLS client
 * property.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.NLS;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ParamVisualizer extends JPanel implements PropertyChangeListener {

private JComponent _editor;
/**
 * Parameter list; its parent must be a SimpleGroup that holds a methodName child.
 */
private SimpleGroupList _type;
private Method _method;
private boolean _isSameMethod = true;
private boolean _bindModelData = false;
/**
 * Used only as part of the NLS keys built in createNLSKey.
 */
private int _actionIndex;

/**
 * String value types this panel listens to, each stored under itself; propertyChange uses it to
 * ignore other sources. Created lazily by getParams.
 */
private Hashtable _params;

public ParamVisualizer(SimpleGroupList type, Method method, int actionIndex, boolean bindModelData) {
  super();
  _type = type;
  _method = method;
  _actionIndex = actionIndex;
  _bindModelData = bindModelData;
  init();
}


/**
 * For a method taking (String, int), this adds "param (0)" with type String and "param (1)" with
 * type int.
 */
private void addNewParamTypes() {
  String[] cachedValues = null;
  int size = ((AbstractListType)_type).getList().size();
  if (_bindModelData == true && size > 0) {
    cachedValues = new String[size];
    for(int i = 0; i < size; i++) {
      Type t = (Type)((AbstractListType)_type).getList().get(i);
      // The old child's cached visualizer is released before the children are removed.
      TypeVisualizerFactory.getInstance().releaseCache(t);
      String cv = t.getDirectChildValue("value");
      cachedValues[i] = cv;
    }
  }
  ((AbstractListType)_type).removeAll();

  Class[] param = _method.getParameterTypes();
  int mlength = param.length;
  for(int i = 0; i < mlength; i++) {
    String cname = removePackages(param[i].getName());
    cname = getMappedClassName(cname);
    Type type = ((ListType)_type).addNewChild();
    type.setDirectChildValue("name", "param (" + i + ")");
    type.setDirectChildValue("type", cname);
    // Old values are matched by position. If the new method has more parameters than there were
    // old values, the extra ones start as null.
    if (_bindModelData == true && cachedValues != null && i < cachedValues.length) {
      type.setDirectChildValue("value", cachedValues[i]);
    }
    else
      type.setDirectChildValue("value", null);

    // String values are marked non-serializable and may be filled from the NLS table under their
    // key. They are then registered so later edits are written back.
    if (cname.equals("String")) {
      SimpleType t = (SimpleType)type.getMixedContent();
      ((AbstractType)t).setSerializable(false);
      NLS nls = (NLS)((AbstractType)t).getDOM().getClientProperty("NLS");
      if (nls != null) {
        String nlsValue = nls.get(createNLSKey(t));
        if (nlsValue != null) {
          t.setValue(nlsValue);
        }
      }
      getParams().put(t, t);
      ((AbstractType)t).getPropertyChangeSupport().addPropertyChangeListener(this);
    }
    else {
      SimpleType t = (SimpleType)type.getMixedContent();
      // Values of non-String parameters cannot be edited here.
      t.setEnabled(false);
    }
  }
}

private Hashtable getParams() {
  if (_params == null)
    _params = new Hashtable();
  return _params;
}

/**
 * typeMapping reads the children, so it must run after addNewParamTypes. The cache is released
 * before getVisualizer so the visualizer is built for the new children.
 */
private void init() {
  setLayout(new BorderLayout());

  renameMethodNameType();
  addNewParamTypes();
  typeMapping();
  TypeVisualizerFactory.getInstance().releaseCache(_type);
  _editor = (JComponent)TypeVisualizerFactory.getInstance().getVisualizer(_type);
  _editor.setVisible(true);

  add(_editor, BorderLayout.CENTER);
}

/**
 * Keeps the last dot-separated part and turns JVM array names into source form. "java.lang.String"
 * gives "String". "[Ljava.lang.String;" gives the last token "String;", so the result is
 * "String[]". "[[I" has no dots and two leading brackets; code 'I' gives "int[][]".
 */
protected static String removePackages(String classname) {
  if (classname == null)
      return null;
  int dims = 0;
  while (dims < classname.length() && classname.charAt(dims) == '[')
    dims++;
  String key = "", temp;
  StringTokenizer st = new StringTokenizer(classname, ".");
  while (st.hasMoreTokens()) {
      temp = st.nextToken();
      if (!st.hasMoreTokens()) {
         key = temp;
         if (dims > 0) {
           temp = TextTools.replace(temp, ";", "");
           if (temp.startsWith("["))
             temp = temp.charAt(dims) == 'L' ? temp.substring(dims + 1) : primitiveName(temp.charAt(dims));
           key = temp;
           for (int d = 0; d < dims; d++)
             key = key + "[]";
         }
      }
  }
  return key;
}

/**
 * Maps JVM type codes to primitive names; an unknown code is returned as a one-character string.
 */
private static String primitiveName(char code) {
  switch (code) {
    case 'Z': return "boolean";
    case 'B': return "byte";
    case 'C': return "char";
    case 'S': return "short";
    case 'I': return "int";
    case 'J': return "long";
    case 'F': return "float";
    case 'D': return "double";
    default: return String.valueOf(code);
  }
}

/**
 * Swaps "Visualizer" and "Component" and leaves other names unchanged, so a Component parameter is
 * typed "Visualizer" and is edited as one in typeMapping.
 */
public static String getMappedClassName(String cname) {
  if (cname == null)
    return null;

  if (cname.equals("Visualizer"))
    return "Component";
  if (cname.equals("Component"))
    return "Visualizer";

    return cname;
}


private void renameMethodNameType() {
  SimpleGroup modifiedType = (SimpleGroup)((AbstractType)_type).getParent();
  modifiedType.setDirectChildValue("methodName", _method.getName());
}

/**
 * In each parameter group the type field is disabled and the value field gets no label column. The
 * value's input kind is chosen from the type name: Visualizer and Type both become visualizer
 * inputs, and unlisted names keep the default kind.
 */
private void typeMapping() {
  Vector vec = (Vector)((AbstractListType)_type).getList();
  for (int i = 0; i < vec.size(); i++) {
      AbstractCompositeType t = (SimpleGroup)vec.get(i);

      t.getDirectChild("type").getXUIDefinition().getStyle().setEnabled(false);
      SimpleType paramType = (SimpleType)t.getDirectChild("type");
      SimpleType paramValue = (SimpleType)t.getDirectChild("value");


      ((AbstractType)paramValue).getXUIDefinition().getStyle().setLabelColumnWidth(0.0F);
      ((AbstractType)paramValue).getXUIDefinition().getStyle().setComponentColumnWidth(-1.0F);
      if (paramType.getValue().equals("Boolean")) {
          paramValue.actAsBoolean();
      }
      else if (paramType.getValue().equals("boolean")) {
          paramValue.actAsBoolean();
      }
      else if (paramType.getValue().equals("int")) {
          paramValue.actAsInt();
      }
      else if (paramType.getValue().equals("Integer")) {
          paramValue.actAsInteger();
      }
      else if (paramType.getValue().equals("String")) {
          paramValue.actAsString();
      }
      else if (paramType.getValue().equals("Color")) {
          paramValue.actAsColor();
      }
      else if (paramType.getValue().equals("Visualizer")) {
          paramValue.actAsVisualizer();
      }
      else if (paramType.getValue().equals("Type")) {
          paramValue.actAsVisualizer();
      }
  }
}

/**
 * Concatenates the type values of the group's param children with no separator, so a (String, int)
 * parameter list gives "Stringint".
 */
public static String createMethodSignature(SimpleGroup group) {
  ((AbstractType)group).getDirectChildValue("methodName");
  AbstractListType paramList = (SimpleGroupList)((AbstractCompositeType)group).getChild("param");
  StringBuffer sb = new StringBuffer();
  Iterator iter = paramList.getList().iterator();
  while (iter.hasNext()) {
    SimpleGroup type = (SimpleGroup)iter.next();
    SimpleType paramType = (SimpleType)((AbstractCompositeType)type).getDirectChild("type");
    sb.append(paramType.getValue());
  }
  return sb.toString();
}


/**
 * Takes the text between the first "(" and the last ")", or to the end if there is no ")".
 * "set(String name, int x)" gives "Stringint", matching the other overload.
 */
public static String createMethodSignature(String method) {
  StringBuffer signature = new StringBuffer();
  int idx = method.indexOf("(") + 1;
  int endIdx = method.lastIndexOf(")");
  if (endIdx < 0)
    endIdx = method.length();
  String paramsString = method.substring(idx, endIdx);
  StringTokenizer st = new StringTokenizer(paramsString, ", ");
  // Tokens alternate between parameter type and parameter name; keep only the types
  while (st.hasMoreTokens()) {
    signature.append(st.nextToken());
    st.nextToken();
  }
  return signature.toString();
}



/**
 * Only registered String values are stored. Null or empty values are not written, so clearing a
 * field leaves the old NLS entry in place.
 */
public void propertyChange(PropertyChangeEvent evt) {
  if (getParams().get(evt.getSource()) != null) {
    SimpleType valueType = (SimpleType)evt.getSource();
    String newValue = valueType.getValue();
    NLS nls = (NLS)((AbstractType)valueType).getDOM().getClientProperty("NLS");
    if (nls != null && newValue != null && newValue.length() > 0) {
      nls.put(createNLSKey(valueType), newValue);
    }
  }
}

/**
 * Needs "param" and "component" ancestors. The key is the component element's XPath location, "_",
 * the rule kind with _actionIndex, "_", and the 1-based parameter position. For example, "/a/b", a
 * main action, index 2 and the second parameter give "/a/b_rule-main-2_2".
 */
private String createNLSKey(SimpleType valueType) {
  boolean isMainRule = ((AbstractType)valueType).getParent("mainAction") != null;
  String actionPostfix = "rule-main-";
  if (isMainRule == false) {
    actionPostfix = "rule-inverse-";
  }
  int paramIndex = ((AbstractType)valueType).getParentList().getList().indexOf(((AbstractType)valueType).getParent("param")) + 1;
  if (((AbstractType)valueType).getParent("component").getUserObject() == null) {
    // The component's user object is created first if it is still missing, so the element lookup
    // below has something to read.
    TypeController.updateXUICompUserObject(valueType);
  }

  Type element = (Type)((AbstractType)valueType).getParent("component").getUserObject();

  return element.getXPathLocation() + "_" + actionPostfix + _actionIndex + "_" + paramIndex;
}


}
