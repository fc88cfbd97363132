/*
 * Editor for a fully qualified class name, with a check button and a status icon showing whether
 * the entered class loads and is assignable to the class named by _className. populateView fills
 * the text field from the model and checks it right away, and the button rechecks whatever text is
 * currently in the field. The required type is loaded lazily on the first check and then cached.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.wrapper.JAXJButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Checks whether the entered class name implements the required Java interface.
 */
public class ClassNameResolverBean extends AbstractSimpleTypeView
    implements ActionListener
{
    private JTextField _textField;
    private JAXJButton _button;
    private JLabel _status;
    private String _className;
    private Class _classToImplement;

    public ClassNameResolverBean(String className)
    {
	// _className is later loaded with Class.forName, so it must be a fully qualified name.
	_className = className;
    }

    protected JComponent createEditorComponent()
    {
	// display textField, button, status

	JPanel panel = new JPanel(new BorderLayout());

	JPanel p1 = new JPanel();
	p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));

	_textField = new JTextField();
	// One column keeps the field's preferred width minimal; the BorderLayout centre stretches it
	// to the free space.
	_textField.setColumns(1);
	_textField.addFocusListener(this);
	setFirstFocusableComponent(_textField);

	_status = new JLabel();
	_status.setFocusable(false);
	// The status starts as not-OK until a check succeeds.
	setStatus(false);
	// The label keeps its natural width but takes the default component height, matching the
	// button below.
	_status.setPreferredSize(new Dimension((int) _status.getPreferredSize().getWidth(), (int) getDefaultComponentHeight()));

	_button = new JAXJButton(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/checkClass_16x16.gif"));
	_button.addActionListener(this);
        addButtonKeyListener(_button);
	_button.setPreferredSize(new Dimension(25, (int) getDefaultComponentHeight()));
	p1.add(_button);
	p1.add(_status);

	panel.add(_textField, BorderLayout.CENTER);
	panel.add(p1, BorderLayout.EAST);

	JPanel p2 = new JPanel(new ListLayout());
	// The interface name is appended after the localized prefix, for example "Class has to
	// implement Java interface: java.lang.Runnable".
	JLabel info = new JLabel(GUIComponentNLS.getInstance().getNLSText("class_resolver_info", "Class has to implement Java interface: ") + " " + _className);
	info.setFont(FontTools.getPlainFont(10.0F));
	info.setFocusable(false);
	p2.add(info);

	panel.add(p2, BorderLayout.SOUTH);

	_editorComponent = panel;
	return _editorComponent;
    }

    public String getText()
    {
	return _textField.getText();
    }

    public void actionPerformed(ActionEvent e)
    {
	String s = _textField.getText();
	checkImplementorClass(s);
    }

    private Class getClassToImplement()
    {
	// Once set, the cached value is returned without another lookup.
	if (_classToImplement == null)
	{
	    try
	    {
		_classToImplement = Class.forName(_className);
	    }
	    catch (ClassNotFoundException e)
	    {
		LogRegistry.getInstance().warn(getClass(), "Interface (" + _className + ") can not be found.");
            	// If the required type cannot be found, the java.lang.Class object is used
            	// instead, loaded once and kept in the static classOfClass, and the check button
            	// is disabled; since the field is then non-null, the lookup is not retried.
            	_classToImplement = classOfClass == null ? (classOfClass = loadClass("java.lang.Class")) : classOfClass;
		_button.setEnabled(false);
	    }
	}
	return _classToImplement;
    }

   /**
    * Shows the OK icon if state is true, otherwise the not-OK icon.
    */
    private void setStatus(boolean state)
    {
	if (state)
	{
	    _status.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/classOK_16x16.gif"));
	}
	else
	{
	    _status.setIcon(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/classNOK_16x16.gif"));
	}
    }


    public void populateView()
    {
	String value = ((SimpleType) getModel()).getValue();
	if (value != null)
	{
	    _textField.setText(value);
	    checkImplementorClass(value);
	}
    }

    private void checkImplementorClass(String dataClassStr)
    {
	try
	{
	    // An unknown name is logged as a warning and shown with the not-OK icon.
	    Class dataClass = Class.forName(dataClassStr);
	    // isAssignableFrom holds when the entered class equals, extends or implements the required
	    // type; for example, required java.lang.Runnable with java.lang.Thread entered shows the
	    // OK icon.
	    if (getClassToImplement().isAssignableFrom(dataClass))
	    {
		setStatus(true);
	    }
	    else
	    {
		setStatus(false);
	    }
	}
	catch (ClassNotFoundException e)
	{
	    LogRegistry.getInstance().warn(getClass(), "Implementor Class (" + dataClassStr + ") can not be found.");
	    setStatus(false);
	}
    }

    public void setEditable(boolean b)
    {
	// Before createEditorComponent has run, both fields are null and this call does nothing.
	if ((_textField != null) && (_button != null))
	{
	    _textField.setEditable(b);
	    _button.setEditable(b);
	}
    }

    public void setEnabled(boolean b)
    {
	if ((_textField != null) && (_button != null))
	{
	    _textField.setEnabled(b);
	    _button.setEnabled(b);
	}

	// _label comes from the superclass and may be null.
	if (_label != null)
	{
	    _label.setEnabled(b);
	}
    }

  static Class classOfClass;

  /**
   * The checked ClassNotFoundException is rethrown as a NoClassDefFoundError carrying the same
   * message.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
