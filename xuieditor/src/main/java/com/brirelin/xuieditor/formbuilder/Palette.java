/*
 * Shows a single borderless "..." button in an etched panel. Clicking it opens a
 * DefaultLayoutDialog that asks for a number of columns and rows. The current grid of the
 * FormLayoutContainer is replaced only after the dialog returns OK and the user also answers Yes
 * to an overwrite question. The container's view and its cell property editor are then rebuilt.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.xuieditor.formbuilder.widgets.DefaultLayoutDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Palette extends JPanel implements ActionListener
{
	private JButton             _paletteButton;
	private FormLayoutContainer _formLayoutContainer;

	public Palette(FormLayoutContainer formLayoutContainer)
	{
		_formLayoutContainer = formLayoutContainer;
		initView();
	}

	private void initView()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEtchedBorder());

		_paletteButton = new JButton("...");
		_paletteButton.setBorder(BorderFactory.createEmptyBorder());
		_paletteButton.addActionListener(this);

		this.add(_paletteButton);
	}

	/**
	 * After normal painting, draws a one-pixel line along the bottom edge and the right edge. The
	 * last visible pixel is at height - 1 and width - 1, so a 20x20 panel draws at x or y 19.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		g.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1);
		g.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1);
	}

	public void actionPerformed(ActionEvent e)
	{
		Window window = SwingUtilities.getWindowAncestor(this);
		DefaultLayoutDialog dlg = null;
		// The dialog owner must be typed as either a Dialog or a Frame, so the constructor is
		// chosen by the ancestor's type. Every other ancestor goes to the Frame branch.
		if (window instanceof Dialog)
		{
			dlg = new DefaultLayoutDialog((Dialog) window, GUIComponentNLS.getInstance().getNLSText("fui_dialog_default_layout", "New Default Layout"), this._formLayoutContainer);
		}
		else
		{
			dlg = new DefaultLayoutDialog((Frame) (SwingUtilities.getWindowAncestor(this)), GUIComponentNLS.getInstance().getNLSText("fui_dialog_default_layout", "New Default Layout"), this._formLayoutContainer);
		}
		// The size is fixed before showDialog() runs, so the dialog opens at 190x190.
		dlg.setSize(190, 190);

		if (dlg.showDialog() == JOptionPane.OK_OPTION)
		{
			// A second confirmation guards the overwrite, because the steps below replace the
			// existing column and row tabs.
			if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), GUIComponentNLS.getInstance().getNLSText("fui_dialog_overwrite_question", "Do you want to overwrite the current layout?"), GUIComponentNLS.getInstance().getNLSText("fui_dialog_confirmation", "Overwrite layout confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				_formLayoutContainer.getGridManager().createDefaultColTabsAndRowTabs(dlg.getColumns(), dlg.getRows(), true);
				_formLayoutContainer.initView();
				// The editor's bean is cleared and its table model refreshed after initView(),
				// before updateUI() repaints the container.
				_formLayoutContainer.getFormLayoutUIBilder().getCellPropertyEditor().setBean(null);
				_formLayoutContainer.getFormLayoutUIBilder().getCellPropertyEditor().refreshTableModel();
				_formLayoutContainer.updateUI();
			}
		}
	}
}
