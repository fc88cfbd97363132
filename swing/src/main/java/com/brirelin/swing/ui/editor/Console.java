/*
 * A log console panel with a row of priority check boxes and a settings button above a scrolling
 * text area. setMessage drops each entry whose log4j priority is not enabled by its check box,
 * then builds one line from date, priority, class name, thread name and message, leaving any token
 * whose display flag is off empty. itemStateChanged copies check-box states into the boolean flags
 * that setMessage reads. The token check boxes exist only after the settings button first opens
 * the token chooser frame, so until then those flags keep their default false. A popup gesture on
 * the text area offers a clear action that empties it.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.GUIComponentNLS;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Priority;

public class Console extends JPanel implements
    ItemListener, ActionListener, MouseListener {
    private JPanel checkBoxPanel;
    private JPanel textPanel;
    private JTextArea textArea;
    private JCheckBox logCheckBox;
    private JCheckBox infoCheckBox;
    private JCheckBox warnCheckBox;
    private JCheckBox fatalCheckBox;
    private JCheckBox errorCheckBox;
    private JButton configurationButton;
    /**
     * Priority filters read by setMessage; each mirrors one check box in the top row and is
     * refreshed by itemStateChanged.
     */
    private boolean isUsingLog;
    private boolean isUsingInfo;
    private boolean isUsingWarn;
    private boolean isUsingFatal;
    private boolean isUsingError;
    /**
     * Created on the first click of the settings button and reused on later clicks.
     */
    private JFrame configurationFrame;

    private JCheckBox threadNameCheckBox;
    private JCheckBox dateCheckBox;
    private JCheckBox priorityCheckBox;
    private JCheckBox classNameCheckBox;
    private JCheckBox messageCheckBox;
    /**
     * Token display flags; they stay at the field default false until initFrame sets them true, so
     * before the chooser is first opened every token of a logged line comes out empty.
     */
    private boolean isShowingThreadName;
    private boolean isShowingDate;
    private boolean isShowingPriority;
    private boolean isShowingClassName;
    private boolean isShowingMessage;
    private Action clearAction;
    /**
     * Built by showPopup on the first popup trigger, so it is null until then.
     */
    private JPopupMenu popup;

    public Console() {
        init();
    }
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
        // This listener is registered only on the settings button; the source check keeps any
        // other source from opening the frame.
        if (evt.getSource() == configurationButton){
            if (configurationFrame == null){
                configurationFrame = initFrame();
            }
            // The chooser opens at the button's screen position; getLocationOnScreen needs the
            // button to be showing on screen.
            Point location = configurationButton.getLocationOnScreen();
            configurationFrame.setLocation(location);
            configurationFrame.setVisible(true);
            configurationFrame.pack();
        }
    }
    
    /**
     * Package-private entry point used by ClearAction: hides the popup that hosts the action, then
     * empties all logged text.
     */
    final void clearTextArea() {
        popup.setVisible(false);
        textArea.setText("");
    }
    
    /**
     * Each get...String helper returns its token unchanged when the matching display flag is on
     * and an empty string otherwise; setMessage still appends the separating space, so a hidden
     * token leaves a gap.
     */
    private String getClassNameString(String className) {
        if (isShowingClassName){
            return className;
            
        } else {
            return "";
        }
    }
    
    /**
     * @param date
     * @return the date text, or an empty string if dates are hidden
     */
    private String getDateString(Date date) {
        if (isShowingDate){
            // Uses Date.toString, so the text follows that fixed pattern in the default time zone.
            return date.toString();
            
        } else {
            return "";
        }
    }
    /**
     * @param message
     * @return the message, or an empty string if messages are hidden
     */
    private String getMessageString(String message) {
        if (isShowingMessage){
            return message;
            
        } else {
            return "";
        }
    }
    
    private String getPriorityString(Priority priority) {
        if (isShowingPriority){
            return priority.toString();
            
        } else {
            return "";
        }
    }
    
    private String getThreadNameString(String threadName) {
        if (isShowingThreadName){
            return threadName;
            
        } else {
            return "";
        }
    }

    /**
     * Method init.
     */
    private void init() {
        // Both panels are built and their fields assigned before being added; the clear action is
        // created here so it exists before showPopup first adds it to the popup.
        setLayout(new BorderLayout());
        checkBoxPanel = (JPanel)initCheckBoxPanel();
        textPanel = (JPanel)initTextPanel();
        initAction();
        this.add(checkBoxPanel, BorderLayout.NORTH);
        this.add(textPanel, BorderLayout.CENTER);
    }
    private void initAction() {
        // The label is a fixed string, unlike the translated texts of the chooser frame.
        clearAction = new ClearAction(this, "clear"); 
    }

    /**
     * Method initCheckBoxPanel.
     * @return JComponent
     */
    private JComponent initCheckBoxPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel checkBoxNorthPanel = new JPanel();
        checkBoxNorthPanel.setLayout(new BoxLayout(checkBoxNorthPanel, BoxLayout.X_AXIS));
        logCheckBox = new JCheckBox("Log");
        isUsingLog = false;
        logCheckBox.setSelected(isUsingLog);
        logCheckBox.addItemListener(this);
        checkBoxNorthPanel.add(logCheckBox);
        infoCheckBox = new JCheckBox("Info");
        isUsingInfo = false;
        infoCheckBox.setSelected(isUsingInfo);
        infoCheckBox.addItemListener(this);
        checkBoxNorthPanel.add(infoCheckBox);
        warnCheckBox = new JCheckBox("Warn");
        isUsingWarn = false;
        warnCheckBox.setSelected(isUsingWarn);
        warnCheckBox.addItemListener(this);
        checkBoxNorthPanel.add(warnCheckBox);
        fatalCheckBox = new JCheckBox("Fatal");
        isUsingFatal = false;
        fatalCheckBox.setSelected(isUsingFatal);
        fatalCheckBox.addItemListener(this);
        checkBoxNorthPanel.add(fatalCheckBox);
        errorCheckBox = new JCheckBox("Error");
        // Error is the only priority selected at start, so by default only ERROR entries reach the
        // text area.
        isUsingError = true;
        errorCheckBox.setSelected(isUsingError);
        errorCheckBox.addItemListener(this);
        checkBoxNorthPanel.add(errorCheckBox);
        panel.add(checkBoxNorthPanel, BorderLayout.EAST);
        
        JPanel buttonPanel = new JPanel();
        // This button opens the token chooser through actionPerformed.
        configurationButton = new JButton("..");
        configurationButton.addActionListener(this);
        buttonPanel.add(configurationButton);
        panel.add(buttonPanel, BorderLayout.WEST);
        
        return panel;
    }
    /**
     * @return the frame for choosing the displayed tokens
     */
    private JFrame initFrame() {
        // Each token check box starts selected and sets its flag to true, so opening the chooser
        // for the first time turns every token on.
        JFrame cFrame = new JFrame();
        // Texts come from GUIComponentNLS by key, with the English text passed alongside.
        cFrame.setTitle(
            GUIComponentNLS.getInstance().getNLSText("dialog_tokenChooser", "Token Chooser"));
        Container cFrameContainer = cFrame.getContentPane();
        JPanel cPanel = new JPanel();
        cPanel.setLayout(new BoxLayout(cPanel, BoxLayout.Y_AXIS));
        cPanel.add(
            new JLabel(
                GUIComponentNLS.getInstance().getNLSText(
                    "label_tokenChooser",
                    "Choose which tokens should be displayed in the console")));
        dateCheckBox = new JCheckBox(
            GUIComponentNLS.getInstance().getNLSText("checkbox_date", "Date"));
        isShowingDate = true;
        dateCheckBox.setSelected(isShowingDate);
        dateCheckBox.addItemListener(this);
        cPanel.add(dateCheckBox);
        
        priorityCheckBox = new JCheckBox(
            GUIComponentNLS.getInstance().getNLSText("checkbox_priority", "Priority"));
        isShowingPriority = true;
        priorityCheckBox.setSelected(isShowingPriority);
        priorityCheckBox.addItemListener(this);
        cPanel.add(priorityCheckBox);
        
        classNameCheckBox = new JCheckBox(
            GUIComponentNLS.getInstance().getNLSText("checkbox_className", "Class name"));
        isShowingClassName = true;
        classNameCheckBox.setSelected(isShowingClassName);
        classNameCheckBox.addItemListener(this);
        cPanel.add(classNameCheckBox);
        
        threadNameCheckBox = new JCheckBox(
            GUIComponentNLS.getInstance().getNLSText("checkbox_threadName", "Thread name"));
        isShowingThreadName = true;
        threadNameCheckBox.setSelected(isShowingThreadName);
        threadNameCheckBox.addItemListener(this);
        cPanel.add(threadNameCheckBox);
        
        messageCheckBox = new JCheckBox(
            GUIComponentNLS.getInstance().getNLSText("checkbox_message", "Message"));
        isShowingMessage = true;
        messageCheckBox.setSelected(isShowingMessage);
        messageCheckBox.addItemListener(this);
        cPanel.add(messageCheckBox);
        
        
        // The frame is never disposed here; closing a JFrame hides it by default, so the same
        // check boxes and flags survive for the next open.
        cFrameContainer.add(cPanel);
        return cFrame;
    }

    /**
     * Method initTextPanel.
     * @return JComponent
     */
    private JComponent initTextPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // Preferred size of 5 rows by 40 columns.
        textArea = new JTextArea(5, 40);
        // Mouse events on the text area drive the clear popup.
        textArea.addMouseListener(this);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent evt) {

        // Any check box change, from either panel, re-reads every flag instead of only the changed
        // box, so the event itself is not used.
        isUsingError = errorCheckBox.isSelected();
        isUsingFatal = fatalCheckBox.isSelected();
        isUsingInfo = infoCheckBox.isSelected();
        isUsingLog = logCheckBox.isSelected();
        isUsingWarn = warnCheckBox.isSelected();
        
        // the token check boxes exist only once the configuration frame has been opened
        if (classNameCheckBox != null) {
            isShowingClassName = classNameCheckBox.isSelected();
            isShowingDate = dateCheckBox.isSelected();
            isShowingMessage = messageCheckBox.isSelected();
            isShowingPriority = priorityCheckBox.isSelected();
            isShowingThreadName = threadNameCheckBox.isSelected();
        }
        

    }
    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent evt) {
     // The popup gesture fires on press on some platforms and on release on others, so click,
     // press and release all go to showPopup, which acts only when isPopupTrigger is true.
     showPopup(evt);
    }
    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent evt) {

    }
    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent evt) {

    }
    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent evt) {
        showPopup(evt);

    }
    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent evt) {
        showPopup(evt);

    }
    /**
     * @param date
     * @param priority
     * @param classname
     * @param threadname
     * @param message
     */
    public void setMessage(Date date ,Priority priority,String classname, String threadname, String message) {
        // Starts false, so OFF and any priority value without a case are dropped.
        boolean isAllowToShowMessageInConsole = false;
        switch (priority.toInt()){
        // DEBUG entries are governed by the Log check box.
        case Priority.DEBUG_INT:
            if (isUsingLog){
                isAllowToShowMessageInConsole = true;
            }
            break;
        case Priority.ERROR_INT:
            if (isUsingError){
                isAllowToShowMessageInConsole = true;
            }
            break;
        case Priority.FATAL_INT:
            if (isUsingFatal){
                isAllowToShowMessageInConsole = true;
            }    
            break;
        case Priority.INFO_INT:
            if (isUsingInfo){
                isAllowToShowMessageInConsole = true;
            }
            break;
        case Priority.WARN_INT:
            if (isUsingWarn){
                isAllowToShowMessageInConsole = true;
            }
            break;
        case Priority.OFF_INT:
            break;
        }
        if (isAllowToShowMessageInConsole){
            // Tokens are joined by single spaces and ended by a newline; with every token shown a
            // warning becomes date, WARN, class, thread and message, while with only the message
            // shown the line starts with four spaces.
            StringBuffer messageBuffer = new StringBuffer(); 
            messageBuffer.append(this.getDateString(date));
            messageBuffer.append(" ");
            messageBuffer.append(this.getPriorityString(priority));
            messageBuffer.append(" ");
            messageBuffer.append(this.getClassNameString(classname));
            messageBuffer.append(" ");
            messageBuffer.append(this.getThreadNameString(threadname));
            messageBuffer.append(" ");
            messageBuffer.append(this.getMessageString(message));
            messageBuffer.append("\n");
            // The text grows without limit until cleared through the popup.
            textArea.append(messageBuffer.toString());
        }
    }
    /**
     * @param event
     */
    private void showPopup(MouseEvent event) {
        if(event.isPopupTrigger()){
            // The popup is made once, holding only the clear action, with this console as its
            // invoker.
            if(popup == null){
                popup = new JPopupMenu();
                popup.add(clearAction); 
                popup.setInvoker(this);  
            }
            
            // Converts the mouse point to screen coordinates: the source's screen origin plus the
            // event point, so origin (100,200) and click (15,30) give (115,230), as
            // popup.setLocation expects.
            Point location = event.getComponent().getLocationOnScreen();
            Point mousePosition = event.getPoint();
            location.translate((int)mousePosition.getX(),(int)mousePosition.getY());
            
            popup.setLocation(location);
            popup.setVisible(true);
        }
    }

}
