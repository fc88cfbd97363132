/*
 * Edits a time of day in one JFormattedTextField whose mask, "##", "##:##" or "##:##:##", is
 * chosen from the model style's time format, with a plain DefaultFormatter for any other format.
 * getTime turns the field text into an "hh:mm:ss" string, filling missing minutes and seconds from
 * cached "00" values, or returns null when the mask is blank. The panel listens to its own field:
 * gaining focus switches the lost-focus policy to REVERT, and leaving it fires a "time" property
 * change, keeping blank text by switching back to PERSIST.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

public class JTimeOneField extends JPanel implements FocusListener{

    /**
     * Blank renderings of the three masks, one space per digit, used to spot a field the user has
     * left empty.
     */
    private final String EMPTY_HH_TIME = "  ";
    private final String EMPTY_HH_MM_TIME = "  :  ";
    private final String EMPTY_HH_MM_SS_TIME = "  :  :  ";

    /**
     * _minutes and _seconds are never changed in this class, so they pad short results with "00".
     */
    private String _hours = "00";
    private String _minutes = "00";
    private String _seconds = "00";

    private JFormattedTextField _formattedTextField;
    private Type _model;
    private boolean _useErrorSound = false;


    public JTimeOneField(boolean errorSound, Type type){
         _model=type;
         initView();
         _useErrorSound=errorSound;
    }

    protected void initView(){
          this.setLayout(new BorderLayout());
          this.add(getPanelTime());
    }



     private JPanel getPanelTime(){

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
              DefaultFormatter formatter = null;
         String timeFormat = _model.getXUIDefinition().getStyle().getTimeFormat();
          // the style gives null for an empty time format, which gets no mask either
          if (timeFormat == null) {
              timeFormat = "";
          }
              String format = timeFormat.toLowerCase();

              // Format matching ignores case; MaskFormatter throws ParseException only for a bad
              // mask, which is logged like an unknown format.
              try {
                  if(format.equals("hh:mm:ss")){
                  formatter = new MaskFormatter("##:##:##");
                  }else if( format.equals("hh:mm")){
                      formatter = new MaskFormatter("##:##");
                  }else if( format.equals("hh")){
                      formatter = new MaskFormatter("##");
                  }else {
                      LogRegistry.getInstance().info(this.getClass(), "not valid timeFormat");
                  }

              } catch (Exception e) {
                   LogRegistry.getInstance().info(this.getClass(), e.getMessage());

              }
              if (formatter == null) {
                  formatter = new DefaultFormatter();
              }
              // Invalid edits are refused, typing overwrites mask positions, and each valid edit
              // is committed as the value at once.
              formatter.setAllowsInvalid(false);
              formatter.setOverwriteMode(true);
              formatter.setCommitsOnValidEdit(true);
              _formattedTextField = new JFormattedTextField(formatter);
              _formattedTextField.addFocusListener(this);
              // PERSIST keeps whatever text is in the field when focus leaves; focusGained swaps
              // it for REVERT.
              _formattedTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
              panel.add(_formattedTextField,BorderLayout.CENTER);
              return panel;
     }
     
     /**
      * Exposes the field itself, so callers can attach listeners or change its state directly.
      */
     public JFormattedTextField getTimeField(){
         return _formattedTextField;
     }


     private String getTimeFormat(){

         String result="";
         String timeFormat="";


         String timeString = _formattedTextField.getText();

         // A blank mask means no time, so null is returned without committing.
         if(timeString.equals(EMPTY_HH_TIME)|| timeString.equals(EMPTY_HH_MM_TIME)||timeString.equals(EMPTY_HH_MM_SS_TIME)) {
             return null;
         }else{
                 try{
                     // commitEdit fails on a partly filled mask such as "1 :3 "; the text is then
                     // passed through TextTools.replace with " " and "0" before padding, while the
                     // field itself is left unchanged.
                     _formattedTextField.commitEdit();
                 } catch (ParseException e) {
                         timeString = TextTools.replace(timeString," ", "0");
                 }
                 // Short results are widened to three parts: "08" becomes "08:00:00" and "08:30"
                 // becomes "08:30:00". Other lengths, possible with DefaultFormatter, are returned
                 // as they are.
                 if(timeString!=null && timeString.length()==2){
                     timeString+=":"+_minutes+":"+_seconds;
                 }else if(timeString!=null &&timeString.length()==5){
                     timeString+=":"+_seconds;
                 }
         }
         return timeString;
     }


      public  String getTime(){
          return getTimeFormat();
      }

     public void setTime(String s){
         // setValue sets the committed value that REVERT falls back to.
         _formattedTextField.setValue(s);
     }

      public void setBackground(Color bg) {
         if(_formattedTextField!=null &&  bg!=null){
            _formattedTextField.setBackground(bg);
         }
      }
      public void setFont(Font bg) {

      }

      public void setForeground(Color bg) {

      }
      
       public void setEnabled(boolean status) {
         super.setEnabled(status);
         if(_formattedTextField!=null){
           _formattedTextField.setEnabled(status);
         }
      }
       public void setEditable(boolean status) {
         if(_formattedTextField!=null){
           _formattedTextField.setEditable(status);
         }
      }

    /**
     * Listeners run before JFormattedTextField's own focus-lost handling, so switching back to
     * PERSIST for a blank mask keeps it blank instead of restoring the last value; the event
     * carries null values, so listeners must call getTime.
     */
    public void focusLost(FocusEvent e) {
               if (e.getSource()==_formattedTextField && !e.isTemporary()){
                   if(_formattedTextField.getText().equals(EMPTY_HH_TIME)|| _formattedTextField.getText().equals(EMPTY_HH_MM_TIME) ||_formattedTextField.getText().equals(EMPTY_HH_MM_SS_TIME)) {
                       _formattedTextField.setFocusLostBehavior(JFormattedTextField.  PERSIST);
                   }
                    firePropertyChange("time", null, null);
               }
    }

    /**
     * Each focus gain sets REVERT, so an unfinished edit left in a field that is not blank reverts
     * to the last committed value.
     */
    public void focusGained(FocusEvent e) {
          if(_formattedTextField.getFocusLostBehavior()==JFormattedTextField.PERSIST){
              _formattedTextField.setFocusLostBehavior(JFormattedTextField.  REVERT);
          }
    }

}
