package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;

/**
 * Pairs a choice's type name with the label shown for it in choice selectors.
 */
public class ChoiceName {

    private String _typeName;
    private String _visualName;

    /**
     * Creates a new ChoiceName object
     *
     * @param typeName
     * @param visualName
     */
    public ChoiceName(String typeName, String visualName) {
        _typeName = typeName;
        _visualName = visualName;
    }
    /**
     * Returns typeName
     *
     * @return String
     */
    public String getTypeName() {
        return _typeName;
    }

    /**
     * Returns visualName
     *
     * @return String
     */
    public String getVisualName() {
        return _visualName;
    }

    /**
     * @param model the composite type whose relevant choices are returned
     * @return ChoiceName[]
     */
    public static ChoiceName[] get(CompositeType model) {
        String[] typeNames = model.getRelevantChoiceNames();

        ChoiceName[] cNames = new ChoiceName[typeNames.length];
        Type choiceType = null;
        for (int i = 0; i < typeNames.length; i++) {
            // for case that default choice is not the first typ in list
            choiceType = ((Type) model).getDirectChild(typeNames[i]);
            String visualName = typeNames[i];
            // The label comes from the direct child's style. Otherwise it comes from the parent
            // editing type choice. Otherwise the raw type name is used.
            if (choiceType != null) {
                visualName = choiceType.getXUIDefinition().getStyle().getLabelChoiceText();
            } else {
                Type dummyType = model.getParentEditingTypeChoice(visualName);
                if (dummyType != null) {
                    visualName = dummyType.getXUIDefinition().getStyle().getLabelChoiceText();
                }
            }
            cNames[i] = new ChoiceName(typeNames[i], visualName);
        }
        // A blank " " entry is put first, so the result holds one more entry. For example, 2
        // choice names give 3 entries, with the blank at index 0.
        if ((model.getEmptyType() != null) || ((Type) model).getXUIDefinition().getStyle().isSingleChoiceAndSerialize()) {
            // add an " " -choice, if there is an empty type declared in schema or a single choice for this composite type exists
            ChoiceName[] copyNames = new ChoiceName[typeNames.length + 1];
            copyNames[0] = new ChoiceName(" ", " ");
            for (int i = 1; i < cNames.length + 1; i++) {
                // fill in the schema based choices
                copyNames[i] = cNames[i - 1];
            }
            cNames = copyNames;
        }
        return cNames;
    }

    /**
     * Method for correct visualization of a choice name
     *
     * @return String
     */
    public String toString() {
        // A null visual name is shown as a single space, so renderers show a blank entry.
        if (getVisualName() != null) {
            return getVisualName();
        } else {
            return " ";
        }
    }
}
