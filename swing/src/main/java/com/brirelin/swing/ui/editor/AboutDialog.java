package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.FontTools;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutDialog extends AbstractFrame {
	
	
	public AboutDialog() {
		init();
	}
	
	private JPanel getTextPanel(){
		// Column 2 is the only content column; columns 1 and 3 are fixed-width margins.
		String dluColumnSpecs = "20,f:p,20";
		// Rows count from 1, and content sits at rows 2, 3, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21
		// and 23, while the remaining fixed rows space the three sections apart. Changing this
		// spec means renumbering the constraints in the add calls below.
		String dluRowSpecs = 
			"20," +// offset to window
			"f:p,f:p,10,"+ // Titel fields
			"f:p,10," + 
			"f:p,10," +
			"f:p,20," + 
			"f:p,f:p,10," + 
			"f:p,20," + 
			"f:p,f:p,10," +
			"f:p,10," +
			"f:p,10," +
			"f:p,20";
		
		
		FormLayout layout = new FormLayout(dluColumnSpecs, dluRowSpecs);		
		JPanel panel = new JPanel(layout);
		
		
        JComponent title = new JLabel("Version Info");
        title.setFont(FontTools.getBoldFont((float)11));
        // Each HeaderPanel with empty text goes in the row directly under its bold title.
        HeaderPanel titleHeader = new HeaderPanel("");
         
        
        JLabel buildLabel = new JLabel("BrireLin / XUIEditor Version: " + Document.getXUIVersionNo());
        
        JLabel versionLabel = new JLabel("Build Version: " + Document.getBuildVersion());
        
        JLabel javaRuntimeVersionLabel = new JLabel("Java Runtime: " + System.getProperty("java.version"));
        
        JComponent licTitle = new JLabel("License Agreement");
        licTitle.setFont(FontTools.getBoldFont((float)11));
        HeaderPanel licTitleHeader = new HeaderPanel("");
        
        JTextArea tf = new JTextArea();
        tf.setFont(new Font("sansserif", Font.PLAIN, 10));
        tf.setLineWrap(true);
        tf.setWrapStyleWord(true);
        tf.setText(BrireLinProperties.getLicenceText());
        tf.setEditable(false);
        // Moving the caret to the start keeps the scroll pane on the top of the licence text
        // rather than its end.
        tf.setCaretPosition(0);
        
        JScrollPane tfScroller = new JScrollPane(tf);
		// A preferred height of 100 keeps the licence area short so the long text scrolls, while
		// the fill alignment of the column decides its actual width.
		tfScroller.setPreferredSize(new Dimension(70, 100));
        
        
        JComponent copyRightTitle = new JLabel("Copyrights");
        copyRightTitle.setFont(FontTools.getBoldFont((float)11));
        HeaderPanel copyRightTitleHeader = new HeaderPanel("");
        

        JLabel copyRightLabel = new JLabel("(c) 2001-2004. All Rights Reserved. Example Software Ltd");
        
        JLabel jfTrademarkLabel = new JLabel("BrireLin is a trademark of Example Software Ltd, Switzerland");

        JLabel javaTrademarkLabel = new JLabel("Java and all java-based trademarks and logos are trademarks of Sun Microsystems, Inc.");

    	panel.add(title,"2,2");
    	panel.add(titleHeader,"2,3");
    	panel.add(buildLabel,"2,5");
    	panel.add(versionLabel,"2,7");
    	panel.add(javaRuntimeVersionLabel,"2,9");
    	
    	panel.add(licTitle,"2,11");
    	panel.add(licTitleHeader,"2,12");
    	panel.add(tfScroller,"2,14");
    	
    	panel.add(copyRightTitle,"2,16");
    	panel.add(copyRightTitleHeader,"2,17");
    	panel.add(copyRightLabel,"2,19");
		panel.add(jfTrademarkLabel,"2,21");
		panel.add(javaTrademarkLabel,"2,23");
    	
		return panel;
	}
	
	private void init() {
		
		setIconImage(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif").getImage());
		setTitle(GUIComponentNLS.getInstance().getNLSText("dialog_aboutBrirelin", "About BrireLin"));
		
		getContentPane().add( getTextPanel() );
		
		setSize( 500,700);
		setResizable( false );
		// pack replaces the earlier size with the panel's preferred size.
		pack();
		
	}
	
	
	
	/**
	 * This dialog has no workspace.
	 */
	protected JComponent initializeWorkspace() {
        return null;
    }

}
