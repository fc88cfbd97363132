/*
 * Shows one of two components as the panel's only child, filling a single grid cell, and swaps
 * them on each flip(). flip() picks the child from _flipped and then inverts the flag, so the flag
 * is true while the main content is on screen. The content constructors and setContent go through
 * flip(). setFlippedContent only stores its component until the next flip.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class FlipPanel extends JPanel
{
    
    /**
     * Starts false. It is true after a flip that added the main content and false after one that
     * added the flipped content.
     */
    private boolean _flipped = false;
    private GridBagConstraints _constraints;
    private Component _content;
    private Component _flippedContent;


    public FlipPanel()
    {
        setLayout(new GridBagLayout());

        _constraints = new GridBagConstraints();
    }

    public FlipPanel(final Component content)
    {
        this();
        
        _content = content;
        
        flip();
    }


    public FlipPanel(final Component content, final Component flippedContent)
    {
        this(content);
        setFlippedContent(flippedContent);
    }

    
    
    public boolean isFlipped()
    {
        return _flipped;
    }


    public Component getContent()
    {
        return _content;
    }
    
    
    public void setContent(final Component content)
    {
        _content = content;
        
        // Because flip() toggles, this can display the flipped content instead. For example, after
        // the one-argument constructor the flag is true, so setContent(x) adds
        // getFlippedContent().
        flip();
    }


    public void flip()
    {
        // The panel stays hidden while its child is removed, replaced and revalidated, and is
        // shown again at the end.
        setVisible(false);
        
        removeAll();
        
        // The single child spans the whole grid and takes all extra space.
        _constraints.gridx = GridBagConstraints.RELATIVE;
        _constraints.gridy = 0;
        _constraints.gridheight = GridBagConstraints.REMAINDER;
        _constraints.gridwidth = GridBagConstraints.REMAINDER;
        _constraints.weightx = 1;
        _constraints.weighty = 1;
        _constraints.anchor = GridBagConstraints.WEST;
        _constraints.fill = GridBagConstraints.BOTH;
        if (_flipped)
        {
            add(getFlippedContent(), _constraints);
        }
        else
        {
            add(getContent(), _constraints);
        }
        
        _flipped = !_flipped;
        
        revalidate();
        
        setVisible(true);
    }
    
    /**
     * This static helper ignores panel state. It builds a BorderActionSet with collapse and expand
     * GenericActions aimed at target, plus the down-arrow and up-arrow icon images.
     */
    public static BorderActionSet getExpandCollapseBorderSet(final Object target)
    {
        return new BorderActionSet("collapse", new GenericAction("collapse", target, "collapse"),
            new GenericAction("expand", target, "expand"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif").getImage(),
            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(),
            BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(), null, "bubbleHelpText", 0);
    }

    public void setFlippedContent(final Component flippedContent)
    {
        _flippedContent = flippedContent;
    }

    public Component getFlippedContent()
    {
        if (_flippedContent == null)
        {
            // Created lazily when none was set, so flipping without a flipped component shows an
            // empty JPanel.
            _flippedContent = new JPanel();
        }
        return _flippedContent;
    }
}
