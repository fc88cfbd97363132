package com.brirelin.xuieditor.formbuilder.plaf;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * Spinner UI for the cell property table: plain arrow buttons and no border, so the spinner fits
 * into a table row.
 */
public class JaxSpinnerUI extends BasicSpinnerUI {

	protected void installDefaults() {
		super.installDefaults();
		spinner.setBorder(null);
	}

	protected Component createNextButton() {
		JButton button = createArrowButton(SwingConstants.NORTH, "Spinner.nextButton");
		installNextButtonListeners(button);
		return button;
	}

	protected Component createPreviousButton() {
		JButton button = createArrowButton(SwingConstants.SOUTH, "Spinner.previousButton");
		installPreviousButtonListeners(button);
		return button;
	}

	private JButton createArrowButton(int direction, String name) {
		JButton button = new BasicArrowButton(direction);
		button.setName(name);
		// The buttons must not take the focus from the spinner's text field while editing.
		button.setFocusable(false);
		return button;
	}
}
