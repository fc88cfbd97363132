/*
 * A labelled row for picking a file name, either typed or chosen in an editable combo box or
 * picked through a file dialog, with each new choice reported to listeners as a "property" change
 * event. The combo box reports its value through actionPerformed and focusLost. The browse button
 * opens a JFileChooser that is built once and reused. Its filter comes from the suffix, and its
 * start folder comes from the current text (through getURL) or from the default directory. The
 * optional checkbox switches the controls on and off through setEnabled; while they are off,
 * getText returns null, so focusLost and getURL report nothing.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.swing.ui.layout.PercentLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.w3c.dom.Document;

public class FileNameChooser extends JPanel
                             implements ActionListener,
                                        FocusListener,
                                        FileLocationChooser
{

    /**
     * Compared with the suffix in getFileChooser to pick the dialog filter; any other suffix
     * leaves the dialog unfiltered.
     */
    public static final String SUFFIX_XSD = "xsd";
    public static final String SUFFIX_XML = "xml";
    public static final String SUFFIX_XUI = "xui";


    private boolean _useFileDeselector;
    /**
     * Last text seen by focusLost, sent as the old value of the next event and used to skip events
     * when the text has not changed.
     */
    private String _oldFileName;
    private String _suffix;

    private JComboBox _comboField;
    private JCheckBox _fileDeselectorCheckBox;
    private JButton _button;
    private PropertyChangeSupport _propertyChangeSupport;

    /**
     * Built on the first getFileChooser call and kept, so later calls only reset its start folder.
     */
    private JFileChooser _fileChooser;

    /**
     * Start folder for the dialog, used only while the text field is empty.
     */
    private File _defaultDirectory;


    /**
     * A given file name is added to the caller's list if it is not already there; with no name,
     * the first list entry is preselected, e.g. list ["a.xml"] and null name selects "a.xml".
     */
    public FileNameChooser(String in_labelString,
                           String in_fileName,
                           Vector in_fileNameList,
                           String in_suffix,
                           boolean in_useFileDeselector)
    {
        super();
        _suffix = in_suffix;
        _useFileDeselector = in_useFileDeselector;
        if (in_fileName != null)
        {
            if (!in_fileNameList.contains(in_fileName))
            {
                in_fileNameList.add(in_fileName);
            }
        }
        else if (in_fileNameList != null
                 && in_fileNameList.size() > 0)
        {
            in_fileName = (String) in_fileNameList.get(0);
        }

        init(in_fileNameList,
             in_fileName,
             in_labelString,
             in_useFileDeselector);
    }

    /**
     * Tells the three event sources apart by identity: browse button, deselector checkbox, and
     * otherwise the combo box.
     */
    public void actionPerformed(ActionEvent in_actionEvent)
    {
        if (in_actionEvent.getSource() == _button)
        {
            // Cancelling the dialog leaves the field and listeners untouched.
            int l_returnVal = getFileChooser().showOpenDialog(this);
            if (l_returnVal == JFileChooser.CANCEL_OPTION)
            {
                return;
            }

            try
            {
                // Takes the path part of the chosen file's URL, without the scheme, e.g.
                // "file:/tmp/a.xsd" gives "/tmp/a.xsd".
                String l_fileName = getFileChooser().getSelectedFile().toURL()
                                   .getFile();

                if (l_fileName != null)
                {
                    // The path is appended to the list and selected, and focus moves back to the
                    // combo box.
                    _comboField.addItem(l_fileName);
                    _comboField.setSelectedItem(l_fileName);
                    _comboField.requestFocus();

                    // With "" as the old value and a non-empty path, PropertyChangeSupport sees a
                    // change and always notifies.
                    getPropertyChangeSupport().firePropertyChange(
                        "property",
                        "",
                        l_fileName);
                }
            } catch (MalformedURLException malformedURLException)
            {
                return;
            }

        }
        else if (in_actionEvent.getSource() == _fileDeselectorCheckBox)
        {
            // Ticking re-enables the row and selects the editor text so typing replaces it;
            // unticking disables it.
            if (_fileDeselectorCheckBox.isSelected())
            {
                setEnabled(true);
                _comboField.getEditor().selectAll();
            }
            else
            {
                setEnabled(false);
            }
        }
        else
        {
            // Combo box action from a selection or Enter; with an empty item list nothing is fired
            // here, and typed text is reported only by focusLost.
            if (_comboField.getItemCount() > 0)
            {
                String l_fileName = (String) _comboField.getSelectedItem();
                if (l_fileName != null)
                {
                    getPropertyChangeSupport().firePropertyChange(
                        "property",
                        "",
                        l_fileName);
                }
            }

        }

        return;

    }

    /**
     * Does not call the JPanel version, so only the child controls change state. It also sets the
     * checkbox, keeping it in step when called from outside. The null checks let it run before
     * init has built the controls.
     */
    public void setEnabled(boolean in_flag)
    {

        if (_comboField != null)
        {
            _comboField.setEnabled(in_flag);
            _comboField.setEditable(in_flag);
        }

        if (_button != null)
        {
            _button.setEnabled(in_flag);
        }

        if (_fileDeselectorCheckBox != null)
        {
            _fileDeselectorCheckBox.setSelected(in_flag);
        }


    }

    public void addPropertyChangeListener(PropertyChangeListener in_listener)
    {
        getPropertyChangeSupport().addPropertyChangeListener(in_listener);
        return;
    }

    public void focusGained(FocusEvent in_focusEvent)
    {
        return;
    }

    /**
     * Registered on both the combo box and its editor component, so one focus change can arrive
     * twice. The second call finds the text equal to _oldFileName and fires nothing. Example: old
     * null, text "a.xml" fires null to "a.xml" once.
     */
    public void focusLost(FocusEvent in_focusEvent)
    {
        if (getText() != null)
        {
            if (_oldFileName == null
                || !getText().equals(_oldFileName))
            {
                getPropertyChangeSupport().firePropertyChange("property",
                                                              _oldFileName,
                                                              getText());
            }
            _oldFileName = getText();
        }

        return;
    }

    public Document getDOM()
    {
        return null;
    }

    /**
     * The start folder is recomputed on every call, so reopening the dialog follows the current
     * text.
     */
    private JFileChooser getFileChooser()
    {
        if (_fileChooser == null)
        {
            _fileChooser = new JFileChooser();

            if (_suffix.equals(SUFFIX_XSD))
            {
                _fileChooser.setFileFilter(new XSDFilter());
            }
            else if (_suffix.equals(SUFFIX_XML))
            {
                _fileChooser.setFileFilter(new XMLFilter());
            }
            else if (_suffix.equals(SUFFIX_XUI))
            {
                _fileChooser.setFileFilter(new XUIFilter());
            }

        }

        URL l_fileURL = null;
        if (getText() != null
            && getText().length() > 0)
        {
            l_fileURL = getURL();
            if (l_fileURL != null)
            {
                // Only file URLs set the folder; other schemes keep the previous folder. A path
                // naming a file makes JFileChooser use its parent.
                if (l_fileURL.getProtocol()
                    .equalsIgnoreCase("file"))
                {
                    _fileChooser.setCurrentDirectory(new File(
                        getURL().getFile())
                    );
                }
            }
        }
        else
        {
            if (getDefaultDirectory() != null)
            {
                _fileChooser.setCurrentDirectory(getDefaultDirectory());
            }
        }

        return _fileChooser;
    }

    /**
     * Created on first use, so listeners and events share one instance.
     */
    private PropertyChangeSupport getPropertyChangeSupport()
    {

        if (_propertyChangeSupport == null)
        {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }

        return _propertyChangeSupport;
    }

    public String getSelectedItem()
    {
        return null;
    }

    /**
     * Reads the editor's text rather than the selected item, so text that has not been confirmed
     * still counts; returns null while the row is disabled.
     */
    public String getText()
    {

        String l_fileName = null;
        if (_comboField.isEnabled())
        {
            l_fileName = (String) _comboField.getEditor().getItem();
        }
        return l_fileName;
    }


    /**
     * Resolves the text first as a class-path resource and, failing that, through
     * URLHelper.getUserURL. A leading "." is replaced by the user.dir property, e.g. user.dir
     * "/work" and "./a.xml" give "/work/a.xml". Empty or disabled text gives null.
     */
    public URL getURL()
    {
        URL l_url = null;
        if (   getText() != null
            && getText().length() > 0)
        {

                         l_url = (getClass().getClassLoader().getResource(
                             getText()));
                         if ( l_url == null)
                         {
                             if (   getText().startsWith(".") )
                 				{
                 					l_url = URLHelper.getUserURL(
                                   System.getProperty(  "user.dir") +
                                   getText().substring(1, getText().length()));
                 				}
                 	 			else
                 	 			{
                 					l_url = URLHelper.getUserURL(
                                   getText());
                 				}

                         }

        }
		return l_url;
    }

    private void init(Vector in_fileNameList,
                      String in_fileName,
                      String in_labelString,
                      boolean in_useFileDeselector)
    {

        // Five cells are added in order: spacer, label, checkbox or blank label, combo box, browse
        // button. The blank label fills the checkbox slot so the other cells keep their places.
        setLayout(new PercentLayout(1));

        JLabel label = null;
        JButton button = null;
        JCheckBox checkbox = null;
        JComboBox combo = null;

        PercentLayout.Constraints constraints2 =
            new PercentLayout.Constraints(1, 3);
        PercentLayout.Constraints constraints3 =
            new PercentLayout.Constraints(30, 3);
        PercentLayout.Constraints constraints4 =
            new PercentLayout.Constraints(4, 3);
        PercentLayout.Constraints constraints5 =
            new PercentLayout.Constraints(55, 3);
        PercentLayout.Constraints constraints6 =
            new PercentLayout.Constraints(10, 3);

        _fileDeselectorCheckBox = new JCheckBox();
        _fileDeselectorCheckBox.addActionListener(this);
        // Starts ticked to match the enabled initial state of the controls.
        _fileDeselectorCheckBox.setSelected(true);

        _comboField = new JComboBox();
        for (int i = 0; in_fileNameList != null && i < in_fileNameList.size(); i++)
        {
            String l_fileName = (String) in_fileNameList.get(i);
            // Only the menu item's text reaches the combo box.
            JMenuItem l_item = new JMenuItem(l_fileName);
            l_item.setToolTipText(l_fileName);
            _comboField.addItem(l_item.getText());
        }

        _comboField.setEditable(true);
        // Listeners are added after the items, so filling the list fires no events.
        _comboField.addActionListener(this);
        _comboField.addFocusListener(this);
        _comboField.getEditor().getEditorComponent().addFocusListener(this);

        if (in_fileName != null)
        {
            // This selection can reach actionPerformed, but no property listeners exist yet during
            // construction.
            _comboField.setSelectedItem(in_fileName);
        }

        ImageIcon l_openFileIcon = BrireLinProperties.getImageIcon(
            "open.gif");
        Dimension buttonDimension = new Dimension(16, 16);

        _button = new JButton(l_openFileIcon);
        _button.setPreferredSize(buttonDimension);
        _button.addActionListener(this);

        add(new JLabel(""), constraints2);
        add(new JLabel(in_labelString), constraints3);

        if (in_useFileDeselector)
        {
            add(_fileDeselectorCheckBox, constraints4);
        }
        else
        {
            add(new JLabel(""), constraints4);
        }

        add(_comboField, constraints5);

        add(_button, constraints6);

    }

    public void setItems(String[] in_items)
    {
    }

    /**
     * Selecting a non-null item fires an action event, which reaches listeners as a "property"
     * change.
     */
    public void setSelectedItem(String in_item)
    {
        if (_comboField != null)
        {
            _comboField.setSelectedItem(in_item);
        }
    }

    /**
     * Read each time the dialog opens with an empty text field.
     */
    public void setDefaultDirectory(File in_defaultDirectory)
    {
        _defaultDirectory = in_defaultDirectory;
    }

    public File getDefaultDirectory()
    {
        return _defaultDirectory;
    }
}
