/*
 * Routes Swing focus and tab-selection events to visualizer components through one lazily created
 * shared instance. When a Visualizer loses focus, its populateModel is called. When a JTabbedPane
 * switches tabs, the model of the newly selected Visualizer is wrapped in a TabChangedEvent and
 * handed to the single listener reference built by TabChangedEventMulticaster.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * singleton
 */
public class UIController implements FocusListener, ChangeListener {

    public static UIController _singleton;

    private UIController() {
    }

    public void focusGained(FocusEvent event) {
    }

    public void focusLost(FocusEvent event) {
        if (event.getSource() instanceof Visualizer) {
            ((Visualizer) event.getSource()).populateModel();
        }
    }

    /**
     * Created on the first call and reused afterwards; since the constructor is private, this
     * method and the public field are the only ways to reach the instance.
     */
    public static UIController getInstance() {
        if (_singleton == null) {
            _singleton = new UIController();
        }
        return _singleton;
    }

    /**
     * The event source must be a JTabbedPane or the cast throws; if the selected component is null
     * or not a Visualizer, nothing is fired.
     */
    public void stateChanged(ChangeEvent event) {
        Component source = ((JTabbedPane) event.getSource()).getSelectedComponent();
        if (source instanceof Visualizer) {
            Type type = ((Visualizer) source).getModel();
            fireTabChanged(new TabChangedEvent(type));
        }
    }

    // tab change listener section
    private TabChangeListener _tabChangeListener;

    public void addTabChangeListener(TabChangeListener listener) {
        // The field is replaced by whatever the multicaster returns for its current value and the
        // new listener, so fireTabChanged needs only this one reference.
        _tabChangeListener = TabChangedEventMulticaster.add(_tabChangeListener, listener);
    }

    public void removeTabChangeListener(TabChangeListener listener) {
        _tabChangeListener = TabChangedEventMulticaster.remove(_tabChangeListener, listener);
    }

    private void fireTabChanged(TabChangedEvent event) {
        // A null reference means no listener is registered, so the event is dropped.
        if (_tabChangeListener == null) {
            return;
        } else {
            _tabChangeListener.tabChanged(event);
        }
    }

}
