/*
 * Declares a chooser that is shown, reports cancellation and chosen XUI, XSD and XML URLs, and
 * saves documents, NLS text and save-as targets.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.NLS;

import java.net.URL;

public interface ResourceChooser
{
    URL getXuiURL();
    URL getXsdURL();
    URL getXmlURL();

    String getRootName();

    boolean isCancelled();

    void show();

    void save(URL xsdURL,Document xuiDOM_visual);

    void saveNLS(URL xsdURL,NLS nls_,String locale);

    URL saveAsChooser(URL xsdURL,URL xuiURL_,AbstractEditorPanel panel);
}
