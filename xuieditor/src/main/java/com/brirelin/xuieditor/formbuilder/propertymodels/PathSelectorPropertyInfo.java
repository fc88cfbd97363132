/*
 * Property info that edits a path through a file selector component created in its constructor and
 * installed as the property editor; subclasses restrict the selectable files with addFileFilter.
 * Reading a bean loads its property value, as text, into the selector and returns the selector
 * itself, and writing ignores the incoming value and stores the selector's current pathname.
 */
package com.brirelin.xuieditor.formbuilder.propertymodels;

import com.brirelin.core.util.io.FileFilter;
import com.brirelin.xuieditor.formbuilder.widgets.FileselectorPropertyEditor;

import java.io.FileNotFoundException;

public class PathSelectorPropertyInfo extends BasicPropertyInfo implements PathSelectorPropertyInfoIF
{
    private FileselectorPropertyEditor _fileSelector;
    
    public PathSelectorPropertyInfo(String name, String description, boolean readOnly)
    {
        super(name, description, readOnly);
        _fileSelector = new FileselectorPropertyEditor();
        setPropertyEditor(_fileSelector);
    }
    
    protected void addFileFilter(FileFilter filter)
    {
      _fileSelector.addFileFilter(filter);
    }
    
    public String getImagePath()
    {
        return _fileSelector.getSelectedPathname();
    }

    public void setImagePath(String path)
       throws FileNotFoundException
    {
        _fileSelector.setSelectedPath(path);
    }

    /**
     * {@inheritDoc}
     */
    public Object getValue(Object bean)
    {
        Object value = super.getValue(bean);
        if (value != null)
        {
            value.toString();
            _fileSelector.setSelectedPath(value.toString());
        }
        else 
        {
            // A null property clears the selector so a previous bean's path does not stay shown.
            _fileSelector.setSelectedPath("");
        }
        return getPropertyEditor();
    }

    /**
     * {@inheritDoc}
     */
    public void setValue(Object bean, Object value)
    {
        super.setValue(bean, _fileSelector.getSelectedPathname());
    }

}
