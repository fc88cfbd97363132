/*
 * Builds the editor surface for a grid form. It is a panel holding a scroll pane whose view is a
 * design panel, with the row and column header containers as the scroll pane's headers and a
 * palette in its upper-left corner. The constructor stores the builder, table type and default
 * size, creates the grid manager and then calls initView, so every part exists once construction
 * returns. setEnabled passes its flag on to the grid manager and the design panel. release frees
 * both of them and nulls them, and after that their getters return null.
 */
package com.brirelin.xuieditor.formbuilder;

import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class FormLayoutContainer extends JPanel {
    private Type _model;
    private Type _tableType;

    private JScrollPane _scrollPane;
    private GridManager _gridManager;
    private FormLayoutUIBuilder _formLayoutUIBilder;
    private Palette _palette;
    private DesignPanel _designPanel;
    private RowHeaderContainer _rowHeaderContainer;
    private ColumnHeaderContainer _columnHeaderContainer;
    private String _defaultSize;


    public FormLayoutContainer(FormLayoutUIBuilder formlayoutuibulider,
                               Type tableXuiType, String defaultSize) {
        this._formLayoutUIBilder = formlayoutuibulider;
        _tableType = tableXuiType;
        _defaultSize = defaultSize;
        // The grid manager is created before initView, so it already exists when the parts that
        // receive this container are built.
        _gridManager = new GridManager(this, getTableXuiType());
        initView();
    }

    public Type getTableXuiType() {
        return _tableType;
    }

    public FormLayoutUIBuilder getFormLayoutUIBilder() {
        return _formLayoutUIBilder;
    }

    public String getDefaultSize() {
        return _defaultSize;
    }

    public GridManager getGridManager() {
        return _gridManager;
    }

    /**
     * Can be called again to rebuild the view: removeAll drops the old scroll pane, and a new
     * design panel and scroll pane are made on each call. The palette and both header containers
     * are created once and then reused.
     */
    public void initView() {
        removeAll();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());
        getPalette();
        // The column header container is held in rowHeader and becomes the column header view; the
        // row header container is held in colHeader and becomes the row header view.
        JComponent rowHeader = getColumnHeaderContainer();
        JComponent colHeader = getRowHeaderContainer();
        rowHeader.setOpaque(true);
        colHeader.setOpaque(true);

        _designPanel = new DesignPanel(this, getTargetType());
        _scrollPane = new JScrollPane(_designPanel);
        _scrollPane.setBorder(null);
        _scrollPane.setRowHeaderView(colHeader);
        _scrollPane.setColumnHeaderView(rowHeader);
        _scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, getPalette());

        // Keeps the scroll pane's own preferred width but fixes its preferred height at 600.
        _scrollPane.setPreferredSize(new Dimension((int) _scrollPane.getPreferredSize().getWidth(), 600));
        add(_scrollPane, BorderLayout.CENTER);
    }

    private Palette getPalette() {
        if (_palette == null) {
            _palette = new Palette(this);
        }
        return _palette;
    }

    protected JViewport getRowHeaderViewPort() {
        return _scrollPane.getRowHeader();
    }

    protected JViewport getColumnHeaderViewPort() {
        return _scrollPane.getColumnHeader();
    }

    protected RowHeaderContainer getRowHeaderContainer() {
        if (_rowHeaderContainer == null) {

            _rowHeaderContainer = new RowHeaderContainer(this);
        }
        return _rowHeaderContainer;
    }

    protected ColumnHeaderContainer getColumnHeaderContainer() {
        if (_columnHeaderContainer == null) {
            _columnHeaderContainer = new ColumnHeaderContainer(this);
        }
        return _columnHeaderContainer;
    }

    public DesignPanel getDesignPanel() {
        return _designPanel;
    }


    public JScrollPane getScrollPane() {
        return _scrollPane;
    }

    /**
     * Returns false only when a table type exists and its DOM root type is named XUI, compared
     * without case. A null table type, or any other root name including null, gives true.
     */
    public boolean isRunningAsPDFEditor() {
        boolean isRunningAsPDFEditor = false;
        if (this.getTableXuiType() != null) {
            String rootName =
                    this.getTableXuiType().getDOM().getRootType().getName();
            if (rootName != null && rootName.equalsIgnoreCase("XUI")) {
                isRunningAsPDFEditor = false;
            } else {
                isRunningAsPDFEditor = true; //pdf editor
            }
        } else {
            isRunningAsPDFEditor = true; //pdf editor
        }
        return isRunningAsPDFEditor;
    }

    /**
     * Finds the type the design panel edits. It takes the user object of the table type's
     * "component" parent or, when there is no such parent, the user object of the builder's model,
     * which needs the builder to be an AbstractView. Returns null when there is no table type.
     */
    private Type getTargetType() {
        Type returnType = null;
        if (this.getTableXuiType() != null) {
            returnType = this.getTableXuiType().getParent("component");
            if (returnType == null) {
                returnType =
                        (Type)(((AbstractView)this.getFormLayoutUIBilder()).getModel()).getUserObject();
            } else {
                returnType = (Type)returnType.getUserObject();
            }

        }
        return returnType;
    }

    /**
     * Uses both the grid manager and the design panel, so it needs them present, that is, called
     * before release.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.getGridManager().setEnabled(b);
        this.getDesignPanel().setEnabled(b);
    }


    /**
     * Each part is released once and nulled, so a second call does nothing.
     */
    public void release() {
        if (_designPanel != null) {
            _designPanel.release();
            _designPanel = null;
        }
        if (_gridManager != null) {
            _gridManager.release();
            _gridManager = null;
        }

    }
}
