/*
 * Attaches autocomplete popups to one text component. Pools are stored as a Vector client property
 * on that component, so every toolkit on the same component shares and changes the same list. A
 * key press in the component asks the pools that react to that key for suggestions and merges
 * them. Two or more suggestions are shown in an undecorated non-modal dialog at the caret, while a
 * single one is inserted at once. Choosing from the list by Enter or a mouse click replaces the
 * token before the caret, as found by the active pool. release undoes the listener wiring and
 * drops the dialog.
 */
package com.brirelin.xuieditor.typeahead;

import com.brirelin.core.log.LogRegistry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class TypeAheadToolkit implements MouseListener, KeyListener {

    /**
     * Client property key under which the shared pool Vector lives on the source component.
     */
    private static final String TYPE_AHEAD_POOL = "TypeAheadPool";
    private JTextComponent _sourceComponent = null;
    private JDialog _menu = null;
    private JList _list = null;
    /**
     * When true, an inserted suggestion replaces the whole text of the component instead of only
     * the last token.
     */
    private boolean _deleteMode = false;
    /**
     * The first pool that produced suggestions in the last handle call. Its extractLastTextToken
     * decides which text a chosen item replaces.
     */
    private TypeAheadPool _activePool = null;
    /**
     * Kept so removeListeners can detach the same focus listener that getSelectionList added.
     */
    private PopupFrameFocusManager _focusManager = null;

    public TypeAheadToolkit(JTextComponent pComponent, TypeAheadPool pPool) {
        _sourceComponent = pComponent;
        addPool(pPool);
        init();
    }

    public TypeAheadToolkit(JTextComponent pComponent, TypeAheadPool pPool, boolean pCheckMode) {
        _sourceComponent = pComponent;
        setDeleteMode(pCheckMode);
        addPool(pPool);
        init();
    }

    private void handle(TypeAheadPool[] pTypeAheadPools) {

        JTextComponent source = _sourceComponent;

        if (pTypeAheadPools == null || pTypeAheadPools.length <= 0 || source == null || source.equals("")
                || pTypeAheadPools == null) {
            return;
        }

        if (pTypeAheadPools != null) {
            try {
                int caretPosition = source.getCaretPosition();

                Vector suggestions = new Vector();
                boolean isExlusive = false;
                boolean isActivePoolSet = false;

                // Pools are asked in the given order. An exclusive pool discards what earlier
                // pools suggested, adds its own, and ends the loop, so later pools are skipped.
                for (int i = 0; i < pTypeAheadPools.length && isExlusive == false; i++) {

                    if (pTypeAheadPools[i].isExclusivePool(source.getText(), caretPosition)) {
                        suggestions.clear();
                        isExlusive = true;
                    }

                    Vector l = pTypeAheadPools[i].suggestItems(source.getText(), caretPosition);

                    if (l.size() > 0) {

                        // Only the first pool with a non-empty result becomes active, even if a
                        // later exclusive pool clears its suggestions.
                        if (isActivePoolSet == false) {
                            setActivePool(pTypeAheadPools[i]);
                            isActivePoolSet = true;
                        }

                    }

                    for (int j = 0; j < l.size(); j++) {

                        // Duplicates are filtered with equals, so items from different pools that
                        // compare equal appear once, in the position where they first occurred.
                        if (!suggestions.contains(l.get(j))) {
                            suggestions.add(l.get(j));
                        }

                    }

                }

                // Mind. zwei vorhandene Items und mehr.
                if (suggestions.size() > 1) {
                    getSelectionList().setListData(suggestions);
                    getSelectionList().setSelectedIndex(0);

                    Point p = calculateCaretPoint(_sourceComponent);
                    getMenu().setLocation(p);
                    getMenu().setVisible(true);
                    getMenu().pack();
                } else {

                    // A single suggestion skips the popup and is inserted directly. No suggestions
                    // leaves the text and popup untouched.
                    if (suggestions.size() == 1) {
                        getSelectionList().setListData(suggestions);
                        getSelectionList().setSelectedIndex(0);
                        modifyTextComponent(_sourceComponent, (TypeAheadItem) suggestions.get(0));
                    }

                }

            } catch (Exception ex) {
                // Any failure during lookup or display, for example getLocationOnScreen on a
                // component that is not showing, is logged and the key press is otherwise ignored.
                LogRegistry.getInstance().log(getClass(), "Error in Lookahead" + ex.toString());
            }
        }

    }

    private void selectBestListIndexFor(String pLetter) {
        ListModel lm = getSelectionList().getModel();

        for (int i = 0; i < lm.getSize(); i++) {
            TypeAheadItem item = (TypeAheadItem) lm.getElementAt(i);

            // Matches a prefix that is either the all-uppercase or the all-lowercase form of the
            // key text, and selects and scrolls to the first such item.
            if (item.getName().startsWith(pLetter.toUpperCase()) || item.getName().startsWith(pLetter.toLowerCase())) {
                getSelectionList().setSelectedIndex(i);
                getSelectionList().ensureIndexIsVisible(i);

                break;
            }

        }

    }

    /**
     * Computes the screen position of the caret of the given component.
     *
     */
    private Point calculateCaretPoint(JTextComponent c) {
        int x = 0, y = 0;

        Point textFieldPoint = c.getLocationOnScreen();

        // The magic caret position can be null, in which case the popup is placed at the
        // component's top-left screen corner.
        Point caretPosition = c.getCaret().getMagicCaretPosition();
        int absx, absy;

        if (caretPosition != null) {
            absx = textFieldPoint.x + caretPosition.x;
            absy = textFieldPoint.y + caretPosition.y;
        } else {
            absx = textFieldPoint.x;
            absy = textFieldPoint.y;
        }

        return new Point(absx, absy);
    }

    private JDialog getMenu() {

        // Created once and owned by the component's window when that is a dialog or frame, so it
        // stays tied to the editor window. setUndecorated is only allowed before a dialog is
        // displayable, which holds for this new dialog.
        if (_menu == null) {
            Component root = SwingUtilities.getRoot(_sourceComponent);

            if (root instanceof JDialog) {
                _menu = new JDialog((JDialog) root, false);
            } else if (root instanceof JFrame) {
                _menu = new JDialog((JFrame) root, false);
            } else if (root instanceof Frame) {
                _menu = new JDialog((Frame) root, false);
            } else {
                _menu = new JDialog();
            }

            JScrollPane p = new JScrollPane(getSelectionList());
            _menu.getContentPane().add(p);
            _menu.setUndecorated(true);
        }

        return _menu;
    }

    private void setMenu(JDialog pMenu) {
        _menu = pMenu;
    }

    Vector getPools() {
        Vector v = (Vector) _sourceComponent.getClientProperty(TYPE_AHEAD_POOL);
        // A missing property yields a new empty Vector that is not stored, so adding to it does
        // not register a pool.
        return (v == null) ? new Vector() : v;
    }

    protected JList getSelectionList() {

        if (_list == null) {
            _list = new JList();

            PopupFrameFocusManager pffl = new PopupFrameFocusManager();
            _focusManager = pffl;
            _list.addFocusListener(pffl);
        }

        return _list;
    }

    private void setSelectionList(JList pList) {
        _list = pList;
    }

    private void handleListEvent(KeyEvent pEvent) {
        if (pEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            Object selected = _list.getSelectedValue();
            modifyTextComponent(_sourceComponent, (TypeAheadItem) selected);
            getMenu().setVisible(false);
            _sourceComponent.requestFocus();
        } else if (pEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE || pEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            getMenu().setVisible(false);
            _sourceComponent.requestFocus();
        } else if (Character.isLetterOrDigit(pEvent.getKeyChar())) {
            // getKeyText gives the key's name, for example "A" for the A key, which is then used
            // as the prefix to jump to.
            selectBestListIndexFor(KeyEvent.getKeyText(pEvent.getKeyCode()));
        }

    }

    private void handleListEvent(MouseEvent event) {

        if (event.getSource() == getSelectionList()) {
            JList sel = (JList) event.getSource();
            String st = sel.getSelectedValue().toString();
            TypeAheadItem item = (TypeAheadItem) sel.getSelectedValue();
            modifyTextComponent(_sourceComponent, item);
            _sourceComponent.requestFocus();
            getMenu().setVisible(false);
        }

    }

    private void init() {
        // The toolkit listens on both the popup list and the source component. keyPressed tells
        // them apart by event source.
        getSelectionList().addKeyListener(this);
        getSelectionList().addMouseListener(this);
        getSelectionList().setRequestFocusEnabled(true);
        getSelectionList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _sourceComponent.addKeyListener(this);

    }

    void insertText(TypeAheadItem item) {
        insertText(item.getInsertionText(), item.getCaretOffset());
    }

    void insertText(String s) {
        insertText(s, s.length());
    }

    /**
     * In delete mode the whole text is replaced. Otherwise s goes in at the caret, which then
     * moves cpos characters forward only if that stays strictly inside the new text. For example,
     * "ab" with "sin()" and cpos 4 gives caret 6.
     */
    void insertText(String s, int cpos) {

        if (isDeleteMode()) {
            _sourceComponent.setText(s);
        } else {
            int caretPosition = _sourceComponent.getCaretPosition();
            StringBuffer sb = new StringBuffer(_sourceComponent.getText());
            sb.insert(caretPosition, s);
            _sourceComponent.setText(sb.toString());

            if (caretPosition + cpos < _sourceComponent.getText().length()) {
                _sourceComponent.setCaretPosition(caretPosition + cpos);
            }

            _sourceComponent.requestFocus();
        }

    }

    public void keyPressed(KeyEvent pEvent) {

        if (pEvent.getSource() != null && pEvent.getSource() == getSelectionList()) {
            handleListEvent(pEvent);
        } else if (pEvent.getSource() != null && pEvent.getSource() == _sourceComponent) {
            // Only pools whose raiser accepts this key take part. With none, handle gets an empty
            // array and returns at once.
            handle(getPoolsFor(pEvent));
        }

    }

    public void keyReleased(KeyEvent e) {
        ;
    }

    public void keyTyped(KeyEvent e) {
        ;
    }

    private void modifyTextComponent(JTextComponent c, TypeAheadItem item) {
        modifyTextComponent(c, item.getInsertionText(), item.getCaretOffset());
    }

    private void modifyTextComponent(JTextComponent c, String insertString) {
        modifyTextComponent(c, insertString, insertString.length());
    }

    private void modifyTextComponent(JTextComponent c, String insertString, int cpos) {

        if (isDeleteMode()) {
            c.setText(insertString);
        } else {
            StringBuffer sb = new StringBuffer(c.getText());

            int caretPosition = c.getCaretPosition();
            String token;

            // The token is what the active pool considers the last token before the caret. It must
            // be set by handle before a list choice reaches here.
            token = getActivePool().extractLastTextToken(c.getText(), caretPosition);

            int insertLength = insertString.length();
            int tokenLength = token.length();
            // The token is assumed to end at the caret. For example, "x+si" with the caret at 4
            // and token "si" gives start 2, and inserting "sin()" with offset 4 yields "x+sin()"
            // with the caret at 6.
            int start = caretPosition - tokenLength;

            // A token longer than the text before the caret starts at 0.
            if (start < 0) {
                // This can happen when extractLastTextToken falls back to the whole text. The
                // replaced range then runs from 0 over the token length.
                start = 0;
            }

            int end = start + tokenLength;
            int newEnd = start + insertLength;

            sb.replace(start, end, insertString);
            c.setText(sb.toString());
            c.setCaretPosition(start + cpos);
        }

    }

    /*
     * ###########################################
     *
     * Mouse Listener Implementation
     *
     * ###########################################
     *
     */
    public void mouseClicked(MouseEvent event) {

        if (event.getSource() == getSelectionList()) {
            handleListEvent(event);
        }

    }

    public void mouseEntered(MouseEvent e) {
        ;
    }

    public void mouseExited(MouseEvent e) {
        ;
    }

    public void mousePressed(MouseEvent e) {
        ;
    }

    public void mouseReleased(MouseEvent e) {
        ;
    }

    /*
     * ###########################################
     *
     * Pool support
     *
     * ###########################################
     *
     */
    public void addPool(TypeAheadPool pTypeAheadPool) {
        // The Vector is shared through the component, so a pool added here is seen by every
        // toolkit attached to the same component.
        Vector pools = (Vector) _sourceComponent.getClientProperty(TYPE_AHEAD_POOL);

        if (pools == null) {
            pools = new Vector();
        }

        if (pTypeAheadPool != null) {
            pools.add(pTypeAheadPool);
        }

        // The property is written back even when pPool is null, so the component always ends up
        // with a Vector.
        _sourceComponent.putClientProperty(TYPE_AHEAD_POOL, pools);

    }

    public void removePools() {
        // Installs a new empty Vector, clearing the pools for all toolkits that share this
        // component.
        _sourceComponent.putClientProperty(TYPE_AHEAD_POOL, new Vector());
    }

    public void release() {
        // removeListeners must run first, because it reads both the selection list and the source
        // component that are cleared below. Calling getSelectionList after setSelectionList(null)
        // would create a new list.
        removeListeners();
        setSelectionList(null);
        _sourceComponent = null;
        if (_menu != null) {
            _menu.dispose();
        }
        setMenu(null);
        setActivePool(null);
    }

    private void removeListeners() {
        getSelectionList().removeFocusListener(_focusManager);
        getSelectionList().removeKeyListener(this);
        getSelectionList().removeMouseListener(this);
        _sourceComponent.removeKeyListener(this);

    }

    public TypeAheadPool getActivePool() {
        return _activePool;
    }

    public void setActivePool(TypeAheadPool pActivePool) {
        _activePool = pActivePool;
    }

    /**
     * Returns the first registered pool, in insertion order, that reacts to the key, or null when
     * none does.
     */
    public TypeAheadPool getPoolFor(KeyEvent e) {
        Enumeration pools = getPools().elements();

        while (pools.hasMoreElements()) {
            TypeAheadPool pool = (TypeAheadPool) pools.nextElement();

            if (pool.isTypedKeySuggestionRaiser(e)) {
                return pool;
            }

        }

        return null;
    }

    /**
     * Collects every reacting pool in registration order. That order sets the order in which
     * handle queries pools and merges their suggestions.
     */
    public TypeAheadPool[] getPoolsFor(KeyEvent e) {
        Enumeration pools = getPools().elements();
        int i = 0;
        Vector rv = new Vector();

        while (pools.hasMoreElements()) {
            TypeAheadPool pool = (TypeAheadPool) pools.nextElement();

            if (pool.isTypedKeySuggestionRaiser(e)) {
                rv.add(pool);
            }

        }

        TypeAheadPool[] result = new TypeAheadPool[rv.size()];

        for (int j = 0; j < rv.size(); j++) {
            result[j] = (TypeAheadPool) rv.get(j);
        }

        return result;
    }

    protected void setDeleteMode(boolean pDeleteMode) {
        _deleteMode = pDeleteMode;
    }

    protected boolean isDeleteMode() {
        return _deleteMode;
    }

}
