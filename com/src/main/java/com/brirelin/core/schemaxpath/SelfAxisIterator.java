/*
 * Self-axis iterator that yields the context node once, delegating all behaviour to Jaxen's
 * SelfAxisIterator.
 */
package com.brirelin.core.schemaxpath;

public class SelfAxisIterator extends org.jaxen.util.SelfAxisIterator {

    public SelfAxisIterator(Object contextNode) {
        super(contextNode);
    }

    public boolean hasNext() {
        return super.hasNext();
    }

}
