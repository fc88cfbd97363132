/*
 * Shows an undecorated window centred on screen with an image and a progress strip below it,
 * painted through an offscreen buffer. The constructor loads the image, blocks until it is ready,
 * then builds and shows the window; without an image no window is created. Callers invoke advance
 * once per step, which bumps the counter and repaints, and call dispose at the end to close the
 * window and its hidden owner frame. The strip fills a fifth of the inner width per step.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.FontTools;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;

public class SplashScreen extends Canvas
{
    private Font progressFont;
    private String progressText;
    private Font versionFont;
    private Window win;
    private Image image;
    private Image offscreenImg; //Used for double-buffering
    private Graphics offscreenGfx; //Used for double-buffering
    private int progress;
    private FontMetrics fm;

    /**
     * Height in pixels of the progress strip, added to the window height under the image.
     */
    private static final int PROGRESS_HEIGHT = 20;

    private boolean drawVersionNumber=true;

    public SplashScreen(String imageName, boolean drawVersionNumber)
    {
        this.drawVersionNumber=drawVersionNumber;

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        this.setBackground(Color.white);

        Font defaultFont = new Font("Dialog", Font.PLAIN, 10);
        this.setFont(defaultFont);
        this.fm = this.getFontMetrics(defaultFont);

        this.image = BrireLinProperties.getImage(imageName);
        // With no image the constructor stops here and win stays null, which dispose checks for.
        if(this.image == null)
        {
            return;
        }
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try
        {
            // Blocks until the image is loaded so its width and height are known for sizing; a
            // failure is only logged.
            tracker.waitForAll();
        }
        catch(Exception e)
        {
            LogRegistry.getInstance().log(this.getClass(), e.getMessage());
        }

        // A Window needs an owner, so an invisible Frame is created for it and disposed with it.
        win = new Window(new Frame());
        Dimension screen = this.getToolkit().getScreenSize();
        // Adds a 1 px border on each side plus the strip, e.g. a 400x300 image gives 402x322.
        Dimension size = new Dimension(this.image.getWidth(this) + 2, this.image.getHeight(this) + 2 + PROGRESS_HEIGHT);

        win.setSize(size);
        win.setLayout(new BorderLayout());
        win.add(BorderLayout.CENTER, this);
        // Centres the window, e.g. screen width 1280 and window width 402 give x = 439.
        win.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        win.validate();

        win.show();
    }

    public void dispose()
    {
        // no window exists when the splash image could not be loaded
        if(this.win != null)
        {
            this.win.dispose();
            this.win.getOwner().dispose();
        }
    }

    /**
     * Synchronized with paint so text and counter are read together as one update.
     */
    public synchronized void advance(String progressText)
    {
        this.progressText = progressText;
        this.progress++;
        this.repaint();
    }

    public void update(Graphics g)
    {
        //Overridden to skip the default clearRect() of update(), painting directly instead

        paint(g);
    }

    public synchronized void paint(Graphics g)
    {
        Dimension size = this.getSize();
        // The buffer is created once, at the size seen on the first paint, and reused afterwards.
        if(offscreenImg == null)
        {
            offscreenImg = this.createImage(size.width, size.height);
            offscreenGfx = offscreenImg.getGraphics();
            offscreenGfx.setFont(this.getFont());
        }

        offscreenGfx.setColor(Color.gray);
        offscreenGfx.draw3DRect(0, 0, size.width - 1, size.height - 1, true);
        offscreenGfx.drawImage(this.image, 1, 1, this);

        offscreenGfx.setColor(new Color(43,73,135));

        // Multiplying before dividing keeps integer precision, e.g. window 402 and progress 2 give
        // 400 * 2 / 5 = 160 px; progress 5 fills the full width.
        offscreenGfx.fill3DRect(1, this.image.getHeight(this) + 1, (this.win.getWidth() - 2) * this.progress / 5, PROGRESS_HEIGHT, true);

        if(this.progressText != null)
        {
            offscreenGfx.setFont(this.getFont());
            offscreenGfx.setColor(Color.WHITE);
            // Baseline sits inside the strip, 15 px below the image bottom.
            offscreenGfx.drawString(this.progressText, 5, this.image.getHeight(this) + PROGRESS_HEIGHT - 5);
        }
        if(this.drawVersionNumber){
            offscreenGfx.setColor(Color.GRAY);
            offscreenGfx.setFont(FontTools.getBoldFont(20f));
            // Drawn at fixed coordinates over the image, independent of its size.
            offscreenGfx.drawString("V" + Document.getXUIVersionNo(), 21, 85);
        }

        String copyright = "(c) 2001-2004 Example Vendor GmbH. All rights reserved" +
                "               www.vendor.example";

        offscreenGfx.setColor(Color.WHITE);
        offscreenGfx.setFont(FontTools.getPlainFont(9f));
        offscreenGfx.drawString(copyright,21,368	);

        g.drawImage(offscreenImg, 0, 0, this);
        // Wakes any thread waiting on this object's monitor once a frame is drawn; waiters must
        // hold the same lock since paint is synchronized.
        notify();
    }

    /**
     * Lazily created and cached on first request.
     */
    private Font getProgressFont()
    {
        if(this.progressFont == null)
        {
            this.progressFont=FontTools.getDefaultFont();
        }
        return this.progressFont;
    }

    /**
     * Lazily created and cached on first request.
     */
    private Font getVersionFont()
    {
        if(this.versionFont == null)
        {
            this.versionFont=FontTools.getBoldFont(13f);
        }
        return this.versionFont;
    }

}
