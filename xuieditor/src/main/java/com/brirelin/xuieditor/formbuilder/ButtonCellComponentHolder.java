package com.brirelin.xuieditor.formbuilder;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Holder for button cell components.
  */
public class ButtonCellComponentHolder
        extends CellComponentHolder {

    /**
     * Creates a new button cell holder with the given component.
     *
     * @param anComponent Component
     */
    public ButtonCellComponentHolder(JComponent anComponent) {
        super(anComponent);
    }

    /**
     * Updates the component of this instance.
     */
    public void updateComponent() {
        JButton holderComp = (JButton) getHolderComponent();
        // Translated text is the NLS text when it is non-empty, otherwise the raw cell text.
        // Setting the text only when it differs avoids a redundant text change on the button.
        if (!holderComp.getText().equals(getCell().getTranslatedCellText())) {
            holderComp.setText(getCell().getTranslatedCellText());
        }
        updateUI();
    }
}
