package SHDocVw;

import com.develop.jawin.COMException;
import com.develop.jawin.ObjectRef;

/**
 * Stand-in for the Jawin-generated SHDocVw.DWebBrowserEvents2 event interface (Internet Explorer is
 * not to be had here): only the events that the stand-in IWebBrowser2 raises.
 */
public interface DWebBrowserEvents2 {

	void BeforeNavigate(Object sender, String URL, int flags, String targetFrameName, Object postData, String headers, ObjectRef cancel) throws COMException;

	void CommandStateChange(Object sender, int command, boolean enable) throws COMException;
}
