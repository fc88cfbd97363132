/*
 * Text-field view for a simple-typed value that holds an XPath, with completion, drag-and-drop and
 * an optional help label. createEditorComponent builds the field, then initHelperComp wires up a
 * TypePathPool shared by a TypeFieldController for keys and, when a root type is known, a
 * DocumentTypeController for document changes. A TextDropTargetListener reports drops back through
 * fireTextChanged. The field's text is written to the SimpleType model on focus loss and after
 * each drop.
 */
package com.brirelin.xuieditor.ui.xpath;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TypePathBean extends AbstractSimpleTypeView implements
    ChangeSupportListener
{
  private TypePathPool pool;
  private Document doc;
  private DocumentTypeController docController;
  private TypeFieldController typeFieldController;
  /**
   * Root that paths are resolved from; when it is null, initHelperComp and getTargetRootType fall
   * back to the editor's target DOM root.
   */
  private Type _rootType;
  private boolean _showHelpLabel;

  public TypePathBean()
  {
    this(null);
  }

  public TypePathBean(Type rootType)
  {
    this(rootType, true);
  }

  public TypePathBean(Type rootType, boolean showHelpLabel)
  {
    _rootType = rootType;
    _showHelpLabel = showHelpLabel;
  }

  @Override
  protected JComponent createEditorComponent()
  {
    JPanel component = new JPanel(new BorderLayout());

    _editorField = new JTextField(20);

    // The field starts with the model's value only when the model is a simple type.
    if (_model != null && _model.isSimple())
    {
      ((JTextField) _editorField).setText(((SimpleType) _model).getValue());
    }

    _editorField.addFocusListener(new FocusListener()
    {

      public void focusGained(FocusEvent e)
      {
      }

      public void focusLost(FocusEvent e)
      {
        populateModel();
      }

    });

    // Must run after _editorField exists, since it attaches listeners to the field and to its
    // document.
    initHelperComp();

    TextDropTargetListener listener = new TextDropTargetListener(
        (JTextField) _editorField);
    listener.addXPathListener(this);
    new DropTarget(_editorField, listener);

    if (_rootType != null && _showHelpLabel)
    {
      String strRoot = GUIComponentNLS.getInstance().getNLSText("message_rootIs", "Root is");
      String strHint = GUIComponentNLS.getInstance().getNLSText("message_xpathBeanHelpText", "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')");
      String helpText = strRoot + ": " + _rootType.getXPathLocation() + ". " + strHint + ".";
      JLabel lblHelp = new JLabel(helpText);
      lblHelp.setFont(FontTools.getFont(lblHelp.getFont().getName(), Font.PLAIN, 9f));
      component.add(lblHelp, BorderLayout.SOUTH);
    }

    component.add(_editorField, BorderLayout.CENTER);

    _editorComponent = component;
    return component;
  }

  public void fireTextChanged(String label)
  {
    populateModel();
  }

  /**
   * Last character of the trimmed text, or ' ' when the text is empty or blank, so a trailing
   * space never counts as the last character.
   */
  public char getLastChar()
  {
    String text = null;

    try
    {
      text = doc.getText(0, doc.getLength()).trim();
    }
    catch (BadLocationException e)
    {
      LogRegistry.getInstance().error(this.getClass(), e);
    }

    if (text.length() == 0)
    {
      return ' ';
    }

    return text.charAt(text.length() > 0 ? text.length() - 1 : 0);
  }

  /**
   * Last "/"-separated segment of the trimmed text: "/a/bo" gives "bo". Text with no segment, such
   * as "" or "/", gives null.
   */
  public String getPartialInput()
  {
    String text = null;

    try
    {
      text = doc.getText(0, doc.getLength()).trim();

      StringTokenizer st = new StringTokenizer(text, "/");

      String returnStr = null;
      while (st.hasMoreTokens())
      {
        returnStr = st.nextToken();
      }

      text = returnStr;
    }
    catch (BadLocationException e)
    {
      LogRegistry.getInstance().error(this.getClass(), e);
    }

    return text;
  }

  public Type getTargetRootType()
  {
    if (_rootType != null)
    {
      return _rootType;
    }
    return getEditor().getTargetDOM().getRootType();
  }

  public String getText()
  {
    return ((JTextField) _editorField).getText();
  }

  protected void initHelperComp()
  {
    pool = new TypePathPool();
    typeFieldController = new TypeFieldController(pool, this);
    _editorField.addKeyListener(typeFieldController);

    doc = ((JTextField) _editorField).getDocument();

    // Without a root type no DocumentTypeController is attached, so the pool is filled only by the
    // Backspace handling in TypeFieldController.
    if (_rootType == null && getEditor() != null
        && getEditor().getTargetDOM() != null)
    {
      _rootType = getEditor().getTargetDOM().getRootType();
    }

    if (_rootType != null)
    {
      docController = new DocumentTypeController(pool, _rootType);
      doc.addDocumentListener(docController);
    }
  }

  /**
   * Appends a completion. After a trailing "/" the text goes in whole; otherwise the prefix
   * already typed is skipped, so "/a/bo" plus "book" becomes "/a/book". The prefix test is
   * case-sensitive, unlike TypePathPool.suggestValue.
   */
  public void insertText(String text)
  {
    try
    {
      String currText = doc.getText(0, doc.getLength()).trim();

      // Trailing spaces are stripped first so the insert lands right after the last path
      // character.
      removeSpacesFromDocument();

      int len = doc.getLength();

      if (currText.endsWith("/"))
      {
        doc.insertString(len, text, null);
      }
      else
      {
        String subStr = getPartialInput();

        if (subStr != null && text.startsWith(subStr))
        {
          text = text.substring(subStr.length());
          doc.insertString(len, text, null);
        }
        else
        {
          doc.insertString(len, text, null);
        }
      }
    }
    catch (BadLocationException e)
    {
      LogRegistry.getInstance().error(this.getClass(), e);
    }
  }

  public void populateModel()
  {
    // The model is assumed to be a SimpleType; with no model, nothing is written.
    SimpleType simpleType = (SimpleType) getModel();

    if (simpleType != null)
    {
      simpleType.update(getText());
    }
  }

  public void populateView()
  {
  }

  private void removeSpacesFromDocument()
  {
    try
    {
      if (doc.getLength() > 0)
      {
        // Removes trailing ' ' characters one at a time from the end; other whitespace stays.
        while (doc.getText(doc.getLength() - 1, 1).equals(" "))
        {
          doc.remove(doc.getLength() - 1, 1);
        }
      }
    }
    catch (BadLocationException e)
    {
      LogRegistry.getInstance().error(this.getClass(), e);
    }
  }

  public void setRequired(boolean isRequired)
  {
    if (_editorField != null)
    {
      if (isRequired)
      {
        // Only sets the required color; passing false leaves the current background as it is.
        setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
      }
    }
  }

  @Override
  public JComponent getEditorComponent()
  {
    // Returns the bare text field, not the panel that createEditorComponent stored in
    // _editorComponent.
    return _editorField;
  }

}
