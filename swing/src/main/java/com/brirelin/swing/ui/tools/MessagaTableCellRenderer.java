/*
 * A table cell renderer for message rows: column 0 shows an Error's icon and classification,
 * column 1 shows the message text wrapped in a borderless scroll pane and fits the row height to
 * it, and column 2 shows the Error's context icon and text. Colors are read once from
 * look-and-feel defaults and applied to both the label and the text area according to selection.
 * Any exception thrown while filling a cell is swallowed, and the label is returned as configured
 * so far.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class MessagaTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * One text area is reused for every column-1 cell and shown through _scrollPane.
	 */
	private JTextArea _textArea = new JTextArea();
	private JScrollPane _scrollPane = new JScrollPane(_textArea);
	private final int iconWidth = 14;
	private final int iconHeight = 14;
	/**
	 * Defaults are read once, when the renderer is constructed.
	 */
	private UIDefaults defaults = javax.swing.UIManager.getLookAndFeelDefaults();
	private Color selectionBackground = defaults.getColor("Table.selectionBackground");
	private Color selectionForeground = defaults.getColor("Table.selectionForeground");
	private Color background = defaults.getColor("Table.background");
	private Color foreground = defaults.getColor("Table.foreground");

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus,
			int row, int column) {
		// set the colors according to selection status
		if (isSelected) {
			_textArea.setBackground(selectionBackground);
			_textArea.setForeground(selectionForeground);
			setBackground(selectionBackground);
			setForeground(selectionForeground);
		} else {
			_textArea.setBackground(background);
			_textArea.setForeground(foreground);
			setBackground(background);
			setForeground(foreground);
		}
		if (value != null) { 
			try
			{
				if (column == 0 && value instanceof com.brirelin.core.error.Error) {
					setIcon(((com.brirelin.core.error.Error) value).getMessageIcon());
					String type =((com.brirelin.core.error.Error) value).getMessageClassification();
					setText(type);
					setToolTipText(type);
					setHorizontalAlignment(SwingConstants.LEFT);
					setFont(defaults.getFont("Table.font"));
				} 
				// The value is cast to String, so a non-String value throws and the catch below
				// returns the label instead.
				if (column == 1) {
					_textArea.setWrapStyleWord(true);
					_textArea.setLineWrap(true);
					_textArea.setText((String) value);
					_textArea.setFont(defaults.getFont("Table.font"));
					// The row height is only changed when it differs, so the repaint triggered by
					// setRowHeight does not reset it again on every render.
					int newHeight = (int) _textArea.getPreferredSize().getHeight();
					if (newHeight != table.getRowHeight(row)) {
						table.setRowHeight(row, newHeight);
					}
					// Scroll bars and border are turned off so the cell looks like plain wrapped
					// text.
					_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
					_scrollPane.setBorder(null);
					_scrollPane.setToolTipText((String) value);
					return _scrollPane;
				} 
				if (column == 2 && value instanceof com.brirelin.core.error.Error) {
					setIcon(((com.brirelin.core.error.Error) value).getMessageContextIcon());
					setText(((com.brirelin.core.error.Error) value).getMessageContext());
					setToolTipText(((com.brirelin.core.error.Error) value).getSourceType().getFullCaption());
					setHorizontalAlignment(SwingConstants.LEFT);
					setFont(defaults.getFont("Table.font"));
				}
			}
			catch (Throwable exception)
			{}
		}
		return this;
	}
	
	// intentionally empty overrides
	public void validate() {}

	/**
	 * These no-ops stop the label's many setter calls during painting from causing layout passes
	 * or property events.
	 */
	@Override
	public void revalidate() {}

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}

	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

}
