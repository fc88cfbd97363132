/*
 * Holds recorded MacroRecorder entries, loads them from a serialized file and replays them through
 * java.awt.Robot as key presses, mouse moves and button presses. Load fills the list through
 * MacroRecorder's shared static stream, and Play with a file name loads and then replays, walking
 * the list in order. As a KeyListener it sets interrupt on Escape, which stops playback before the
 * next entry. Reset must be called to clear it, because until then every Play returns without
 * replaying.
 */
package com.brirelin.xuieditor.macro;

public class MacroRecorderControler implements java.awt.event.KeyListener
{
  /**
   * Static, so shared by every controller; when true, Play prints each replayed event to standard
   * output.
   */
  static
  boolean
    debug =
      false;

  /**
   * Set by keyPressed on Escape and cleared only by Reset; Play checks it before starting and
   * before each entry.
   */
  boolean
    interrupt;

  java.io.ObjectOutputStream
    oos = null;

  /**
   * Stream of the file last opened by Load; an earlier one is closed before a new one is opened.
   */
  java.io.ObjectInputStream
    ois = null;

  /**
   * Entries in recorded order; Get casts each element back to MacroRecorder.
   */
  java.util.Vector
    list =
     new java.util.Vector();

  /**
   * Result of the last completed read loop, copied from MacroRecorder.loadError.
   */
  boolean
    loadError =
      false;

  /**
   * Only read by mouseEnabled(); set by the one-argument constructor.
   */
  boolean
    mouseEnabled =
      false;

  public
  MacroRecorderControler()
  {
  }

  public
  MacroRecorderControler(
    boolean
      _mouseEnabled)
  {
    mouseEnabled =
      _mouseEnabled;
  }

  public static void main(
    String[] argv)
  {
  }

  /**
   * A null list is replaced by an empty one first, so Add works whatever state the list is in.
   */
  public void Add(
    MacroRecorder
      mr)
  {
    if (list == null)
    {
      list =
       new java.util.Vector();
    }
    list.addElement(
      mr);
  }

  public void Init()
  {
    // Starts a new, empty list.
    list =
      new java.util.Vector();
  }

  /**
   * Load returns true on failure, so a failed load prints a message and skips playback.
   */
  public void Play(
    String
      fileName,
    java.awt.Component
      component,
    int
      delay,
    boolean
      waitForIdle)
  {
    if (Load(
           fileName))
    {
      System.err.println(
        "Problem loading file "+fileName);
      return;
    }
    Play(
      delay,
      waitForIdle);
  }

  /**
   * Returns true on failure and false on success. If the file cannot be opened, it returns before
   * Init, so the previous entries stay.
   */
  public boolean Load(
    String
      fileName)
  {
    try
    {
      if (ois != null)
      {
        ois.close();
      }
      ois =
       new java.io.ObjectInputStream(
         new java.io.FileInputStream(
           fileName));
    }
    catch(java.io.FileNotFoundException fnfe)
    {
      return true;
    }
    catch(java.io.IOException ioe)
    {
      return true;
    }
    MacroRecorder
      mr =
        null;
    // Discards the previous recording. Add fills the new list from the first read entry.
    Init();
    // read() reads MacroRecorder's stream and sets its loadError: they take this file's.
    MacroRecorder.ois =
      ois;
    MacroRecorder.loadError =
      false;
    // A fresh MacroRecorder is made for each read; the loop ends at the first read() that returns
    // false, and that last object is not added.
    while ((mr =
              new MacroRecorder()).read())
    {
      Add(
        mr);
    }
    // A failing close is ignored; the result comes from MacroRecorder.loadError whatever the close
    // does.
    try
    {
      ois.close();
    }
    catch(java.io.IOException ioe)
    {
    }
    loadError =
      MacroRecorder.loadError;
    return loadError;
  }

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to Size()-1.
   */
  public MacroRecorder Get(
    int
      index)
  {
    return
      (MacroRecorder)list.elementAt(
        index);
  }

  /**
   * Robot waits delay milliseconds after each event, and also waits for the event queue to empty
   * if waitForIdle is set. An AWTException from creating the Robot is printed and ends playback.
   */
  public void Play(
    int
      delay,
    boolean
      waitForIdle)
  {
    if (interrupt)
    {
      return;
    }
    MacroRecorder
      mrec =
        null;
    java.awt.event.MouseEvent
      me =
        null;
    java.awt.event.KeyEvent
      ke =
        null;
    java.awt.Robot
      r =
        null;
    try
    {
      r =
        new java.awt.Robot();
      r.setAutoDelay(
        delay);
      r.setAutoWaitForIdle(
        waitForIdle);
    }
    catch (java.awt.AWTException awte)
    {
      System.err.println(
        awte);
      return;
    }
    // Size() is read on each pass, and waitForIdle before each entry lets the previous event be
    // handled first.
    for (int i=0;i<Size()&&!interrupt;i++)
    {
      r.waitForIdle();
      mrec =
        Get(
          i);
      java.awt.AWTEvent
        ae =
          mrec.event();
      // ke and me keep the last key and mouse events across passes; each case reads the one that
      // matches its event ID.
      if (ae instanceof java.awt.event.KeyEvent)
      {
        ke =
          (java.awt.event.KeyEvent)ae;
      }
      if (ae instanceof java.awt.event.MouseEvent)
      {
        me =
          (java.awt.event.MouseEvent)ae;
      }
      // Event IDs not listed below, such as clicks or typed keys, are skipped.
      switch(ae.getID())
      {
        case
          java.awt.event.KeyEvent.KEY_PRESSED:
          if (debug)
          {
            System.out.println(
              "key pressed "+ke.getKeyCode());
          }
          r.keyPress(
            ke.getKeyCode());
        break;
        case
          java.awt.event.KeyEvent.KEY_RELEASED:
          if (debug)
          {
            System.out.println(
              "key released "+ke.getKeyCode());
          }
          r.keyRelease(
            ke.getKeyCode());
        break;
        case
          java.awt.event.MouseEvent.MOUSE_MOVED:
          case
            java.awt.event.MouseEvent.MOUSE_DRAGGED:
          if (debug)
          {
            System.out.println(
              "mouse moved "+me.getX()+","+me.getY());
          }
          // The recorded position is offset by the entry's x and y: an event at (10,20) with x 100
          // and y 200 moves the pointer to (110,220).
          r.mouseMove(
            me.getX()+mrec.x,
            me.getY()+mrec.y);
        break;
        case
          java.awt.event.MouseEvent.MOUSE_PRESSED:
          if (debug)
          {
            System.out.println(
              "mouse pressed "+me.getModifiers());
          }
          // The button bits of the recorded modifiers are passed to Robot as its button mask.
          r.mousePress(
            me.getModifiers()&(java.awt.event.InputEvent.BUTTON1_MASK|java.awt.event.InputEvent.BUTTON2_MASK|java.awt.event.InputEvent.BUTTON3_MASK));
        break;
        case
          java.awt.event.MouseEvent.MOUSE_RELEASED:
          if (debug)
          {
            System.out.println(
              "mouse released "+me.getModifiers());
          }
          r.mouseRelease(
            me.getModifiers()&(java.awt.event.InputEvent.BUTTON1_MASK|java.awt.event.InputEvent.BUTTON2_MASK|java.awt.event.InputEvent.BUTTON3_MASK));
        break;
      }
    }
  }

  /**
   * Uses no delay and waits for idle after each event.
   */
  public void Play(
    String
      fileName,
    java.awt.Component
      component)
  {
    Play(
      fileName,
      component,
      0,
      true);
  }

  public int Size()
  {
    return
      list.size();
  }

  /**
   * Only Escape has an effect; other keys are ignored.
   */
  public void keyPressed(
    java.awt.event.KeyEvent
      e)
  {
    if (java.awt.event.KeyEvent.VK_ESCAPE
          ==
        e.getKeyCode())
    {
      interrupt =
        true;
    }
  }

  public void keyReleased(
    java.awt.event.KeyEvent
      e)
  {
  }

  public void keyTyped(
    java.awt.event.KeyEvent
      e)
  {
  }

  public boolean mouseEnabled()
  {
    return
      mouseEnabled;
  }

  /**
   * Must be called after an Escape before the next playback.
   */
  public void Reset()
  {
    interrupt =
      false;
  }
}
