package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.VirtualType;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Visualizer for {@link VirtualType} type. Visualize different value depending on freelabel instruction
 * present on data type.
 * 
 */

public class FormulaVisualizerView extends AbstractView
{

  /**
   * Creates a visualizer for the given type.
   * 
   * @param formula the type.
   */
  public FormulaVisualizerView(VirtualType formula)
  {
    // The model is set here, before building, because createEditorComponent reads its XUI
    // definition and value.
    setModel(formula);
  }

  /**
   * {@inheritDoc}
   */

  protected JComponent createEditorComponent()
  {
    JComponent editorComponent = null;

    // check for freelabel instruction and evaluate its value
    String labelType = "label";
    // Without an XUI type the value shows as a plain label. With an XUI type but no labelType
    // child, the empty string also leads to a plain JLabel.
    if (getModel().getXUIDefinition().getXUIType() != null)
    {
      // get freelabel instruction defined as data type property
      labelType = getModel().getXUIDefinition().getXUIType().getParent().getDirectChildValue("labelType");
      if (labelType == null)
        labelType = "";
    }

    // get current virtual type value
    String value = ((VirtualType)getModel()).getValue();

    // render virtual type value depending on freelabel instruction
    if (labelType.startsWith("separator"))
    {
      // Only these two separator names produce a component; any other "separator..." value leaves
      // editorComponent null.
      if (labelType.equals("separator_classic"))
        editorComponent = GUITools.createSeparatorClassic(null, value);
      if (labelType.equals("separator_modern"))
        editorComponent = GUITools.createSeparatorModern(null, value);

    }
    else if (labelType.equals("header"))

      editorComponent = GUITools.createHeader(null, value);
    else
      editorComponent = new JLabel(value);

    return editorComponent;
  }

  /**
   * {@inheritDoc}
   */
  @Override protected void defaultBuild()
  {
    setLayout(new BorderLayout());
    // Stored in _editorComponent so that populateView and the font, color and tooltip setters can
    // reach the built component.
    super._editorComponent = createEditorComponent();
    add(super._editorComponent, BorderLayout.CENTER);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void markError()
  {
    // do nothing: error could not occur here
  }

  /**
   * {@inheritDoc}
   */
  @Override public void populateModel()
  {
    // do nothing: value cannot be changed
  }

  /**
   * {@inheritDoc}
   */
  @Override public void populateView()
  {
    // Only JLabel and HeaderPanel editors receive the new value. Any other component keeps the
    // text it was built with. Before defaultBuild nothing is updated.
    if (super._editorComponent != null)
    {
      String value = ((VirtualType)getModel()).getValue();
      if (super._editorComponent instanceof JLabel)
      {
        JLabel label = (JLabel)super._editorComponent;
        label.setText(value);
      }
      else if (super._editorComponent instanceof HeaderPanel)
      {
        HeaderPanel hPanel = (HeaderPanel)super._editorComponent;
        hPanel.setHeaderTitle(value);
      }

    }
  }

  /**
   * {@inheritDoc}
   */
  @Override public void resetError()
  {
    // do nothing: no error
  }

  /**
   * {@inheritDoc}
   */
  @Override public void setLabelColor(Color color)
  {
    // do nothing: no label for this component
  }

  /**
   * {@inheritDoc}
   */
  @Override public void setRequired(boolean flag)
  {
    // do nothing: value cannot be changed
  }

  /**
   * {@inheritDoc}
   */
  @Override public void setApplicationRequired(boolean required)
  {
    // do nothing: cannot be nil
  }

  /**
   * {@inheritDoc}
   */
  @Override public void showLabel(boolean flag)
  {
    // do nothing: no label for this component
  }

  /**
   * {@inheritDoc}
   */
  public void itemStateChanged(ItemEvent e)
  {
    // do nothing: no combo box for this component

  }

  /**
   * {@inheritDoc}
   */
  public void setChoosenKeyValue(String keySelectorValue, String keyName)
  {
  // nothing to do here
  }

  public void setChoosenKeyContextValue(String selValue, String displayValue)
  {
  // nothing to do here
  }

  /**
   * {@inheritDoc}
   */
  @Override public void setToolTipText(String text)
  {

    // Until the editor component exists the tooltip goes to the panel itself. Afterwards it goes
    // only to the editor component. The same rule applies to font and foreground below.
    if (super._editorComponent != null)
      super._editorComponent.setToolTipText(text);
    else
      super.setToolTipText(text);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void setFont(Font font)
  {

    if (super._editorComponent != null)
      super._editorComponent.setFont(font);
    else
      super.setFont(font);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override public void setForeground(Color fg)
  {

    if (super._editorComponent != null)
      super._editorComponent.setForeground(fg);
    else
      super.setForeground(fg);
  }

}
