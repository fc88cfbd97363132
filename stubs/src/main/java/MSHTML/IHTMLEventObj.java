package MSHTML;

import com.develop.jawin.DispatchPtr;

/**
 * Stand-in for the Jawin-generated MSHTML.IHTMLEventObj wrapper (Internet Explorer is not to be had
 * here): the event object passed to document event handlers.
 */
public class IHTMLEventObj extends DispatchPtr {
}
