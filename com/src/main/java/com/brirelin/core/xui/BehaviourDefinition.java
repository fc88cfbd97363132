/*
 * Holds the rules and optional logging listener of a XUI component's behaviour, kept as the
 * properties "rule" and "log". initialize reads the type's direct children. It turns each "rule"
 * list into Rule objects, built either inline from event, condition and actions or from a key
 * reference, and it registers a log listener from the "log" child's scope and level. addRule
 * registers each rule with the DOM controller unless the XUI definition is a template, and
 * template log listeners are registered and then removed again. The copy constructor clones the
 * source's rules onto this type and then applies initialization rules, except for editing types.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.LoggingListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.AbstractAction;
import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BehaviourDefinition
    extends AbstractXUIElement 
    implements XUITypes
{
    /**
     * Prefix passed with every id to the superclass string lookup in getStringProperty, so ids
     * such as "rule/event/scope" are resolved below this path.
     */
    private static final String BEHAVIOUR_DEFINITION_PATH = "XUI/component/behaviour";
    /**
     ** Constructs an instance of a behaviour definition.
     * 
     * @param definition definition element
     * @param source node
     */
    
    public BehaviourDefinition(XUIDefinition definition, Type source)
    {
        super(definition, source);
    }
    
    /**
     ** Constructs a copy of the specified behaviour definition
     * 
     * @param definition the XUI definition to which the newly constructed 
     *                   behaviour is associated.
     * @param source the behaviour from which the new one is to be constructed.
     */
    public BehaviourDefinition(XUIDefinition definition, 
                               BehaviourDefinition source)
    {
        _xuiDefinition = definition;
        
        // Each rule is cloned against this instance's type, so the copy is bound to this behaviour
        // and not to the source's type.
        Iterator ruleElements = source.getRules().iterator();
        while (ruleElements.hasNext()) {
            Rule ruleElement = (Rule) ruleElements.next();
            Rule newRule = (Rule) ruleElement.clone(this.getType());
            this.addRule(newRule);
        }
        // The source's listener object is not reused; only its scope and level are passed on, and
        // setLoggingListener obtains a listener for this type from the controller.
        LoggingListener ll = source.getLoggingListener();
        if (ll != null) {
            setLoggingListener(ll.getLogScope(), ll.getLogLevel());
        }

        // initialization rules are not applied for editing types
        if (!this.getType().isEditingType() && !this.getType().isDerivedFromEditingType()) {
            // Runs only after every rule has been cloned and added, so all copied initialization
            // rules are seen.
            applyInitializationRules();
        }
    }

    /**
     * The rule always goes into the local "rule" list, but only non-template definitions hand it
     * to the controller, so template rules are stored and never registered.
     */
    private Rule addRule  (Rule aRule)
    {
        getRules().add(aRule);
        if(!getXUIDefinition().isTemplate()) {
            getDOM().getController().addRule(aRule);            
        }
        return aRule;
    }
    
    // --- Ressources ------------------------------------------------------
    
    public List getRules()
    {
        // Created lazily and stored as the "rule" property, so the returned list is live: adding
        // to it changes this behaviour's rules.
        List rules = (List)getProperty("rule");
        if (rules == null) {
            rules = new Vector();
            this.setProperty("rule", rules);
        }

        return rules;
    }

    public LoggingListener getLoggingListener()
    {
        return (LoggingListener) getProperty("log");
    }
 
    protected String getStringProperty(String propertyId)
    {
        return super.getStringProperty(BehaviourDefinition.BEHAVIOUR_DEFINITION_PATH, propertyId);
    }
    
    // --- Other Properties ------------------------------------------------
    
    public boolean hasPropertyChangeRules()
    {
        // Stops at the first property-change rule; an empty rule list gives false.
        Iterator ruleElements = this.getRules().iterator();
        
        while(ruleElements.hasNext())
        {
            Rule rule = (Rule)ruleElements.next();
            
            if(rule.isPropertyChangeRule())
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     ** Executes all initialization rules associated with this behaviour.
     */
    
    public void applyInitializationRules()
    {
        // Rules run in list order; a rule flagged as both change and initialization is applied as
        // well.
        Iterator ruleElements = this.getRules().iterator();
        
        while(ruleElements.hasNext())
        {
            Rule rule = (Rule)ruleElements.next();
            
            if(rule.isInitializationRule() || rule.isChangeAndInitializationRule())
            {
                rule.apply();
            }
        }
    }
    
    // --- Parsing ---------------------------------------------------------
    
    protected void initialize()
    {
        // On an immutable DOM no rules and no log listener are set up.
        if(getDOM().isImmutable())
        {
            return;
        }
        
        List directChildren = _xuiType.getDirectChildren ();

            for(int i=0; i<directChildren.size (); i++)
            {
                Type child = (Type) directChildren.get(i);
                
                // Only children named "rule" are read, and each is cast to ListType.
                if(child.getName().equals("rule"))
                {
                    initializeRules 
                        ((ListType)child);    
                }
            };
            
            String scope = _xuiType.getDirectChild("log").getDirectChildValue("scope");
            String level = _xuiType.getDirectChild("log").getDirectChildValue("level");
            // A listener is set up only when a level is given; the scope may be null.
            if (level != null) {
                setLoggingListener(scope, level);
            }
            
    }
    
    public void update(BehaviourDefinition newBehaviourDef) {
        // Copies every non-null property of the new definition onto this one, overwriting equal
        // keys; keys that the new definition lacks keep their current values.
        Enumeration keys = newBehaviourDef.getProperties().keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement().toString();
            Object value = newBehaviourDef.getProperty(key);
            if (value != null) {
                this.setProperty(key, value);
            }
        }
    }

    private void setLoggingListener(String scope, String level) {
        // For templates the listener is created and removed from the controller at once, so it
        // only records the scope and level in the "log" property.
        LoggingListener ll = getType().getDOM().getController().addLogListener(getType(),scope,level);
        if(getXUIDefinition().isTemplate()) {
            getType().getDOM().getController().removeLogListener(ll);
        }
        this.setProperty("log", ll);
    }
    
    /**
     *  
     * @param list The list of rules to be initialized
     */
    
    private void initializeRules(ListType list)
    {
        Iterator ruleIterator = list.getList().iterator();
        // Zero-based position of the rule in the list, passed on as the index that
        // ConditionExpression receives.
        int ruleCounter = 0;
        
        while(ruleIterator.hasNext())
        {
            Type rule = (Type)ruleIterator.next();
            initializeRule(ruleCounter, rule );
            ruleCounter++;
        }
    }
    
    /**
     *  
     * @param index The index of the rule
     * @param rule The rule to be initialized
     */
    
    private void initializeRule (int index, Type rule) {
        Rule newRule = null;
        SimpleType ref = (SimpleType)rule.getDirectChild ("ref");
        String priority = rule.getDirectChildValue ("priority");
        // A "ref" child with a value takes precedence: the referenced rule is initialized in place
        // of this element's own event, condition and actions.
        if (ref != null && ref.getValue() != null ) {
            initializeRuleRef(index,ref);
        } else {
            if (rule != null) { 
                Type ruleEvent = rule.getDirectChild ("event");
                Type ruleCondition = rule.getDirectChild ("condition");
                ListType ruleActions = (ListType)rule.getDirectChild ("action");
                if(ruleEvent != null) {
                    String eventType = ruleEvent.getDirectChildValue("type");
                    String executionMode = ruleEvent.getDirectChildValue("executionMode");
                    String scope = ruleEvent.getDirectChildValue("scope");
                    String doesConcernNoneSerializableSource = ruleEvent.getDirectChildValue("doesConcernNoneSerializableSource");
                    
                    // a given event scope is stored as property, an event
                    // without scope falls back to the stored one
                    String eventScopePath = "rule/event/scope";
                    
                    if (scope != null) {
                        setProperty (eventScopePath,scope);
                    }
                    else {
                        scope = getStringProperty (eventScopePath);
                    }
                    
                    newRule = new Rule(eventType, this.getType(), executionMode, scope,Boolean.valueOf(doesConcernNoneSerializableSource).booleanValue());
                    // An unparsable priority is silently ignored, leaving the rule's priority as
                    // Rule sets it.
                    if (priority != null) {
                        try {
                            newRule.setPriority(Integer.parseInt(priority));
                        }
                        catch (NumberFormatException ex) { /*nop*/}
                    }
                }
                // A rule element without an event yields no rule at all, and its condition and
                // actions are discarded.
                if (newRule == null) {
                    return;
                }
                if(ruleCondition != null) {
                    ConditionExpression condition =  new ConditionExpression(index, getDOM(),this.getType(), ruleCondition);
                    newRule.setCondition(condition);
                }
                if(ruleActions != null) {
                    // Action indices start at 1, unlike the zero-based rule index.
                    int actionIndex = 1;
                    for (Iterator iter = ruleActions.getList().iterator(); iter.hasNext();) {
                        AbstractAction action = initAction(actionIndex, (Type)iter.next());
                            newRule.getActions().add(action);
                            actionIndex++;
                    }
                }
                addRule(newRule);
            }
        }
    }
    
    /**
     *  
     * @param index The index of the rule
     * @param ref a key reference to the rule
     */
    private void initializeRuleRef(int index, SimpleType ref ){
        // The reference is resolved through its key reference object, and the target is
        // initialized with the same index, so a target that is itself a ref is followed again; an
        // unresolved ref only logs a warning and adds no rule.
        Object obj = ref.getKeyRefObject().getReferencedType(ref.getValue ());
        if( obj != null ){ // if not null it's now an UI Type
            initializeRule(index, (Type)obj);
        }else{
            LogRegistry.getInstance().warn(this.getClass(),"KeyRef: "+ref.getValue()+" not found.");
        }
    }
}
