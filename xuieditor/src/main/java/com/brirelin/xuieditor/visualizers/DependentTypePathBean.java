/*
 * Shows a dependent type path by hosting a TypePathBean built for the type held by the model's
 * "component" ancestor and bound to the same model. Because that bean edits the model directly,
 * populateModel and populateView do nothing. Error marking, label color, the required flag and
 * label visibility are passed on to it whenever it exists.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.xuieditor.ui.xpath.TypePathBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.JComponent;

/**
 * Dependent type path visualizer
 */

public class DependentTypePathBean
    extends AbstractView
{   
    private TypePathBean _typePathBean;

    protected void defaultBuild()
    {
        // The user object of the "component" ancestor is the type whose paths the TypePathBean
        // lists.
        Type component = (Type) getModel().getParent("component").getUserObject();

        _typePathBean = new TypePathBean(component);
        _typePathBean.setModel(getModel());

        setLayout(new BorderLayout());
        add(_typePathBean,BorderLayout.CENTER);
    }

    protected JComponent createEditorComponent()
    {
        return null;
    }

    /**
     * Guards against calls made before defaultBuild has created the inner bean.
     */
    public void markError()
    {
        if(_typePathBean != null)
        {
            ((AbstractSimpleTypeView) _typePathBean).markError();
        }
    }

    public void populateModel()
    {
        // nothing to do
    }

    public void populateView()
    {
        // nothing to do
    }

    public void resetError()
    {
        if(_typePathBean != null)
        {
            ((AbstractSimpleTypeView) _typePathBean).resetError();
        }
    }

    public void setLabelColor(Color color)
    {
        if(_typePathBean != null)
        {
            ((AbstractSimpleTypeView) _typePathBean).setLabelColor(color);
        }
    }

    public void setRequired(boolean required)
    {
        if(_typePathBean != null)
        {
            _typePathBean.setRequired(required);
        }
    }

    /**
     * Records the flag in the style before applying it to the inner bean.
     */
    public void setApplicationRequired(boolean required)
    {
        getModel().getXUIDefinition().getStyle().setApplicationRequired(required);
        setRequired(required);
    }

    public void setChoosenKeyValue(String choosenKey,String value)
    {                 
    }

    public void setChoosenKeyContextValue(String choosenKey,String value)
    {                 
    }

    public void showLabel(boolean show)
    {
        if(_typePathBean != null)
        {
            _typePathBean.showLabel(show);
        }
    }

    public void itemStateChanged(ItemEvent event)
    {
    }
}
