/*
 * Wraps another Visualizer, showing it in the centre with an NLS button on the east that opens a
 * help dialog; for lists in dialog edit mode, a Dialog button also opens the list's edit dialog.
 * Most Visualizer calls are forwarded to the wrapped view. The dialog is built lazily from the
 * help bean that subclasses supply through getNLSHelp, which also becomes the dialog's listener.
 * release tears down the dialog and then the wrapped view.
 */
package com.brirelin.xuieditor.nls;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;

public abstract class AbstractNLSView extends AbstractSimpleTypeView implements NLSVisualizer, ListVisualizer, ActionListener
{
  /**
   * Built once by getHelpControl and then reused, so the type given to later calls has no effect.
   */
  private
  JPanel
    _nlsPanel;
  private
  JButton
    _nlsButton    = null;
  private
  JButton
    _nlsDialogButton = null;

  /**
   * Built on the first getDialog call that finds a DOM; release clears it so a later call builds a
   * new one.
   */
  private Dialog _dialog;

  // the concrete type visualizer that is used by this view
  protected
  Visualizer
   _visualizer =
    null;
  protected
  NLSFlyOverBean
    _nlsHelpBean;

  /**
   * _visualizer must be set before build, because build and the forwarding methods read it.
   */
  public AbstractNLSView(Visualizer typeVisualizer)
  {
    super();
    _visualizer =
      typeVisualizer;
    build(typeVisualizer);
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   * opens the help dialog and refreshes the nls information
   * for the selected element
   */
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == _nlsButton)
    {
      // Aligns the dialog's right edge with the view's right edge: a view at screen x 100 and 300
      // wide, with a dialog 250 wide, gives x 150.
      int x = ((Component)this).getLocationOnScreen().x + this.getWidth()  - getDialog().getWidth();
      int y = ((Component)this).getLocationOnScreen().y;

      getDialog().setLocation(x, y);
      // Refreshes the help before showing it, so it reflects the current element.
      getNLSHelp().refresh();
      getDialog().doLayout();
      getDialog().setVisible(true);
    }
    else if ( e.getSource() == _nlsDialogButton)
    {
      // edit dialog table / tree
      final ListType lType = (ListType) getModel();

      ((AbstractListTypeView)_visualizer).getEditDialog(lType.getEditingType()).show();
    }
  }
  /**
   * The help control is added only when no table-layout style lies between the model and its tree
   * node parent, and either the model has a non-choice parent or is a list or simple type. A model
   * with no parent that is neither list nor simple gets no button.
   */
  public void build(Visualizer abstractTypeVisualizer)
  {
    // create a border layout with the encapsulated visualizer in the center
    this.setLayout(new BorderLayout());
    this.add((Component)abstractTypeVisualizer, BorderLayout.CENTER);

    // create the NLS information for the model
    Type type = abstractTypeVisualizer.getModel();

    // provide visualization for nls information if there is no table layout parent
    // and the parent is no choice or the type is a list or simple type
    if ( (!hasTableLayoutParent(abstractTypeVisualizer)) &&
         ((type.getParent() != null && !type.getParent().isChoice()) || type.isList() || type.isSimple()))
    {
      this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.orange, Color.lightGray));
      this.add(getHelpControl(type), BorderLayout.EAST);
    }

    // disable view if there isn't one rule or subrule
    if (type.getXUIDefinition().getBehaviour().getRules().size() > 0)
    {
      // Any rule in the behaviour enables the view; without rules, only lists and choices stay
      // enabled.
      abstractTypeVisualizer.setEnabled(true);
    }
    else
    {
      // only lists and choices stay enabled
      if( !type.isList() && !type.isChoice() )
      {
        abstractTypeVisualizer.setEnabled(false);
      }
      else
      {
        abstractTypeVisualizer.setEnabled(true);
      }
    }
  }

  /**
   * Both buttons are fixed at 65 by 20 by setting every size. The Dialog button is added only for
   * a list whose style has table info in dialog edit mode.
   */
  public JPanel getHelpControl(final Type type)
  {
    if (_nlsPanel == null)
    {
      _nlsButton =
        new JButton("NLS");
      Dimension
        dim =
          new Dimension(
            65,
            20);
      _nlsButton.setSize(
        dim);
      _nlsButton.setMaximumSize(
        dim);
      _nlsButton.setMinimumSize(
        dim);
      _nlsButton.setPreferredSize(
        dim);
      _nlsButton.setBackground(
        new Color(204,204,255));
      _nlsButton.addActionListener(
        this);
      _nlsPanel =
        new JPanel();
      _nlsPanel.setLayout(
        new BoxLayout(_nlsPanel, BoxLayout.Y_AXIS));
      _nlsPanel.setBackground(
        Color.GRAY);
      _nlsPanel.add(
        _nlsButton);

      // extend the panel dynamically if DialogMode is set
      if (type.isList() && ((AbstractXUIElement)type.getXUIDefinition().getStyle()).getTableInfo() != null
                        &&  ((AbstractXUIElement)type.getXUIDefinition().getStyle()).getTableInfo().isDialogEditMode())
      {
        _nlsDialogButton =
        new JButton("Dialog");
        _nlsDialogButton.setFont(
          FontTools.getBoldFont(
                                 9.0f));
        _nlsDialogButton.setSize(
          dim);
        _nlsDialogButton.setMaximumSize(
          dim);
        _nlsDialogButton.setMinimumSize(
          dim);
        _nlsDialogButton.setPreferredSize(
          dim);
        _nlsDialogButton.setBackground(
          new Color(204,204,255));
        _nlsDialogButton.addActionListener(
          this);
        _nlsPanel.add(
          _nlsDialogButton);
      }

    }
    return _nlsPanel;
  }

  public String getLabelText()
  {
    return _visualizer.getLabelText();
  }

  public
  Type
    getModel()
  {
    return _visualizer.getModel();
  }

  public void markError()
  {
    _visualizer.markError();
  }

  public void populateModel()
  {
    _visualizer.populateModel();
  }

  public void populateView()
  {
    _visualizer.populateView();
  }

  /**
   * Detaches this view from the NLS button, then releases and clears the dialog before releasing
   * the wrapped view.
   */
  public void release()
  {
    if (_nlsButton != null)
    {
      _nlsButton.removeActionListener(this);
    }
    if (_dialog != null)
    {
      _dialog.release();
      setDialog(null);
    }
    _visualizer.release();
  }

  public void removeLabel()
  {
    _visualizer.removeLabel();
  }

  public void resetError()
  {
    _visualizer.resetError();
  }

  public void setLabelColor(Color color)
  {
    _visualizer.setLabelColor(color);
  }

  public void setModel(Type model)
  {
    _visualizer.setModel(model);
  }

  public void showModel(Type type)
  {
  }

  public void setRequired(boolean requiredFlag)
  {
    _visualizer.setRequired(requiredFlag);
  }

  public void setApplicationRequired(boolean requiredFlag)
  {
    _visualizer.setApplicationRequired(requiredFlag);
  }

  public void showLabel(boolean val)
  {
    _visualizer.showLabel(val);
  }

  // must be provided by subclass
  public abstract NLSFlyOverBean getNLSHelp();


  // empty window listener stub implementation
  public void windowActivated(WindowEvent e)
  {
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowClosing(WindowEvent e)
  {
  }

  /**
   * Hides the NLS dialog; getDialog builds it first if it does not exist yet.
   */
  public void windowDeactivated(WindowEvent e)
  {
   getDialog().setVisible(false);
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }

  protected void setDialog(Dialog _dialog)
  {
    this._dialog = _dialog;
  }

  /**
   * Returns null while the model has no DOM. setDialog runs before the later getDialog calls, so
   * they return this dialog instead of building again.
   */
  protected Dialog getDialog()
  {
    if (_dialog == null && _visualizer.getModel().getDOM() != null)
    {
      setDialog(
        new Dialog(
          _visualizer.getModel().getDOM().getEditor().getWindow(),
          _visualizer.getModel(),
          1));
      _dialog.setTitle("NLS");

      final
      Component
        help =
          getNLSHelp();
      getDialog().setContent(
        help);
      getDialog().setBackground(
        Color.white);
      // Pads the help's preferred size: help of 300 by 200 gives a 540 by 270 dialog.
      int width = (int)help.getPreferredSize().getWidth() + 240;
      int height= (int)help.getPreferredSize().getHeight() + 70;
      getDialog().setSize(
        new Dimension(
          width,
          height));
      getDialog().setDialogListener(
        getNLSHelp());
    }
    return _dialog;
  }

  public Type getSelectedType()
  {
    return null;
  }

  public boolean isDialogEditMode()
  {
    return false;
  }

  public void selectType(Type type)
  {
  }

  protected JComponent createEditorComponent()
  {
    return null;
  }

  /**
   * Unwraps a simple-type view to its editor component; any other wrapped visualizer is returned
   * as the component itself.
   */
  public JComponent getEditorComponent() {
    if (_visualizer instanceof AbstractSimpleTypeView)
    {
      return ((AbstractSimpleTypeView)_visualizer).getEditorComponent();
    }
    return (JComponent) _visualizer;
  }

  public String getText()
  {
    return null;
  }

  public abstract void showUpDownButtons(boolean show);

  /**
   * The search stops at the model's represented tree node parent.
   */
  private boolean hasTableLayoutParent(Visualizer visualizer)
  {
    return hasTableLayoutParent(visualizer.getModel(), visualizer.getModel().getRepresentedTreeNodeParent());
  }

  /**
   * Walks up through getParent and returns true at the first table-layout style. rootType is
   * tested after its own style, so its table layout still counts, and a null parent ends the walk
   * with false.
   */
  private boolean hasTableLayoutParent(Type type, Type rootType)
  {
    if (type == null)
    {
      return false;
    }
    if (type.getXUIDefinition().getStyle().isTableLayout())
    {
      return true;
    }
    if (type == rootType)
    {
      return false;
    }
    return hasTableLayoutParent(type.getParent(), rootType);
  }

  public void addTab(Type type)
  {
  }

  public void removeTab(Type type)
  {
  }

  public JDialog getEditDialog(Type type)
  {
    return null;
  }

  public JTable getDataTable()
  {
    return null;
  }
}
