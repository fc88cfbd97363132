/*
 * Shows a status strip for the editor with four cells (message text, busy indicator, license
 * button and clock) and, for a missing or community license, a second row holding a banner.
 * startProcess sets a wait cursor and starts a ProgressBar thread that paints green blocks into
 * the busy cell until endProcess clears the shared volatile _busyThread field. A daemon
 * TimeUpdater redraws the time every second. Text, blocks and time are painted straight through
 * getGraphics outside the normal paint cycle, so a full repaint wipes them until they are drawn
 * again.
 */
package com.brirelin.xuieditor;

import com.alvibex.lic.License;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class StatusBar extends JPanel implements ActionListener {
	private XUIEditor _editor;
	private String _text;
	private JPanel _textPanel, _busyPanel, _timePanel, _licensePanel;
	private JButton _licenseButton;

	/**
	 * Written by the caller's thread and read by the ProgressBar thread; volatile lets the loop
	 * see a new value from startProcess or endProcess.
	 */
	private volatile Thread _busyThread;
	private Component _component;
	/**
	 * Cache flag for getEvaluationDaysLeft, so the license checker is asked once.
	 */
	private boolean _evaluationDaysLeftDone;
	private int _evaluationDaysLeft;
	
	public StatusBar(XUIEditor editor) {
		super();
		initialize();
		_editor = editor; 
	}

	private void initialize() {
		// The text column takes the spare width; the busy, license and clock cells are fixed at
		// 50, 40 and 40 pixels.
		String colspec = "0:g(0.9),50px,40px,40px";
		String rowspec = "20px";
		if(getLicenseFooterBanner() != null) {
			rowspec = "20px,28px";
		}
		setLayout(new FormLayout(colspec, rowspec));
		
		_textPanel = new JPanel();
		_licenseButton = new JButton();
		String buttonImageFilename = "com/brirelin/xuieditor/images/files/unlock_16x16.gif";
		// Only a positive count shows the lock icon and tooltip; 0 or -1 keeps the unlock icon.
		if (getEvaluationDaysLeft()>0) {
			buttonImageFilename = "com/brirelin/xuieditor/images/files/lock_16x16.gif";
			_licenseButton.setToolTipText(getEvaluationDaysLeft() + " day(s) left for evaluation.");
		}
		_licenseButton.setIcon(BrireLinProperties.getImageIcon(buttonImageFilename));
		_licensePanel = new JPanel(new FormLayout("3px,20px,20px", "20px"));
		_licenseButton.setBorder(null);
		_licenseButton.setFocusable(false);
		_licenseButton.addActionListener(this);

		_licensePanel.add(_licenseButton, "2,1");
		_busyPanel = new JPanel();
		_timePanel = new JPanel();

		add(_textPanel, "1,1");
		add(_busyPanel, "2,1");
		add(_licensePanel, "3,1");
		add(_timePanel, "4,1");
		// The clock runs for the life of the program and does not keep it from ending.
		Thread clock = new Thread(new TimeUpdater());
		clock.setDaemon(true);
		clock.start();
		if (getLicenseFooterBanner() != null) {
			// Places the banner in row 2, spanning all four columns, filled horizontally and
			// centred vertically.
			add(getLicenseFooterBanner(), "1,2,4,1,F,C");

		}
	}
	
	/**
	 * Returns null only when a license exists and its product name is non-null and lacks
	 * "Community Edition"; a null license or null product gets the community text.
	 */
	private HeaderPanel getLicenseFooterBanner(){
		
		ImageIcon imgIcon = BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/brirelin-banner.gif");
		
		License license = LicenseChecker.getLicense();
		
		boolean communityEdition = true;
		
		String productName   = " Community Edition (None Commercial)";
		
		if(license != null) {
			
			productName = license.Product; 
			
			if(productName != null && productName.indexOf("Community Edition") == -1) {
				communityEdition = false;
			}
			else {
				productName   = " Community Edition (None Commercial)";
			}
		}
		
		if(communityEdition == false) {
			return null;
		}
		
		
		return new HeaderPanel(null, productName, 
				0, 2, 0, Color.YELLOW, Color.BLACK, 
				UIManager.getColor("Label.background"), 0, FontTools.getFont("Verdana", 10.0F).deriveFont(Font.BOLD), imgIcon);
		
	}

	/**
	 * A new thread replaces any running one; the old bar sees it is no longer current and stops,
	 * and because the field is not null it leaves the cells for the new bar.
	 */
	public void startProcess(Component component, String text) {
		_component = component;
		if (_component != null)
			_component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		_text = text;
		_busyThread = new Thread(new ProgressBar(_busyPanel));
		_busyThread.start();

	}

	public void setText(String text) {
		_text = text;
		drawText(_text);
	}

	/**
	 * Nulling the field lets the bar finish its current sleep, leave its loop and clear the busy
	 * and text cells.
	 */
	public void endProcess() {
		_busyThread = null;
		if (_component != null)
			_component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.GRAY);
		g.draw3DRect(0, 0, _textPanel.getWidth(), _textPanel.getHeight() * 2 - 2, true);
		g.draw3DRect(_busyPanel.getX() + 2, 0, _busyPanel.getWidth() - 2, _busyPanel.getHeight() * 2 - 2, true);
		g.draw3DRect(_licensePanel.getX() + 2, 0, _licensePanel.getWidth() - 2, 18, true);
		g.draw3DRect(_timePanel.getX() + 2, 0, _timePanel.getWidth() - 4, _timePanel.getHeight() * 2 - 2, true);

		// -1 means no evaluation count; with the 40-pixel column the number's baseline is y = 14,
		// beside the icon.
		if(getEvaluationDaysLeft() != -1){
			g.setFont(FontTools.getDefaultFont().deriveFont(8f));
			g.setColor(Color.gray);
			g.drawString(String.valueOf(getEvaluationDaysLeft()), _licensePanel.getX() + 22, _licensePanel.getWidth() - 26);
			_evaluationDaysLeftDone = true;
		}
	}

	/**
	 * With the 8-point font the baseline is 8 - 2 = 6.
	 */
	private void drawText(String text) {
		clearText();
		if (text != null) {
			Graphics g = _textPanel.getGraphics();
			Font gf = FontTools.getDefaultFont().deriveFont(8f);
			g.setFont(gf);
			g.setColor(Color.gray);
			g.drawString(text, 2, (int) gf.getSize2D() - 2);
			g.dispose();
		}
	}

	private void clearText() {
		if (_textPanel != null) {
			Graphics g = _textPanel.getGraphics();
			// Leaves a 2-pixel margin at each side so the frame drawn in paint stays visible.
			g.clearRect(2, 0, _textPanel.getWidth() - 4, _textPanel.getHeight());
			g.dispose();
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == _licenseButton) {
			_editor.showLicenseDialog();
		}

	}

	

	private class ProgressBar implements Runnable {
		private JPanel _panel;
		private Image _panelImage;
		private Graphics _panelGraphics;

		public ProgressBar(JPanel panel) {
			super();
			_panel = panel;
		}

		public void run() {
			Thread current = Thread.currentThread();

			if (_text != null)
				drawText(_text);
			// Runs only while this thread is the registered one, so a replaced or ended process
			// stops it.
			while (_busyThread == current) {
				// Splits the cell into 10 blocks inside an 8-pixel margin; a 50-pixel cell gives
				// col = 4 and blocks at x = 6, 10, ... 42.
				int col = (_panel.getWidth() - 8) / 10;
				int x = 0;
				int y = 0;
				if (_panelImage == null) {
					_panelImage = createImage(_panel.getWidth(), _panel.getHeight());
					_panelGraphics = _panel.getGraphics();
					_panelGraphics.setFont(getFont());
				}
				for (int i = 0; i < 10; i++) {
					if (_busyThread != current)
						break;

					x = i * col + 6;
					y = 1;
					_panelGraphics.setColor(Color.green);
					_panelGraphics.fillRect(x, y, col, _panel.getHeight() - 2);
					try {
						// One block every 300 ms, so a full sweep takes about 3 seconds before the
						// cell is cleared and refilled.
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
				}

				_panelGraphics.clearRect(5, 0, _panel.getWidth() - 5, _panel.getHeight());

			}

			// A process started meanwhile keeps its bar and text.
			if (_busyThread == null) {
				if (_panelGraphics != null && _panel != null)
					_panelGraphics.clearRect(5, 0, _panel.getWidth() - 5, _panel.getHeight());
				clearText();
				// Requests a normal repaint on the event thread after the direct drawing is
				// cleared.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateUI();
					}
				});
			}
			if (_panelGraphics != null)
				_panelGraphics.dispose();
			_panelImage = null;
		}
	}
	
	private class TimeUpdater implements Runnable {
		
		
		public void run() {
			// Never ends; an interrupt only shortens one sleep.
			while(true) {
				drawTime();			
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		
		private void drawTime(){
			Graphics g = _timePanel.getGraphics();
			// getGraphics gives null while the panel is not displayable, so nothing is drawn then.
			if (g != null) {
				g.clearRect(4, 0, _timePanel.getWidth() - 6, _timePanel.getHeight());
				Font gf = FontTools.getDefaultFont().deriveFont(8f);
				g.setFont(gf);
				g.setColor(Color.gray);
				Calendar calendar = new GregorianCalendar();
				g.drawString(new SimpleDateFormat("HH:mm").format(calendar.getTime()),6, (int) gf.getSize2D() - 2);	
				g.dispose();
			}
		}		
	}
	
	/**
	 * Caches the checker's value on the first call.
	 */
	private int getEvaluationDaysLeft(){
		if(_evaluationDaysLeftDone ==false){
			_evaluationDaysLeft = LicenseChecker.getEvaluationDaysLeft();
			_evaluationDaysLeftDone = true;
		}
		return _evaluationDaysLeft;
	}

}
