package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaElement;

import java.util.List;
import java.util.Set;

/**
 * Base class for all non simple and non list elements, e.g. sequence/choice/all/xs:element with xs:complexType
 * as child element. Extends the Type base class.
 */
public interface CompositeType extends Type {

    
    /**
     * Child types; list copying walks these when building recursions in nested types.
     */
    public List getComposites();
    
    public boolean hasEmptyContent(boolean considerAttributes);
    
    public Set getChoiceNames();
    

    public EmptyType getEmptyType();

    public void removeChoices();

    /**
     * List copying calls this only on recursive holders whose recursion has not been built yet.
     */
    public Type createRecursion(SchemaElement component);

    public SimpleType getContentType();

    public Type createChoiceType(String baseTypeName);

    public Integer getRecursiveElementIndex();

    public List getAttributes();

    public Type getParentEditingTypeChoice(String compositeElementName);

    public List getRelevantChoiceTypes();

    public String[] getRelevantChoiceNames();


    /**
     * @return True if this control contains only simple types.
     */
    public boolean hasOnlySimpleTypes();
}
