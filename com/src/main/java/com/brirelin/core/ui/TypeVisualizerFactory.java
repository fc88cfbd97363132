/*
 * Builds, caches and releases the Visualizer objects that show and edit Type nodes, through one
 * shared factory whose concrete subclass is named in the BrireLin properties. A lookup goes to a
 * per-Document table keyed by the factory class name plus hash codes of the type and of an
 * optional compartmentalizer type. On a miss it tries a plug-in declared in the type's XUI style,
 * then falls back to the subclass's createView overload for the concrete type, caches the result
 * and sets its required, enabled, error and visibility state from the type and its document. The
 * releaseCache methods undo this, dropping entries, detaching visualizers that listen to property
 * changes and recursing into composite and list children. The factory also keeps one EditablePanel
 * per Document, a table of client properties and a lazily created shared ClipBoard.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.PluginException;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.LookAndFeel;

public abstract class TypeVisualizerFactory {
    /**
     * Set by getInstance from the configured class name, by setInstance, and cleared by release.
     */
    private static TypeVisualizerFactory _singleton= null;
    /**
     * Maps each Document to its own Hashtable of key string to Visualizer, with keys built by
     * createKey; created on first use.
     */
    private Hashtable _visualizers = null;
    /**
     * Maps each Document to the EditablePanel registered for it; created on first use by
     * getEditors.
     */
    protected Hashtable _editors = null;
    private static ClipBoard _clipBoard = null;
    // hashtable to hold properties, if a userdefined visualizer
    // needs it..
    private Hashtable _clientProperties = null;

    protected TypeVisualizerFactory() {
    }



    /**
     * Throws PluginException when the named class cannot be loaded or cannot be assigned to
     * Visualizer; returns normally otherwise.
     */
    private static void checkPluginComponent(String visualizer) throws PluginException {

        Class myclass= null;

        try {
            myclass= Class.forName(visualizer);
        }

        catch(java.lang.ClassNotFoundException ex) {
            throw new PluginException(visualizer + " can not be found");
        }

        // The Visualizer Class object is looked up once through class$ and kept in visualizerClass
        // for later calls.
        if (!(visualizerClass == null ? (visualizerClass = class$("com.brirelin.core.ui.Visualizer")) : visualizerClass).isAssignableFrom(myclass)) {
            throw new PluginException(visualizer + " does not implement Visualizer");
        }

    }


    /**
     * A way to get the global ClipBoard.
     */
    public static ClipBoard getClipBoard() {
        // Created on the first call and then shared by every caller for the rest of the run.
        if (_clipBoard == null) {
          _clipBoard = new ClipBoard();
        }
        return _clipBoard;
    }


    /**
     * With ID "F", a source hash of 42 and a different compartmentalizer hash of 7 the key is
     * "F_42_7"; with no compartmentalizer, or one identical to the source, it is "F_42". The
     * class-name prefix lets releaseCache(Document, boolean) pick the entries made under the
     * current factory name.
     */
    private static String createKey(Type source, Type compartmentalizer) {
        String key = "";

        String ID = BrireLinProperties.getInstance().getUIFactoryClassName();

        if (compartmentalizer != null && source != compartmentalizer) {
            key =
            ID + "_" +
                 new Integer(source.hashCode()).toString() +
                 "_" +
                 new Integer(compartmentalizer.hashCode()).toString();
        }
        else {
            key = ID + "_" +
                  new Integer(source.hashCode()).toString();
        }

        return key;
    }



    /**
     * gets all visualizers, which live by a type. e.g. in the clipboard the visualizer are used in more than one JTree.
     * It's not a good idea to delete only one of this tree`s.
     *
     * @param t the type
     * @return a <code>Vector</code> containing the visualizers belonging to the type
     */
    public Vector getAllVisualizersFor(Type t) {
        Vector visualizers = new Vector();
        String keyStart = createKey(t, null);
        Hashtable h = this.getVisualizers(t.getDOM());
        Enumeration e = h.keys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // For a start of "F_42" this matches "F_42" and "F_42_7" but not "F_421_7", because
            // the extra underscore ends the source hash.
            if (key.equals(keyStart) || key.startsWith(keyStart + "_")) {
                visualizers.add(h.get(key));
            }
        }
        return visualizers;
    }

    /**
     * Turns a plug-in failure into a logged error and a null result, so getVisualizer can fall
     * back to createVisualizerFor.
     */
    protected Visualizer createPlugin(Type t) {
        Visualizer view = null;

        try {
            view = this.getPluginFor(t);
        }
        catch (PluginException e) {
            LogRegistry.getInstance().error(this.getClass(), e);
        }

        return view;
    }

    public abstract Visualizer createRecursiveView(AbstractCompositeType type);

    public abstract Visualizer createView(ComplexGroup type);

    public abstract Visualizer createView(ComplexGroupList type);

    public abstract Visualizer createView(SimpleGroup type);

    public abstract Visualizer createView(SimpleGroupList type);

    public abstract Visualizer createView(SimpleType type);

    public abstract Visualizer createView(SimpleTypeList type);

    public abstract Visualizer createView(VirtualType type);

    /**
     * The first matching instanceof test picks the overload; a type matching none of them yields
     * null, which getVisualizer does not cache.
     */
    protected Visualizer createVisualizerFor(Type t) {
        Visualizer view = null;

        if (t instanceof ComplexGroup) {
            view = createView((ComplexGroup) t);
        }
        else if (t instanceof SimpleType) {
            view = createView((SimpleType) t);
        }
        else if (t instanceof SimpleGroup) {
            view = createView((SimpleGroup) t);
        }
        else if (t instanceof SimpleGroupList) {
            view = createView((SimpleGroupList) t);
        }
        else if (t instanceof SimpleTypeList) {
            view = createView((SimpleTypeList) t);
        }
        else if (t instanceof ComplexGroupList) {
            view = createView((ComplexGroupList) t);
        }
        else if (t instanceof VirtualType) {
            view = createView((VirtualType) t);
        }


        return view;

    }



    public static TypeVisualizerFactory getInstance() {
        // A failed reflective creation is logged as fatal and leaves the singleton null, so the
        // next call tries again.
        if (_singleton == null) {

            try {
                // The configured class needs a public no-argument constructor and must extend this
                // class, or the cast fails into the catch block.
                _singleton = (TypeVisualizerFactory)Class.forName(com.brirelin.core.util.BrireLinProperties.getInstance().getUIFactoryClassName()).newInstance();
            }catch(Exception ex){
                LogRegistry.getInstance().fatal(typeVisualizerFactoryClass == null ? (typeVisualizerFactoryClass = class$("com.brirelin.core.ui.TypeVisualizerFactory")) : typeVisualizerFactoryClass, "unable to initialize UI-Factory: " + com.brirelin.core.util.BrireLinProperties.getInstance().getUIFactoryClassName());
            }
        }

        return _singleton;
    }



    /**
     * sets an externally created TypeVisualizerFactory to use instead
     * @param factory the new instance to use.
     * @return the currently initialized TypeVisualizerFactory or null if
     * there was none initialized
     */
    public static TypeVisualizerFactory setInstance(TypeVisualizerFactory factory) {
        // getInstance runs first, so if no factory existed yet one is built from the old
        // configured name before being replaced.
        TypeVisualizerFactory oldFactory = TypeVisualizerFactory.getInstance();

        TypeVisualizerFactory._singleton= factory;
        String facName = factory.getClass().getName();
        // The class name is written back so createKey and releaseCache use the new factory's name
        // as the key prefix from now on.
        BrireLinProperties.getInstance().setUIFactoryClassName(facName);
        return oldFactory;
    }



    /**
     * Returns the PlugIn, which was specified in the XUI definition for a Type.
     *
     * @throws PluginException
     */
    public Visualizer getPluginFor(Type t) throws PluginException {
        Visualizer view = null;

        Class pluginClass = t.getXUIDefinition().getStyle().getPluginBean().getPluginClass();
        try {
            // The constructor is chosen by the parameter classes of the style's plug-in bean and
            // called with its parameter values; the new view is then bound to the type.
            view = (Visualizer)pluginClass.getConstructor(t.getXUIDefinition().
                    getStyle().getPluginBean().getParameterClasses()).newInstance(t.getXUIDefinition().
                    getStyle().getPluginBean().getParameters());

            view.setModel(t);
        }
        catch (Throwable e) {

            // Any Throwable, including a missing constructor or a failed cast, is logged with the
            // type's XPath, printed and rethrown as a PluginException carrying only its message.
            LogRegistry.getInstance().warn(this.getClass(), "PLUGIN-ERRORIN:" + t.getXPathLocation() + "\n" + e.getMessage());
            e.printStackTrace();

            throw new PluginException(e.getMessage());
        }

        return view;
    }


    public Visualizer getVisualizer(Type t) {
        return getVisualizer(t, null, true);
    }


    public Visualizer getVisualizer(Type t, String xPath) {
        // The XPath is resolved from t, and the visualizer of the resolved type itself is
        // returned, with no compartmentalizer; an unresolved path gives null.
        Type tCompartmentalizer = TypePathExecuter.getInstance().getTypeForXPath(t, xPath);
        if (tCompartmentalizer != null) {
            return getVisualizer(tCompartmentalizer, null, true);
        }
        return null;
    }


    public Visualizer getVisualizer(Type t, Type tCompartmentalizer) {
        return getVisualizer(t, tCompartmentalizer, true);
    }



    public Visualizer getVisualizer(Type t, boolean setUpIfNull) {
        // A plug-in is tried only when the document enables plug-ins and the type's style asks for
        // one.
        boolean pluginCreated = t.getDOM().isUsingPlugins()?t.getXUIDefinition().getStyle().isUsingPlugIn():false;
        return getVisualizer(t, null, setUpIfNull, pluginCreated);
    }


    public Visualizer getVisualizer(Type t, Type tCompartmentalizer, boolean setUpIfNull) {
        boolean pluginCreated = t.getDOM().isUsingPlugins()?t.getXUIDefinition().getStyle().isUsingPlugIn():false;
        return getVisualizer(t, tCompartmentalizer, setUpIfNull, pluginCreated);
    }


    public Visualizer getVisualizer(Type t, Type tCompartmentalizer, boolean setUpIfNull, boolean tryPlugIn) {
        Hashtable h = this.getVisualizers(t.getDOM());
        // A cached visualizer is returned as it is; initialization below runs only for one built
        // in this call.
        Visualizer retval = (Visualizer) h.get(createKey(t, tCompartmentalizer));

        if (retval == null && setUpIfNull) {
            boolean pluginCreated = false;

            // if a plugin was specified, use it.
            if (tryPlugIn) {
                Visualizer plugin = createPlugin(t);
                if (plugin != null) {
                    pluginCreated = true;
                    retval = plugin;
                }

            }

            // if no plugin was created
            // or none was specified via PluginDefinition...
            if (retval == null) {
                retval = createVisualizerFor(t);
            }

            // no use in caching a null-reference.

            if (retval != null) {
                // The new visualizer is stored before it is initialized, and pluginCreated is
                // passed along to initializeVisualizer.
                this.cacheVisualizer(t, tCompartmentalizer, retval);
                initializeVisualizer(pluginCreated, t, retval);
            }

        }
        return retval;
    }



    public void cacheVisualizer(Type t, Visualizer v) {
        this.cacheVisualizer(t, null, v);
    }


    /**
     * Replaces any visualizer already stored for the same type and compartmentalizer key.
     */
    public void cacheVisualizer(Type t, Type tCompartmentalizer, Visualizer v) {
        Hashtable h = this.getVisualizers(t.getDOM());
        h.put(createKey(t, tCompartmentalizer), v);
    }


    private Hashtable getVisualizers() {
        if (_visualizers == null) {
            _visualizers = new Hashtable();
        }
        return _visualizers;
    }


    private Hashtable getVisualizers(Document domModel) {
        // Each Document gets its own empty table on first access, so callers never see null here.
        if (this.getVisualizers().get(domModel) == null) {
            this.getVisualizers().put(domModel, new Hashtable());
        }
        return (Hashtable)this.getVisualizers().get(domModel);
    }



    private void initializeVisualizer(boolean pluginCreated, Type t, Visualizer v) {
        if (t.getDOM().isEditable()) {
            // Required and application-required flags are copied only for editable documents; a
            // non-editable document just makes the view non-editable.
            v.setRequired(t.isRequired());
            v.setApplicationRequired(t.getXUIDefinition().getStyle().isApplicationRequired());
            // to prevent overriding of 'false'
            if (v.getModel().getXUIDefinition().getStyle().isReadOnly()) {
                v.setEnabled(false);
            }

            if (t.hasValidationError() || t.getXUIDefinition().getStyle().isMarkedAsError()) {
                v.markError();
                // The style's error mark is cleared after it is shown, so it marks only the first
                // visualizer built for the type; a validation error on the type still marks every
                // new view.
                t.getXUIDefinition().getStyle().markAsError(false);
            }

        }
        else {
            v.setEditable(false);
        }

        // postInitialization runs after the state above is set, and visibility is applied last,
        // for editable and read-only documents alike.
        v.postInitialization();
        v.setVisible(t.getXUIDefinition().getStyle().isVisible());
    }



    public static void release() {
        // Only the reference is dropped; the next getInstance builds a new factory from the
        // configured class name, and the old instance keeps its own caches.
        _singleton= null;
    }



    public void releaseCache(Document domModel) {
        releaseCache(domModel, true);
    }



    public void releaseCache() {
        // Walks every Document that has a visualizer table and releases each one in full.
        Enumeration en = this.getVisualizers().keys();
        Document doc = null;
        while (en.hasMoreElements()) {
            doc = (Document)en.nextElement();
            releaseCache(doc);
        }
    }



    public void releaseCache(Document domModel, boolean uninstallListeners) {
        Hashtable h = (Hashtable)this.getVisualizers().get(domModel);

        if (h != null) {

            Visualizer tView = null;
            String key= null;
            String ID = BrireLinProperties.getInstance().getUIFactoryClassName();
            Enumeration enumeration = h.keys();
            h.elements();

            // can't remove during the iteration, so accumulate in a vector....
            Vector deleteList= new Vector();

            // Keys are gathered first and removed after the walk, and each matching visualizer has
            // release called on it before removal.
            while (enumeration.hasMoreElements()) {

                key= (String)enumeration.nextElement();
                if (key.startsWith(ID)) {

                    tView = (Visualizer)h.get(key);
                    deleteList.add(key);
                    if (tView != null) {
                        tView.release();
                    }
                }
            }
            Iterator iter= deleteList.iterator();
            
            while(iter.hasNext()) {
                h.remove((String)iter.next());
            }
        }
        // The whole table for the document is dropped at the end, so entries whose keys carry
        // another factory name leave the cache without having release called.
        this.getVisualizers().remove(domModel);
    }



    public void releaseCache(Type t) {
        releaseCache(t, null);
    }


    public void releaseCache(Type t, Type tCompartmentalizer) {
        Visualizer tView = null;
        List children = null;

        String key = createKey(t, tCompartmentalizer);

        // skip types without a DOM
        if (t.getDOM() != null) {

            // Visualizers are released only for entries cached under this exact key, and children
            // are visited only when the parent had a cached view.
            tView = (Visualizer)this.getVisualizers(t.getDOM()).get(key);
            if (tView != null) {

                // PlugIns nehmen nicht automatisch an PropertieChangeEvents
                // teil, da sie dazu das Interface implementieren müssen

                if (tView instanceof PropertyChangeListener) {
                    // The view stops receiving the type's property changes once it leaves the
                    // cache.
                    t.getPropertyChangeSupport().removePropertyChangeListener(
                    (PropertyChangeListener)tView);
                }

                this.getVisualizers(t.getDOM()).remove(key);

                if (t.isComposite()) {
                    children = ((CompositeType)t).getComposites();
                    for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                        // Children are released with no compartmentalizer, so only their plain
                        // entries are removed.
                        releaseCache((Type)iter.next());
                    }
                }
                else if (t.isList()) {
                    children = ((ListType)t).getList();
                    for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                        releaseCache((Type)iter.next());
                    }
                }
            }
        }
    }



    public void releaseCache(Type t, boolean uninstallListeners) {
        releaseCache(t, null, uninstallListeners);
    }


    /**
     * Same walk as releaseCache(Type, Type), but listener removal depends on uninstallListener,
     * which is passed down to every child.
     */
    public void releaseCache(Type t, Type tCompartmentalizer, boolean uninstallListener) {
        Visualizer tView = null;
        String key = null;
        List children = null;

        key = createKey(t, tCompartmentalizer);

        tView = (Visualizer)this.getVisualizers(t.getDOM()).get(key);

        if (tView != null) {

            // only listener, that actively listen to changes.
            if (uninstallListener && tView instanceof PropertyChangeListener) {

                // PlugIns nehmen nicht automatisch an PropertieChangeEvents
                // teil, da sie dazu das Interface implementieren müssen
                t.getPropertyChangeSupport().removePropertyChangeListener((PropertyChangeListener)tView);

            }

            this.getVisualizers(t.getDOM()).remove(key);

            if (t.isComposite()) {
                children = ((CompositeType)t).getComposites();
                for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                    releaseCache((Type)iter.next(), uninstallListener);
                }

            }
            else if (t.isList()) {
                children = ((ListType)t).getList();
                for (Iterator iter = children.iterator(); iter.hasNext(); ) {
                    releaseCache((Type)iter.next(), uninstallListener);
                }
            }

        }

    }



    /**
     * Returns the panel last registered for the document, or null if none was.
     */
    public EditablePanel getEditor(Document domModel) {

        return (EditablePanel)this.getEditors().get(domModel);
    }



    /**
     * returns a Hashtable containing all EditablePanels
     * for each opened file.
     */
    protected Hashtable getEditors() {
        if (_editors == null) {
            _editors = new Hashtable();
        }
        return _editors;
    }


    /**
     * registers the editor for the given document.
     * @param editor
     */
    public EditablePanel registerEditor(Document domModel, EditablePanel editor) {
        // A second registration for the same document replaces the first; the editor passed in is
        // returned for chaining.
        this.getEditors().put(domModel, editor);
        return editor;
    }





    /**
     * allows external framework developers to
     * store and retrieve values to/from the UIFactory, outside the
     * DOM...
     */
    public void putClientProperty(String key, Object value) {
        // The table is a Hashtable, so a null key or value throws NullPointerException.
        getClientProperties().put(key, value);
    }


    public Object getClientProperty(String key) {
        return getClientProperties().get(key);
    }


    private Hashtable getClientProperties() {
        if (_clientProperties == null) {
            _clientProperties = new Hashtable();
        }
        return _clientProperties;
    }

  /**
     * checks, if the look-and-feel is supported by the JDK.
     * Catches all possible Exception, because we deal with reflection.
     */
    public static boolean isAvailableLookAndFeel(final String laf) {
        // The class is built with its no-argument constructor and asked whether it runs on this
        // platform; a missing class, a class that is not a LookAndFeel or a failed construction
        // all give false.
        try {
            Class aClass = Class.forName(laf);
            LookAndFeel l= (LookAndFeel)aClass.newInstance();
            return l.isSupportedLookAndFeel();
        }
        catch(Exception e){
            return false;
        }

    }



    /**
     * Class objects filled in lazily on first use through class$ and reused afterwards.
     */
    static Class visualizerClass;

    static Class typeVisualizerFactoryClass;



    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
     * need not declare the checked exception.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
 }
