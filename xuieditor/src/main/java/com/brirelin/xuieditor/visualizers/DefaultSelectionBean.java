/*
 * Shows a combo box editor for a simple-typed model whose choices come from the chosen type of the
 * model's parent. That type is either a "selection" list of types or a "codeSet" loaded from a
 * class or from a file given by URL. applyDataSet rebuilds the combo's items and registers this
 * bean on the types that feed them. domChanged and propertyChange react to changes in those
 * sources by calling applyDataSet and then populateView, while a user choice reaches
 * actionPerformed, which writes the value back through populateModel. For code sets, getLookUpKey
 * builds the key used to translate between displayed text and stored id in the schema's code
 * tables.
 */
package com.brirelin.xuieditor.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.swing.ui.beans.AbstractBean;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.SimpleTypeComboBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The default visualizer for combobox based selections
 */
public class DefaultSelectionBean
    extends AbstractBean
    implements DOMChangeListener, ActionListener, PropertyChangeListener
{
    /**
     * Items of a "selection" source: an EmptyType first, then the list's entries; null when the
     * source is not a selection.
     */
    private Vector _currentSelectionData;
    /**
     * Code set values with a leading "" entry; null when no code set could be loaded.
     */
    private String[] _currentCodesetData;
    /**
     * Chosen type of the model's parent at the last rebuild, used for key building and for
     * filtering property events.
     */
    private Type _currentChoosenType;
    /**
     * Value of the code set's "name" child; non-null means the combo holds code set text that must
     * be translated to and from ids.
     */
    private String _currentCodeSetName;
    /**
     * Types this bean is registered on as property change listener; detached on rebuild and release.
     */
    private Vector _listenedTypes;

    /**
     * Set the changed value to the DOM
     */
    public void populateModel()
    {
        // No combo, no selection or the blank EmptyType entry all clear the stored value to "".
        if(getComboBox() == null || getComboBox().getSelectedItem() == null || (getComboBox() != null && getComboBox().getSelectedItem() instanceof EmptyType))
        {
            ((SimpleType) getModel()).setValue("");
            return;
        }

        String text = null;
        // Selection items are SimpleTypes that carry their own value; code set items are plain
        // strings.
        if(getComboBox().getSelectedItem() instanceof SimpleType)
        {
            Type selected = (Type) getComboBox().getSelectedItem();
            if(selected != null)
            {
                text = ((SimpleType) selected).getValue();
            }
        }
        else
        {
            text = (String) getComboBox().getSelectedItem();
        }

        //handle code set
        if(_currentCodeSetName != null && text != null)
        {
            if(_currentChoosenType != null && _currentChoosenType.getChoosenType() != null && _currentChoosenType.getChoosenType().getName().equals("url"))
            {
                Object urlPlaceHolder = null;
            }

            // Turns the displayed code set text into the id stored in the model, looked up under
            // the key from getLookUpKey.
            text = getDOM().getSchema().getCodeTables().getId(getLookUpKey(),text);
        }

        ((SimpleType) getModel()).setValue(text);
    }

    private Type getTargetType()
    {
        // Resolves the nearest "component" ancestor and returns its user object as a Type.
        return (Type) getModel().getParent("component").getUserObject();
    }

    /**
     * Each registration is remembered so detachListeners can undo it on the next rebuild or on
     * release.
     */
    private void listenTo(Type type)
    {
        type.getPropertyChangeSupport().addPropertyChangeListener(this);
        if(_listenedTypes == null)
        {
            _listenedTypes = new Vector();
        }
        _listenedTypes.add(type);
    }

    /**
     * Unregisters from every remembered type and empties the list, so later listenTo calls start
     * from nothing.
     */
    private void detachListeners()
    {
        if(_listenedTypes != null)
        {
            for(int i=0; i<_listenedTypes.size(); i++)
            {
                ((Type) _listenedTypes.get(i)).getPropertyChangeSupport().removePropertyChangeListener(this);
            }
            _listenedTypes.clear();
        }
    }

    private void applyDataSet()
    {
        // Previous registrations and data are dropped before the current source is read, so
        // sources that are no longer chosen stop triggering rebuilds.
        detachListeners();
        _currentSelectionData = null;
        _currentCodesetData = null;
        _currentCodeSetName = null;
        Type parent = getModel().getParent();
        if(parent != null)
        {
            _currentChoosenType = parent.getChoosenType();
            if(_currentChoosenType != null)
            {
                if(_currentChoosenType.getName().equals("selection"))
                {
                    _currentSelectionData = new Vector();
                    // The leading EmptyType gives the user a blank choice, which populateModel
                    // stores as "".
                    _currentSelectionData.add(new EmptyType(getModel().getSchemaElement(), getDOM()));                   
                    Vector selectionData = (Vector) ((ListType) _currentChoosenType).getList();
                    if(selectionData != null && selectionData.size() > 0)
                    {
                        for(int i=0; i<selectionData.size(); i++)
                        {
                            _currentSelectionData.add(selectionData.get(i));
                        }
                    }
                    // Listening on the list's editing type makes edits to the selection entries
                    // rebuild the combo.
                    listenTo(((ListType) _currentChoosenType).getEditingType());
                }
                else if(_currentChoosenType.getName().equals("codeSet"))
                {
                    Type dataSource = _currentChoosenType.getChoosenType();
                    if(dataSource != null)
                    {
                        // The listeners of an earlier rebuild are already detached, so this bean
                        // is never registered twice. Changes to the data source or the code set
                        // name trigger propertyChange.
                        listenTo(dataSource);
                        Type dataSetName = _currentChoosenType.getDirectChild("name");
                        if(dataSetName != null)
                        {
                            listenTo(dataSetName);
                        }
                        _currentCodeSetName = _currentChoosenType.getDirectChildValue("name");
                        String source = ((SimpleType) dataSource).getValue();        
                        if(_currentCodeSetName != null && source != null)
                        {
                            if(dataSource.getName().equals("class"))
                            {
                                // A "class" source names a class that the style asks for the
                                // values of this code set.
                                _currentCodesetData = getModel().getXUIDefinition().getStyle().getCodeSetValuesFromClass(source,_currentCodeSetName);
                            }
                            else if(dataSource.getName().equals("url"))
                            {
                                // The source is resolved here only when no URL base is configured.
                                // A source without a colon that is no absolute path counts as
                                // relative to the XUI's parent URL, so "codes.xml" becomes
                                // "<parent>/codes.xml"; a XUI without a location yet (a new one)
                                // takes the schema's, where the preview reads it. Any other source
                                // (a URL, an absolute path) is read as given, as the preview reads
                                // it.
                                if(BrireLinProperties.getInstance().getURLBase()==null)
                                {
                                    //relative paths handling
                                    if(source != null && source.lastIndexOf(":") == -1 && !new File(source).isAbsolute())
                                    {
                                        FingerPrint print = getDOM().getFingerPrint();
                                        URL rootUrl = URLHelper.getParentURL(print.getXUIURL() != null ? print.getXUIURL() : print.getXSDURL());
                                        if(rootUrl != null)
                                        {
                                            source = rootUrl.toExternalForm() +"/"+source;
                                        }
                                    }
                                }
                                // The resolved source is passed to the style, which reads the
                                // values of this code set from it.
                                _currentCodesetData = getModel().getXUIDefinition().getStyle().getCodeSetValuesFromFile(source,_currentCodeSetName);
                            }
                        }
                        if(_currentCodesetData != null)
                        {
                            // A blank first entry is prepended, so {"A","B"} becomes {"","A","B"}
                            // and the user can clear the value.
                            String[] newData = new String[_currentCodesetData.length+1];
                            newData[0] = "";
                            for(int i=0; i<_currentCodesetData.length; i++)
                            {
                                newData[i+1] = _currentCodesetData[i];
                            }
                            _currentCodesetData = newData;
                        }
                    }
                }
            }
        }
        // Selection data wins over code set data; with neither, the combo is emptied.
        if(_currentSelectionData != null)
        {
            getComboBox().setModel(new DefaultComboBoxModel(_currentSelectionData));
        }
        else if(_currentCodesetData != null)
        {
            getComboBox().setModel(new DefaultComboBoxModel(_currentCodesetData));
        }
        else
        {
            getComboBox().removeAllItems();
        }
    }

    /**
     * Set the model values to the combobox
     */
    public void populateView()
    {
        // Runs only for a simple model; a null stored value leaves the current selection
        // unchanged.
        if(getComboBox() != null && getModel() != null && getModel().isSimple())
        {
            String value = ((SimpleType) getModel()).getValue();
            if(value != null)
            {
                for(int i=0; i<getComboBox().getItemCount(); i++)
                {
                    if(getComboBox().getItemAt(i) == null || (getComboBox().getItemAt(i) instanceof EmptyType))
                    {
                        continue;
                    }

                    if(getComboBox().getItemAt(i) instanceof Type)
                    {
                        Type type = (Type) getComboBox().getItemAt(i);
                        // A Type item is chosen when its value equals the stored value, and the
                        // search stops there.
                        if(type != null && ((SimpleType) type).getValue() != null && ((SimpleType) type).getValue().equals(value))
                        {
                            getComboBox().setSelectedItem(type);
                            break;
                        }
                    }
                    else
                    {

                        // In code set mode the stored id is first replaced by its display text, if
                        // the code tables know one, so the combo can match its string items.
                        if(_currentCodeSetName != null)
                        {
                            String text = getDOM().getSchema().getCodeTables().getText(getLookUpKey(),value);
                            if(text != null)
                            {
                                value = text;
                            }
                        }
                        // Changing the combo's selection also fires its action event, so
                        // actionPerformed runs populateModel and writes the shown value back.
                        getComboBox().setSelectedItem(value);
                    }
                }
            }
        }
    }

    private String getLookUpKey()
    {
        // The middle part of the key is "URL" unless the data source is a "class", in which case
        // the model's relative XPath is used.
        String key = "URL";
        if(_currentChoosenType != null && _currentChoosenType.getChoosenType() != null && _currentChoosenType.getChoosenType().getName().equals("class"))
        {
            key = DOMHelper.getRelativeXPathLocation( getModel());
        }
        // For example, a code set named "colors" from a URL with DOM language "en" gives the key
        // "colors$_URL$_en".
        return _currentCodeSetName+"$_" + key + "$_"+getDOM().getLanguage();
    }

    private JComboBox getComboBox()
    {
        return (JComboBox) _editorComponent;
    }

    protected JComponent createEditorComponent()
    {
        _editorComponent = new JComboBox();

        // The combo keeps its own preferred width but takes a text field's height, so it lines up
        // with text editors.
        _editorComponent.setPreferredSize(new Dimension((int) _editorComponent.getPreferredSize().getWidth(), (int) new JTextField().getPreferredSize().getHeight()));

        ((JComboBox) _editorComponent).addActionListener(this);

        ((JComboBox) _editorComponent).setRenderer(new SimpleTypeComboBoxRenderer());        
        setFirstFocusableComponent(_editorComponent);              
        // Runs after _editorComponent is assigned, because applyDataSet reaches the combo through
        // getComboBox.
        applyDataSet();
        return _editorComponent;
    }

    protected void defaultBuild()
    {
        setLayout(new BorderLayout());
        setFocusable(false);
        // DOM change events keep the choices current; release removes this listener.
        getDOM().addDOMChangeListener(this);

        _visualizerPanel = createVisualizerPanel(getLabelPanel(createLabel()),getEditorComponentPanel(createEditorComponent()));
        add(_visualizerPanel,BorderLayout.CENTER);
    }

    public void domChanged(DOMChangeEvent event)
    {
        if (event.getSource() != null && event.getSource() instanceof Type)
        {
            Type type = (Type) event.getSource();
            
            // Changes to types outside the model's "leaf" ancestor are ignored.
            if(!type.isDerivedFrom(getModel().getParent("leaf")))
                return;

            if (type.getName().equals("selection") || type.getName().equals("codeSet") || type.getName().equals("enumeration")
                                                  || type.getName().equals("class") || type.getName().equals("url") || type.isEmpty())
            {
                // An empty type triggers a rebuild only when the parent has no chosen type left;
                // any of the named source types always rebuilds.
                if(type.isEmpty())
                {
                    Type parent = getModel().getParent();
                    if(parent != null && parent.getChoosenType() == null)
                    {
                        applyDataSet();
                        populateView();
                    }
                }
                else
                {
                    applyDataSet();
                    populateView();
                }                                                
            }
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        if(event.getSource() == _editorComponent)
        {
            populateModel();
        }
    }

    public void propertyChange(PropertyChangeEvent event)
    {
           // Rebuilds only for events whose name starts with "propertyChange", that do not come
           // from the model itself and that come from the selection's editing type, the code set's
           // data source or its "name" child.
           if(!((event.getSource() != getModel() && event.getPropertyName() != null && event.getPropertyName().startsWith("propertyChange")) &&
                  (  (event.getSource() instanceof ListType && _currentChoosenType instanceof ListType && event.getSource() == ((ListType) _currentChoosenType).getEditingType())  ||
                     (_currentChoosenType != null && event.getSource() == _currentChoosenType.getChoosenType()) ||
                     (_currentChoosenType != null && event.getSource() == _currentChoosenType.getDirectChild("name"))                                            ))) return;

           applyDataSet();
           populateView();
    }

    public void release()
    {
        // Undoes the DOM, action and property registrations and clears the cached data before the
        // base class releases.
        if(getDOM() != null)
        {
            getDOM().removeDOMChangeListener(this);
        }
        if(_editorComponent != null)
        {
            ((JComboBox) _editorComponent).removeActionListener(this);
        }
        _currentSelectionData = null;
        _currentCodesetData = null;
        _currentChoosenType = null;
        _currentCodeSetName = null;
        detachListeners();
        super.release();
    }
}
