/*
 * Hosts an embedded web browser as a view over a model whose simple value is a URL. defaultBuild
 * lays out the browser, plus an optional row holding a URL field and GO, BACK, FORWARD and PRINT
 * buttons, then loads the model's value when the model is simple. The buttons forward to the
 * WebBrowserComponent, which calls back into this view's public buttons, URL field and
 * populateModel as the control navigates. populateView and populateModel keep the model and the
 * URL field in step in both directions.
 */
package com.brirelin.xuieditor.visualizers.microsoft;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IExplorerPlugin extends AbstractView {

    public JButton printButton;
    DispatchPtr plg;
    /**
     * Off by default, so the no-argument constructor shows the browser alone.
     */
    private boolean _useNavigationArea = false;
    private String _defaultURL;
    /**
     * Height in pixels for the initial, minimum and preferred sizes; 300 unless the constructor is
     * given another.
     */
    private int _height = 300;

    public IExplorerPlugin() {
    }

    public IExplorerPlugin(boolean useNavigationArea, int height) {
        _useNavigationArea = useNavigationArea;
        _height = height;
    }

    private void initComponents() {
        // Create display and all widgets
        browserPanel = new JPanel();
        try {
            // The browser gets this view as its parent and later casts it back to IExplorerPlugin.
            // A COM failure becomes an unchecked IllegalStateException, so building stops instead
            // of going on without a browser.
            browser = new WebBrowserComponent(this);
        } catch (COMException e2) {
            e2.printStackTrace();
            throw new IllegalStateException("Embedded browser could not be created", e2);
        }

        browserPanel.setLayout(new java.awt.BorderLayout(1, 1));

        browserPanel.setBackground(SystemColor.control);

        browserPanel.add(browser, "Center");
        add(browserPanel, "Center");

        // Navigation panel
        urlField = new JTextField();
        // The buttons and URL field exist even when the navigation row is hidden, so defaultBuild
        // and the browser's callbacks can use them without null checks.
        goButton = new javax.swing.JButton("GO");
        backButton = new javax.swing.JButton("BACK");
        forwardButton = new javax.swing.JButton("FORWARD");
        printButton = new javax.swing.JButton("PRINT");
        setSize(300, _height);

        if (_useNavigationArea) {
            topPanel = new javax.swing.JPanel();
            leftPanel = new javax.swing.JPanel();
            rightPanel = new javax.swing.JPanel();

            // One row of two equal columns: the URL field fills the left half and the buttons sit
            // in the right half.
            topPanel.setLayout(new java.awt.GridLayout(1, 2, 1, 1));

            leftPanel.setLayout(new java.awt.BorderLayout());

            leftPanel.add(urlField, "Center");

            topPanel.add(leftPanel);

            // With no layout manager each button keeps the bounds set below: GO at x 0 width 75,
            // BACK 80 to 170, FORWARD 175 to 265, PRINT 270 to 360, each 5 pixels apart.
            rightPanel.setLayout(null);

            rightPanel.setBackground(SystemColor.control);

            goButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    goButtonActionPerformed(evt);
                }
            });

            rightPanel.add(goButton);

            goButton.setBounds(0, 0, 75, 25);

            backButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    backButtonActionPerformed(evt);
                }
            });

            rightPanel.add(backButton);

            backButton.setBounds(80, 0, 90, 25);

            forwardButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    forwardButtonActionPerformed(evt);
                }
            });

            rightPanel.add(forwardButton);

            forwardButton.setBounds(175, 0, 90, 25);

            printButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    printButtonActionPerformed(evt);
                }
            });

            rightPanel.add(printButton);

            printButton.setBounds(270, 0, 90, 25);

            topPanel.add(rightPanel);

            add(topPanel, "North");
        }
    }

    private void button1ActionPerformed(java.awt.event.ActionEvent evt) {
        ((WebBrowserComponent) browser).outputBody();
}

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ((WebBrowserComponent) browser).Print();
}

    private void forwardButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ((WebBrowserComponent) browser).GoForward();
}

    /**
     * Navigates to whatever text the field holds, passed through unchanged.
     */
    private void goButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ((WebBrowserComponent) browser).Navigate(urlField.getText());
}

    private void backButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ((WebBrowserComponent) browser).GoBack();
}

    protected void defaultBuild() {

        // The BorderLayout must be in place before initComponents adds panels with the Center and
        // North constraints.
        this.setLayout(new java.awt.BorderLayout(1, 1));
        initComponents();

        System.getProperty("java.version");

        // Both start disabled; the browser's CommandStateChange enables them once the control
        // reports history in that direction.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);

        // If the browser control is not up yet, Navigate only stores this URL and initInstance
        // loads it later.
        if (getModel().isSimple()) {
            navigateTo(((SimpleType) getModel()).getValue());
        }

        // Minimum width 300 and preferred width 800, both at the configured height.
        setMinimumSize(new Dimension(300, _height));
        setPreferredSize(new Dimension(800, _height));
        setSize(new Dimension(800, _height));
    }

    public void markError() {
    }

    /**
     * Also called from the browser's BeforeNavigate after it writes the new URL into the field, so
     * the model follows each navigation; a model that is not simple is left untouched.
     */
    public void populateModel() {

        if (getModel().isSimple()) {

            ((SimpleType) getModel()).setValue(urlField.getText());
        }
    }

    public void populateView() {

        if (getModel().isSimple()) {

            SimpleType sm = (SimpleType) getModel();
            // A null value, or the address shown (written by a navigation), leaves both the URL
            // field and the browser as they are.
            if (sm.getValue() != null && !sm.getValue().equals(urlField.getText())) {
                urlField.setText(sm.getValue());
                navigateTo(sm.getValue());
            }
        }
    }

    public void navigateTo(String url) {
        ((WebBrowserComponent) browser).Navigate(url);
    }

    public void resetError() {
    }

    public void setLabelColor(Color lableColor) {
    }

    public void setRequired(boolean t) {
    }

    public javax.swing.JButton backButton;
    public javax.swing.JButton forwardButton;
    private javax.swing.JButton goButton;
    private javax.swing.JPanel browserPanel;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JPanel topPanel;
    private java.awt.Canvas browser;
    public javax.swing.JTextField urlField;

    /**
     * Returns null; the browser and navigation widgets are built in defaultBuild instead.
     */
    protected JComponent createEditorComponent() {
        return null;
    }

    public void setChoosenKeyContextValue(String keyContext, String value) {

    }
}
