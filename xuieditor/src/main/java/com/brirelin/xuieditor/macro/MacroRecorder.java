package com.brirelin.xuieditor.macro;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class MacroRecorder implements Serializable, KeyListener {

    /** print out the events during playback */
    static boolean debug = false;
    
    /** the stream used to write to the macro file */
    static ObjectOutputStream oos = null;

    /** the stream used to read from the macro file */
    static ObjectInputStream ois = null;

    /** the event being recorded */
    AWTEvent event = null;

    /** the last key event played back */
    KeyEvent ke;

    /** True if the event is an action event */
    boolean actionEvent;

    /** mouse position on the screen */
    int x, y;

    /** the text of the event */
    String text = null;

    /** the "selected" state of the recorded event */
    String selected = null;

    /** the title of the window */
    String windowTitle = null;

    /** the array used to hold the macro data in memory at play time */
    static Vector list = new Vector();

    /** interrupt the robot during playback */
    static boolean interrupt = false;

    /** error during loading */
    static boolean loadError = false;

    public void keyTyped(KeyEvent e) {}

    /** triggers the interrupt */
    public void keyPressed(KeyEvent e) {
        if (ke == null || ke.getKeyChar() != e.getKeyChar()) {
            interrupt = true;
        }
    }

    public void keyReleased(KeyEvent e) {}

    private void readObject (ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        event = (AWTEvent) in.readObject();
        actionEvent = in.readBoolean();
        x = in.readInt();
        y = in.readInt();
        text = (String) in.readObject();
        selected = (String) in.readObject();
        windowTitle = (String) in.readObject();
    }

    private void writeObject (ObjectOutputStream out)
    throws IOException {
        out.writeObject(event);
        out.writeBoolean(actionEvent);
        out.writeInt(x);
        out.writeInt(y);
        out.writeObject(text);
        out.writeObject(selected);
        out.writeObject(windowTitle);
    }

    public MacroRecorder(AWTEvent event,boolean actionEvent, String text, String windowTitle) {
        this.event = event;
        this.actionEvent = actionEvent;
        this.text = text;
        this.windowTitle = windowTitle;
    }
    
    public MacroRecorder(AWTEvent event, int x, int y) {
        this.event = event;
        this.x = x;
        this.y = y;
    }

    /**
     * close the io streams
     */
    public static void close() {
       try {
           if (oos != null) {
               oos.flush();
               oos.close();
           }
           if (ois != null) {
               ois.close();
           }
       } catch (IOException ex) {
       }
    }

    /** write this object out to a stream */
    public void write() {
        if (oos == null) {
            return;
        }
        try {
            writeObject(oos);
        } catch (IOException ioex) {
            System.err.println("Problem writing macro record " + ioex);
        }
    }

    /** read an object in from a stream */
    public boolean read() {
        if (ois == null) {
            return false;
        }
        try {
            readObject(ois);
            return true;
        } catch (EOFException io) {
            return false;
        } catch (IOException ioex) {
           loadError = true;
          return false;
        }  catch (ClassNotFoundException cnfe) {
           loadError = true;
           return false;
        }
    }

    /** open an object output stream */
    public static void OutputStream(String outfile) {
        try {
            oos = new ObjectOutputStream(new FileOutputStream(outfile));
        } catch (IOException ioex) {
            System.out.println(outfile + " " + ioex);
        }
    }

    /** open an object input stream */
    public static void InputStream(String infile) {
        try {
            if (ois != null) {
                ois.close();
            }
            ois = new ObjectInputStream(new FileInputStream(infile));
        } catch (FileNotFoundException f) {
            System.out.println(infile + " " + f);
        } catch (IOException ioex) {
            System.out.println(infile + " " + ioex);
        }
    }

    /** return the event from this object */
    public AWTEvent event() {
        return event;
    }

    /** return true if the event is an action event */
    public boolean actionEvent() {
        return actionEvent;
    }

    /** return the text recorded from the event */
    public String text() {
        return text;
    }

    /** default constructor */
    public MacroRecorder() {
    }

    /** return true if a stream has been opened */
    public static boolean isActive() {
        return ois != null || oos != null;
    }

    /** return the "selected" state of the component */
    public String selected() {
        return selected;
    }


    /** create a recorder object
     *
     * we need to track the "selected" state of the components
     * we interact with
     */
    public MacroRecorder(AWTEvent event, boolean actionEvent,
                  String text, String selected, String windowTitle) {
        this.event = event;
        this.actionEvent = actionEvent;
        this.text = text;
        this.selected = selected;
        this.windowTitle = windowTitle;
    }

    /** command line tool to report, combine and delete macro records */
    public static void main(String args[]) {
        if (args.length == 0) {
            System.out.println("Usage: Recorder /[rcdelh]");
            System.exit(1);
        }
        String infile = null;
        String match = null;
        int low  = 0;
        int high = 0;
        String outname = null;
        for (int i = 0; i < args.length ; i++) {
            if (args[i].startsWith("/l")) {
                low = new Integer(args[i].substring(2)).intValue();
            }
            if (args[i].startsWith("/h")) {
                high = new Integer(args[i].substring(2)).intValue();
            }
            if (args[i].startsWith("/n")) {
                outname = args[i].substring(2);
            }
            if (args[i].startsWith("/x")) {
                Delete(low,high, outname, args[i].substring(2));
            }
            if (args[i].startsWith("/r")) {
                Report(args[i].substring(2));
            }
            if (args[i].startsWith("/e")) {
                match = args[i].substring(2);
            }
            if (args[i].startsWith("/d")) {
                infile = args[i].substring(2);
            }
            if (args[i].startsWith("/c")) {
                Combine(infile, match, args[i].substring(2));
            }
        }
        System.exit(1);
    }

    /** return a string reperesentation of the object: the recorded event */
    public String toString() {
        return String.valueOf(event);
    }

    /** return the window title */
    public String windowTitle() {
        return windowTitle;
    }

    /** returns true if the stream is being written */
    public static boolean isWriting() {
        return oos != null;
    }

    /** returns true if the stream is being read */
    public static boolean isReading() {
        return ois != null;
    }

    /** report on the macro file */
    static void Report(String infile) {
        InputStream(infile);
        MacroRecorder mr = null;
        int count = 1;
        while ( (mr = new MacroRecorder()).read() == true) {
            System.out.println("(" + count + ") " + mr + "\n-------------------------");
            count++;
        }
    }
    
    /** combine multiple macros into a new macro */
    static void Combine(String infile, String match, String outfile) {
        File f = new File(infile);
        if (f.isDirectory()) {
            String[] files = null;
            files = f.list(new EndsWithFilter(match));
            OutputStream(outfile);
            for (int i = 0 ; i < files.length; i++) {
                System.out.println(infile + File.separator + files[i]);
                if (new File(infile + File.separator + files[i]).isDirectory() == false) {
                    InputStream(infile + File.separator + files[i]);
                    MacroRecorder mr = null;
                    while ( (mr = new MacroRecorder()).read() == true) {
                        mr.write();
                    }
                }
            }
        }
        close();
    }

    /** delete a subset of recorded macros from the file */
    static void Delete(int low, int high, String outfile, String infile) {
        InputStream(infile);
        OutputStream(outfile);
        MacroRecorder mr = null;
        int count = 1;
        while ( (mr = new MacroRecorder()).read() == true) {
            if (count >= low && count <=high) {
                // skip record
            } else {
                mr.write();
            }
            count++;
        }
        close();
    }

    /** add to the array */
    public static void Add(MacroRecorder add) {
        if (list == null) {
            list = new Vector();
        }
        list.addElement(add);
    }

    /** initialize the array */
    public static void Init() {
       list = null;
    }

    /** return an object from the given array location */
    public static MacroRecorder Get(int i) {
        return (MacroRecorder) list.elementAt(i);
    }

    /** return the array "size" */
    public static int Size() {
        return list.size();
    }

    /** save the contents of the class to a file */
    public static void Save(String outfile) {
        // open the output stream
        try {
            oos = new ObjectOutputStream(new FileOutputStream(outfile));
        } catch (IOException ioex) {
            System.out.println(outfile + " " + ioex);
            oos = null;
            return;
        }

        for (int i = 0; i < Size() ; i++) {
            MacroRecorder mr = Get(i);
            mr.write();
        }

        try {
            oos.close();
        } catch (IOException ioex) {
            System.out.println(outfile + " " + ioex);
        }
    }
    /** load the contents of the file */
    public static boolean Load(String infile) {
        try {
            if (ois != null) {
                ois.close();
            }
            ois = new ObjectInputStream(new FileInputStream(infile));
        } catch (FileNotFoundException f) {
            return true;
        } catch (IOException ioex) {
            return true;
        }
        MacroRecorder mr = null;
        Init();
        loadError = false;
        while ( (mr = new MacroRecorder()).read() == true) {
            Add(mr);
        }
        return loadError;
    }

    /** load a macro file and play it */
    public void Play(String filename, Component src, int delay, boolean wait) {        
        if (Load(filename)) {
            System.err.println("Problem loading file " + filename);
            return;
        }
        Play(delay, wait);
    }
    
    /**
     * Plays back the macro held in memory. The delay is the pause between
     * successive events, wait makes the robot wait for idle after each event.
     */
    public void Play(int delay, boolean wait) {
        MouseEvent me = null;
        ke = null;
        Robot      robot = null;

        try {
            robot = new Robot();
            // increase the delay between successive events
            robot.setAutoDelay(delay);
            // wait for the idle state
            robot.setAutoWaitForIdle(wait);
        } catch (AWTException awtx) {
            System.err.println(awtx);
            return;
        }
        
        for (int i = 0; i < Size() && interrupt == false; i++) {
            robot.waitForIdle();
            MacroRecorder mr = Get(i);
            AWTEvent eventR = mr.event();
            if (eventR instanceof KeyEvent) {
                ke = (KeyEvent) eventR;
            }
            if (eventR instanceof MouseEvent) {
                me = (MouseEvent) eventR;
            }
            switch(eventR.getID()) {
                case KeyEvent.KEY_PRESSED:
                    if (debug) System.out.println("key pressed " + ke.getKeyCode());
                    robot.keyPress(ke.getKeyCode());
                    break;
                case KeyEvent.KEY_RELEASED:
                    if (debug) System.out.println("key released " + ke.getKeyCode());
                    robot.keyRelease(ke.getKeyCode());
                    break;
                case MouseEvent.MOUSE_PRESSED:
                    if (debug) System.out.println("mouse pressed " + me.getModifiers());
                    robot.mousePress(me.getModifiers());
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    if (debug) System.out.println("mouse released " + me.getModifiers());
                    robot.mouseRelease(me.getModifiers());
                    break;
                case MouseEvent.MOUSE_MOVED:
                case MouseEvent.MOUSE_DRAGGED:
                    if (debug) System.out.println("mouse moved " + me.getX() + "," + me.getY());
                    robot.mouseMove(me.getX() + mr.x, me.getY() + mr.y);
                    break;
            }
        }
    }

    /** load a macro file and play it without extra delay */
    public void Play(String filename, Component src) {
        Play(filename,src, 0, true);
    }
}
