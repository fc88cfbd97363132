/*
 * Builds a rich-text editing pane with a formatting toolbar, color menus and a styled clipboard.
 * getNewEditor creates the inner JTextPane that the editing methods act on, installs an RTF editor
 * kit over a StyleContext-backed document, builds the toolbar and hooks a caret listener, so it
 * must run before the methods that read jEditorComboPane, doc or the toolbar controls. Toolbar and
 * menu actions send every attribute change through setAttributeSet, which styles the selection or,
 * when there is none, the kit's input attributes for text typed next. On each caret move
 * showAttributes copies the attributes at the caret back into the combos and toggle buttons, using
 * the updatingCombos flag and the remembered bold and italic states so this copying does not apply
 * styles again.
 */
package com.brirelin.swing.ui.rtf;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Although the class is itself a JTextPane, the editing, clipboard and styling code here works on
 * the separate jEditorComboPane; this object supplies the clipboard toolkit in paste, the editable
 * and enabled checks in cut, and acts as the mouse listener of the inner pane.
 */
public class JEditorComboStyledEditor extends JTextPane implements MouseListener {

    /**
     * The inner pane that holds the document; it stays null until getNewEditor runs.
     */
    JTextPane jEditorComboPane;

    private JToolBar _toolBar;
    JToggleButton _boldButton;
    JToggleButton _italicButton;
    JToggleButton _underlineButton;
    private JToggleButton _leftButton;
    private JToggleButton _centerButton;
    private JToggleButton _rightButton;
    /**
     * Last bold and italic values set through the toggle buttons' actions; showAttributes restores
     * the buttons from them at the start of an empty document and at the end of the text.
     */
    boolean _lastBoldState;
    boolean _lastItalicState;
    /**
     * Caches of the font size and family last shown in the combos; starting at 0 and an empty
     * string makes the first caret move into the middle of the text refresh both combos.
     */
    private int fontSize = 0;
    private String fontName = "";
    private JComboBox cbFonts;
    private JComboBox cbSizes;
    /**
     * True while showAttributes is changing a combo itself, so the combo listeners return without
     * restyling the text.
     */
    private boolean updatingCombos = false;
    private ColorMenu jLPopupforeground;
    private ColorMenu jLMenubarforeground;
    private Font defaultFont = new Font("monospaced", Font.PLAIN, 13);
    private Font font = defaultFont;
    protected JMenuBar menuBar = new JMenuBar();
    private JPopupMenu popup = new JPopupMenu("General");
    /**
     * Flavor used by paste to recognise styled text placed on the clipboard, as opposed to plain
     * strings.
     */
    private DataFlavor df = new DataFlavor(JEditorComboStyledEditor.class, "StyledText");

    // drag and drop specific
    private int dndEventLocation = 0;
    private boolean dragStartedHere = false;

    private JMenu jMenuEdit;
    private JMenu jMenuOptions;
    private JMenuItem item;
    private JScrollPane scroller;
    private JFileChooser fileChooser;
    private StyleContext context;
    protected DefaultStyledDocument doc;
    private Point start;

    JButton colorMenuButton;
    JButton colorMenuButton2;
    private JButton exitButton;

    public void mouseExited(MouseEvent e) {
        //do nothing
    }
    public void mouseEntered(MouseEvent e) {
        //do nothing
    }
    public void mouseClicked(MouseEvent e) {
        //do nothing
    }
    public void mousePressed(MouseEvent e) {
        //do nothing
    }
    public void mouseReleased(MouseEvent e) {
        //do nothing
    }

    public Font getCurrentFont() {
        return font;
    }

    /**
     * Records the font for getCurrentFont and sets it as the inner pane's component font.
     */
    public void setCurrentFont(Font f) {
        font = f;
        jEditorComboPane.setFont(f);

    }

    /**
     * Removes the text between caret dot and mark, then inserts the styled content at the lower
     * end; for dot 10 and mark 4 this removes 6 characters starting at 4 and inserts at 4. A null
     * content makes this a plain delete, and any exception thrown while removing or inserting is
     * caught and dropped.
     */
    public void replaceSelection(StyledText content) {
        Document doc = jEditorComboPane.getDocument();
        Caret caret = jEditorComboPane.getCaret();
        int p0 = 0, p1 = 0;
        if (doc != null) {
            try {
                p0 = Math.min(caret.getDot(), caret.getMark());
                p1 = Math.max(caret.getDot(), caret.getMark());
                if (p0 != p1) {
                    doc.remove(p0, p1 - p0);
                }
                if (content != null) {
                    content.insert(doc, p0);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The guard uses this object's editable and enabled flags, not those of the inner pane; the
     * selection is copied to the clipboard before it is deleted.
     */
    public void cut() {
        if (isEditable() && isEnabled()) {
            copy();
            jEditorComboPane.replaceSelection("");
        }
    }

    /**
     * One shared owner for every clipboard write; it ignores loss of ownership.
     */
    private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();

    public void copy() {
        try {
            // Captures the current selection of the inner pane with its styles and wraps it as a
            // Transferable for the system clipboard; failures are caught and nothing is copied.
            StyledText cbe = new StyledText(this, jEditorComboPane);
            StyledTextSelection content = new StyledTextSelection(cbe);
            jEditorComboPane.getToolkit().getSystemClipboard().setContents(content, defaultClipboardOwner);
        } catch (Exception e) {
        }

    }

    public void paste() {
        Transferable content = getToolkit()
                               .getSystemClipboard().getContents(this);
        if (content != null) {
            try {
                // Styled content is preferred; plain text on the clipboard goes in through the
                // inner pane's own replaceSelection and takes the current input attributes.
                if (content.isDataFlavorSupported(df)) {
                    StyledText c = (StyledText) content.getTransferData(df);
                    replaceSelection(c);
                } else if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                	String text = (String)content.getTransferData(DataFlavor.stringFlavor);
                	jEditorComboPane.replaceSelection(text);
                }
            } catch (Exception e) {
            }
        }
    }

     public JTextPane getNewEditor(){
        jEditorComboPane = new JTextPane();
        // The kit must be installed before setDocument, because JEditorPane.setEditorKit replaces
        // the document with a new one made by the kit.
        jEditorComboPane.setEditorKit(new RTFEditorKit());
        context = new StyleContext();
        doc = new DefaultStyledDocument(context);
        jEditorComboPane.setDocument(doc);
        // The toolbar has to exist before the caret listener and the showAttributes call below,
        // since both read the combos and toggle buttons.
        initToolBar();

        jEditorComboPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                showAttributes(evt.getDot());
            }
        });
        jEditorComboPane.addMouseListener(this);

        // Sets the buttons for the empty document; with nothing bold or remembered as bold, both
        // toggles end up unselected.
        showAttributes(0);

        setCurrentFont(new java.awt.Font("arial", 0, 14));

        return this.jEditorComboPane;
    }

    /**
     * Returns the toolbar built by getNewEditor, or null if that has not run yet.
     */
    public JToolBar getNewToolBar() {
        return _toolBar;
     }

    private void initToolBar() {

        _toolBar = new JToolBar();
        _toolBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         // This etched border replaces the empty border set just above, so only the etched one
         // stays.
         _toolBar.setBorder(new EtchedBorder());
         _toolBar.setFloatable(false);

        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();


        cbFonts = new JComboBox(fonts);
        // Capping the maximum size at the preferred size keeps the combo from stretching across
        // the toolbar.
        cbFonts.setMaximumSize(cbFonts.getPreferredSize());
        // Editable, so a typed family name is applied as entered even if it is not in the list.
        cbFonts.setEditable(true);
        ActionListener lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (updatingCombos) {
                    return;
                }
                fontName = cbFonts.getSelectedItem().toString();
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setFontFamily(attr, fontName);
                setAttributeSet(attr);
                jEditorComboPane.grabFocus();
            }
        };
        cbFonts.addActionListener(lst);
         _toolBar.add(cbFonts);

        _toolBar.addSeparator();
        String[] sizes = new String[]{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
        cbSizes = new JComboBox(sizes);
        cbSizes.setMaximumSize(cbSizes.getPreferredSize());
        cbSizes.setEditable(true);
        ActionListener lst2 = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (updatingCombos) {
                    return;
                }
                int size = 0;
                try {
                    // Text that is not an integer is ignored; typing 15 applies size 15 even
                    // though it is not in the list, while abc returns and leaves the text
                    // unchanged.
                    size = Integer.parseInt(cbSizes.getSelectedItem().toString());
                } catch (NumberFormatException ex) {
                    return;
                }
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setFontSize(attr, size);
                setAttributeSet(attr);
                jEditorComboPane.grabFocus();
            }
        };
        cbSizes.addActionListener(lst2);
         _toolBar.add(cbSizes);

        _toolBar.addSeparator();

        // define insets for toolbar buttons
        Insets tbMargin = new Insets(2, 2, 2, 2);


        ImageIcon iconFile = BrireLinProperties.getImageIcon("com/brirelin/swing/images/files/bold.gif");
        // define toggle button to set the font bold
        _boldButton = new JToggleButton(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                SimpleAttributeSet attr = new SimpleAttributeSet();
                // Applies the button's new selected state, so one click turns bold on and the next
                // turns it off; focus goes back to the text so typing can continue.
                StyleConstants.setBold(attr, _boldButton.isSelected());
                setAttributeSet(attr);
                jEditorComboPane.grabFocus();
                // remember the new state
                _lastBoldState = _boldButton.isSelected();
            }
        });
        _boldButton.setToolTipText("Set font bold");
        _boldButton.setIcon(iconFile);
        _boldButton.setMargin(tbMargin);
         _toolBar.add(_boldButton);

        _toolBar.addSeparator();

        // define the italic button
        ImageIcon italicIcon = BrireLinProperties.getImageIcon("com/brirelin/swing/images/files/italic.gif");
        _italicButton = new JToggleButton(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setItalic(attr, _italicButton.isSelected());
                setAttributeSet(attr);
                jEditorComboPane.grabFocus();
                // remember the new state
                _lastItalicState = _italicButton.isSelected();
            }
        });
        _italicButton.setIcon(italicIcon);
        _italicButton.setToolTipText("Set font italic");
        _italicButton.setMargin(tbMargin);
         _toolBar.add(_italicButton);

        _toolBar.addSeparator();

        // define the underline button
        _underlineButton = new JToggleButton(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setUnderline(attr, _underlineButton.isSelected());
                setAttributeSet(attr);
                jEditorComboPane.grabFocus();
            }
        });
        _underlineButton.setIcon(iconFile);
        _underlineButton.setToolTipText("Set font underlined");
        _underlineButton.setMargin(tbMargin);
         _toolBar.add(_underlineButton);


        JToggleButton leftButton = new JToggleButton(new AbstractAction() {

            public void actionPerformed(ActionEvent event) {
                SimpleAttributeSet s = new SimpleAttributeSet();
                StyleConstants.setAlignment(s, StyleConstants.ALIGN_LEFT);
                // Only the paragraph holding the caret is aligned, not every paragraph of a
                // selection; with a caret inside a paragraph spanning 20 to 45 the call covers
                // offset 20 with length 25. Passing true replaces that paragraph's attributes with
                // the alignment alone.
                Element para = jEditorComboPane.getStyledDocument().getParagraphElement(jEditorComboPane.getCaretPosition());
                jEditorComboPane.getStyledDocument().setParagraphAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), s, true);
            }
        });

         _toolBar.add(leftButton);


        JToggleButton centerButton = new JToggleButton(new AbstractAction() {

            public void actionPerformed(ActionEvent event) {
                SimpleAttributeSet s = new SimpleAttributeSet();
                StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
                Element para = jEditorComboPane.getStyledDocument().getParagraphElement(jEditorComboPane.getCaretPosition());
                jEditorComboPane.getStyledDocument().setParagraphAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), s, true);
            }
        });

         _toolBar.add(centerButton);

        JToggleButton rightButton = new JToggleButton(new AbstractAction() {

            public void actionPerformed(ActionEvent event) {
                SimpleAttributeSet s = new SimpleAttributeSet();
                StyleConstants.setAlignment(s, StyleConstants.ALIGN_RIGHT);
                Element para = jEditorComboPane.getStyledDocument().getParagraphElement(jEditorComboPane.getCaretPosition());
                jEditorComboPane.getStyledDocument().setParagraphAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), s, true);
            }
        });

         _toolBar.add(rightButton);
    }

    /**
     * Builds two foreground color menus, each of which applies its chosen color through
     * setAttributeSet and, when opened, marks the color of the character at the caret; the popup
     * variant is added to the popup menu, and the method returns the menuBar field.
     */
    private JMenuBar createMenuBar() {

        JMenu windowsMenu = new JMenu("Format");
        windowsMenu.setMnemonic('o');

        // Create Foreground Menu
        jLPopupforeground = new ColorMenu(this, "Foreground", 2);

        jLPopupforeground.setColor(jEditorComboPane.getForeground());

        ActionListener lst = new ActionListener() {
            /**
             * Handles menu actions.
             */
            public void actionPerformed(ActionEvent e) {
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setForeground(attr, jLPopupforeground.getColor());
                setAttributeSet(attr);
            }
        };

        jLPopupforeground.addActionListener(lst);
        windowsMenu.add(jLPopupforeground);

        MenuListener colrlst = new MenuListener() {
            /**
             * Handles menu selection.
             */
            public void menuSelected(MenuEvent e) {
                // StyleConstants.getForeground yields black when no color is set, and black is in
                // the palette; a color outside the palette leaves the previous mark in place.
                int p = jEditorComboPane.getCaretPosition();
                Element element = doc.getCharacterElement(p);
                AttributeSet as = element.getAttributes();
                Color c = StyleConstants.getForeground(as);
                jLPopupforeground.setColor(c);
            }


            /**
             * Handles menu deselection.
             */
            public void menuDeselected(MenuEvent e) {
            }


            /**
             * Handles menu cancel.
             */
            public void menuCanceled(MenuEvent e) {
            }
        };
        jLPopupforeground.addMenuListener(colrlst);

        jLMenubarforeground = new ColorMenu(this, "Foreground");

        jLMenubarforeground.setColor(jEditorComboPane.getForeground());

        ActionListener listener = new ActionListener() {
            /**
             * Handles menu actions.
             */
            public void actionPerformed(ActionEvent e) {
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setForeground(attr, jLMenubarforeground.getColor());
                setAttributeSet(attr);
            }
        };

        jLMenubarforeground.addActionListener(listener);

        windowsMenu.add(jLMenubarforeground);

        MenuListener colorlg = new MenuListener() {
            /**
             * Handles menu selection.
             */
            public void menuSelected(MenuEvent e) {
                int p = jEditorComboPane.getCaretPosition();
                Element element = doc.getCharacterElement(p);
                AttributeSet as = element.getAttributes();
                Color c = StyleConstants.getForeground(as);
                jLMenubarforeground.setColor(c);
            }


            /**
             * Handles menu deselection.
             */
            public void menuDeselected(MenuEvent e) {
            }


            /**
             * Handles menu cancel.
             */
            public void menuCanceled(MenuEvent e) {
            }
        };
        jLMenubarforeground.addMenuListener(colorlg);


        popup.add(jLPopupforeground);

        return menuBar;

    }

    /**
     * Update the state of the buttons
     * depending on the attributes of
     * the character at given position
     *
     * @param pos int
     */
    private void showAttributes(int pos) {

        // get character attributes at given caret position
        AttributeSet attr = doc.getCharacterElement(pos).getAttributes();

        // The start of the document gets its own handling because the empty document has no typed
        // text to read bold or italic from, so the remembered states are reapplied to the input
        // attributes.
        if (pos == 0) {
            // check attributes to adjust the state
            // of the buttons Bold and Italic
            boolean bold = StyleConstants.isBold(attr);
            if (doc.getLength() == 0) {
                // Example: in an empty document, bold was last turned on (button selected,
                // remembered true) but the attributes at 0 say not bold. The button is flipped to
                // off, doClick flips it back on and its action puts bold into the input attributes
                // again.
                if (bold != _lastBoldState) {
                    _boldButton.setSelected(!_boldButton.isSelected());
                    _boldButton.doClick();
                } else {
                    _boldButton.setSelected(bold);
                }
            } else {
                _boldButton.setSelected(bold);
            }
            boolean italic = StyleConstants.isItalic(attr);
            if (doc.getLength() == 0) {
                // The button is flipped first, so doClick flips it back and its action reapplies
                // the remembered italic state to the input attributes. The button is then set to
                // match that value.
                if (italic != _lastItalicState) {
                    _italicButton.setSelected(!_italicButton.isSelected());
                    _italicButton.doClick();
                }
                _italicButton.setSelected(_lastItalicState);
            } else {
                _italicButton.setSelected(italic);
            }

        } else if (pos == doc.getLength()) {
            // check atributes to adjust the state
            // of the buttons Bold, Italic
            // except for empty document
            _boldButton.setSelected(_lastBoldState);
            _italicButton.setSelected(_lastItalicState);
        } else {
            // check attributes to adjust
            // the Name of the font in the comboBox
            String name = StyleConstants.getFontFamily(attr);
            // setSelectedItem fires the combo's action listener; updatingCombos makes it skip
            // applying the family to the current selection. Comparing with the cached name first
            // avoids updating the combo on every caret move within the same font.
            if (!fontName.equals(name)) {
                fontName = name;
                updatingCombos = true;
                cbFonts.setSelectedItem(name);
                updatingCombos = false;
            }
            // check attributes to adjust the state
            // of the button Size
            int fsize = StyleConstants.getFontSize(attr);
            if (fontSize != fsize) {
                fontSize = fsize;
                updatingCombos = true;
                cbSizes.setSelectedItem(Integer.toString(fontSize));
                updatingCombos = false;
            }
            // check attributes to adjust the state
            // of the buttons Bold, Italic
            boolean bold = StyleConstants.isBold(attr);
            // setSelected only changes the button's state and does not run its action, so this
            // update never restyles text.
            if (bold != _boldButton.isSelected()) {
                _boldButton.setSelected(bold);
            }
            boolean italic = StyleConstants.isItalic(attr);
            if (italic != _italicButton.isSelected()) {
                _italicButton.setSelected(italic);
            }
        }
    }

    /**
     * Make changes to the text stored in the text pane
     * according to attribute set (SimpleAttributeSet)
     *
     * @param attributeset AttributeSet
     */
    final void setAttributeSet(AttributeSet attributeset) {

        // get the start/end positions of selected text
        int p0 = jEditorComboPane.getSelectionStart();
        int p1 = jEditorComboPane.getSelectionEnd();

        if (p0 != p1) {
            // there are selected characters
            // update attributes of all selected characters
            doc.setCharacterAttributes(p0, p1 - p0, attributeset, false);
        } else {
            // there are no currently selected characters
            // update attributes for features of the text
            // that user is going to enter
            MutableAttributeSet inputAttributes = ((RTFEditorKit) jEditorComboPane
                                                   .getEditorKit()).
                                                  getInputAttributes();
            inputAttributes.addAttributes(attributeset);
        }
    }

    /**
     * Adds an action as an icon-only toolbar button with an etched border; clearing the text
     * leaves only the action's icon.
     */
    private JButton addToolBarButton(Action a) {
        JButton b = _toolBar.add(a);
        b.setBorder(BorderFactory.createEtchedBorder());
        b.setText(null);
        return b;
    }

    /**
     * Adds an action as a menu item and copies the action's accelerator key, if it has one, onto
     * the item.
     */
    private JMenuItem addMenuItem(JMenu menu, Action a) {
        JMenuItem i = menu.add(a);
        KeyStroke k = (KeyStroke) a.
                      getValue(Action.ACCELERATOR_KEY);
        if (k != null) {
            i.setAccelerator(k);
        }
        return i;
    }


    void this_mouseReleased(MouseEvent e) {
    }

    void this_mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
        }
    }

    /**
     * A menu that opens onto an 8 by 8 grid of color swatches plus a More colors button; picking a
     * swatch marks it selected and fires the menu's action listeners, which read the choice
     * through getColor.
     */
    static class ColorMenu extends JMenu implements ActionListener
    {
        public ColorMenu(final JEditorComboStyledEditor editor, String s)
	{
            // The new button is stored in the editor's colorMenuButton field so the shared chooser
            // listener can recognise it as an event source.
            super(s);
            this.editor = editor;
	    JPanel mainPanel = new JPanel();
	    JPanel cPanel = new JPanel();
            JPanel buttonPanel = new JPanel();
	    BorderLayout bLayout = new BorderLayout();

	    unselectedBorder = new CompoundBorder(
		new MatteBorder(1, 1, 1, 1, getBackground()),
		new BevelBorder(BevelBorder.LOWERED,
		Color.white, Color.gray));

	    selectedBorder = new CompoundBorder(
		new MatteBorder(2, 2, 2, 2, Color.red),
		new MatteBorder(1, 1, 1, 1, getBackground()));

	    activeBorder = new CompoundBorder(
		new MatteBorder(2, 2, 2, 2, Color.blue),
		new MatteBorder(1, 1, 1, 1, getBackground()));

	    cPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	    cPanel.setLayout(new GridLayout(8, 8));
	    panes = new Hashtable();
	    // Four levels for each of red, green and blue give 4 x 4 x 4 = 64 colors, exactly filling
	    // the 8 by 8 grid; each swatch is also indexed by its Color for setColor.
	    int[] values = new int[]{0,128,192,255};
	    for (int c = 0; c < values.length; c++)
	    {
		for (int g = 0; g < values.length; g++)
		{
		    for (int b = 0; b < values.length; b++)
		    {
			Color color = new Color(
			    values[c], values[g], values[b]);

			ColorPane pane = new ColorPane(this, color);
			cPanel.add(pane);
			panes.put(color, pane);
		    }
		}
	    }

	    mainPanel.setLayout(bLayout);
	    buttonPanel.add(editor.colorMenuButton = new JButton("More colors"));
	    editor.colorMenuButton.addActionListener(jColorChooserButton);
	    mainPanel.add(cPanel, BorderLayout.NORTH);
	    mainPanel.add(buttonPanel,  BorderLayout.SOUTH);
	    add(mainPanel);
	}

	/**
	 * Builds the same palette as the two-argument constructor, but stores its More colors button
	 * in the editor's colorMenuButton2 field.
	 */
	public ColorMenu(final JEditorComboStyledEditor editor, String s,int type)
	{
            super(s);
            this.editor = editor;
	    JPanel mainPanel = new JPanel();
	    JPanel cPanel = new JPanel();
            JPanel buttonPanel = new JPanel();
	    BorderLayout bLayout = new BorderLayout();

	    unselectedBorder = new CompoundBorder(
		new MatteBorder(1, 1, 1, 1, getBackground()),
		new BevelBorder(BevelBorder.LOWERED,
		Color.white, Color.gray));

	    selectedBorder = new CompoundBorder(
		new MatteBorder(2, 2, 2, 2, Color.red),
		new MatteBorder(1, 1, 1, 1, getBackground()));

	    activeBorder = new CompoundBorder(
		new MatteBorder(2, 2, 2, 2, Color.blue),
		new MatteBorder(1, 1, 1, 1, getBackground()));

	    cPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	    cPanel.setLayout(new GridLayout(8, 8));
	    panes = new Hashtable();
	    int[] values = new int[]{0,128,192,255};
	    for (int c = 0; c < values.length; c++)
	    {
		for (int g = 0; g < values.length; g++)
		{
		    for (int b = 0; b < values.length; b++)
		    {
			Color color = new Color(
			    values[c], values[g], values[b]);

			ColorPane pane = new ColorPane(this, color);
			cPanel.add(pane);
			panes.put(color, pane);
		    }
		}
	    }

	    mainPanel.setLayout(bLayout);
	    buttonPanel.add(editor.colorMenuButton2 = new JButton("More colors"));
	    editor.colorMenuButton2.addActionListener(jColorChooserButton);
	    mainPanel.add(cPanel, BorderLayout.NORTH);
	    mainPanel.add(buttonPanel,  BorderLayout.SOUTH);
	    add(mainPanel);
	}

        /**
         * Assigned in each constructor; the chooser listener reads it only when an event arrives,
         * after construction has finished.
         */
        final JEditorComboStyledEditor editor;

       /**
        * Instance initializers run before the constructor bodies, so this listener already exists
        * when the constructors register it on the More colors button.
        */
       ActionListener jColorChooserButton = new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                if ((a.getSource()==editor.colorMenuButton) || (a.getSource() == editor.colorMenuButton2)){
                    // A wait cursor is shown while the modal chooser is open; a chosen color goes
                    // straight to setAttributeSet and is not marked in the swatch grid, so
                    // getColor still returns the swatch selection.
                    editor.jEditorComboPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Color color = JColorChooser.showDialog(editor.jEditorComboPane,
                              "Select Custom Color",
                              Color.white);
                    if (color != null){
                        SimpleAttributeSet attr = new SimpleAttributeSet();
                        StyleConstants.setForeground(attr, color);
                        editor.setAttributeSet(attr);
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                    }else if (color==null){
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                        editor.jEditorComboPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        return;
                    }
                }
                editor.jEditorComboPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        };

	/**
	 * Swatch borders: unselected is a lowered bevel, selected a red frame, active a blue frame
	 * shown while the mouse is over a swatch.
	 */
	private Border unselectedBorder;
	private Border selectedBorder;
	private Border activeBorder;
	private Hashtable panes;
	private ColorPane selected;

	/**
	 * Marks the swatch whose color equals c and unmarks the previous one; a color outside the
	 * 64-color palette, such as (100, 0, 0), returns early and leaves the old selection.
	 */
	public void setColor(Color c)
	{
	    Object obj = panes.get(c);
	    if (obj == null)
		return;

	    if (selected != null)
		selected.setSelected(false);
	    selected = (ColorPane)obj;
	    selected.setSelected(true);
	}

	/**
	 * Returns null until a color has been selected.
	 */
	public Color getColor() {
	    if (selected==null)
		return null;
	    return selected.getColor();
	}

	/**
	 * Notifies every action listener registered on this menu, which is how a swatch click reaches
	 * the editor's foreground listeners.
	 */
	public void doSelection()
	{
	    fireActionPerformed(new ActionEvent(this,
		ActionEvent.ACTION_PERFORMED, getActionCommand()));
	}

        public void actionPerformed(ActionEvent evt) {  }

	/**
	 * A fixed 15 by 15 swatch showing one color; its border tracks selection and mouse hover, and
	 * releasing the mouse over it chooses that color.
	 */
	static class ColorPane extends JPanel implements MouseListener
	{
	    private Color c;
	    private boolean selected;

            private final ColorMenu menu;

	    public ColorPane(ColorMenu menu, Color c)
	    {
                this.menu = menu;
		this.c = c;
		setBackground(c);
		setBorder(menu.unselectedBorder);
		// The tooltip lists the channel values, for example R 128, G 0, B 255.
		setToolTipText(new StringBuffer().append("R ").append(c.getRed()).append(", G ").append(c.getGreen()).append(", B ").append(c.getBlue()).toString());
		addMouseListener(this);
	    }

	    public Color getColor() { return c; }

	    public Dimension getPreferredSize() {
		return new Dimension(15, 15);
	    }

	    public Dimension getMaximumSize() { return getPreferredSize(); }

	    public Dimension getMinimumSize() { return getPreferredSize(); }

	    public void setSelected(boolean selected)
	    {
		this.selected = selected;
		if (this.selected)
		    setBorder(menu.selectedBorder);
		else
		    setBorder(menu.unselectedBorder);
	    }

	    public boolean isSelected() { return selected; }

	    public void mousePressed(MouseEvent e) { }

	    public void mouseClicked(MouseEvent e) { }

	    /**
	     * Selecting before firing matters: the listeners reached through doSelection call getColor
	     * and must see this swatch's color. Clearing the selection path closes the open menus
	     * first.
	     */
	    public void mouseReleased(MouseEvent e)
	    {
		menu.setColor(c);
		MenuSelectionManager.defaultManager().clearSelectedPath();
		menu.doSelection();
	    }

	    public void mouseEntered(MouseEvent e)
	    {
		setBorder(menu.activeBorder);
	    }

	    /**
	     * Leaving the swatch removes the hover frame and restores the border that matches its
	     * selection state.
	     */
	    public void mouseExited(MouseEvent e)
	    {
		if (selected)
		    setBorder(menu.selectedBorder);
		else
		    setBorder(menu.unselectedBorder);
	    }
	}
    }

    /**
     * Clipboard owner that takes no action when another owner replaces its contents.
     */
    static class ClipboardObserver implements ClipboardOwner {
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
            //do nothing
        }
    }
}
