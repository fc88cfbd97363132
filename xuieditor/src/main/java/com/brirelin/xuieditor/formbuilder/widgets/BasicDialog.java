package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.util.GUIComponentNLS;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal OK/Cancel dialog. Subclasses fill getDialogContentPanel() in buildDialogContentPanel.
 */
public abstract class BasicDialog extends JDialog implements ActionListener, WindowListener
{
	/**
	 * Possible results of showDialog and getDialogResult.
	 */
	public static final int UNDEFINED_CONDITION = -1;
	public static final int CANCEL_CONDITION = 1;
	public static final int OK_CONDITION = 0;
	
	private int _dialogResult = UNDEFINED_CONDITION;
	
	private JButton _okButton, _cancelButton;
	private JPanel _buttonPanel, _contentPanel;
	
	public BasicDialog(Frame arg0, String arg1) throws HeadlessException
	{
		super(arg0, arg1);
		// init calls the abstract buildDialogContentPanel while this constructor is still running,
		// so field initializers of a subclass have not run yet at that point.
		init();
		// Being modal makes show() block in showDialog until the dialog is hidden.
		this.setModal(true);
	}
	public BasicDialog(Dialog arg0, String arg1) throws HeadlessException
	{
		super(arg0, arg1);			
		init();
		this.setModal(true);
	}
	   
	protected JPanel getDialogContentPanel()
	{
	  return _contentPanel;
	}
	
	
	private void init()
	{
		this.getContentPane().setLayout(new BorderLayout());
		
		// create button Panel
		_buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_okButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok"));
		_cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
		_okButton.addActionListener(this);
		_cancelButton.addActionListener(this);
		_buttonPanel.add(_okButton);
		_buttonPanel.add(_cancelButton);
		
		_contentPanel = new JPanel();
				
		//put the contentPanel to the scrollpane  
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(_contentPanel);
		scrollPane.getViewport().setBorder(null); 
		
		
		// Add the scroll pane at the center and the button panel at the bottom
		this.getContentPane().add( scrollPane, BorderLayout.CENTER );
		this.getContentPane().add( _buttonPanel, BorderLayout.SOUTH );
				
		this.setResizable(false);
		
		// register Listeners
		addWindowListener(this);

		//create the content panel
		buildDialogContentPanel(); 
		
	}
	
        /*  ----- Child Creation Contract  -----------*/	 
	protected  abstract void buildDialogContentPanel() ;
	
	private void setComponentToCenter(int width, int height) 
	{
		Dimension parentSize = null;
		int offsetX = 0, offsetY = 0;
            	
		// The parent's size is used only when the parent sits at positive x and y; otherwise the
		// screen size is used.
		if (getParent() != null && getParent().getBounds().getX() > 0 && getParent().getBounds().getY() > 0)
	    {
	      parentSize = getParent().getSize();
	      offsetX = getParent().getX();
	      offsetY = getParent().getY();
	    }
	    else
	    {
	      //ask the toolkit
	      parentSize = getToolkit().getScreenSize();
	    }
    
		int width_top = (int)parentSize.getWidth();  //the useable width of the screen/Dialog
		int height_top = (int)parentSize.getHeight();
	   
		int x1,y1;
	
		//calculate the values for the position of the dialog
		if(width <= width_top) 
	    {
			// Same as (W - w) / 2, e.g. W=1000, w=400 gives 300.
			x1 = (width_top + width) / 2 - width;
		}
		else 
	    {
			// A dialog wider than the available area is pinned to the left edge.
			x1 = 0;
		}
		if(height <= height_top) 
	    {
			y1 = (height_top + height) / 2 - height;
		}
		else 
	    {
			y1 = 0;
		}

		// set the values calculated above
		setBounds(offsetX + x1, offsetY + y1, width, height);
	}

	
	public int showDialog()
	{
		// always reset the dialog result	
		this._dialogResult = UNDEFINED_CONDITION;
	   	
		setComponentToCenter(this.getWidth(), this.getHeight());
		
		// Blocks until actionPerformed or windowClosing hides the dialog, so _dialogResult is
		// already set when it returns.
		super.show();
		    
		// return the dialog result
	  return this._dialogResult;
	}
	
	public void actionPerformed (ActionEvent ae) 
	{
		// set the dialog result
		if(ae.getSource() == _okButton) 
		{
			_dialogResult = OK_CONDITION;
		}
		else if(ae.getSource() == _cancelButton) 
		{
			_dialogResult = CANCEL_CONDITION;
		}
		else {
			// Any other source resets the result to undefined.
			_dialogResult = UNDEFINED_CONDITION;
		}
		
		this.hide();
	}
	
	
	public void windowActivated (WindowEvent e) {}
	
	public void windowClosed (WindowEvent e) {}
	
	public void windowClosing (WindowEvent e) 
	{
		// Closing the window counts as Cancel.
		_dialogResult = CANCEL_CONDITION;
		this.hide();
	}
	
	public void windowDeactivated (WindowEvent e) {}
	public void windowDeiconified (WindowEvent e) {}
	public void windowIconified (WindowEvent e) {}
	public void windowOpened (WindowEvent e) {}
	
	
	/**
		This method gives the result of the showdialog. The return value is one of
		<ul>
		<li> BasicDialog.UNDEFINED_CONDITION
		<li> BasicDialog.CANCEL_CONDITION
		<li> BasicDialog.OK_CONDITION
		</ul>
	*/
	public int getDialogResult()
	{
	  return _dialogResult;
	}
}
