/*
 * Base Swing view for a XUI component model that shows the model's style, behaviour and NLS
 * sub-models as tabs. defaultBuild sets up the view in a fixed order: it creates the popup menus,
 * reads the "style" and "behaviour" direct children of the model into fields, then asks hook
 * methods for each panel and adds a tab only for those that are non-null. setEnabled uses the same
 * type and panel fields to pass the enabled flag on, and release clears them. Most of the other
 * view callbacks do nothing here.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public abstract class AbstractXUIComponent extends AbstractView {
  //~ Instance fields --------------------------------------------------------

  private JPanel _behaviourPanel;
  private JPanel _stylePanel;
  private JPanel _nlsPanel;
  private JPopupMenu _popup;
  private JMenu _copyMenu;
  private JMenu _cutMenu;
  private JMenu _insertMenu;
  protected Type _styleType;
  protected Type _behaviourType;
  protected Type _nlsType;
  protected Type _targetType;

  //~ Methods ----------------------------------------------------------------

  protected void defaultBuild() {
    setLayout(new ListLayout());
    initPopup();
    // initTypes must run before the panel hooks, since makeBehaviourPanel reads _behaviourType and
    // a subclass's makeStylePanel may read _styleType.
    initTypes();

    JTabbedPane tp = new JTabbedPane();
    _stylePanel = makeStylePanel();
    _behaviourPanel = makeBehaviourPanel();
    _nlsPanel = makeNLSPanel();
                
    // tab captions get a ">" prefix when the serialized XUI content diverges
    String styleMarker = "";
    String bhvMarker = "";
    // A tab gets the ">" marker only when divergency display is on and the child is a composite
    // with non-empty content that is also serializable; for example, a serializable style with
    // content gives the caption ">Style".
    Type style = super._model.getDirectChild("style");
    Type bhv = super._model.getDirectChild("behaviour");
    if (XUIDebugView.showXUIDivergency() 
        && style != null 
        && style.isComposite() 
        && !((CompositeType)style).hasEmptyContent(true) && style.isSerializable()) {
      styleMarker = ">";
    }
    if (XUIDebugView.showXUIDivergency() 
        && bhv != null 
        && bhv.isComposite() 
        && !((CompositeType)bhv).hasEmptyContent(true) && bhv.isSerializable()) {
      bhvMarker = ">";
    }

    // A null panel means no tab, so the pane holds between zero and three tabs.
    if (_stylePanel != null) {
      tp.addTab(styleMarker + GUIComponentNLS.getInstance().getNLSText("/XUI/component/style_caption",
                                                                  "Style"), null,
                                                                                      _stylePanel,
                "Style information");
    }

    if (_behaviourPanel != null) {
      tp.addTab(bhvMarker  + GUIComponentNLS.getInstance().getNLSText("/XUI/component/behaviour_caption",
      "Behaviour"), null, _behaviourPanel,
          "Behaviour information");
    }

    if (_nlsPanel != null)
     tp.addTab("NLS", null, _nlsPanel, "NLS information");
    add(tp);
  }

  /**
   * This reads the model's user object and is separate from _targetType, which only setTargetType
   * assigns; the cast fails if the user object is not a Type.
   */
  protected Type getTargetType() {
    return (Type) getModel().getUserObject();
  }

  private void initPopup() {
    _popup = new JPopupMenu();
    _copyMenu = new JMenu("copy");
    _cutMenu = new JMenu("cut");
    _insertMenu = new JMenu("insert");
  }

  private void initTypes() {
      _styleType = super._model.getDirectChild("style");
      _behaviourType = super._model.getDirectChild("behaviour");
  }

  protected JPanel makeBehaviourPanel() {
    // Returns null when the model has no "behaviour" child, which makes defaultBuild leave out the
    // Behaviour tab; the factory's visualizer is assumed to be a JPanel.
    if (_behaviourType != null) {
        return (JPanel) TypeVisualizerFactory.getInstance().getVisualizer(_behaviourType);
    }
    return null;
  }

  protected JPanel makeNLSPanel() {
    if (_nlsType != null) {
        return (JPanel) TypeVisualizerFactory.getInstance().getVisualizer(_nlsType);
    }
    return null;
  }
  
  protected abstract JPanel makeStylePanel();

  public void markError() {
  }

  public void populateModel() {
  }

  public void populateView() {
  }

  public void propertyChange(PropertyChangeEvent event) {
      // Only events whose source is this view's own model trigger the rebuild, and only after
      // setTargetType has supplied a non-null target.
      if (_targetType != null && event.getSource() == getModel()) {
          _targetType.getXUIDefinition().reinitialize(getModel());
      }
  }

  /**
   * @see com.brirelin.swing.ui.visualizers.AbstractView#release()
   */
  public void release() {
    super.release();
    // After these references are dropped, setEnabled skips the cleared parts because each one is
    // null-checked.
    _behaviourPanel = null;
    _stylePanel = null;
    _styleType = null;
    _behaviourType = null;
    _targetType = null;
    _popup = null;
    _copyMenu = null;
    _cutMenu = null;
    _insertMenu = null;
  }

  public void resetError() {
  }

  public void setLabelColor(Color color) {
  }

  public void setRequired(boolean b) {
  }

  public void setApplicationRequired(boolean b) {
  }

  public void setTargetType(Type targetType) {
    _targetType = targetType;
  }

  public void showLabel(boolean b) {
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    if (_behaviourPanel != null) {
      _behaviourPanel.setEnabled(enabled);
    }
    
    if (_behaviourType != null) {
      _behaviourType.setEnabled(enabled);
    }
    
    if (_stylePanel != null) {
      _stylePanel.setEnabled(enabled);
    }
    
    // The style type itself is not toggled; instead its visualizer is fetched from the factory
    // with false as the second argument and updated only if one is returned.
    if (_styleType != null) {
      Visualizer v = TypeVisualizerFactory.getInstance().getVisualizer(_styleType, false);
      if (v != null) {
          v.setEnabled(enabled);
      }
    }
    
    if (_popup != null) {
      _popup.setEnabled(enabled);
    }
  }

  public void setChoosenKeyContextValue(java.lang.String value, java.lang.String otherDimValue) {
  }

  public void setChoosenKeyValue(java.lang.String name, java.lang.String value) {
  }
}
