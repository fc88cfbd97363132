/*
 * Empty marker interface; FormLayoutInfo implements it as a layout description.
 */
package com.brirelin.core.xui;

public interface LayoutInfo
{
    
}
