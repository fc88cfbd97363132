/*
 * Contract shared by validation, conditional and user errors, used to describe, display, mark and
 * release an error tied to a source Type.
 */
package com.brirelin.core.error;

import com.brirelin.core.type.Type;

import javax.swing.ImageIcon;

public interface Error {

    public Type getSourceType();

    public String getMessageClassification();

    public ImageIcon getMessageContextIcon();

    public String getMessageContext();

    public String getClassification();

    public Object getUniqueIdentification();

    public int getErrorType();

    public boolean isMandatoryError();

    public boolean isCardinalityError();

    public void resetError();

    public boolean shouldMarkError();

    public void markError();

    public void release();

    public boolean isNeedingUserAcceptance();

    public boolean isShowingDialog();

    public String getMessageText();

    public String getSourceXPath();

    public ImageIcon getMessageIcon();

}
