/*
 * Records AWT events while recording is switched on and replays them on demand, driven by action
 * commands such as Record, Stop, Open, Save and Play. Events arrive in eventDispatched and are
 * wrapped as MacroRecorder entries held by recorderControl. The actionPerformed method toggles
 * recordState, loads or saves the entries, and starts playback threads. The static helpers reduce
 * a URL or file path to a bare name.
 */
package com.brirelin.xuieditor.macro;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
  * Records dispatched AWT events and plays them back as a macro.
  */


public class MacroEventListener implements AWTEventListener, ActionListener {

    /**
     * Gates eventDispatched: nothing is recorded unless this is true. It is set only by Record and
     * cleared by Stop and both play commands.
     */
    boolean recordState = false;
    MacroRecorderControler recorderControl = new MacroRecorderControler();
    // key codes that are never recorded
    static int KeyRecord = 122;
    static int KeyPlay = 123;

    /**
     * handles the record, stop, open, save and play actions
     */
    public void actionPerformed(ActionEvent ev) {

        // Several commands are tested in turn rather than as alternatives. Record resets the
        // recorded entries only when not already recording, so a second Record leaves the current
        // recording intact.
        if (ev.getActionCommand().equals("Record") && recordState == false) {
            recorderControl.Reset();
            recordState = true;
        }

        if (ev.getActionCommand().equals("Stop") && recordState == true) {
            recordState = false;
        }

        if (ev.getActionCommand().equals("Open")) {
            // The dialog returns null when cancelled, which skips the load.
            String file = JOptionPane.showInputDialog(null, "Enter the URL or file specification");
            if (file != null) {
                recorderControl.Load(file);
            }
        }

        if (ev.getActionCommand().equals("Save")) {
            String file = JOptionPane.showInputDialog(null, "Enter the URL or file specification");
            if (file != null) {
                // Save writes the list of MacroRecorder: hand it the recorded one
                MacroRecorder.list = recorderControl.list;
                MacroRecorder.Save(file);
            }
        }

        if (ev.getActionCommand().equals("Play")) {

            if (recorderControl != null) {
                recordState = false;
                recorderControl.Reset();
                // Playback runs on its own thread so the calling (event dispatch) thread is not
                // blocked while events are replayed. The arguments match MacroRecorder.Play's
                // delay in milliseconds and its wait-for-idle flag.
                new Thread() {
                    public void run() {
                        // wait for idle for all events
                        recorderControl.Play(20, true);
                    }
                }
                .start();
            }
        }

        if (ev.getActionCommand().equals("Repetition Play")) {

            recordState = false;
            // A cancelled dialog gives null, and a non-number makes parseInt throw
            // NumberFormatException. Either way nothing plays, though recording has already
            // stopped and the entries have been reset.
            String stringNumber = JOptionPane.showInputDialog("Enter number of repetitions");
            
            recorderControl.Reset();
            Thread thLast = null;
            try {
                // The count is parsed again on each pass. Zero or a negative number starts no
                // thread.
                for (int i = 0; i < Integer.parseInt(stringNumber); i++) {
                    final Thread prev = thLast;
                    // playback the events recorded
                    Thread th = new Thread() {
                        public void run() {
                            try {
                                // Each thread joins the one started before it, so the runs are
                                // played in sequence. For a count of 3, the second waits for the
                                // first and the third for the second. An interrupted join ends
                                // that thread without playing.
                                if (prev != null) {
                                    prev.join();
                                }
                                // wait for idle for all events
                                recorderControl.Play(20, true);
                            } catch (InterruptedException e) {
                            }
                        }
                    };
                    th.start();
                    thLast = th;
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    static AWTEvent lastEvent;

    /**
     * records the dispatched event, skipping the record and play keys
     */
    public void eventDispatched(AWTEvent ke) {

        // Nothing at all is recorded until Record has set the flag.
        if (recordState == false)
            return;

        if (ke instanceof KeyEvent) {
            KeyEvent kevent = (KeyEvent) ke;
            if (kevent.getKeyCode() == KeyRecord)
                return;
            if (kevent.getKeyCode() == KeyPlay)
                return;
        }

        if (ke.getID() == MouseEvent.MOUSE_DRAGGED || ke.getID() == MouseEvent.MOUSE_MOVED) {

            MouseEvent me = (MouseEvent) ke;
            // The source component's screen position is stored as the record's x and y offset.
            // MacroRecorder.Play adds this offset to the event's own coordinates. A move at (10,5)
            // in a component at (200,100) therefore replays at (210,105).
            Point pt = ((Component) ke.getSource()).getLocationOnScreen();
            recorderControl.Add(new MacroRecorder(me, pt.x, pt.y));
        } else if (ke.getID() == KeyEvent.KEY_PRESSED || ke.getID() == KeyEvent.KEY_RELEASED) {

            // ignore 2 consecutive key-presses of the same key.
            if (!ke.equals(lastEvent)) {
                recorderControl.Add(new MacroRecorder(ke, 0, 0));
            }

        } else {
            // record the event
            recorderControl.Add(new MacroRecorder(ke, 0, 0));

        }
        // lastEvent is static, shared by every listener, and updated for every recorded event
        // type. AWT events compare by identity, so the key check skips only a repeat dispatch of
        // this same event object.
        lastEvent = ke;
    }

    synchronized private void cancelPlayback() {
    }

    /**
     * extracts the filename from the string passed
     * @param String s
     * @return String filename
     */
    static String getFilename(String s) {

        // A string that parses as a URL uses its file part split at '/'. Any other string is
        // treated as a local path split at the platform separator. "dir/run.mac" fails as a URL
        // and yields "run".
        String filename = null;
        int ind = 0;
        try {
            URL url = new URL(s);
            filename = url.getFile();
            ind = filename.lastIndexOf('/');
        } catch (MalformedURLException e) {
            filename = new File(s).getPath();
            ind = filename.lastIndexOf(File.separatorChar);
        }
        if (ind >= 0) {
            filename = filename.substring(ind + 1);
        }
        return getLessExtension(filename);
    }

    /**
     * removes the extension from the string passed
     * @param String
     * @return String
     */
    static String getLessExtension(String filename) {
        // Only the last dot counts: "a.tar.gz" gives "a.tar", a name without a dot is returned
        // unchanged, and ".mac" gives an empty string.
        int ind = filename.lastIndexOf('.');
        if (ind < 0) {
            return filename;
        }
        return filename.substring(0, ind);
    }
}
