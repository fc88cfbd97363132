/*
 * Gives the HTMLDocumentEvents2 handlers do-nothing bodies, so a subclass overrides only the
 * events it cares about. WebBrowserComponent attaches a plain instance to the loaded document the
 * first time DocumentComplete finds one. Handlers with a boolean result return true and do nothing
 * else, and the void handlers are empty, so no state is kept between calls.
 */
package com.brirelin.xuieditor.visualizers.microsoft;

import MSHTML.HTMLDocumentEvents2;
import MSHTML.IHTMLEventObj;

import com.develop.jawin.COMException;

/**
 * This class is a default implementation of all DocumentEvents. Users can subclass this class
 * to listen for specific events.
 */
public class DocumentListener implements HTMLDocumentEvents2
{
    /**
     * Does no COM work; COMException is only declared, so subclass constructors can throw it
     * without changing this one.
     */
    public DocumentListener() throws COMException
    {
        super();
    }

    /**
     * A true result leaves the event uncancelled, so the document carries on with its default
     * action; a subclass returning false would ask for it to be cancelled.
     */
    public boolean onhelp(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    /**
     * Same true result as onhelp: clicks behave as if no listener were attached.
     */
    public boolean onclick(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public boolean ondblclick(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    /**
     * Key down and key up carry no result, so there is nothing to cancel and the body is empty.
     */
    public void onkeydown(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onkeyup(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    /**
     * Unlike onkeydown and onkeyup, keypress returns a value, kept at true so typed characters
     * reach the document.
     */
    public boolean onkeypress(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    /**
     * The mouse button, move, out and over handlers here are void and ignore their events.
     */
    public void onmousedown(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onmousemove(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onmouseup(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onmouseout(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onmouseover(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onreadystatechange(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    /**
     * Data-binding hooks: onbeforeupdate and onrowexit return true so the update or row change
     * goes ahead, while the after-update and row-enter handlers do nothing.
     */
    public boolean onbeforeupdate(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public void onafterupdate(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public boolean onrowexit(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public void onrowenter(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    /**
     * Returning true lets drags and text selection start normally inside the embedded page.
     */
    public boolean ondragstart(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public boolean onselectstart(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public boolean onerrorupdate(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    /**
     * A true result leaves the context menu event uncancelled.
     */
    public boolean oncontextmenu(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public boolean onstop(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public void onrowsdelete(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onrowsinserted(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void oncellchange(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onpropertychange(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void ondatasetchanged(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void ondataavailable(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void ondatasetcomplete(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onbeforeeditfocus(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onselectionchange(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    /**
     * Control selection and wheel scrolling are left to the document by returning true.
     */
    public boolean oncontrolselect(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public boolean onmousewheel(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public void onfocusin(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onfocusout(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void onactivate(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    public void ondeactivate(Object event, IHTMLEventObj eventObj) throws COMException
    {
    }

    /**
     * The before-activate and before-deactivate handlers return true so focus may move; the focus
     * and activate handlers around them do nothing.
     */
    public boolean onbeforeactivate(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }

    public boolean onbeforedeactivate(Object event, IHTMLEventObj eventObj) throws COMException
    {
        return true;
    }
}
