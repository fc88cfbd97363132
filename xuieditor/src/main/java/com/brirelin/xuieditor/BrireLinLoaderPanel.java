package com.brirelin.xuieditor;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JPanel;

/**
 * Cycles six loading frames, one every 300 ms, on its own thread until stop is called.
 */
public class BrireLinLoaderPanel extends JPanel implements Runnable {
    /**
     * Static, so all panels share one frame set, loaded by whichever panel first finds the tracker
     * null.
     */
    private static Image imgArray[] = null;
    private static MediaTracker tracker = null;
    int current = 0;
    private Thread animThread = null;
    private volatile boolean _shouldRun = true;
    private String _loadingText;

    public BrireLinLoaderPanel(String loadingText) {
        _loadingText = loadingText;

        if (tracker == null)
            initTracker();
    }

    private MediaTracker getTracker() {
        if (tracker == null)
            initTracker();

        return tracker;
    }

    private void initTracker() {
        tracker = new MediaTracker(this);
        imgArray = new Image[6];

        for (int i = 0; i < 6; i++) {
            imgArray[i] = BrireLinProperties.getImageIcon("brirelin-loading-" + i + ".gif").getImage();
            tracker.addImage(imgArray[i], i);
        }
    }

    /**
     * Goes straight to paint, which clears its own area.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(java.awt.Graphics g) {
        g.clearRect(0, 0, this.getBounds().width, this.getBounds().height);

        final int imageHeight = 18;
        final int gap = 2;
        final int textHeight = 12;

        // Each paint advances one frame. The index wraps to 0 after the sixth frame.
        if (current >= imgArray.length)
            current = 0;
        Image img = imgArray[current++];

        int totalWidth = 300;

        // Calculate Y axis position
        int totalHeight = imageHeight;

        // Centres a block 300 wide and 18 high. The text starts 100 px in, with its baseline 18 +
        // 2 + 12 = 32 px below the image top.
        int xPos = (this.getBounds().width - totalWidth) / 2;

        int yPos = (this.getBounds().height - totalHeight) / 2;

        g.setColor(Color.black);

        // Draw the current frame once all images are loaded.
        if (tracker.checkAll()) {
            g.drawImage(img, xPos, yPos, this);

            if (this._loadingText != null) {
                g.drawString(_loadingText, xPos + 100, yPos + imageHeight + gap + textHeight);
            }

            if (!(current < imgArray.length))
                current = 0;
        }

        // if the images are not done loading.
        else
            g.drawString("Images are loading...", 20, 20);
    }

    public void run() {
        try {
            // Frames repaint only after every image has loaded. An interrupt ends the thread
            // silently.
            tracker.waitForAll();
            while (_shouldRun) {
                // Display it all
                repaint();

                Thread.sleep(300);
            }
        } catch (InterruptedException e) {}
    }

    /**
     * Only clears the flag, so the thread exits after its current sleep. A later start sets the
     * flag again.
     */
    public void stop() {
        _shouldRun = false;
    }

    public void start() {
        _shouldRun = true;
        animThread = new Thread(this);
        animThread.start();
    }
}
