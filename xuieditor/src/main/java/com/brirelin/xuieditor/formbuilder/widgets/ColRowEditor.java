/*
 * Edits one column or row size through a text field, a slider and a check box that all work on one
 * shared BoundedRangeModel. The slider holds the model, and its change events copy the value into
 * the text field and tick the check box whenever the value is 0. Leaving the text field writes its
 * number into the model. Ticking the check box sets the model to 0 and remembers the old value,
 * and unticking puts that value back.
 */
package com.brirelin.xuieditor.formbuilder.widgets;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class  ColRowEditor extends JPanel implements
                     ActionListener ,
                     ChangeListener,
                     ComponentListener,
                     HierarchyBoundsListener,
                     FocusListener{
    private JSlider slider;
    private JTextField inputField;
    private JCheckBox checkBox ;
    private BoundedRangeModel model ;
    private JLabel iconLabel ;
    /**
     * The value restored by unticking the check box if it was never ticked before.
     */
    private int lastValue = 22 ;
    
    
    public ColRowEditor(BoundedRangeModel m, Document doc, int numChars) {
	slider = new JSlider(JSlider.HORIZONTAL);
	slider.setMinorTickSpacing(2);
	slider.setMajorTickSpacing(1);
	
  inputField = new JTextField(doc, "", 0);
  // The width fits numChars wide characters, e.g. 3 chars at 10 pixels per 'm' gives 30 pixels,
  // while the height stays the field's default.
  inputField.setPreferredSize(new Dimension(numChars * 
    getFontMetrics(inputField.getFont()).charWidth('m'),
    (int)inputField.getPreferredSize().getHeight()));
    checkBox = new JCheckBox() ;
    iconLabel = new JLabel(BrireLinProperties.getImageIcon("com/brirelin/xuieditor/images/files/preferedSize_16x16.gif")) ;
    Container p = new JPanel(new BorderLayout());
    p.add(checkBox,BorderLayout.CENTER)  ;
    p.add(iconLabel,BorderLayout.WEST) ;
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEtchedBorder()) ;
    this.add(inputField, BorderLayout.WEST);
    this.add(slider, BorderLayout.CENTER);
    this.add(p,BorderLayout.EAST) ;
      

    //add listeners
    slider.addChangeListener(this);
    inputField.addFocusListener(this);
    checkBox.addActionListener(this) ;
    checkBox.setSelected(false) ;

    setModel(m);
    }


    /**
     * The slider and this editor use the same model object, so changes from any control reach the
     * slider's change listener.
     */
    public void setModel( BoundedRangeModel m ) {
        model = m ;
        getSlider().setModel(m);
    }
    
    public BoundedRangeModel getModel() {
        return model ;
    }
    
    public JSlider getSlider(){
	return slider;
    }

    public JTextField getInputField(){
	return inputField;
    }

    /**
     * Runs for every model change, including the ones made by focusLost and actionPerformed, so
     * the text field and check box follow all three controls.
     */
    public void stateChanged(ChangeEvent e){
	inputField.setText(String.valueOf(getModel().getValue()));
	
	if (getModel().getValue() == 0)
	    setPreferredSizeMode(true);
	else
	    setPreferredSizeMode(false);

    }

    public void componentHidden(ComponentEvent e){}
    public void componentMoved(ComponentEvent e){}
    public void componentResized(ComponentEvent e){
	this.invalidate();
	getLayout().layoutContainer(this);
	repaint();
    }
    public void componentShown(ComponentEvent e){}


    public void ancestorMoved(HierarchyEvent e){}

    public void ancestorResized(HierarchyEvent e){
	this.invalidate();
	getLayout().layoutContainer(this);
	repaint();
    }

    public void focusGained(FocusEvent e){
	inputField.selectAll();
    }
    /**
     * An empty field is not written to the model; it is refilled with the current model value
     * instead.
     */
    public void focusLost(FocusEvent e){
	String value = inputField.getText();
	if(value.length() > 0){
	    getModel().setValue((Integer.parseInt(value)));
	}else{
	    inputField.setText(Integer.toString(getModel().getValue()));
	}
    }


    public void setPreferredSizeMode(boolean b){
	checkBox.setSelected(b) ;
    }
    
    /**
     * Ticking stores the current value, e.g. 40, then sets 0; unticking sets 40 again.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == checkBox) {
            if (checkBox.isSelected()) {
                lastValue = getModel().getValue() ;
                getModel().setValue(0)  ;        
            }
            else
                getModel().setValue(lastValue) ;
        }
    }    
}
