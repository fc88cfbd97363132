package MSHTML;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

/**
 * Stand-in for the Jawin-generated MSHTML.IHTMLDocument2 wrapper (Internet Explorer is not to be had
 * here): a document whose body is its "body" property.
 */
public class IHTMLDocument2 extends DispatchPtr {

	public IHTMLDocument2(DispatchPtr ptr) {
		super(ptr);
	}

	public DispatchPtr getbody() throws COMException {
		return (DispatchPtr) get("body");
	}
}
