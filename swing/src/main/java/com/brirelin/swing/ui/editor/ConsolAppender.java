/*
 * A log4j appender that hands each logging event's time, level, logger name, thread name and
 * rendered message to a Console through setMessage.
 */
package com.brirelin.swing.ui.editor;

import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class ConsolAppender extends AppenderSkeleton {

  private Console _console;

  private Layout _layout;

  public ConsolAppender(Console console) {

    this(console, null);
  }

  public ConsolAppender(Console console, Layout layout) {

    _console = console;
    // The layout is stored but append never uses it, and requiresLayout returns false, so a log4j
    // configuration need not supply one.
    _layout = layout;
  }

  protected void append(LoggingEvent event) {

    // The rendered form of the message object is used.
    String msg = event.getRenderedMessage();
    String threadName = event.getThreadName();
    String className = event.getLoggerName();
    Level level = event.getLevel();
    Date date = new Date(event.timeStamp);

    _console.setMessage(date, level, className, threadName, msg);
  }

  public void close() {
  }

  public boolean requiresLayout() {

    return false;
  }
}
