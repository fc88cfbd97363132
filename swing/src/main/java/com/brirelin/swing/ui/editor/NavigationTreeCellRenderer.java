/*
 * Renders tree rows for TreeNode values as one shared panel holding an icon label, a checkbox and
 * a text label, and hands any other value to the default renderer. Every call reconfigures the
 * same panel and children, so the returned component reflects only the row being rendered at that
 * moment. The renderer stores the row's selected flag on the inner label before returning, and the
 * label's paint then draws the selection background and border from the UIManager tree colors.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.ui.TreeNode;
import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NavigationTreeCellRenderer
    extends DefaultTreeCellRenderer
{
    private UIDefaults _defaults;
    private JCheckBox _checkBox = new JCheckBox();
    private TreeLabel _label;
    private JPanel _panel;
    private Icon _treeIcon;
    /**
     * Icon shown at the left of the panel; its icon is replaced on every call, taken from the node
     * or else from the default leaf, open or closed icon.
     */
    private TreeLabel _icon = new TreeLabel(this);;

    private static Font _leafFont;
    private static Font _leafFolderFont;
    static {
        _leafFont = FontFactory.getTreeEntryFontDefinition().createFont();
        _leafFolderFont = FontFactory.getTreeEntryFolderFontDefinition().createFont();
    }

    public NavigationTreeCellRenderer()
    {
        _label = new TreeLabel(this);
        _panel = new JPanel(new BorderLayout());
        _panel.add(_icon, BorderLayout.WEST);
        _panel.add(_checkBox, BorderLayout.CENTER);
        _panel.add(_label, BorderLayout.EAST);
        _panel.setVisible(true);
        // The panel and checkbox are left transparent so the tree background shows through; only
        // the text label paints a selection fill.
        _panel.setOpaque(false);
        _checkBox.setOpaque(false);
    }

    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
    {
        if(value instanceof TreeNode)
        {
            String visualName = ((TreeNode)value).getVisualName();
            TreeNode node = (TreeNode)value;
            // The tooltip must be cleared first because the panel is reused, otherwise a node
            // without a tooltip would show the previous row's text.
            _panel.setToolTipText(null);
            if(node.getType()!=null)
            {
                String tooltip = node.getToolTip();
                if(tooltip!=null)
                {
                    _panel.setToolTipText(tooltip);
                }
            }
            // A node's own icon wins; the default icons are only a fallback.
            if(node.getIcon()!=null)
            {
                _icon.setIcon(node.getIcon());
            } else
            {
                if(leaf)
                {
                    _icon.setIcon(getLeafIcon());
                } else if(expanded)
                {
                    _icon.setIcon(getOpenIcon());
                } else
                {
                    _icon.setIcon(getClosedIcon());
                }
            }
            _icon.setBorder(new EmptyBorder(new Insets(0, 2, 0, 0)));

            if(leaf)
            {
                _label.setFont(_leafFont);
            }
            else
            {
                _label.setFont(_leafFolderFont);
            }

            _label.setText(" " + visualName);
            // Stored flag is read by TreeLabel.paint to choose selection or plain colors.
            _label.setSelected(sel);

            if(node.showCheckBox())
            {
                _checkBox.setVisible(true);
                _checkBox.setSelected(node.isCheckBoxSelected());
            }
            else
            {
                // The checkbox is hidden rather than removed so the panel layout stays the same
                // for every row.
                _checkBox.setVisible(false);
            }

            return _panel;
        }
        // Non-TreeNode values are drawn by DefaultTreeCellRenderer itself, not by the shared
        // panel.
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }

    public JCheckBox getCheckBox()
    {
        return _checkBox;
    }

    static class TreeLabel extends JLabel
    {
        boolean isSelected;

        private final NavigationTreeCellRenderer renderer;

        TreeLabel(NavigationTreeCellRenderer renderer) {
            this.renderer = renderer;
            setOpaque(false);
            setFocusable(false);
        }

        /**
         * Colors supplied by the look and feel arrive as ColorUIResource and are dropped to null;
         * explicitly set colors are kept.
         */
        public void setBackground(Color color) {
            if(color instanceof ColorUIResource)
                color = null;
            super.setBackground(color);
        }

        /**
         * Only a non-empty text gets a fill; it starts after the icon, e.g. a 16 px icon with gap
         * 4 gives an offset of 16 + 3 = 19.
         */
        public void paint(Graphics g) {
            String str;
            if( (str = getText()) != null) {
                if(0 < str.length())
                {
                    String LF = UIManager.getLookAndFeel().getID();
                    if(isSelected) {
                        setForeground(UIManager.getColor
                                ("Tree.selectionForeground"));
                        g.setColor(UIManager.getColor
                                ("Tree.selectionBackground"));
                    }
                    else {
                        setForeground(UIManager.getColor("Tree.textForeground"));
                        g.setColor(UIManager.getColor("Tree.textBackground"));
                    }
                    Dimension  dim = getPreferredSize();
                    int imageOffset = 0;
                    Icon currentI = getIcon();
                    if(currentI != null)
                        imageOffset = currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);

                    g.fillRect(imageOffset, 0, dim.width - imageOffset, dim.height + 1);

                    if(isSelected) {
                        g.setColor(UIManager.getColor
                                ("Tree.selectionBorderColor"));
                        g.drawRect(imageOffset, 0, dim.width - 1 - imageOffset, dim.height + 1);
                    }
                }
            }

            super.paint(g);
        }

        /**
         * Widens the preferred size by 3 px, e.g. 50 becomes 53, which sets the extent of the fill
         * and border drawn in paint.
         */
        public Dimension getPreferredSize() {
            Dimension retDimension = super.getPreferredSize();
            if(retDimension != null) {
                retDimension = new Dimension(retDimension.width + 3,
                        retDimension.height);
            }
            return retDimension;
        }

        void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
