/*
 * Reacts to changes in a document's types by applying rules, evaluating formulas, feeding logging
 * listeners and the change log, and keeping errors in an ErrorController. Structure and lifecycle
 * events arrive through domChanged, while value and serialization changes arrive through
 * propertyChange, and both return at once when the document is immutable. Rules live in one
 * priority-ordered TreeSet, and each pass that applies rules walks a clone of that set. Every
 * collection is created lazily by its getter; release drops them, and later calls get fresh empty
 * ones. The _hasChanged dirty flag is set by edits and cleared by save events.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.LogEntry;
import com.brirelin.core.dom.LoggingListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.RulePrioritySorter;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.nfunk.jep.FunctionViewer;

/**
 * Implements both listener interfaces: propertyChange handles value and serialization changes, and
 * domChanged handles node additions, removals, initialization, binding and saving.
 */
public class TypeController
  implements PropertyChangeListener, DOMChangeListener
{

	private transient boolean _debug = false;

	/**
	 * This prefix also starts with PROPERTYCHANGE, so propertyChange checks the general prefix
	 * first and then excludes temporary changes from all handling.
	 */
	public static final String TEMPORARY_PROPERTYCHANGE = "propertyChange_temporary";
    public static final String PROPERTYCHANGE              = "propertyChange";
    public static final String XUI_INITIALIZED             = "xuiInitialized";
    public static final String SERIALIZABLE_CHANGED        = "serializableChanged";
    /**
     * Ordered by RulePrioritySorter; rule passes iterate a clone so that rules added or removed
     * while one is applied do not disturb the walk.
     */
    private TreeSet  _rules;
    private List      _formulas;
    private       List          _keyRefTypes;
    private transient List     _loggedChanges;
    /**
     * Maps an xpath string to the XUIDefinition stored for it; a second registration for the same
     * xpath replaces the first.
     */
    private Hashtable _indeterminateXPaths;
    private PropertyChangeSupport _propertyChangeSupport;
    private MathEvaluator mathEvaluator;
    /**
     * Keyed by each listener's source, so only one logging listener per source is kept.
     */
    private transient Hashtable _loggingListeners;
    private Document            _dom;
    /**
     * Dirty flag: set by node additions, removals and non-temporary property changes, cleared by
     * save and about-to-save events.
     */
    private boolean             _hasChanged;
    /**
     * Set while serializationChange runs, so a nested call made during that run does nothing.
     */
    private boolean             _isPerformingSerializationChange;
    private ErrorController _errorController;

    /**
     * init loads the user math variables; the document is kept for the immutability checks in both
     * listener methods.
     */
    public TypeController(Document dom)
    {
        this._dom = dom;
        this.init();
    }

    /**
     * The definition is keyed by xpathLocation and is applied later by checkIndeterminateXPaths
     * when a matching node is added.
     */
    public void addIndeterminateXPath(Type typeToBeIgnored, String xpathLocation, Type type)
    {
        XUIDefinition xuiDef = new XUIDefinition(typeToBeIgnored, type, false, true);
        this.getIndeterminateXPaths().put(xpathLocation, xuiDef);
    }

    private Hashtable getIndeterminateXPaths()
    {
        if (this._indeterminateXPaths == null)
        {
            this._indeterminateXPaths = new Hashtable();
        }
        return this._indeterminateXPaths;
    }

    /**
     * Formulas are kept in insertion order, duplicates included, and applyFormulas evaluates them
     * in that order.
     */
    public FormulaExpression addFormula(FormulaExpression formulaExpression)
    {
        this.getFormulas().add(formulaExpression);
        return formulaExpression;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    /**
     * TreeSet semantics: if the sorter rates the rule equal to one already held, it is not added,
     * but it is still returned.
     */
    public Rule addRule(Rule rule)
    {
        this.getRules().add(rule);
        return rule;
    }

    /**
     * Matches the source by identity and returns a new list in priority order; with
     * initializationOnly set, only initialization rules are kept.
     */
    public List getRules(Type type, boolean initializationOnly)
    {
        Iterator ite = this.getRules().iterator();
        List     rules = new Vector();
        Rule     rule;
        while (ite.hasNext())
        {
            rule = (Rule)ite.next();
            if (rule.getSource() == type)
            {
                if (initializationOnly)
                {
                    if (rule.isInitializationRule())
                    {
                        rules.add(rule);
                    }
                }
                else
                {
                    rules.add(rule);
                }
            }
        }
        return rules;
    }

    public void fireDOMValidated(Document doc)
    {
        this.getErrorController().fireValidationChanged(ValidationChangeEvent.domValidated(doc));
    }

    /**
     * A FormulaException is swallowed so that one failing formula does not stop the remaining ones
     * from being evaluated.
     */
    private void applyFormulas()
    {
        Iterator formulas = this.getFormulas().iterator();
        while (formulas.hasNext())
        {
            FormulaExpression exp = (FormulaExpression)formulas.next();
            try
            {
                exp.evaluate();
            }
            catch (FormulaException ex)
            {
            }
        }
    }

    /**
     * Every registered logging listener gets the call; fireOnlyListenerID is passed on unchanged
     * and is null except when it comes from propertyChange.
     */
    private void checkLoggingInfos(Type type, String fireOnlyListenerID, DOMChangeEvent originalEvent)
    {
        Enumeration listeners = this.getLoggingListeners().elements();
        while (listeners.hasMoreElements())
        {
            LoggingListener element = (LoggingListener)listeners.nextElement();
            element.apply(type, originalEvent, fireOnlyListenerID);
        }
    }

    /**
     * Skips initialization rules and rules whose source has an unchosen choice parent; every other
     * rule gets apply(init).
     */
    public void applyAllRules(boolean init)
    {
    	
        Iterator rules = ((TreeSet)((TreeSet)this.getRules()).clone()).iterator();
        Rule     rule;
        while (rules.hasNext())
        {
            rule = (Rule)rules.next();
            if (false == rule.getSource().hasUnChoosenChoiceParent())
            {
                if (rule.isInitializationRule() == false)
                {

                    rule.apply(init);
                }
                else
                {
                    // FIXME does not the code need to handle the action as well if its an initialization rule????
                }
            }
            else
            {
                // FIXME does not the code need to handle the action as well if one of the parents is an unchosen choice????
            }

        }

    }

    /**
     * The branch order decides which rules run. A finished-binding event wins first, then
     * initialized, then about-to-save, then change rules, and finally the null-event and structure
     * cases. An about-to-save event meeting a rule that is not a save rule falls through to the
     * later branches.
     */
    private void applyRules(Type type, DOMChangeEvent originalEvent)
    {
        Iterator rules = ((TreeSet)((TreeSet)this.getRules()).clone()).iterator();
        Rule     rule;
        while (rules.hasNext())
        {
            rule = (Rule)rules.next();
            // After binding, every initialization and change-and-initialization rule runs,
            // whatever type the event came from.
            if (originalEvent.isFinishedBinding())
            {
                if (rule.isInitializationRule())
                {
                    rule.apply();
                }
                else
                if (rule.isChangeAndInitializationRule())
                {
                    rule.apply();
                }
            }
            else
            if (originalEvent.isInitialized())
            {
                // On initialization, only rules whose source is this very type run.
                if ((rule.isInitializationRule()) || (rule.isChangeAndInitializationRule()))
                {
                    if (rule.getSource() == type)
                    {
                        rule.apply();
                    }
                }
            }
            else
            if (originalEvent.isAboutToSave() && rule.isSaveDocumentRule())
            {
                rule.apply();
            }
            else
            if (rule.isChangeRule())
            {
                if (rule.doesConcern(type))
                {
                    rule.apply();
                }
            }
            else
            {
                // For the null event built by checkRules, change-and-initialization and
                // property-change rules run when they concern the type.
                if (originalEvent.isNullEvent())
                {
                    if ((rule.isChangeAndInitializationRule()) || (rule.isPropertyChangeRule()))
                    {
                        if (rule.doesConcern(type))
                        {
                            rule.apply();
                        }
                    }
                }
                else
                if ((rule.isStructureChangeRule()) || (rule.isChangeAndInitializationRule()))
                {
                    if (rule.doesConcern(type))
                    {
                        rule.apply();
                    }
                }
                else
                if (rule.isStructureChangeAddRule())
                {
                    if (originalEvent.isAddingNode())
                    {
                        if (rule.doesConcern(type))
                        {
                            rule.apply();
                        }
                    }
                }
                else
                if (rule.isStructureChangeRemoveRule())
                {
                    if (originalEvent.isRemovingNode())
                    {
                        if (rule.doesConcern(type))
                        {
                            rule.apply();
                        }
                    }
                }
            }
        }
    }

    /**
     * Add, remove and initialized events change the tree; of the other events, only finished
     * binding, save and about-to-save do anything.
     */
    public void domChanged(DOMChangeEvent originalEvent)
    {
        if (this._dom.isImmutable())
        {
            return;
        }
        if (false == ((originalEvent.isAddingNode()) || (originalEvent.isRemovingNode()) || (originalEvent.isInitialized())))
        {
            if (originalEvent.isFinishedBinding())
            {
                // The source is cast to Type, so a finished-binding event must come from a type.
                this.applyRules((Type)originalEvent.getSource(), originalEvent);
            }
            else
            if ((originalEvent.isSaved()) || (originalEvent.isAboutToSave()))
            {
                // Saving clears the dirty flag; rules run only when the source is a Document, and
                // then they start from its root type.
                this.hasChanged(false);
                if (originalEvent.getSource() instanceof Document)
                {
                    this.applyRules(((Document)originalEvent.getSource()).getRootType(), originalEvent);
                }
            }

        }
        else
        {
            // ah, we have a change in the DOM
            // let's first check if there are any entries that have resolved.
            Type sourceType = (Type)originalEvent.getSource();
            if (originalEvent.isAddingNode())
            {
                this.hasChanged(true);
                // Stored xpath definitions are checked only when the added node is not empty.
                if (false == sourceType.isEmpty())
                {
                    this.checkIndeterminateXPaths(sourceType);
                }
                // When the added node sits under a choice, the choice becomes the type that rules
                // and checks work on.
                if ((false == sourceType.isEmpty()) && (sourceType.getParent().isChoice()))
                {
                    sourceType = sourceType.getParent();
                }
                this.applyRules(sourceType, originalEvent);
                // Second pass over rules whose source derives from the added type, skipping
                // initialization and save rules and sources derived from the editing type.
                Iterator rules = ((TreeSet)((TreeSet)this.getRules()).clone()).iterator();
                Rule     rule;
                while (rules.hasNext())
                {
                    rule = (Rule)rules.next();
                    if (!(rule.isInitializationRule() || rule.isSaveDocumentRule() ||
                          rule.getSource().isDerivedFromEditingType() ||
                          (!(rule.getSource().isDerivedFrom(sourceType)))))
                    {
                        // Rules on attributes of the added node itself are skipped, since those
                        // attributes are added along with it.
                        if (originalEvent.isAddingNode() && ((rule.getSource().isAttribute()) &&
                                                             (sourceType == rule.getSource()
                                                                                .getParent())))
                        {
                            // we suppress all rules that use an attribute that
                            // will be added as soon as it's included
                        }
                        else
                        {
                            rule.apply();
                        }
                    }
                }

                if (false == sourceType.isEmpty())
                {
                	// A non-empty added subtree is revalidated, and the logging listeners are told
                	// of the addition.
                	this.checkSubTreeForErrorValues(sourceType);
                    this.checkLoggingInfos(sourceType, null, originalEvent);
                }
                this.getErrorController().maintainErrors(sourceType, false);
            }
            else
            if (originalEvent.isRemovingNode())
            {
                this.hasChanged(true);
                this.maintainLoggedChanges(sourceType, originalEvent);
                // The second argument is true only when the event carries an index other than -1.
                this.getErrorController().maintainErrors(sourceType, originalEvent.getIndex() != -1);
                if ((false == sourceType.isEmpty()) && (sourceType.getParent().isChoice()))
                {
                    // FIXME: in this case nothing will happen!!!!
                }
                else
                {
                    this.applyRules(sourceType, originalEvent);
                }
            }
            else
            if (originalEvent.isInitialized())
            {
                this.applyRules(sourceType, originalEvent);
            }
            // Formulas are evaluated after each add, remove or initialized event.
            this.applyFormulas();

        }
    }

    /**
     * Decides for each stored xpath whether the added type matches it. Take a stored "/a/b//c" and
     * a type at "/a[1]/b[2]/d": the prefix "/a/b" before "//" is compared with the relative
     * location "/a/b/d", which starts with it, so the two match. An xpath without "//" matches
     * only when the type's parent is a choice. For a match, the xpath is resolved from the root
     * with create set, and every result not initialized from a file is reinitialized from the
     * stored definition.
     */
    private void checkIndeterminateXPaths(Type type)
    {
        Enumeration keys = this.getIndeterminateXPaths().keys();
        TypePathExecuter executer = TypePathExecuter.getInstance();
        boolean match = false;
        String xpath;
        Type   currentType;
        int count;
        XUIDefinition xuiDef;
        while (keys.hasMoreElements())
        {
            match = false;
            xpath = (String)keys.nextElement();
            xuiDef = (XUIDefinition)this.getIndeterminateXPaths().get(xpath);
            if (xpath.indexOf("//") != -1)
            {
                // let's check if the path matches.
                String sub = xpath.substring(0, xpath.indexOf("//"));
                String currentLocations = TypePathExecuter.getRelativeXPathLocation(type.getXPathLocation());
                if (true == currentLocations.startsWith(sub))
                {
                    match = true;
                }
            }
            else
            if (type.getParent().isChoice())
            {
            	match = true;
            }

            if (match == true)
            {
                List objects = executer.processXPath(type.getDOM().getRootType(), xpath, true);
                count = objects.size();
                for (int i = 0; i < count; i++ )
                {
                    currentType = (Type)objects.get(i);
                    if (false == currentType.getXUIDefinition().hasBeenInitializedFromFile())
                    {
                        // reinitialize from the stored XUIDefinition of this xpath
                        currentType.getXUIDefinition().reinitialize(xuiDef);
                    }
                }
            }
        }
    }

    /**
     * Lazily creates the list; after release it starts empty again.
     */
    private List getFormulas()
    {
        if (null == this._formulas)
        {
            this._formulas = new Vector();
        }
        return this._formulas;
    }

    /**
     * After release sets the evaluator to null, this creates a new one, and the user math
     * variables are not loaded into it because init runs only in the constructor.
     */
    public MathEvaluator getMathEvaluator()
    {
        if (this.mathEvaluator == null)
        {
            this.mathEvaluator = new MathEvaluator();
        }
        return mathEvaluator;
    }

    private PropertyChangeSupport getPropertyChangeSupport()
    {
        if (null == this._propertyChangeSupport)
        {
            this._propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return this._propertyChangeSupport;
    }

    /**
     * Returns the live TreeSet; callers cast it to TreeSet to clone it, so the field must stay a
     * TreeSet.
     */
    Set getRules()
    {
    	if (this._rules == null)
        {
            this._rules = new TreeSet(new RulePrioritySorter());
        }
        return this._rules;
    }
    private void init()
    {
    	this.getMathEvaluator().setVariables(BrireLinProperties.getInstance().getUserApplicationMathVars());   	
    }

    /**
     * For a non-temporary value change, the order is: mark the document as changed, tell the
     * logging listeners (the event's old value is passed as the only listener ID to fire), apply
     * the rules, then pass the event on to this controller's own listeners.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (this._dom.isImmutable())
        {
            return;
        }
        if (evt.getPropertyName().startsWith(PROPERTYCHANGE))
        {
        	if (!evt.getPropertyName().startsWith(TEMPORARY_PROPERTYCHANGE)) {
                this.hasChanged(true);
				this.checkLoggingInfos((Type)evt.getSource(), (String)evt.getOldValue(), null);
				this.checkRules(evt);
				this.getPropertyChangeSupport().firePropertyChange(evt);				
            }
        }
        else
        if (evt.getPropertyName().equals(SERIALIZABLE_CHANGED))
        {
            // The new value must be a Boolean; true reapplies rules and revalidates, and false
            // removes the related errors.
            this.serializationChange((Type)evt.getSource(), (Boolean)evt.getNewValue());
        }
    }

    /**
     * Uses the null event, so applyRules chooses change, change-and-initialization and
     * property-change rules that concern the source.
     */
    private void checkRules(PropertyChangeEvent evt)
    {
        this.applyRules((Type)evt.getSource(), DOMChangeEvent.NULL_EVENT());
        this.applyFormulas();
    }

    /**
     * Releases every rule, formula and the error controller, then drops the collections. Logging
     * listeners, logged changes and property listeners are kept, and the getters recreate empty
     * collections if the controller is used again.
     */
    public void release()
    {
        if (this._rules != null)
        {
            Iterator iterator = this._rules.iterator();
            Rule     rule;
            while (iterator.hasNext())
            {
                rule = (Rule)iterator.next();
                rule.release();
            }
            this._rules = null;
        }
        if (this._formulas != null)
        {
            Iterator iterator = this._formulas.iterator();
            FormulaExpression formula;
            while (iterator.hasNext())
            {
                formula = (FormulaExpression)iterator.next();
                formula.release();
            }
            this._formulas = null;
        }
        if (this._errorController != null)
        {
            this._errorController.release();
            this._errorController = null;
        }
        if (_indeterminateXPaths != null)
        {
        	_indeterminateXPaths.clear();
        }
        this.mathEvaluator = null;
        this._keyRefTypes = null;
    }

    public void releaseRules()
    {
        // Clears the set without calling release on the rules. Their conditional errors go with
        // them, as an error holds its condition only weakly.
        Iterator iterator = this.getRules().iterator();
        while (iterator.hasNext())
        {
            Rule rule = (Rule)iterator.next();
            if (rule.getCondition() != null)
            {
                // Conditional errors are removed only for rules that have a condition.
                this.getErrorController().removeConditionalError(rule.getCondition(), rule.getSource());
            }
        }
        this.getRules().clear();
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    /**
     * TreeSet removal finds the rule through the priority comparator, not through equals.
     */
    public void removeRule(Rule rule)
    {
        this.getRules().remove(rule);
    }

    void setMathEvaluator(MathEvaluator evaluator)
    {
        this.mathEvaluator = evaluator;
    }

    public boolean hasChanged()
    {
        return this._hasChanged;
    }

    public void hasChanged(boolean hasChanged)
    {
        this._hasChanged = hasChanged;
    }

    /**
     * A listener with the same source as an existing one replaces it in the table.
     */
    public LoggingListener addLogListener(Type type, String xPathLocation, String listenerID)
    {
        LoggingListener listener = new LoggingListener(type, xPathLocation, listenerID);
        this.getLoggingListeners().put(listener.getSource(), listener);
        return listener;
    }

    public void removeLogListener(LoggingListener listener)
    {
    	this.getLoggingListeners().remove(listener.getSource());
    }

    public Hashtable getLoggingListeners()
    {
        if (this._loggingListeners == null)
        {
            this._loggingListeners = new Hashtable();
        }
        return this._loggingListeners;
    }

    public void cleanLogging()
    {
        this.getLoggedChanges().clear();
    }

    public List getLoggedChanges()
    {
        if (null == this._loggedChanges)
        {
            this._loggedChanges = new Vector();
        }
        return this._loggedChanges;
    }

    /**
     * Keeps one entry per source, matched by identity: if an entry for the same source exists, it
     * is refreshed and the new entry is dropped.
     */
    public void addChangeLog(LogEntry entry)
    {
        Iterator logs = this.getLoggedChanges().iterator();
        LogEntry current;
        LogEntry toBeRefreshed = null;
        while (logs.hasNext())
        {
            current = (LogEntry)logs.next();
            if (current.getSource() == entry.getSource())
            {
                toBeRefreshed = current;
                break;
            }
        }
        if (toBeRefreshed != null)
        {
            toBeRefreshed.refresh();
        }
        else
        {
            this.getLoggedChanges().add(entry);
        }
    }

    /**
     * Removes log entries for the removed type and for types derived from it; only when none were
     * removed are the logging listeners told of the change.
     */
    private void maintainLoggedChanges(Type changedType, DOMChangeEvent originalEvent)
    {
        Iterator logs = this.getLoggedChanges().iterator();
        LogEntry logEntry;
        Vector toBeRemoved = null;
        toBeRemoved = new Vector();
        while (logs.hasNext())
        {
            logEntry = (LogEntry)logs.next();
            if ((logEntry.getSource() == changedType) || (logEntry.getSource()
                                                                 .isDerivedFrom(changedType)))
            {
                toBeRemoved.add(logEntry);
            }
        }
        if (toBeRemoved.size() > 0)
        {
            this.getLoggedChanges().removeAll(toBeRemoved);
        }
        else
        {
            this.checkLoggingInfos(changedType, null, originalEvent);
        }
    }

    /**
     * Writes each logged entry between banner lines on standard output.
     */
    public void dumpLog()
    {
        Iterator logs = this.getLoggedChanges().iterator();
        LogEntry logEntry;
        System.out.println(" START DUMP LOGGING ****************************");
        System.out.println("");
        while (logs.hasNext())
        {
            logEntry = (LogEntry)logs.next();
            logEntry.dump();
        }
        System.out.println("");
        System.out.println(" END DUMP LOGGING   ****************************");
    }

	/**
	 * Turning serialization on reapplies initialization, change-and-initialization and
	 * property-change rules on the type and its descendants, then revalidates the subtree. Turning
	 * it off removes errors caused by the type or its descendants.
	 */
	private void serializationChange(Type type, Boolean newValue)
    {
        if (this._isPerformingSerializationChange == false)
        {
            if (newValue.booleanValue())
            {
                this._isPerformingSerializationChange = true;
                // when the serialization status of the node has changed
                // we need to trigger the rules of sourcetypes that are the same
                Iterator rules = ((TreeSet)((TreeSet)this.getRules()).clone()).iterator();
                Rule     rule;
                while (rules.hasNext())
                {
                    rule = (Rule)rules.next();
                    if (rule.isInitializationRule() || rule.isChangeAndInitializationRule() ||
                        rule.isPropertyChangeRule())
                    {
                        if ((rule.getSource() == type) ||
                            (rule.getSource().isDerivedFrom(type)))
                        {
                            rule.apply();
                        }
                    }
                }
                // and now we also need to check for any error values that are in the
                // subtree of type.
                this.checkSubTreeForErrorValues(type);
                this._isPerformingSerializationChange = false;
            }
            else
            {
                this._isPerformingSerializationChange = true;
                // here we remove all errors that have the source type as error causing type
                Enumeration errors = getErrorController().getErrors().elements();
                Vector      samples;
                Vector      toBeRemoved = new Vector();
                int         count;
                com.brirelin.core.error.Error current;
                while (errors.hasMoreElements())
                {
                    samples = (Vector)errors.nextElement();
                    count = samples.size();
                    for (int i = count - 1; i >= 0; i-- )
                    {
                        current = (com.brirelin.core.error.Error)samples.get(i);
                        if (current.getSourceType() == type)
                        {
                            toBeRemoved.add(current);
                        }
                        else
                        if (current.getSourceType().isDerivedFrom(type))
                        {
                            toBeRemoved.add(current);
                        }
                    }
                }
                Iterator removables = toBeRemoved.iterator();
                while (removables.hasNext())
                {
                    getErrorController().removeError((com.brirelin.core.error.Error)removables.next(), true);
                }
                this._isPerformingSerializationChange = false;
            }
        }
    }

	/**
	 * Recursive walk: a simple type is validated only if it has a value, a choice descends into
	 * its chosen child if there is one, a composite into its children, and any other type is cast
	 * to ListType.
	 */
	private void checkSubTreeForErrorValues(Type sourceType)
    {
        if (sourceType.isSimple())
        {
            // on simple types we are finished if they're currently assigned
            if (((SimpleType)sourceType).getValue() != null)
            {
                // we do this via a simple validate
                ((SimpleType)sourceType).validate();
            }
        }
        else
        if (sourceType.isChoice())
        {
            Type childType = sourceType.getChoosenType();
            if (childType != null)
            {
            	this.checkSubTreeForErrorValues(childType);
            }
            // else if there is no childtype there can't be any values that require checking
        }
        else
        {
        	Iterator iter = null;
            if (sourceType.isComposite())
            {
                iter = ((CompositeType)sourceType).getComposites().iterator();
            }
            else
            {
                iter = ((ListType)sourceType).getList().iterator();
            }
            if (iter != null)
            {
                while (iter.hasNext())
                {
                	this.checkSubTreeForErrorValues((Type)iter.next());
                }
            }
        }
    }

    public boolean isDebug()
    {
        return this._debug;
    }

    /**
     * The flag also switches the evaluator's debug mode and the visibility of the JEP
     * FunctionViewer.
     */
    public void setDebug(boolean debug)
    {
        this._debug = debug;
        this.getMathEvaluator().setDebug(debug);
        FunctionViewer.setVisible(debug);
    }

    /**
     * Sources are appended without a duplicate check.
     */
    public void addKeyRef(Type sourceType)
    {
        // simply store the sources
        if (this._keyRefTypes == null)
        {
            this._keyRefTypes = new Vector();
        }
        this._keyRefTypes.add(sourceType);
    }

    /**
     * Each simple key-ref source is set to null and back to its earlier value, so it goes through
     * two value changes and ends where it began; null and non-simple entries are skipped.
     */
    public void updateReferenceContexts()
    {
        if (this._keyRefTypes != null)
        {
            Iterator iter = this._keyRefTypes.iterator();
            Type current;
            String value;
            while (iter.hasNext())
            {
                current = (Type)iter.next();
                if ((current != null) && (current.isSimple()))
                {
                    value = ((SimpleType)current).getValue();
                    ((SimpleType)current).setValue(null);
                    ((SimpleType)current).setValue(value);
                }
            }
        }
    }

	/**
	 * Created lazily with this controller as its owner; release discards it, and the next call
	 * creates a new one.
	 */
	public ErrorController getErrorController()
    {
        if (this._errorController == null)
        {
            this._errorController = new ErrorController(this);
        }
        return this._errorController;
    }

    /***
     * Updates the user object of the enclosing xui component so that it points to the
     * type in the target DOM addressed by the component's xpath.
     * @param type
     */
    public static void updateXUICompUserObject(Type type)
    {
        // Nothing happens without a component ancestor or without an existing user object. The
        // lookup uses create and strict attribute matching, so the target node may be created.
        Type xuiComponentType = type.getParent("component");
        if (xuiComponentType != null)
        {
        	// sanity check to make sure there is a user object to update
            if (xuiComponentType.getUserObject() != null)
            {
                String xpath = xuiComponentType.getDirectChildValue("xpath");
                Document targetDOM = type.getDOM().getEditor().getTargetDOM();
                Type correspondingType =
                     TypePathExecuter.getInstance().getTypeForXPath(targetDOM.getRootType(), xpath, true, true);
                xuiComponentType.setUserObject(correspondingType);
            }
        }
    }


}
