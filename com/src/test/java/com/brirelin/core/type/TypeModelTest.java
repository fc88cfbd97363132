/*
 * Each test builds a fresh order Document, so changes never leak between tests, and a view-less
 * factory from DocumentTest is installed once. Besides value binding, validation, lists and
 * choice, the tests check id ordering by TypeComparator and rule bookkeeping in the
 * TypeController. They also check that listeners still hear after one is removed, that user
 * actions named by class run on each target, and that TextTools writes out exponent numbers.
 */
package com.brirelin.core.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentTest;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.rule.Action;
import com.brirelin.core.rule.ActionImpl;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.TextTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the type model that a Document built from order.xsd / order.xml rests on: value
 * binding of element text, attributes and simple content, change events, validation errors, list
 * add/remove and choice.
 */
public class TypeModelTest {

    private Document _doc;
    private Type _order;

    @BeforeClass
    public static void withoutViews() {
        TypeVisualizerFactory.setInstance(new DocumentTest.NoViewFactory());
    }

    @Before
    public void build() throws Exception {
        // Runs before every test, so each one starts from the unchanged order.xml.
        _doc = OrderDocument.build();
        _order = _doc.getRootType();
    }

    private SimpleType simple(String name) {
        return (SimpleType) _order.getChild(name);
    }

    private Vector errors(Type type) {
        return _doc.getController().getErrorController().getErrorsForType(type, 1);
    }

    @Test
    public void bindsTextAttributesAndSimpleContentAndFiresChanges() {
        assertEquals("Ann", simple("customer").getValue());
        assertEquals("A-7", simple("id").getValue());
        assertTrue(simple("id").isAttribute());
        assertEquals("EUR", simple("currency").getValue());
        // Price has both text and an attribute, so its text is a separate content SimpleType,
        // while currency is found by getChild like any field.
        SimpleType amount = ((CompositeType) _order.getDirectChild("price")).getContentType();
        assertEquals("12.50", amount.getValue());
        assertNull(simple("note").getValue());

        final List events = new ArrayList();
        _doc.getPropertyChangeSupport().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.add(e);
            }
        });
        assertFalse(_doc.hasChanged());
        simple("customer").setValue("Bob");
        // One real change fires exactly one event. It comes from the SimpleType itself, is named
        // propertyChange, and carries the old and new values.
        assertEquals(1, events.size());
        PropertyChangeEvent e = (PropertyChangeEvent) events.get(0);
        assertSame(simple("customer"), e.getSource());
        assertEquals("propertyChange", e.getPropertyName());
        assertEquals("Ann", e.getOldValue());
        assertEquals("Bob", e.getNewValue());
        assertTrue(_doc.hasChanged());
        simple("customer").setValue("Bob");
        assertEquals("an unchanged value fires nothing", 1, events.size());

        // The < in the attribute value must be escaped as &lt; when serialized, and the note that
        // has no value is left out entirely.
        simple("id").setValue("B<8");
        amount.setValue("3.10");
        String xml = _order.serialize().toString();
        assertTrue(xml, xml.contains("<order id=\"B&lt;8\">"));
        assertTrue(xml, xml.contains("<customer>Bob</customer>"));
        assertTrue(xml, xml.contains("<price currency=\"EUR\">3.10</price>"));
        assertFalse(xml, xml.contains("<note"));
    }

    @Test
    public void validateReportsEmptyRequiredFieldAndValueOutsideEnumeration() {
        SimpleType customer = simple("customer");
        SimpleType status = simple("status");
        assertTrue(errors(customer).isEmpty());

        // No validate call is made here, because the field's errors follow setValue at once. An
        // empty value breaks the required rule and counts as a mandatory error.
        customer.setValue("");
        assertEquals(1, errors(customer).size());
        assertTrue(((ValidationError) errors(customer).get(0)).isMandatoryError());
        customer.setValue("Bob");
        assertTrue(errors(customer).isEmpty());

        // A value outside the enumeration gives a non-mandatory error, and an allowed value clears
        // it again.
        status.setValue("lost");
        assertEquals(1, errors(status).size());
        assertFalse(((ValidationError) errors(status).get(0)).isMandatoryError());
        status.setValue("closed");
        assertTrue(errors(status).isEmpty());

        simple("note").setValue("");
        assertTrue("an optional field may stay empty", errors(simple("note")).isEmpty());
        // the editing type of a list is a template: its empty required name is not reported
        ListType items = (ListType) _order.getDirectChild("item");
        assertTrue(errors(items.getEditingType().getDirectChild("name")).isEmpty());
    }

    @Test
    public void listsAddAndRemoveItems() {
        ListType tags = (ListType) _order.getDirectChild("tag");
        assertTrue(tags instanceof SimpleTypeList);
        assertEquals(2, tags.getList().size());
        assertEquals("big", ((SimpleType) tags.getByIndex(1)).getValue());
        SimpleType added = (SimpleType) tags.addNewChild();
        assertNull(added.getValue());
        added.setValue("new");
        // After deleting the first tag and appending one, the serialized order keeps big before
        // new, and red is gone.
        tags.delete(tags.getByIndex(0));
        String xml = _order.serialize().toString();
        assertTrue(xml, xml.indexOf("<tag>big</tag>") < xml.indexOf("<tag>new</tag>"));
        assertFalse(xml, xml.contains("red"));

        ListType items = (ListType) _order.getDirectChild("item");
        assertTrue(items instanceof ComplexGroupList);
        items.delete(items.getByIndex(0));
        assertEquals("minOccurs=1 keeps the last item", 1, items.getList().size());
        assertEquals(1, errors(items).size());

        // Copy and paste append an independent copy of the item. Renaming the copy leaves the
        // original's name as it was, and the copy serializes with its own value.
        items.copy(items.getByIndex(0));
        items.paste();
        assertEquals(2, items.getList().size());
        Type copy = items.getByIndex(1);
        assertEquals("lamp", copy.getDirectChildValue("name"));
        copy.setDirectChildValue("name", "desk");
        assertEquals("lamp", items.getByIndex(0).getDirectChildValue("name"));
        xml = _order.serialize().toString();
        assertTrue(xml, xml.contains("<name>desk</name>"));
    }

    @Test
    public void choiceBindsAndSwitchesTheChosenElement() {
        Type pickup = _order.getChild("pickup");
        // The choice is pickup's parent, and pickup is the chosen alternative in the instance.
        Type choice = pickup.getParent();
        assertTrue(choice.isChoice());
        assertSame(pickup, choice.getChoosenType());
        assertEquals("shop", ((SimpleType) pickup).getValue());

        Type address = choice.getDirectChild("address");
        // The address alternative may not exist as a type yet, so createChoiceType builds it
        // before it is chosen.
        if (address == null) {
            address = ((CompositeType) choice).createChoiceType("address");
        }
        choice.setChoosenType(address);
        ((SimpleType) address).setValue("Main St 1");
        // After the switch, only the chosen alternative is serialized.
        String xml = _order.serialize().toString();
        assertTrue(xml, xml.contains("<address>Main St 1</address>"));
        assertFalse(xml, xml.contains("pickup"));
    }

    @Test
    public void typeComparatorOrdersIdsByTheirSchemaPosition() {
        // Ids are parts split by underscores. A parent comes before its children, A-prefixed parts
        // sort before numeric ones, and numeric parts compare by value, so 1_1_2 precedes 1_1_10,
        // which precedes 1_1_110.
        TreeMap ids = new TreeMap(new TypeComparator());
        for (String id : new String[] {"1_1_110", "1_1_2", "1_1_A2", "1_1_19", "1_1", "1_1_2_1", "1_1_1", "1_1_10", "1_1_A1", "1_1_1_A1"}) {
            ids.put(id, id);
        }
        assertEquals(Arrays.asList("1_1", "1_1_A1", "1_1_A2", "1_1_1", "1_1_1_A1", "1_1_2", "1_1_2_1", "1_1_10", "1_1_19", "1_1_110"),
                new ArrayList(ids.keySet()));
    }

    @Test
    public void controllerKeepsAndRemovesRulesOfEqualPriority() {
        TypeController controller = _doc.getController();
        int before = controller.getRules().size();
        // Rules of equal priority keep the order they were added in, and removing one leaves the
        // others and their order.
        Rule first = controller.addRule(new Rule(Rule.UNDEFINED_EVENT, simple("customer")));
        Rule second = controller.addRule(new Rule(Rule.UNDEFINED_EVENT, simple("note")));
        Rule third = controller.addRule(new Rule(Rule.UNDEFINED_EVENT, simple("status")));
        assertEquals(before + 3, controller.getRules().size());
        List rules = new ArrayList(controller.getRules());
        assertTrue(rules.indexOf(first) < rules.indexOf(second));
        assertTrue(rules.indexOf(second) < rules.indexOf(third));

        controller.removeRule(first);
        assertFalse(controller.getRules().contains(first));
        assertTrue(controller.getRules().contains(second));
        assertTrue(controller.getRules().contains(third));
        assertEquals(before + 2, controller.getRules().size());
    }

    @Test
    public void validationListenersStillHearAfterOneIsRemoved() {
        ErrorController errors = _doc.getController().getErrorController();
        final List heard = new ArrayList();
        ValidationChangeListener[] listeners = new ValidationChangeListener[4];
        for (int i = 0; i < listeners.length; i++) {
            final int n = i;
            listeners[i] = new ValidationChangeListener() {
                public void validationChanged(ValidationChangeEvent e) {
                    heard.add(new Integer(n));
                }
            };
            // Four listeners are added and the first is removed. A value change must still reach
            // the other three and never the removed one.
            errors.addValidationChangeListener(listeners[i]);
        }
        errors.removeValidationChangeListener(listeners[0]);
        heard.clear();
        simple("customer").setValue("");
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList(new Integer(1), new Integer(2), new Integer(3))));
        assertFalse(heard.toString(), heard.contains(new Integer(0)));
    }

    /** A user action named by its class name; it records the targets it runs on. */
    public static class RecordingAction implements Action {
        /**
         * The list is static because ActionImpl and UIAction get the action by its class name, not
         * as an object. Each test clears it before use.
         */
        static List targets = new ArrayList();

        public void perform(Type type) {
            targets.add(type);
        }
    }

    @Test
    public void aUserActionRunsOnceForEachTarget() throws Exception {
        RecordingAction.targets.clear();
        // The path "." selects the context field itself, so the action runs exactly once, on
        // customer. UIAction does the same with a method name and no parameters.
        new ActionImpl(_doc, simple("customer"), ".", null, RecordingAction.class.getName()).perform();
        assertEquals(Arrays.asList(simple("customer")), RecordingAction.targets);
        RecordingAction.targets.clear();
        new UIAction(_doc, simple("customer"), ".", "getValue", new MethodParameter[0], RecordingAction.class.getName()).perform();
        assertEquals(Arrays.asList(simple("customer")), RecordingAction.targets);
    }

    @Test
    public void numericDefaultsInExponentFormAreWrittenOut() {
        // Exponent notation becomes plain decimals: 1.5E3 gives 1500.0, 2.5E7 gives 25000000 with
        // no fraction, and -2.5e-4 gives -0.00025.
        assertEquals("1500.0", TextTools.convertExponentialValue("1.5E3"));
        assertEquals("25000000", TextTools.convertExponentialValue("2.5E7"));
        assertEquals("-0.00025", TextTools.convertExponentialValue("-2.5e-4"));
    }
}
