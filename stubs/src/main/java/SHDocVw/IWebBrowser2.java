package SHDocVw;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.develop.jawin.ObjectRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Jawin-generated SHDocVw.IWebBrowser2 wrapper (Internet Explorer is not to be had
 * here). It loads no page: it keeps the navigation history, sets the control's "LocationURL"
 * property and raises BeforeNavigate and CommandStateChange (1 forward, 2 back) as the browser
 * does. It has no document and prints nothing.
 */
public class IWebBrowser2 extends DispatchPtr {

	private static final int CSC_NAVIGATEFORWARD = 1;
	private static final int CSC_NAVIGATEBACK = 2;

	private final List _history = new ArrayList();
	private int _index = -1;

	public IWebBrowser2(DispatchPtr ptr) {
		super(ptr);
	}

	/** A null URL navigates nowhere. A listener may cancel through the cancel argument. */
	public void Navigate(String url) throws COMException {
		if (url != null && beforeNavigate(url)) {
			while (_history.size() > _index + 1) {
				_history.remove(_history.size() - 1);
			}
			_history.add(url);
			show(_history.size() - 1);
		}
	}

	public void GoBack() throws COMException {
		go(_index - 1);
	}

	public void GoForward() throws COMException {
		go(_index + 1);
	}

	/** The stand-in shows no page, so it carries out no command (6 is print). */
	public void ExecWB(int cmdID, int cmdExecOpt) throws COMException {
		throw new COMException("command " + cmdID + " is not available without Internet Explorer");
	}

	/** Null pointer: the stand-in loads no document. */
	public DispatchPtr getDocument() throws COMException {
		return (DispatchPtr) get("Document");
	}

	private void go(int index) throws COMException {
		if (index < 0 || index >= _history.size()) {
			throw new COMException("no page at history position " + index);
		}
		if (beforeNavigate((String) _history.get(index))) {
			show(index);
		}
	}

	private boolean beforeNavigate(String url) throws COMException {
		ObjectRef cancel = new ObjectRef(Boolean.FALSE);
		List listeners = getEventListeners(DWebBrowserEvents2.class);
		for (int i = 0; i < listeners.size(); i++) {
			((DWebBrowserEvents2) listeners.get(i)).BeforeNavigate(this, url, 0, "", null, "", cancel);
		}
		return !Boolean.TRUE.equals(cancel.obj);
	}

	private void show(int index) throws COMException {
		_index = index;
		put("LocationURL", _history.get(index));
		List listeners = getEventListeners(DWebBrowserEvents2.class);
		for (int i = 0; i < listeners.size(); i++) {
			((DWebBrowserEvents2) listeners.get(i)).CommandStateChange(this, CSC_NAVIGATEBACK, _index > 0);
			((DWebBrowserEvents2) listeners.get(i)).CommandStateChange(this, CSC_NAVIGATEFORWARD, _index < _history.size() - 1);
		}
	}
}
