/*
 * Displays validation errors of a workspace's document in a status bar: an icon button for the
 * current message, a combo listing errors, and a button that moves focus to the erroneous
 * component. init registers the bar as validation listener and loads the errors already present;
 * release must be called when the bar is discarded to unregister and free the dialog and table.
 * validationChanged routes each event to add, remove, reset or rebuild, then enables controls by
 * whether the combo holds items. The combo is ordered either by arrival or through a sorted set,
 * chosen by the document's global definition.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ErrorController;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.beans.MessageTable;
import com.brirelin.swing.ui.tools.FocusErrorHelper;
import com.brirelin.swing.ui.tools.GUITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class StatusBar extends JPanel implements ActionListener,ValidationChangeListener,MouseListener
{
    /**
     * Resource path resolved through BrireLinProperties.getImageIcon.
     */
    private static final String COMPONENT_FOCUS_IMAGE="com/brirelin/core/images/files/focusComponent_24x24.gif";

    private JButton _focusComponentButton;
    private JButton _messageTypeButton;
    private JComboBox _comboBox;
    private TypeWorkspace _workspace;
    private AbstractEditorPanel _editor;
    private JDialog _dialog;
    private com.brirelin.swing.ui.beans.MessageTable _messageTable;

    //Errors ordered by the id of their source type
	private TreeSet _treeSet = new TreeSet(new StringComparator());

    private JPanel _messageTablePanel;

    public StatusBar(TypeWorkspace workspace,AbstractEditorPanel editorPanel)
    {
        _workspace = workspace;
        _editor = editorPanel;
        this.init();
    }

    /*
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
    public void actionPerformed(ActionEvent arg0)
    {
        // JComboBox also fires this for programmatic selection changes, so icon, tooltip and
        // enabled state follow every add, remove and select done in this class; a null selection,
        // e.g. after removeAllItems, disables all three controls.
        if (arg0.getSource () == _comboBox)
        {
        	com.brirelin.core.error.Error firstItem = (com.brirelin.core.error.Error)_comboBox.getSelectedItem();
        	if(_comboBox.getSelectedItem() != null)
            {
            	// get the error object
                com.brirelin.core.error.Error error = (com.brirelin.core.error.Error)_comboBox.getSelectedItem();
                _focusComponentButton.setToolTipText(error.getSourceXPath());
                // firstItem and error are the same selected object.
                this.setErrorIcon(firstItem);
                _messageTypeButton.setEnabled(true);
                _comboBox.setEnabled(true);
                _focusComponentButton.setEnabled(true);
            }
            else
            {
                _messageTypeButton.setEnabled(false);
                _comboBox.setEnabled(false);
                _focusComponentButton.setEnabled(false);
            }
        }
    }

    private void init()
    {
        this.setLayout(new BorderLayout());

        Dimension buttonDimension = new Dimension(26,26);

        // Registration made here is undone in release.
        _workspace.getDOM().getController().getErrorController().addValidationChangeListener(this);

        // Statusbar componentes
        _comboBox = new JComboBox();
        _comboBox.setBackground(Color.lightGray);
        _comboBox.setForeground(Color.blue);
        _comboBox.addActionListener(this);
        _comboBox.setEnabled(false);
        // The editor field is disabled but given blue disabled text so the error text stays
        // readable on the grey background.
        JTextField combo = (JTextField)_comboBox.getEditor().getEditorComponent();
        combo.setEnabled(false);combo.setDisabledTextColor(Color.blue);
        combo.setBackground(Color.lightGray);

        // focus to component button
        _focusComponentButton = new JButton(BrireLinProperties.getImageIcon(COMPONENT_FOCUS_IMAGE));
        _focusComponentButton.addMouseListener(this);
        _focusComponentButton.setEnabled(false);
        _focusComponentButton.setPreferredSize(buttonDimension);
        _focusComponentButton.setMaximumSize(buttonDimension);
        _focusComponentButton.setMinimumSize(buttonDimension);
        _focusComponentButton.setSize(buttonDimension);
        // Clicking the buttons does not take keyboard focus away from the editor.
        _focusComponentButton.setRequestFocusEnabled(false);

        // button showing the icon of the current message type
        _messageTypeButton = new JButton();
        _messageTypeButton.addMouseListener(this);
        _messageTypeButton.setVisible(true);
        _messageTypeButton.setEnabled(false);
        _messageTypeButton.setPreferredSize(buttonDimension);
        _messageTypeButton.setMaximumSize(buttonDimension);
        _messageTypeButton.setMinimumSize(buttonDimension);
        _messageTypeButton.setSize(buttonDimension);
        _messageTypeButton.setRequestFocusEnabled(false);

        this.add(_messageTypeButton,BorderLayout.WEST);
        this.add(_comboBox,BorderLayout.CENTER);
        this.add(_focusComponentButton,BorderLayout.EAST);
        // Errors raised before this bar existed are replayed so it starts in step with the
        // controller.
        this.initializeValidationErrors(_workspace.getDOM().getController());
    }

    /**
     * To be called when this component is discarded, its reference is kept by the underlying data structures
     */
    public void release()
    {
        // Each link is checked because the workspace or DOM may already be gone when the bar is
        // discarded.
        if(_workspace!=null && _workspace.getDOM()!=null && _workspace.getDOM().getController()!=null)
        {
            _workspace.getDOM().getController().getErrorController().removeValidationChangeListener(this);
        }
    	_workspace = null;
        if (_dialog!=null)
        {
            _dialog.setVisible(false);
            _dialog.dispose();
            _dialog = null;
        }
        if (_messageTablePanel!=null)
        {
            _messageTablePanel.setVisible(false);
            _messageTablePanel = null;
        }
        if (_messageTable!=null)
        {
            _messageTable.release();
            _messageTable = null;
        }
    }

    /**
     *
     * @param error Error (ValidationWarning, ValidationError, ValidationException)
     */
    private void removeMessage(com.brirelin.core.error.Error error)
    {
        // Compares with equals and removes only the first match, then selects the first remaining
        // item, which triggers actionPerformed to refresh icon and tooltip.
        ListModel model = _comboBox.getModel();
        for (int i=0;i<model.getSize();i++)
        {
            if (model.getElementAt(i).equals(error))
            {
                _comboBox.removeItemAt(i);
                break;
            }
        }
        if(_comboBox.getItemCount()>0)
        {
            _comboBox.setSelectedIndex(0);
        }

        // TreeSet.remove matches through the comparator, so it removes the element with the same
        // source type id.
        _treeSet.remove(error);
    }

    /**
     * Reset the content of this statusbar
     */
    public void reset()
    {
        // The combo box and _treeSet are both cleared.
        this._comboBox.removeAllItems();
        // Both structures must be cleared together so a later sorted rebuild does not bring back
        // stale errors.
        this._treeSet.clear();
    }

    /**
     * Displaying the given error
     */
    private void showMessage(com.brirelin.core.error.Error error)
    {
        if(error!=null)
        {
            // Errors flagged for a dialog are shown in a message box and never enter the combo.
            if(!error.isShowingDialog())
            {
                //First remove this error, if it has already been stored in the combobox
                ListModel model = _comboBox.getModel();
                // Dropping an earlier copy first keeps the combo free of duplicates; in arrival
                // order the error moves to the end.
                for (int i=0;i<model.getSize();i++)
                {
                    if (model.getElementAt(i).equals(error))
                    {
                        _comboBox.removeItemAt(i);
                        break;
                    }
                }

                // An error needing acceptance enables the type button, whose single click
                // acknowledges it; validationChanged re-enables the combo and focus button
                // afterwards whenever the combo holds items.
                if (error.isNeedingUserAcceptance())
                {
                    _messageTypeButton.setEnabled(true);
                    _comboBox.setEnabled(false);
                    _focusComponentButton.setEnabled(false);
                }
                else
                {
                    _messageTypeButton.setEnabled(false);
                    _comboBox.setEnabled(true);
                    _focusComponentButton.setEnabled(true);
                }
                _focusComponentButton.setToolTipText(error.getSourceXPath());

        		// Sorted mode rebuilds the whole combo from the set; the comparator treats equal
        		// source type ids as equal, so the set keeps only the first error per id.
        		if(!this._workspace.getDOM().getGlobalDefinition().isUsingChronErrorSequence())
        		{
                    _treeSet.add(error);
                    this._comboBox.removeAllItems();
        			for(Iterator it = _treeSet.iterator();it.hasNext();)
        			{
        				com.brirelin.core.error.Error elem = (com.brirelin.core.error.Error)it.next();
						this._comboBox.addItem(elem);
        			}
        			this._comboBox.setSelectedItem(error);
        			this.setErrorIcon(error);
        		}
        		else
    			{
        			// Arrival order: the error is appended and selected.
        			this._comboBox.addItem(error);
        			this._comboBox.setSelectedItem(error);
        			this.setErrorIcon(error);
    			}
            }
            else
            {
                // showMessageDialog is modal, so this blocks the calling thread until the user
                // closes it.
                JOptionPane.showMessageDialog(this,error.getMessageText(),"",JOptionPane.INFORMATION_MESSAGE,error.getMessageIcon());
            }
        }
    }

    /**
     * Update the content of this component (called on a full DOM validation)
     * Adds all errors to the combobox again
     *
     */
    private void updateAll(ValidationChangeEvent evt)
    {
        // The combo box and the sorted set are cleared first, so only the errors currently held
        // by the controller remain.
        this._comboBox.removeAllItems();
        this._treeSet.clear();
        // The event source is the validated Document; its controller supplies the complete current
        // error list.
        Document dom = (Document)evt.getSource();
        ErrorController errCtrl = dom.getController().getErrorController();
        if(errCtrl.hasValidationErrors())
        {
            // Each element is a Vector holding a cluster of errors, flattened below in enumeration
            // order.
            Enumeration en = errCtrl.getErrors().elements();
    		if(!this._workspace.getDOM().getGlobalDefinition().isUsingChronErrorSequence())
    		{
    			// A fresh set replaces the cleared one before it is filled.
    			this._treeSet = new TreeSet(new StringComparator());
	            while(en.hasMoreElements())
	            {
	                Vector errorCluster = (Vector)en.nextElement();
	                for(int x=0;x<errorCluster.size();x++)
	                {
	                    com.brirelin.core.error.Error verr = (com.brirelin.core.error.Error)errorCluster.get(x);
	                    _treeSet.add(verr);
	                }
	            }
	            for(Iterator it2 = _treeSet.iterator();it2.hasNext();)
	            {
	                com.brirelin.core.error.Error val = (com.brirelin.core.error.Error)it2.next();
	                this._comboBox.addItem(val);
	            }
    		}
    		else
    		{
    			// Arrival mode adds errors directly, in the controller's enumeration order.
    			while(en.hasMoreElements())
    			{
    				Vector errorCluster = (Vector)en.nextElement();
    				for(int x=0;x<errorCluster.size();x++)
    				{
    					com.brirelin.core.error.Error verr = (com.brirelin.core.error.Error)errorCluster.get(x);
                        this._comboBox.addItem(verr);
    				}
    			}
    		}
        }

    }

    /**
     * A null error, or a missing button, clears the icon.
     */
    private void setErrorIcon(com.brirelin.core.error.Error verr)
    {
        if(verr!=null && this._messageTypeButton!=null)
        {
            _messageTypeButton.setIcon(verr.getMessageIcon());
        }
        else
        {
            _messageTypeButton.setIcon(null);
        }
    }

	/*
	 * @see com.brirelin.core.type.ValidationChangeListener#validationChanged(com.brirelin.core.type.ValidationChangeEvent)
	 */
	public void validationChanged(ValidationChangeEvent evt)
	{
        // Only the first matching event kind is handled, checked in this order.
        if(evt.isOccuring())
        {
			this.showMessage(evt.getError());
		}
        else if(evt.isResolved())
        {
			this.removeMessage(evt.getError());
		}
        else if(evt.isResolvedAll())
        {
			this.reset(); // clear combobox
		}
        else if(evt.isFullDOMValidation())
        {
			this.updateAll(evt);
		}

		// Runs after every event: an empty combo disables all three controls, otherwise combo and
		// focus button are enabled; the type button is only disabled here, never enabled.
		if(_comboBox.getItemCount() == 0)
        {
			this.setErrorIcon(null);
            _messageTypeButton.setEnabled(false);
			_comboBox.setEnabled(false);
			_focusComponentButton.setEnabled(false);
		}
        else
        {
			_comboBox.setEnabled(true);
			_focusComponentButton.setEnabled(true);
		}
	}


    /*
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent arg0)
    {

    }

    /*
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent arg0)
    {

    }

    /*
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent arg0)
    {

    }

    /*
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent arg0)
    {

    }

    /*
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent arg0)
    {
        // Clicks do nothing while no error is selected.
        com.brirelin.core.error.Error error = (com.brirelin.core.error.Error)_comboBox.getSelectedItem();
        if(error!=null)
        {
          if(arg0.getSource() == this._messageTypeButton)
          {
              if(arg0.getClickCount()==1)
              {
                  //a message needing user acceptance is removed once it has been acknowledged
                  if (error.isNeedingUserAcceptance())
                  {
                    // The acknowledged error leaves the bar first, then controls are recomputed as
                    // in validationChanged.
                    this.removeMessage(error);
                    if(_comboBox.getItemCount() == 0)
                    {
                        this.setErrorIcon(null);
                        _focusComponentButton.setEnabled(false);
                        _comboBox.setEnabled(false);
                        _messageTypeButton.setEnabled(false);
                    }
                    else
                    {
                        _comboBox.setEnabled(true);
                        _focusComponentButton.setEnabled(true);
                    }
                    // After the bar the error is reset and removed from the controller of the
                    // document its source type belongs to.
                    error.resetError();
                    Document dom = error.getSourceType().getDOM();
                    ErrorController vc = dom.getController().getErrorController();
                    vc.removeError(error);
                  }
              }
              else if(arg0.getClickCount()==2)
              {
                //double-click - show dialog with messages
                getErrorMessagesDialog().show();
              }
          } // end messageTypeButton
          else if(arg0.getSource() == this._focusComponentButton)
          {
              // Double-clicks also land here; the helper receives workspace, editor and selected
              // error.
              FocusErrorHelper.setFocusToErrorType(_workspace,_editor,error);

          } // end focusComponentButton
        }

    }  // end method

    /**
     * The dialog is built once and reused; bounds are set from the bar, e.g. an 800x26 bar at
     * (0,600) gives (400,613) with size 700x226, before it is recentred on the parent frame.
     */
    private JDialog getErrorMessagesDialog()
    {
        if(this._dialog == null)
        {
            _dialog = GUITools.createDialogFor(this);
            _dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            _dialog.setModal(false);
            _dialog.getContentPane().setLayout(new BorderLayout());
            _dialog.setTitle("Validation messages");
            _dialog.setBounds(
                    new Double(this.getBounds().getCenterX()).intValue(),
                    new Double(this.getBounds().getCenterY()).intValue(),
                    new Double(this.getBounds().getWidth()).intValue()- 100,
                    new Double(this.getBounds().getHeight()).intValue()+ 200);
            _dialog.getContentPane().add((Component)this.getMessageTablePanel(),BorderLayout.CENTER);
            GUITools.centerRelativeToParentFrame(this, _dialog);
        }
        return _dialog;
    }

    public MessageTable getMessageTable()
    {
        if(this._messageTable == null)
        {
            // Created on first use; release calls its release and drops it.
            this._messageTable = new MessageTable(this._workspace,this._editor);
        }
        return this._messageTable;
    }

    public JComponent getMessageTablePanel()
    {
        // Panel, scroll pane and viewport are all made non-focusable; the panel is built once and
        // reused by the dialog.
        if(this._messageTablePanel == null)
        {
            this._messageTablePanel = new JPanel();
            this._messageTablePanel.setFocusable(false);
            this._messageTablePanel.setLayout(new BorderLayout());
            JScrollPane tablePane = new JScrollPane((Component)this.getMessageTable());
            tablePane.setFocusable(false);
            tablePane.getViewport().setFocusable(false);
            tablePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            tablePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            this._messageTablePanel.add(tablePane,BorderLayout.CENTER);
        }

        return this._messageTablePanel;
    }

    // returns the Error corresponding to the passed Type
    private com.brirelin.core.error.Error getError(Type type)
    {
        // Matches by identity of the source type and returns the first hit, or null if none.
        com.brirelin.core.error.Error retError = null;
        ListModel listModel = this._comboBox.getModel();
        for(int inx = 0;inx<listModel.getSize();inx++)
        {
            com.brirelin.core.error.Error err = (com.brirelin.core.error.Error)listModel.getElementAt(inx);
            if(err.getSourceType()==type)
            {
                retError = err;
                break;
            }
        }

        return retError;
    } // getError(Type type)


    /**
     * Every stored error goes through showMessage, so the ordering mode and dialog handling apply,
     * and dialog-flagged errors pop up during construction.
     */
    private void initializeValidationErrors(TypeController controller)
    {
        if(controller.getErrorController().hasValidationErrors())
        {
            Enumeration en = controller.getErrorController().getErrors().elements();
            int x=0;
            while(en.hasMoreElements())
            {
                Vector vec = (Vector)en.nextElement();
                for(int a=0;a<vec.size();a++)
                {
                    this.showMessage((com.brirelin.core.error.Error)vec.get(a));
                }
                x++;
            }
        }
    }

} // StatusBar
