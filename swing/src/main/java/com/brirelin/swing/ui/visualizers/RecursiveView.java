/*
 * Shows a recursive composite element as a titled border with create and delete buttons, around an
 * inner panel that holds the nested view once the recursion exists. createRecursion asks the
 * composite model to build its recursive child, binds it to the DOM, gets a visualizer for it from
 * the global factory and places it in the inner panel. deleteRecursion removes that child from the
 * model and empties the panel. The two border actions are toggled so that exactly one is enabled,
 * starting from whether the model's recursion is already built. The view has no editor of its own,
 * so most view callbacks do nothing.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.BorderActionSet;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FunctionalTitleBorder;
import com.brirelin.swing.ui.tools.GenericAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class RecursiveView extends AbstractView {
    /**
     * Nested view created by createRecursion; getSize measures it when it is present.
     */
    private Visualizer _visualizer;
    /**
     * Holds the nested view and, once it exists, receives any later borders.
     */
    private JPanel _optionalPanel;
    protected int _originHeight;
    private BorderActionSet createRecursionActionSet;
    private BorderActionSet deleeteRecursionActionSet;


    protected boolean _isChecked = false;

    public RecursiveView(Type model) {
        setModel(model);
    }


    protected JComponent createEditorComponent() {
        return null; //no editor
    }

    protected void defaultBuild() {
        setLayout(new BorderLayout());

        FunctionalTitleBorder va = new FunctionalTitleBorder(getModel().getName(), this);
        va.setTitleFont(FontFactory.getTitleBorderFontDefinition().createFont());

        deleeteRecursionActionSet =
                new BorderActionSet("deleteRecursion", new GenericAction("deleteRecursion", this, "deleteRecursion"), null,
                        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/delete_16x16.gif").getImage(), null, null, null, "deleteRecursion", 1);

        createRecursionActionSet =
                new BorderActionSet("createRecursion", new GenericAction("createRecursion", this, "createRecursion"), null,
                        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/new_16x16.gif").getImage(), null, null, null, "createRecursion", 1);

        va.addBorderAction(deleeteRecursionActionSet);
        va.addBorderAction(createRecursionActionSet);

        // The initial button state mirrors the model: a recursion that is already built can only
        // be deleted, and a missing one can only be created.
        if (!getModel().hasRecursionBeenBuilt()) {
            deleeteRecursionActionSet.setEnabled(false);
            createRecursionActionSet.setEnabled(true);
        } else {
            deleeteRecursionActionSet.setEnabled(true);
            createRecursionActionSet.setEnabled(false);
        }

        // At this point _optionalPanel is still null, so the overridden setBorder puts the title
        // border on this view itself.
        setBorder(va);

        _optionalPanel = new JPanel(new BorderLayout());
        add(_optionalPanel, BorderLayout.CENTER);
    }


    public void markError() {
    }


    public void setLabelColor(Color color) {

    }

    public void setRequired(boolean required) {

    }



    public void setApplicationRequired(boolean applicationRequired) {

    }

    /**
     * Once the inner panel exists, borders go to it, which leaves the title border on the outer
     * view untouched.
     */
    public void setBorder(Border border) {
        if (_optionalPanel != null) {
            _optionalPanel.setBorder(border);
        } else {
            super.setBorder(border);
        }
    }

    public Dimension getSize(Dimension size) {
        if (_visualizer != null) {
            // Adds 50 pixels of height to the nested view's size, so a nested 200x300 gives
            // 200x350. Without a nested view the preferred size is returned and the argument is
            // ignored.
            return new Dimension((int) ((JComponent) _visualizer).getSize(size).getWidth(), ((int) ((JComponent) _visualizer).getSize(size).getHeight()) + 50);
        } else {
            return super.getPreferredSize();
        }
    }

    public void itemStateChanged(ItemEvent e) {

    }

    public void showLabel(boolean show) {
    }

    public void populateModel() {

    }

    public void populateView() {

    }

    public void resetError() {
    }

    public void createRecursion() {
        // The recursive element to build comes from the schema type of this model's schema
        // element.
        Type type = ((CompositeType)getModel()).createRecursion(getModel().getSchemaElement().getSchemaType().getRecursiveElement());
        type.bind(getModel().getDOM(), null);

        // The global factory is used, so the nested element gets the same view selection and focus
        // listener as any other type.
        _visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type);
        _optionalPanel.add((JComponent) _visualizer, BorderLayout.CENTER);

        deleeteRecursionActionSet.setEnabled(true);
        createRecursionActionSet.setEnabled(false);

        // Revalidates the editor window so its layout picks up the added component.
        getDOM().getEditor().getWindow().validate();
    }

    public void deleteRecursion() {
        CompositeType model = (CompositeType)getModel();
        // Drops the composite at the model's recursive-element index from its children.
        model.getComposites().remove(model.getComposites().get(model.getRecursiveElementIndex().intValue()));
        ((Type) model).remove();

        _optionalPanel.removeAll();

        deleeteRecursionActionSet.setEnabled(false);
        createRecursionActionSet.setEnabled(true);

        // Revalidation is needed here too, so the emptied panel shrinks in the window.
        getDOM().getEditor().getWindow().validate();
    }

    public void setChoosenKeyValue(String displayValue, String value) {
    }

    public void setChoosenKeyContextValue(String displayValue, String value) {
    }
}
