/*
 * Swing version of the type visualizer factory: each createView overload maps one kind of model
 * type to a concrete Swing view. Simple types go through an ordered chain of checks that picks the
 * editor, and list views are chosen by the style of the list's editing type. Every visualizer
 * returned by getPluginFor gets the UIController singleton as a focus listener. Releasing a
 * document first runs the base release and then removes the document's editor panel from the
 * editor map and releases it; the one-argument form also releases the shared clipboard.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;

import java.awt.Component;

public class JavaSwingFactory extends TypeVisualizerFactory {

    @Override
	public Visualizer createRecursiveView(AbstractCompositeType model) {
        return new RecursiveView(model);
    }

    @Override
	public Visualizer createView(ComplexGroup group) {
        return new ComplexGroupView(group);
    }

    @Override
	public Visualizer createView(ComplexGroupList list) {
        return new ComplexGroupListView(list);
    }

    @Override
	public Visualizer createView(SimpleGroup group) {
        return new SimpleGroupView(group);
    }

    @Override
	public Visualizer createView(SimpleGroupList list) {
        return new SimpleGroupListView(list);
    }

    @Override
	public Visualizer createView(SimpleType model) {
        String fixedValue = model.getFixedValue();
        // The double negation reduces to this: build a view unless the global definition hides
        // fixed values and this type has one. For example, a fixed value "x" with
        // showAndSerializeFixedValues false returns null, so the field gets no view.
        if (!(!((AbstractType) model).getDOM().getGlobalDefinition().showAndSerializeFixedValues() && fixedValue != null)) {
            // The order of the checks matters: key-ref, colour and choice come before the
            // data-type checks, so a choice over strings gets a radio or combo view, never a
            // string view.
            if (((AbstractType) model).isKeyRefField()) {
                return new KeyRefView(model);
            } else if (model.isColor()) {
                return new SimpleTypeColorView(model);
            } else if (model.isChoice()) {
                // The enumeration style picks radio buttons; any other style falls back to a combo
                // box.
                if (((AbstractType) model).getXUIDefinition().getStyle().isEnumerationAsRadioButton()) {
                    return new SimpleTypeRadioView(model);
                } else {
                    return new SimpleTypeComboView(model);
                }
            } else if (model.isString()) {
                return new SimpleTypeStringView(model);
            } else if (model.isBoolean()) {
                return new SimpleTypeBooleanView(model);
            } else if (model.isNumber()) {
                return new SimpleTypeNumericView(model);
            } else if (model.isDate()) {
                return new SimpleTypeDateView(model);
            } else if (model.isDateTime()) {
                return new SimpleTypeDateTimeView(model);
            } else if (model.isTime()) {
                return new SimpleTypeTimeView(model);
            } else if (model.isDuration()) {
                return new SimpleTypeDurationView(model);
            } else {
                return new SimpleTypeStringView(model);
            }
        } else {
            return null;
        }
    }

    @Override
	public Visualizer createView(SimpleTypeList model) {
        // The editing type decides the view. When it is null the check short-circuits before its
        // style is read, and the plain list view is used.
        Type type = ((ListType) model).getEditingType();
        if (((ListType) model).getEditingType() != null &&
                (type.getXUIDefinition().getStyle().isUsingCodeSet() ||
                        type.getXUIDefinition().getStyle().isEnumeration())) {
            return new SimpleTypeListSelectionView(model);
        } else {
            return new SimpleTypeListView(model);
        }
    }

    @Override
	public Visualizer createView(VirtualType model) {
        return new FormulaVisualizerView(model);
    }

    @Override
	public Visualizer getPluginFor(Type type) throws PluginException {
        Visualizer visualizer = super.getPluginFor(type);
        // The null check covers types that get no view, such as hidden fixed values. The cast
        // assumes that every non-null visualizer here is an AWT component.
        if (visualizer != null) {
            ((Component) visualizer).addFocusListener(UIController.getInstance());
        }
        return visualizer;
    }

    @Override
	public void releaseCache(final Document document) {
        // Passing true makes the editor panel go too, before the clipboard is released.
        releaseCache(document, true);
        TypeVisualizerFactory.getClipBoard().release();
    }

    @Override
	public void releaseCache(final Document document, boolean removeEditor) {
        // The base release runs first; the editor panel is handled only when removeEditor is true.
        super.releaseCache(document, removeEditor);
        if (removeEditor) {
            AbstractEditorPanel window = (AbstractEditorPanel) getEditor(document);
            if (window != null) {
                // The panel is taken out of the map before it is released, so getEditor cannot
                // hand out a released panel afterwards.
                getEditors().remove(document);
                window.release();
            }
        }
    }

    /**
     * Detaches the document's editor panel from the map without calling release on it, so
     * releasing it is left to whoever receives the returned panel.
     */
    public AbstractEditorPanel removeEditor(Document document) {
        return (AbstractEditorPanel)getEditors().remove(document);
    }
}
