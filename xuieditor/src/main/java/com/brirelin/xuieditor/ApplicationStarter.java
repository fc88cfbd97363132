/*
 * Runs an external command on one thread while a second thread enforces a timeout.
 * startApplication builds a starter, starts the starter itself as the timer thread (run) and then
 * its CmdThread, which calls go. go splits the command on whitespace and launches the process with
 * stderr merged into stdout. It copies each output line to a shared console area and the log until
 * the output ends or a line contains the stop text. Whichever side finishes calls cleanup, which
 * closes the streams and destroys the process; go then interrupts the timer, whose wait ends with
 * an InterruptedException that is ignored.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.log.LogRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Provide to start an external application and allow it to interact througth the console.
 */
public class ApplicationStarter extends Thread {

    /**
     * The timeout
     */
    private long _timeout = 60 * 1000;

    /**
     * Each starter takes the next number from 0; it prefixes that starter's console lines so
     * output from several starters can be told apart.
     */
    private static int _instanceCounter = 0;
    private int _instanceId;

    private Process process = null;

    /**
     * System console frame
     */
    private static JFrame _console;

    private BufferedReader processInput = null;
    private String _cmd;
    private String _stopCriteria;
    private Thread _cmdTread;

    /**
     * System console area
     */
    private static JTextArea _consoleArea;
    /**
     * May be null; every status bar call in this class is guarded by a null check.
     */
    private StatusBar _statusBar;

    private ApplicationStarter(long timeout) {
        this();
        setTimeout(timeout);
    }


    private ApplicationStarter(){
        _instanceId = _instanceCounter++;
    }

    /**
     * Returns a new instance of the ApplicationStarter
     */
    public static ApplicationStarter getInstance() {
            return new ApplicationStarter();
    }


    /**
     * Starts an external application
     *
     * @param statusBar The status bar
     * @param cmd The application start command
     * @param stopCriteria The application stop criteria, running on the timeout as default
     */
    public static synchronized void startApplication(StatusBar statusBar, String cmd, String stopCriteria) {
        // Uses a 60 s timeout, i.e. 60000 ms.
        startApplication(statusBar, cmd, stopCriteria, 60 * 1000);
    }


    /**
     * Starts an external application
     *
     * @param statusBar The status bar
     * @param cmd The application start command
     * @param stopCriteria The application stop criteria, running on the timeout as default
     * @param timeout The timeout
      */
    public static synchronized void startApplication(StatusBar statusBar, String cmd, String stopCriteria, int timeout) {
        ApplicationStarter appStarter = getInstance();
        appStarter.setStatusBar(statusBar);
        appStarter.setTimeout(timeout);
        appStarter.setCmd(cmd);
        appStarter.setStopCriteria(stopCriteria);
        // The timer thread is started before the command thread, so it is already alive when go
        // interrupts it at the end.
        appStarter.start();
        appStarter.getCmdTread().start();

    }

    private void go(String cmd, String stopCriteria) {
        try {
            LogRegistry.getInstance().info(getClass(), "Starting application: " + cmd);
            getConsole().append((new StringBuffer()).append(_instanceId).append(" Starting application: ").append(cmd).append("\n").toString());
          if(getStatusBar() != null) {
              getStatusBar().startProcess(null, "Stop Tomcat");
          }
         
              // StringTokenizer's default delimiters split on spaces, tabs and line breaks with no
              // quote handling, e.g. "java -jar a.jar" becomes three arguments.
              StringTokenizer tokens = new StringTokenizer(cmd);
              String[] cmdArray = new String[tokens.countTokens()];
              for (int i = 0; tokens.hasMoreTokens(); i++)
                  cmdArray[i] = tokens.nextToken();
              process = new ProcessBuilder(cmdArray).redirectErrorStream(true).start();

            processInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            boolean flag = true;
            String line = null;
            // With a null stop text the loop ends only when the process closes its output;
            // readLine blocks in the meantime.
            while (flag && (line = processInput.readLine()) != null) {
                getConsole().append((new StringBuffer()).append(_instanceId).append(" ").append(line).append("\n").toString());
                LogRegistry.getInstance().info(getClass(), line);
                // indexOf matches the stop text anywhere inside a line, not only a whole line.
                if (stopCriteria != null && line.indexOf(stopCriteria) != -1)
                    flag = false;
            }
            // When the stop line was seen, this destroys the process even though it may still be
            // running.
            cleanup();
            // interrupt targets this starter, which is the timer thread, because go runs on the
            // CmdThread; it breaks the timer's wait.
            interrupt();
        } catch (Exception e) {
            // Reports the failure and wakes the timer thread so it does not report a timeout.
            LogRegistry.getInstance().info(getClass(), "Application failed: " + e);
            getConsole().append((new StringBuffer()).append(_instanceId).append(" Application failed: ").append(e).append("\n").toString());
            cleanup();
            interrupt();
        }
    }


    

    /**
     * Joins the entries with " && " inside one pair of double quotes, e.g. a and b give "a && b"
     * with the quotes included; an empty array gives just the two quote characters.
     */
    public static String buildCmdList(final String[] list){
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("\"");
        for(int i= 0; i < list.length; i++)
        {
            stringBuffer.append(list[i]);
            if(i<list.length-1){
                stringBuffer.append(" && ");
            }
        }
        stringBuffer.append("\"");
        return stringBuffer.toString();
    }







    /**
     * Synchronized because wait needs the monitor, which wait releases while sleeping; nothing
     * here calls notify, so only an interrupt from go ends a wait early, and that
     * InterruptedException is the normal finish and is ignored.
     */
    public synchronized void run() {
        try {
            long timeoutTmp = 0;
            // The timeout is counted in 5 s steps, e.g. 60000 ms gives 12 waits that log 55, 50
            // and so on down to 0 seconds left; a timeout of 0 or less skips the loop and cleans
            // up at once.
            while (timeoutTmp < _timeout) {
                wait(5 * 1000);
                timeoutTmp += 5 * 1000;
                getConsole().append((new StringBuffer()).append(_instanceId).append(" timeout in:").append((_timeout - timeoutTmp) / 1000).append("sek").append("\n").toString());
                LogRegistry.getInstance().info(getClass(), (new StringBuffer()).append("timeout in:").append((_timeout - timeoutTmp) / 1000).append("sek").toString());
            }
            getConsole().append((new StringBuffer()).append(_instanceId).append(" Application startup runs in a timeout!").toString());
            LogRegistry.getInstance().info(getClass(), "Application startup runs in a timeout!");
            cleanup();
        } catch (InterruptedException e) {
        }
    }


    /**
     * Can run from either thread; the null checks cover a failure before the process or the reader
     * was created.
     */
    private void cleanup() {
        try {
            if (process != null) {
                process.getErrorStream().close();
                process.getOutputStream().close();
            }
            if (processInput != null)
                processInput.close();
            if (getStatusBar() != null) {
                getStatusBar().endProcess();
            }
        } catch (IOException ioexception) {
        }
        // Placed outside the try so the process is destroyed even when closing a stream throws.
        if (process != null)
            process.destroy();
    }

    private void setTimeout(long l) {
        _timeout = l;
    }

    public long getTimeout() {
        return _timeout;
    }

    /**
     * Created lazily, one per starter; a Thread can be started only once, so starting this one a
     * second time throws IllegalThreadStateException.
     */
    public Thread getCmdTread() {
        if (_cmdTread == null) {
            _cmdTread = new CmdThread(this);
        }
        return _cmdTread;
    }

    static class CmdThread extends Thread {

        private final ApplicationStarter starter;

        CmdThread(ApplicationStarter applicationstarter) {
            starter = applicationstarter;
        }

        public void run() {
            // Reads the command and stop text that startApplication set before the thread was
            // started.
            starter.go(starter.getCmd(), starter.getStopCriteria());
        }
    }

   

    public static JFrame getConsoleFrame() {
        if (_console == null) {
            _console = new JFrame("Console");
            _console.setSize(300, 200);
        }
        return _console;
    }

    /**
     * Synchronized so that concurrent starters create the text area and add it to the 300 by 200
     * console frame only once.
     */
    public static synchronized JTextArea getConsole() {
        if (_consoleArea == null) {
            _consoleArea = new JTextArea();
            getConsoleFrame().getContentPane().add(new JScrollPane(_consoleArea));
            getConsoleFrame().validate();
        }
        return _consoleArea;

    }


    private void setCmd(String cmd) {
        _cmd = cmd;
    }

    private String getCmd() {
        return _cmd;
    }

    private void setStopCriteria(String stopCriteria) {
        _stopCriteria = stopCriteria;
    }

    private String getStopCriteria() {
        return _stopCriteria;
    }

    private void setStatusBar(StatusBar statusBar) {
          _statusBar = statusBar;
    }

    private StatusBar getStatusBar() {
        return _statusBar;
    }
}
