/*
 * Edits a time of day as separate two-digit hours, minutes and seconds text fields laid out in a
 * row, in the order given by the model style's time format. Each field's TimeFieldDocument rejects
 * input that would exceed two characters or is not numeric, optionally beeps, and moves focus on
 * after the second digit; Enter does the same through nextFocusAction. setTime splits an
 * "hh:mm:ss" string into the cached parts and pushes them into the fields, while getTime reads the
 * fields back, zero-pads them and rebuilds the string. Leaving a field for good fires a "time"
 * property change, so listeners can call getTime.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTime extends JPanel {

    JTextField _textFieldHours;
    JTextField _textFieldMinutes;
    JTextField _textFieldSeconds;

    private JLabel _labelHours;
    private JLabel _labelMinutes;
    private JLabel _labelSeconds;

    /**
     * Cached parts, updated only by setTime and getTime; getHours and its siblings return these,
     * not the live field text.
     */
    private String _hours = "00";
    private String _minutes = "00";
    private String _seconds = "00";
    private String _time = "";

    private boolean _useErrorSound = false;
    private Type _model;

    /**
     * The model is stored before initView because getPanelTime reads the time format from it; the
     * sound flag can be set afterwards, as the documents read it only when text is inserted.
     */
    public JTime(boolean errorSound, Type type){
         _model=type;
         initView();
         _useErrorSound=errorSound;
    }

    protected void initView(){
          this.setLayout(new BorderLayout());
         _textFieldHours = new JTextField(_hours);
         _textFieldMinutes = new JTextField(_minutes);
         _textFieldSeconds = new JTextField(_seconds);

         // Replacing the documents drops the "00" given to the constructors, so the fields start
         // empty; getTime reads an empty field as "00".
         _textFieldHours.setDocument(new TimeFieldDocument(this, "h"));
         _textFieldMinutes.setDocument(new TimeFieldDocument(this, "m"));
         _textFieldSeconds.setDocument(new TimeFieldDocument(this, "s"));


         _labelHours = new JLabel("hh ");
         _labelMinutes = new JLabel("mm ");
         _labelSeconds = new JLabel("ss ");
         this.add(getPanelTime());
   }

    /**
     * Builds the panel with the time fields placed in the order of the configured time format.
     */
     private JPanel getPanelTime(){
          FontMetrics fm = _textFieldHours.getFontMetrics(_textFieldHours.getFont());
          // Column width is the width of "00" in the field font plus 12 px. The columns alternate
          // field, label, field, label, field, label.
          int width = fm.stringWidth(_hours);
          width = width +12;
          // For a "00" that is 14 px wide this builds "26px,pref,26px,pref,26px,pref".
          StringBuffer defBuffer = new StringBuffer();
          defBuffer.append(width);
          defBuffer.append("px,");
          defBuffer.append("pref,");
          defBuffer.append(width);
          defBuffer.append("px,");
          defBuffer.append("pref,");
          defBuffer.append(width);
          defBuffer.append("px,");
          defBuffer.append("pref");
          String colDefString = defBuffer.toString();
          FormLayout fl = new FormLayout(colDefString
                                                     ,"pref"

                                                    );

         JPanel panel = new JPanel(fl);

         String timeFormat = _model.getXUIDefinition().getStyle().getTimeFormat();
          // the style gives null for an empty time format
          if (timeFormat != null && timeFormat.length() > 0) {
              // The token at position j puts its field in column j*2+1 and its label in j*2+2; for
              // "mm:ss" minutes take columns 1 and 2, seconds take 3 and 4, and the hours field is
              // never added. Unknown tokens leave their columns empty.
              StringTokenizer st = new StringTokenizer(timeFormat,":");
              String[] split = new String[st.countTokens()];
              int i = 0;
              while(st.hasMoreElements()){
                  split[i] = st.nextToken();
                  i++;
              }

              // Enter is bound to nextFocusAction through its name, and only on the fields that
              // get placed on the panel.
              KeyStroke nextForcus = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
             for(int j=0;j<split.length;j++){
                  if(split[j].toLowerCase().equals("hh")){
                       panel.add(_textFieldHours,(j*2+1)+",1,F,C");
                       panel.add(_labelHours,(j*2+1+1)+",1,F,C");

                      _textFieldHours.addFocusListener(new SimpleTypeTimeViewListener());
                      _textFieldHours.getInputMap(JComponent.WHEN_FOCUSED).put(nextForcus, nextFocusAction.getValue(Action.NAME));
                      _textFieldHours.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
                  }
                  if(split[j].toLowerCase().equals("mm")){
                       panel.add(_textFieldMinutes,(j*2+1)+",1,F,C");
                       panel.add(_labelMinutes,(j*2+1+1)+",1,F,C");

                      _textFieldMinutes.addFocusListener(new SimpleTypeTimeViewListener());
                      _textFieldMinutes.getInputMap(JComponent.WHEN_FOCUSED).put(nextForcus, this.nextFocusAction.getValue(Action.NAME));
                      _textFieldMinutes.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
                  }
                   if(split[j].toLowerCase().equals("ss")){
                       panel.add(_textFieldSeconds,(j*2+1)+",1,F,C");
                       panel.add(_labelSeconds,(j*2+1+1)+",1,F,C");

                      _textFieldSeconds.addFocusListener(new SimpleTypeTimeViewListener());
                      _textFieldSeconds.getInputMap(JComponent.WHEN_FOCUSED).put(nextForcus, this.nextFocusAction.getValue(Action.NAME));
                      _textFieldSeconds.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
                  }
              }
          return panel;
        }
         else return panel;
     }

     /**
      * Initialized as an instance field, so it exists before the constructor body calls initView
      * even though it is declared below. Each branch moves focus to the next component; events
      * from any other source do nothing.
      */
     public Action nextFocusAction =  new  AbstractAction("Move Focus Forwards") {
            public void actionPerformed(ActionEvent e) {
                if(e.getSource().equals(_textFieldHours)){
                    ((Component)e.getSource()).transferFocus();
                }else if(e.getSource().equals(_textFieldMinutes)){
                    ((Component)e.getSource()).transferFocus();
                }else if(e.getSource().equals(_textFieldSeconds)){
                    ((Component)e.getSource()).transferFocus();
                }
            }
        };

    /**
     * Shared focus behaviour of the three fields: leaving one fires "time" with null old and new
     * values, so listeners must call getTime for the value, and entering one selects its text so
     * typing replaces both digits.
     */
    class SimpleTypeTimeViewListener  implements FocusListener {
           public void focusLost(FocusEvent e) {
              // Temporary losses, such as switching to another window, do not fire.
              if (e.getSource()==_textFieldHours && !e.isTemporary()){
                    firePropertyChange("time", null, null);
               }else if (e.getSource()==_textFieldMinutes && !e.isTemporary()){
                    firePropertyChange("time", null, null);
              }else if (e.getSource()==_textFieldSeconds && !e.isTemporary()){
                    firePropertyChange("time", null, null);
             }
           }
       public void focusGained(FocusEvent e) {
           if (e.getSource()==_textFieldHours)
            _textFieldHours.selectAll();
           if (e.getSource()==_textFieldMinutes)
             _textFieldMinutes.selectAll();
           if (e.getSource()==_textFieldSeconds)
             _textFieldSeconds.selectAll();
      }


    }


    /**
     * Accepts at most two digits and moves the focus on when the second position is reached.
     */
     static class TimeFieldDocument extends PlainDocument {

        private int newOffset;
        /**
         * One of "h", "m" or "s", picking which of the owner's fields gives up focus.
         */
        private String whichField = "";
        private final JTime owner;

        public TimeFieldDocument(JTime jTime, String fieldName) {
            owner = jTime;
            whichField = fieldName;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {
            try {
            // The check counts the existing text plus the insert, so a third digit or a pasted
            // three-character string is dropped without a beep; parseInt throws for any
            // non-numeric insert before super.insertString runs, which lands in the catch.
            if (this.getLength() + str.length() <= 2) {
                        Integer.parseInt(str);
                                super.insertString(offset, str, a);
                        }

            // An insert at offset 1 means the second digit was typed, so focus moves on; setText
            // inserts at offset 0 and so never moves focus.
            if (offset == 1 && whichField.equals("h")) {
                owner._textFieldHours.transferFocus();
            }
            else if (offset == 1 && whichField.equals("m")) {
                owner._textFieldMinutes.transferFocus();
            }
            else if (offset == 1 && whichField.equals("s")) {
                owner._textFieldSeconds.transferFocus();
            }

          } catch (Exception e) {
              // Any failure, including the NumberFormatException from parseInt, beeps only when
              // the error sound was requested in the constructor.
              if (owner._useErrorSound)
                    Toolkit.getDefaultToolkit().beep();
          }
            return;
        }

    }

     /**
      * Missing tokens keep the previous cached value, and null or empty input changes nothing;
      * "8:30" sets hours "8" and minutes "30" and leaves seconds as they were.
      */
     private void splitToSeparateTimeFormats(String time){
          if(time!=null && time.length()>0){
              StringTokenizer st = new StringTokenizer(time,":");
              if(st.hasMoreElements()) _hours = st.nextToken();
              if(st.hasMoreElements()) _minutes = st.nextToken();
              if(st.hasMoreElements()) _seconds = st.nextToken();
          }
     }
     /**
      * Reads all three fields, even those the format left off the panel, pads each to two
      * characters and caches them; fields "7", "" and "5" give "07:00:05".
      */
     private String getTimeFormat(){

         _hours = _textFieldHours.getText();
         _minutes = _textFieldMinutes.getText();
         _seconds = _textFieldSeconds.getText();

         if(_hours.length()<1) _hours = "00";
         if(_minutes.length()<1)  _minutes = "00";
         if(_seconds.length()<1)  _seconds = "00";

         if(_hours.length()==1)
             _hours = "0"+_hours;
         if(_minutes.length()==1)
              _minutes = "0"+_minutes;
         if(_seconds.length()==1)
             _seconds = "0"+_seconds;

         _time = "";

         _time += _hours;
         _time += ":";
         _time += _minutes;
         _time += ":";
         _time += _seconds;
         return _time;
     }

      public String getHours(){
          return _hours;
      }
      public String getMinutes(){
          return _minutes;
      }
       public String getSeconds(){
          return _seconds;
      }

     public  String getTime(){
          return getTimeFormat();
      }

     /**
      * Each setText goes through TimeFieldDocument, so a part longer than two characters or not
      * numeric leaves its field empty, though it stays cached until the next getTime.
      */
     public void setTime(String s){
          splitToSeparateTimeFormats(s);
          setTextfieldHours();
          setTextfieldMinutes();
          setTextfieldSeconds();
     }
     private void setTextfieldHours(){
          _textFieldHours.setText(_hours);
      }
      private void setTextfieldMinutes(){
          _textFieldMinutes.setText(_minutes);
      }
       private void setTextfieldSeconds(){
          _textFieldSeconds.setText(_seconds);
      }

      /**
       * Only the fields are recoloured, never the panel itself; the null checks matter because the
       * JPanel constructor applies look-and-feel colours before initView has created the fields.
       */
      public void setBackground(Color bg) {
         if(_textFieldHours!=null && _textFieldMinutes!=null && _textFieldSeconds!=null && bg!=null){
            _textFieldHours.setBackground(bg);
            _textFieldMinutes.setBackground(bg);
            _textFieldSeconds.setBackground(bg);
         }
      }
      /**
       * Empty, so fonts set on this panel, including look-and-feel defaults, are ignored and the
       * fields keep their own.
       */
      public void setFont(Font bg) {

      }

      /**
       * Empty as well, so foreground colours set on this panel are ignored.
       */
      public void setForeground(Color bg) {

      }

      /**
       * Checking one field is enough because initView creates all fields and labels together;
       * before that only the panel itself changes.
       */
      public void setEnabled(boolean status) {
         super.setEnabled(status);
         if(_textFieldHours!=null){
            _textFieldHours.setEnabled(status);
            _textFieldMinutes.setEnabled(status);
            _textFieldSeconds.setEnabled(status);
            _labelHours.setEnabled(status);
            _labelMinutes.setEnabled(status);
            _labelSeconds.setEnabled(status);
         }
      }

}
