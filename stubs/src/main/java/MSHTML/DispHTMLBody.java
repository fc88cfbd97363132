package MSHTML;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

/**
 * Stand-in for the Jawin-generated MSHTML.DispHTMLBody wrapper (Internet Explorer is not to be had
 * here): a document body whose markup is its "outerHTML" property.
 */
public class DispHTMLBody extends DispatchPtr {

	public DispHTMLBody(DispatchPtr ptr) {
		super(ptr);
	}

	public String getouterHTML() throws COMException {
		return (String) get("outerHTML");
	}
}
