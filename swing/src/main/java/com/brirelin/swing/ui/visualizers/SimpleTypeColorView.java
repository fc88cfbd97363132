/*
 * Edits a SimpleType value held as an "r,g,b" string, through a text field plus a preview panel
 * and a "..." button painted in the parsed color. createEditorComponent builds the field and
 * button, and populateView fills the field from the model value or its defaults and paints the
 * color. ButtonListener handles the "..." button, Enter in the text field and the Select and
 * Cancel buttons of a ColorPanel dialog that wraps a JColorChooser. ColorPanel.init stores the
 * Select and Cancel buttons and the chooser in this view's fields, so they exist only after the
 * dialog has been opened once. Text reaches the model only on a permanent focus loss from the text
 * field.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Color editor view for SimpleType instances. */
public class SimpleTypeColorView extends AbstractSimpleTypeView {

    //  Member declarations ----------------------------------------------------

    private ColorPanel _colorPanel;
    /**
     * Holds the color as comma-separated red, green and blue values; getColor parses this text and
     * focusLost commits it.
     */
    private JTextField _textField;
    private JButton _colorButton;
    /**
     * Created by ColorPanel.init, so this stays null until the color dialog has been opened.
     */
    private JButton _selectButton;
    private JButton _cancelButton;
    /**
     * Also created by ColorPanel.init; the Select handler reads its selection model.
     */
    private JColorChooser _colorChooser;
    /**
     * Painted only in populateView; the listener's handlers repaint the button alone.
     */
    private JPanel _colorPreview;


    //  Interface : Constructors -----------------------------------------------

    //* Empty Constructor *********************************************************

    /**
    * SimpleTypeColorView
    */
    public SimpleTypeColorView() {

    }


    /**
    * SimpleTypeColorView
    * @param type
    */
    public SimpleTypeColorView(Type type) {
        super();
        setModel(type);

    }

    
    
    //* createEditorComponent *****************************************************

   protected JComponent createEditorComponent () {
      _editorComponent = new JPanel(new BorderLayout());
	  String value = getModelValue();
	  _textField = new JTextField(value); 
      // A single column keeps the field's preferred width minimal, so BorderLayout.CENTER
      // stretches it over whatever width the buttons panel leaves.
      _textField.setColumns(1);
      // Enter in the field fires ButtonListener, which repaints the button from the typed text.
      _textField.addActionListener(new ButtonListener());
      // Registers this view so focusLost can commit the text to the model.
      _textField.addFocusListener(this);
      // Exposed as the editor field, which SimpleTypeComboBoxEditor returns as its editor
      // component.
      _editorField = _textField;
      setFirstFocusableComponent(_textField);
      _colorButton = new JButton("...");
	  _colorButton.addActionListener(new ButtonListener());
      _colorButton.addFocusListener(this);
      
      // add components to color panel
      _editorComponent.add(_textField, BorderLayout.CENTER);        
      JPanel buttonsPanel = new JPanel(new BorderLayout());
      // The east region gets a preferred width of 100, shared by the preview and the button;
      // BorderLayout stretches its height to the row.
      buttonsPanel.setPreferredSize(new Dimension(100,10));
      _colorPreview = new JPanel();
      buttonsPanel.add(_colorPreview, BorderLayout.CENTER);
      buttonsPanel.add(_colorButton, BorderLayout.EAST);
      _editorComponent.add(buttonsPanel, BorderLayout.EAST);
	  return _editorComponent;
   }



   //* getColor *******************************************************************

   private Color getColor(String value) {
	   // Parses up to three comma-separated tokens as red, green and blue, and any missing token
	   // stays 255. For example, "10,20" gives (10,20,255), and null or "" gives white. Tokens
	   // after the third are ignored.
	   Color result = null;
	   try{
	       int r = 255;
		   int g = 255;
		   int b = 255;
		   if(value != null){
			   StringTokenizer tokenizer = new StringTokenizer(value,",");
			   if(tokenizer.hasMoreTokens()) {
			       r = Integer.parseInt(tokenizer.nextToken().trim());
			   }		  
			   if(tokenizer.hasMoreTokens()) {
			       g = Integer.parseInt(tokenizer.nextToken().trim());
			   }		   
			   if(tokenizer.hasMoreTokens()) {
			       b = Integer.parseInt(tokenizer.nextToken().trim());
			   }
		   }
		   // "-1,-1,-1" is a sentinel for the look-and-feel label background rather than a literal
		   // color.
		   if ( r == -1 && b == -1 && g == -1) {
		   	   result = UIManager.getLookAndFeelDefaults().getColor("Label.background");
		   }else {
		       result = new Color(r,g,b);
		   	}
	   }
	   catch(Throwable e){
	        // A non-numeric token, or a component outside 0..255 (which makes the Color
	        // constructor throw), turns into black instead of an error.
	        result = Color.black;
	   }
	   return result;
   }	

   /**
    * Returns the raw field text, not the parsed color.
    */
   public String getText(){
	   return _textField.getText();
	}	


   //* focusLost *****************************************************************

   /**
   * focusLost
   * @param e
   */
   public void focusLost(FocusEvent e) {
   	   //Only a permanent focus loss of the text field updates the model
	   if (e.getSource() == _textField) {
   	   	  // Temporary focus losses are ignored, so the model is written only when focus really
   	   	  // leaves the field.
   	   	  if( ! e.isTemporary() ){
	            populateModel();
		  }
	   }
   }
   
   /**
    * With no model the view shows an empty string, which getColor turns into white.
    */
   private String getModelValue() {
	   if(getModel() != null) {
	   	  return ( (SimpleType) getModel()).getValue();
		}
	   else{
	   	  return "";
		}
   }
		
   //* getTypeColor ***************************************************************

   private Color getTypeColor() {
	   Color c =  new Color (255,255,255);
	   // Feeds the model's own value, not the field text, into getColor; ColorPanel uses this
	   // color as the chooser's initial selection.
	   return getColor(getModelValue());		
	}
   
   //* populateView ***********************************************************

   /**
    * populateView
    */
   public void populateView() {
   	   // Assumes a model is set, since both the cast and the style lookup dereference it.
   	   SimpleType simpleType = (SimpleType) getModel();
      String value = simpleType.getValue();
	  String defaultValue = simpleType.getDefaultValue();
	  String leafDefaultValue =
         getModel().getXUIDefinition().getStyle().getLeafDefaultValue();
      //Fall back to the leaf default value, then to the default value.
      if(value == null || value.length() == 0){
      	 if (leafDefaultValue != null && leafDefaultValue.length() > 0) {
      	    value = leafDefaultValue;
      	 }else if(defaultValue != null && defaultValue.length() > 0){
      	    value = defaultValue;
      	 }	   
      }
      // A default shown here is only displayed, and it reaches the model only if focusLost later
      // commits the field.
      _textField.setText(value); 
	  // For example, "0,128,255" paints both the button and the preview in that color, and
	  // "-1,-1,-1" paints them in the label background.
	  Color color = getColor(value); 
      _colorButton.setBackground(color);
      _colorPreview.setBackground(color);
   }
   
   

   //* release **************************************************************

   public void release() {
      super.release();
      if (_textField != null)
         _textField.removeFocusListener(this);
      if (_colorButton != null)
         _colorButton.removeFocusListener(this);
      // Only dispose depends on the null check, because the assignments after it run
      // unconditionally.
      if (_colorPanel != null)
         _colorPanel.dispose();
        // With _colorPanel cleared, a later click on the button would build a fresh dialog.
        _colorPanel = null;
 		_textField = null;
        _colorButton = null;
 		_selectButton = null;
 		_cancelButton = null;
 	   _colorChooser = null;
   }


	//* inner class ButtonListener ***************************************************
	
	/** Listener for selected events. */
	public class ButtonListener implements ActionListener {
	
		/**
		 * The handler branches on the event source, so one class serves the text field, the "..."
		 * button and both dialog buttons.
		 */
		public void actionPerformed(ActionEvent e) {
		   if (e.getSource() == _colorButton) {
		      // The first click creates the dialog, and ColorPanel.init makes it visible itself.
		      if (_colorPanel == null) {
		      	 //add ColorPanel as Dialog to the current window
			     //look it up the hierachy if host is a dialog, or a frame
				 Component window = SwingUtilities.getRoot(_colorButton);               
                 if(window != null){
	                 if( window instanceof Dialog){
	                 	 _colorPanel = new ColorPanel(SimpleTypeColorView.this, (Dialog) window);
				     }
	                 else if( window instanceof Frame){
	                 	 _colorPanel = new ColorPanel(SimpleTypeColorView.this, (Frame) window);
				     }
                 }
                 //no window found, so add it as dialog
                 if (_colorPanel == null){
        			_colorPanel = new ColorPanel(SimpleTypeColorView.this);
                 }
			  }
              else{
			   	 //set it visible again if it was closed
			     if(!_colorPanel.isVisible()){
				    // Each reopen moves the dialog to the editor's top-left corner on screen,
				    // which requires the editor to be showing.
				    Point point = _editorComponent.getLocationOnScreen();
				    _colorPanel.setLocation(point.x,point.y);
			        _colorPanel.setVisible(true);
			     }			     
			     else{
               	    //otherwise if clicked two times close it again
               	    _colorPanel.setVisible(false);
               	 }
              }
           }		   
		   if (e.getSource() == _selectButton) {
		      //retrieve the selected color
		      Color color = _colorChooser.getSelectionModel().getSelectedColor();
		      // Writes the chosen color back in the format getColor reads; for example,
		      // Color(12,34,56) becomes "12,34,56".
		      String strColor = ""+color.getRed()+","+color.getGreen()+","+color.getBlue();  
		      _textField.setText(strColor);
		      _colorButton.setBackground( getColor(strColor) );
		      // Focus returns to the text field, so a later permanent focus loss commits the new
		      // text through focusLost; the model is not touched here.
		      _textField.requestFocus();
		      //set it invisible
		      _colorPanel.setVisible(false);
		   }
		   if ( e.getSource() == _cancelButton) {
		      //set it invisible
		      _colorPanel.setVisible(false);		      
		   }
		   // Enter in the field only repaints the button from the typed text.
		   if ( e.getSource() == _textField) {		
		      _colorButton.setBackground( getColor(_textField.getText()) );	      
		   }
		}
	}
	

   //* inner class ColorPanel ***************************************************
	
	/** The color panel. */
	public static class ColorPanel extends JDialog {
	
		/**
		 * The outer view whose fields init fills in and whose listener handles this dialog's
		 * buttons.
		 */
		private final SimpleTypeColorView colorView;
	
        
        
		//* constructors **********************************************************
		
		
	    
		/**
		 * A panel with color chooser.
		 * 
         * @param colorView
		 */
		public ColorPanel(SimpleTypeColorView colorView) {
			// Builds an ownerless dialog, used when no Dialog or Frame root was found.
			super();
			this.colorView = colorView;
			init();
		}

		/**
		 * A panel with color chooser.
		 * 
         * @param colorView
         * @param dialog
		 */
		public ColorPanel(SimpleTypeColorView colorView, Dialog dialog) {
			super(dialog);
			this.colorView = colorView;
			init();
		}

        

        /**
         * A panel with color chooser.
         * 
         * @param colorView
         * @param frame
         */
        public ColorPanel(SimpleTypeColorView colorView, Frame frame) {
            super(frame);
            this.colorView = colorView;
            init();
        }


        
        //* methods ****************************************************************
		
		
		

		/** Initialize the panel. */
		private void init(){
		   Container pane = this.getContentPane();
		   pane.setLayout(new BorderLayout());
		   JPanel colorChooserPanel = new JPanel();
		   JPanel buttonpanel = new JPanel();	
		   // The buttons are stored in the outer view because ButtonListener identifies them by
		   // comparing the event source with those fields.
		   colorView._selectButton = new JButton(
		      GUIComponentNLS.getInstance().getNLSText(colorView.getDOM().getLanguage(), "button_select", "Select")
		   );
		   colorView._cancelButton = new JButton(
		      GUIComponentNLS.getInstance().getNLSText(colorView.getDOM().getLanguage(), "button_cancel", "Cancel")
		   );
		   // Each button gets its own instance of the outer view's ButtonListener.
		   colorView._selectButton.addActionListener(colorView.new ButtonListener()); 
		   colorView._cancelButton.addActionListener(colorView.new ButtonListener()); 
		   // The chooser opens on the model's current color, and an empty panel replaces its
		   // default preview.
		   colorView._colorChooser = new JColorChooser(colorView.getTypeColor()); 
		   colorView._colorChooser.setPreviewPanel(new JPanel());
		   colorChooserPanel.add(colorView._colorChooser);
		   buttonpanel.add(colorView._selectButton);
		   buttonpanel.add(colorView._cancelButton);
		   pane.add(colorChooserPanel,BorderLayout.NORTH);
		   pane.add(buttonpanel, BorderLayout.CENTER);
		   //add it to screen
		   Point point = colorView._editorComponent.getLocationOnScreen();
		   setLocation(point.x,point.y);
		   // The dialog is shown and then packed to fit the chooser and buttons.
		   setVisible(true);		
		   pack();
		   validate();
		}
		
	}

}
